package com.taobao.android.shop.allspark;

import android.support.v4.app.Fragment;

import com.taobao.allspark.AllsparkLoader;
import com.taobao.allspark.IShopBridge;

import java.lang.ref.WeakReference;

/**
 * The shop's side of the Allspark content bundle: the trends tab that is open and the bridge
 * that the bundle hands in once it is loaded.
 */
public class AllsparkAdapter {

    private static WeakReference<Fragment> tendencyPage;

    /** the trends tab that the bundle's page is drawn into */
    public static void enterTendencyPage(Fragment fragment) {
        tendencyPage = new WeakReference<>(fragment);
    }

    /** the trends tab that is open, or null */
    public static Fragment getTendencyPage() {
        return tendencyPage == null ? null : tendencyPage.get();
    }

    public static IShopBridge getShopBridge() {
        return AllsparkLoader.getShopBridge();
    }
}
