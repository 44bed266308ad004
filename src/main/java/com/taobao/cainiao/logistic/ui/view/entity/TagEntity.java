package com.taobao.cainiao.logistic.ui.view.entity;

import java.io.Serializable;

/**
 * One tag of MultiLineChooseLayout: the text its item shows. Serializable because the layout's
 * saved state writes its tags with Parcel.writeList.
 */
public class TagEntity implements Serializable {
    public String text;
}
