package com.taobao.search.smartpiece;

import android.app.Activity;

import java.util.Map;

/**
 * Callback for asking native code to act on a command with its parameters.
 */
public interface FireNativeAction {

    /**
     * 通知Native做事情拉
     * @param cmd 操作的标记
     * @param param 操作对应的参数
     */
    void fireNativeEvent(String cmd, Map<String, Object> param, Activity activity);
}
