// Stand-in for Firebase App Indexing's Action (com.google.firebase.appindexing), which no registry serves.
package com.google.firebase.appindexing;

import java.util.Arrays;
import java.util.List;

/**
 * A user action on an object, e.g. viewing the item with a name at a URL.
 */
public final class Action {

    private final String mType;
    private final String mObjectName;
    private final String mObjectUrl;
    private final String mActionStatus;

    private Action(Builder builder) {
        mType = builder.mType;
        mObjectName = builder.mObjectName;
        mObjectUrl = builder.mObjectUrl;
        mActionStatus = builder.mActionStatus;
    }

    private List<String> key() {
        return Arrays.asList(mType, mObjectName, mObjectUrl, mActionStatus);
    }

    /**
     * Two actions built alike are equal, so ending an action may use a new copy of it.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof Action && key().equals(((Action) other).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    public static final class Builder {

        private final String mType;
        private String mObjectName;
        private String mObjectUrl;
        private String mActionStatus;

        public Builder(String type) {
            mType = type;
        }

        public Builder setObject(String name, String url) {
            mObjectName = name;
            mObjectUrl = url;
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            mActionStatus = actionStatus;
            return this;
        }

        public Action build() {
            return new Action(this);
        }
    }
}
