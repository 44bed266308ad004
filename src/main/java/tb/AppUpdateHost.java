package tb;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

/**
 * A running mini app as its update manager sees it: its id and start extras, whether updates are off for it or one
 * is under way, the events that tell its page how the update went, and applying a downloaded update.
 */
public interface AppUpdateHost {
    String getAppId();

    Bundle getExtras();

    boolean isUpdateDisabled();

    boolean isSyncing();

    void sendEvent(String name, JSONObject data);

    void apply();
}
