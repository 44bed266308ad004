package tb;

/** A running mini app's facts as the shop menu's feedback gives them (the kit's TriverApp). */
public interface AppInfo {
    String getAppId();

    String getAppName();

    String getAppLogo();

    String getAppVersion();

    String getFrameType();

    String getBizType();

    String getSubBizType();

    boolean isWindmillApp();

    String getTemplateId();

    /** The link that the app was opened from. */
    String getFromPage();

    /** Keeps a value of the app's, by its type. */
    <T> void putData(Class<T> type, T data);

    /** Leaves the app and closes its screen. */
    void close();

    /** Back from the app's page. */
    void goBack();

    /** Sends an event to the app's scripts. */
    void sendEvent(String name, com.alibaba.fastjson.JSONObject data);
}
