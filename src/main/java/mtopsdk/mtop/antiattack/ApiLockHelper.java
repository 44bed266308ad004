package mtopsdk.mtop.antiattack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.global.SwitchConfig;

/**
 * Locks an API that the gateway has throttled: for the API's lock interval (seconds, from
 * SwitchConfig's individual intervals, else 10) no request of it is sent.
 */
public class ApiLockHelper {

    private static final String TAG = "mtopsdk.ApiLockHelper";
    private static final long DEFAULT_LOCK_INTERVAL = 10;
    /** API key to the time (seconds) its lock ends */
    private static final Map<String, Long> lockedUntil = new ConcurrentHashMap<String, Long>();

    /** @param currentTime now, in seconds */
    public static boolean iSApiLocked(String apiKey, long currentTime) {
        if (StringUtils.isBlank(apiKey)) {
            return false;
        }
        Long until = lockedUntil.get(apiKey);
        if (until == null) {
            return false;
        }
        if (currentTime < until) {
            return true;
        }
        lockedUntil.remove(apiKey, until);
        return false;
    }

    /** @param currentTime now, in seconds */
    public static void lock(String apiKey, long currentTime) {
        if (StringUtils.isBlank(apiKey)) {
            return;
        }
        long interval = DEFAULT_LOCK_INTERVAL;
        String individual = SwitchConfig.getInstance().getIndividualApiLockIntervalMap().get(apiKey);
        if (StringUtils.isNotBlank(individual)) {
            try {
                interval = Long.parseLong(individual.trim());
            } catch (NumberFormatException e) {
                TBSdkLog.w(TAG, "[lock] bad lock interval " + individual + " of " + apiKey);
            }
        }
        lockedUntil.put(apiKey, currentTime + interval);
        TBSdkLog.w(TAG, "[lock] apiKey=" + apiKey + " locked for " + interval + "s");
    }
}
