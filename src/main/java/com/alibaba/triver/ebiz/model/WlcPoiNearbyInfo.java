/*
 * A serializable bean that holds one place as plain strings, reached through getters and setters
 * with no checks. The keyword search adapter also builds it from input tips, copying a tip's
 * district into adname and leaving cityname unset.
 */
package com.alibaba.triver.ebiz.model;

import java.io.Serializable;

/**
 * A place of the gateway's nearby, keyword and id searches; location is "lon,lat".
 */
public class WlcPoiNearbyInfo implements Serializable {
    /**
     * For a row made from a tip, this is the tip's id, by which the full place is asked for later.
     */
    private String id;
    private String name;
    private String address;
    private String cityname;
    private String adcode;
    private String adname;
    /**
     * The location string is kept as received and not split into numbers.
     */
    private String location;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getAdname() {
        return adname;
    }

    public void setAdname(String adname) {
        this.adname = adname;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
