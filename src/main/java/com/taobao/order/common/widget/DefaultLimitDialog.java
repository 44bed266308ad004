/*
 * Shows a full-screen overlay in a PopupWindow whose content is this FrameLayout itself. The
 * constructor inflates order_default_limit_view into it and creates the popup anchored to the
 * activity's decor view; show() places it at the top, and tapping the refresh view dismisses the
 * overlay before notifying the registered OnLimitRefreshListener.
 */
package com.taobao.order.common.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.htao.android.R;

/**
 * @description:对话框的popwindow
 */

public class DefaultLimitDialog extends FrameLayout {

    protected PopupWindow mPopupWindow;

    protected View mAnchoerView;

    /**
     * Vertical offset passed to showAtLocation; it defaults to 0 and nothing in this class sets
     * it.
     */
    protected int topHeight;

    protected int bottomHeight;

    protected Activity mContext;

    protected OnLimitRefreshListener onLimitRefreshListener;
    
    protected TextView m11DefaultView;
    
    protected ProgressBar m11ProgressBar;
    
    public DefaultLimitDialog(Activity context) {
        super(context);
        mContext = context;
        initView();
    }

    protected void initView() {
        // Without an activity no popup is created and no layout is inflated.
        if(mContext == null){
            return;
        }
        showNormalView(mContext);
        mPopupWindow = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mAnchoerView = mContext.getWindow().getDecorView();
        mPopupWindow.setContentView(this);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    public void show() {
        // Showing over a finishing activity is skipped; otherwise the popup is placed at the top
        // edge, offset by topHeight.
        if(mContext == null || mContext.isFinishing()){
            return;
        }
        mPopupWindow.showAtLocation(mAnchoerView, Gravity.TOP, 0, topHeight);
    }

    public void dismiss() {
        // Any exception from dismissing is swallowed, so the refresh click still goes on to its
        // listener.
        try {
            mPopupWindow.dismiss();
        } catch (Exception ex) {
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    protected void showNormalView(Context context){
        if(mContext == null){
            return;
        }
        // Inflates into this view, attaching the layout as its child.
        inflate(context, R.layout.order_default_limit_view, this);
        m11DefaultView = (TextView) findViewById(R.id.order_limit_default_refresh_view);
        m11DefaultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //刷新用户的状态
                dismiss();
                // The listener is optional; without one the tap only dismisses the overlay.
                if(onLimitRefreshListener != null){
                    onLimitRefreshListener.onLimitRefresh();
                }
            }
        });
    }

    public void setOnRefreshListener(OnLimitRefreshListener limitRefreshListener){
        this.onLimitRefreshListener = limitRefreshListener;
    }

    public interface OnLimitRefreshListener{
        void onLimitRefresh();
    }
}
