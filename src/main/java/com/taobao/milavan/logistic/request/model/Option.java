/*
 * Holds a signing longitude and latitude; the constructor takes longitude first, then latitude.
 */
package com.taobao.milavan.logistic.request.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class Option implements IMTOPDataObject {
    public double signLng;
    public double signLat;

    public Option(double lng, double lat) {
        this.signLng = lng;
        this.signLat = lat;
    }
}
