/*
 * Passes both strings from execute unchanged to invokeZCacheDev and answers the bridge call
 * asynchronously. The reply string becomes the result's data when it parses as a JSON object;
 * otherwise it is added under "msg". The status flag then chooses success or error.
 */
package android.taobao.windvane.packageapp.jsbridge;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVResult;

import com.taobao.zcachecorewrapper.IZCacheCore;

import org.json.JSONException;
import org.json.JSONObject;

import tb.ModuleInitializer;

public class ZCacheDev extends WVApiPlugin {
    static {
        ModuleInitializer.register(300826912);
    }

    @Override
    public boolean execute(final String param, final String param1, final WVCallBackContext param2) {
        com.taobao.zcache.e.a().invokeZCacheDev(param, param1, new IZCacheCore.DevCallback() {
            @Override
            public void onDevBack(boolean status, String jsonStr) {
                WVResult responce = new WVResult();
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    responce.setData(jsonObject);
                } catch (JSONException e) {
                    responce.addData("msg", jsonStr);
                }
                if (status) {
                    param2.success(responce);
                } else {
                    param2.error(responce);
                }
            }
        });
        // Returns true at once; the callback context is answered later from onDevBack.
        return true;
    }
}
