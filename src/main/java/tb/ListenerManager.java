package tb;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The logistics pages' business listeners: the module's start registers each listener's
 * implementation class under the listener's name; the first lookup makes the implementation.
 * clear() drops the made listeners (a page that closes), the registrations stay.
 */
public class ListenerManager {
    private static final ListenerManager INSTANCE = new ListenerManager();

    private final Map<String, String> classes = new ConcurrentHashMap<String, String>();
    private final Map<String, Object> listeners = new ConcurrentHashMap<String, Object>();

    public static ListenerManager getInstance() {
        return INSTANCE;
    }

    public void register(String name, String implClassName) {
        classes.put(name, implClassName);
        listeners.remove(name);
    }

    /** The listener registered under the name, made on first use; null when none is registered. */
    public Object getListener(String name) {
        Object listener = listeners.get(name);
        String implClassName = classes.get(name);
        if (listener == null && implClassName != null) {
            try {
                listener = Class.forName(implClassName).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot make listener " + name + " from " + implClassName, e);
            }
            listeners.put(name, listener);
        }
        return listener;
    }

    public Object get(String name) {
        return getListener(name);
    }

    public void clear() {
        listeners.clear();
    }
}
