package android.taobao.windvane.packageapp.jsbridge;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.c;
import android.taobao.windvane.jsbridge.m;

import com.taobao.zcachecorewrapper.IZCacheCore;

import org.json.JSONException;
import org.json.JSONObject;

import tb.ModuleInitializer;

public class ZCacheDev extends c {
    static {
        ModuleInitializer.register(300826912);
    }

    @Override
    public boolean execute(final String param, final String param1, final WVCallBackContext param2) {
        // Returns true before any reply arrives. The outcome reaches param2 later through
        // onDevBack, with status choosing success or error.
        com.taobao.zcache.e.a().invokeZCacheDev(param, param1, new IZCacheCore.DevCallback() {
            @Override
            public void onDevBack(boolean status, String jsonStr) {
                m responce = new m();
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    responce.a(jsonObject);
                } catch (JSONException e) {
                    responce.a("msg", jsonStr);
                }
                if (status) {
                    param2.success(responce);
                } else {
                    param2.error(responce);
                }
            }
        });
        return true;
    }
}
