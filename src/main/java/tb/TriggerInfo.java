package tb;

import org.json.JSONObject;

/**
 * One rule's registration with an awareness trigger: the rule (uuid, listener), the trigger it
 * waits on (triggerId, triggerName, id), the trigger's config as the rule gives it (config, or
 * params as the newer triggers read it), and what a trigger found when it fired (data, info).
 * extra is the trigger's own state for the registration.
 */
public class TriggerInfo {

    /** The rule's side: asked whether to fire with the trigger's output, then told it fired. */
    public interface Listener {
        boolean shouldTrigger(String uuid, String triggerParam);

        void onTriggered(String uuid);
    }

    public String uuid;
    public Listener listener;
    public String triggerParam;
    public int triggerId;
    public String triggerName;
    public String id;
    public JSONObject config;
    public JSONObject params;
    public String data;
    public String info;
    public Object extra;
}
