/*
 * Runs client start-up setup for an Application: locale initialisation, installing the navigation
 * factory used by Navigation, and starting the DinamicX engine with its view constructors and a
 * data parser.
 */
package com.taobao.htao.android.launcherpoint;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.taobao.android.dinamic.DRegisterCenter;
import com.taobao.android.dinamicx.AliDinamicX;
import com.taobao.android.dinamicx.component.TIconFontViewConstructor;
import com.taobao.android.dinamicx.component.TImageViewConstructor;
import com.taobao.android.dinamicx.parser.LocalImageParser;
import com.taobao.android.utils.Debuggable;
import com.taobao.htao.android.launcherpoint.locale.LocaleInit;
import com.taobao.htao.android.launcherpoint.navigation.HTaoNavigationFactory;
import com.taobao.tao.navigation.Navigation;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 应用客户端主入口
 */
public class HTaoLauncherPoint implements Serializable {

    /**
     * The args map is not read; the steps run in order: locale, then navigation, then DinamicX.
     */
    public void init(Application application, HashMap<String, Object> args){

        new LocaleInit().init(application);

        HTaoNavigationFactory navFactory = new HTaoNavigationFactory();
        Navigation.setNavigationFactory(navFactory);

        initDinamic(application);

    }


    private void initDinamic(Context context){

        AliDinamicX.init(context, Debuggable.isDebug());
        // A failing registration is logged and swallowed, so the registrations after it in this
        // block are skipped, but init still returns normally.
        try {
            DRegisterCenter.shareCenter().registerViewConstructor("TImageView", new TImageViewConstructor());
            DRegisterCenter.shareCenter().registerViewConstructor("XIconFontView", new TIconFontViewConstructor());
            DRegisterCenter.shareCenter().registerDataParser("localImage", new LocalImageParser());
        }catch (Exception  e) {
            Log.e("DinamicException","TBDinamicX registerView failed",e);
        }
    }

}
