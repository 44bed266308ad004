/*
 * Swaps the singleton FileHistoryDaoProxy's backing store for an in-memory map, writes a history
 * for one file key and reads it back. The uploaded size and the last uploaded segment index must
 * come back unchanged. The previous store is read by reflection before the swap and put back in a
 * finally block, so the shared singleton is left as it was even when an assertion fails.
 */
package com.alibaba.sharkupload.core.history;

import static org.junit.Assert.assertEquals;

import com.alibaba.sharkupload.core.history.bean.FileHistory;
import com.alibaba.sharkupload.core.history.bean.FileHistoryEntity;
import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.history.dao.FileHistoryDaoProxy;
import com.alibaba.sharkupload.core.history.dao.IFileHistoryDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/** A stored upload history gives back the index of the last uploaded segment, so a resumed upload goes on after it. */
@RunWith(RobolectricTestRunner.class)
public class FileHistoryDaoProxyTest {

    /**
     * An in-memory store. HashMap matches keys by FileKey's equals and hashCode, and the test
     * queries with the same key object it stored under.
     */
    static class Store implements IFileHistoryDao {
        final Map<FileKey, FileHistoryEntity> rows = new HashMap<FileKey, FileHistoryEntity>();
        @Override public FileHistoryEntity queryFileHistory(FileKey fileKey) { return rows.get(fileKey); }
        @Override public void replaceFileHistory(FileKey fileKey, FileHistoryEntity entity) { rows.put(fileKey, entity); }
        @Override public void deleteFileHistory(FileKey fileKey) { rows.remove(fileKey); }
        @Override public boolean isSaveFileHistory() { return true; }
    }

    @Test
    public void storedHistoryKeepsTheLastUploadedSegment() {
        FileHistoryDaoProxy proxy = FileHistoryDaoProxy.getInstance();
        // The current store is read from the field named proxy so it can be restored afterwards.
        IFileHistoryDao before = ReflectionHelpers.getField(proxy, "proxy");
        proxy.setProxy(new Store());
        try {
            FileKey key = new FileKey("http://upload.example/file", "/sdcard/video.mp4", "0123456789abcdef0123456789abcdef");
            FileHistory history = FileHistory.generateFileHistory(key);
            // 5 * 1024 = 5120 bytes uploaded, with 4 as the last uploaded segment index.
            history.uploadedSize = 5 * 1024;
            history.lastUploadIndex = 4;
            proxy.replaceFileHistory(key, history);

            // The history goes through the proxy into the map and comes back through the proxy.
            FileHistory stored = proxy.queryFileHistory(key);
            assertEquals(5 * 1024, stored.uploadedSize);
            assertEquals(4, stored.lastUploadIndex);
        } finally {
            proxy.setProxy(before);
        }
    }
}
