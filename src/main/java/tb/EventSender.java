package tb;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The highway event channel: an event (a name and its parameters) is sent at once through the
 * app's analytics, or kept until its name's batch, or a scene of that name, is sent.
 */
public final class EventSender {
    private static final EventSender INSTANCE = new EventSender();

    private final Map<String, List<JSONObject>> pending = new HashMap<String, List<JSONObject>>();

    private EventSender() {
    }

    public static EventSender instance() {
        return INSTANCE;
    }

    /** Keeps the event for its name's batch. */
    public void sendData(String name, JSONObject param) {
        sendDataWithInstant(name, false, param);
    }

    /** Sends the event now when instant, else keeps it for its name's batch. */
    public void sendDataWithInstant(String name, boolean instant, JSONObject param) {
        if (name == null) {
            return;
        }
        if (instant) {
            send(name, param);
            return;
        }
        synchronized (pending) {
            List<JSONObject> events = pending.get(name);
            if (events == null) {
                events = new ArrayList<JSONObject>();
                pending.put(name, events);
            }
            events.add(param);
        }
    }

    /** Sends the kept events of the name. */
    public void sendBatchEvents(String name) {
        List<JSONObject> events;
        synchronized (pending) {
            events = pending.remove(name);
        }
        if (events != null) {
            for (JSONObject param : events) {
                send(name, param);
            }
        }
    }

    /** Sends the kept events of a scene: those under the scene's name. */
    public void sendSceneEvents(String sceneName) {
        sendBatchEvents(sceneName);
    }

    private void send(String name, JSONObject param) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(name);
        if (param != null) {
            Iterator<String> keys = param.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                builder.setProperty(key, String.valueOf(param.opt(key)));
            }
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
