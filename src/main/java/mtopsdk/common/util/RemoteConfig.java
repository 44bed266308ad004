package mtopsdk.common.util;

import com.taobao.wswitch.business.ConfigContainer;

/**
 * The mtop SDK's switches that the config centre sends in the group "mtopsdk_android_switch".
 * Each field keeps its last value until updateRemoteConfig reads the group again.
 */
public class RemoteConfig {
    private static final String TAG = "mtopsdk.RemoteConfig";
    private static final String CONFIG_GROUP = "mtopsdk_android_switch";

    private static final RemoteConfig instance = new RemoteConfig();

    /** JSON map of API name to its ApiLock interval. */
    public String individualApiLockInterval = "";
    /** JSON list of APIs that take the security app key. */
    public String includeApiList = "";
    /** JSON list of APIs that no longer take the security app key. */
    public String excludeApiList = "";
    /** Percentage of network failures whose log is uploaded. */
    public int tlogUploadThreshold = 5;

    private RemoteConfig() {
    }

    public static RemoteConfig getInstance() {
        return instance;
    }

    /** Reads the switch group from the config centre into the fields. */
    public void updateRemoteConfig() {
        ConfigContainer container = ConfigContainer.getInstance();
        individualApiLockInterval = text(container, "individualApiLockInterval", individualApiLockInterval);
        includeApiList = text(container, "includeApiList", includeApiList);
        excludeApiList = text(container, "excludeApiList", excludeApiList);
        String threshold = text(container, "tlogUploadThreshold", null);
        if (StringUtils.isNotBlank(threshold)) {
            try {
                tlogUploadThreshold = Integer.parseInt(threshold.trim());
            } catch (NumberFormatException e) {
                TBSdkLog.e(TAG, "[updateRemoteConfig] bad tlogUploadThreshold " + threshold);
            }
        }
    }

    private static String text(ConfigContainer container, String key, String defaultVal) {
        Object value = container.getConfig(CONFIG_GROUP, key, null);
        return value == null ? defaultVal : String.valueOf(value);
    }
}
