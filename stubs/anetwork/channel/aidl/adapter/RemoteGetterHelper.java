/*
 * Stand-in for the ANet SDK's registry of requests running in its network service: no such service
 * runs in this app (requests go through DegradableNetwork), so no handle is registered; removing a
 * registered one would cancel its answer.
 */
package anetwork.channel.aidl.adapter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class RemoteGetterHelper {
    private static final Set<FutureResponse> TASKS = Collections.synchronizedSet(new HashSet<FutureResponse>());

    public static boolean removeTask(FutureResponse response) {
        boolean removed = TASKS.remove(response);
        if (removed && response.future != null) {
            response.future.cancel(true);
        }
        return removed;
    }

    public static boolean containsTask(FutureResponse response) {
        return TASKS.contains(response);
    }
}
