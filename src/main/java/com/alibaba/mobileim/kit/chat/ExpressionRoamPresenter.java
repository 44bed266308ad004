/*
 * Keeps a user's custom expressions in sync with the server ("roaming"). The sync only runs when
 * the app id is 1 and an expression-package plugin factory is registered. expressionTransfer runs
 * the transfer on a pool thread and, if it succeeds, posts exprssionRoam to the main thread.
 * exprssionRoam then does one of two things: for a user never synced before it calls syncServer,
 * gated by the roam-open flag and a wifi-only preference; otherwise it calls syncRoamDir. In both
 * cases, on success it sends a local broadcast 600 ms later. notifyRoam shows a non-wifi prompt at
 * most once a week, and answering yes turns off the wifi gate and reruns exprssionRoam. State is
 * shared through three preference keys and the static SmileyPagerAdapter.roamUpdatedSet.
 */
package com.alibaba.mobileim.kit.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.UiThread;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.kit.chat.adapter.SmileyPagerAdapter;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.expressionpkg.ExpressionPkgPluginCoreFactoryMgr;
import com.alibaba.mobileim.xplugin.expressionpkg.ExpressionPkgPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPkgKit;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPkgPluginKitFactory;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.NetworkUtil;
import com.taobao.htao.android.R;

public class ExpressionRoamPresenter {
    private Context context;
    private UserContext mUserContext;
    /**
     * Preference key for the first-use dialog; a missing value reads as true, so the dialog keeps
     * showing until the flag is written false.
     */
    private static String IS_FIRST_ROAM = "isFirstRoam";
    /**
     * Bound to the main looper so that work from pool threads and sync callbacks (dialogs,
     * broadcasts) runs on the UI thread.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * Preference holding the wall-clock millis of the last non-wifi prompt; 0 means no time has
     * been recorded yet.
     */
    public static final String ROAM_LAST_NOTIFY_TIME = "aliwx_roam_last_notifytime";
    /**
     * Preference that, while true (the default), stops a first-time server sync on non-wifi
     * networks; notifyRoam sets it false when the user agrees.
     */
    public static final String ROAM_IN_WIFI = "aliwx_roam_in_wifi";


    public ExpressionRoamPresenter(Context context, UserContext mUserContext) {
        this.context = context;
        this.mUserContext = mUserContext;
    }

    /**
     * 表情云存储第一次，弹框
     */
    public void checkFirstRoam() {
        // Returns early for any app id other than 1; checkFirstRoam, exprssionRoam and notifyRoam
        // share this guard.
        if (IMChannel.getAppId() != 1) {
            return;
        }
        if (ExpressionPkgPluginCoreFactoryMgr.getInstance().getPluginFactory() == null) {
            return;
        }
        // Defaults to true when the key is absent, so a fresh install shows the dialog on the
        // first call.
        boolean ifFirst = IMPrefsTools.getBooleanPrefs(IMChannel.getApplication(), IS_FIRST_ROAM, true);// 默认是true，第一次调用
        // 第一次，弹框
        if (ifFirst) {
            new WxAlertDialog.Builder(context).setTitle(context.getString(R.string.aliwx_open_expression_cloud))
                    .setMessage(context.getString(R.string.aliwx_open_expression_cloud_info))
                    .setPositiveButton(context.getString(R.string.aliwx_i_know), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag is written only in this click handler, so the dialog
                            // appears again on later calls until this button is tapped.
                            IMPrefsTools.setBooleanPrefs(context, IS_FIRST_ROAM, false);
                            dialog.cancel();
                        }
                    }).create().show();
        }
    }

    /**
     * 表情转移；表情漫游主流程,异步线程执行的，表情漫游是异步执行的，不会等漫游完才做其它的事情
     */
    public void expressionTransfer() {
        // Checks the kit plugin factory; the core factory checked by the other methods is not
        // consulted here.
        IXExpressionPkgPluginKitFactory expressionPkgPluginKitFactory = ExpressionPkgPluginKitFactoryMgr.getInstance().getPluginFactory();
        if (expressionPkgPluginKitFactory != null && mUserContext != null) {
            final IXExpressionPkgKit expressionPkgKit = expressionPkgPluginKitFactory.createExpressionPkgKit();
            // transferExpression blocks, so it runs off the UI thread. The roam step follows only
            // when the transfer returns true, and it is posted to the main handler because it can
            // open a dialog through notifyRoam.
            WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                @Override
                public void run() {
                    if (expressionPkgKit.transferExpression(mUserContext.getIMCore().getWxAccount())) {
                        mUIHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                exprssionRoam();
                            }

                        });
                    }

                }
            });
        }
    }

    /**
     * 表情漫游:[漫游开启状态 && 1.之前已经漫游过 2.网络是wifi时]-->漫游
     */
    public void exprssionRoam() {
        if (IMChannel.getAppId() != 1) {
            return;
        }
        if (ExpressionPkgPluginCoreFactoryMgr.getInstance().getPluginFactory() == null) {
            return;
        }
        // 先清空，待下面异步更新，清空未更新集合
        SmileyPagerAdapter.roamUpdatedSet.clear();

        IXExpressionPkgPluginKitFactory expressionPkgPluginKitFactory = ExpressionPkgPluginKitFactoryMgr.getInstance().getPluginFactory();
        if (expressionPkgPluginKitFactory != null && mUserContext != null) {
            IXExpressionPkgKit expressionPkgKit = expressionPkgPluginKitFactory.createExpressionPkgKit();
            // Two paths: if the server sync has never succeeded, do the full gated syncServer; if
            // it has, run syncRoamDir without checking roam-open or wifi.
            if (!expressionPkgKit.getIsRoamSyncSuccess(mUserContext.getLongUserId())) {// getIsRoamSyncSuccess
                // true表示已经和服务器同步过了
                // 之前从来没有漫游过
                if (!expressionPkgKit.getRoamOpen(mUserContext.getLongUserId())) {// getRoamOpen
                    // true表示时开启的状态
                    return;
                }
                // wifi网络弹框提示
                if (IMPrefsTools.getBooleanPrefs(IMChannel.getApplication(), ROAM_IN_WIFI, true)) {

                    boolean isWifi = NetworkUtil.isWifi(IMChannel.getApplication());
                    if (!isWifi) {
                        notifyRoam();
                        return;
                    }
                }
                // Only success has an effect, a delayed local broadcast; progress and errors are
                // ignored, so a failed sync sends nothing.
                expressionPkgKit.syncServer(mUserContext.getIMCore().getWxAccount(), new IWxCallback() {

                    @Override
                    public void onSuccess(Object... results) {
                        // 600ms后在UI线程通知更新表情view
                        mUIHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // Both sync branches broadcast this same action string; changing
                                // one copy without the other would make the branches notify
                                // different receivers.
                                Intent intent = new Intent("updateCustomExpressionAction");
                                LocalBroadcastManager.getInstance(IMChannel.getApplication()).sendBroadcast(intent);
                            }
                        }, 600);
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(int code, String info) {
                    }
                });
            } else {// "之前已经漫游过"
                // For a user whose sync already succeeded once, the roam directory is synced on
                // any network and regardless of the roam-open flag.
                expressionPkgKit.syncRoamDir(mUserContext.getIMCore().getWxAccount(), new IWxCallback() {

                    @Override
                    public void onSuccess(Object... results) {
                        // 600ms后在UI线程通知更新表情view
                        mUIHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                Intent intent = new Intent("updateCustomExpressionAction");
                                LocalBroadcastManager.getInstance(IMChannel.getApplication()).sendBroadcast(intent);
                            }
                        }, 600);
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(int code, String info) {
                    }
                });
            }
        }
    }

    /**
     * 表情不在wifi下漫游,一星期通知一下
     */
    @UiThread
    public void notifyRoam() {
        if (IMChannel.getAppId() != 1) {
            return;
        }
        if (ExpressionPkgPluginCoreFactoryMgr.getInstance().getPluginFactory() == null) {
            return;
        }
        // The first call only records the current time and returns, so no prompt can appear until
        // a week after it. Example: a first call at time T stores T, calls before T+604800000 do
        // nothing, and a later call shows the dialog.
        long lastTime = IMPrefsTools.getLongPrefs(IMChannel.getApplication(), ROAM_LAST_NOTIFY_TIME, 0);
        if (lastTime == 0) {
            IMPrefsTools.setLongPrefs(IMChannel.getApplication(), ROAM_LAST_NOTIFY_TIME, System.currentTimeMillis());
            return;
        }
        long now = System.currentTimeMillis();
        // 60*60*24*7*1000L is 604800000 ms, which is seven days.
        if ((now - lastTime) > (60 * 60 * 24 * 7 * 1000L)) {
            new WxAlertDialog.Builder(context).setTitle(context.getString(R.string.aliwx_expression_auto_cloud))
                    .setMessage(context.getString(R.string.aliwx_expression_auto_cloud_info))
                    .setPositiveButton(context.getString(R.string.aliyw_common_no), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            IMPrefsTools.setLongPrefs(IMChannel.getApplication(), ROAM_LAST_NOTIFY_TIME, System.currentTimeMillis());
                            dialog.cancel();
                        }
                    }).setNegativeButton(context.getString(R.string.aliyw_common_yes), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 选择是，非wifi环境下也漫游云存储
                            IMPrefsTools.setBooleanPrefs(IMChannel.getApplication(), ROAM_IN_WIFI, false);
                            dialog.cancel();
                            // 云端同步
                            exprssionRoam();
                        }
                    }).create().show();
        }
    }
}
