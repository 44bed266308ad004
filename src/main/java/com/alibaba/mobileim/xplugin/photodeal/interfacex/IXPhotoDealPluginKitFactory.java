/*
 * Declares the factory that creates an IXPhotoDealer for a given Android Context.
 */
package com.alibaba.mobileim.xplugin.photodeal.interfacex;

import android.content.Context;

import com.alibaba.util.IKeepClassForProguard;

public interface IXPhotoDealPluginKitFactory extends IKeepClassForProguard {
    IXPhotoDealer createPhotoDealer(Context context);
}
