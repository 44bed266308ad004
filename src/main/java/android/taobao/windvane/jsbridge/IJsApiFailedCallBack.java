package android.taobao.windvane.jsbridge;

/**
 * 原生调用 JS API 时接收失败结果
 */
public interface IJsApiFailedCallBack {

    void fail(String result);
}
