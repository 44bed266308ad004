package android.taobao.windvane.config;

/**
 * WindVane 通用配置；useSystemWebView 为 true 时不使用 UC 内核
 */
public class WVCommonConfig {
    public static final WVCommonConfig commonConfig = new WVCommonConfig();

    public boolean useSystemWebView = true;
}
