/*
 * Hosts a full-screen web view page that can embed the AceTiny view, with the embed type and the
 * JS bridge plugin registered in onCreate. onCreate sets up the window, then CheckPermission
 * either initialises at once or waits for the permission result. doInit creates the web view,
 * wires optional extra JS APIs, starts engine pre-initialisation and loads the intent's link.
 * Lifecycle, activity-result and back events are forwarded to the web view, and popHistory lets
 * the bridge step back or close the screen.
 */
package com.alibaba.acetiny.windvane;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.taobao.windvane.embed.a;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.FragmentActivity;

import com.alibaba.acetiny.AceTiny;
import com.alibaba.acetiny.PreInitCallback;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import tb.ModuleInitializer;

@Keep
public class AceTinyViewActivity extends FragmentActivity {

    /**
     * Stays null until doInit runs, that is until permission is granted, which is why the
     * lifecycle forwards check for null.
     */
    WVUCWebView wvucWebView = null;

    static {
        ModuleInitializer.init(-73309249);
    }

    void doInit() {
        wvucWebView = new WVUCWebView(this);
        setContentView(wvucWebView);
        initJSBridge();
        AceTiny.preInit(new PreInitCallback() {
            @Override
            public void onPreInitFinished() {
            }
        });
        // The page that hosts the engine comes as the intent's link.
        if (getIntent().getDataString() != null) {
            wvucWebView.loadUrl(getIntent().getDataString());
        }
    }

    void CheckPermission() {
        // Only the read permission is checked, but three permissions are requested under code 10,
        // which onRequestPermissionsResult matches.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted; request it
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET}, 10);
        } else {
            // Permission has already been granted
            doInit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10) {
            // Only the first result, the read permission, decides; on denial the screen stays
            // without a web view.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doInit();
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initJSBridge() {
        try {
            // Looked up by reflection, so the extra JS APIs are installed only when that class is
            // present. If it is absent, the exception is printed and startup continues.
            Class<?> JsApiManager = Class.forName("com.taobao.htao.browser.jsbridge.JsApiManager");
            if (JsApiManager != null) {
                Method mtd = JsApiManager.getMethod("initJsApi", Activity.class, IWVWebView.class);
                if (mtd != null && wvucWebView != null) {
                    mtd.invoke(null, this, wvucWebView);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, or the framework throws; a
        // failure here is only logged.
        try {
            Window window = getWindow();
            window.requestFeature(1);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        if (a.a("acetiny") ==
                null) {
            a.a("acetiny", AceTinyView.class, true);
            // Makes AceTinyBridge answer page calls addressed to the plugin name "AceTinyBridge".
            WVPluginManager.registerPlugin("AceTinyBridge", AceTinyBridge.class);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.parseColor("#A5A5A5"));
        }
        CheckPermission();
    }

    /**
     * Splits a URL query at each "&" and at the first "=" of each pair, decoding both sides as
     * UTF-8 and keeping the original order. For example, ?a=1&b=x%20y&c=d=e yields {a=1, b=x y,
     * c=d=e}. A repeated key keeps its last value at its first position.
     */
    public static Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        String query = url.getQuery();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return query_pairs;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (wvucWebView != null) {
            wvucWebView.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (wvucWebView != null) {
            wvucWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (wvucWebView != null) {
            wvucWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (wvucWebView != null) {
            wvucWebView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web history; the activity closes only when back returns false.
        if (wvucWebView != null && wvucWebView.back()) {
            return;
        } else {
            super.onBackPressed();
            return;
        }
    }

    /**
     * force finishes immediately; otherwise it goes back one page and finishes only when no
     * history remains.
     */
    public void popHistory(boolean force) {
        if (force) {
            finish();
            return;
        }
        if (wvucWebView.canGoBack()) {
            wvucWebView.back();
        } else {
            finish();
        }
    }
}
