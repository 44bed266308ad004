/*
 * Decides whether a url can be served from an unpacked package by checking for a file at host/path
 * under the app's files directory.
 */
package android.taobao.windvane.packageapp;

import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.WindVaneSDK;

import java.io.File;

/**
 * 离线包运行时：已安装的离线包解压在 files/windvane/packageapp/&lt;host&gt;&lt;path&gt;，
 * 其中有该 url 对应文件时，url 可由离线包提供
 */
public class WVPackageAppRuntime {

    public static boolean canSupportPackageApp(String url) {
        Context context = WindVaneSDK.getContext();
        if (context == null || url == null) {
            return false;
        }
        // A protocol-relative url gets "http:" so Uri finds its host; for example,
        // "//example.com/app/index.html" maps to windvane/packageapp/example.com/app/index.html,
        // and any query is ignored.
        Uri uri = Uri.parse(url.startsWith("//") ? "http:" + url : url);
        if (uri.getHost() == null || uri.getPath() == null) {
            return false;
        }
        File root = new File(context.getFilesDir(), "windvane/packageapp");
        // isFile is false for directories and missing files, so a path of "/" never matches.
        return new File(new File(root, uri.getHost()), uri.getPath()).isFile();
    }
}
