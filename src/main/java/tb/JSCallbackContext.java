package tb;

import android.content.Context;

import com.taobao.windmill.module.base.JSBridgeCallback;
import com.taobao.windmill.module.base.Status;

/**
 * The answer channel of one mini app bridge call, as the image helpers use it.
 */
public class JSCallbackContext {

    private final JSBridgeCallback mCallback;

    public JSCallbackContext(JSBridgeCallback callback) {
        mCallback = callback;
    }

    public Context getContext() {
        return mCallback.getContext();
    }

    /** Windmill's calls; a Triver page converts its paths with Triver's own helpers. */
    public boolean isTriver() {
        return false;
    }

    public void success(Object result) {
        mCallback.success(result);
    }

    public void failed(Status status, Object result) {
        mCallback.failed(status, result);
    }

    public void error(Object result) {
        mCallback.error(result);
    }
}
