/*
 * An ArrayList that keeps a second copy, refreshed on the main thread, for adapters to read. Each
 * overridden mutator changes the primary list under mCacheLock and then calls sync. sync schedules
 * at most one pending copy at a time. The posted task replaces the secondary list's contents with
 * the primary's and then calls notifyDataSetChanged on each NotifiableAdapter registered in the
 * WXWeakHashSet. The first sync copies with no delay; later ones wait longer the more mutations
 * arrived since the previous copy was scheduled.
 */
package com.alibaba.mobileim.utility;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.WXWeakHashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DoubleCacheList<E> extends ArrayList<E>{


    private static final String TAG = "DoubleCacheList";

    /**
     * Bound to the main looper, so the copy and the adapter notifications run on the UI thread.
     */
    private Handler mUIHandler;
    /**
     * Returned to readers by getSecondaryCacheList; within this class its contents change only in
     * the posted copy task, under mCacheLock.
     */
    private List<E> mSecondaryCacheList;
    /**
     * True from scheduling until the posted copy runs; sync calls in between only increase
     * mSyncCount, and the pending copy picks up their changes because it reads the list when it
     * runs.
     */
    private boolean mIsSyncing;

    private WXWeakHashSet mNotifiableAdapterSet;

    /**
     * Guards the adapter set only; the copy task releases mCacheLock before it takes this lock to
     * notify.
     */
    private final Object mNotifyLock = new Object();

    private final Object mCacheLock = new Object();
    private boolean mIsFirstSync = true;
    private long mDelayTime = 500L;
    /**
     * Counts sync calls since the last copy was scheduled, including the call that scheduled it;
     * it sets the next delay.
     */
    private int mSyncCount = 0;

    public DoubleCacheList() {
        super();
        mUIHandler = new Handler(Looper.getMainLooper());
        mSecondaryCacheList = new ArrayList<E>();
        mIsSyncing = false;
        mNotifiableAdapterSet = new WXWeakHashSet();
    }

    @Override
    public boolean add(E e) {
        synchronized (mCacheLock) {
            boolean result = super.add(e);
            sync();
            return result;
        }

    }

    @Override
    public void add(int index, E e) {
        synchronized (mCacheLock) {
            super.add(index, e);
            sync();
        }

    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        synchronized (mCacheLock) {
            boolean result = super.addAll(c);
            sync();
            return result;
        }

    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        synchronized (mCacheLock) {
            boolean result = super.addAll(index, c);
            sync();
            return result;

        }
    }

    @Override
    public void clear() {
        synchronized (mCacheLock){
            super.clear();
            sync();
        }
    }

    @Override
    public E remove(int index) {
        synchronized (mCacheLock){
            E result = super.remove(index);
            sync();
            return result;
        }
    }

    @Override
    public boolean remove(Object o) {
        synchronized (mCacheLock){
            boolean result = super.remove(o);
            sync();
            return result;
        }
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        synchronized (mCacheLock){
            super.removeRange(fromIndex, toIndex);
            sync();
        }
    }

    /**
     * Returns the same monitor as getCacheLock, the one that guards every overridden mutation and
     * the copy; code that reads the primary list from other threads can synchronize on it.
     */
    public Object getLock(){
        return mCacheLock;
    }

    /**
     * 同步原始缓存cacheList到二级缓存
     */
    public void sync() {
        // Delay is 80 * mSyncCount + 100 ms below five calls, otherwise 500 ms, and 0 for the
        // first sync ever. Example: if two more mutations arrive while a copy is pending,
        // mSyncCount reaches 3, so the next sync waits 80*3+100 = 340 ms.
        synchronized (mCacheLock) {
            if (!mIsSyncing){
                mIsSyncing = true;

                if(mSyncCount >= 5){
                    mDelayTime = 500L;
                }else {
                    mDelayTime = 80 * mSyncCount + 100;
                }
                if(mIsFirstSync){
                    mIsFirstSync = false;
                    mDelayTime = 0L;
                }
                mSyncCount = 0;
                mUIHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        synchronized (mCacheLock){
                            mSecondaryCacheList.clear();
                            mSecondaryCacheList.addAll(DoubleCacheList.this);
                            mIsSyncing = false;
                        }
                        notifyDataSetChanged();
                    }

                }, mDelayTime);

            }
            mSyncCount++;
        }
    }

    public void addNotifiableAdapter(NotifiableAdapter adapter){
        synchronized (mNotifyLock){
            mNotifiableAdapterSet.add(adapter);
        }

    }

    /**
     * 通知Adapter数据变化的时机没有手动掌握，而是由DoubleCacheList==sync()触发
     */
    public void notifyDataSetChanged(){
        synchronized (mNotifyLock) {
            // The raw set is cast to Iterable<NotifiableAdapter>; null entries are skipped.
            for (NotifiableAdapter notifiableAdapter : (Iterable<NotifiableAdapter>) mNotifiableAdapterSet) {
                if(notifiableAdapter != null)
                    notifiableAdapter.notifyDataSetChanged();
            }
        }

    }

    public List<E> getSecondaryCacheList() {
        return mSecondaryCacheList;
    }

    public Object getCacheLock() {
        return mCacheLock;
    }

    /**
     * Wraps the ArrayList iterator so that Iterator.remove also schedules a sync. Exceptions from
     * remove, such as calling it before next, are logged and not thrown.
     */
    @Override
    public Iterator<E> iterator() {

        final Iterator<E> iterator =  super.iterator();

        return new Iterator<E>() {

            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public E next() {
                return iterator.next();
            }

            @Override
            public void remove() {
                try {
                    iterator.remove();
                    sync();
                }catch (Exception e){
                    WxLog.e(TAG, e.toString());
                }
            }
        };
    }

}
