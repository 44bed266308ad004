package com.taobao.orange.cache;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.model.IndexDO;
import com.taobao.orange.model.NameSpaceDO;
import com.taobao.orange.util.OLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The index in memory and its copy on disk.
 */
public class IndexCache {

    private static final String INDEX_FILE_NAME = "orange.index";

    private volatile IndexDO mIndex = new IndexDO();

    public static String getIndexFileName() {
        return INDEX_FILE_NAME;
    }

    public static void clearIndexCache() {
        File file = OrangeFiles.file(INDEX_FILE_NAME);
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public void loadLocalIndex() {
        String text = OrangeFiles.read(OrangeFiles.file(INDEX_FILE_NAME));
        if (text == null) {
            return;
        }
        try {
            IndexDO index = JSON.parseObject(text, IndexDO.class);
            if (index != null && index.isValid()) {
                mIndex = index;
            }
        } catch (Exception e) {
            OLog.e("IndexCache", "loadLocalIndex", e);
        }
    }

    public void cacheIndex(IndexDO index) {
        mIndex = index;
        OrangeFiles.write(OrangeFiles.file(INDEX_FILE_NAME), JSON.toJSONString(index));
    }

    public IndexDO getIndex() {
        return mIndex;
    }

    public String getAppIndexVersion() {
        return mIndex.appIndexVersion;
    }

    public String getVersionIndexVersion() {
        return mIndex.versionIndexVersion;
    }

    public String getCdnUrl() {
        String cdn = mIndex.cdn;
        if (cdn == null || cdn.startsWith("http://") || cdn.startsWith("https://")) {
            return cdn;
        }
        return "http://" + cdn;
    }

    public NameSpaceDO getNameSpace(String name) {
        List<NameSpaceDO> namespaces = mIndex.namespaces;
        if (namespaces != null && name != null) {
            for (NameSpaceDO ns : namespaces) {
                if (ns != null && name.equals(ns.name)) {
                    return ns;
                }
            }
        }
        return null;
    }

    public List<NameSpaceDO> getHighLevelNameSpaces() {
        List<NameSpaceDO> result = new ArrayList<>();
        List<NameSpaceDO> namespaces = mIndex.namespaces;
        if (namespaces != null) {
            for (NameSpaceDO ns : namespaces) {
                if (ns != null && NameSpaceDO.LEVEL_HIGH.equalsIgnoreCase(ns.loadLevel)) {
                    result.add(ns);
                }
            }
        }
        return result;
    }
}
