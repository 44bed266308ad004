/*
 * The index keeps two entries per key: the file path as a String under the key, and the last-use
 * time as a long under key + ".time". lookup refreshes that time, and store records both and then
 * trims. Every write uses apply, whose changes reads on the same preferences see at once.
 */
package com.taobao.android.magic.file;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Map;

/**
 * Files kept under rootDir by key, with an index (named dbName) of key to file and last use. When
 * the files together pass maxBytes the least recently used ones are deleted.
 */
public class FileCache {

    public static class CacheEntry {
        public final String key;
        public final File cacheFile;

        CacheEntry(String key, File cacheFile) {
            this.key = key;
            this.cacheFile = cacheFile;
        }
    }

    private final SharedPreferences index;
    private final File rootDir;
    private final long maxBytes;

    public FileCache(Context context, File rootDir, String dbName, long maxBytes) {
        this.index = context.getSharedPreferences(dbName, Context.MODE_PRIVATE);
        this.rootDir = rootDir;
        this.maxBytes = maxBytes;
    }

    /** Null when the key is unknown or its file is gone. */
    public synchronized CacheEntry lookup(String key) {
        String path = index.getString(key, null);
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            // Drops both entries, so trim no longer counts the stale key.
            index.edit().remove(key).remove(key + ".time").apply();
            return null;
        }
        index.edit().putLong(key + ".time", System.currentTimeMillis()).apply();
        return new CacheEntry(key, file);
    }

    public synchronized void store(String key, File file) {
        index.edit().putString(key, file.getAbsolutePath()).putLong(key + ".time", System.currentTimeMillis()).apply();
        trim();
    }

    private void trim() {
        long total = 0;
        // Only String values are paths; the ".time" longs are skipped. A missing file counts as
        // length 0.
        for (Map.Entry<String, ?> entry : index.getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                total += new File((String) entry.getValue()).length();
            }
        }
        // Example: maxBytes 100, A of 60 bytes used at time 1, B of 70 at time 2: total 130, A is
        // deleted, total 70, and the loop ends.
        while (total > maxBytes) {
            String oldest = null;
            long oldestTime = Long.MAX_VALUE;
            for (Map.Entry<String, ?> entry : index.getAll().entrySet()) {
                if (entry.getValue() instanceof String) {
                    // A key with no time entry reads as 0, which makes it the oldest.
                    long time = index.getLong(entry.getKey() + ".time", 0);
                    if (time < oldestTime) {
                        oldestTime = time;
                        oldest = entry.getKey();
                    }
                }
            }
            // Stops when no path entries are left, even if total is still above maxBytes.
            if (oldest == null) {
                break;
            }
            File file = new File(index.getString(oldest, ""));
            total -= file.length();
            file.delete();
            index.edit().remove(oldest).remove(oldest + ".time").apply();
        }
    }

    /** Deletes every file under rootDir and the index. */
    public static void deleteFiles(Context context, File rootDir, String dbName) {
        // Clears the preferences of the same name and mode that the constructor opens, so a later
        // FileCache on dbName starts with an empty index.
        context.getSharedPreferences(dbName, Context.MODE_PRIVATE).edit().clear().apply();
        File[] files = rootDir != null ? rootDir.listFiles() : null;
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
