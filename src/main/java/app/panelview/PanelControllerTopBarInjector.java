/*
 * Writes a TopBarView.TopbarAccessor into the panelAccessor field of any PanelController, the base
 * type rather than one subclass.
 */
package app.panelview;

import app.topbar.TopBarView;

public final class PanelControllerTopBarInjector {
	public static void setTopbarAccessor(PanelController panelController,
	                                     TopBarView.TopbarAccessor topBarAccessor) {
		panelController.panelAccessor = topBarAccessor;
	}
}
