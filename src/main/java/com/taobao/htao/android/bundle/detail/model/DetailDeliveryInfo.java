/*
 * Exposes two public string fields, read and written directly with no accessors.
 */
package com.taobao.htao.android.bundle.detail.model;

/**
 * 发货地与邮费
 */
public class DetailDeliveryInfo {

    public String from;
    public String postage;
}
