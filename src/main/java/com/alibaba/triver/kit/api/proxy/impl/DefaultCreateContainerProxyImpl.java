/*
 * Default container launcher: it points the given intent, or a new one, at the activity class and
 * starts it from the context. It picks one of four start calls by whether transition options apply
 * and whether a result is wanted.
 */
package com.alibaba.triver.kit.api.proxy.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import android.support.v4.app.ActivityOptionsCompat;

import com.alibaba.triver.kit.api.proxy.ICreateContainerProxy;

import tb.ComponentRegistry;

public class DefaultCreateContainerProxyImpl implements ICreateContainerProxy {

    static {
        ComponentRegistry.register(791763296);
        ComponentRegistry.register(-1405213363);
    }

    @Override
    public void createContainerOrForResult(Context context, Intent in, ActivityOptionsCompat options, Class<? extends Activity> clz, Integer requestCode, String token) {
        // A null context or class makes the call do nothing.
        if (context != null && clz != null) {
            if (in == null) {
                in = new Intent();
            }
            in.setClass(context, clz);
            // Options are passed only on API 16 and up; on older devices, or with null options,
            // they are dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && options != null) {
                // A request code only takes effect from an Activity context; otherwise a plain
                // start is used and no result comes back.
                if (requestCode != null && context instanceof Activity) {
                    ((Activity)context).startActivityForResult(in, requestCode, options.toBundle());
                }else{
                    context.startActivity(in, options.toBundle());
                }
            }else {
                if (requestCode != null && context instanceof Activity) {
                    ((Activity)context).startActivityForResult(in, requestCode);
                }else{
                    context.startActivity(in);
                }
            }

        }
    }
}
