/*
 * Keeps one process-wide list of listeners and dispatches each event to them in registration
 * order.
 */
package android.taobao.windvane.service;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * WindVane 事件中心：把事件依次交给监听者，直到有一个处理成功
 */
public class WVEventService {
    private static final WVEventService INSTANCE = new WVEventService();

    /**
     * Copy-on-write lets listeners be added or removed while an event is being dispatched; the
     * running loop keeps iterating its snapshot.
     */
    private final CopyOnWriteArrayList<WVEventListener> listeners = new CopyOnWriteArrayList<WVEventListener>();

    public static WVEventService getInstance() {
        return INSTANCE;
    }

    public void addEventListener(WVEventListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeEventListener(WVEventListener listener) {
        listeners.remove(listener);
    }

    public WVEventResult onEvent(int id, WVEventContext ctx, Object... args) {
        for (WVEventListener listener : listeners) {
            WVEventResult result = listener.onEvent(id, ctx, args);
            // A null result or an isSuccess of false passes the event on to the next listener.
            if (result != null && result.isSuccess) {
                return result;
            }
        }
        return new WVEventResult(false);
    }
}
