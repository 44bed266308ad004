/*
 * Wraps each registered EventHandler in a WindVane listener and adds that listener to
 * WVEventService. The map from handler to listener lets unregister find the very listener object
 * that was added. Each event reaches the handler with the context's webView and url set on a new
 * EventSource.
 */
package tb;

import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Registers EventHandlers with WindVane's event service, which hands each event on to them. */
public class EventManager {
    private static final EventManager INSTANCE = new EventManager();

    /**
     * A ConcurrentHashMap rejects null keys, so a null handler must be turned away before any
     * lookup here.
     */
    private final Map<EventHandler, WVEventListener> listeners = new ConcurrentHashMap<EventHandler, WVEventListener>();

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public void register(final EventHandler handler) {
        // A handler already in the map is skipped, so registering it twice adds no second
        // listener.
        if (handler == null || listeners.containsKey(handler)) {
            return;
        }
        WVEventListener listener = new WVEventListener() {
            @Override
            public WVEventResult onEvent(int id, WVEventContext ctx, Object... args) {
                EventSource source = new EventSource();
                // A null context still gives the handler a source, with webView and url left
                // unset.
                if (ctx != null) {
                    source.webView = ctx.webView;
                    source.url = ctx.url;
                }
                return handler.onEvent(id, source, args);
            }
        };
        listeners.put(handler, listener);
        WVEventService.getInstance().addEventListener(listener);
    }

    public void unregister(EventHandler handler) {
        // The listener is removed from the map before the service, so an unknown or null handler
        // does nothing.
        WVEventListener listener = handler == null ? null : listeners.remove(handler);
        if (listener != null) {
            WVEventService.getInstance().removeEventListener(listener);
        }
    }
}
