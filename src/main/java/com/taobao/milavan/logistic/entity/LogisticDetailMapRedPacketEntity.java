/*
 * Ad bean declared as Parcelable with no fields or methods of its own. It only registers two
 * values with ComponentRegistry when the class loads.
 */
package com.taobao.milavan.logistic.entity;

import android.os.Parcelable;

import com.velrinix.wrieless.advertisenment.api.response.model.BaseAdsBean;

import tb.ComponentRegistry;

public class LogisticDetailMapRedPacketEntity extends BaseAdsBean implements Parcelable {
    static {
        ComponentRegistry.register(330465788);
        ComponentRegistry.register(1630535278);
    }
}
