/*
 * Static helpers for clipboard copy, sharing through the system chooser, telling the server about
 * language or push-setting changes, checking the Taiwan locale, finding a maximum, opening the
 * store listing and identifying the current process. Most helpers stand alone; the config-change
 * methods all end in the overload that converts the request object and sends it asynchronously.
 */
package com.taobao.htao.android.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.request.Request;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.common.R;
import com.taobao.htao.android.common.UserConfig;
import com.taobao.htao.android.common.model.MtopHtaoSetUserInfoRequest;

/**
 * 一些通用的工具。
 *
 */
public class CommomUtils {
    private final static String TAG = "CommomUtils";

    public static void copyTextToClipBoard(String copy) {
        // A null string is ignored; "htao url" is only the clip's label.
        if (copy != null) {
            ClipboardManager cmb = (ClipboardManager) TApplication.instance()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("htao url", copy);
            cmb.setPrimaryClip(clip);
        }
    }

    /**
     * 分享给朋友
     * 
     * @param data
     */
    public static void doShareToFriend(Context context, Bundle data) {
        // A null bundle is logged and skipped; missing keys simply produce null extras.
        if (data == null) {
            TLog.e(TAG, "doShareToFriend failed, args is null");
            return;
        }

        String content = data.getString("content");
        String url = data.getString("url");
        String imageUrl = data.getString("image");

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, content);
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        // The image string is passed as a parsed Uri, or as null when the bundle has no image.
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUrl == null ? null : Uri.parse(imageUrl));
        // Without a context the intent is built but never started.
        if (context != null) {
            // start shareToFriend with chooser when system had more than one
            // share choice
            shareIntent = Intent.createChooser(shareIntent,
                    context.getResources()
                            .getString(R.string.label_title_share));
            // NEW_TASK lets a non-Activity context, such as the application, start the chooser.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(shareIntent);
        }

    }

    public static void notifyServerLangChange(String langString) {
        // Passing null for the push status leaves that field unset, so only the language is sent.
        notifyServerConfigChange(langString, null);
    }

    public static void notifyServerPushConfigChange(boolean pushConfigStatus) {
        notifyServerConfigChange(null, pushConfigStatus);
    }

    /** 通知服务端 配置改变 */
    public static void notifyServerConfigChange(String langString, Boolean pushConfigStatus) {
        MtopHtaoSetUserInfoRequest requestOri = new MtopHtaoSetUserInfoRequest();
        TLog.d(TAG, "MtopHtaoSetUserInfoRequest getUtdid=" + requestOri.getDeviceId());
        // An empty language or a null status leaves that field unset; with both empty the request
        // is sent with neither.
        if (StringUtil.isNotEmpty(langString)) {
            requestOri.setClientLanguage(langString);
        }
        if (pushConfigStatus != null) {
            requestOri.setPushSwitch(pushConfigStatus);
        }

        notifyServerConfigChange(requestOri);
    }

    public static void notifyServerConfigChange(MtopHtaoSetUserInfoRequest requestOri) {
        Request<? extends Object> request = RequestUtil.toMtopReuqest(requestOri,
                MtopHtaoSetUserInfoRequest.class);
        // Sent asynchronously; no response is handled here.
        TNetBuilder.instance().async(request);
    }

    public static boolean checkLangIsTW() {
        String locale = new UserConfig(TAF.application()).getLanguage();
        switch (locale) {
            // Only the exact string "zh_TW" matches; values such as "zh_HK" return false.
            case "zh_TW":
                return true;

        }
        return false;
    }

    public static long findMax(long... arr) {
        // With no arguments the loop never runs and Long.MIN_VALUE is returned.
        long max = Long.MIN_VALUE;

        for (long d : arr) {
            if (d > max) {
                max = d;
            }
        }
        return max;
    }

    public static void openMarketDetail(Context act) {
        if (act == null) {
            act = TAF.application().getApplicationContext();
        }
        String appPackageName = TApplication.instance().getPackageName();
        // An Activity starts the target in its own task, while any other context needs
        // FLAG_ACTIVITY_NEW_TASK.
        int flags = (act instanceof Activity) ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
        try {
            act.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)).addFlags(flags));
        } catch (ActivityNotFoundException anfe) {
            // Used when no installed app handles the market: scheme, opening the web listing
            // instead.
            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("http://play.google.com/store/apps/details?id=" + appPackageName)).addFlags(flags));
        }
    }

    /**
     * 当前进程名，取不到时为空串
     */
    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            return "";
        }
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this process by matching its pid in the running-process list; an empty string
        // means no match was found.
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    /**
     * 是否为主进程（进程名即包名）；取不到进程名时按主进程处理
     */
    public static boolean isMainProcess(Context context) {
        String processName = getCurrentProcessName(context);
        // A null context yields an empty name, so the check short-circuits to true; a process
        // named "pkg:push" differs from "pkg" and returns false.
        return StringUtil.isEmpty(processName) || StringUtil.equals(processName, context.getPackageName());
    }
}
