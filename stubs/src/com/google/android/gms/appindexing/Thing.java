// Stand-in for Play services App Indexing (play-services-appindexing is not served): the indexed
// item (name, description, URL) an Action points at.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {

    private final String name;
    private final String description;
    private final Uri url;

    Thing(Builder builder) {
        name = builder.name;
        description = builder.description;
        url = builder.url;
    }

    public static class Builder {
        private String name;
        private String description;
        private Uri url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public Thing build() {
            return new Thing(this);
        }
    }
}
