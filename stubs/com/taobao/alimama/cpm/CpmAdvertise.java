/*
 * Stand-in for the Alimama ad SDK (com.taobao.alimama.cpm), an ad service that is not rebuilt:
 * one CPM creative of a place (pid): its picture, click link and exposure (ifs) link.
 */
package com.taobao.alimama.cpm;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class CpmAdvertise implements Cloneable {
    public String pid;
    public String clickUrl;
    public String ifs;
    public Bitmap bitmap;

    @Override
    public CpmAdvertise clone() {
        try {
            return (CpmAdvertise) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CpmAdvertise)) {
            return false;
        }
        CpmAdvertise other = (CpmAdvertise) o;
        return TextUtils.equals(pid, other.pid) && TextUtils.equals(clickUrl, other.clickUrl)
                && TextUtils.equals(ifs, other.ifs) && bitmap == other.bitmap;
    }

    @Override
    public int hashCode() {
        return (pid == null ? 0 : pid.hashCode()) * 31 + (clickUrl == null ? 0 : clickUrl.hashCode());
    }
}
