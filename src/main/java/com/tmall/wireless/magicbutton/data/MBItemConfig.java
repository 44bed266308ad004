package com.tmall.wireless.magicbutton.data;

import com.alibaba.fastjson.JSONObject;

/**
 * The magic button's setting for one page (an entry of the "MagicButton" config's rule): where it
 * sits (distance from the right and bottom edges, dp), whether it can be dragged, whether it shows
 * from the start, and its default picture and action (defaultCake: pic, action).
 */
public class MBItemConfig {

    public static class Position {
        public int right;
        public int bottom;
    }

    public Position position = new Position();
    public String draggable;
    public String permanent;
    public JSONObject defaultCake = new JSONObject();

    /** "true" (any case) or "1" */
    public static boolean booleanFor(String value) {
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
