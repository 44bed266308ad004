package tb;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of the running image publish: each open screen registers itself, and close() closes
 * them all once the publish has its result.
 */
public class PublishSession {

    private static final PublishSession INSTANCE = new PublishSession();

    private final List<PublishCallback> callbacks = new ArrayList<PublishCallback>();

    public static PublishSession getInstance() {
        return INSTANCE;
    }

    public synchronized void addCallback(PublishCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(PublishCallback callback) {
        callbacks.remove(callback);
    }

    public void close() {
        List<PublishCallback> open;
        synchronized (this) {
            open = new ArrayList<PublishCallback>(callbacks);
        }
        for (PublishCallback callback : open) {
            callback.closePage();
        }
    }
}
