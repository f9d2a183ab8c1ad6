// Stand-in for the Cast framework (play-services-cast-framework cannot start under Robolectric: it
// needs the Play services Cast module): no Cast device is ever found, so no session starts.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.CastMediaOptions;

public class CastOptions {

    private final String receiverApplicationId;
    private final boolean resumeSavedSession;
    private final CastMediaOptions castMediaOptions;

    CastOptions(Builder builder) {
        receiverApplicationId = builder.receiverApplicationId;
        resumeSavedSession = builder.resumeSavedSession;
        castMediaOptions = builder.castMediaOptions;
    }

    public static final class Builder {
        private String receiverApplicationId;
        private boolean resumeSavedSession;
        private CastMediaOptions castMediaOptions;

        public Builder setReceiverApplicationId(String receiverApplicationId) {
            this.receiverApplicationId = receiverApplicationId;
            return this;
        }

        public Builder setResumeSavedSession(boolean resumeSavedSession) {
            this.resumeSavedSession = resumeSavedSession;
            return this;
        }

        public Builder setCastMediaOptions(CastMediaOptions castMediaOptions) {
            this.castMediaOptions = castMediaOptions;
            return this;
        }

        public CastOptions build() {
            return new CastOptions(this);
        }
    }
}
