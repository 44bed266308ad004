/*
 * Tracks listeners for package download-and-unzip progress, grouped by key, and passes progress
 * events on to them. Each notify method wraps a status in a PrepareEvent and posts it to MsgBus.
 * The two receivers made in the constructor register with MsgBus and hand whatever reaches
 * onEventMainThread or onEventBackgroundThread to notifyEvent. notifyEvent then reads only the
 * main-thread or the background listener map. A listener is filed by its isMainThread() answer and
 * held through a weak reference, and dispatch drops entries whose object was collected. One lock
 * guards both maps.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.usecase.status;

import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.MsgBus;
import com.alibaba.mobileim.expressionpkg.base.domain.model.response.MsgRoot;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class DownloadUnzipListenerController {
    /**
     * Event type codes stored in PrepareEvent.type; their values 0 to 5 must stay in step with the
     * literal case labels in notifyEvent.
     */
    private final int MSG_W;
    private final int MSG_D;
    private final int MSG_P;
    private final int MSG_E;
    private final int MSG_C;
    private final int MSG_CC;

    /**
     * Guards both listener maps; every read or write of them, dispatch in notifyEvent included,
     * happens inside a synchronized block on this object.
     */
    private final Object lock;
    /**
     * BackThreadEventRecObject回调
     */
    private Map<String/*key*/, List<WeakReference<AbsExpressionPkgsPrepareListener>>> backThreadListeners;
    /**
     * MainThreadEventRecObject回调
     */
    private Map<String/*key*/, List<WeakReference<AbsExpressionPkgsPrepareListener>>> mainThreadListeners;
    /**
     * 主线程的接收器
     */
    private MainThreadEventRecObject mainThreadEventRecObject;
    /**
     * 子线程的接收器
     */
    private BackThreadEventRecObject backThreadEventRecObject;

    public DownloadUnzipListenerController() {
        MSG_W = 0;
        MSG_D = 1;
        MSG_P = 2;
        MSG_E = 3;
        MSG_C = 4;
        MSG_CC = 5;
        lock = new Object();
        backThreadListeners = new HashMap<>();
        mainThreadListeners = new HashMap<>();
        //主线程的接收器
        mainThreadEventRecObject = new MainThreadEventRecObject() {
            @Override
            void whenEventMain(PrepareEvent event) {
                notifyEvent(true, event);
            }
        };
        //子线程的接收器
        backThreadEventRecObject = new BackThreadEventRecObject() {
            @Override
            void whenEventBackground(PrepareEvent event) {
                notifyEvent(false, event);
            }
        };
    }

    /**
     * Unregisters both receivers before clearing; they are not recreated, so nothing in this class
     * registers them again after this.
     */
    void destroy() {
        mainThreadEventRecObject.destroy();
        backThreadEventRecObject.destroy();
        clear();
    }

    void clear() {
        synchronized (lock) {
            backThreadListeners.clear();
            mainThreadListeners.clear();
        }
    }

    /**
     * 增加监听器
     *
     * @param key      对应的key
     * @param listener 回调
     */
    void addListener(String key, AbsExpressionPkgsPrepareListener listener) {
        if (listener == null || key == null) {
            return;
        }
        synchronized (lock) {
            // The map is picked from the listener's isMainThread() answer, so removal must get the
            // same answer to find the entry again.
            Map<String, List<WeakReference<AbsExpressionPkgsPrepareListener>>> listeners =
                    listener.isMainThread() ? mainThreadListeners : backThreadListeners;
            List<WeakReference<AbsExpressionPkgsPrepareListener>> list = listeners.get(key);
            // The identity check skips a listener already stored under this key, so adding the
            // same object twice keeps one entry; a new list is created only on the first add for a
            // key.
            if (!isExistsInListNoLock(list, listener)) {
                if (list == null) {
                    list = new ArrayList<WeakReference<AbsExpressionPkgsPrepareListener>>();
                    listeners.put(key, list);
                }
                list.add(new WeakReference<AbsExpressionPkgsPrepareListener>(listener));
            }
        }
    }

    /**
     * 移除监听器
     *
     * @param key 删除key组中的所有监听器
     */
    void removeListener(String key) {
        // Drops the whole group for key from both maps, whichever thread each listener asked for.
        if (key == null) {
            return;
        }
        synchronized (lock) {
            mainThreadListeners.remove(key);
            backThreadListeners.remove(key);
        }
    }

    /**
     * 删除监听器 减少内存
     *
     * @param key      group
     * @param listener 监听器
     */
    void removeListener(String key, AbsExpressionPkgsPrepareListener listener) {
        if (key == null) {
            return;
        }
        synchronized (lock) {
            Map<String, List<WeakReference<AbsExpressionPkgsPrepareListener>>> listeners =
                    listener.isMainThread() ? mainThreadListeners : backThreadListeners;
            List<WeakReference<AbsExpressionPkgsPrepareListener>> list = listeners.get(key);
            // Both helpers compare by reference identity and pass over entries whose referent was
            // already collected.
            if (isExistsInListNoLock(list, listener)) {
                removeFromListNoLock(list, listener);
            }
        }
    }

    private void removeFromListNoLock(List<WeakReference<AbsExpressionPkgsPrepareListener>> list, AbsExpressionPkgsPrepareListener listener) {
        if (list == null) {
            return;
        }
        for (WeakReference<AbsExpressionPkgsPrepareListener> ref : list) {
            AbsExpressionPkgsPrepareListener preListener = ref.get();
            if (preListener != null && preListener == listener) {
                // Returning right after remove stops the for-each from going on over the list it
                // has just changed.
                list.remove(ref);
                return;
            }
        }
    }

    private boolean isExistsInListNoLock(List<WeakReference<AbsExpressionPkgsPrepareListener>> list, AbsExpressionPkgsPrepareListener listener) {
        boolean exists = false;
        if (list == null) {
            return exists;
        }
        for (WeakReference<AbsExpressionPkgsPrepareListener> ref : list) {
            AbsExpressionPkgsPrepareListener preListener = ref.get();
            if (preListener != null && preListener == listener) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Each notify method only posts; listeners are called only later, when a receiver passes the
     * event to notifyEvent.
     */
    void notifyOnWaiting(String key, ExpressionPkg expressionPkg) {
        PrepareEvent event = new PrepareEvent();
        event.type = MSG_W;
        event.key = key;
        event.expressionPkg = expressionPkg;
        MsgBus.postMsg(event);
    }

    void notifyOnDownloading(String key, ExpressionPkg expressionPkg, int p) {
        PrepareEvent event = new PrepareEvent();
        event.type = MSG_D;
        event.key = key;
        event.p = p;
        event.expressionPkg = expressionPkg;
        MsgBus.postMsg(event);
    }

    void notifyCancel(String key, boolean remove, ExpressionPkg expressionPkg) {
        PrepareEvent event = new PrepareEvent();
        event.type = MSG_CC;
        event.key = key;
        event.expressionPkg = expressionPkg;
        // Tells notifyEvent to drop every listener under this key as it delivers this event.
        event.remove = remove;
        MsgBus.postMsg(event);
    }

    void notifyComplete(String key, boolean remove, ExpressionPkg expressionPkg) {
        PrepareEvent event = new PrepareEvent();
        event.type = MSG_C;
        event.key = key;
        event.expressionPkg = expressionPkg;
        event.remove = remove;
        MsgBus.postMsg(event);
    }

    void notifyError(String key, ExpressionPkgDownloadUnzipError error, boolean remove, ExpressionPkg wwUserEmoticonsEntity) {
        PrepareEvent event = new PrepareEvent();
        event.type = MSG_E;
        event.key = key;
        event.expressionPkg = wwUserEmoticonsEntity;
        event.error = error;
        event.remove = remove;
        MsgBus.postMsg(event);
    }

    void notifyPaused(String key, ExpressionPkg expressionPkg) {
        PrepareEvent event = new PrepareEvent();
        event.type = MSG_P;
        event.key = key;
        event.expressionPkg = expressionPkg;
        MsgBus.postMsg(event);
    }

    /**
     * Each receiver calls this separately, and each call reads only its own map, so one posted
     * event reaches both the main-thread and background lists for its key.
     */
    private void notifyEvent(boolean isMainThread, PrepareEvent event) {
        synchronized (lock) {
            List<WeakReference<AbsExpressionPkgsPrepareListener>> list = isMainThread ? mainThreadListeners.get(event.key) : backThreadListeners.get(event.key);

            int N = list == null ? 0 : list.size();
            if (N > 0) {
                // Walks backwards so that list.remove at index j leaves lower indices unchanged:
                // with three refs, j goes 2, 1, 0, and removing at 2 still lets get(1) and get(0)
                // reach the entries not yet visited.
                for (int j = N - 1; j >= 0; j--) {
                    WeakReference<AbsExpressionPkgsPrepareListener> ref = list.get(j);
                    AbsExpressionPkgsPrepareListener l = ref.get();
                    // A collected referent is always pruned; with remove set every entry is
                    // pruned, but a live listener still receives this event below.
                    if (l == null || event.remove) {
                        //释放引用
                        list.remove(ref);
                    }
                    if (l == null) {
                        //无引用对象了
                        continue;
                    }
                    // Callbacks run while lock is held, so a slow listener here delays
                    // addListener, removeListener and other dispatches.
                    switch (event.type) {
                        case 0://等待
                            l.onWaiting(event.expressionPkg);
                            break;
                        case 1:
                            l.onDownloading(event.expressionPkg, event.p);
                            break;
                        case 2:
                            l.onPaused(event.expressionPkg);
                            break;
                        case 3:
                            l.onError(event.expressionPkg, event.error);
                            break;
                        case 4:
                            l.onComplete(event.expressionPkg);
                            break;
                        case 5:
                            l.onCancel(event.expressionPkg);
                            break;
                    }
                }
            }

        }
    }


    /**
     * Registering in its own constructor means creating an instance is enough to subscribe it to
     * MsgBus until destroy is called.
     */
    abstract static class MainThreadEventRecObject {
        public MainThreadEventRecObject() {
            MsgBus.register(this);
        }

        void destroy() {
            MsgBus.unregister(this);
        }

        public void onEventMainThread(PrepareEvent event) {
            whenEventMain(event);
        }

        abstract void whenEventMain(PrepareEvent event);
    }

    abstract static class BackThreadEventRecObject {
        public BackThreadEventRecObject() {
            MsgBus.register(this);
        }

        void destroy() {
            MsgBus.unregister(this);
        }


        public void onEventBackgroundThread(PrepareEvent event) {
            whenEventBackground(event);
        }

        abstract void whenEventBackground(PrepareEvent event);
    }

    /**
     * p is filled only for MSG_D, error only for MSG_E, and remove only for cancel, complete and
     * error events.
     */
    public static final class PrepareEvent extends MsgRoot {
        String key;
        int p;
        int type;
        boolean remove;
        ExpressionPkg expressionPkg;
        ExpressionPkgDownloadUnzipError error;
    }
}
