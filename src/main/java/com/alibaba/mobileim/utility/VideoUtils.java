/*
 * Decides whether the camera can be opened and, when it can't, shows a blocking alert about the
 * missing camera permission. noCamaraPermission probes the hardware through isCameraUseable()
 * until one probe succeeds, and after that it trusts the cached static flag.
 * checkAlertNoCamaraPermission drops repeated taps and, when the network is up, asks
 * QNMobileConfigService for a device-specific settings URL. Every outcome ends in
 * doAlertNoMicroPhonePermission, which posts the dialog to the supplied Handler. With a URL the
 * dialog adds a button that opens that URL in CustomHybridActivity; without one it shows only the
 * common message.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.ui.web.CustomHybridActivity;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;
import com.taobao.qui.component.QuiAlertDialog;

/**
 * 视频通话工具类（添加视频同时，核查权限信息）
 */

public class VideoUtils {
    /**
     * Cache that is set to true after the first successful probe. Nothing shown ever resets it, so
     * once the camera has opened, later calls skip the hardware probe.
     */
    public static boolean isCameraUseable;

    /**
     * Probes by actually opening the default camera and writing its own parameters back to it. Any
     * exception, such as the camera being busy or permission being denied, yields false.
     */
    public static boolean isCameraUseable() {
        Camera mCamera = null;
        boolean canUse = true;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }
        // If Camera.open() threw before assignment, mCamera is still null; only a camera that was
        // really opened is released, so the device is not left locked after a successful probe.
        if (mCamera != null) {
            mCamera.release();
        }

        return canUse;
    }

    /**
     * Returns true when the camera can't be used. A failed probe is not cached, so after a failure
     * every call probes the hardware again until one succeeds.
     */
    public static boolean noCamaraPermission() {
        if (isCameraUseable) {
            return false;
        } else {
            // 第一次，如果有权限，将变量改变，下次用变量判断
            boolean isUse = isCameraUseable();
            if (isUse) {
                isCameraUseable = true;
            }
            return !isUse;
        }
    }

    /**
     * 弹出无摄像头权限提示，网络可用时先获取机型对应的设置方法地址
     */
    public static void checkAlertNoCamaraPermission(final Handler hanlder,final Context mContext) {
        // Taps on the video-call control that come within 700 ms of the previous one are dropped,
        // so a burst of taps produces one config request and one alert.
        if (!IMClickManager.getInstance().isClickable700ms(R.id.aliwx_call_video)) {
            return;
        }
        boolean netAvailable = SysUtil.checkNetAvailable();
        if (netAvailable) {
            // Device brand, model and OS release, all lower-cased, are the lookup keys for the
            // settings URL; "3" is passed as given.
            QNMobileConfigService.getInstance().getMobileConfigResult(Build.BRAND.toLowerCase(),
                    Build.MODEL.toLowerCase(), Build.VERSION.RELEASE.toLowerCase(),
                    "3", new IWxCallback() {

                        @Override
                        public void onSuccess(Object... result) {
                            // Each failure path falls back to the dialog with a null URL: wrong
                            // result type, no data, empty URL, onError, and no network. The user
                            // therefore always gets an alert.
                            if (result == null || !(result[0] instanceof QNMobileConfigService.Result)) {
                                WxLog.d("@rightP", "ressult not correct");
                                doAlertNoMicroPhonePermission(hanlder,mContext,null);
                                return;
                            }
                            QNMobileConfigService.Result rst = (QNMobileConfigService.Result) result[0];
                            QNMobileConfigService.Data mobileconfig = rst.getData();
                            if (mobileconfig == null) {
                                WxLog.d("@rightP", "data not correct");
                                doAlertNoMicroPhonePermission(hanlder,mContext,null);
                                return;
                            }
                            String url = mobileconfig.getUrl();
                            if (TextUtils.isEmpty(url)) {
                                WxLog.d("@rightP", "url not correct");
                                doAlertNoMicroPhonePermission(hanlder,mContext,null);
                                return;
                            }
                            // 去弹出本地
                            doAlertNoMicroPhonePermission(hanlder,mContext,url);
                        }

                        @Override
                        public void onError(int errCode, String description) {
                            WxLog.d("@rightP", "onError " + errCode + description);
                            doAlertNoMicroPhonePermission(hanlder,mContext,null);
                        }

                        @Override
                        public void onProgress(int progress) {
                        }

                    });
        } else {
            WxLog.d("@rightP", "net unavliable ");
            // 网络断开，按默认流程
            doAlertNoMicroPhonePermission(hanlder,mContext,null);
        }
    }

    /**
     * Building and showing the dialog is posted to the given Handler, so it runs on that Handler's
     * thread no matter which thread delivered the config callback.
     */
    private static void doAlertNoMicroPhonePermission(final Handler hanlder,final Context mContext,
            final String url) {
        final Context context = mContext;
        hanlder.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is not cancelable, so only one of its buttons can close it.
                WxAlertDialog.Builder builder = new WxAlertDialog.Builder(context, 1007, null, null)
                        .setTitle(R.string.aliwx_no_camera_permission_alert_title)
                        .setCancelable(false);
                // A non-empty url gives two buttons: the negative one only dismisses, and the
                // positive one opens the settings-guide page.
                if (!TextUtils.isEmpty(url)) {
                    builder.setNegativeButton(R.string.aliyw_common_iknow,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                    builder.setPositiveButton(R.string.aliwx_view_open_see_setting_way,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The page is started with the Context passed in; this
                                    // listener does not dismiss the dialog itself.
                                    Intent intent = new Intent(context,
                                            CustomHybridActivity.class);
                                    intent.putExtra(
                                            "EXTRA_TITLE",
                                            context.getString(R.string.aliwx_view_open_setting_way));
                                    intent.putExtra("EXTRA_URL",
                                            url);
                                    context.startActivity(intent);
                                }
                            });
                    builder.setMessage(R.string.aliwx_no_camera_permission_alert_message);
                } else {
                    builder.setPositiveButton(R.string.aliyw_common_iknow,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                    builder.setMessage(R.string.aliwx_no_camera_permission_alert_message_common);
                }
                // The result of create() is null-checked before show().
                QuiAlertDialog customDialog = builder.create();
                if (customDialog != null) {
                    customDialog.show();
                }
            }
        });

    }
}
