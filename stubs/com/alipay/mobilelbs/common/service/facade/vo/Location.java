/*
 * Stand-in for the value object of the Alipay LBS service facade (mobilelbs), which the login SDK
 * sends to the login server. Holds the fields the app fills in.
 */
package com.alipay.mobilelbs.common.service.facade.vo;

import java.io.Serializable;

public class Location implements Serializable {
    public double latitude;
    public double longitude;
    public double altitude;
    public float accuracy;
    public float speed;
}
