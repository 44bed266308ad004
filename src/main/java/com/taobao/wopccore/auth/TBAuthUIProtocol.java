/*
 * Shows the app-authorization prompt as an AlertDialog and reports the user's choice to every
 * waiting WopcDialogCallback. showAuthDialog fills the inflated layout through initAuthDialog,
 * which wires one AuthDialogClick to the cancel, grant and see-more buttons. That click object
 * holds the very list kept in mCallBacks, so callbacks queued while the dialog is up are settled
 * by the same press. The see-more button opens a second, full-screen WebView dialog kept in
 * authDescDialog, and destroyAuthDialog tears both dialogs down and drops pending callbacks.
 */
package com.taobao.wopccore.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.wopccore.WopcServiceManager;
import com.taobao.wopccore.auth.model.WopcAuthInfo;
import com.taobao.wopccore.auth.model.WopcOpenLinkAuthInfo;
import com.taobao.wopccore.manager.WopcDialogCallback;
import com.taobao.wopccore.service.IAuthUIService;
import com.taobao.wopccore.service.IImageService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 授权弹出框
 */
public class TBAuthUIProtocol implements IAuthUIService {

    /**
     * The single open authorization dialog; set to null once it is dismissed by a button or by
     * destroyAuthDialog, and checked with isShowing() before a new one is built.
     */
    private AlertDialog authDialog;
    /**
     * Full-screen description dialog opened from the see-more button; it can sit above authDialog
     * while that one stays open.
     */
    private AlertDialog authDescDialog;
    private long mHashCode;
    /**
     * Info the open dialog was built from, which isSameInfo compares against each new request.
     */
    private WopcAuthInfo mShownInfo;
    /**
     * Callbacks waiting on the current dialog, in arrival order. The list object is never
     * replaced, and AuthDialogClick empties it after notifying each entry.
     */
    private List<WopcDialogCallback> mCallBacks = new ArrayList<WopcDialogCallback>();

    @Override
    public void showAuthDialog(final Context context, final WopcAuthInfo info, final WopcDialogCallback callback) {
        // No dialog is attached to an activity that is finishing; the request returns without
        // notifying the callback at all.
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            return;
        }
        // A request made while the dialog is already up joins it only when it asks with the same
        // info; any other request is refused, since the open dialog shows another request's info.
        if (authDialog != null && authDialog.isShowing()) {
            if (isSameInfo(mShownInfo, info)) {
                mCallBacks.add(callback);
            } else {
                callback.onError();
            }
            return;
        }
        mHashCode = context.hashCode();
        mShownInfo = info;
        mCallBacks.add(callback);

        View view = View.inflate(context, R.layout.wopc_auth_dialog, null);

        authDialog = new AlertDialog.Builder(context, R.style.WOPC_Dialog).create();
        boolean isSetOnClick= true;
        // isSetOnClick is always true on this path, so the buttons always get their listeners.
        initAuthDialog(view, context, info, mCallBacks, isSetOnClick);
        // Not cancelable, so back or an outside touch cannot close it; only its buttons or
        // destroyAuthDialog settle the queued callbacks.
        authDialog.setCancelable(false);
        authDialog.show();

        // The content view is set after show() because the AlertDialog installs its own layout
        // when first shown, which would otherwise replace this one.
        authDialog.getWindow().setContentView(view);

        // 按屏幕密度设置弹框尺寸
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metric);
        // The window is 268 by 308 density-independent pixels: at density 2.0 that is 536 by 616
        // pixels, at 1.5 it is 402 by 462.
        authDialog.getWindow().setLayout((int)(268 * metric.density), (int)(308 * metric.density));
    }

    @Override
    public void destroyAuthDialog() {
        // Callbacks still queued are dropped, so the next dialog's buttons cannot settle them.
        if (authDialog != null && authDialog.isShowing()) {
            authDialog.dismiss();
        }
        authDialog = null;
        mCallBacks.clear();

        // The description dialog is closed too, since it may still be open above the authorization
        // dialog.
        if (authDescDialog != null && authDescDialog.isShowing()) {
            authDescDialog.dismiss();
        }
        authDescDialog = null;
    }

    private static boolean isSameInfo(WopcAuthInfo shown, WopcAuthInfo info) {
        // Requests match only with the same runtime class and equal userId, title, logo and
        // message. TextUtils.equals treats two nulls as equal, so two infos of one class with all
        // four fields null match, while a null argument gives false.
        return shown != null && info != null && shown.getClass() == info.getClass()
                && TextUtils.equals(shown.userId, info.userId) && TextUtils.equals(shown.title, info.title)
                && TextUtils.equals(shown.logo, info.logo) && TextUtils.equals(shown.message, info.message);
    }

    @Override
    public boolean isShowing() {
        // Reports only the authorization dialog; an open description dialog alone does not count.
        if (authDialog != null && authDialog.isShowing()) {
            return true;
        }
        return false;
    }

    @SuppressLint("NewApi")
    public void showAuthDescDialog(Context context, WopcAuthInfo info) {
        View view = View.inflate(context, R.layout.wopc_auth_pop_window, null);
        TextView cancelBtn = (TextView)view.findViewById(R.id.open_auth_desc_cancel_btn);
        AuthDescDialogClick click = new AuthDescDialogClick();
        cancelBtn.setOnClickListener(click);
        WebView webView = (WebView)view.findViewById(R.id.open_auth_webview);
        // Open-link infos supply their own protocol page; any other info loads a fixed default
        // page.
        if (info instanceof WopcOpenLinkAuthInfo) {
            webView.loadUrl(((WopcOpenLinkAuthInfo)info).protocolUrl);
        } else {
            webView.loadUrl("http://www.taobao.com/market/photo/topsq.php");
        }

        authDescDialog = new AlertDialog.Builder(context, R.style.WOPC_Dialog).create();
        authDescDialog.setCancelable(false);
        authDescDialog.show();

        authDescDialog.getWindow().setContentView(view);
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        authDescDialog.getWindow().setLayout(-1, -1);
    }

    private void initAuthDialog(View layout, Context context, WopcAuthInfo info,
                                List<WopcDialogCallback> callback, boolean isSetListener) {
        TextView cancelBtn = (TextView)layout.findViewById(R.id.open_auth_btn_cancel);
        TextView grantBtn = (TextView)layout.findViewById(R.id.open_auth_btn_grant);

        /* 查看详情 */
        TextView seeMoreBtn = (TextView)layout.findViewById(R.id.open_auth_see_more_btn);
        // Open-link infos relabel the see-more button with their protocol name and give the grant
        // button another caption; other infos keep the layout's texts.
        if (info instanceof WopcOpenLinkAuthInfo) {
            seeMoreBtn.setText(((WopcOpenLinkAuthInfo)info).protocolName);
            grantBtn.setText("同意");
        }

        if (isSetListener) {
            AuthDialogClick click = new AuthDialogClick(callback, context, info);
            cancelBtn.setOnClickListener(click);
            grantBtn.setOnClickListener(click);
            seeMoreBtn.setOnClickListener(click);
        }

        ImageView userIcon = (ImageView)layout.findViewById(R.id.open_auth_user_icon);
        ImageView appIcon = (ImageView)layout.findViewById(R.id.open_auth_app_icon);

        TextView grantTitle = (TextView)layout.findViewById(R.id.open_auth_grant_title);
        TextView grantDesc = (TextView)layout.findViewById(R.id.open_auth_desc);
        // The avatar address is built from userId as given; a null userId is joined in as the text
        // "null".
        String user_icon_url = "http://wwc.taobaocdn.com/avatar/getAvatar.do?userId=" + info.userId + "&width=160&height=160&type=sns";

        String app_icon_url = null;
        // A null or empty logo falls back to a fixed default image; otherwise logo is appended as
        // a path to a fixed image prefix.
        if (TextUtils.isEmpty(info.logo)) {
            app_icon_url = "http://img01.taobaocdn.com/bao/uploaded/i1//T1wufGXiNkXXcKi4fo-80-80.png";
        } else {
            app_icon_url = "http://img01.taobaocdn.com/bao/uploaded/i1//" + info.logo;
        }

        IImageService iImageService = WopcServiceManager.getService(IImageService.class);
        iImageService.setImageUrl(userIcon, user_icon_url);
        iImageService.setImageUrl(appIcon, app_icon_url);

        grantTitle.setText(info.title + "申请获得以下权限:");
        grantDesc.setText(info.message);
    }

    /**
     * 授权说明
     */
    private class AuthDescDialogClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Only the cancel button carries this listener, yet authDescDialog is cleared after
            // any click it gets, and each see-more press builds a fresh dialog anyway.
            if (id == R.id.open_auth_desc_cancel_btn) {
                if (authDescDialog != null && authDescDialog.isShowing()) {
                    authDescDialog.dismiss();
                }
            }
            authDescDialog = null;
        }

    }

    /**
     * 授权弹出框点击
     */
    private class AuthDialogClick implements View.OnClickListener {

        /**
         * The same list object as mCallBacks, so callbacks added after this listener was built are
         * settled here too.
         */
        List<WopcDialogCallback> mCallback;
        Context mContext;
        WopcAuthInfo info;

        public AuthDialogClick(List<WopcDialogCallback> callback, Context context, WopcAuthInfo i) {
            mCallback = callback;
            mContext = context;
            info = i;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Cancel calls onError on each queued callback, removing each as it goes, so no
            // callback is notified twice.
            if (id == R.id.open_auth_btn_cancel) {
                if (mCallback != null) {
                    Iterator<WopcDialogCallback> iterator = mCallback.iterator();
                    while (iterator.hasNext()) {
                        WopcDialogCallback next = iterator.next();
                        next.onError();
                        iterator.remove();
                    }
                    mCallback.clear();
                }

            } else if (id == R.id.open_auth_btn_grant) {
                // Grant does the same with onSuccess.
                if (mCallback != null) {
                    Iterator<WopcDialogCallback> iterator = mCallback.iterator();
                    while (iterator.hasNext()) {
                        WopcDialogCallback next = iterator.next();
                        next.onSuccess();
                        iterator.remove();
                    }
                    mCallback.clear();
                }

            } else if (id == R.id.open_auth_see_more_btn) {
                // See-more returns early, leaving the authorization dialog and its queued
                // callbacks in place.
                showAuthDescDialog(mContext, info);
                return;
            }

            // Cancel and grant both end here by closing the dialog, so the next showAuthDialog
            // builds a new one.
            if (authDialog != null && authDialog.isShowing()) {
                authDialog.dismiss();
            }
            authDialog = null;
        }
    }
}
