/*
 * Forwards page navigation requests, such as a generic URI jump and the help, detail, capture and
 * search pages, to one static implementation registered through setAdapter. Every forwarding
 * method dereferences that implementation without a check, so registration must come first.
 */
package com.cyrarex.feimagesearch.adapter;

import android.app.Activity;
import android.content.Context;

import com.cyrarex.feimagesearch.model.IrpParamModel;

/**
 * 主要用于页面跳转
 */
public class NavAdapter {

    public interface IUTAdapter {
        void goPage(Context activity, String uri);

        void showHelpPage(Activity activity);

        void showDetailPage(Activity activity, String url, String title);

        void showCapturePage(Activity activity);

        void showSearchPage(Context activity, IrpParamModel irpParamModel);
    }

    private static IUTAdapter sAdapter = null;

    public static void setAdapter(IUTAdapter adapter) {
        sAdapter = adapter;
    }

    public static void goPage(Context activity, String uri) {
        sAdapter.goPage(activity, uri);
    }

    public static void showHelpPage(Activity activity) {
        sAdapter.showHelpPage(activity);
    }

    /**
     * The linkData argument arrives at the implementation as its url parameter.
     */
    public static void showDetailPage(Activity activity, String linkData, String title) {
        sAdapter.showDetailPage(activity, linkData, title);
    }

    public static void showCapturePage(Activity activity) {
        sAdapter.showCapturePage(activity);
    }

    /**
     * The IrpParamModel is passed through unchanged; the implementation decides how to open the
     * search page from it.
     */
    public static void showSearchPage(Context activity, IrpParamModel irpParamModel) {
        sAdapter.showSearchPage(activity, irpParamModel);
    }
}
