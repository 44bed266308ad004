package com.taobao.cainiao.logistic.ui.view.entity;

/**
 * One row of the station choice picker: the option's name and its type (the code sent on confirm).
 */
public class StationOption {
    public String name;
    public String type;
}
