/*
 * Stand-in for the OneSignal 3 push SDK, which is not served here and whose push service can't be
 * had. It only keeps the notification-opened handler that init() registers; whoever delivers an
 * opened notification (here, a test) hands it to that handler.
 */
package com.onesignal;

import android.content.Context;

public class OneSignal {

    /**
     * The handler registered by the last init(), or null before any.
     */
    public static NotificationOpenedHandler notificationOpenedHandler;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static class Builder {
        private NotificationOpenedHandler openedHandler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
            notificationOpenedHandler = openedHandler;
        }
    }
}
