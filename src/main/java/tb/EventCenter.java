/*
 * Routes events along two paths through one singleton. Home-page posts go to each registered
 * listener in order, then to the home page's TBLiveEventCenter. Page sends are matched by the
 * Context they were registered with, and reach only observers whose observeEvents list contains
 * the event name. The many post, send, register and unregister variants are aliases of these two
 * paths.
 */
package tb;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live pages' events. The home page posts named events to every {@link LiveEventListener}
 * and to the observers of {@link com.taobao.taolivehome.event.TBLiveEventCenter} (the home page);
 * a video page sends its events within its own page (the Context it runs in), to the
 * {@link EventObserver}s registered with that page that observe the event's name. With
 * {@link #downgradeToLastEventCenter} set, a page's events reach the observers of every page, as
 * the older, page-less center did.
 */
public class EventCenter {

    /**
     * The flag is read on each send, so changing it affects later sends without any observer
     * registering again.
     */
    public static boolean downgradeToLastEventCenter = false;

    private static final EventCenter INSTANCE = new EventCenter();

    /**
     * Copy-on-write lets a listener register or unregister during a post without breaking the loop
     * already running.
     */
    private final List<LiveEventListener> mListeners = new CopyOnWriteArrayList<LiveEventListener>();
    /**
     * Keeps pages in registration order, so when the flag is set, observers are called page by
     * page in that order; only accessed under this object's lock.
     */
    private final Map<Context, List<EventObserver>> mObservers = new LinkedHashMap<Context, List<EventObserver>>();

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    // The home page's events

    public void register(LiveEventListener listener) {
        // Null and duplicate listeners are ignored, so a listener registered twice still gets each
        // event once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregister(LiveEventListener listener) {
        mListeners.remove(listener);
    }

    public void post(String event) {
        post(event, null);
    }

    public void post(String event, Object data) {
        for (LiveEventListener listener : mListeners) {
            listener.onLiveEvent(event, data);
        }
        // The home page's own center gets the event only after every listener here has returned.
        com.taobao.taolivehome.event.TBLiveEventCenter.getInstance().postEvent(event, data);
    }

    public void postWithData(String event, Object data) {
        post(event, data);
    }

    public void postEvent(String event) {
        post(event, null);
    }

    public void postEvent(String event, Object data) {
        post(event, data);
    }

    public void postEventWithParam(String event, Object param) {
        post(event, param);
    }

    // A page's events

    public synchronized void register(Context page, EventObserver observer) {
        if (page == null || observer == null) {
            return;
        }
        List<EventObserver> observers = mObservers.get(page);
        if (observers == null) {
            observers = new ArrayList<EventObserver>();
            mObservers.put(page, observers);
        }
        // An observer registered twice on one page is kept once, but on two different pages it is
        // kept under each.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void registerObserver(Context page, EventObserver observer) {
        register(page, observer);
    }

    public void subscribe(Context page, EventObserver observer) {
        register(page, observer);
    }

    public synchronized void unregister(Context page, EventObserver observer) {
        List<EventObserver> observers = mObservers.get(page);
        if (observers != null) {
            observers.remove(observer);
            // An empty list is removed so that a closed page's Context does not stay behind as a
            // key.
            if (observers.isEmpty()) {
                mObservers.remove(page);
            }
        }
    }

    public void unregisterObserver(Context page, EventObserver observer) {
        unregister(page, observer);
    }

    public void unsubscribe(Context page, EventObserver observer) {
        unregister(page, observer);
    }

    /** Drops every observer of a page that closes. */
    public synchronized void unregister(Context page) {
        mObservers.remove(page);
    }

    public void send(Context page, String event) {
        sendEventWithData(page, event, null);
    }

    public void send(Context page, String event, Object data) {
        sendEventWithData(page, event, data);
    }

    public void sendEvent(Context page, String event) {
        sendEventWithData(page, event, null);
    }

    public void postEvent(Context page, String event, Object data) {
        sendEventWithData(page, event, data);
    }

    public void sendEventWithData(Context page, String event, Object data) {
        List<EventObserver> targets = new ArrayList<EventObserver>();
        // Targets are copied under the lock and called outside it, so observers can register or
        // unregister while an event is being delivered.
        synchronized (this) {
            for (Map.Entry<Context, List<EventObserver>> entry : mObservers.entrySet()) {
                // Pages are matched by reference, so a send only reaches a page's observers with
                // the very Context object they registered with.
                if (downgradeToLastEventCenter || entry.getKey() == page) {
                    targets.addAll(entry.getValue());
                }
            }
        }
        for (EventObserver observer : targets) {
            String[] events = observer.observeEvents();
            if (events == null) {
                continue;
            }
            for (String name : events) {
                if (name != null && name.equals(event)) {
                    observer.onEvent(event, data);
                    // break stops a name listed twice from calling the observer twice; for
                    // example, {"a","a"} with event "a" gives one onEvent.
                    break;
                }
            }
        }
    }
}
