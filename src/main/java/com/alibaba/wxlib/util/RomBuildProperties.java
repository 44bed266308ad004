/*
 * Properties subclass that a factory fills from the system build.prop file, plus a static lookup
 * of the package whose activity resolves the home intent.
 */
package com.alibaba.wxlib.util;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 系统 build.prop 中的属性
 */
public class RomBuildProperties extends Properties {

    private RomBuildProperties() {
    }

    /**
     * 读取 /system/build.prop，读不到时抛出 IOException
     */
    public static RomBuildProperties getInstance() throws IOException {
        // The constructor is private, so instances come only from here; the stream is closed in
        // finally even if load throws.
        RomBuildProperties properties = new RomBuildProperties();
        InputStream in = new FileInputStream(new File("/system/build.prop"));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        return properties;
    }

    /**
     * Only empties the loaded entries; getInstance leaves no file open.
     */
    public void close() {
        clear();
    }

    /**
     * 当前桌面应用的包名
     */
    public static String getRomLauncher() {
        if (SysUtil.sApp == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Picks the best match for the home intent; with several launchers and no default set,
        // this may be the system resolver instead of a launcher.
        ResolveInfo info = SysUtil.sApp.getPackageManager().resolveActivity(intent, 0);
        // Returns null when no application is set or nothing handles the home intent.
        if (info == null || info.activityInfo == null) {
            return null;
        }
        return info.activityInfo.packageName;
    }
}
