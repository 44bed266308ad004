package com.taobao.milavan.logistic.constant;

/**
 * Ad positions (pit ids) of the logistics card pages.
 */
public final class LogisticAdConstants {

    /** the banner at the bottom of the card screen */
    public static final long DETAIL_CARD_SOURCE_BANNER = 1041L;
    /** the station banner inside each card */
    public static final long DETAIL_CARD_BANNER_AD = 1042L;
    /** the survey (NPS) banner under the detail page's trace list */
    public static final long NPS_ADS_KEY = 1043L;
    /** the ads scene of the detail page, asked for each package it shows */
    public static final long LOGISTIC_DETAIL_ADS_SCENE = 1044L;

    /** the ad under the end card */
    public static final long END_CARD_ADS = 1046L;
    /** the ad of the button to all the receiver's packages at the station */
    public static final long ALL_PACKAGE_ADS = 1047L;
    /** the ad in the station prediction card */
    public static final long STATION_PREDICT_ADS = 1048L;
    /** the ad beside the map's closable marker */
    public static final long PIT_ID = 1045L;

    private LogisticAdConstants() {
    }
}
