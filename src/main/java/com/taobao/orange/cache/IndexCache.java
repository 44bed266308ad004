/*
 * Holds the one current index in a volatile field that the getters read and that is replaced whole
 * in two ways: by cacheIndex, which takes the server's index and also writes it to "orange_index"
 * in the app's files folder, or by loadLocalIndex, which reads that file at start. Each getter
 * reads the field on every call, so two calls in a row can see different indexes if a replacement
 * happens between them.
 */
package com.taobao.orange.cache;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.GlobalOrange;
import com.taobao.orange.model.IndexDO;
import com.taobao.orange.model.NameSpaceDO;
import com.taobao.orange.util.OLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The config index, in memory and as the file "orange_index" under the app's files folder. */
public class IndexCache {

    private static final String INDEX_FILE = "orange_index";
    private static final String LEVEL_HIGH = "HIGH";

    private volatile IndexDO index = new IndexDO();

    public static String getIndexFileName() {
        return INDEX_FILE;
    }

    public static void clearIndexCache() {
        File file = file();
        if (file != null) {
            file.delete();
        }
    }

    /**
     * Null before GlobalOrange has a context, which makes the clear, write and load steps do
     * nothing.
     */
    private static File file() {
        return GlobalOrange.getContext() != null ? new File(GlobalOrange.getContext().getFilesDir(), INDEX_FILE) : null;
    }

    public IndexDO getIndex() {
        return index;
    }

    /** "0" until an index is known, so the server sends a full one. */
    public String getAppIndexVersion() {
        return index.appIndexVersion != null ? index.appIndexVersion : "0";
    }

    public String getVersionIndexVersion() {
        // Uses the same "0" default as the app index version.
        return index.versionIndexVersion != null ? index.versionIndexVersion : "0";
    }

    public String getCdnUrl() {
        return index.cdn;
    }

    /**
     * Linear search by exact name where the first match wins; returns null for a null name or a
     * missing list.
     */
    public NameSpaceDO getNameSpace(String name) {
        if (index.mergedNamespaces != null && name != null) {
            for (NameSpaceDO ns : index.mergedNamespaces) {
                if (name.equals(ns.name)) {
                    return ns;
                }
            }
        }
        return null;
    }

    /** The namespaces that load at start. */
    public List<NameSpaceDO> getHighLevelNameSpaces() {
        List<NameSpaceDO> list = new ArrayList<NameSpaceDO>();
        if (index.mergedNamespaces != null) {
            for (NameSpaceDO ns : index.mergedNamespaces) {
                // Case-insensitive, so "high" or "High" also count.
                if (LEVEL_HIGH.equalsIgnoreCase(ns.loadLevel)) {
                    list.add(ns);
                }
            }
        }
        return list;
    }

    public void cacheIndex(IndexDO indexDO) {
        if (indexDO == null) {
            return;
        }
        // Memory is replaced before the write, so a failed write still leaves the new index in use
        // until the next start.
        index = indexDO;
        File file = file();
        if (file == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(JSON.toJSONString(indexDO).getBytes("UTF-8"));
        } catch (Exception e) {
            OLog.e("IndexCache", "cacheIndex", e);
        } finally {
            ConfigCache.close(out);
        }
    }

    public void loadLocalIndex() {
        File file = file();
        if (file == null || !file.isFile()) {
            return;
        }
        try {
            IndexDO local = JSON.parseObject(ConfigCache.read(file), IndexDO.class);
            // An index without a cdn or a namespace list is ignored, and the current one stays.
            if (local != null && local.isValid()) {
                index = local;
            }
        } catch (Exception e) {
            OLog.e("IndexCache", "loadLocalIndex", e);
        }
    }
}
