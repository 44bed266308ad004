// Stand-in for the mtop SDK's xcmd event manager: keeps the listeners that pushed commands go to
// (commands arrive by push from the gateway, which this build has not).
package mtopsdk.mtop.xcommand;

import java.util.concurrent.CopyOnWriteArraySet;

public class XcmdEventMgr {
    private static final XcmdEventMgr INSTANCE = new XcmdEventMgr();
    private final CopyOnWriteArraySet<NewXcmdListener> listeners = new CopyOnWriteArraySet<NewXcmdListener>();

    public static XcmdEventMgr getInstance() {
        return INSTANCE;
    }

    public void addNewXcmdListener(NewXcmdListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** The config center's listener for pushed config updates. */
    public void addOrangeXcmdListener(NewXcmdListener listener) {
        addNewXcmdListener(listener);
    }

    public void removeNewXcmdListener(NewXcmdListener listener) {
        listeners.remove(listener);
    }
}
