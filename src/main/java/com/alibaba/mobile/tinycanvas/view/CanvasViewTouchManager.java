/*
 * Routes touches on embedded wrap views through the root view that contains them. A single shared
 * instance keeps one RootViewTouchListener per root view in listenerMap. bindTouchEvent installs
 * that listener on the root the first time a wrap view under it binds. It also records each wrap
 * view's listener together with the wrap's child index inside that root. On a touch, the root's
 * listener calls the registered listeners from the highest child index down and then lets the root
 * handle the event itself; unbindTouchEvent removes a wrap's entry and drops the root once none
 * remain.
 */
package com.alibaba.mobile.tinycanvas.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tb.CanvasViewUtils;
import tb.TinyLogger;

/**
 * 处理手势跟view的绑定
 * 现象：wrap view里面只有一个view，然后这个view里面的手势不会回调（RecycleView/Listview等）
 * 手势会发给wrap view，而不是发给wrap view里面那个View。
 * 核心逻辑：
 * 给一个rootView设置一个统一的 ontouchListener,findRootView(获取View的根View)
 * 在rootView的onTouch里面按顺序回调各个wrap view的监听器
 */
public class CanvasViewTouchManager {
    private static CanvasViewTouchManager instance;

    private CanvasViewTouchManager() {

    }

    /**
     * Synchronized so that concurrent first calls create only one instance; listenerMap itself is
     * a plain HashMap with no locking.
     */
    public static synchronized CanvasViewTouchManager getInstance() {
        if (instance == null) {
            instance = new CanvasViewTouchManager();
        }
        return instance;
    }

    /**
     * One listener per root view; an entry stays until unbindTouchEvent removes the last wrap view
     * registered under that root.
     */
    private Map<View, RootViewTouchListener> listenerMap = new HashMap<>();//保存rootview，用作唯一标识

    /**
     * 把wrap view的手势回调绑定到它的根View上
     *
     * @return 返回false表示没有bind成功
     */
    public boolean bindTouchEvent(View wrapView, View.OnTouchListener onTouchListener, boolean isSelfDraw) {
        // Any exception, including a ClassCastException when the root view is not a ViewGroup, is
        // only logged and the method still returns true; only a missing root view gives false.
        try {
            View rootView = null;//找到跟布局
            // With isSelfDraw true no root view is looked up, so the null check below makes the
            // call log and return false.
            if (!isSelfDraw) {//如果不是自实现的
                rootView = CanvasViewUtils.findRootView(wrapView);//找到跟布局view
            }
            if (rootView == null) {
                TinyLogger.log("Canvas:Tiny", "bindTouchEvent fail:find rootView null");
                return false;
            }
            int indexOfWrapView = -1;
            if (!isSelfDraw) {//不是自绘的话
                // Gives -1 when the wrap is not a direct child of the root; such entries sort
                // before every found index and are therefore called last.
                indexOfWrapView = findIndexOfWrapViewInRootView(wrapView, (ViewGroup) rootView);
            }

            RootViewTouchListener rootViewTouchListener;
            if (listenerMap.containsKey(rootView)) {//如果rootView已经设置onTouchListener
                rootViewTouchListener = listenerMap.get(rootView);
            } else {
                rootViewTouchListener = new RootViewTouchListener(rootView);
                listenerMap.put(rootView, rootViewTouchListener);
                // Installing the shared listener replaces whatever OnTouchListener the root view
                // had, since a View holds only one.
                rootView.setOnTouchListener(rootViewTouchListener);
            }
            // Entries are sorted by their child index in the root view. Collections.sort is stable,
            // so entries with equal indexes keep their insertion order.
            rootViewTouchListener.addTouchListener(wrapView, onTouchListener, indexOfWrapView);
        } catch (Exception e) {
            TinyLogger.logException("Canvas:Tiny", e);
        }
        return true;
    }

    /**
     * 移除跟view绑定的手势
     */
    public void unbindTouchEvent(View wrapView) {
        // Each stored root is compared by identity with findRootView(wrapView), which is
        // recomputed on every iteration; if the wrap is no longer under any stored root, nothing
        // is removed.
        Set<View> keySet = listenerMap.keySet();
        for (View key : keySet) {
            if (key == CanvasViewUtils.findRootView(wrapView)) {
                RootViewTouchListener rootViewTouchListener = listenerMap.get(key);
                rootViewTouchListener.removeTouchListener(wrapView);
                if (!rootViewTouchListener.hasListeners()) {
                    // Removing from listenerMap while iterating its keySet works only because the
                    // loop breaks right after; continuing would throw
                    // ConcurrentModificationException. The root view keeps its OnTouchListener
                    // after its entry is gone.
                    listenerMap.remove(key);
                }
                break;
            }
        }
    }

    /**
     * 找到wrap view在vg中真正显示的子view的index位置
     * vg为空时先获取view的根布局
     *
     * @return 没有找到时返回-1
     */
    private int findIndexOfWrapViewInRootView(View view, ViewGroup vg) {
        int index = -1;//默认没有找到index位置
        // With no container given, the view's own root is searched instead, and a missing root
        // gives -1.
        if (vg == null) {
            vg = (ViewGroup) CanvasViewUtils.findRootView(view);//找到view的根布局容器
        }
        if (vg == null) {
            return index;
        }

        // findWrapView maps the given view to the child that sits in the container; only direct
        // children are checked, by identity.
        View wrapView = CanvasViewUtils.findWrapView(view);
        for (int i = 0; i < vg.getChildCount(); i++) {
            if (vg.getChildAt(i) == wrapView) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 保存wrap view及其手势监听，按index排序
     */
    public class ViewTouchListenerWrap implements Comparable<ViewTouchListenerWrap> {
        public int index;
        public View view;
        public View.OnTouchListener touchListener;

        @Override
        public int compareTo(ViewTouchListenerWrap o) {
            // A null argument compares as smaller, so this entry sorts after it.
            if (o == null) {
                return 1;
            }
            if (this.index > o.index) {
                return 1;
            } else if (this.index < o.index) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * 给跟View设置的手势的监听
     */
    public class RootViewTouchListener implements View.OnTouchListener {
        //是根据wrapview的index从小到大排好序的
        private List<ViewTouchListenerWrap> childTouchListeners;

        //绑定手势的holderView
        private View holderView;

        public RootViewTouchListener(View holderView) {
            this.holderView = holderView;
            childTouchListeners = new ArrayList<>();
        }

        /**
         * 添加或更新view对应的手势监听
         */
        public void addTouchListener(View view, View.OnTouchListener onTouchListener, int indexOfWrapView) {
            ViewTouchListenerWrap wrap = null;
            boolean exists = false;
            // Lookup is by identity on the wrap view, so binding the same view again updates its
            // listener and index in place instead of adding a duplicate.
            for (int i = 0; i < childTouchListeners.size(); i++) {
                wrap = childTouchListeners.get(i);
                if (wrap.view == view) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                wrap = new ViewTouchListenerWrap();
                childTouchListeners.add(wrap);
            }
            wrap.view = view;
            wrap.touchListener = onTouchListener;
            wrap.index = indexOfWrapView;

            //排序
            if (childTouchListeners.size() > 0) {
                // Re-sorting after every add keeps the ascending order that onTouch walks
                // backwards; the list is never empty here because an entry was just found or
                // added.
                Collections.sort(childTouchListeners);//从小到大
            }
        }

        /**
         * 移除element对应的手势
         */
        public void removeTouchListener(View element) {
            ViewTouchListenerWrap viewTouchListenerWrap;
            for (int i = 0; i < childTouchListeners.size(); i++) {
                viewTouchListenerWrap = childTouchListeners.get(i);
                if (viewTouchListenerWrap.view == element) {//如果找到这个view的触摸手势
                    // Only the first match is removed, which is enough because addTouchListener
                    // never stores two entries for one view.
                    childTouchListeners.remove(viewTouchListenerWrap);//把这个子元素该有的手势移除
                    break;
                }
            }
        }

        public boolean hasListeners() {
            return childTouchListeners.size() > 0;
        }

        //view的手势event
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every branch, including the dispatch below, returns the root view's own onTouchEvent
            // result, so the child listeners never decide the return value.
            if (v.getParent() == null || !(v instanceof ViewGroup)) {//如果传进来的view没有父布局容器或者不是viewgroup的话
                return v.onTouchEvent(event);
            }
            ViewGroup vg = (ViewGroup) v;
            if (vg.getChildCount() == 0) {//v没有子view不用处理
                return v.onTouchEvent(event);
            }
            if (vg != holderView) {//vg不是holderView就不分发给子监听器
                return v.onTouchEvent(event);
            }
            //交给子元素处理，不管有没有响应
            int childSize = childTouchListeners.size();//这里面是按照从小到大排好的
            // The highest child index goes first, which is the child drawn on top in the default
            // drawing order. Listeners receive the root view and the event in the root's
            // coordinates. Example: entries with indexes -1, 0 and 2 are called in the order 2, 0,
            // -1, and if index 0 returns true, -1 is skipped.
            for (int i = childSize - 1; i >= 0; i--) {//从大到小遍历
                ViewTouchListenerWrap wrap = childTouchListeners.get(i);
                if (wrap.touchListener.onTouch(v, event)) {
                    return v.onTouchEvent(event);
                }
            }
            return v.onTouchEvent(event);
        }
    }


}
