/*
 * Computes MD5 hex strings for files and text, and keeps file results in a 100-entry LRU cache
 * keyed by absolute path plus last-modified time. fastMD5 probes the cache with a per-thread
 * reusable key; on a miss it hashes the content, or for files over 20 MiB a string of length and
 * path, then stores the result under a new key. insertMD5 seeds the same cache with a value the
 * caller already has.
 */
package com.alibaba.sharkupload.core.util;

import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.anynetwork.log.LogProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 提供计算文件的MD5的方法
 */
public class MD5 {

    private final static String TAG = "MD5";

    private static LruCache<Key, String> md5Cache = new LruCache<>(100);

    /**
     * Each thread gets one mutable Key used only to probe the cache, avoiding an allocation per
     * lookup; since it is overwritten on every call, it must never be stored as a cache key.
     */
    private static ThreadLocal<Key> keyThreadLocal = new ThreadLocal<Key>() {
        @Override
        protected Key initialValue() {
            return new Key();
        }
    };


    /**
     * 手动将文件的md5插入md5缓存
     *
     * @param file 文件
     * @param md5  文件MD5
     */
    public static void insertMD5(File file, String md5) {

        Key key = keyThreadLocal.get();
        key.filePath = file.getAbsolutePath();
        key.modifyTime = file.lastModified();

        // Only fills a missing entry, so a cached value for the same path and modify time is kept;
        // a fresh Key is stored because the probe key changes on later calls.
        if (md5Cache.get(key) == null) {
            md5Cache.put(Key.generate(file), md5);
        }
    }


    /**
     * 快速获取md5
     */
    public static String fastMD5(File updateFile) {

        Key key = keyThreadLocal.get();
        key.filePath = updateFile.getAbsolutePath();
        key.modifyTime = updateFile.lastModified();

        String md5 = md5Cache.get(key);


        // An empty string counts as a miss, just like null.
        if (!TextUtils.isEmpty(md5)) {

            LogProxy.getInstance().i(TAG, "从缓存中取 md5=" + md5 + " path=" + updateFile.getAbsolutePath());
        } else {

            // Above 20 MiB (20971520 bytes) the content is not read; the length followed by the
            // absolute path is hashed instead, so a 31457280-byte file at /data/a.bin hashes
            // "31457280/data/a.bin", which changes with size or path but not with edits keeping
            // both.
            if(updateFile.length() > (20 * 1024 * 1024)){
                md5 = calculateMD5(updateFile.length() + updateFile.getAbsolutePath());
            }else {
                md5 = calculateMD5(updateFile);
            }


            // A null result, from an unopenable file or an unavailable algorithm, is not cached,
            // so the next call computes again.
            if (md5 != null) {
                md5Cache.put(Key.generate(updateFile), md5);
            }

            LogProxy.getInstance().i(TAG, "重新计算 md5=" + md5 + " path=" + updateFile.getAbsolutePath());
        }

        return md5;
    }


    /***
     * 计算文件的md5
     *
     * @param updateFile 文件
     * @return 不区分大小写
     */
    public static String calculateMD5(File updateFile) {
        byte[] buffer = new byte[8192];
        int len;
        MessageDigest digest = null;
        String md5 = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (digest != null) {
            InputStream is;
            try {
                is = new FileInputStream(updateFile);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "Exception while getting FileInputStream", e);
                // A file that cannot be opened yields null, but a read error later on is rethrown
                // as RuntimeException.
                return md5;
            }
            try {
                while ((len = is.read(buffer)) > 0) {
                    digest.update(buffer, 0, len);
                }
                byte[] md5sum = digest.digest();
                // The digest is read as a positive number whose hex form drops leading zeros; %32s
                // left-pads with spaces that then become zeros, giving a fixed 32-character
                // lowercase string.
                BigInteger bigIntegers = new BigInteger(1, md5sum);
                md5 = bigIntegers.toString(16);
                md5 = String.format("%32s", md5).replace(' ', '0');
            } catch (IOException e) {
                throw new RuntimeException("Unable to process file for MD5", e);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "Exception on closing MD5 input stream", e);
                }
            }
        }
        return md5;
    }

    //小写
    public static String calculateMD5(String updateFile) {
        StringBuilder builder = new StringBuilder();
        try {

            MessageDigest digest = MessageDigest.getInstance("MD5");
            String result = updateFile;
            byte[] buffer = result.getBytes();
            byte[] md5sum = digest.digest(buffer);

            for (byte byt : md5sum) {
                // Masking with 0xff maps the signed byte to 0..255, and one-digit values get a
                // leading zero so each byte gives exactly two hex characters.
                int d = byt & 0xff;
                String herString = Integer.toHexString(d);
                if (herString.length() == 1) {
                    herString = "0" + herString;
                }
                builder.append(herString);
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // If MD5 is unavailable the builder is still empty, so an empty string is returned.
        return builder.toString();
    }




    private static final class Key{
        String filePath;
        long modifyTime;

        public Key(){
        }

        public Key(String filePath, long modifyTime) {
            this.filePath = filePath;
            this.modifyTime = modifyTime;
        }


        public static Key generate(File file){
            return new Key(file.getAbsolutePath(),file.lastModified());
        }

        @Override
        public int hashCode() {
            // Hashing the path alone stays consistent with equals, which also needs equal paths;
            // entries for one path with different modify times share a hash.
            return filePath.hashCode();
        }

        @Override
        public boolean equals(Object obj) {

            if (obj == null || !(obj instanceof Key)){
                return false;
            }

            if (this == obj) {
                return true;
            }

            // Keys match only when both path and modify time agree, so a file with a new modify
            // time misses its old entry, which stays until evicted.
            return TextUtils.equals(filePath,Key.class.cast(obj).filePath) && modifyTime == Key.class.cast(obj).modifyTime;
        }
    }


}
