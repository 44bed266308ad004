/*
 * Shows a shop web page in a WVUCWebView beneath a cover layer that has back, share and like
 * controls, and fades a navigation strip that sits over the page. bindingFragmentData first runs
 * the parent's binding, then inflates the cover and looks up its views, starts the fade, asks the
 * social service for the like state and installs a load callback. That callback drives the
 * progress bar and hides the cover once loading ends. A touch listener restarts the fade after a
 * long swipe. Back finishes the activity, and share builds a shop URL from the enter params for
 * the share sheet. Like state is held in isLike and likeCount, and the like button is disabled
 * while a like or cancel request is pending.
 */
package com.taobao.android.shop.features.homepage.fragment;

import android.graphics.PorterDuff;
import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.android.shop.features.homepage.model.EnterParams;
import com.taobao.android.shop.features.homepage.protocol.model.BaseFragmentModel;
import com.taobao.android.shop.util.BaseUtil;
import com.taobao.android.shop.util.ViewHelper;
import com.taobao.android.shop.utils.ShopTrackUtils;
import com.taobao.android.shop.utils.ShopUTUtils;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.htao.android.R;
import com.taobao.android.shop.social.SocialUtil;
import com.taobao.social.sdk.net.ISocialBusinessListener;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.ut.share.business.ShareBusiness;
import com.ut.share.business.ShareContent;

import tb.ComponentRegistry;
import tb.WebViewLoadCallback;

public class LoftH5Fragment extends H5URlFragment implements View.OnClickListener {

    /**
     * Passed as ShareContent.businessId on every share from this page.
     */
    private static final String SHARE_BIZ_ID = "2shop";

    private TIconFontTextView ivBack;
    private TIconFontTextView ivShare;
    private ProgressBar progressBar;
    private TextView tvLoadingTips;
    private TUrlImageView ivLoftCover;
    private View viewCover;

    /**
     * Fade length in milliseconds (3000), used both when binding and after each long swipe.
     */
    private static final int ANIMATION_DURATION = 3 * 1000;
    /**
     * Swipe threshold in pixels, checked on each axis separately: down at (10,10) and up at
     * (250,30) gives |240| > 200 on X, so the fade restarts.
     */
    private static final float MOVE_MIN_PX_VALUE = 200;

    /**
     * Local like state: isLike chooses between like() and cancelLike(), and likeCount is kept at
     * zero or above by both of its setters.
     */
    private boolean isLike = false;
    private long likeCount = 0L;
    /**
     * The fade that is currently running, kept so that a new fade can cancel it before starting.
     */
    private Animation mHideAnimation;
    /**
     * Touch-down position, recorded on ACTION_DOWN and compared with the ACTION_UP position.
     */
    private float mKeyDownX = 0.f;
    private float mKeyDownY = 0.f;

    /**
     * Attached to the like_click view in addCover; each tap flips between like and cancel.
     */
    private View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchLikeStatus();
        }
    };

    static {
        ComponentRegistry.register(1863379608);
        ComponentRegistry.register(-1201612728);
    }

    /**
     * Creates the fragment and hands the host activity, tab model, enter params and preload flag
     * to init.
     */
    public static LoftH5Fragment newInstance(CustomBaseActivity activity, BaseFragmentModel tabInfo, EnterParams enterParams,
                                             boolean isPreloadFragment) {
        LoftH5Fragment fragment = new LoftH5Fragment();
        fragment.init(activity, tabInfo, enterParams, isPreloadFragment);
        return fragment;
    }

    @Override
    protected WVUCWebView createWebView() {
        // The web view uses the host activity as its context.
        return new WVUCWebView(activity);
    }

    @Override
    protected void bindingFragmentData() {
        // addCover must run before setLoadingStateListener, because the callback writes to
        // progressBar and the cover views, which addCover looks up; installed the other way round,
        // an early progress event would find them null.
        super.bindingFragmentData();
        addCover();

        //3秒内淡出导航运营位
        View loftNavView = flContentParent.findViewById(R.id.loft_nav_layout);
        // If the layout has no loft_nav_layout, setHideAnimation returns without doing anything.
        setHideAnimation(loftNavView, ANIMATION_DURATION);
        requestLikeStatus();
        setLoadingStateListener(new LoadingStateListener());

        // Returning false leaves the event unconsumed, so the page underneath still receives
        // touches and scrolls normally.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mKeyDownX = event.getX();
                    mKeyDownY = event.getY();

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    //移动距离超过200时重新淡出导航运营位
                    float x = event.getX();
                    float y = event.getY();
                    // A move on either axis counts: (0,0) to (50,260) restarts the fade, but (0,0)
                    // to (150,150) does not.
                    if (Math.abs(x - mKeyDownX) > MOVE_MIN_PX_VALUE ||
                            Math.abs(y - mKeyDownY) > MOVE_MIN_PX_VALUE) {
                        View loftNavView = flContentParent.findViewById(R.id.loft_nav_layout);
                        setHideAnimation(loftNavView, ANIMATION_DURATION);
                    }

                }

                return false;
            }
        });
    }

    /**
     * Receives load events from the web view and uses the views that addCover looked up.
     */
    private class LoadingStateListener implements WebViewLoadCallback {

        @Override
        public void onProgressChanged(int progress) {
            // The value is passed to the bar unchanged, with no clamping.
            progressBar.setProgress(progress);
        }

        @Override
        public void onLoadFinished() {
            // Hiding all four views reveals the loaded page underneath the cover.
            viewCover.setVisibility(View.GONE);
            ivLoftCover.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            tvLoadingTips.setVisibility(View.GONE);
        }

        @Override
        public void onLoadStat(int stage) {
            // Sends the load statistic. It is an empty string when there are no enter params, and
            // the stage argument is not used.
            ShopTrackUtils.commitLoadStat(enterParams != null
                    ? "seller_id=" + enterParams.getSellerId() + ",spm=a2141.8279494.2000.2004" : "");
        }
    }

    /**
     * Fades the view from full opacity to 0.3 over durationMillis, and fill-after keeps it at 0.3
     * once the fade ends. A null view or a negative duration leaves the view unchanged.
     */
    private void setHideAnimation(final View view, int durationMillis) {
        if (view == null || durationMillis < 0) {
            return;
        }

        // Cancelling first keeps repeated swipes from stacking fades; each call replaces the
        // stored animation.
        if (mHideAnimation != null) {
            mHideAnimation.cancel();
        }

        mHideAnimation = new AlphaAnimation(1.0F, 0.3f);  //1.0透明度开始渐变
        mHideAnimation.setDuration(durationMillis);
        mHideAnimation.setFillAfter(true);
        view.startAnimation(mHideAnimation);
    }

    private void addCover() {
        // Attaching to flContentParent layers the cover on top of the content already there.
        LayoutInflater.from(activity).inflate(R.layout.shop_loft_cover_layout, flContentParent, true);
        // These views are found through the activity rather than through flContentParent.
        ivLoftCover = (TUrlImageView) activity.findViewById(R.id.iv_loft_cover);

        // Uses the loftCoverUrl image when that parameter is present and non-empty, otherwise the
        // default drawable.
        if (enterParams != null && !TextUtils.isEmpty(enterParams.get("loftCoverUrl"))) {
            ivLoftCover.setImageUrl(enterParams.get("loftCoverUrl"));
        } else {
            ivLoftCover.setImageResource(R.drawable.shop_launch_default);
        }

        ivBack = (TIconFontTextView) activity.findViewById(R.id.icon_loft_back);
        ivShare = (TIconFontTextView) activity.findViewById(R.id.icon_loft_share);
        progressBar = (ProgressBar) activity.findViewById(R.id.progress_bar);
        tvLoadingTips = (TextView) activity.findViewById(R.id.tv_loading);

        // SRC_IN with white keeps the drawable's shape but paints it white. The step is skipped
        // when the bar has no progress drawable.
        if (progressBar.getProgressDrawable() != null) {
            progressBar.getProgressDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
        }

        viewCover = activity.findViewById(R.id.view_cover);
        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);

        //set like status
        updateLikeStatus();
        // updateLikeStatus above shows this button only when a targetId parameter is present.
        ViewHelper.setOnClickListener(flContentParent, R.id.like_click, likeClickListener);
    }

    @Override
    protected View createParentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated without attaching, because the returned view becomes the fragment root.
        // flContentParent keeps a reference to it for later view lookups.
        flContentParent = (FrameLayout) inflater.inflate(R.layout.shop_loft_fragment, container, false);
        return flContentParent;
    }

    @Override
    public void onClick(View v) {
        // Only the back and share ids are handled; clicks on any other view do nothing.
        int id = v.getId();
        if (id == R.id.icon_loft_back) {
            ShopUTUtils.utClickWithoutPage("Button", "Back",
                    enterParams != null ? "seller_id=" + enterParams.getSellerId() + ",shop_id="
                            + enterParams.getShopId() + ",spm=a2141.8279494.2000.2001" : "");
            activity.finish();
            // Passing 0,0 right after finish removes the exit animation.
            activity.overridePendingTransition(0, 0);

        } else if (id == R.id.icon_loft_share) {
            ShareContent shareContent = new ShareContent();
            Uri.Builder builder = Uri.parse("https://shop.example/shop/shop_index.htm").buildUpon();

            String shopNewLoftTag = "";
            String loftCoverUrl = "";
            StringBuilder sb = null;
            // Without enter params the URL carries only jumpLoft, and the share has no description
            // and no image.
            if (enterParams != null) {
                ShopUTUtils.utClickWithoutPage("Button", "Share",
                        "seller_id=" + enterParams.getSellerId() + ",shop_id=" + enterParams.getShopId()
                                + ",spm=a2141.8279494.2000.2003");

                shopNewLoftTag = enterParams.get("shopNewLoftTag");
                // Only the exact string "true" selects the new-loft share. A null value or any
                // other value falls back to the older description.
                if ("true".equals(shopNewLoftTag)) {
                    String shopId = enterParams.getShopId();
                    if (!TextUtils.isEmpty(shopId)) {
                        builder.appendQueryParameter("shop_id", shopId);
                    }

                    String loftPageId = enterParams.get("loftPageId");
                    if (!TextUtils.isEmpty(loftPageId)) {
                        builder.appendQueryParameter("loftPageId", loftPageId);
                    }

                    loftCoverUrl = enterParams.get("loftCoverUrl");
                    String shareLoftDesc = activity.getResources().getString(R.string.shop_loft_share_new_desc);
                    String shopName = enterParams.get("shopName");
                    if (TextUtils.isEmpty(shopName)) {
                        shareContent.description = shareLoftDesc;
                    } else {
                        // A shop name of "A" gives "A，" followed by the description, joined with a
                        // full-width comma.
                        shareContent.description = shopName + "，" + shareLoftDesc;
                    }

                } else {
                    shareContent.description = activity.getResources().getString(R.string.shop_loft_share_desc);
                }

                String sellerId = enterParams.getSellerId();
                if (!TextUtils.isEmpty(sellerId)) {
                    builder.appendQueryParameter("user_id", sellerId);
                }

                // Comes from the shopLogo parameter and may be null.
                shareContent.imageUrl = enterParams.get("shopLogo");
            }

            //拼装跳转url: 增加一个参数 jumpLoft
            builder.appendQueryParameter("jumpLoft", "true");

            //组装分享URL, 新倒航分享URL后面需要拼接倒航kv
            sb = new StringBuilder(builder.build().toString());
            // imgUrl is appended by hand after build(), with its value encoded by Uri.encode.
            // Because jumpLoft is always added, the URL already has a query, so "&" is the right
            // separator: "...?user_id=2&jumpLoft=true" becomes
            // "...&jumpLoft=true&imgUrl=<encoded>".
            if ("true".equals(shopNewLoftTag) && !TextUtils.isEmpty(loftCoverUrl)) {
                final String startTabKey = "&";
                final String startTabVlu = "=";
                sb.append(startTabKey).append("imgUrl").append(startTabVlu).append(Uri.encode(loftCoverUrl));
            }

            shareContent.url = sb.toString();
            shareContent.shareScene = "shop";
            shareContent.businessId = SHARE_BIZ_ID;
            shareContent.title = activity.getResources().getString(R.string.shop_loft_share_title);

            ShareBusiness.share(
                    activity,
                    activity.getResources().getString(R.string.shop_actionbar_share_to),
                    shareContent,
                    null
            );
        }
    }

    /**
     * The result is delivered to socialStatusListener; targetId is read from the enter params and
     * may be empty.
     */
    private void requestLikeStatus() {
        SocialUtil.getCountAndStatus(getEnterParam("targetId"), socialStatusListener);
    }

    private void updateLikeStatus() {
        if (!TextUtils.isEmpty(getEnterParam("targetId"))) {
            ViewHelper.setVisible(flContentParent, R.id.like_click, true);

        } else {
            ViewHelper.setVisible(flContentParent, R.id.like_click, false);
        }
    }

    private ISocialBusinessListener socialStatusListener = new ISocialBusinessListener() {

    };

    private ISocialBusinessListener likeListener = new ISocialBusinessListener() {

    };

    private ISocialBusinessListener cancelLikeListener = new ISocialBusinessListener() {

    };

    /**
     * The button is disabled before the request, so repeated taps cannot send overlapping
     * requests; updateUI re-enables it.
     */
    private void switchLikeStatus() {
        ViewHelper.setEnabled(flContentParent, R.id.like_click, false);
        if (!isLike) {
            like();
        } else {
            cancelLike();
        }
    }

    private void like() {
        // Sends a like for targetId tagged "loft|pageName" with the result going to likeListener,
        // then records the click.
        SocialUtil.like(getEnterParam("targetId"), "loft|pageName", likeListener);
        ShopUTUtils.utClickOnPage("Page_ShopLoft", "Button", "LIKE",
                enterParams != null ? "seller_id=" + enterParams.getSellerId() + ",shop_id="
                        + enterParams.getShopId() + ",spm=a2141.8279494.2000.2001" : "");
    }

    private void cancelLike() {
        // Mirrors like(), but cancels the like and reports to cancelLikeListener.
        SocialUtil.cancelLike(getEnterParam("targetId"), "loft|pageName", cancelLikeListener);
        ShopUTUtils.utClickOnPage("Page_ShopLoft", "Button", "CANCEL_LIKE",
                enterParams != null ? "seller_id=" + enterParams.getSellerId() + ",shop_id="
                        + enterParams.getShopId() + ",spm=a2141.8279494.2000.2001" : "");
    }

    private void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public boolean isLike() {
        return isLike;
    }

    /**
     * A negative count is clamped to 0, e.g. -5 is stored as 0.
     */
    private void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
        if (this.likeCount < 0) {
            this.likeCount = 0;
        }
    }

    /**
     * Adds a signed delta: a count of 0 with a delta of -1 would give -1, which is clamped to 0.
     */
    private void changeLikeCount(long likeCount) {
        this.likeCount += likeCount;
        if (this.likeCount < 0) {
            this.likeCount = 0;
        }
    }

    private String getLikeCountText() {
        String likeCountText = BaseUtil.formatCount(likeCount);
        // A zero count, which formatCount shows as "0", or an empty result is replaced by the
        // default like text.
        if (TextUtils.isEmpty(likeCountText) || likeCountText.equals("0")) {
            likeCountText = BaseUtil.getTextFromResId(getContext(), R.string.shop_loft_like_default_text);
        }
        return likeCountText;
    }

    /**
     * Shows the count text, picks the filled or outline icon from isLike, and re-enables the
     * button that switchLikeStatus disabled.
     */
    private void updateUI() {
        String likeCountText = getLikeCountText();
        ViewHelper.setText(flContentParent, R.id.tv_like, likeCountText);
        if (isLike()) {
            ViewHelper.setTextRes(flContentParent, R.id.icon_like, R.string.uik_icon_appreciated_fill);
        } else {
            ViewHelper.setTextRes(flContentParent, R.id.icon_like, R.string.uik_icon_appreciate_light);
        }
        ViewHelper.setEnabled(flContentParent, R.id.like_click, true);
    }
}
