/*
 * Holds static setters that write dependencies straight into package-visible fields of the
 * application, the launch activity, the update fragment, the video verification activity and app
 * events. An instance also tracks the current activity through a weak reference.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import app.features.VideoVerificationFeature;
import app.global.TemplateFactory;
import app.global.TimeTicker;
import app.global.UserSession;
import app.view.CarDataController;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity level dependency injection bridge
 */
public class ActivityInjector {

	/** Reference to the current activity */
	@Nullable
	private WeakReference<Activity> activityRef;

	/**
	 * Each inject method only assigns a field and does no checks, so passing null leaves that
	 * field null.
	 */
	public static void injectEventBus(AppEvent event, EventBus eventBus) {
		event.bus = eventBus;
	}

	public static void injectContext(CarSharingApplication app, Context context) {
		app.context = context;
	}

	public static void injectActivityInjector(CarSharingApplication app, ActivityInjector activityInjector) {
		app.activityInjector = activityInjector;
	}

	public static void injectTimeTicker(CarSharingApplication app, TimeTicker timeTicker) {
		app.timeTicker = timeTicker;
	}

	public static void injectUserSession(CarSharingApplication app, UserSession userSession) {
		app.userSession = userSession;
	}

	public static void injectLaunchStringProvider(LaunchActivity activity, TemplateFactory stringProvider) {
		activity.stringProvider = stringProvider;
	}

	public static void injectLaunchCarDataController(LaunchActivity activity, CarDataController carDataController) {
		activity.carDataController = carDataController;
	}

	public static void injectUpdateContext(UpdateFragment fragment, Context context) {
		fragment.context = context;
	}

	public static void injectUpdateEventBus(UpdateFragment fragment, EventBus eventBus) {
		fragment.eventBus = eventBus;
	}

	public static void injectFeature(VideoVerificationActivity activity, VideoVerificationFeature feature) {
		activity.feature = feature;
	}

	public static void injectVideoEventBus(VideoVerificationActivity activity, EventBus bus) {
		activity.eventBus = bus;
	}

	/**
	 * Null both when no activity was ever set and when the referenced activity has already been
	 * garbage collected.
	 */
	@Nullable
	public Activity getActivity() {
		if (activityRef != null) {
			return activityRef.get();
		}
		return null;
	}

	/**
	 * Replaces any earlier reference; because the reference is weak, it does not keep the activity
	 * alive, so callers of getActivity must handle null.
	 */
	void setActivity(Activity activity) {
		activityRef = new WeakReference<>(activity);
	}
}
