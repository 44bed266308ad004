/*
 * Declares the photo-dealing entry point, which is called with an Activity and a Bundle. It also
 * holds a shared request code constant and four string key constants.
 */
package com.alibaba.mobileim.xplugin.photodeal.interfacex;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.util.IKeepClassForProguard;

public interface IXPhotoDealer extends IKeepClassForProguard {
    public static final int DEAL_PIC_REQUEST_CODE = 26;
    public static final String FROMAPP = "fromapp";
    public static final String PATH = "path";
    public static final String LANGUAGE = "language";
    public static final String RESULTPATHTAG = "resultPath";

    void callPhotoDealProcess(Activity context, Bundle bundle);
}
