/*
 * Deletes an app's unpacked package directories under the app's files dir through one shared
 * instance. clearAppDir builds the paths from the app name, and delete walks each tree
 * depth-first.
 */
package android.taobao.windvane.packageapp;

import android.content.Context;
import android.taobao.windvane.WindVaneSDK;

import java.io.File;

/**
 * 离线包文件：已安装的包解压在 files/windvane/packageapp 下（见 WVPackageAppRuntime），
 * 下载中的包在 files/windvane/packageapp_tmp 下
 */
public class ZipAppFileManager {
    private static final ZipAppFileManager instance = new ZipAppFileManager();

    public static ZipAppFileManager getInstance() {
        return instance;
    }

    /**
     * 删除一个 app 的已安装目录；withTemp 为 true 时连同下载中的目录
     */
    public boolean clearAppDir(String appName, boolean withTemp) {
        Context context = WindVaneSDK.getContext();
        if (context == null || appName == null) {
            return false;
        }
        boolean cleared = delete(new File(context.getFilesDir(), "windvane/packageapp/" + appName));
        if (withTemp) {
            // The &= keeps a failure of the installed-directory delete in the result even when the
            // temp delete succeeds.
            cleared &= delete(new File(context.getFilesDir(), "windvane/packageapp_tmp/" + appName));
        }
        return cleared;
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // A missing path counts as deleted, so clearing an app that was never installed returns
        // true.
        return !file.exists() || file.delete();
    }
}
