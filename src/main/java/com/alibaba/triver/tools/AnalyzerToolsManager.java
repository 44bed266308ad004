package com.alibaba.triver.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.triver.content.TriverMovingView;
import com.alibaba.triver.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The mini app analyzer tools' state: the float button on a mini app's screen, whose click opens the analyzer
 * ({@link TriverAnalyzerActivity}) and opens the tools, and the app facts that the engine saves for its info panel.
 */
public class AnalyzerToolsManager {
    private static volatile boolean toolsOpen;
    private static WeakReference<View> floatView;

    public static void startAnalyzerTools(Context context, String appId) {
        toolsOpen = true;
        Intent intent = new Intent(context, TriverAnalyzerActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void stopAnalyzerTools() {
        toolsOpen = false;
        View view = floatView == null ? null : floatView.get();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        floatView = null;
    }

    public static boolean isToolsOpen() {
        return toolsOpen;
    }

    public static void setToolsOpen(boolean open) {
        toolsOpen = open;
    }

    /** Puts the draggable tools button on the screen's root view; a click opens the analyzer for the app. */
    public static void showFloatView(final Context context, ViewGroup rootView, final String appId) {
        if (context == null || rootView == null) {
            return;
        }
        TriverMovingView movingView = new TriverMovingView(context);
        movingView.setSuckedOffsetY(CommonUtils.dp2px(60));
        TextView button = new TextView(context);
        button.setText("工具");
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(Color.parseColor("#FF7F00"));
        movingView.addView(button, new FrameLayout.LayoutParams(CommonUtils.dp2px(48), CommonUtils.dp2px(48)));
        movingView.setListener(new TriverMovingView.MovingListener() {
            @Override
            public void onClick(View view) {
                startAnalyzerTools(context, appId);
            }

            @Override
            public void onSuckFinish(View view, int direction) {
            }

            @Override
            public void onMoveStart(View view) {
            }

            @Override
            public void onMoveEnd(View view) {
            }

            @Override
            public void onSuckStart(View view) {
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        rootView.addView(movingView, params);
        floatView = new WeakReference<View>(movingView);
    }

    /** Keeps the running app's facts (a map of names to texts) for the app info panel, {@link AppInfoHelper}. */
    public static void saveAnalyzerToolsAppInfo(Context context, HashMap appInfo) {
        if (context == null || appInfo == null) {
            return;
        }
        context.getSharedPreferences(AppInfoHelper.PREFS, Context.MODE_PRIVATE).edit()
                .putString(AppInfoHelper.KEY_APP_INFO, JSON.toJSONString(appInfo)).apply();
    }
}
