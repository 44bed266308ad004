package com.alibaba.triver.ebiz.utils;

import java.io.Serializable;

/** The address a mini app's chooseAddress answers with, under the names the mini app reads. */
public class AddressResult implements Serializable {
    public String type;
    public String name;
    public String telNumber;
    public String nationalCode;
    public String provinceName;
    public String cityName;
    public String cityCode;
    public String countyName;
    public String streetName;
    public String streetCode;
    public String detailInfo;
    public String latitude;
    public String longitude;
}
