package android.taobao.windvane.jsbridge;

/**
 * 原生调用 JS API 时接收成功结果
 */
public interface IJsApiSucceedCallBack {

    void succeed(String result);

    /**
     * 成功且回调仍保留（之后还会有结果），默认同 succeed
     */
    default void successAndKeepAlive(String result) {
        succeed(result);
    }
}
