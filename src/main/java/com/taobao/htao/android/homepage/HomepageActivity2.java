/*
 * Pass-through activity with the same deep-link handling as HomepageActivity but without the
 * WindVane plugin registration. It sends the spm and point of redirectURL to analytics, navigates
 * to the target, and then closes itself.
 */
package com.taobao.htao.android.homepage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.taobao.android.nav.Nav;
import com.taobao.tao.util.StringUtil;
import com.ut.mini.UTAnalytics;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class HomepageActivity2 extends Activity {
    private static final String TAG = "HomepageActivity";
    private final String MODULE_KEY = "module";
    private final String redirectURL = "redirectURL";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.deepLink();
    }


    private void init() {
        this.deepLink();
    }

    /**
     * Runs on create and on every new intent. finish() is reached even when the intent has no data
     * or no redirectURL, so the activity closes without showing anything of its own.
     */
    private void deepLink(){
        Intent intent = this.getIntent();
        Uri data = intent.getData();
        if(data != null) {
            String module = data.getQueryParameter(MODULE_KEY);
            StringUtil.isEmpty(module);
            String goUrl = data.getQueryParameter(redirectURL);
            if(!StringUtil.isEmpty(goUrl)) {
                try {
                    // The value is decoded a second time only to read spm and point. Navigation
                    // below still uses the undecoded goUrl, and a failure here does not stop it.
                    Uri redirectURI = Uri.parse(URLDecoder.decode(goUrl, "UTF-8"));
                    if (redirectURI != null) {
                        String spm = redirectURI.getQueryParameter("spm");
                        String point = redirectURI.getQueryParameter("point");
                        Map<String, String> args = new HashMap<>();
                        args.put("spm", spm);
                        args.put("point", point);
                        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(args);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Nav.from(this).toUri(goUrl);
            }
        }
        finish();
    }
}
