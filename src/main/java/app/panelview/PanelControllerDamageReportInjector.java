/*
 * Static setters that place a Context, an ActivityInjector and a CallFeature into the fields of a
 * PanelControllerDamageReport, so the controller gets its collaborators from outside.
 */
package app.panelview;

import android.content.Context;

import app.ActivityInjector;
import app.features.CallFeature;

public final class PanelControllerDamageReportInjector {
	public static void setContext(PanelControllerDamageReport panelControllerDamageReport,
	                              Context context) {
		// Bare assignment with no check: null is stored as given, and a repeat call overwrites the
		// earlier value.
		panelControllerDamageReport.context = context;
	}

	public static void setActivityHolder(PanelControllerDamageReport panelControllerDamageReport,
	                                     ActivityInjector activityHolder) {
		panelControllerDamageReport.activityHolder = activityHolder;
	}

	public static void setCallFeature(PanelControllerDamageReport panelControllerDamageReport,
	                                  CallFeature callFeature) {
		panelControllerDamageReport.callFeature = callFeature;
	}
}
