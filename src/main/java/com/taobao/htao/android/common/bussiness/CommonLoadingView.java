/*
 * Full-size overlay that keeps one of two inflated panels, a loading mask or a network-failure
 * panel, as its child and attaches itself to a parent layout on demand. switchTo swaps the child
 * panel and records the state, while showInParent and dismiss attach and detach the overlay,
 * guarded by mIsShowing and remembering the parent in mParentView. In the normal state a tap on
 * the mask dismisses the overlay from that parent. In the error state a check button opens Wi-Fi
 * settings and a reload button runs a caller-supplied listener.
 */
package com.taobao.htao.android.common.bussiness;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.common.R;

/**
 * 加载框UI 比如网络错误 无网络 loading
 */
public class CommonLoadingView extends FrameLayout implements View.OnClickListener {
    public static final String TAG = "CommonLoadingView";
    private View mLoadingView;
    private View mNetFailureView;
    private TextView msgTextView;

    private ViewGroup mParentView;
    /**
     * Starts null, so the first switchTo, made in init, always runs.
     */
    private DIALOG_STATE mCurrState;
    private boolean mIsShowing = false;

    public static enum DIALOG_STATE {
        NETWORK_NORMAL, NETWORK_ERROR,
    }

    public void switchTo(DIALOG_STATE state,String retMsg){
        // The text is replaced even when the state is unchanged, and an empty message keeps the
        // previous text.
        if(StringUtil.isNotEmpty(retMsg))
            msgTextView.setText(retMsg);
        switchTo(state);
    }

    @Override
    public void onClick(View v) {
        TLog.i(TAG,"onClick ");
        // Reached only from taps on the loading mask, which registers this view as its listener.
        if (this.mParentView != null) dismiss(mParentView);
    }

    public CommonLoadingView(Context context) {
        super(context);
        init(context);
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    private void init(Context context) {
        // No descendant of the overlay takes focus.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated unattached, so that switchTo alone decides which panel is a child.
        mNetFailureView = inflater.inflate(R.layout.common_view_loading_net_failed, this, false);
        mLoadingView = inflater.inflate(R.layout.common_view_loading_mask, this, false);
        msgTextView = (TextView) mNetFailureView.findViewById(R.id.common_net_error_msg);
        switchTo(DIALOG_STATE.NETWORK_NORMAL);
    }

    public void switchTo(DIALOG_STATE state) {
        // Skipping a repeat call avoids adding a panel that already has this view as parent, which
        // Android rejects with an exception.
        if (state == mCurrState) return;
        if (state == DIALOG_STATE.NETWORK_ERROR) {
            this.setOnClickListener(null);
            TextView btn = (TextView) mNetFailureView.findViewById(R.id.btn_net_error_check);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TLog.d("DefultLoadingDialog", "onClick startActivity settings ");
                    try {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        // Required because the activity is started from the application context
                        // rather than from an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        TApplication.instance().getBaseContext().startActivity(intent);
                    } catch (Exception e) {
                        TLog.e(TAG,"start wifi setting error "+e.getMessage());
                    }
                }
            });
            // The new panel is added before the old one is removed, and the getParent checks skip
            // removal of a panel that was never attached.
            addView(mNetFailureView);
            if (mLoadingView.getParent() != null) removeView(mLoadingView);
        } else if (state == DIALOG_STATE.NETWORK_NORMAL) {
            mLoadingView.setOnClickListener(this);
            addView(mLoadingView);
            if (mNetFailureView.getParent() != null) removeView(mNetFailureView);
        }
        mCurrState = state;
    }

    public void setReloadClickListener(OnClickListener mReloadClickListener) {
        // A null listener is ignored, leaving any earlier reload listener in place.
        if (mReloadClickListener != null && mNetFailureView != null) {
            View view = mNetFailureView.findViewById(R.id.btn_net_error_reload);
            view.setOnClickListener(mReloadClickListener);
        }
    }

    public void showInParent(ViewGroup viewGroup) {
        if (viewGroup == null) return;
        // Recorded even when already showing, so a later mask tap dismisses from the group passed
        // most recently.
        this.mParentView = viewGroup;
        if (!mIsShowing) {
            mIsShowing = true;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            setVisibility(VISIBLE);
            // In a LinearLayout the overlay goes to index 0, first in child order; other layouts
            // append it after their existing children.
            if (viewGroup instanceof LinearLayout)
                viewGroup.addView(this, 0, layoutParams);
            else if (viewGroup instanceof RelativeLayout) {
                RelativeLayout relativeView = (RelativeLayout) viewGroup;
                relativeView.addView(this, layoutParams);
            } else
                viewGroup.addView(this, layoutParams);
        }
    }

    public void dismiss(ViewGroup viewGroup) {
        // Does nothing when not showing. A null argument only clears the flag and leaves the view
        // attached. Removal happens only when the given group is the actual parent.
        if (mIsShowing) {
            mIsShowing = false;
            if (viewGroup != null) {
                if (getParent() == viewGroup) viewGroup.removeView(this);
                if (this.mParentView != null) this.mParentView = null;
            }
        }
    }

}
