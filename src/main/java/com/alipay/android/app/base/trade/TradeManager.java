/*
 * Process-wide singleton registry of open trades keyed by bizId, plus two kinds of callback keyed
 * by process id. The register and remove methods read Binder.getCallingPid(), so they only map to
 * the caller when run on the binder thread that is serving that caller's IPC call. The lookups
 * take the pid explicitly, which is how Trade reaches its callbacks. The trade and remote-callback
 * methods are synchronized on the instance, while size, the IAlipayCallback methods, clearAll and
 * clearTrade are not. clearAll and clearTrade only wake waiters through Trade.exit and leave every
 * entry in the map.
 */
package com.alipay.android.app.base.trade;

import android.os.Binder;
import android.util.SparseArray;

import com.alipay.android.app.IAlipayCallback;
import com.alipay.android.app.IRemoteCallback;
import com.alipay.android.app.assist.MspAssistUtil;

public class TradeManager {

    private SparseArray<Trade> mTradeMap;

    private SparseArray<IRemoteCallback> mRemoteServiceCallbacks;

    //外部传进来的回调接口
    private SparseArray<IAlipayCallback> mAlipayCallbacks;

    private static TradeManager mInstance;

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static final synchronized TradeManager getInstance() {
        if (mInstance == null)
            mInstance = new TradeManager();
        return mInstance;
    }

    private TradeManager() {
        // Runs once, when the singleton is first built.
        MspAssistUtil.registerCutPoint();
        mTradeMap = new SparseArray<Trade>();
        mRemoteServiceCallbacks = new SparseArray<IRemoteCallback>();
        mAlipayCallbacks = new SparseArray<IAlipayCallback>();
    }

    public int size() {
        return mTradeMap.size();
    }

    // start of callback interface、 allowed mutiple callback exist at the same time
    /**==============================beg callback interface======================================*/
    /**MSP remote service call back*/
    public synchronized void registerRemoteCallback(IRemoteCallback Icallback) {
        // Keyed by the binder caller's pid; a second registration from the same process replaces
        // the earlier callback.
        mRemoteServiceCallbacks.put(Binder.getCallingPid(), Icallback);
    }

    /**
     * 擦屁股
     */
    public synchronized void removeRemoteCallback() {
        mRemoteServiceCallbacks.remove(Binder.getCallingPid());
    }

    public synchronized IRemoteCallback getRemoteCallbackByCallingPid(int callingPid) {
        return mRemoteServiceCallbacks.get(callingPid);
    }

    /**
     * Linear scan over the values; since SparseArray keeps keys sorted, it returns the matching
     * trade with the lowest bizId, or null if none matches.
     */
    public synchronized Trade getTradeByPid(int pid) {
        Trade lTrade = null;
        int size = mTradeMap.size();
        for (int i = 0; i < size; ++i) {
            lTrade = mTradeMap.valueAt(i);
            if (lTrade != null) {
                if (lTrade.getCallingPid() == pid)
                    return lTrade;
            }
        }
        lTrade = null;
        return lTrade;
    }

    /**
     * 开启交易 
     */
    public synchronized void putTrade(Trade trade) {
        // A trade whose bizId is already present replaces the old one without calling exit on it.
        mTradeMap.put(trade.getBizId(), trade);
    }

    /**
     * 关闭交易 
     */
    public synchronized void removeTrade(int bizId) {
        mTradeMap.remove(bizId);
    }

    /**
     * get Trade instance through bizId
     * @param bizId
     * @return
     */
    public synchronized Trade getTradeByBizId(int bizId) {
        return mTradeMap.get(bizId);
    }

    /**
     * 当前交易是否存在
     * @param bizId
     * @return
     */
    public synchronized boolean isPaying(int bizId) {
        // True from putTrade until removeTrade for that bizId.
        return mTradeMap.get(bizId) != null;
    }

    private int getCallingPid() {
        return Binder.getCallingPid();
    }

    /**
     * IAlipayCallback is different from IRemoteCallback。one is used for remote service aidl call back。the other is the client
     * interface's call back
     * @param Icallback
     */
    public void registerCallback(IAlipayCallback Icallback) {
        // Not synchronized, unlike the remote-callback registration; it uses the same
        // binder-caller pid as the key.
        mAlipayCallbacks.put(getCallingPid(), Icallback);
    }

    public void unregisterAlipayCallback() {
        mAlipayCallbacks.remove(getCallingPid());

    }

    public IAlipayCallback getAlipayCallbackByCallingPid(int callingPid) {
        return mAlipayCallbacks.get(callingPid);
    }

    /**==============================end callback interface======================================*/

    /**
     * 擦屁股结束所有可能的存在的交易
     */
    public void clearAll() {
        // Wakes the waiters of every trade but removes none, so size() is unchanged afterwards.
        Trade lTrade = null;
        int size = mTradeMap.size();
        for (int i = 0; i < size; ++i) {
            lTrade = mTradeMap.valueAt(i);
            if (lTrade != null) {
                lTrade.exit();
            }
            lTrade = null;
        }
    }

    /**
     * Accepts null and then does nothing; the trade stays in the map.
     */
    public void clearTrade(Trade curTrade) {
        if (curTrade != null) {
            curTrade.exit();
        }
    }
}
