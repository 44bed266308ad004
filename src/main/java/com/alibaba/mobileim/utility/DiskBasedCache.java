/*
 * Singleton Cache whose key is a file path. put writes the entry's bytes to that path through
 * IMFileUtilBasic, and get reads the whole file back into an Entry that never expires. Both
 * methods are synchronized on the single instance, so reads and writes made through this class
 * never overlap.
 */
package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.channel.util.WxLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 以文件路径为 key 的磁盘缓存：数据直接存成该路径的文件，之后可按路径当本地文件使用
 */
public class DiskBasedCache implements Cache {
    private static final String TAG = "DiskBasedCache";
    private static final DiskBasedCache sInstance = new DiskBasedCache();

    public static DiskBasedCache getInstance() {
        return sInstance;
    }

    private DiskBasedCache() {
    }

    @Override
    public synchronized Entry get(String key) {
        // A missing path or a directory returns null, and so does a read error.
        File file = new File(key);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            Entry entry = new Entry();
            entry.data = bos.toByteArray();
            // Expiry times are not stored on disk, so every entry read back is marked as never
            // expiring.
            entry.ttl = Long.MAX_VALUE;
            entry.softTtl = Long.MAX_VALUE;
            return entry;
        } catch (IOException e) {
            WxLog.w(TAG, "get " + key, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        // An entry without data writes nothing. A failed write is only logged and not reported to
        // the caller.
        if (entry == null || entry.data == null) {
            return;
        }
        if (!IMFileUtilBasic.writeFile(new File(key), entry.data)) {
            WxLog.w(TAG, "put failed " + key);
        }
    }
}
