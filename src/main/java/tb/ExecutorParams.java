package tb;

import org.json.JSONObject;

/**
 * What an awareness executor is asked to do: its data (title, content, url, ...), the rule it
 * belongs to (uuid) and how often that rule may run it.
 */
public class ExecutorParams {
    public JSONObject data;
    /** The same rule data as the newer executors (awareness_api) read it. */
    public JSONObject params;
    public String uuid;
    public int executeId;
    public String executeName;
    public int maxExecuteTimes;
}
