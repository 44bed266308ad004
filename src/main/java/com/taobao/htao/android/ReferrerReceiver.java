/*
 * Handles the install-referrer broadcast and saves the decoded referrer into a multi-process
 * SharedPreferences file so other processes of the app can read it. A referrer containing "go_uc"
 * also overwrites the stored custom ttid. Any exception in the handling is logged and dropped.
 */
package com.taobao.htao.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.taffy.mvc.TApplication;

import java.net.URLDecoder;

public class ReferrerReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("ReferrerReceiver", "ReferrerReceiver onReceive is invoked");
        if (intent != null) {
            try {
                // Other actions reaching this receiver are ignored.
                if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
                    String rawReferrer = intent.getStringExtra("referrer");
                    if (rawReferrer != null) {
                        // The referrer arrives URL-encoded, so it is decoded as UTF-8 before being
                        // matched and stored.
                        String referrer = URLDecoder.decode(rawReferrer, "UTF-8");
                        Log.i("ReferrerReceiver", "referrer: " + referrer);
                        Context appContext = TApplication.instance().getApplicationContext();
                        // Writes go to the application context's preferences rather than the
                        // broadcast context's, with MODE_MULTI_PROCESS so other processes can read
                        // them.
                        SharedPreferences mPref = appContext.getSharedPreferences("htao_multi_process_data_pref_settings", Context.MODE_MULTI_PROCESS); 

                        SharedPreferences.Editor edit = mPref.edit();
                        //来自UC的特殊处理，覆盖默认渠道号
                        if(referrer!=null && referrer.contains("go_uc")) {
                            // Overrides the default channel id stored under the custom ttid key.
                            edit.putString("com.taobao.htao.ttid.custom", "701186");
                        }
                        edit.putString("htao.android.play.referer", referrer);
                        // commit writes synchronously, so both keys are persisted before onReceive
                        // returns.
                        edit.commit();
                    }
                }
            } catch (Exception e) {
                Log.e("ReferrerReceiver", "" + e.getMessage());
            }
        }
    }
}
