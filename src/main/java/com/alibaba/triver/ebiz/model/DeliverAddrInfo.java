/*
 * A serializable bean that holds one delivery address as plain strings, reached only through
 * getters and setters; nothing is checked or converted, so any field may be null. The address
 * adapter matches id against the home address id. It builds a row's text from name and mobile,
 * then prov, city, area, street and address in that order.
 */
package com.alibaba.triver.ebiz.model;

import java.io.Serializable;

/**
 * A delivery address of the gateway's address list; x is the latitude, y the longitude.
 */
public class DeliverAddrInfo implements Serializable {
    /**
     * The address adapter compares this with the home address id to choose the row's colour.
     */
    private String id;
    private String name;
    private String mobile;
    private String prov;
    private String city;
    /**
     * Kept with the address but not shown in the adapter's rows.
     */
    private String cityCode;
    private String area;
    private String street;
    /**
     * The detailed part, appended last after street when the row text is built.
     */
    private String address;
    /**
     * Both coordinates stay as strings and are not parsed here.
     */
    private String x;
    private String y;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }
}
