package com.taobao.alimama.cpm;

import android.graphics.Bitmap;

import java.util.List;

/**
 * One CPM ad of a namespace: its place id, click link, the pictures it shows and the picture
 * made of them once downloaded.
 */
public class CpmAdvertise implements Cloneable {
    public String pid;
    public String clickUrl;
    public List<String> imageUrls;
    public Bitmap bitmap;
    public String ifs;

    @Override
    public CpmAdvertise clone() {
        try {
            return (CpmAdvertise) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
