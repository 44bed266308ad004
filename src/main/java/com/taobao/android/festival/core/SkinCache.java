/*
 * Keeps festival skin data on the device: string settings in a private SharedPreferences file, and
 * skin packages under the app's files/festival folder. A package's name is the MD5 of its URL;
 * write stores the package, and unzip unpacks it into a sibling folder named without the
 * extension. fileFromName and delete address either by name.
 */
package com.taobao.android.festival.core;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.tao.Globals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 皮肤缓存：皮肤配置存在 SharedPreferences "festival_skin" 中，皮肤包（zip）写在 files/festival 下，
 * 解压到去掉扩展名的同名目录。
 */
public class SkinCache {

    private static final String PREFS = "festival_skin";

    private static File dir() {
        // Built on every call, so a removed folder is recreated before use.
        File dir = new File(Globals.getApplication().getFilesDir(), "festival");
        dir.mkdirs();
        return dir;
    }

    public static String getConfig(String key) {
        return Globals.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void saveConfig(String key, String value) {
        // apply updates the in-memory preferences at once, so getConfig sees the value right away,
        // while the disk write finishes in the background.
        Globals.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** 皮肤包的文件名：地址的 MD5 加 ".zip"；地址为空时为 null */
    public static String getFileNameByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // %032x pads the 128-bit digest to 32 hex digits, keeping leading zeros that
            // BigInteger would drop. Any failure gives null, as an empty URL does.
            return String.format("%032x", new BigInteger(1, digest)) + ".zip";
        } catch (Exception e) {
            return null;
        }
    }

    /** 已存在的缓存文件或目录，不存在时为 null */
    public static File fileFromName(String name) {
        File file = new File(dir(), name);
        return file.exists() ? file : null;
    }

    public static void write(String name, byte[] data) throws IOException {
        // Replaces any file of the same name.
        OutputStream out = new FileOutputStream(new File(dir(), name));
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /** 解压到去掉扩展名的同名目录，成功时为 true */
    public static boolean unzip(String name) {
        File zip = fileFromName(name);
        if (zip == null) {
            return false;
        }
        // The folder is the name before its last dot, so "abc.zip" unpacks into "abc".
        File target = new File(dir(), name.substring(0, name.lastIndexOf('.')));
        target.mkdirs();
        byte[] buffer = new byte[8192];
        try {
            ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
            try {
                ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    // Only the entry's last path element is kept, so files land flat in the
                    // folder, and same-named entries overwrite each other.
                    File out = new File(target, new File(entry.getName()).getName());
                    if (entry.isDirectory()) {
                        continue;
                    }
                    OutputStream os = new FileOutputStream(out);
                    try {
                        int n;
                        // read returns -1 at the end of the current entry, which ends this copy
                        // loop.
                        while ((n = in.read(buffer)) > 0) {
                            os.write(buffer, 0, n);
                        }
                    } finally {
                        os.close();
                    }
                }
            } finally {
                in.close();
            }
            // Also true for an archive with no entries.
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** 删除缓存文件或目录 */
    public static void delete(String name) {
        deleteFile(new File(dir(), name));
    }

    private static void deleteFile(File file) {
        // listFiles is null for a plain or missing file, which ends the recursion. Children go
        // first because File.delete fails on a non-empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
