// Stand-in for the Cast framework (play-services-cast-framework cannot start under Robolectric: it
// needs the Play services Cast module): no Cast device is ever found, so no session starts.
package com.google.android.gms.cast.framework.media;

public class NotificationOptions {

    private final String targetActivityClassName;
    private final int smallIconDrawableResId;

    NotificationOptions(Builder builder) {
        targetActivityClassName = builder.targetActivityClassName;
        smallIconDrawableResId = builder.smallIconDrawableResId;
    }

    public static final class Builder {
        private String targetActivityClassName;
        private int smallIconDrawableResId;

        public Builder setTargetActivityClassName(String className) {
            this.targetActivityClassName = className;
            return this;
        }

        public Builder setSmallIconDrawableResId(int resId) {
            this.smallIconDrawableResId = resId;
            return this;
        }

        public NotificationOptions build() {
            return new NotificationOptions(this);
        }
    }
}
