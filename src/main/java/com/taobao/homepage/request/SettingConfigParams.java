/*
 * Request payload for the settings-config call. The nested Builder gathers keys, sid, utdid and
 * user and location values through chained setters. build passes the builder to the private
 * constructor, which copies each value onto the public fields of this IMTOPDataObject. Unlike
 * RefreshParams, containerId has no default here, so it is null unless it is set.
 */
package com.taobao.homepage.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SettingConfigParams implements IMTOPDataObject {

    /**
     * The constructor always replaces this initializer with the builder's utdid.
     */
    public String utdid = null;
    //keys
    public String keys;
    //sid
    public String sid;
    //user id
    public String userId;
    //nick
    public String nick;
    // 经度信息
    public String longitude;
    // 维度信息
    public String latitude;
    //position
    public String position;
    //container id
    public String containerId;

    /**
     * Copies each builder field, and the builder stays usable afterwards, so repeated builds yield
     * separate objects with the same values.
     */
    private SettingConfigParams(Builder builder) {
        this.keys = builder.keys;
        this.sid = builder.sid;
        this.utdid = builder.utdid;
        this.userId = builder.userId;
        this.nick = builder.nick;
        this.longitude = builder.longitude;
        this.latitude = builder.latitude;
        this.position = builder.position;
        this.containerId = builder.containerId;
    }

    /**
     * All fields start as null, including containerId. Setters can be chained in any order, and on
     * repeated calls the last value wins.
     */
    public static final class Builder {

        private String keys;
        private String sid;
        private String utdid;
        private String userId;
        private String nick;
        private String longitude;
        private String latitude;
        private String position;
        private String containerId;

        public Builder() {
        }

        public Builder withKeys(String val) {
            keys = val;
            return this;
        }

        public Builder withSid(String val) {
            sid = val;
            return this;
        }

        public Builder withUtdid(String val) {
            utdid = val;
            return this;
        }

        public Builder withUserId(String val) {
            userId = val;
            return this;
        }

        public Builder withNick(String val) {
            nick = val;
            return this;
        }

        public Builder withLongitude(String val) {
            longitude = val;
            return this;
        }

        public Builder withLatitude(String val) {
            latitude = val;
            return this;
        }

        public Builder withPosition(String val) {
            position = val;
            return this;
        }

        public Builder withContainerId(String val) {
            containerId = val;
            return this;
        }

        /**
         * Performs no validation, so any field that was not set is null in the result.
         */
        public SettingConfigParams build() {
            return new SettingConfigParams(this);
        }
    }
}
