/*
 * Keeps the in-memory data of one page's containers and mirrors parts of it to files. The set of
 * containers is fixed when the source is built; reads for any other id return null, and updates to
 * it are ignored. updateBaseData and updateDeltaData write their file on the calling thread as
 * soon as they change memory. expire clears only memory and leaves the files. loadCache reads the
 * files back into the existing container objects.
 */
package com.taobao.gateway.env.datasource;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gateway.executor.response.AwesomeGetContainerData;
import com.taobao.gateway.executor.response.AwesomeGetContainerInnerData;
import com.taobao.gateway.track.LogTrack;
import com.taobao.tao.Globals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data of one gateway page: each container's base, delta and merged list, and the page's
 * paging and tracking parameters. A container's base and its kept delta are also written to the
 * app's files (gateway/&lt;page&gt;/&lt;container&gt;.base.json, .delta.json), from which
 * loadCache reads them back.
 */
public class PageDataSource {
    private final String page;
    /**
     * A private copy; getContainerIds hands out another copy, so callers cannot change which
     * containers exist.
     */
    private final List<String> containerIds;
    /**
     * Each known id holds an object from the start, so lookups return null only for unknown ids.
     */
    private final Map<String, AwesomeGetContainerData> containers = new ConcurrentHashMap<>();
    private JSONObject currentPageParams;
    private JSONObject currentUTParams;
    private JSONObject hotSearchSection;

    public PageDataSource(String page, List<String> containerIds) {
        this.page = page;
        // A null list gives a page with no containers. Duplicate ids stay in the list but share
        // one map entry.
        this.containerIds = containerIds == null ? new ArrayList<String>() : new ArrayList<>(containerIds);
        for (String containerId : this.containerIds) {
            containers.put(containerId, new AwesomeGetContainerData());
        }
    }

    public List<String> getContainerIds() {
        return new ArrayList<>(containerIds);
    }

    public AwesomeGetContainerData getContainerData(String containerId) {
        // ConcurrentHashMap rejects null keys, so a null id is answered here instead.
        return containerId == null ? null : containers.get(containerId);
    }

    public AwesomeGetContainerInnerData getDeltaData(String containerId) {
        AwesomeGetContainerData data = getContainerData(containerId);
        return data == null ? null : data.delta;
    }

    public List<JSONObject> getTotalData(String containerId) {
        AwesomeGetContainerData data = getContainerData(containerId);
        return data == null ? null : data.getTotalData();
    }

    public void updateBaseData(String containerId, AwesomeGetContainerInnerData base) {
        AwesomeGetContainerData data = getContainerData(containerId);
        if (data != null) {
            data.base = base;
            // A null base deletes the base file, so the next loadCache fails for that container.
            write(cacheFile(containerId, "base"), base);
        }
    }

    /** Keeps the delta; what a later start may show of it (cacheFileDelta) goes to the cache file. */
    public void updateDeltaData(String containerId, AwesomeGetContainerInnerData delta, AwesomeGetContainerInnerData cacheFileDelta) {
        AwesomeGetContainerData data = getContainerData(containerId);
        if (data != null) {
            data.delta = delta;
            // The file gets cacheFileDelta, which may differ from the delta kept in memory; a null
            // deletes the delta file.
            write(cacheFile(containerId, "delta"), cacheFileDelta);
        }
    }

    public void updateTotalList(String containerId, List<JSONObject> totalList) {
        AwesomeGetContainerData data = getContainerData(containerId);
        if (data != null) {
            // Kept in memory only; the merged list is never written to a file.
            data.totalSectionList = totalList;
        }
    }

    /** Drops what the container holds in memory, so that its next answer stands alone. */
    public void expire(String containerId) {
        // Unknown ids are ignored, so the map never gains a container. The files stay, so
        // loadCache can still restore the container.
        if (containers.containsKey(containerId)) {
            containers.put(containerId, new AwesomeGetContainerData());
        }
    }

    public JSONObject getCurrentPageParams() {
        return currentPageParams;
    }

    public void setCurrentPageParams(JSONObject currentPageParams) {
        this.currentPageParams = currentPageParams;
    }

    public JSONObject getCurrentUTParams() {
        return currentUTParams;
    }

    /** The page's hot search words of the last answer that gave them, or null. */
    public JSONObject getHotSearchSection() {
        return hotSearchSection;
    }

    public void setHotSearchSection(JSONObject hotSearchSection) {
        this.hotSearchSection = hotSearchSection;
    }

    public void setCurrentUTParams(JSONObject currentUTParams) {
        this.currentUTParams = currentUTParams;
    }

    /**
     * Reads the containers' cache files into their data: a container whose base file is there
     * succeeds (with its kept delta when withDelta), the others fail.
     */
    public void loadCache(List<String> requestContainerIds, boolean withDelta, LoadCacheCallback callback) {
        List<String> succeeded = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        if (requestContainerIds != null) {
            for (String containerId : requestContainerIds) {
                AwesomeGetContainerData data = getContainerData(containerId);
                AwesomeGetContainerInnerData base = read(cacheFile(containerId, "base"));
                // Example: with ids [a, b] where only a has a base file, succeeded is [a] and
                // failed is [b]. A failed container's data is left as it was.
                if (data == null || base == null) {
                    failed.add(containerId);
                    continue;
                }
                data.base = base;
                // Without withDelta the in-memory delta is kept. With it, the delta is replaced,
                // and becomes null when there is no delta file.
                if (withDelta) {
                    data.delta = read(cacheFile(containerId, "delta"));
                }
                succeeded.add(containerId);
            }
        }
        // Called on the calling thread; a null id list reports two empty lists.
        if (callback != null) {
            callback.onLoadFinished(succeeded, failed);
        }
    }

    private File cacheFile(String containerId, String part) {
        Context context = Globals.getApplication();
        // Without an application context there is no file: write does nothing and read returns
        // null.
        if (context == null) {
            return null;
        }
        // Example: filesDir/gateway/home_main/homepage_main.base.json.
        return new File(new File(new File(context.getFilesDir(), "gateway"), page), containerId + "." + part + ".json");
    }

    private static void write(File file, AwesomeGetContainerInnerData data) {
        if (file == null) {
            return;
        }
        // Deleting the file keeps loadCache from reading an older part back.
        if (data == null) {
            file.delete();
            return;
        }
        // The result of mkdirs is not checked; a missing directory shows up as an IOException on
        // open.
        file.getParentFile().mkdirs();
        // FileOutputStream truncates the file, so each write replaces it whole.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(JSON.toJSONString(data).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogTrack.loge("gateway.PageDataSource", "write " + file, e);
        }
    }

    private static AwesomeGetContainerInnerData read(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return JSON.parseObject(text, AwesomeGetContainerInnerData.class);
        } catch (Exception e) {
            LogTrack.loge("gateway.PageDataSource", "read " + file, e);
            return null;
        }
    }
}
