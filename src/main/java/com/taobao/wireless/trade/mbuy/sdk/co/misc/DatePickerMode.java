package com.taobao.wireless.trade.mbuy.sdk.co.misc;

/** DATE picks a day; DATE_AND_TIME also shows the time picker board. */
public enum DatePickerMode {
    DATE,
    DATE_AND_TIME
}
