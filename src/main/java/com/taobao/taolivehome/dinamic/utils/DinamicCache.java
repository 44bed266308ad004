/*
 * Pools views per card type for reuse. setView stores a view in that type's circular queue, which
 * is created on the first write with the capacity given to the constructor. getView takes the
 * oldest stored view back out, or returns null. A second map counts accepted writes per type, and
 * destroy empties both maps.
 */
package com.taobao.taolivehome.dinamic.utils;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import java.util.HashMap;

/**
 * 万能卡片工具类 -- 缓存策略
 *
 */
public class DinamicCache {
    private HashMap<String, Queue> mCache;//cache结构
    private HashMap<String, Integer> mCacheSize;//每种卡片类型对应的缓存池大小
    private int mMaxCacheSize;//缓存池最大容量

    /**
     * 循环队列，max capacity = maxSize - 1.
     */
    private class Queue{
        private SparseArray<View> data;
        /**
         * front is the next slot to read and rear the next slot to write. The queue is empty when
         * they are equal, and one slot always stays unused so that full can be told apart from
         * empty.
         */
        private int front = 0, rear = 0;
        private int maxSize;

        Queue(int maxSize){
            data = new SparseArray<View>(maxSize);
            this.maxSize = maxSize;
        }

        boolean isFull(){
            // With maxSize 3, after two writes rear is 2, and (2 + 1) % 3 is 0, which equals
            // front, so the queue holds at most maxSize - 1 = 2 views.
            return front == (rear + 1) % maxSize;
        }

        boolean isEmpty(){
            return front == rear;
        }

        boolean enqueue(View view){
            if (isFull()) {
                return false;
            }
            data.append(rear, view);
            rear = (rear + 1) % maxSize;
            return true;
        }

        View dequeue() {
            if (isEmpty()) {
                return null;
            }
            int index = front;
            View view = data.get(index);
            // Removing the entry drops the queue's reference, so the slot stays empty until rear
            // wraps round to it.
            data.remove(index);
            front = (front + 1) % maxSize;
            return view;
        }
    }

    public DinamicCache(int cacheSize) {
        mCache = new HashMap<>();
        mCacheSize = new HashMap<>();
        mMaxCacheSize = cacheSize;
    }

    public void destroy() {
        mCache.clear();
        mCacheSize.clear();
    }

    /**
     * 写缓存
     */
    public void setView(String cardType, View view) {
        if (TextUtils.isEmpty(cardType) || view == null) {
            return;
        }
        Queue tmp = mCache.get(cardType);
        if (tmp == null) {
            tmp = new Queue(this.mMaxCacheSize);
            mCacheSize.put(cardType, 0);
            mCache.put(cardType, tmp);
        }
        // A full queue rejects the view and the count stays unchanged; the count is only raised
        // here and getView never lowers it.
        if(tmp.enqueue(view)) {
            int newSize = mCacheSize.get(cardType) + 1;//成功写入缓存池，新缓存池容量增1
            mCacheSize.put(cardType, newSize);
        }
    }

    /**
     * 读缓存
     */
    public View getView(String cardType) {
        if (TextUtils.isEmpty(cardType)) {
            return null;
        }
        Queue tmp = mCache.get(cardType);
        return tmp == null ? null : tmp.dequeue();
    }
}
