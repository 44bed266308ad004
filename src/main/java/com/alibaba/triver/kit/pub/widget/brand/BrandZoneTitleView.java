/*
 * Builds a title bar that sits under the status bar with back, close, title, an optional
 * enter-shop link, a follow button, and either a share button or an overflow menu. init inflates
 * the layout and picks one of two IBtnAttention buttons. Callers then set tracking values with
 * setUTParams and setChInfo, bind a page with attachPage, and turn features on with initFavor,
 * initShare or initMenu. attachPage must come before initFavor, initMenu and any tracked click,
 * because those read mPage. The follow, share and menu taps each send a tracking event whose type
 * and fields depend on mChInfo, while setStyle and setAlpha drive colours and the background fade.
 */
package com.alibaba.triver.kit.pub.widget.brand;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.app.TriverAppHolder;
import com.alibaba.triver.kit.api.model.ConfigModel;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.kit.api.utils.StatusBarUtils;
import com.alibaba.triver.kit.pub.widget.WMLMenu;
import com.alibaba.triver.kit.utils.KitUtils;
import com.taobao.htao.android.R;
import com.taobao.relationship.ariverBridge.FollowCallback;
import com.taobao.relationship.ariverBridge.TBFollowSDK;
import com.taobao.uikit.actionbar.TBActionView;
import com.taobao.uikit.actionbar.TBPublicMenu;
import com.taobao.uikit.actionbar.TBPublicMenuItem;
import com.ut.share.business.ShareBusiness;
import com.ut.share.business.ShareBusinessListener;
import com.ut.share.business.ShareContent;
import com.ut.share.business.ShareTargetType;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;
import tb.DisplayUtil;
import tb.TriverPage;

/**
 * 品牌号页面标题Layout
 */

public class BrandZoneTitleView extends RelativeLayout {

    private TextView mBtnBack;
    private TextView mTvTitle;
    private TextView mBtnEnterShop;
    private View mBtnShare;
    private View mTitleBarView;
    private FrameLayout mAttentionView;
    private View mBtnAttention;
    private View mBtnClose;
    private ImageView mShareView;
    private ImageView mCloseMoreView;
    /**
     * Full height including the status bar, computed once in init and returned by getBarHeight.
     */
    private int mTitleBarHeight;
    private IBtnAttention mIAttention;
    /**
     * Last known follow state. It is set from the hasFollowed query and changed only inside the
     * add/remove callbacks when the reply holds HY_SUCCESS, so a failed request leaves it as it
     * was.
     */
    private boolean mFollowed;
    private String mSellerId;
    private String mShopId;
    private TBActionView mMenuView;
    private String mPageName;
    private String mSource;
    private String mStyle;
    private View mFBackgroundView;
    private View mBBackgroundView;
    private WMLMenu menuPrompt;
    /**
     * Page this bar belongs to, set by attachPage and read by initFavor, initMenu, replaceItems
     * and the page-number tracking field.
     */
    private TriverPage mPage;
    /**
     * Channel tag: the value "brandzone_public" switches tracking to the 2Fwebview event types and
     * adds the source and Page fields.
     */
    private String mChInfo;

    static {
        ComponentRegistry.register(-2022374340);
    }

    public BrandZoneTitleView(Context context) {
        super(context);
        init(context);
    }

    public BrandZoneTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BrandZoneTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Stores the values copied into every tracking event; call it before the user can tap follow,
     * share or menu, or those events carry nulls.
     */
    public void setUTParams(String pageName, String source, String shopId, String sellerId) {
        this.mPageName = pageName;
        this.mSource = source;
        this.mShopId = shopId;
        this.mSellerId = sellerId;
    }

    public void setChInfo(String chInfo) {
        this.mChInfo = chInfo;
    }

    public void attachPage(TriverPage page) {
        this.mPage = page;
    }

    /**
     * Inflates the layout into this view and caches the children; share, menu and follow keep the
     * visibility the layout gives them until an init method changes it.
     */
    private void init(Context context) {
        setId(R.id.triver_title_bar_view);
        inflate(context, R.layout.triver_brand_zone_title_view, this);
        mTitleBarView = findViewById(R.id.brand_title_bar);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTitleBarView.getLayoutParams();
        // Pushes the bar below the status bar, then grows the root to cover both. For example, a
        // 48 px bar under a 24 px status bar gives mTitleBarHeight 72 and a 72 px root, so the
        // backgrounds also fill the area behind the status bar. This relies on the bar's layout
        // height being a fixed pixel size rather than a match or wrap constant.
        lp.topMargin = DensityUtils.getStatusBarHeight(getContext());
        mTitleBarView.setLayoutParams(lp);
        mTitleBarHeight = lp.height + lp.topMargin;
        View barRoot = findViewById(R.id.brand_title_bar_root);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) barRoot.getLayoutParams();
        rlp.height = mTitleBarHeight;
        barRoot.setLayoutParams(rlp);

        mFBackgroundView = findViewById(R.id.brand_f_bg);
        mBBackgroundView = findViewById(R.id.brand_b_bg);
        mBtnBack = (TextView) findViewById(R.id.brand_back);
        mTvTitle = (TextView) findViewById(R.id.brand_title);
        mBtnEnterShop = (TextView) findViewById(R.id.brand_enter_shop);
        mAttentionView = (FrameLayout) findViewById(R.id.attentionBnt);
        // The flag picks which of the two button classes is shown; the same flag, negated, is also
        // passed as a string to the follow SDK calls.
        if (KitUtils.useNewAttentionButton()) {
            mIAttention = new BtnBZAttentionNew(context);
        } else {
            mIAttention = new BtnBZAttentionOld(context);
        }
        mAttentionView.addView(mIAttention.getView());
        mBtnAttention = findViewById(R.id.btn_click_attention);
        mCloseMoreView = (ImageView) findViewById(R.id.more_close_div);
        mBtnClose = findViewById(R.id.btn_click_close);
        mMenuView = (TBActionView) findViewById(R.id.menu);

        mShareView = (ImageView) findViewById(R.id.share);
        mBtnShare = findViewById(R.id.btn_click_share);

    }

    /**
     * Shows the follow button, queries the follow SDK for the current state when the user is
     * logged in, and installs a toggle click handler. accountID goes to every SDK call, while page
     * only has to be non-null for the query to run; the app used for the login check comes from
     * mPage.
     */
    public void initFavor(final TriverPage page, final String accountID) {
        mBtnAttention.setVisibility(VISIBLE);
        mAttentionView.setVisibility(VISIBLE);
        App mApp = mPage.getPageContext() instanceof TriverAppHolder ? ((TriverAppHolder) mPage.getPageContext()).getApp() : null;
        if (RVProxy.get(RVAccountService.class).isLogin(mApp) && page != null) {
            try {
                // The reply counts only when it holds a HY_SUCCESS object: followState "1" means
                // followed, and any other value or a missing field means not followed.
                TBFollowSDK.hasFollowed(accountID, null, null, null, new FollowCallback() {
                    public void onResult(JSONObject data) {
                        if (data != null) {
                            JSONObject result = data.getJSONObject("HY_SUCCESS");
                            if (result != null) {
                                mFollowed = "1".equals(result.getString("followState"));
                                setAttention(mFollowed);
                            }
                        }
                    }
                });
            } catch (Throwable e) {
                // Any error from the query hides the follow button entirely.
                RVLogger.e("BrandZone", "TBFollowSDK favor error", e);
                hideFavor();
            }
        }
        // Each tap calls addFollow or removeFollow based on mFollowed. The tracking event is sent
        // right after the request starts, before its reply, so it records the tap rather than the
        // outcome.
        mBtnAttention.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!mFollowed) {
                        // The flag string is "false" when the new button is in use and "true"
                        // otherwise. The Activity cast needs this view to sit in an Activity; a
                        // ClassCastException lands in the catch below and hides the button.
                        TBFollowSDK.addFollow(accountID, null, null, null, "shop", null, null, null, !KitUtils.useNewAttentionButton() + "", null,
                                null, null, new FollowCallback() {
                                    public void onResult(JSONObject data) {
                                        if (data != null && data.containsKey("HY_SUCCESS")) {
                                            mFollowed = true;
                                            setAttention(true);
                                        }
                                    }
                                }, (Activity) getContext());
                        Map<String,String> argsMap = new HashMap<>();
                        argsMap.put("shop_id", mShopId);
                        argsMap.put("seller_id", mSellerId);
                        // Type 1 marks a follow tap; the unfollow branch sends 2.
                        argsMap.put("Type", "1");
                        String mType = "";
                        if ("brandzone_public".equals(mChInfo)) {
                            argsMap.put("source",mSource);
                            int pIndex = mPage.getPageIndex();
                            // Tracking page number is the page index plus one, capped at 5: index
                            // 0 gives 1, 3 gives 4, and 4 or above gives 5.
                            pIndex = pIndex < 4 ? pIndex + 1 : 5;
                            argsMap.put("Page",pIndex + "");
                            mType = "Page_Shop_Page_Shop_Button_2Fwebview_Follow";
                        } else {
                            mType = "Page_Shop_Page_Shop_Button_inShop2FWebview_Follow";
                        }
                        RVProxy.get(ITriverMonitorProxy.class).customAdvance("2101",mPageName,mType,"","",argsMap,null);
                    } else {
                        TBFollowSDK.removeFollow(accountID, null, null, "shop", null, null, null, !KitUtils.useNewAttentionButton() + "", null,
                                new FollowCallback() {
                                    public void onResult(JSONObject data) {
                                        if (data != null && data.containsKey("HY_SUCCESS")) {
                                            mFollowed = false;
                                            setAttention(false);
                                        }
                                    }
                                }, (Activity) getContext());
                        // Same event as the follow branch, except for Type 2 and the removeFollow
                        // call above.
                        Map<String,String> argsMap = new HashMap<>();
                        argsMap.put("shop_id", mShopId);
                        argsMap.put("seller_id", mSellerId);
                        argsMap.put("Type", "2");
                        String mType = "";
                        if ("brandzone_public".equals(mChInfo)) {
                            argsMap.put("source",mSource);
                            int pIndex = mPage.getPageIndex();
                            pIndex = pIndex < 4 ? pIndex + 1 : 5;
                            argsMap.put("Page",pIndex + "");
                            mType = "Page_Shop_Page_Shop_Button_2Fwebview_Follow";
                        } else {
                            mType = "Page_Shop_Page_Shop_Button_inShop2FWebview_Follow";
                        }
                        RVProxy.get(ITriverMonitorProxy.class).customAdvance("2101",mPageName,mType,"","",argsMap,null);                    }
                } catch (Throwable e) {
                    // A failure while starting either request or building its event hides the
                    // follow button and leaves mFollowed unchanged.
                    RVLogger.e("BrandZone", "TBFollowSDK favor error", e);
                    hideFavor();
                }
            }
        });
    }

    /**
     * Hides both the click area and the icon container; initFavor shows them again.
     */
    public void hideFavor() {
        mBtnAttention.setVisibility(GONE);
        mAttentionView.setVisibility(GONE);
    }

    public int getBarHeight() {
        return mTitleBarHeight;
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        mBtnClose.setOnClickListener(listener);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        mBtnBack.setOnClickListener(listener);
    }

    public void setTitle(String text) {
        mTvTitle.setText(text);
    }

    /**
     * Applies a colour theme. "white" gives dark status-bar text, black text and dark icons, while
     * any other value, including null, gives white text and light icons. The Activity cast fails
     * if the context is not an Activity.
     */
    public void setStyle(String style) {
        mStyle = style;
        boolean isWhite = "white".equals(style);
        StatusBarUtils.setStatusBarDarkText((Activity) getContext(), isWhite);
        mTvTitle.setTextColor(isWhite ? Color.BLACK : Color.WHITE);
        mBtnBack.setTextColor(isWhite ? Color.BLACK : Color.WHITE);
        // The button's setStyle resets it to its not-followed icon, so a later setAttention call
        // is what restores the followed look.
        if (mIAttention != null) {
            mIAttention.setStyle(style);
        }
        mCloseMoreView.setImageResource(isWhite ? R.drawable.triver_brand_zone_close_dark : R.drawable.triver_brand_zone_close);
        if (mShareView != null) {
            mShareView.setImageResource(isWhite ? R.drawable.triver_shop_share_dark : R.drawable.triver_shop_share_light);
        }
        if (mMenuView != null) {
            mMenuView.setIconColor(isWhite ? Color.BLACK : Color.WHITE);
        }
        // "white" hides the front layer over an opaque light back. "black" shows the front layer
        // over a back that is black at about 70% opacity (B3 is 179 of 255). Other values hide the
        // front layer over opaque black.
        if ("white".equals(style)) {
            mFBackgroundView.setVisibility(GONE);
            mBBackgroundView.setBackgroundColor(Color.parseColor("#FAFAFA"));
        } else if ("black".equals(style)) {
            mFBackgroundView.setVisibility(VISIBLE);
            mBBackgroundView.setBackgroundColor(Color.parseColor("#B3000000"));
        } else {
            mFBackgroundView.setVisibility(GONE);
            mBBackgroundView.setBackgroundColor(Color.parseColor("#000000"));
        }
    }

    /**
     * Overrides View.setAlpha to fade only the two background layers, not the title or buttons,
     * and takes its argument on a 0 to 255 scale. For 127.5 the back layer gets 0.5 and the front
     * layer, when visible, also 0.5; for 255 the back is opaque and the front fully clear. A value
     * on the usual 0 to 1 scale leaves the back almost clear.
     */
    @Override
    public void setAlpha(float alpha) {
        alpha = alpha / 255;
        mBBackgroundView.setAlpha(alpha);
        if (mFBackgroundView.getVisibility() == VISIBLE) {
            mFBackgroundView.setAlpha(1 - alpha);
        }
    }

    public void showEnterShop(String shopNamePreName, OnClickListener listener) {
        // Reserves 194 + 48 dp for the side buttons and the enter-shop link. For example, on a
        // 1080 px screen at density 3 the title may use 1080 − 726 = 354 px.
        int maxTitleWidth = DisplayUtil.getScreenWidth() - DensityUtils.dip2px(getContext(), 194 + 48);
        mTvTitle.setMaxWidth(maxTitleWidth);
        mBtnEnterShop.setText(shopNamePreName);
        mBtnEnterShop.setOnClickListener(listener);
        mBtnEnterShop.setVisibility(VISIBLE);
    }

    public void hideEnterShop() {
        // Gives the title back the 48 dp the enter-shop link used: on the same 1080 px, density 3
        // screen this is 1080 − 582 = 498 px.
        int maxTitleWidth = DisplayUtil.getScreenWidth() - DensityUtils.dip2px(getContext(), 194);
        mBtnEnterShop.setVisibility(GONE);
        mTvTitle.setMaxWidth(maxTitleWidth);
    }
    /**
     * Forwards to the chosen button, which shows the followed or not-followed icon for its current
     * style.
     */
    private void setAttention(boolean attention){
        if(mIAttention != null){
            mIAttention.setAttention(attention);
        }
    }

    /**
     * Shows the share button and hides the overflow menu; initMenu does the reverse, so whichever
     * runs last decides. The share callbacks do nothing, and the tracking event is sent on each
     * tap whatever the share outcome.
     */
    public void initShare(final String shareTitle, final String shareImage, final String shareDesc, final String shareUrl) {
        mShareView.setVisibility(VISIBLE);
        mBtnShare.setVisibility(VISIBLE);
        mMenuView.setVisibility(GONE);
        mBtnShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareContent shareContent = new ShareContent();
                shareContent.imageUrl = shareImage;
                shareContent.title = shareTitle;
                shareContent.description = shareDesc;
                shareContent.url = shareUrl;
                // Business id passed to the share SDK, the same for every share from this bar.
                shareContent.businessId = "Shop_2F";
                ShareBusiness.share((Activity) getContext(), shareContent, new ShareBusinessListener() {
                    @Override
                    public void onShare(ShareContent shareContent, ShareTargetType shareTargetType) {
                    }

                    @Override
                    public void onFinished(Map<String, String> map) {
                    }
                });
                Map<String, String> argsMap = new HashMap<>();
                argsMap.put("shop_id", mShopId);
                argsMap.put("seller_id", mSellerId);
                String mType = "";
                if ("brandzone_public".equals(mChInfo)) {
                    argsMap.put("source", mSource);
                    int pIndex = mPage.getPageIndex();
                    pIndex = pIndex < 4 ? pIndex + 1 :5;
                    argsMap.put("Page",pIndex + "");
                    mType = "Page_Shop_Page_Shop_Button_2Fwebview_Share";
                } else {
                    mType = "Page_Shop_Page_Shop_Button_inShop2FWebview_Share";
                }
                RVProxy.get(ITriverMonitorProxy.class).customAdvance("2101", mPageName, mType, "", "", argsMap, null);
            }
        });
    }


    /**
     * Builds the overflow menu from mPage and binds it to mMenuView, so it needs attachPage first
     * and an Activity context. If this is never called, menuPrompt stays null and onShow, onHide
     * and replaceItems skip their menu work.
     */
    public void initMenu() {
        mBtnShare.setVisibility(GONE);
        mShareView.setVisibility(GONE);
        mMenuView.setVisibility(VISIBLE);
        menuPrompt = new WMLMenu((Activity) getContext());
        menuPrompt.initMenu(mPage);
        // Without a public menu no overflow binding or click tracking is attached, yet mMenuView
        // stays visible.
        if (menuPrompt.getPublicMenu() != null) {
            menuPrompt.getPublicMenu().setCustomOverflow(mMenuView);
            // The listener only sends a tracking event and does not look at which item was tapped.
            menuPrompt.getPublicMenu().setDefaultPublicMenuClickListener(new TBPublicMenu.TBOnPublicMenuClickListener() {
                @Override
                public void onPublicMenuItemClicked(TBPublicMenuItem tbPublicMenuItem) {
                    Map<String, String> argsMap = new HashMap<>();
                    argsMap.put("shop_id", mShopId);
                    argsMap.put("seller_id", mSellerId);
                    String mType = "";
                    if ("brandzone_public".equals(mChInfo)) {
                        argsMap.put("source", mSource);
                        int pIndex = mPage.getPageIndex();
                        pIndex = pIndex < 4 ? pIndex + 1 : 5;
                        argsMap.put("Page", pIndex + "");
                        mType = "Page_Shop_Page_Shop_Button_2Fwebview_Menu";
                    } else {
                        mType = "Page_Shop_Page_Shop_Button_inShop2FWebview_Menu";
                    }
                    RVProxy.get(ITriverMonitorProxy.class).customAdvance("2101", mPageName, mType, "", "", argsMap, null);
                }
            });
        }
    }

    /**
     * Call when the page becomes visible. It applies configured item replacements first, resumes
     * the menu, then rebinds the overflow view and sets its icon colour again from the last
     * setStyle value.
     */
    public void onShow() {
        replaceItems();
        if (menuPrompt != null) {
            menuPrompt.onResume();
            if (menuPrompt.getPublicMenu() != null && mMenuView != null) {
                menuPrompt.getPublicMenu().setCustomOverflow(mMenuView);
                boolean isWhite = "white".equals(mStyle);
                mMenuView.setIconColor(isWhite ? Color.BLACK : Color.WHITE);
            }
        }
    }

    /**
     * Pauses the menu; it does nothing if initMenu was never called.
     */
    public void onHide() {
        if (menuPrompt != null) {
            menuPrompt.onPause();
        }
    }

    /**
     * Reads the "replaceItems" array from the page's ConfigModel and passes each entry's type,
     * title, logo, openUrl and eventName to the menu, with the last argument true.
     */
    private void replaceItems() {
        if (menuPrompt != null) {
            try {
                ConfigModel model = mPage.getPageContext() != null ?
                                    mPage.getPageContext().getModel(ConfigModel.class) :
                                    null;
                if (model != null) {
                    JSONArray array = (JSONArray) model.getValue("replaceItems");
                    if (array != null) {
                        // Any exception, such as a value that is not a JSONArray or a null entry,
                        // is logged and ends the loop. Entries after a bad one are skipped, while
                        // those before it stay applied.
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject ob = array.getJSONObject(i);
                            String type = ob.getString("type");
                            String title = ob.getString("title");
                            String icon = ob.getString("logo");
                            String clickUrl = ob.getString("openUrl");
                            String eventName = ob.getString("eventName");
                            menuPrompt.replaceItem(type, title, icon, clickUrl, eventName,true);
                        }
                    }
                }

            } catch (Exception e) {
                RVLogger.e("triver:BrandZoneTitleView", "onOverflowButtonClicked: ", e);
            }
        }
    }
}
