/*
 * Reacts to the vessel view's load events for a DashangDialog. A web-view result or a load error
 * dismisses the dialog. Any other loaded view is detached and re-added to its parent, with
 * transparent backgrounds set on the view, its parent and its first two nested levels, after which
 * the OnLoadFinish callback runs. Load start and downgrade events are ignored.
 */
package com.taobao.rewardservice.sdk.core;

import android.graphics.drawable.ColorDrawable;
import android.taobao.windvane.webview.WVWebView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.rewardservice.sdk.ui.DashangDialog;
import com.taobao.vessel.callback.OnLoadListener;
import com.taobao.vessel.model.VesselError;

import java.util.Map;

public class OnLoadListenerImpl implements OnLoadListener {
    private DashangDialog mDialog;
    private DashangDialog.OnLoadFinish mLoadFinish;

    public OnLoadListenerImpl(DashangDialog dialog,DashangDialog.OnLoadFinish loadFinish ){
        mLoadFinish = loadFinish;
        mDialog = dialog;
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadFinish(View view) {
        // Nothing happens for a view that is missing or not attached to a parent.
        if (view == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent == null) {
            return;
        }
        if (view instanceof WVWebView) {
            // h5页面，关闭对话框
            dismiss();
        } else {
            // 原生页面, 重新绘制一遍
            parent.removeAllViews();
            // removeAllViews just above detached the view, which lets addView below accept it
            // again. ColorDrawable(0) paints fully transparent.
            view.setBackgroundDrawable(new ColorDrawable(0));
            parent.setBackgroundDrawable(new ColorDrawable(0));
            try {
                // Expects view to be a FrameLayout whose first child is a FrameLayout with at
                // least one child. A failed cast or a missing child jumps to the catch; that
                // leaves parent with no children, because removeAllViews ran before the try, and
                // skips onFinished.
                FrameLayout realView = (FrameLayout) ((FrameLayout) view).getChildAt(0);
                realView.setBackgroundDrawable(new ColorDrawable(0));
                View paintView = realView.getChildAt(0);
                paintView.setBackgroundDrawable(new ColorDrawable(0));
                parent.addView(view);
                parent.requestLayout();
                if(mLoadFinish != null){
                    mLoadFinish.onFinished();
                }

            } catch (Exception e) {

            }
        }

    }

    @Override
    public void onLoadError(VesselError error) {
        dismiss();
    }

    @Override
    public void onDowngrade(VesselError error, Map<String, Object> param) {

    }
    private void dismiss(){
        if(mDialog != null){
            mDialog.dismiss();
        }
    }
}
