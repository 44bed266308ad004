package android.taobao.windvane.packageapp;

/**
 * ZCache 配置：是否接收 Slide 推送，ZCache 类型（"2" 为 WindVane 离线包，"3" 为 ZCache 3.0）
 */
public class ZCacheConfigManager {
    private static final ZCacheConfigManager instance = new ZCacheConfigManager();

    private boolean slideEnable = true;
    private String zType = "2";

    public static ZCacheConfigManager getInstance() {
        return instance;
    }

    public boolean slideEnable() {
        return slideEnable;
    }

    public String getzType() {
        return zType;
    }
}
