/*
 * Stores objects as JSON text in files under the context's cache directory and reads them back
 * into a given class. writeCache serialises with fastjson and replaces any existing file.
 * readCache reads the whole file first, then parses it, and returns null when the context, name,
 * file, content or parse is missing or fails. getProcessedTag derives a short suffix that varies
 * cache file names.
 */
package com.taobao.nativefence.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.log.TLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class CacheUtil {

    /**
     * Base file name; SaveFenceCacheTask appends a processed tag to it, giving one cache file per
     * tag.
     */
    public static final String FILENAME_FENCE_CACHE = "native_fence_cache_data.json";

    @Nullable
    @WorkerThread
    public static Object readCache(Context context, @NonNull String fileName, @NonNull Class clz) {
        TLog.logd("lbs_nf_CacheUtil", "readCache");

        Object obj = null;
        if (context == null) {
            TLog.loge("lbs_nf_CacheUtil", "readCache", "context == null");
            return obj;
        }

        if (TextUtils.isEmpty(fileName)) {
            TLog.loge("lbs_nf_CacheUtil", "readCache", "key is empty");
            return obj;
        }

        File homeDir = context.getCacheDir();
        File file = new File(homeDir, fileName);

        String json = readFile(file);
        if (!TextUtils.isEmpty(json)) {
            TLog.logd("lbs_nf_CacheUtil", "readCache", "read cache successfully");
            obj = parseObject(json, clz);
        } else {
            TLog.logd("lbs_nf_CacheUtil", "readCache", "json is empty");
        }

        return obj;
    }

    @Nullable
    @WorkerThread
    private static String readFile(@NonNull File file) {
        TLog.logd("lbs_nf_CacheUtil", "readFile");

        String json = null;
        if (file.exists()) {
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                String line;

                // readLine drops line terminators, so multi-line content is joined without
                // newlines, which JSON tolerates between tokens.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                bufferedReader.close();
            } catch (IOException e) {
                TLog.loge("lbs_nf_CacheUtil", "readFile", e);
                // close was skipped when reading threw, so the reader is released here before
                // returning null.
                closeQuietly(bufferedReader);
                return json;
            }

            json = stringBuilder.toString();
        } else {
            TLog.logd("lbs_nf_CacheUtil", "readFile", "file not exists");
        }

        return json;
    }

    @Nullable
    @WorkerThread
    private static Object parseObject(@NonNull String json, @NonNull Class clz) {
        TLog.logd("lbs_nf_CacheUtil", "parseObject");

        Object obj = null;
        try {
            obj = JSON.parseObject(json, clz);
        } catch (Throwable t) {
            TLog.loge("lbs_nf_CacheUtil", "parseObject", t);
        }

        return obj;
    }

    @WorkerThread
    public static void writeCache(Context context, @NonNull String fileName, @NonNull Object obj) {
        TLog.logd("lbs_nf_CacheUtil", "writeCache");

        if (context == null) {
            TLog.loge("lbs_nf_CacheUtil", "writeCache", "context == null");
            return;
        }

        File homeDir = context.getCacheDir();
        File file = new File(homeDir, fileName);

        // The old file is removed first; if deletion fails the method returns without writing,
        // leaving the previous content in place.
        if (file.exists()) {
            TLog.logd("lbs_nf_CacheUtil", "writeCache", "file exists");
            boolean ok = file.delete();

            if (!ok) {
                TLog.logd("lbs_nf_CacheUtil", "writeCache", "file deleted failed");
                return;
            } else {
                TLog.logd("lbs_nf_CacheUtil", "writeCache", "file deleted");
            }
        }

        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(file));
            bufferedWriter.write(JSON.toJSONString(obj));

            bufferedWriter.close();
        } catch (IOException e) {
            TLog.loge("lbs_nf_CacheUtil", "writeCache", e);
            // close was skipped when writing threw, so the writer is released here and the
            // exception is only logged.
            closeQuietly(bufferedWriter);
        }
    }

    private static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
    /**
     *return tag will automatically append "2" or "3"
     * if tag length <=2 automatically append "2"
     * if greater than 2 take last two characters and append "3"
     */
    public static String getProcessedTag(String tag){
        // Null or empty tags are logged and returned unchanged. Examples: "x" becomes "x2", "ab"
        // becomes "ab2", "abcd" becomes "cd3".
        if(TextUtils.isEmpty(tag)){
            TLog.loge("lbs_nf_CacheUtil","getProcessedTag, tag is empty");
        } else {
            if(tag.length()<=2){
                tag += "2";
            } else{
                tag = tag.substring(tag.length()-2, tag.length()) + "3";
            }
        }
        return tag;
    }

}
