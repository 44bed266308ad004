/*
 * A FrameLayout that inflates an error view, fills it from an Mtop response and serves as the
 * content of a popup shown below the top bar. The constructor inflates the view and builds the
 * popup, but only when the activity is non-null. show() sizes the popup to the screen minus a 48dp
 * bar and the status bar and places it at that offset. The view's left button dismisses the popup
 * and then calls the refresh listener, if one is set.
 */
package com.taobao.order.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.taobao.htao.android.R;
import com.taobao.tao.util.Constants;
import com.taobao.tao.util.DensityUtil;
import com.taobao.tao.util.SystemUtils;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.extend.component.error.Error;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 容器
 * <p/>
 * 展示error
 */
public class TBLimitDialog extends FrameLayout {

    protected PopupWindow  mPopupWindow; // 悬浮窗
    protected OnLimitRefreshListener onLimitRefreshListener;
    protected TBErrorView  tbErrorView;
    protected Activity     mContext;
    private   MtopResponse response;


    /**
     * 作为mPopupWindow的Content使用
     *
     * @param context
     */
    public TBLimitDialog(Activity context, MtopResponse response) {
        super(context);
        this.mContext = context;
        this.response = response;
        initView();
    }
    /**
     * The activity's decor view, used as the anchor when the popup is shown.
     */
    protected View mAnchoerView;
    protected void initView() {
        // With a null activity neither the view nor the popup is built, and show() returns at its
        // null check.
        if (mContext != null) {
            showNormalView(mContext);
            mPopupWindow = new PopupWindow(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            mAnchoerView = mContext.getWindow().getDecorView();
            mPopupWindow.setContentView(TBLimitDialog.this);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
    }

    protected int topHeight;
    public void show() {
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        // Example: 48dp at density 3 is 144px, and with a 72px status bar topHeight is 216, so a
        // 1920px screen gives a 1704px popup placed 216px from the top.
        topHeight = DensityUtil.dip2px(mContext, 48) + Constants.statusBarHeight;
        int height = SystemUtils.getScreenHeight(getContext()) - topHeight;
        mPopupWindow.setHeight(height);
        mPopupWindow.setWidth(SystemUtils.getScreenWidth(mContext));
        try {
            // Any exception from showing is swallowed, leaving the popup hidden.
            mPopupWindow.showAtLocation(mAnchoerView, Gravity.TOP, 0, topHeight);
        } catch (Exception e) {

        }
    }

    public void dismiss() {
        try {
            mPopupWindow.dismiss();
        } catch (Exception e) {

        }
    }
    public boolean isShowing(){
        return mPopupWindow.isShowing();
    }

    protected void showNormalView(Context context) {
        if (mContext != null) {
            inflate(context, R.layout.order_limit_dialog, TBLimitDialog.this);
            tbErrorView = (TBErrorView) findViewById(R.id.tb_order_error_dialog);
            tbErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "刷新", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, so the refresh starts with the error popup already gone.
                    dismiss();
                    if (null != onLimitRefreshListener) {
                        onLimitRefreshListener.onLimitRefresh();
                    }
                }
            });
            // Without a response the error view keeps whatever the layout sets.
            if (response != null) {
                tbErrorView.setError(Error.Factory.fromMtopResponse(response.getResponseCode(), response.getMappingCode(), response.getRetCode(), response.getRetMsg()));
            }
        }
    }


    /**
     * 设置异常页刷新监听，限流用。
     *
     * @param limitRefreshListener
     */
    public void setOnRefreshListener(OnLimitRefreshListener limitRefreshListener) {
        // Can be set after construction, because the button reads this field on each click.
        this.onLimitRefreshListener = limitRefreshListener;
    }

    public interface OnLimitRefreshListener {
        void onLimitRefresh();
    }
}
