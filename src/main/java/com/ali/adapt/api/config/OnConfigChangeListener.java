package com.ali.adapt.api.config;

public interface OnConfigChangeListener {

    /** value is the key's value after the group's update, or null when the group no longer has it. */
    void onConfigChanged(String group, String key, String value);
}
