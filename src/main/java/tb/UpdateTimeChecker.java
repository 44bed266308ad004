package tb;

import com.alibaba.ariver.resource.api.models.AppModel;

/** Whether an app's stored info is due to be requested again. */
public class UpdateTimeChecker {
    /** How long a stored info serves when the caller names no time: half an hour. */
    static final long DEFAULT_MAX_AGE = 30 * 60 * 1000L;

    /** Due once the info was requested longer ago than maxAge (the default when null); an empty record is due. */
    public static boolean shouldUpdate(AppModel appInfo, Long maxAge, long lastRequestTimeStamp) {
        if (appInfo == null) {
            return true;
        }
        long age = System.currentTimeMillis() - lastRequestTimeStamp;
        return age > (maxAge == null ? DEFAULT_MAX_AGE : maxAge);
    }
}
