package com.velrinix.wrieless.advertisenment.api.response.model;

/**
 * A station's ad as the station ad queries answer it.
 */
public class StationAdsBean extends BaseStationAdsBean {
}
