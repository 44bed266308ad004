/*
 * Lets several canvas views share the touches that arrive at one common root view. A lazily
 * created singleton maps each root view to a RootTouchDispatcher. The first time bindTouchEvent
 * sees a root, it installs that root's dispatcher as the root's touch listener, then adds one
 * ListenerEntry per canvas view. Each entry records where the canvas container sits among the
 * root's direct children, and entries stay sorted by that position. On a touch the dispatcher asks
 * entries from the highest position down until one consumes the event, then lets the root handle
 * it too. unbindTouchEvent removes a view's entry and forgets the root once it has no entries
 * left.
 */
package com.alibaba.triver.flutter.canvas.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tb.CanvasUtils;
import tb.ComponentRegistry;
import tb.TinyLog;

@Keep
public class FCanvasViewTouchManager {
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static FCanvasViewTouchManager instance;
    /**
     * Holds one dispatcher per root view, so a root carries a single touch listener however many
     * canvases bind to it.
     */
    private Map<View, RootTouchDispatcher> listenerMap = new HashMap<>();

    static {
        ComponentRegistry.register(754675957);
    }

    /**
     * Synchronized so that concurrent first calls still produce a single instance.
     */
    public static synchronized FCanvasViewTouchManager getInstance(){
        if (instance==null) instance = new FCanvasViewTouchManager();
        return instance;
    }

    private FCanvasViewTouchManager(){}

    public boolean bindTouchEvent(View tinyView, View.OnTouchListener listener){
        try {
            View rootView = CanvasUtils.findRootView(tinyView);
            if (rootView == null){
                TinyLog.logError("bindTouchEvent fail:find rootView null");
                return false;
            }
            // A root that is not a ViewGroup throws on this cast, and the catch below handles it.
            // An index of -1 is stored when the canvas container is not a direct child of the
            // root, and such entries sort before all others.
            int index = findIndexOfWrapViewInRootView(tinyView, (ViewGroup) rootView);
            RootTouchDispatcher rootViewTouchDispatcher;
            // setOnTouchListener replaces whatever listener the root had, so the dispatcher is
            // created and installed only once per root and later binds only add entries to it.
            if (listenerMap.containsKey(rootView)){
                rootViewTouchDispatcher = listenerMap.get(rootView);
            }
            else {
                rootViewTouchDispatcher = new RootTouchDispatcher(rootView);
                listenerMap.put(rootView, rootViewTouchDispatcher);
                rootView.setOnTouchListener(rootViewTouchDispatcher);
            }
            // Binding the same view again updates its listener and index instead of adding a
            // second entry.
            rootViewTouchDispatcher.addListener(tinyView, listener, index);
        }
        catch (Exception e){
            TinyLog.logError("bindTouchEvent failed", e);
        }
        return true;
    }

    /**
     * Looks for the dispatcher whose key equals the view's current root; if the view's root has
     * changed since binding, nothing is removed.
     */
    public void unbindTouchEvent(View tinyView){
        for (Iterator<View> iterator = listenerMap.keySet().iterator(); iterator.hasNext();){
            View rootView = iterator.next();
            if (rootView==CanvasUtils.findRootView(tinyView)) {
                RootTouchDispatcher rootViewTouchDispatcher = listenerMap.get(rootView);
                rootViewTouchDispatcher.removeListener(tinyView);
                // The map is changed only right before the break, so the iterator is never
                // advanced after the removal.
                if (!rootViewTouchDispatcher.hasListeners()) listenerMap.remove(rootView);
                break;
            }
        }
    }

    /**
     * Returns the position of the canvas container among the root's direct children, or -1 when
     * the root cannot be found or the container is not one of them.
     */
    private int findIndexOfWrapViewInRootView(View tinyView, ViewGroup rootView){
        if (rootView==null) rootView = (ViewGroup) CanvasUtils.findRootView(tinyView);
        if (rootView==null) return -1;

        View wrapView = CanvasUtils.findCanvasContainer(tinyView);
        for (int i=0; i<rootView.getChildCount(); i++){
            if (rootView.getChildAt(i)==wrapView){
                return i;
            }
        }
        return -1;
    }

    /**
     * Fans one root view's touch events out to the registered canvas listeners in descending index
     * order.
     */
    public static class RootTouchDispatcher implements View.OnTouchListener{
        private View rootView;
        private List<ListenerEntry> listeners;

        static {
            ComponentRegistry.register(-2104063203);
            ComponentRegistry.register(-468432129);
        }

        public RootTouchDispatcher(View rootView){
            this.rootView = rootView;
            this.listeners = new ArrayList<>();
        }

        /**
         * Matches entries by view identity. After updating or appending, the list is re-sorted
         * ascending by index with a stable sort: for indexes 2 and 0 the order becomes [0, 2], and
         * onTouch asks the entry at 2 first.
         */
        public void addListener(View view, View.OnTouchListener listener, int index){
            boolean found = false;
            ListenerEntry listenerEntry = null;
            for (int i=0; i<listeners.size(); i++){
                listenerEntry = listeners.get(i);
                if (listenerEntry.view == view){
                    found = true;
                    break;
                }
            }

            if (!found){
                listenerEntry = new ListenerEntry();
                listeners.add(listenerEntry);
            }

            listenerEntry.view = view;
            listenerEntry.listener = listener;
            listenerEntry.index = index;

            if (listeners.size() > 0){
                Collections.sort(listeners);
            }
        }

        /**
         * Removes only the first entry bound to this view; an unknown view leaves the list
         * untouched.
         */
        public void removeListener(View view){
            ListenerEntry cur = null;
            for (int i=0; i<listeners.size(); i++){
                cur = listeners.get(i);
                if (cur.view == view){
                    listeners.remove(cur);
                    break;
                }
            }
        }

        public boolean hasListeners(){
            return listeners.size() > 0;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Events for a detached view, a non-ViewGroup, an empty group or a root other than
            // this dispatcher's skip the listeners and go straight to the view's own onTouchEvent.
            if (v.getParent()==null || !(v instanceof ViewGroup)) return v.onTouchEvent(event);
            ViewGroup root = (ViewGroup) v;
            if (root.getChildCount() == 0) return v.onTouchEvent(event);
            if (root != rootView) return v.onTouchEvent(event);

            ListenerEntry cur = null;
            // Walks from the highest child index down, so children drawn on top are asked first,
            // and stops at the first listener that returns true.
            for (int i=listeners.size()-1; i>=0; i--){
                cur = listeners.get(i);
                if (cur.listener.onTouch(v, event)) break;
            }

            // The value returned to Android comes from the root's own onTouchEvent, whatever the
            // listeners returned.
            return v.onTouchEvent(event);
        }
    }

    /**
     * Sorts by index; compareTo casts its argument, so it is meant only for lists of
     * ListenerEntry.
     */
    public static class ListenerEntry implements Comparable {
        public View view;
        public View.OnTouchListener listener;
        public int index;

        static {
            ComponentRegistry.register(338987337);
            ComponentRegistry.register(415966670);
        }

        @Override
        public int compareTo(Object another) {
            return compareIndex((ListenerEntry) another);
        }

        /**
         * 比较index值， index值大的时候，返回>0
         * @param another 被比较的对象
         */
        public int compareIndex(ListenerEntry another){
            // A null argument compares as smaller, which places this entry after it.
            if (another == null) return +1;
            if (this.index > another.index){
                return +1;
            }
            if (this.index < another.index){
                return -1;
            }
            return 0;
        }
    }
}
