/*
 * Plain holder for one selectable country: its code, its display name, and whether the list
 * currently marks it selected.
 */
package com.taobao.htao.android.mytaobao.setting.litelocation;

import tb.ClassLoadMarker;

public class Location {
    public String mCode;
    public String mName;

    public boolean mIsSelected;

    static {
        ClassLoadMarker.mark(-461227761);
    }

    public Location() {
    }

    public Location(String code, String name) {
        this.mCode = code;
        this.mName = name;
        mIsSelected = false;
    }
}
