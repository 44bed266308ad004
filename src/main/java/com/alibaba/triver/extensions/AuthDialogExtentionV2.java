/*
 * Supplies the permission dialogs that the authorization layer asks for: a bottom consent sheet
 * for scopes, a plain local permission alert and a notice object that only forwards clicks. The
 * consent sheet stores app data and parses scope JSON in init, then show builds every view on the
 * UI executor and wires listeners that share checkedScopes, allChecked and canGrant with
 * refreshCheckState. The sheet reaches the caller through the grant and cancel listeners, and
 * getCheckedScopes returns the scopes that were ticked. Protocol links open in a separate
 * full-screen WebView dialog from showAuthDescDialog.
 */
package com.alibaba.triver.extensions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.permission.api.proxy.AuthDialogProxy;
import com.alibaba.ariver.permission.model.AuthProtocol;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IAuthUIProxy;
import com.alibaba.triver.kit.api.proxy.IDarkModeProxy;
import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.kit.api.utils.KitPrefsStore;
import com.alibaba.triver.kit.api.utils.StringUtils;
import com.taobao.htao.android.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.RoundFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tb.AuthActionCallback;
import tb.AuthDialogApi;
import tb.AuthNoticeApi;
import tb.LocalPermissionApi;
import tb.OpenAuthDialogApi;
import tb.StaticInitTracker;

/**
 * 显示授权弹窗的类
 */
public class AuthDialogExtentionV2 implements AuthDialogProxy {

    static {
        StaticInitTracker.track(154492293);
        StaticInitTracker.track(861163659);
    }

    @Override
    public OpenAuthDialogApi getOpenAuthDialog(Context context) {
        return new OpenAuthDialog(context);
    }

    /**
     * Scope consent sheet. show reads what init stored, and the cancel button calls cancelListener
     * without a null check, so the expected order is init, setGrantListener and setCancelListener,
     * then show.
     */
    public static class OpenAuthDialog implements OpenAuthDialogApi, AuthDialogApi {

        static {
            StaticInitTracker.track(-845660711);
            StaticInitTracker.track(-513672938);
            StaticInitTracker.track(-480429678);
        }

        Context context;
        /**
         * Scopes the user has ticked. A new list is created inside show, so this is null until
         * show has run on the UI thread, and getCheckedScopes returns null before that.
         */
        List<String> checkedScopes;
        View grantCancelButton;
        View positiveLayout;
        View.OnClickListener grantListener;
        View.OnClickListener cancelListener;
        ImageView authSelectIcon;
        private LinearLayout authLayout;
        private RelativeLayout detailLayout;
        private TextView protocolText;
        private ImageView protocolCheckIcon;
        private TextView grantText;
        private TextView detailTitle;
        private TextView detailDesc;
        private ImageView detailBackIcon;
        private App app;
        private Page activePage;
        /**
         * State of the agreement tick box, flipped by toggleListener and set by select-all;
         * granting needs it true and at least one checked scope.
         */
        private boolean allChecked = false;
        private List<String> scopeKeys;
        private List<AuthProtocol> protocols;
        private String iconUrl;
        private String appName;
        private List<String> authJsonList;
        private Map<String, String> authTexts;
        private Map<String, String> authSceneDescs;
        private String appAlias;

        public OpenAuthDialog(Context context) {
            this.context = context;
        }

        @Override
        public List<String> getCheckedScopes() {
            return checkedScopes;
        }

        /**
         * Tick icons of the scope rows in row order, kept so select-all can mark every row at
         * once; show appends to it.
         */
        List<ImageView> checkIcons = new ArrayList<>();
        /**
         * Set only by refreshCheckState; it decides whether the positive button grants or performs
         * select-all.
         */
        private boolean canGrant = false;

        /**
         * Recomputes the button from current state: agreement ticked with 2 scopes checked gives
         * canGrant true and the grant label with the select icon hidden; agreement ticked with 0
         * scopes, or agreement unticked, gives the select-all label and shows the icon. It uses
         * views found in show, so it only runs from listeners set up there.
         */
        private void refreshCheckState() {
            if (allChecked) {
                protocolCheckIcon.setBackgroundResource(R.drawable.triver_auth_check);
            } else {
                protocolCheckIcon.setBackgroundResource(R.drawable.triver_auth_oval_select_un);
            }
            if (allChecked && checkedScopes.size() > 0) {
                canGrant = true;
                grantText.setText("授权");
                authSelectIcon.setVisibility(View.GONE);
            } else {
                canGrant = false;
                grantText.setText("全选确认");
                authSelectIcon.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public void init(String appName, String iconUrl, App app, List<String> scopeKeys, List<String> authJsonList, final List<AuthProtocol> protocols, String appConfirmUrl, Map<String, String> appThirdInfo) {
            this.iconUrl = iconUrl;
            this.appName = appName;
            this.authJsonList = authJsonList;
            this.protocols = protocols;
            this.app = app;
            authTexts = parseAuthTexts(authJsonList, "authText");
            authSceneDescs = parseAuthTexts(authJsonList, "authSceneDesc");
            if (app != null) {
                // The active page is captured now; the cancel button later reads the app key
                // through it.
                activePage = app.getActivePage();
            }
            this.scopeKeys = scopeKeys;
            if (appThirdInfo != null) {
                // A non-empty appAlias replaces appName in the sheet title.
                appAlias = appThirdInfo.get("appAlias");
            }
        }

        /**
         * Maps each scope JSON's scopeName to the value stored under key, e.g.
         * {"scopeName":"a","authText":"t"} with key authText yields a to t. Any failure, including
         * a null list, is logged and returns null, and a null authTexts makes show add no scope
         * rows. A repeated scopeName keeps the later value, and the row order follows HashMap key
         * order.
         */
        private Map<String, String> parseAuthTexts(List<String> authJsonList, String key) {
            try {
                Map<String, String> result = new HashMap<>();
                for (String scopeJson : authJsonList) {
                    JSONObject scope = JSONObject.parseObject(scopeJson);
                    result.put(scope.getString("scopeName"), scope.getString(key));
                }
                return result;
            } catch (Exception e) {
                RVLogger.e("AriverTriver", "getAuthTexts error", e);
                return null;
            }
        }

        @Override
        public void setCancelListener(View.OnClickListener listener) {
            this.cancelListener = listener;
        }

        @Override
        public void setGrantListener(View.OnClickListener listener) {
            this.grantListener = listener;
        }

        AlertDialog dialog;

        @Override
        public void show() {
            // All view work runs on the UI executor; if no executor service is registered, nothing
            // is shown. Every run rebuilds the views and listeners from scratch.
            RVExecutorService rvExecutorService = RVProxy.get(RVExecutorService.class);
            if (rvExecutorService != null)
                rvExecutorService.getExecutor(ExecutorType.UI).execute(new Runnable() {
                    @Override
                    public void run() {
                        // A finishing Activity cannot host a new dialog window, so the build is
                        // skipped.
                        if (context instanceof Activity && ((Activity) context).isFinishing()) {
                            return;
                        }

                        View rootView = View.inflate(context, R.layout.triver_dialog_auth_v2, null);
                        final ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
                        grantCancelButton = rootView.findViewById(R.id.open_auth_btn_grant_cancel);
                        grantCancelButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View cancelView) {
                                // Without an app the app key and user id cannot be resolved, so
                                // the click is ignored and cancelListener is not called either.
                                if (app == null) {
                                    return;
                                }
                                cancelListener.onClick(cancelView);
                                String appId = activePage.getApp().getData(AppModel.class).getAppInfoModel().getAppKey();
                                String userId = RVProxy.get(RVAccountService.class).getUserId(app);
                                if (scopeKeys != null) {
                                    for (String scope : scopeKeys) {

                                        // The key joins scope, app key and user id with no
                                        // separator; each requested scope is stored as "false" for
                                        // this app and user.
                                        KitPrefsStore.putString(scope + appId + userId, "false");
                                    }
                                }
                            }
                        });
                        positiveLayout = rootView.findViewById(R.id.layout_auth_positive);
                        protocolCheckIcon = (ImageView) rootView.findViewById(R.id.iv_user_protocol);
                        protocolText = (TextView) rootView.findViewById(R.id.tv_use_protocol);
                        grantText = (TextView) rootView.findViewById(R.id.open_auth_btn_grant);
                        authSelectIcon = rootView.findViewById(R.id.iv_auth_select);
                        authLayout = rootView.findViewById(R.id.layout_auth);
                        detailTitle = rootView.findViewById(R.id.tv_detail_title);
                        detailDesc = rootView.findViewById(R.id.tv_detail_desc);
                        detailBackIcon = rootView.findViewById(R.id.iv_detail_back);
                        // Back from the detail page returns to the scope list; detailLayout is
                        // assigned just below, before any click can arrive.
                        detailBackIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                authLayout.setVisibility(View.VISIBLE);
                                detailLayout.setVisibility(View.GONE);
                            }
                        });
                        detailLayout = rootView.findViewById(R.id.layout_auth_detail);
                        // The agreement text and its tick icon share one listener, so tapping
                        // either flips allChecked.
                        protocolText.setOnClickListener(toggleListener);
                        protocolCheckIcon.setOnClickListener(toggleListener);

                        positiveLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // When granting is allowed, the caller's listener runs; otherwise
                                // the button acts as select-all.
                                if (canGrant && grantListener != null) {
                                    grantListener.onClick(view);
                                } else {
                                    // Clearing before addAll keeps a second select-all press from
                                    // adding duplicate scopes; every row icon is ticked and the
                                    // agreement is set, so the refresh enables granting when at
                                    // least one scope exists.
                                    checkedScopes.clear();
                                    if (authTexts != null) {
                                        checkedScopes.addAll(authTexts.keySet());
                                    }
                                    for (int i = 0; i < checkIcons.size(); i++) {
                                        checkIcons.get(i).setImageResource(R.drawable.triver_auth_check);
                                    }
                                    allChecked = true;
                                    refreshCheckState();
                                }
                            }
                        });

                        dialog = new AlertDialog.Builder(context, R.style.triver_wopc_dialog_new).create();
                        // The agreement icon starts unticked, matching the initial allChecked of
                        // false.
                        protocolCheckIcon.setBackgroundResource(R.drawable.triver_auth_oval_select_un);
                        if (RVProxy.get(IDarkModeProxy.class) != null && RVProxy.get(IDarkModeProxy.class).isDarkModeEnable(context)) {
                            RVProxy.get(IDarkModeProxy.class).enableAutoDark(dialog);
                        }

                        IAuthUIProxy authUIProxy = RVProxy.get(IAuthUIProxy.class);
                        if (authUIProxy != null) {
                            Drawable authGrantBg = authUIProxy.getAuthGrantBgDrawable(context);
                            if (authGrantBg != null) {
                                // A background supplied by the UI proxy replaces the layout's
                                // default for the positive button.
                                positiveLayout.setBackgroundDrawable(authGrantBg);
                            }
                        }
                        final TUrlImageView appIcon = (TUrlImageView) rootView.findViewById(R.id.open_auth_app_icon);
                        appIcon.addFeature(new RoundFeature());
                        appIcon.setImageUrl(iconUrl);
                        TextView authAppName = (TextView) rootView.findViewById(R.id.open_auth_grant_title);
                        // The title wraps the alias, or the app name when no alias is set, in
                        // corner brackets.
                        authAppName.setText("「" + (TextUtils.isEmpty(appAlias) ? appName : appAlias) + "」请求获取以下信息");

                        ViewGroup descLayout = (ViewGroup) rootView.findViewById(R.id.open_auth_desc_layout);

                        // A fresh list for this build, so every row starts unticked, as set just
                        // before each row is added.
                        checkedScopes = new ArrayList<>();
                        if (authTexts != null)
                            for (String scope : authTexts.keySet()) {
                                ViewGroup authItem = (ViewGroup) View.inflate(context, R.layout.triver_auth_desc_text_new, null);
                                ((TextView) authItem.findViewById(R.id.open_auth_desc)).setText(authTexts.get(scope));
                                final ImageView authDetail = (ImageView) authItem.findViewById(R.id.open_auth_desc_detail);
                                final ImageView checkIcon = (ImageView) authItem.findViewById(R.id.wml_auth_check);
                                checkIcons.add(checkIcon);
                                authItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Each row toggles its own scope in checkedScopes and its
                                        // icon, then refreshes the button, so unticking the last
                                        // scope turns the button back to select-all.
                                        if (checkedScopes.contains(scope)) {
                                            checkIcon.setImageResource(R.drawable.triver_subscribe_auth_uncheck);
                                            checkedScopes.remove(scope);
                                        } else {
                                            checkIcon.setImageResource(R.drawable.triver_auth_check);
                                            checkedScopes.add(scope);
                                        }
                                        refreshCheckState();
                                    }
                                });
                                // The detail arrow is hidden for scopes without a scene
                                // description; for other scopes it swaps the list for a page
                                // showing the scope text and its description.
                                if (TextUtils.isEmpty(authSceneDescs.get(scope))) {
                                    authDetail.setVisibility(View.GONE);
                                }
                                authDetail.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        authLayout.setVisibility(View.GONE);
                                        detailLayout.setVisibility(View.VISIBLE);
                                        detailTitle.setText(authTexts.get(scope));
                                        detailDesc.setText(authSceneDescs.get(scope));
                                    }
                                });
                                checkIcon.setImageResource(R.drawable.triver_subscribe_auth_uncheck);
                                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row fills
                                // the width and wraps its height.
                                descLayout.addView(authItem, new ViewGroup.LayoutParams(-1, -2));
                            }

                        ImageView seeMoreBtn = rootView.findViewById(R.id.open_auth_see_more_btn);
                        // The see-more button opens the protocol pages only when protocols exist;
                        // otherwise it keeps its space in the layout but is invisible.
                        if (protocols != null && protocols.size() > 0) {
                            seeMoreBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showAuthDescDialog(context, protocols);
                                }
                            });
                        } else {
                            seeMoreBtn.setVisibility(View.INVISIBLE);
                        }

                        try {
                            // An unconstrained measure gives the content's full height, which is
                            // capped at 60% of the screen height minus 52 dp in pixels; e.g. with
                            // a 2000 px screen and 52 dp equal to 156 px, the cap is 1044 px.
                            scrollView.measure(0, 0);
                            int measuredHeight = scrollView.getMeasuredHeight();
                            DisplayMetrics dm = new DisplayMetrics();
                            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                                    .getDefaultDisplay().getMetrics(dm);
                            int windowHeight = dm.heightPixels;
                            int maxScrollViewHeight = (int) ((double) windowHeight * 0.6 - DensityUtils.dipToPx(context, 52));
                            if (measuredHeight > maxScrollViewHeight) {
                                ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
                                layoutParams.height = maxScrollViewHeight;
                                scrollView.setLayoutParams(layoutParams);
                            }
                        } catch (Exception e) {
                            // If sizing fails, the scroll view keeps its layout height and the
                            // sheet is still shown.
                            RVLogger.e("AuthDialogExtention", e);
                        }


                        // Not cancelable, so back and outside taps do not close the sheet; only
                        // the button listeners and dismiss act on it.
                        dialog.setCancelable(false);
                        dialog.show();
                        // Setting the window content after show replaces the content AlertDialog
                        // installs when first shown; the sheet then sits at the bottom, full width
                        // and wrapping its height, with its own animation.
                        if (dialog.getWindow() != null) {
                            dialog.getWindow().setContentView(rootView);
                            dialog.getWindow().setGravity(Gravity.BOTTOM);
                            dialog.getWindow().setWindowAnimations(R.style.triver_wopc_dialog_anim);
                            dialog.getWindow().setLayout(-1, -2);
                        }
                    }
                });
        }

        /**
         * Flips the agreement tick and recomputes the button; used by both the agreement text and
         * its icon.
         */
        View.OnClickListener toggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allChecked = !allChecked;
                refreshCheckState();
            }
        };

        @Override
        public void dismiss() {
            // Does nothing when show has not yet built a dialog or the dialog is already hidden.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }

    /**
     * Opens a full-screen WebView dialog on the first protocol's link, or on a default link from
     * resources when there are no protocols. With more than one protocol, back or the cancel
     * button first hides the WebView, and the next press, finding it hidden, dismisses the dialog;
     * with one or none, the first press dismisses it.
     */
    public static void showAuthDescDialog(final Context activity, List<AuthProtocol> protocols) {
        View rootView = View.inflate(activity, R.layout.triver_auth_pop_window, null);

        final TextView cancelButton = (TextView) rootView.findViewById(R.id.open_auth_desc_cancel_btn);
        final WebView webView = (WebView) rootView.findViewById(R.id.open_auth_webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

        });
        View protocolListLayout = rootView.findViewById(R.id.protocol_list_layout);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == null || view.getTag() == null || !(view.getTag() instanceof String)) {
                    return;
                }
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl((String) view.getTag());
            }
        };
        if (protocols == null || protocols.size() == 0) {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(StringUtils.getString(R.string.triver_extension_default_link));

        } else {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(protocols.get(0).getLink());
        }

        // The dialog is not cancelable, so this key listener is the only way back closes it, and
        // it consumes every back press.
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.triver_wopc_dialog).create();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.getVisibility() == View.VISIBLE && protocols != null && protocols.size() > 1) {
                        webView.setVisibility(View.GONE);
                        return true;
                    } else {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        dialog.setCancelable(false);
        dialog.show();
        // Content and full-screen size are applied after show, as in the consent sheet.
        dialog.getWindow().setContentView(rootView);
        dialog.getWindow().setLayout(-1, -1);
        //为取消按钮设置点击监听
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // The id check limits this to the cancel button, and only while the dialog is
                // showing.
                if (id == R.id.open_auth_desc_cancel_btn && dialog.isShowing()) {
                    if (webView.getVisibility() == View.VISIBLE && protocols != null && protocols.size() > 1) {
                        webView.setVisibility(View.GONE);
                        return;
                    }
                    if (dialog != null) {
                        dialog.dismiss();

                    }
                }
            }
        });
    }


    /**
     * Two-button system alert built from a builder. setMessage and setActionCallback fill the
     * builder and show creates the dialog from it, so both must be called before show for their
     * effect to appear.
     */
    public static class LocalPermissionDialog implements LocalPermissionApi {
        AlertDialog.Builder dialogBuilder;
        Context context;

        static {
            StaticInitTracker.track(1149365315);
            StaticInitTracker.track(-843334507);
        }

        public LocalPermissionDialog(Context context) {
            this.dialogBuilder = new AlertDialog.Builder(context);
            this.context = context;
        }

        @Override
        public void setMessage(String title, String grantKey, String cancelKey) {
            if (dialogBuilder != null) {
                dialogBuilder.setMessage(title);
            }
        }

        @Override
        public void setActionCallback(final AuthActionCallback callback) {
            if (dialogBuilder != null) {
                // Grant calls onGrant and cancel reports onResult(0, null, true); both are skipped
                // for a null callback, and the dialog closes as AlertDialog buttons do.
                dialogBuilder.setPositiveButton(R.string.triver_core_grant, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null)
                            callback.onGrant();
                    }
                });

                dialogBuilder.setNegativeButton(R.string.triver_core_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null)
                            callback.onResult(0, null, true);
                    }
                });

            }
        }

        @Override
        public void show() {
            RVExecutorService rvExecutorService = RVProxy.get(RVExecutorService.class);
            if (rvExecutorService != null)
                rvExecutorService.getExecutor(ExecutorType.UI).execute(new Runnable() {
                    @Override
                    public void run() {
                        // As in the consent sheet, a finishing Activity skips the dialog; it is
                        // not cancelable, so a button must be pressed to close it.
                        if (context instanceof Activity && ((Activity) context).isFinishing()) {
                            return;
                        }
                        if (dialogBuilder != null) {
                            AlertDialog dialog = dialogBuilder.create();
                            dialog.setCancelable(false);
                            dialog.show();
                        }

                    }
                });
        }
    }

    /**
     * Both error tip variants do nothing in this implementation.
     */
    @Override
    public void showErrorTipDialog(Context context, String appName, String errorMessage) {
    }

    @Override
    public void showErrorTipDialog(Context context, String iconUrl, String errorMessage, DialogInterface.OnCancelListener cancelListener,
                                   DialogInterface.OnClickListener positiveListener, View.OnClickListener bubbleClickListener) {
    }

    @Override
    public LocalPermissionApi getLocalPermissionDialog(Context context) {
        return new LocalPermissionDialog(context);
    }

    /**
     * Shows nothing on screen: performClick forwards to the listener with a bare View made from
     * the context, so setClickListener must be called before performClick.
     */
    public static class AuthNoticeDialog implements AuthNoticeApi {

        private View.OnClickListener clickListener;
        private View view;

        static {
            StaticInitTracker.track(-1504641967);
            StaticInitTracker.track(1889757070);
        }

        public AuthNoticeDialog(Context context) {
            view = new View(context);
        }

        @Override
        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void performClick() {
            clickListener.onClick(view);
        }
    }

    @Override
    public AuthNoticeApi getAuthNoticeDialog(Context context) {
        return new AuthNoticeDialog(context);
    }
}
