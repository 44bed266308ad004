/*
 * Handles exit: execute runs the configured Action and arms a timeout, after which either
 * onDialogAction is called with recommendation data or handleMessage fires. With data, the first
 * card is shown in a dialog whose buttons finish the Activity or dismiss the dialog; with no data,
 * or on timeout, the Activity finishes directly. The WeakHandler, dialog and DinamicViewHolder are
 * shared across calls: each new attempt cancels pending timeouts and replaces the view holder, and
 * destroy releases all three.
 */
package com.taobao.taolivehome.recommend.scene;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.htao.android.R;
import com.taobao.taolive.uikit.common.IHandler;
import com.taobao.taolive.uikit.common.WeakHandler;
import com.taobao.taolivehome.dinamic.base.DinamicViewHolder;
import com.taobao.taolivehome.recommend.RecConfig;
import com.taobao.taolivehome.recommend.action.Action;
import com.taobao.taolivehome.recommend.business.RemoteResponseData;
import com.taobao.taolivehome.utils.PointBuryUtils;
import com.taobao.taolivehome.utils.TaoLiveConfig;
import com.taobao.taolivehome.utils.TaoLog;

/**
 * 触发场景：退出淘宝直播
 */
public class ExitTaoLiveScene extends Scene implements IHandler {

    private static final String TAG = ExitTaoLiveScene.class.getSimpleName();

    /**
     * Created once and reused by later onDialogAction calls; reset only dismisses it, while
     * destroy also drops it.
     */
    private Dialog mRecDialog;
    /**
     * Posts the timeout message to this scene as its IHandler; a new one replaces the old after
     * the old one's pending messages are removed.
     */
    private WeakHandler mHandler;
    /**
     * Binds the recommended card into the dialog view; the previous holder is destroyed before a
     * new one is made.
     */
    private DinamicViewHolder mRecDialogViewHolder;

    public ExitTaoLiveScene(Context context) {
        super(context, "onExitTaoLive");
    }

    @Override
    public boolean execute() {
        boolean executed = false;
        Action action = getAction();
        if (action != null) {
            executed = action.execute();

            // Unlike Scene.execute, this saves the exit time rather than the executed scene, and
            // only when the action really ran; the timeout below is armed even if it did not.
            if (executed) {
                RecConfig.getInstance().saveExitTaoLiveTime();
            }

            // A timeout of 0 or less arms no fallback, leaving the exit to onDialogAction.
            long timeout = TaoLiveConfig.exitTimeOut();
            if (timeout > 0) {
                // Messages from an earlier run are removed first, so an old timeout cannot finish
                // the Activity later.
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                mHandler = new WeakHandler(this);
                // Code 102203 is the one handleMessage checks; onDialogAction removes it once data
                // arrives.
                mHandler.sendEmptyMessageDelayed(102203, timeout);
            }
        }

        return executed;
    }

    @Override
    public void onDialogAction(final RemoteResponseData data) {
        TaoLog.logd(TAG, "onDialogAction start.");
        // Data has arrived, so the pending timeout is cancelled first, even if the Activity turns
        // out to be gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Only an Activity can host the dialog and be finished; with any other context nothing
        // happens beyond cancelling the timeout.
        if (mContext instanceof Activity) {
            // A finishing or destroyed Activity cannot show a dialog, so the method returns
            // without finishing again.
            if (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed()) {
                TaoLog.logw(TAG, "onDialogAction, Activity was destroy.");
                return;
            }

            // Null data, a null list and an empty list all count as no recommendation.
            if (data == null || data.dataList == null || data.dataList.size() == 0) {
                TaoLog.logw(TAG, "onDialogAction, data is empty.");
                ((Activity) mContext).finish();//无推荐，直接退出
                return;
            }

            // The Dialog is built once and kept, but its content view is inflated afresh on each
            // call.
            if (mRecDialog == null) {
                // 1. 创建Dialog
                mRecDialog = new Dialog(mContext, R.style.taolivehome_recommend_dialog);
            }

            // 2.显示内容
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.taolivehome_recommend_dialog, null);

            // 3. 卡片展示
            if(mRecDialogViewHolder != null){
                mRecDialogViewHolder.destroy();
            }
            mRecDialogViewHolder = new DinamicViewHolder(dialogView, 0, (Activity) mContext, null);
            // Only the first card of dataList is bound, at position 0; any further cards are not
            // shown.
            mRecDialogViewHolder.bindData(data.dataList.get(0), 0);

            // The negative button logs its click and finishes the Activity, completing the exit.
            dialogView.findViewById(R.id.taolivehome_dialog_negative).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PointBuryUtils.clickPointBury("Button-WSWGPopExit", "");
                    ((Activity) mContext).finish();
                }
            });

            // The positive button only dismisses the dialog, so the Activity stays open.
            dialogView.findViewById(R.id.taolivehome_dialog_positive).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PointBuryUtils.clickPointBury("Button-WSWGPopReturn", "");
                    if (mRecDialog != null) {
                        mRecDialog.dismiss();
                    }
                }
            });

            // The close button acts like the positive one but logs a different click name.
            dialogView.findViewById(R.id.taolivehome_dialog_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PointBuryUtils.clickPointBury("Button-WSWGPopClose", "");
                    if (mRecDialog != null) {
                        mRecDialog.dismiss();
                    }
                }
            });

            // The newly inflated view replaces any content from an earlier call before the dialog
            // is shown.
            mRecDialog.setContentView(dialogView);

            mRecDialog.show();
        }
    }

    @Override
    public void handleMessage(Message msg) {//执行超时，直接退出
        // 102203 matches the message sent from execute; other codes are ignored.
        if (msg.what == 102203) {
            Action action = getAction();
            if (action != null) {
                // Clearing the callback means the action no longer holds this scene once the
                // timeout has decided the exit.
                action.setCallback(null);
            }
            TaoLog.logd(TAG, "执行超时，直接返回");
            PointBuryUtils.clickPointBury("Button-WSWGPopTimeout", "");
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        }
    }

    @Override
    public void reset() {
        // Only hides the dialog and keeps it for reuse; the handler and view holder are left as
        // they are.
        super.reset();
        if (mRecDialog != null) {
            mRecDialog.dismiss();
        }
    }

    @Override
    public void destroy() {
        // After the base clears mContext, pending timeouts are removed and the dialog and holder
        // are released, so a later call would build new ones.
        super.destroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mRecDialog != null) {
            mRecDialog.dismiss();
            mRecDialog = null;
        }
        if (mRecDialogViewHolder != null){
            mRecDialogViewHolder.destroy();
            mRecDialogViewHolder = null;
        }
    }
}
