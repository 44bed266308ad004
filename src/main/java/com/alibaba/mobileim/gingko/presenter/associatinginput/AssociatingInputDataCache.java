/*
 * Keeps an in-memory map from seller nick to AssociatingInputDBModel, backed by a content provider
 * table scoped to an account's lid, and decides whether a fresh request is due for a given seller.
 * initCache must be called first: it stores the account and fills the map from the database on a
 * pool thread, and until then addItem stays memory-only and needRequest returns false. Because the
 * map is shared with that background load, every access to it locks on the map itself.
 */
package com.alibaba.mobileim.gingko.presenter.associatinginput;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.mobileim.lib.model.associatinginput.AssociatingInputDBModel;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.AssociatingInputContract;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SysUtil;

import java.util.HashMap;
import java.util.Map;

public class AssociatingInputDataCache {

    /**
     * 1000 * 60 * 60 * 24 is 86,400,000, which is one day when read as milliseconds.
     */
    public static final int MIN_REQUEST_INTERVAL = 1000 * 60 * 60 * 24;

    private final Map<String, AssociatingInputDBModel> inputDaoCache = new HashMap<String, AssociatingInputDBModel>();
    private Account account;
    private boolean hasInited;

    /**
     * The holder class creates the single instance when getInstance first touches it.
     */
    public static class AssociatingInputDataCacheHolder{
        public static AssociatingInputDataCache INSTANCE = new AssociatingInputDataCache();
    }

    private AssociatingInputDataCache() {

    }

    public static AssociatingInputDataCache getInstance() {
        return AssociatingInputDataCacheHolder.INSTANCE;
    }

    void initCache(final Account account) {
        this.account = account;
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    // Reads at most the 30 rows with the most recent lastRequestTime, newest
                    // first.
                    cursor = DataBaseUtils.doContentResolverQueryWrapper(SysUtil.sApp, AssociatingInputContract.CONTENT_URI,
                            account.getLid(), null,
                            null, null, "lastRequestTime desc limit 30");
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            AssociatingInputDBModel inputDao = new AssociatingInputDBModel(cursor);
                            synchronized (inputDaoCache) {
                                // A repeated seller nick overwrites the earlier entry, so the row
                                // read later wins.
                                inputDaoCache.put(inputDao.getSellerNick(), inputDao);
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    // loading the cache is best effort; failures are ignored
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }
        });
    }

    public void addItem(String sellerNick, AssociatingInputDBModel inputDao) {
        if (TextUtils.isEmpty(sellerNick)) {
            return;
        }
        synchronized (inputDaoCache) {
            inputDaoCache.put(sellerNick, inputDao);
        }
        if (account != null) {
            // Persisted with replace semantics under the account's lid, and only once initCache
            // has supplied an account.
            DataBaseUtils.replaceValue(SysUtil.sApp, AssociatingInputContract.CONTENT_URI,
                    account.getLid(), inputDao.getContentValues());
        }
    }

    public AssociatingInputDBModel getItem(String sellerNick) {
        AssociatingInputDBModel inputDao = null;
        if (TextUtils.isEmpty(sellerNick)) {
            return inputDao;
        }
        synchronized (inputDaoCache) {
            inputDao = inputDaoCache.get(sellerNick);
        }
        return inputDao;
    }

    public boolean needRequest(String sellerNick) {
        if (account == null)
            return false;
        AssociatingInputDBModel inputDao = getItem(sellerNick);
        boolean needRequest = false;
        // A missing or enabled entry always asks for a request, while a disabled one waits out its
        // own interval: server time 10,000, last request 4,000 and interval 5,000 give 6,000 >
        // 5,000, so a request is due.
        if (inputDao == null || inputDao.isEnable()) {
            needRequest = true;
        } else if (!inputDao.isEnable()) {
            if (account.getServerTime() - inputDao.getLastRequestTime() > inputDao.getRequestInterval())
                needRequest = true;
        }
        return needRequest;
    }
}
