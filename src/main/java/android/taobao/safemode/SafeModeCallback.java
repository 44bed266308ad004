/*
 * Called on the main thread when SafeModeBusiness ends its fix wait.
 */
package android.taobao.safemode;

/**
 * 启动期回调接口
 */
public interface SafeModeCallback {

    void onFinish();
}
