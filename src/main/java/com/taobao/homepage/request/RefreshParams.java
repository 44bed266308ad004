/*
 * Request payload for the refresh call, built through the nested Builder. The builder's chained
 * setters fill its private fields. build hands the builder to the private constructor, which
 * copies the values onto the public fields of this IMTOPDataObject. Those public fields are the
 * values the request carries.
 */
package com.taobao.homepage.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RefreshParams implements IMTOPDataObject {

    /**
     * The constructor always overwrites this initializer with the builder's value, so the
     * effective default for containerId is the Builder's "main". A built instance has null here
     * only if null was passed explicitly.
     */
    public String containerId = "main";
    public String edition;
    public String lastResultVersion;
    public String previewParam;
    public String acookie;
    /**
     * Also overwritten by the constructor, so the value comes only from withUpdateGroups.
     */
    public String updateGroups = null;
    public String userId;
    // deviceId
    public String utdid;
    // 用户nick
    public String nick;
    // 经度信息
    public String longitude;
    // 维度信息
    public String latitude;
    public String userInfoFrom;

    public String position;


    /**
     * Copies the builder fields one by one. The builder keeps its values after build, so calling
     * build again gives a separate object with the same contents.
     */
    private RefreshParams(Builder builder) {
        this.longitude = builder.longitude;
        this.latitude = builder.latitude;
        this.utdid = builder.utdid;
        this.nick = builder.nick;
        this.userId = builder.userId;
        this.previewParam = builder.previewParam;
        this.userInfoFrom = builder.userInfoFrom;
        this.containerId = builder.containerId;
        this.acookie = builder.acookie;
        this.edition = builder.edition;
        this.updateGroups = builder.updateGroups;
        this.position = builder.position;
        this.lastResultVersion = builder.lastResultVersion;
    }

    /**
     * Setters may be called in any order and repeated, and the last value wins. containerId starts
     * as "main" and every other field starts as null.
     */
    public static final class Builder {
        private String containerId = "main";
        private String longitude;
        private String latitude;
        private String utdid;
        private String nick;
        private String userId;
        private String previewParam;
        private String userInfoFrom;
        private String acookie;
        private String edition;
        private String updateGroups;
        private String position;
        private String lastResultVersion;

        public Builder() {
        }


        public Builder withLongitude(String val) {
            longitude = val;
            return this;
        }

        public Builder withLatitude(String val) {
            latitude = val;
            return this;
        }

        public Builder withUtdid(String val) {
            utdid = val;
            return this;
        }

        public Builder withNick(String val) {
            nick = val;
            return this;
        }

        public Builder withUserId(String val) {
            userId = val;
            return this;
        }

        public Builder withPreviewParam(String val) {
            previewParam = val;
            return this;
        }


        public Builder withContainerId(String val) {
            containerId = val;
            return this;
        }

        public Builder withEdition(String val) {
            edition = val;
            return this;
        }

        public Builder withUpdateGroups(String val) {
            updateGroups = val;
            return this;
        }

        public Builder withPosition(String val) {
            position = val;
            return this;
        }

        public Builder withLastResultVersion(String lastResultVersion) {
            this.lastResultVersion = lastResultVersion;
            return this;
        }

        /**
         * Nothing is validated, so any value left unset arrives as null in the new RefreshParams.
         */
        public RefreshParams build() {
            return new RefreshParams(this);
        }
    }
}
