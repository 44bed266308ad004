/*
 * Works as an invisible relay that starts TCMSService. It copies a fixed set of launch extras from
 * its own intent onto an explicit service intent, starts the service and closes at once without
 * showing anything.
 */
package com.alibaba.tcms.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class MonitorActivity extends Activity
{
    @Override 
    protected void onCreate(Bundle icicle) { 
        super.onCreate(icicle);
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        Intent intent = new Intent();
        // If reading the extras throws, the error is only printed and the service is still
        // started, possibly with fewer extras.
        try {
            String command = getIntent().getStringExtra("command");
            if(!TextUtils.isEmpty(command)) {
                intent.putExtra("command", command);
            }
            
            // withLogin is always forwarded, as 0 when the caller gave none, while the string
            // extras are dropped when empty.
            int withLogin = getIntent().getIntExtra("withLogin", 0);
            intent.putExtra("withLogin", withLogin);
            
            String channelKey = getIntent().getStringExtra("appName");
            if(!TextUtils.isEmpty(channelKey)) {
                intent.putExtra("appName", channelKey);
            }
            
            String channel_key = getIntent().getStringExtra("push_channel_key");
            if(!TextUtils.isEmpty(channel_key)) {
                intent.putExtra("push_channel_key", channel_key);
            }
            
        } catch (Throwable e) {
            e.printStackTrace();
        } 
        intent.setComponent(new ComponentName(this, TCMSService.class.getName()));
        startService(intent); 

        finish();
    }


}
