/*
 * Declares control of three periodic collections (location, Wi-Fi and iBeacon): each can be
 * started, stopped, retuned in minutes and queried for its running state and interval, plus a
 * status text.
 */
package com.taobao.geofence.service;

public interface Gather
{
    void setGatherInterval(int intervalMinute);

    void setWifiInterval(int intervalMinute);

    void setBeaconInterval(int intervalMinute);

    void stopGatherInterval();

    void stopWifiInterval();

    void stopBeaconInterval();

    void startGatherInterval();

    void startWifiInterval();

    void startBeaconInterval();

    String message();

    boolean isLocationStart();

    boolean isWifiStart();

    boolean isBeaconStart();

    int getWifiInterval();

    int getLocationInterval();

    int getBeaconInterval();
}
