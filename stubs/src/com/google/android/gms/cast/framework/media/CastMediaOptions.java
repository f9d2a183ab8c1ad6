// Stand-in for the Cast framework (play-services-cast-framework cannot start under Robolectric: it
// needs the Play services Cast module): no Cast device is ever found, so no session starts.
package com.google.android.gms.cast.framework.media;

public class CastMediaOptions {

    private final NotificationOptions notificationOptions;
    private final String mediaIntentReceiverClassName;
    private final String expandedControllerActivityClassName;

    CastMediaOptions(Builder builder) {
        notificationOptions = builder.notificationOptions;
        mediaIntentReceiverClassName = builder.mediaIntentReceiverClassName;
        expandedControllerActivityClassName = builder.expandedControllerActivityClassName;
    }

    public static final class Builder {
        private NotificationOptions notificationOptions;
        private String mediaIntentReceiverClassName;
        private String expandedControllerActivityClassName;

        public Builder setNotificationOptions(NotificationOptions notificationOptions) {
            this.notificationOptions = notificationOptions;
            return this;
        }

        public Builder setMediaIntentReceiverClassName(String className) {
            this.mediaIntentReceiverClassName = className;
            return this;
        }

        public Builder setExpandedControllerActivityClassName(String className) {
            this.expandedControllerActivityClassName = className;
            return this;
        }

        public CastMediaOptions build() {
            return new CastMediaOptions(this);
        }
    }
}
