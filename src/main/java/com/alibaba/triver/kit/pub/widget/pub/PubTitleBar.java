/*
 * Builds the title bar for a published mini app page. initTitleBar puts a custom back action and a
 * more action into the title view. attachPage then adds a home-back or back action, an optional
 * favorite action, binds every action to the page and loads data. On a logged-in home entry page
 * whose config and stored close time allow it, a query request is sent; a reply with isShow "1"
 * inflates a floating entrance into the activity's decor view. The close button stores the close
 * time in KitPrefsStore, which isMiaobiConfigShow later compares with a configured interval, and
 * onShow and onHide toggle the floating view.
 */
package com.alibaba.triver.kit.pub.widget.pub;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.app.TriverAppHolder;
import com.alibaba.triver.kit.api.model.PageModel;
import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.kit.api.utils.KitPrefsStore;
import com.alibaba.triver.kit.pub.network.request.miaobi.QueryMiaoBiParam;
import com.alibaba.triver.kit.pub.network.request.miaobi.QueryMiaoBiResult;
import com.alibaba.triver.kit.pub.network.request.miaobi.MiaoBiQueryRequest;
import com.alibaba.triver.kit.widget.TitleBarBase;
import com.alibaba.triver.kit.widget.action.HomeBackAction;
import com.alibaba.triver.kit.widget.action.BackAction;
import com.alibaba.triver.utils.CommonUtils;
import com.taobao.htao.android.R;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;
import tb.TriverAction;
import tb.TriverPage;

public class PubTitleBar extends TitleBarBase {

    private static final String TAG = "PubTitleBar";

    private TextView mMiaoBiContentTV;
    private TextView mMiaoBiCountTV;
    private View mMiaoBiCountContainerView;
    private View mMiaoBiCloseView;
    private View mMiaoBiView;
    /**
     * Set when the user taps the entrance's close button, so showMiaoBiPromotionEntrance will not
     * make the view visible again; setupMiaoBiEntrance sets it back to false.
     */
    private boolean mMiaoBiClosed;
    private Handler handler = new Handler(Looper.getMainLooper());

    static {
        ComponentRegistry.register(-584703172);
    }

    public PubTitleBar(Context context) {
        super(context);
    }

    public PubTitleBar(View contentView) {
        super(contentView);
    }

    /**
     * Adds the back and more actions that every page starts with; resetTitle calls this again
     * after clearing all buttons, and attachPage adds its own actions after it.
     */
    @Override
    protected void initTitleBar() {
        mTitleView.addLeftAction(new PubBackAction());
        mTitleView.addRightAction(new PubMoreAction());
    }

    /**
     * The four clear calls come before initTitleBar and attachPage so that actions bound to the
     * previous page do not stay alongside the rebuilt set.
     */
    @Override
    public void resetTitle(TriverPage page) {
        clearBottomButtons();
        clearCenterButtons();
        clearLeftButtons();
        clearRightButtons();
        initTitleBar();
        attachPage(page);
    }

    /**
     * A null or empty config group counts as "false", and a missing favor_enable key yields null,
     * which also fails. The result is true only when the value is exactly "true" (case-sensitive,
     * so "TRUE" gives false) and the app context supports favorites either by flag or by type.
     */
    private boolean favorEnable() {
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("group_windmill_common");
        String supportFavor= configs == null || configs.isEmpty()? "false": configs.get("favor_enable");
        return TextUtils.equals(supportFavor, "true") && (mPage.getAppContext().isFavorSupported() || mPage.getAppContext().isFavorSupportedByType());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * A home page gets a HomeBackAction. Any other page gets a BackAction unless its page model
     * sets backButtonHidden; a page with a null model still gets one.
     */
    @Override
    public void attachPage(TriverPage page) {
        mPage = page;
        if (page.isHomePage()) {
            mTitleView.addLeftAction(new HomeBackAction(mTitleView));
        } else {
            PageModel pageModel = page.getPageModel();
            if (pageModel == null || !pageModel.backButtonHidden) {
                mTitleView.addLeftAction(new BackAction());
            }
        }
        // The favorite action goes only on a page that is both the home page and the entry page,
        // and it is added after the back action.
        if (mPage.isHomePage() && mPage.isEntryPage() && favorEnable()) {
            mTitleView.addLeftAction(new PubFavorAction(mTitleView, page));
        }

        // Every action added so far, including those from initTitleBar, is bound to the page here;
        // an action added after this loop would not be bound.
        for (TriverAction titleAction : mTitleView.getActions()) {
            titleAction.attatchPage(page);
        }

        loadData();

        // app stays null when the app context is not a TriverAppHolder, and is passed to isLogin
        // as null in that case.
        App app = null;
        if (mPage.getAppContext() instanceof TriverAppHolder) {
            app = ((TriverAppHolder) mPage.getAppContext()).getApp();
        }
        /**
         * 秒比拉新入口
         */
        if (RVProxy.get(RVAccountService.class).isLogin(app) && mPage != null
                && mPage.getAppContext() != null && mPage.isEntryPage()
                && mPage.isHomePage() && !CommonUtils.isMiaoBiEntranceDisabled()
                && isMiaobiConfigShow()) {
            // Removing the stored close time means that the next isMiaobiConfigShow call returns
            // true until the user closes the entrance again.
            resetCloseMiaoBiConfig();
            startCheckMiaobi();
        }
    }


    /**
     * Does nothing without a page, an app context or a non-empty app id. The query carries the app
     * id and the app's query param. On success the entrance is set up only when the model's isShow
     * equals "1"; any other reply is ignored, and failures are only logged at warn level.
     */
    public void startCheckMiaobi() {
        if (mPage != null && mPage.getAppContext() != null && !TextUtils.isEmpty(mPage.getAppContext().getAppId())) {
            QueryMiaoBiParam miaoBiParam = new QueryMiaoBiParam(mPage.getAppContext().getAppId(), mPage.getAppContext().getQueryParam());
            NetworkCallback<QueryMiaoBiResult, QueryMiaoBiResult> cb = new NetworkCallback<QueryMiaoBiResult, QueryMiaoBiResult>() {
                @Override
                public void onSuccess(QueryMiaoBiResult response) {
                    if (response != null && response.getModel() != null && TextUtils.equals(response.getModel().getIsShow(), "1")) {
                        setupMiaoBiEntrance(response.getModel());
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMsg, QueryMiaoBiResult response) {
                    RVLogger.w(TAG, "errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "], response = [" + response + "]");
                }
            };
            new MiaoBiQueryRequest(miaoBiParam, cb).execute();
        }
    }

    /**
     * 设置秒比拉新入口，浮在页面的右下角
     */
    protected void setupMiaoBiEntrance(final QueryMiaoBiResult.ModelBean model) {
        // Runs only for an Activity context, because the view is attached to the window's decor
        // view rather than to the title bar. The view is inflated once and reused, and later calls
        // only refresh it. It is 80 by 121 dp, anchored bottom-right, with a bottom margin of 150
        // dp.
        if (mContext instanceof Activity) {
            ViewGroup parentView;
            if (mMiaoBiView == null) {
                mMiaoBiView = LayoutInflater.from(mContext).inflate(R.layout.triver_promotion_entrance, null, false);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(CommonUtils.dp2px(80), CommonUtils.dp2px(121));
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                params.rightMargin = CommonUtils.dp2px(0);
                params.bottomMargin = CommonUtils.dp2px(150);
                if (mTitleView.getContentView().getParent() != null && mTitleView.getContentView().getParent() instanceof ViewGroup) {
                    parentView = (FrameLayout) ((Activity) mContext).getWindow().getDecorView();
                    parentView.addView(mMiaoBiView, params);
                }
            }
            // Every call clears the closed flag, shows the view and reports an exposure event with
            // the app id and "index" or "subpage".
            mMiaoBiClosed = false;
            mMiaoBiView.setVisibility(View.VISIBLE);
            Map<String, String> params = new HashMap<>();
            params.put("miniapp_id", mPage.getAppContext().getAppId());
            params.put("miniapp_object_type", mPage.isHomePage() ? "index" : "subpage");
            RVProxy.get(ITriverMonitorProxy.class).customAdvance(
                    "2201",
                    "Page_MiniApp",
                    "Page_MiniApp_Button-InteractPop", null, null, params);
            // With a null model the view is still shown, but its texts, images and click handlers
            // are not set on this call.
            if (model != null) {
                ImageView bgImageView = mMiaoBiView.findViewById(R.id.background);
                mMiaoBiCountContainerView = mMiaoBiView.findViewById(R.id.count_container);
                ImageView countBgImageView = mMiaoBiView.findViewById(R.id.count_bg);
                mMiaoBiCountTV = mMiaoBiView.findViewById(R.id.count);
                mMiaoBiCloseView = mMiaoBiView.findViewById(R.id.close);
                mMiaoBiContentTV = mMiaoBiView.findViewById(R.id.content);
                mMiaoBiCloseView.setVisibility(View.VISIBLE);
                mMiaoBiCountTV.setText(model.getMiaobiCount());
                mMiaoBiContentTV.setText(model.getMainIconcontent());
                RVProxy.get(IImageProxy.class).setImageUrl(countBgImageView, model.getMiaoBiIconImageUrl(), null);
                RVProxy.get(IImageProxy.class).setImageUrl(bgImageView, model.getMainIconImageUrl(), null);
                // Closing stores the current time for isMiaobiConfigShow. It also sets the closed
                // flag so that onShow will not bring the view back, then hides it.
                mMiaoBiCloseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveCloseMiaoBiConfig();
                        mMiaoBiClosed = true;
                        mMiaoBiView.setVisibility(View.GONE);
                    }
                });
                // A tap on the entrance records a click with the page type, then opens the model's
                // activity link through the router proxy.
                mMiaoBiView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DensityUtils.trackClick(mPage, "InteractPop", new Pair<String, String>("miniapp_object_type", mPage.isHomePage() ? "index" : "subpage"));
                        RVProxy.get(IRouterProxy.class).openURL(mContext, mPage, model.getActivityLinkUrl(), null, null);
                    }
                });
            }
        }
    }

    /**
     * A missing close time (default -1) means show. Otherwise an interval of -1 seconds means
     * never show again after a close, and any other interval shows once enough milliseconds have
     * passed. Example: closed at 1,000,000 ms with an interval of 3600 s: at 4,500,000 ms the
     * elapsed 3,500,000 is below 3,600,000, so false; at 4,600,000 ms it is true.
     */
    private boolean isMiaobiConfigShow() {
        long closeTime = KitPrefsStore.getLong("closeTimeMillis", -1L);
        if (closeTime == -1L) {
            return true;
        } else {
            long showTime = CommonUtils.getMiaoBiShowIntervalSeconds();
            //-1表示永不展现，不存配置表明还没有展示过，展示，默认展示
            if (showTime == -1L) {
                return false;
            }
            long current = System.currentTimeMillis();
            return current - closeTime >= showTime * 1000;
        }
    }

    private void saveCloseMiaoBiConfig() {
        KitPrefsStore.putLong("closeTimeMillis", System.currentTimeMillis());
    }

    /**
     * Removes the close time so that isMiaobiConfigShow falls into its "never closed" branch.
     */
    private void resetCloseMiaoBiConfig() {
        KitPrefsStore.remove("closeTimeMillis");
    }

    /**
     * Hides the view whatever the closed flag says; does nothing before the view is inflated.
     */
    protected void hideMiaoBiPromotionEntrance() {
        if (mMiaoBiView != null) {
            mMiaoBiView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the view again only if it has been inflated and the user has not closed it.
     */
    protected void showMiaoBiPromotionEntrance() {
        if (mMiaoBiView != null && !mMiaoBiClosed) {
            mMiaoBiView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The entrance sits on the decor view, outside the title bar, so onShow and onHide have to
     * show and hide it explicitly along with the base bar.
     */
    @Override
    public void onShow() {
        super.onShow();
        showMiaoBiPromotionEntrance();
    }

    @Override
    public void onHide() {
        super.onHide();
        hideMiaoBiPromotionEntrance();
    }
}
