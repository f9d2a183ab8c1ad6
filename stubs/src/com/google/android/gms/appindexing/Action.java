// Stand-in for Play services App Indexing (play-services-appindexing is not served): a user action
// (type, object, status) that a screen reports through AppIndex.AppIndexApi.
package com.google.android.gms.appindexing;

public class Action {

    private final String type;
    private final Thing object;
    private final String actionStatus;

    Action(Builder builder) {
        type = builder.type;
        object = builder.object;
        actionStatus = builder.actionStatus;
    }

    public static class Builder {
        private final String type;
        private Thing object;
        private String actionStatus;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setObject(Thing object) {
            this.object = object;
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            this.actionStatus = actionStatus;
            return this;
        }

        public Action build() {
            return new Action(this);
        }
    }
}
