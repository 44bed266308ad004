/*
 * Proxy contract for launching a container activity, either plainly or for a result; the
 * DefaultImpl annotation names DefaultCreateContainerProxyImpl as the default implementation.
 */
package com.alibaba.triver.kit.api.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import android.support.v4.app.ActivityOptionsCompat;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

@DefaultImpl("com.alibaba.triver.kit.api.proxy.impl.DefaultCreateContainerProxyImpl")
/**
 * Create the minP container or jump to other
 */
public interface ICreateContainerProxy extends Proxiable {

    void createContainerOrForResult(Context context, Intent intent, ActivityOptionsCompat options, Class<? extends Activity> clz, Integer requestCode, String outKey);
}
