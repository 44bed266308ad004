/*
 * Keeps one shared, in-memory list of searched keywords and mirrors it to a per-account JSON array
 * file named after the account's lid. init must run first: it chooses the file and loads it, and
 * saveToFile writes only after that. add, remove and clear change memory only, until saveToFile is
 * called. Every public instance method is synchronized on the single instance.
 */
package com.alibaba.mobileim.search;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.wxlib.util.SysUtil;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The keywords the user searched, newest first and each once, kept per account in a file of the
 * app's files folder.
 */
public class FTSSearchRecordMgr {

    private static final String TAG = "FTSSearchRecordMgr";
    private static final FTSSearchRecordMgr instance = new FTSSearchRecordMgr();

    /**
     * Index 0 is the newest keyword.
     */
    private final List<RecordItem> recordItemList = new ArrayList<RecordItem>();
    /**
     * Null when there is no account or no application context, which makes saveToFile do nothing.
     */
    private File recordFile;

    public static class RecordItem {
        public String data;

        public RecordItem(String data) {
            this.data = data;
        }
    }

    public static FTSSearchRecordMgr getInstance() {
        return instance;
    }

    /** Loads the records of the given account, replacing those held. */
    public synchronized void init(Account account) {
        // Cleared first, so a missing or unreadable file leaves an empty list rather than the
        // previous account's records.
        recordItemList.clear();
        Context context = SysUtil.getApplication();
        if (account == null || context == null) {
            recordFile = null;
            return;
        }
        recordFile = new File(context.getFilesDir(), "fts_search_record_" + account.getLid());
        // When there is no file, the list stays empty but recordFile is still set, so a later save
        // creates the file.
        if (!recordFile.exists()) {
            return;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(recordFile);
            // The whole file goes into one buffer sized by its length. The loop repeats because a
            // single read may return fewer bytes, stops early at end of stream, and only the bytes
            // actually read are decoded.
            byte[] bytes = new byte[(int) recordFile.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JSONArray array = new JSONArray(new String(bytes, 0, read, "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                recordItemList.add(new RecordItem(array.getString(i)));
            }
        } catch (Exception e) {
            // Any read or JSON error is only logged, and the items parsed before the failure are
            // kept.
            WxLog.w(TAG, "read search records failed: " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Puts the keyword first; an earlier record of the same keyword is dropped. */
    public synchronized void addRecordItem(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Removing first moves a repeated keyword to the front; for example, [b, a] after adding
        // "a" becomes [a, b].
        removeItem(keyword);
        recordItemList.add(0, new RecordItem(keyword));
    }

    public synchronized void removeItem(String keyword) {
        // The loop runs backwards so that removing index i does not shift entries still to be
        // checked, and every equal entry is removed.
        for (int i = recordItemList.size() - 1; i >= 0; i--) {
            if (recordItemList.get(i).data.equals(keyword)) {
                recordItemList.remove(i);
            }
        }
    }

    public synchronized void clearAllItem() {
        recordItemList.clear();
    }

    /** A copy, so that an adapter's list does not change under it. */
    public synchronized List<RecordItem> getRecordItemList() {
        return new ArrayList<RecordItem>(recordItemList);
    }

    public synchronized void saveToFile() {
        if (recordFile == null) {
            return;
        }
        // The file is overwritten with the whole list as a UTF-8 JSON string array; a write
        // failure is logged and the in-memory list is unchanged.
        JSONArray array = new JSONArray();
        for (RecordItem item : recordItemList) {
            array.put(item.data);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(recordFile);
            out.write(array.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            WxLog.w(TAG, "save search records failed: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
