package android.taobao.windvane.packageapp.zipapp.utils;

/**
 * 离线包状态
 */
public class ZipAppConstants {
    /** 有新版本待更新 */
    public static final int ZIP_NEWEST = 0;
}
