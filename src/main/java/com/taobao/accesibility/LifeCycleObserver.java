/*
 * Tracks the most recently created or resumed activity in a static weak reference and uses it to
 * decide when the floating assistant is shown, hidden or removed, and to host a one-time guide
 * dialog. On create and resume, showAssistantTask checks the remote switch, the controller's
 * state, the page filter and the calling thread, then either adds the assistant at once or first
 * shows the guide dialog. onStopped and onDestroyed act only for the stored activity, so a newer
 * activity keeps the assistant. Exceptions from the controller are reported through
 * UmberllaMonitor and logged instead of propagating into the lifecycle callback.
 */
package com.taobao.accesibility;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.accesibility.utils.AssistantUtil;
import com.taobao.accesibility.utils.CheckAccessibility;
import com.taobao.accesibility.utils.ConfigUtil;
import com.taobao.accesibility.utils.Constants;
import com.taobao.accesibility.utils.UmberllaMonitor;
import com.taobao.android.compat.ApplicationCompat;
import com.taobao.android.lifecycle.PanguApplication;
import com.taobao.htao.android.R;
import com.taobao.tao.log.TLog;

import java.lang.ref.WeakReference;

/**
 * @Description ：自定义生命周期的监听类
 */
public class LifeCycleObserver extends ApplicationCompat.AbstractActivityLifecycleCallbacks implements PanguApplication.CrossActivityLifecycleCallback {
    private final static String TAG = LifeCycleObserver.class.getSimpleName() + "test";
    /**
     * Weak so the stored activity can still be garbage collected, and static so the static
     * showDialog can reach it.
     */
    private static WeakReference<Activity> weakRefActivity;
    /**
     * The guide dialog currently tracked, or null when none has been built or its activity was
     * destroyed.
     */
    private static Dialog mFloatLayerDialog;

    @Override
    public void onCreated(Activity activity) {
        if (activity == null) {
            TLog.loge(TAG, "onCreated activity is null");
            return;
        }
        TLog.logd(TAG, "onCreated:" + activity.getClass().getSimpleName());
        // The reference always follows the last created or resumed activity; onStopped and
        // onDestroyed compare against it.
        weakRefActivity = null;
        weakRefActivity = new WeakReference<>(activity);
        // Any exception from the assistant code is caught here, so a failure to show it never
        // breaks the activity's own creation.
        try {
            showAssistantTask(activity);
        } catch (Exception e) {
            UmberllaMonitor.monitorException(e != null ? e.getMessage() : "on stop assistant error");
            TLog.loge(TAG, "onCreated:" + activity.getClass().getSimpleName() + ";" + e.getMessage());
        }

    }

    @Override
    public void onStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == null) {
            TLog.loge(TAG, "onActivityResumed: activity is null");
            return;
        }
        TLog.logd(TAG, "onActivityResumed: activity is resume");
        weakRefActivity = null;
        weakRefActivity = new WeakReference<>(activity);
        try {
            showAssistantTask(activity);
        } catch (Exception e) {
            UmberllaMonitor.monitorException(e != null ? e.getMessage() : "on Resume assistant error");
            TLog.loge(TAG, "onStopped:" + activity.getClass().getSimpleName() + ";" + e.getMessage());
        }
    }

    @Override
    public void onStopped(Activity activity) {
        // Another activity has already resumed and owns the assistant; leave it visible.
        if (weakRefActivity != null && weakRefActivity.get() != activity) {
            return;
        }
        // Reached for the stored activity, and also when no activity is stored (for example after
        // onDestroyed cleared it).
        try {
            AssistantController.getInstance().hiddenSvipAssistant();
        } catch (Exception e) {
            UmberllaMonitor.monitorException(e != null ? e.getMessage() : "on stop assistant error");
            TLog.loge(TAG, "onStopped:" + activity.getClass().getSimpleName() + ";" + e.getMessage());
        }
    }

    /**
     * @param activity
     * @Description: 移除小助手并清理引用
     */
    @Override
    public void onDestroyed(Activity activity) {
        // A null activity is only logged; neither reference is touched.
        if (activity == null) {
            TLog.loge(TAG, "onDestroyed activity is null");

        } else {
            // Only the stored activity removes the assistant and clears its reference; any destroyed
            // activity clears the dialog reference. The next create or resume stores a new one.
            if (weakRefActivity != null && weakRefActivity.get() == activity) {
                try {
                    AssistantController.getInstance().removeViewFromWindowMgr();
                } catch (Exception e) {
                    UmberllaMonitor.monitorException(e != null ? e.getMessage() : "on stop assistant error");
                    TLog.loge(TAG, "onStopped:" + activity.getClass().getSimpleName() + ";" + e.getMessage());
                }
                weakRefActivity = null;
            }
            mFloatLayerDialog = null;
        }

    }

    /**
     * @Description: 显示辅助器
     */
    private void showAssistantTask(final Activity activity) {
        if (ConfigUtil.getBoolConfig(Constants.VOICEOVER_HELPER_ENABLE, false)) { // 是否显示辅助功能入口按钮
            // Returning when already shown keeps repeated resumes from adding the assistant view a
            // second time.
            if (AssistantController.getInstance().isAssistantShowStatus()) {
                return;
            }
            // 是否在指定页面才显示
            if (!AssistantController.getInstance().isCanDisplayOnThisActivity()) {
                return;
            }
            // Dialogs and window views must be created on the main thread; a call from another
            // thread silently does nothing.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                return;
            }
            // Decision table: switch on and guide seen adds the assistant; switch on and guide
            // unseen shows the guide; switch off shows the guide only if a system accessibility
            // service is on and the guide is unseen; switch off with the guide seen does nothing.
            if (AssistantUtil.isSettingSwitchEnable()) {// 开关开启,后续操作
                if (AssistantUtil.isGuideVisible()) {// 设置引导过，直接显示小助手
                    AssistantController.getInstance().addViewToWindowMgr();
                } else {// 先设置引导
                    showDialog();
                }

            } else { // 开关关闭
                // 未打开过，并且已经开启了系统的无障碍服务
                if (CheckAccessibility.isAccessibilityEnabled(activity) && !AssistantUtil.isGuideVisible()) {
                    showDialog();
                }
            }

        }

    }

    /**
     * @Description: 引导弹窗
     */
    public static void showDialog() {
        // A dialog that is still showing is kept; a dismissed one is dropped so a fresh one is
        // built below.
        if (mFloatLayerDialog != null && mFloatLayerDialog.isShowing()) {
            return;
        } else {
            if (mFloatLayerDialog != null) {
                mFloatLayerDialog = null;
            }
        }
        // A Dialog needs an activity window, so without a live stored activity nothing is shown.
        if (weakRefActivity == null) {
            TLog.loge(TAG, "onActivityPaused weakRefActivity is null");
            return;
        }
        final Activity acti = weakRefActivity.get();
        if (acti == null) {
            TLog.loge(TAG, "showDialog activity is null");
            return;
        }

        // The guide is marked seen before it appears, so closing it by touching outside still
        // counts; with the switch off, later resumes then skip the guide entirely.
        AssistantUtil.addStringSharedpreferences(Constants.GUIDE_VISIBLE_KEY, "true");// 第一次直接设置这个字段
        mFloatLayerDialog = new Dialog(acti, R.style.AssistantSvipDialog_first);
        mFloatLayerDialog.setCanceledOnTouchOutside(true);
        final View ContentView = View.inflate(acti.getApplicationContext(), R.layout.assitant_first_show_dialog_layout, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        ContentView.setLayoutParams(params);
        mFloatLayerDialog.addContentView(ContentView, params);

        // 设置窗口的位置
        Window dialogWindow = mFloatLayerDialog.getWindow();
        if (dialogWindow != null) {
            final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (lp != null) {
                dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            }
        }
        final Button firstButton = (Button) mFloatLayerDialog.findViewById(R.id.btn_immediate_open);
        final Button secondButton = (Button) mFloatLayerDialog.findViewById(R.id.btn_know_open);
        final TextView title = (TextView) mFloatLayerDialog.findViewById(R.id.title);
        final TextView subtitle = (TextView) mFloatLayerDialog.findViewById(R.id.subtitle);
        // The first button turns the dialog into its second step (swaps buttons and title for the
        // second subtitle) and turns the user switch on, so the later dismiss listener shows the
        // assistant.
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstButton.setVisibility(View.GONE);
                secondButton.setVisibility(View.VISIBLE);
                title.setVisibility(View.GONE);
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(mFloatLayerDialog.getContext().getResources().getString(R.string.assistant_second_subtitle));
                AssistantUtil.addStringSharedpreferences(Constants.GUIDE_VISIBLE_KEY, "true");// 第一次直接设置这个字段
                AssistantUtil.addStringSharedpreferences(Constants.ASSISTANT_SWITCH_ENABLE, "true");// 第一次设置开关开启


            }
        });

        // The second button only closes the dialog; whether the assistant appears is decided in
        // the dismiss listener.
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFloatLayerDialog.dismiss();
            }
        });
        // The dismiss listener is attached after show(); it still runs on every later dismissal.
        mFloatLayerDialog.show();
        // 当Dialog消失时，若开关开启则显示小助手
        mFloatLayerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    // Closing the dialog without pressing the first button leaves the switch
                    // unchanged, so the assistant appears only if it was already on.
                    if (AssistantUtil.isSettingSwitchEnable()) {// 开关开启,直接显示小助手
                        AssistantController.getInstance().showAssistant();
                    }
                } catch (Exception e) {
                    UmberllaMonitor.monitorException(e != null ? e.getMessage():"dialog open exception");

                }

            }
        });
    }

}
