package android.taobao.windvane.jsbridge;

/**
 * JS API 调用前的权限校验，由 WVJsbridgeService 注册；返回 false 时这次调用被拒绝
 */
public interface WVJSAPIAuthCheck {

    boolean apiAuthCheck(String url, String plugName, String action, String params);
}
