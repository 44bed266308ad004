package com.taobao.android.pissarro.album.entities;

import android.graphics.Bitmap;

import com.taobao.android.pissarro.util.GPUImageFilterTools.FilterType;

import java.util.ArrayList;
import java.util.List;

/** One filter of the filter bar: its type and, once rendered, its preview. */
public class FilterEntity {

    private final FilterType type;

    private Bitmap bitmap;

    public FilterEntity(FilterType type) {
        this.type = type;
    }

    /** Every filter type, in the order of FilterType, without previews. */
    public static List<FilterEntity> getDefaultList() {
        List<FilterEntity> list = new ArrayList<>();
        for (FilterType type : FilterType.values()) {
            list.add(new FilterEntity(type));
        }
        return list;
    }

    public FilterType getType() {
        return type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
