/*
 * Describes one selectable site with a code, a label and a picture string, each with a plain
 * getter and setter. It is Serializable, so a choice can be handed between screens as an extra,
 * and none of the three values is checked.
 */
package com.taobao.htao.android.bundle.home.model;

import java.io.Serializable;

/**
 * One site (country or region) the user can choose.
 */
public class CountryInfo implements Serializable {
    private String countryCode;
    private String countryLabel;
    private String countryImg;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryLabel() {
        return countryLabel;
    }

    public void setCountryLabel(String countryLabel) {
        this.countryLabel = countryLabel;
    }

    public String getCountryImg() {
        return countryImg;
    }

    public void setCountryImg(String countryImg) {
        this.countryImg = countryImg;
    }
}
