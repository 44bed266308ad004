package android.taobao.windvane.jsbridge;

/**
 * 原生调用 JS API 时接收成功结果
 */
public interface IJsApiSucceedCallBack {

    void succeed(String result);
}
