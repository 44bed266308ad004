/*
 * Builds an instance reflectively from a class name through its no-argument constructor; an absent
 * class is logged at info level, any other failure at warn level, and both return null.
 */
package com.alibaba.wxlib.di;

import android.util.Log;

/**
 * 按类名创建插件实例，插件未集成时返回null
 */
public class ClsInstanceCreator {

    protected Object createInstance(String clsName) {
        try {
            return Class.forName(clsName).newInstance();
        } catch (ClassNotFoundException e) {
            Log.i("ClsInstanceCreator", "plugin not integrated: " + clsName);
        } catch (Throwable e) {
            Log.w("ClsInstanceCreator", "createInstance " + clsName, e);
        }
        return null;
    }

    /** 插件未集成时给用户的提示，子类按插件给出 */
    public String getPluginNotFoundHint() {
        return "plugin not integrated";
    }
}
