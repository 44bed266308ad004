/*
 * Keeps each block as a folder under the root that init makes, and each entry as a file named by
 * the MD5 of its key. A catalog entry's key is the key plus the catalog number, so key "a" with
 * catalog 3 is entry "a3". writeCatalog and removeCatalog keep the key's index entry in step with
 * the catalogs stored. Bytes can also be gathered in memory and later committed as one catalog
 * entry. Every public method synchronizes on the class, so the static root and the memory map are
 * shared under one lock.
 */
package com.taobao.nbcache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Disk cache in named blocks under the app's cache folder. Data of a key's catalog is stored
 * under key + catalog; the block "<block>Index" lists the catalogs stored for each key. Nothing
 * is read or written before init().
 */
public class MultiNBCache {
    /**
     * This stays null until init succeeds, and while it is null the disk methods return false or
     * null.
     */
    private static File sRoot;
    private static final Map<String, ConfigObject> sConfigs = new HashMap<String, ConfigObject>();
    /**
     * Holds buffers keyed by "block/" plus the entry key; appendMemCatalogCacheItem fills them and
     * the commit takes them out.
     */
    private static final Map<String, ByteArrayOutputStream> sMemItems = new HashMap<String, ByteArrayOutputStream>();

    public static synchronized boolean isInited() {
        return sRoot != null;
    }

    public static synchronized boolean init(String name, Context context) {
        File root = new File(context.getCacheDir(), "nbcache/" + name);
        // An existing folder is reused; if the folder cannot be made, any root from an earlier
        // init stays and the result reports that root.
        if (root.isDirectory() || root.mkdirs()) {
            sRoot = root;
        }
        return sRoot != null;
    }

    public static synchronized boolean setBlockConfig(String block, ConfigObject config) {
        if (sRoot == null) {
            return false;
        }
        sConfigs.put(block, config);
        return true;
    }

    public static synchronized int[] getCatalog(String indexBlock, String key) {
        byte[] data = read(indexBlock, key);
        if (data == null) {
            return null;
        }
        // The index holds one decimal catalog per line with a trailing newline, which trim drops,
        // so "3\n7\n" gives [3, 7]. No index gives null, and an empty one gives an empty array.
        String text = new String(data).trim();
        if (text.length() == 0) {
            return new int[0];
        }
        String[] parts = text.split("\n");
        int[] catalogs = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            catalogs[i] = Integer.parseInt(parts[i].trim());
        }
        return catalogs;
    }

    public static synchronized byte[] readWithNoEncrypt(String block, String key) {
        return read(block, key);
    }

    public static synchronized boolean writeCatalog(String block, String key, int catalog, byte[] data,
                                                    boolean isOverWrite, int compressMode) {
        if (sRoot == null || data == null) {
            return false;
        }
        File file = file(block, key + catalog);
        // An existing entry is kept unless isOverWrite is set.
        if (file.exists() && !isOverWrite) {
            return false;
        }
        if (!write(file, data)) {
            return false;
        }
        // The index is rewritten only for a new catalog, so overwriting catalog 3 of "a" leaves
        // the index "3\n" as it is.
        List<Integer> catalogs = catalogList(block, key);
        if (!catalogs.contains(catalog)) {
            catalogs.add(catalog);
            writeIndex(block, key, catalogs);
        }
        return true;
    }

    public static synchronized void appendMemCatalogCacheItem(String block, String key, int catalog, byte[] buf, int len) {
        String itemKey = block + "/" + key + catalog;
        ByteArrayOutputStream item = sMemItems.get(itemKey);
        if (item == null) {
            item = new ByteArrayOutputStream();
            sMemItems.put(itemKey, item);
        }
        // Appends the first len bytes of buf, and repeated calls for one entry concatenate.
        item.write(buf, 0, len);
    }

    public static synchronized boolean commitMemCacheItemIntoCatalogCacheDB(String block, String key, int catalog,
                                                                            boolean isOverWrite, int compressMode) {
        // The buffer is removed before the write, so it is gone whether or not the write succeeds.
        ByteArrayOutputStream item = sMemItems.remove(block + "/" + key + catalog);
        return item != null && writeCatalog(block, key, catalog, item.toByteArray(), isOverWrite, compressMode);
    }

    /** loads a stored item into memory */
    public static synchronized boolean getCacheDataIntoMemCacheItem(String block, String key) {
        byte[] data = read(block, key);
        if (data == null) {
            return false;
        }
        ByteArrayOutputStream item = new ByteArrayOutputStream();
        item.write(data, 0, data.length);
        // The copy is stored under "block/" plus key with no catalog added, which is the key
        // releaseMemCacheItem removes.
        sMemItems.put(block + "/" + key, item);
        return true;
    }

    public static synchronized void releaseMemCacheItem(String block, String key) {
        sMemItems.remove(block + "/" + key);
    }

    public static synchronized boolean removeCatalog(String block, String key, int catalog) {
        if (sRoot == null) {
            return false;
        }
        boolean removed = file(block, key + catalog).delete();
        List<Integer> catalogs = catalogList(block, key);
        // The index drops the catalog even when there was no file to delete, and the result
        // reports only the file delete.
        if (catalogs.remove(Integer.valueOf(catalog))) {
            writeIndex(block, key, catalogs);
        }
        return removed;
    }

    public static synchronized boolean removeBlock(String block) {
        if (sRoot == null) {
            return false;
        }
        // Deletes the plain files directly in the block's folder and then the folder itself; the
        // "<block>Index" folder is separate and stays.
        File dir = new File(sRoot, block);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        return !dir.exists() || dir.delete();
    }

    private static List<Integer> catalogList(String block, String key) {
        List<Integer> list = new ArrayList<Integer>();
        // Reads the index through getCatalog; the public caller already holds the class lock, and
        // Java locks are reentrant.
        int[] catalogs = getCatalog(block + "Index", key);
        if (catalogs != null) {
            for (int c : catalogs) {
                list.add(c);
            }
        }
        return list;
    }

    private static void writeIndex(String block, String key, List<Integer> catalogs) {
        StringBuilder sb = new StringBuilder();
        for (Integer c : catalogs) {
            sb.append(c).append('\n');
        }
        // Each catalog is followed by a newline, so [3, 7] is written as "3\n7\n" and an empty
        // list as an empty file.
        write(file(block + "Index", key), sb.toString().getBytes());
    }

    private static File file(String block, String key) {
        try {
            // The file name is the key's MD5 as 32 lowercase hex digits; if MD5 or UTF-8 is
            // unavailable, the key's hashCode is used instead.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(new File(sRoot, block), name.toString());
        } catch (Exception e) {
            return new File(new File(sRoot, block), String.valueOf(key.hashCode()));
        }
    }

    private static byte[] read(String block, String key) {
        if (sRoot == null) {
            return null;
        }
        File file = file(block, key);
        // A missing entry, or a folder in its place, reads as null.
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int read;
            while ((read = in.read(buf)) != -1) {
                out.write(buf, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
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

    private static boolean write(File file, byte[] data) {
        File dir = file.getParentFile();
        // Creates the block folder on the first write; FileOutputStream truncates, so the file is
        // replaced whole.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
