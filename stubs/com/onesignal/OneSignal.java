/*
 * Both builder options are ignored here, while the SDK applies them to how notifications are shown
 * and kept.
 */
package com.onesignal;

// Stand-in for the OneSignal push SDK (com.onesignal.OneSignal, not served): no push service is
// reached, so the start-up chain sets nothing up.

import android.content.Context;

public final class OneSignal {
    public enum OSInFocusDisplayOption {
        Notification
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private Builder(Context context) {
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
        }
    }
}
