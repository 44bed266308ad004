package com.uc.media.util;

import android.content.Context;

/**
 * Where a media player factory plug-in comes from, read from the settings' plug-in config
 * ("crsp_mpplgs"): "key: value" entries, one a line or separated by ';' — factory_class (the
 * class to load), dex_path (its jar), dex_dir (the folder of the jar and its native libraries),
 * name (the plug-in's name, by default its class) and hint (handed to the factory's load).
 */
public final class FactoryInfo {
    public String className;
    public String dexPath;
    public String dexDir;
    public String name;
    public String hint = "";

    public static FactoryInfo parse(Context context, String config) {
        FactoryInfo info = new FactoryInfo();
        for (String entry : config.split("[;\\n]")) {
            int colon = entry.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = entry.substring(0, colon).trim();
            String value = entry.substring(colon + 1).trim();
            if ("factory_class".equals(key)) {
                info.className = value;
            } else if ("dex_path".equals(key)) {
                info.dexPath = value;
            } else if ("dex_dir".equals(key)) {
                info.dexDir = value;
            } else if ("name".equals(key)) {
                info.name = value;
            } else if ("hint".equals(key)) {
                info.hint = value;
            }
        }
        if (ErrorCodes.isEmpty(info.name)) {
            info.name = info.className;
        }
        return info;
    }

    @Override
    public String toString() {
        return "{class: " + className + ", name: " + name + ", dexPath: " + dexPath + ", dexDir: " + dexDir + "}";
    }
}
