/*
 * Request payload for the remind call. The nested Builder collects userId, args and
 * lastResultVersion through chained setters, and build copies all three onto public fields.
 */
package com.taobao.homepage.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RemindParams implements IMTOPDataObject {

    public String userId;
    public String args;
    //lastResultVersion
    public String lastResultVersion;

    private RemindParams(Builder builder) {
        this.userId = builder.userId;
        this.args = builder.args;
        this.lastResultVersion = builder.lastResultVersion;
    }

    /**
     * Every field starts as null, so any setter that is not called leaves that request value null.
     * For repeated calls the last value wins.
     */
    public static final class Builder {

        private String userId;

        private String args;

        private String lastResultVersion;

        public Builder() {
        }

        public Builder withUserId(String val) {
            userId = val;
            return this;
        }

        public Builder withArgs(String val) {
            args = val;
            return this;
        }

        public Builder withLastResultVersion(String val) {
            lastResultVersion = val;
            return this;
        }

        /**
         * Returns a fresh object on each call, and nothing is checked first.
         */
        public RemindParams build() {
            return new RemindParams(this);
        }
    }
}
