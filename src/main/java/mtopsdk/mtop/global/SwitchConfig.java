package mtopsdk.mtop.global;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The mtop SDK's switches as the config centre last set them: the APIs that take the security
 * app key, the per-API ApiLock intervals, and the error codes that count as an expired grant.
 */
public class SwitchConfig {
    private static final SwitchConfig instance = new SwitchConfig();

    /** Error codes that mean the authorisation has to be asked for again. */
    public static final Set<String> authErrorCodeSet = Collections.synchronizedSet(new HashSet<String>());

    private final Map<String, String> individualApiLockIntervalMap = new ConcurrentHashMap<String, String>();
    private final Set<String> securityApiSets = Collections.synchronizedSet(new HashSet<String>());
    private volatile boolean globalSpdySwitchOpen = true;
    private volatile boolean globalTlogUploadSwitchOpen = true;

    private SwitchConfig() {
    }

    public static SwitchConfig getInstance() {
        return instance;
    }

    public Map<String, String> getIndividualApiLockIntervalMap() {
        return individualApiLockIntervalMap;
    }

    public Set<String> getSecurityApiSets() {
        return securityApiSets;
    }

    public boolean isGlobalSpdySwitchOpen() {
        return globalSpdySwitchOpen;
    }

    public boolean isGlobalTlogUploadSwitchOpen() {
        return globalTlogUploadSwitchOpen;
    }
}
