/*
 * Parameter object for PositionClient, made only through its Builder: with-methods chain and
 * build() copies all nine builder fields into a new instance via the private constructor. Every
 * value, coordinates included, is a string.
 */
package com.taobao.homepage.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 爱淘宝主页参数：
 * 经纬度
 * utdid
 * 用户昵称
 * 用户ID
 * 当前模式
 */
public class PositionParams implements IMTOPDataObject {

    public String functionCodes;

    /**
     * utdid
     */
    public String utdid;

    /**
     * 经度
     */
    public String longitude = "-1";

    /**
     * 纬度
     */
    public String latitude = "-1";

    /**
     * 位置
     */
    public String position;

    /**
     * 用户昵称
     */
    public String nick;

    /**
     * 用户Id
     */
    public String userId;

    /**
     * 当前模式
     */
    public String edition;

    /**
     * 容器id
     */
    public String containerId;

    /**
     * The constructor replaces the "-1" initializers with the builder's values, so a builder that
     * never got withLongitude or withLatitude yields null coordinates rather than "-1".
     */
    private PositionParams(Builder builder) {
        functionCodes = builder.functionCodes;
        utdid = builder.utdid;
        longitude = builder.longitude;
        latitude = builder.latitude;
        position = builder.position;
        userId = builder.userId;
        nick = builder.nick;
        containerId = builder.containerId;
        edition = builder.edition;
    }

    public static final class Builder {
        private String functionCodes;
        private String utdid;
        private String longitude;
        private String latitude;
        private String position;
        private String nick;
        private String userId;
        private String containerId;
        private String edition;

        public Builder() {
        }

        public Builder withFunctionCodes(String val) {
            functionCodes = val;
            return this;
        }

        public Builder withUtdid(String val) {
            utdid = val;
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

        public Builder withUserId(String val) {
            userId = val;
            return this;
        }

        public Builder withNick(String val) {
            nick = val;
            return this;
        }

        public Builder withContainerId(String val) {
            containerId = val;
            return this;
        }

        /**
         * edition and containerId start as null here, unlike HomePageParams, whose builder starts
         * containerId as "main".
         */
        public Builder withEdition(String val) {
            edition = val;
            return this;
        }

        /**
         * Each call makes a new instance from the current builder values; the result's public
         * fields can still be reassigned afterwards.
         */
        public PositionParams build() {
            return new PositionParams(this);
        }
    }
}
