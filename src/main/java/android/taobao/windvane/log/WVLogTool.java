/*
 * Handles one JS-bridge action, "openRemoteLog", by passing the request parameters, the global
 * application context and the configured app key to b.a together with a result listener. The
 * listener turns the reported outcome into a success or error on the caller's callback.
 */
package android.taobao.windvane.log;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.taobao.weaver.log.b;

public class WVLogTool extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // Any other action returns false, marking it as not handled here; true only means the
        // action was accepted, not that opening succeeded.
        if (!action.equals("openRemoteLog")) {
            return false;
        }
        openRemoteLog(params, callback);
        return true;
    }

    public void openRemoteLog(String params, final WVCallBackContext callback) {
        try {
            b.a(params, android.taobao.windvane.config.GlobalConfig.context, android.taobao.windvane.config.GlobalConfig.getInstance().getAppKey(), new b.a() {
                @Override
                public void a(boolean isOpened, String errMsg) {
                    WVResult result = new WVResult();
                    if (isOpened) {
                        callback.success(result);
                        return;
                    }
                    // On failure, the reported message is returned to the caller under the key
                    // HY_FAILED.
                    result.addData("HY_FAILED", errMsg);
                    callback.error(result);
                }
            });
        } catch (Exception e) {
            WVResult result = new WVResult();
            // String.valueOf turns a null exception message into the text "null", so the HY_FAILED
            // entry is never null.
            result.addData("HY_FAILED", String.valueOf(e.getMessage()));
            callback.error(result);
        }
    }
}
