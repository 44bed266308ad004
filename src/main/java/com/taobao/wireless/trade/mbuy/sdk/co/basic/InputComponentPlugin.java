package com.taobao.wireless.trade.mbuy.sdk.co.basic;

/** What an input field can be filled from: nothing, or the phone's contacts. */
public enum InputComponentPlugin {
    NONE(""),
    CONTACTS("contacts");

    public final String desc;

    InputComponentPlugin(String desc) {
        this.desc = desc;
    }

    /** An unknown or missing plugin is NONE. */
    public static InputComponentPlugin getPluginByDesc(String desc) {
        for (InputComponentPlugin plugin : values()) {
            if (plugin.desc.equals(desc)) {
                return plugin;
            }
        }
        return NONE;
    }
}
