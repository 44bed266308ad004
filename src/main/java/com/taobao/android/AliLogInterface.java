/*
 * Declares debug, info, warn and error logging, each level taking varargs content, single content,
 * or module plus tag, with Throwable variants for warn and error.
 */
package com.taobao.android;

public interface AliLogInterface {
    void logd(String tag, String... content);
    void logi(String tag, String... content);
    void logw(String tag, String... content);
    void loge(String tag, String... content);
    void logd(String tag, String content);
    void logi(String tag, String content);
    void logw(String tag, String content);
    void loge(String tag, String content);

    void logw(String tag, String content, Throwable throwable);
    void loge(String tag, String content, Throwable throwable);

    /**
     * A call with three strings, such as logd(tag, a, b), binds to this overload rather than the
     * varargs one, because Java tries fixed-arity overloads first.
     */
    void logd(String module,String tag, String content);
    void logi(String module,String tag, String content);
    void logw(String module,String tag, String content);
    void loge(String module,String tag, String content);
}
