/*
 * Stand-in for the Weex SDK's external module lookup (com.taobao.weex.ui.IExternalModuleGetter): a
 * service that names the module class for a module name that no one registered.
 */
package com.taobao.weex.ui;

import android.content.Context;

import com.taobao.weex.common.WXModule;

public interface IExternalModuleGetter {

    Class<? extends WXModule> getExternalModuleClass(String name, Context context);
}
