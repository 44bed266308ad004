/*
 * Static helpers for the browser screen: deferring URL handling to a JAE handler, looking up
 * icon-font string ids by reflection, and rendering an icon-font glyph into a drawable. It also
 * scales bitmaps, reads the action bar height and pulls query parameters and Intent extras with
 * defaults. A config-gated cookie refresh is included too. getIconFontDrawable draws its glyph
 * into a bitmap through convertViewToBitmap, and getParamFromWebViewUrl delegates to
 * getParamFromUrl. Several helpers catch exceptions and return a default value instead.
 */
package com.taobao.htao.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import com.taobao.browser.webview.JAEHandlerService;
import com.taobao.htao.android.R;
import com.taobao.login4android.api.Login;
import com.taobao.orange.OrangeConfig;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.uc.webview.export.WebView;

import java.util.regex.Pattern;

public class BrowserUtil {

    private static Pattern pattern = null;
    
    /**
     * Returns the registered JAE handler's decision for the URL, or 2 when no handler is
     * registered.
     */
    public static int checkIsJaeDomain(IWVWebView webView, String url) {
        if (JAEHandlerService.registeredJAEHandler() != null) {
            return JAEHandlerService.registeredJAEHandler().shouldOverrideUrlLoading(webView, url);
        } else {
            return 2;
        }
    }
    
    /**
     * Reads the int field "uik_icon_" + key from R.string by reflection, so key "back" reads
     * uik_icon_back. Any failure of the lookup is printed and returns 0, so callers must treat 0
     * as not found.
     */
    public static final int getIconFontId(String key) {
        int iconId = 0;
        try {
            iconId = R.string.class.getDeclaredField("uik_icon_" + key).getInt(null);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return iconId;
    }
    
    public static Bitmap convertViewToBitmap(View view) {
        // Measuring with UNSPECIFIED lets a view that is not attached to any layout take its
        // natural content size. The layout call then fixes its bounds at that size, so the drawing
        // cache gets non-zero dimensions.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // The bitmap returned is the view's own drawing cache, built by the previous call.
        return view.getDrawingCache();
    }
    
    public static void refreshCookies(Activity activity, IWVWebView htaoBrowser) {
        // Cookies are refreshed unless the Orange key WindVane/enable_refresh_cookies holds
        // something other than "true". Because the default is "true", the refresh also runs when
        // the key is absent.
        String refresh_enable = OrangeConfig.getInstance().getConfig("WindVane", "enable_refresh_cookies", "true");
        if (refresh_enable != null && "true".equals(refresh_enable)) {
            Login.refreshCookies();
        }
    }
    
    /**
     * Scales both axes by newHeight / height, so the aspect ratio is kept: a 200x100 bitmap with
     * newHeight 50 gets scale 0.5 and becomes 100x50. A null bitmap yields null.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int newHeight) {
        if (bitmap == null) {
            return null;
        }
        
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        
        // 计算缩放比例
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleHeight, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
    
    /**
     * Draws the glyph for a string resource id at text size 20, in colour #F5A623, with the
     * uik_iconfont.ttf asset font. It then snapshots that unattached view through
     * convertViewToBitmap.
     */
    public static BitmapDrawable getIconFontDrawable(int iconfontId, Context context) {
        TIconFontTextView view = new TIconFontTextView(context);
        view.setText(iconfontId);
        view.setTextSize(20);
        view.setTextColor(Color.parseColor("#F5A623"));
        Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "uik_iconfont.ttf");
        view.setTypeface(iconfont);
        Bitmap bitmap = convertViewToBitmap(view);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
    
    public static float getActionBarHeight(Context context) {
        int[] attribute = new int[] {android.R.attr.actionBarSize};
        TypedArray actionBarSizeTypedArray = context.obtainStyledAttributes(attribute);
        // Gives the theme's actionBarSize in pixels, or 0 when the theme does not define it. The
        // TypedArray is recycled after the read, and any exception from recycling is ignored.
        float actionBarHeight = actionBarSizeTypedArray.getDimension(0, 0);
        try {
            actionBarSizeTypedArray.recycle();
        } catch (Exception e) {
        }
        return actionBarHeight;
    }
    
    public static String getParamFromWebViewUrl(WebView webview, String paramName) {
        // Returns null when the webview or its current URL is null; otherwise the URL is parsed as
        // in getParamFromUrl.
        if (webview != null && webview.getUrl() != null) {
            String url = webview.getUrl();
            return getParamFromUrl(url, paramName);
        } else {
            return null;
        }
    }
    
    public static String getParamFromUrl(String url, String paramName) {
        Uri uri = Uri.parse(url);
        // Opaque URIs such as "mailto:x" have no query and yield null. Hierarchical ones return
        // the decoded value, or null when the parameter is absent.
        if (uri.isHierarchical()) {
            return uri.getQueryParameter(paramName);
        } else {
            return null;
        }
    }
    
    public static String getStringExtraFromIntent(Intent intent, String paramName, String defaultValue) {
        String paramValue = defaultValue;
        try {
            if (intent != null) {
                String extraValue = intent.getStringExtra(paramName);
                // Only a non-null extra replaces the default. A null intent, or an exception while
                // reading extras, leaves the default in place.
                if (extraValue != null) {
                    paramValue = extraValue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return paramValue;
    }
    
    public static boolean getBooleanExtraFromIntent(Intent intent, String paramName, boolean defaultValue) {
        boolean paramValue = defaultValue;
        try {
            if (intent != null) {
                // A null intent or a failure while reading keeps defaultValue.
                paramValue = intent.getBooleanExtra(paramName, defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return paramValue;
    }
}
