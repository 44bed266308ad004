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
}
