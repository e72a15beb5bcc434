package com.onesignal;

// Stand-in for the OneSignal push SDK (com.onesignal.OneSignal, not served): no push service is
// reached; init keeps the settings it was built with.

import android.content.Context;

public final class OneSignal {
    private static Builder settings;

    public enum OSInFocusDisplayOption {
        None,
        InAppAlert,
        Notification
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /** The settings of the last init, or null before it. */
    public static Builder getSettings() {
        return settings;
    }

    public static class Builder {
        final Context context;
        OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;
        boolean unsubscribeWhenNotificationsAreDisabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            this.unsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        public OSInFocusDisplayOption getDisplayOption() {
            return this.displayOption;
        }

        public boolean isUnsubscribeWhenNotificationsAreDisabled() {
            return this.unsubscribeWhenNotificationsAreDisabled;
        }

        public void init() {
            settings = this;
        }
    }
}
