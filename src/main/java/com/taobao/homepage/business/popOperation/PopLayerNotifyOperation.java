/*
 * Pop operation that, when shown, sends two local broadcasts on the PopLayer POP action and then
 * finishes itself. The first carries the custom ceremony event. The second names the activity
 * class as the event, with the launch URI as its parameter. Finishing is posted to the main looper
 * instead of being done inline, so finishPopOperation runs after show() has returned.
 */
package com.taobao.homepage.business.popOperation;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.taobao.popupcenter.PopFactory;
import com.taobao.popupcenter.popOperation.IPopOperation;
import com.taobao.tao.homepage.MainActivity3;
import com.taobao.tao.log.TLog;

import java.lang.ref.WeakReference;

public class PopLayerNotifyOperation implements IPopOperation{
    boolean isShown = false;
    WeakReference<MainActivity3> reference;
    Handler handler;

    public PopLayerNotifyOperation(MainActivity3 activity){
        reference = new WeakReference<>(activity);
        // Bound to the main looper, so the posted finish runs on the UI thread whichever thread
        // calls show().
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public String getStrategyIdentifier() {
        return "low";
    }

    @Override
    public void show() {
        final MainActivity3 activity = reference.get();
        // With the activity gone, nothing is sent, the operation is not marked shown and no finish
        // is posted.
        if(activity != null){
            notifyPoplayerAfterSplash(activity);
            notifyPoplayer(activity);
            isShown = true;
            TLog.logd("Home.popcenter","show PopLayerNotifyOperation");
            // isShown is already true when the posted finish reaches the pop center.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PopFactory.getPopCenter(activity.getClass().getName()).finishPopOperation(PopLayerNotifyOperation.this);
                }
            });
        }
    }

    @Override
    public boolean isShown() {
        return isShown;
    }

    @Override
    public long getShowTimeout() {
        return 0;
    }

    public void notifyPoplayerAfterSplash(MainActivity3 activity) {
        // 向poplayer发送自定义的ceremony事件
        Intent intent = new Intent("com.alibaba.poplayer.PopLayer.action.POP");
        // The ceremony event carries an empty parameter.
        intent.putExtra("event","poplayer://ceremony");
        intent.putExtra("param","");
        // LocalBroadcastManager delivers only to receivers registered in this app's process.
        LocalBroadcastManager lm = LocalBroadcastManager.getInstance(activity.getBaseContext());
        lm.sendBroadcast(intent);
    }

    public void notifyPoplayer(MainActivity3 activity) {
        Intent intent = new Intent("com.alibaba.poplayer.PopLayer.action.POP");
        intent.putExtra("event",activity.getClass().getName());

        // The parameter is the data URI of the intent that launched the activity, when it has one.
        String url = activity.getIntent().getDataString();
        if (TextUtils.isEmpty(url)) {
            url = "http://m.taobao.com/index.htm"; // 默认首页
        }
        intent.putExtra("param",url);
        LocalBroadcastManager lm = LocalBroadcastManager.getInstance(activity.getBaseContext());
        lm.sendBroadcast(intent);
    }
}
