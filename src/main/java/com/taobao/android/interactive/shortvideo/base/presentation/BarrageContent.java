package com.taobao.android.interactive.shortvideo.base.presentation;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The barrage configuration of a short video page: the barrage texts that show as a picture
 * instead, each with its picture's url and height (dp).
 */
public class BarrageContent {

    public static class Item {
        public final String imageUrl;
        public final int imageHeight;

        public Item(String imageUrl, int imageHeight) {
            this.imageUrl = imageUrl;
            this.imageHeight = imageHeight;
        }
    }

    private final Map<String, Item> mItems = new HashMap<String, Item>();

    public BarrageContent(Map<String, Item> items) {
        if (items != null) {
            mItems.putAll(items);
        }
    }

    /** The picture that stands for the text, or null when the text shows as it is. */
    public String getImageUrl(String text) {
        Item item = mItems.get(text);
        return item == null ? null : item.imageUrl;
    }

    /** The height in pixels of the text's picture, 0 without one. */
    public int getImageHeight(Context context, String text) {
        Item item = mItems.get(text);
        return item == null ? 0 : (int) (item.imageHeight * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void release() {
        mItems.clear();
    }
}
