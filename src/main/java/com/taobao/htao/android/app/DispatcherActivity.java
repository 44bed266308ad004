/*
 * Receives an incoming intent URI, logs its scheme, host, path, segments and query, and routes it
 * when the scheme is "htaobao". The "system" and "share" hosts are passed to
 * RouterUtil.doSchemeJob, while "page" forwards the URI to MainDockerActivity. With no data or
 * another scheme, the activity stays open on its layout.
 */
package com.taobao.htao.android.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.taobao.htao.android.R;
import com.taobao.htao.android.common.activity.MainDockerActivity;
import com.taobao.htao.android.common.utils.RouterUtil;

import java.util.List;

public class DispatcherActivity extends Activity {

    private static final String TAG = "DispatcherActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatcher);
        // Routing runs only on creation, so it uses the intent that first started this activity.
        hackToJSCall();

    }

    private void hackToJSCall() {
        Uri uri = null;
        Intent intent = getIntent();
        uri = intent.getData();
        if(uri != null){
            StringBuffer sb = new StringBuffer();
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();

            sb.append("url: " + uri.toString());

            sb.append("\nscheme: "+scheme);
            sb.append("\nhost: "+host);
            sb.append("\npath: "+path);

            List<String> pathSegments = uri.getPathSegments();
            for(int i=0;pathSegments!=null&&i<pathSegments.size();i++){
                sb.append("/"+pathSegments.get(i));
            }

            sb.append("\nquery: ?"+uri.getQuery());

            TLog.i(TAG, "hackToJSCall "+sb.toString());

            // Any htaobao URI finishes this activity below, even when its host is none of the
            // three handled.
            if(StringUtil.equals(scheme, "htaobao")) {
                if(StringUtil.equals(host, "system")) {
                    RouterUtil.doSchemeJob(uri,this);
                } else if(StringUtil.equals(host, "page")) {
                        Intent fintent = new Intent(this, MainDockerActivity.class);
                        fintent.setData(uri);
                        // MainDockerActivity receives the original URI plus this dispatch action.
                        fintent.setAction("android.intent.action.dispatch");
                        startActivity(fintent);

                } else if(StringUtil.equals(host, "share")) {
                    RouterUtil.doSchemeJob(uri, this);
                }
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
