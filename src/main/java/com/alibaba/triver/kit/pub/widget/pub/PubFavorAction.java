/*
 * Builds the follow button that sits in a page's title bar and keeps its look in step with whether
 * the current app is followed. On first use, getView inflates the view and initFavorView wires its
 * children. If the user is logged in, a remote check sets the state without animation and may
 * schedule a guide popup, which a per-app counter limits. A click toggles the state through
 * FavorStatusUpdater, first looking up a service account id when none is known. The result runs
 * onFavored or onUnFavored with animation, whose end shows a tip popup and notifies other
 * listeners. The shared `favored` flag drives styling, clicks and the guide runnables, and a local
 * broadcast can push a new state for the same app id.
 */
package com.alibaba.triver.kit.pub.widget.pub;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.app.TriverAppHolder;
import com.alibaba.triver.kit.api.common.CommonCallback;
import com.alibaba.triver.kit.api.model.CheckFavorModel;
import com.alibaba.triver.kit.api.network.NetworkCallback;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IFollowProxy;
import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.kit.api.utils.KitPrefsStore;
import com.alibaba.triver.kit.api.widget.action.WidgetAction;
import com.alibaba.triver.kit.favor.FavorOptParam;
import com.alibaba.triver.kit.favor.GetServiceAccountInfoParam;
import com.alibaba.triver.kit.favor.GetServiceAccountResult;
import com.alibaba.triver.kit.favor.ServiceAccountInfoRequest;
import com.alibaba.triver.kit.impl.FavorStatusUpdater;
import com.alibaba.triver.kit.pub.impl.TBFollowProxyImpl;
import com.alibaba.triver.kit.pub.network.request.favor.CheckFavorRequest;
import com.alibaba.triver.kit.pub.widget.AliCommonTipPopupWindow;
import com.alibaba.triver.kit.pub.widget.TBCommonTipPopupWindow;
import com.alibaba.triver.kit.utils.KitUtils;
import com.alibaba.triver.utils.CommonUtils;
import com.taobao.htao.android.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.Map;

import tb.AbsWidgetAction;
import tb.AppModel;
import tb.ClassInitRecorder;
import tb.TitleBarView;
import tb.TriverPage;

/**
 * Desc:
 * 公众号关注/取关 统一
 */
public class PubFavorAction extends AbsWidgetAction implements WidgetAction {
    /**
     * Log tag passed to RVLogger in the catch blocks below.
     */
    private static final String TAG = "PubFavorAction";
    /**
     * Last style string given to setStyle, reapplied by onShow; "light" picks the light resources
     * and any other value, including the empty string used at creation, picks the dark ones.
     */
    private String mStyleString;
    /**
     * Background drawables: first is applied while favored, second while not favored, by setStyle,
     * onFavored and onUnFavored.
     */
    private Pair<Integer, Integer> mStyle;
    /**
     * Text color resources: first for the unfavored state, second for the favored state; null
     * until setStyle has run.
     */
    private Pair<Integer, Integer> mAttentionColor;
    /**
     * Logo image resource, assigned only in setStyle's FOLLOW branch and applied to mAttentionLogo
     * right after.
     */
    protected int mAttentionDrawable;
    /**
     * Root view, inflated once in getView; it also serves as the handler for every postDelayed
     * runnable and as the anchor for popups and toasts.
     */
    protected View mFavorView;
    /**
     * Inner button that the favor and unfavor animations fade and scale while its content is
     * swapped.
     */
    private View mAttentionView;
    /**
     * Background whose drawable swaps with the state; it is also the anchor for the guide popup.
     */
    private View mBackgroundView;
    /**
     * Only one of the two logos is visible at a time: the image when KitUtils reports the FOLLOW
     * relationship type, the text view otherwise.
     */
    private ImageView mAttentionLogo;
    private TextView mAttentionLogoNew;
    private TextView mAttentionText;
    /**
     * Hidden as soon as the favored look is applied.
     */
    private ImageView mFavorGiftIcon;
    private TriverPage mPage;
    /**
     * Invisible logo and name views created by addInvisibleViewForLottie for the app in mPage.
     */
    private TUrlImageView hiddenAppLogoV;
    private TextView hiddenAppNameV;
    /**
     * Current followed state, written by the network callbacks, onFavored, onUnFavored and the
     * broadcast receiver, and read by clicks, styling and the guide runnable.
     */
    protected boolean favored = false;
    /**
     * Created and registered once in getView and unregistered in onDestroy; null means no
     * registration is active.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Context from the most recent getView call; used for resources, broadcasts and executing the
     * resource download.
     */
    private Context mContext;
    /**
     * Service account id resolved on the first click; while empty, FavorStatusUpdater is told no
     * account is known and the next click retries the lookup.
     */
    private String mPubAccountId;
    /**
     * App id captured once in the constructor; stays null when the page or its model is missing.
     */
    private String mAppId;

    /**
     * Popups shown after an unfollow and after a follow; along with firstFavorWindow, they are
     * dismissed in onHide.
     */
    private TBCommonTipPopupWindow disFavorWindow;
    private TBCommonTipPopupWindow firstFavorWindow;
    private TBCommonTipPopupWindow favorWindow;
    /**
     * Guide popup created by showDropDownRunnable and dismissed in onHide.
     */
    private AliCommonTipPopupWindow mGuideWindow;
    /**
     * Tip content merged from check responses by dealCheckFavorResponce; stays null until a
     * response carries it.
     */
    protected CheckFavorModel.AddFavoriteTip mAddFavorTip;
    protected CheckFavorModel.IsFavoriteTip mIsFavorTip;
    /**
     * Action of the local broadcast handled by MyBroadcastReceiver, which reads the "appId" and
     * "isFavored" extras.
     */
    public static final String BROADCAST_UPDATE_FAVOR = "wml_broadcast_update_favor";

    static {
        ClassInitRecorder.record(-1600638509);
        ClassInitRecorder.record(1542210493);
    }

    /**
     * Keeps the title bar and page; the app id is copied now, so mAppId does not follow later
     * changes to the page's model.
     */
    public PubFavorAction(TitleBarView titleView, TriverPage page) {
        mTitleView = titleView;
        mPage = page;
        if (mPage != null && mPage.getAppModel() != null) {
            mAppId = mPage.getAppModel().getAppId();
        }
    }

    /**
     * Title bar the action belongs to, set by the constructor.
     */
    private TitleBarView mTitleView;

    /**
     * Left empty because initFavorView installs the root view's own click handler, so a listener
     * passed in here has no effect.
     */
    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {

    }

    /**
     * Inflates and wires the view only on the first call and returns the same instance afterwards;
     * each call still refreshes mContext and may add the hidden animation views.
     */
    @Override
    public View getView(Context context) {
        this.mContext = context;
        if (mFavorView == null) {
            mFavorView = View.inflate(context, R.layout.triver_attention_pub, null);
            // Height is fixed at 48 dp with a 6 dp left margin, converted to pixels by
            // DensityUtils.dip2px.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, 48.0F));
            layoutParams.setMargins(DensityUtils.dip2px(context, 6.0F), 0, 0, 0);
            mFavorView.setLayoutParams(layoutParams);
            // initFavorView must run before setStyle, because setStyle writes to the child views
            // that initFavorView looks up.
            initFavorView();
            setStyle("");
        }

        // The null check keeps a single receiver registration however often getView runs.
        if (mReceiver == null) {
            mReceiver = new MyBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter(BROADCAST_UPDATE_FAVOR);
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, intentFilter);
        }

        // Hidden views are added only when the feature is enabled for this app id and preparation
        // is still needed.
        if (DensityUtils.isLottieEnabled(mAppId) && DensityUtils.needPrepareLottieViews(mAppId)) {
            addInvisibleViewForLottie();
        }

        return mFavorView;
    }

    // 向 DecorView 添加不可见的 logo 和名称视图，供 lottie 动画使用
    private void addInvisibleViewForLottie() {
        // Without a page model there is no logo URL or name, so nothing is created.
        if (mPage == null || mPage.getAppModel() == null) {
            return;
        }
        hiddenAppLogoV = new TUrlImageView(mContext);
        hiddenAppLogoV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        hiddenAppLogoV.setImageUrl(mPage.getAppModel().getAppLogo());
        hiddenAppLogoV.setVisibility(View.INVISIBLE);

        hiddenAppNameV = new TextView(mContext);
        hiddenAppNameV.setText(mPage.getAppModel().getAppName());
        hiddenAppNameV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        hiddenAppNameV.setTextColor(Color.WHITE);
        hiddenAppNameV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        hiddenAppNameV.setIncludeFontPadding(false);
        hiddenAppNameV.setVisibility(View.INVISIBLE);

        // Only an Activity context provides a window whose decor view can host the views; with
        // another context they are created but never attached.
        View activityRootView = null;
        if (mContext instanceof Activity) {
            activityRootView = ((Activity) mContext).getWindow().getDecorView();
        }

        if (activityRootView instanceof ViewGroup) {
            ((ViewGroup) activityRootView).addView(hiddenAppLogoV);
            ((ViewGroup) activityRootView).addView(hiddenAppNameV);
        }
    }

    /**
     * Hides whichever logo initFavorView made visible for the current relationship type;
     * showAttentionLogo below is its mirror.
     */
    private void hideAttentionLogo() {
        if (KitUtils.getRelationshipType() == KitUtils.RelationshipType.FOLLOW) {
            mAttentionLogo.setVisibility(View.GONE);
        } else {
            mAttentionLogoNew.setVisibility(View.GONE);
        }
    }

    private void showAttentionLogo() {
        if (KitUtils.getRelationshipType() == KitUtils.RelationshipType.FOLLOW) {
            mAttentionLogo.setVisibility(View.VISIBLE);
        } else {
            mAttentionLogoNew.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the children of mFavorView, sets the label and the visible logo, and installs the
     * click handler. It then starts either the status check or the guide, and prepares animation
     * resources. mFavorView must already be inflated and mPage must be set.
     */
    public void initFavorView() {
        mAttentionLogo = (ImageView) mFavorView.findViewById(R.id.attentionLogo);
        mAttentionLogoNew = (TextView) mFavorView.findViewById(R.id.attentionLogoNew);
        mAttentionText = (TextView) mFavorView.findViewById(R.id.attentionTxt);
        mAttentionView = mFavorView.findViewById(R.id.attentionBnt);
        mBackgroundView = mFavorView.findViewById(R.id.favorBackView);
        mFavorGiftIcon = mFavorView.findViewById(R.id.favorGiftIcon);

        mAttentionText.setText(KitUtils.getRelationshipText());

        if (KitUtils.getRelationshipType() == KitUtils.RelationshipType.FOLLOW) {
            mAttentionLogo.setVisibility(View.VISIBLE);
            mAttentionLogoNew.setVisibility(View.GONE);
        } else {
            mAttentionLogo.setVisibility(View.GONE);
            mAttentionLogoNew.setVisibility(View.VISIBLE);
        }

        mFavorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Without an app id the click is ignored before the button is disabled.
                if (TextUtils.isEmpty(mPage.getAppModel().getAppId())) {
                    return;
                }

                //防止短时间内点击两次发送两个请求。
                mFavorView.setEnabled(false);
                // The button is re-enabled after 1000 ms whatever the request outcome, so a slow
                // response does not keep it locked.
                mFavorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFavorView.setEnabled(true);
                    }
                }, 1000);

                // With a known id the toggle runs at once. Otherwise the id is looked up and the
                // toggle runs on both success and failure, so a failed lookup still toggles, only
                // without an account id.
                if (!TextUtils.isEmpty(mPubAccountId)) {
                    changeFavorStatus();
                } else {
                    asyncQueryPubAccountId(new NetworkCallback<GetServiceAccountResult, GetServiceAccountResult>() {
                        @Override
                        public void onSuccess(GetServiceAccountResult outDo) {
                            if (outDo != null) {
                                // A result without an id leaves mPubAccountId empty, and the
                                // lookup is repeated on the next click.
                                mPubAccountId = outDo.getTbUserId();
                            }
                            changeFavorStatus();
                        }

                        @Override
                        public void onFailure(String code, String msg, GetServiceAccountResult model) {
                            changeFavorStatus();
                        }
                    });
                }
            }
        });

        // The App is available only when the model is a TriverAppHolder; otherwise isLogin
        // receives null.
        App app = null;
        if (mPage.getAppModel() instanceof TriverAppHolder) {
            app = ((TriverAppHolder) mPage.getAppModel()).getApp();
        }
        // When logged in, startCheckFavor sets the state and schedules the guide itself if not
        // followed; when logged out, the guide is scheduled after 2000 ms without any check.
        if (RVProxy.get(RVAccountService.class).isLogin(app)) {
            startCheckFavor();
        } else {
            showGuide(2000);
        }

        startCheckLottieAnim();

    }

    /**
     * Chooses the request from the current flag; the flag itself changes only in the request
     * callbacks.
     */
    private void changeFavorStatus() {
        if (favored) {
            removeFavor();
        } else {
            addFavor();
        }
    }

    private void removeFavor() {
        DensityUtils.commitClick(mPage, "CancelCollect", new Pair<>("miniapp_object_type", "index"));
        // The second argument is true when an account id is known. A true result applies the
        // animated unfollowed look, and false restores the followed look with a failure toast.
        // onFailure only toasts, leaving the flag and view unchanged.
        FavorStatusUpdater.removeFavor(mPage.getAppModel(), !TextUtils.isEmpty(mPubAccountId), new CommonCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                if (object) {
                    onUnFavored(true);
                    favored = false;
                } else {
                    onFavored(true);
                    favored = true;
                    // The failure string resource is formatted with the relationship text, so the
                    // message names the same action as the button label.
                    toast(String.format(mContext.getResources().getString(R.string.triver_unsubscribe_fail_hint), KitUtils.getRelationshipText()));
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                toast(String.format(mContext.getResources().getString(R.string.triver_unsubscribe_fail_hint), KitUtils.getRelationshipText()));
            }
        });
    }

    private void addFavor() {
        DensityUtils.commitClick(mPage, "Collect", new Pair<>("miniapp_object_type", "index"));
        // CommonUtils.getFavorExtra receives the Activity when mContext is one, and null
        // otherwise.
        FavorStatusUpdater.addFavor(mPage.getAppModel(), CommonUtils.getFavorExtra(mContext instanceof Activity ? (Activity) mContext : null, mPage), !TextUtils.isEmpty(mPubAccountId), new CommonCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                // A null result counts as failure just like false: the view reverts to unfollowed
                // and a toast is shown.
                if (object != null && object) {
                    onFavored(true);
                    favored = true;
                } else {
                    onUnFavored(true);
                    favored = false;
                    toast(String.format(mContext.getResources().getString(R.string.triver_subscribe_fail_hint), KitUtils.getRelationshipText()));
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                toast(String.format(mContext.getResources().getString(R.string.triver_subscribe_fail_hint), KitUtils.getRelationshipText()));
            }
        });
    }


    /**
     * Downloads only when the app id is known, the feature is on for it and the resources are not
     * ready yet; the work runs on the NETWORK executor, off the calling thread.
     */
    private void startCheckLottieAnim() {
        // lottie 资源未就绪时在网络线程中下载
        if (mAppId != null && DensityUtils.isLottieEnabled(mAppId) && !DensityUtils.isLottieResourceReady(mContext, mAppId)) {
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NETWORK).execute(new Runnable() {
                @Override
                public void run() {
                    DensityUtils.downloadLottieResource(mContext, mAppId);
                }
            });
        }
    }

    /**
     * Reapplies the last style so the drawables and colors match the current favored flag.
     */
    @Override
    public void onShow() {
        setStyle(mStyleString);
    }

    /**
     * Left empty; state changes arrive through onFavored, onUnFavored or the broadcast receiver
     * instead.
     */
    @Override
    public void switchFavorStatus(boolean favored) {
    }

    /**
     * Picks resources by relationship type and style string, then applies the ones matching
     * `favored`. Example: a non-FOLLOW type, "light" and favored=false give background
     * triver_favor_border_light_new and text color triver_favor_text_color_light. In the
     * non-FOLLOW branch both background entries are the same drawable, so only the colors tell the
     * states apart.
     */
    @Override
    public void setStyle(String styleString) {
        mStyleString = styleString;
        if (KitUtils.getRelationshipType() != KitUtils.RelationshipType.FOLLOW) {
            if ("light".equals(styleString)) {
                mStyle = new Pair<>(R.drawable.triver_favor_border_light_new, R.drawable.triver_favor_border_light_new);
                mAttentionColor = new Pair<>(R.color.triver_favor_text_color_light, R.color.triver_favor_text_color_light_favored);
            } else {
                mStyle = new Pair<>(R.drawable.triver_favor_border_dark_new, R.drawable.triver_favor_border_dark_new);
                mAttentionColor = new Pair<>(R.color.triver_favor_text_color_dark, R.color.triver_favor_text_color_dark_favored);
            }

            if (favored) {
                mBackgroundView.setBackgroundResource(mStyle.first);
            } else {
                mBackgroundView.setBackgroundResource(mStyle.second);
            }

            // The text logo is forced to 12 dp wide, whatever the layout file sets.
            ViewGroup.MarginLayoutParams mAttentionLogoNewLayoutParams = (ViewGroup.MarginLayoutParams) mAttentionLogoNew.getLayoutParams();
            mAttentionLogoNewLayoutParams.width = DensityUtils.dip2px(mContext, 12.0F);
            mAttentionLogoNew.setLayoutParams(mAttentionLogoNewLayoutParams);

            if (!favored) {
                mAttentionLogoNew.setTextColor(mFavorView.getResources().getColor(mAttentionColor.first));
                mAttentionText.setTextColor(mFavorView.getResources().getColor(mAttentionColor.first));
            } else {
                mAttentionLogoNew.setTextColor(mFavorView.getResources().getColor(mAttentionColor.second));
                mAttentionText.setTextColor(mFavorView.getResources().getColor(mAttentionColor.second));
            }
        } else {
            if ("light".equals(styleString)) {
                mStyle = new Pair<>(R.drawable.triver_favor_border_light, R.drawable.triver_unfavor_border_light);
                mAttentionDrawable = R.drawable.triver_pub_favor_light;
                mAttentionColor = new Pair<>(R.color.triver_favor_text_color_light, R.color.triver_favor_text_color_light_favored);
            } else {
                mStyle = new Pair<>(R.drawable.triver_favor_border_dark, R.drawable.triver_unfavor_border_dark);
                mAttentionDrawable = R.drawable.triver_pub_favor_dark;
                mAttentionColor = new Pair<>(R.color.triver_favor_text_color_dark, R.color.triver_favor_text_color_dark_favored);
            }

            if (favored) {
                mBackgroundView.setBackgroundResource(mStyle.first);
            } else {
                mBackgroundView.setBackgroundResource(mStyle.second);
            }

            // The image logo is sized to 16 by 16 dp with zero side margins.
            ViewGroup.MarginLayoutParams mPubLogoLayoutParams = (ViewGroup.MarginLayoutParams) mAttentionLogo.getLayoutParams();
            mPubLogoLayoutParams.width = DensityUtils.dip2px(mContext, 16.0F);
            mPubLogoLayoutParams.height = DensityUtils.dip2px(mContext, 16.0F);
            mPubLogoLayoutParams.leftMargin = DensityUtils.dip2px(mContext, 0.0F);
            mPubLogoLayoutParams.rightMargin = DensityUtils.dip2px(mContext, 0.0F);
            mAttentionLogo.setLayoutParams(mPubLogoLayoutParams);

            // mAttentionDrawable was assigned just above in this branch, so the image always
            // matches the chosen style.
            mAttentionLogo.setImageResource(mAttentionDrawable);
            if (favored) {
                mAttentionText.setTextColor(mFavorView.getResources().getColor(mAttentionColor.second));
            } else {
                mAttentionText.setTextColor(mFavorView.getResources().getColor(mAttentionColor.first));
            }
        }
    }

    /**
     * Sets the flag first. Without animation, it applies the favored look at once and informs
     * IFollowProxy; this path is used for check results. With animation, the inner button shrinks
     * and fades, swaps its content and pops back, while the background pulses. The end of the
     * background animation runs onFavoredSuccess, which informs the proxy in this path.
     */
    public void onFavored(boolean animated) {
        favored = true;
        if (!animated) {
            updateFollowProxy(favored);
            mBackgroundView.setBackgroundResource(mStyle.first);
            hideAttentionLogo();
            setFavoredText();
            // mAttentionColor is null only before setStyle has run, and then the colors are
            // skipped.
            if (mAttentionColor != null) {
                mAttentionText.setTextColor(mFavorView.getResources().getColor(mAttentionColor.second));
                if (KitUtils.getRelationshipType() != KitUtils.RelationshipType.FOLLOW) {
                    mAttentionLogoNew.setTextColor(mFavorView.getResources().getColor(mAttentionColor.second));
                }
            }
            mFavorGiftIcon.setVisibility(View.GONE);
        } else {
            // First phase: fade to 0 and scale to 0.6 on both axes, played together over 200 ms.
            AnimatorSet innerSet = new AnimatorSet();
            ObjectAnimator oa0 = ObjectAnimator.ofFloat(mAttentionView, "alpha", 1.0f, 0.f);
            oa0.setDuration(200);
            ObjectAnimator oaScaleX = ObjectAnimator.ofFloat(mAttentionView, "scaleX", 1.0f, 0.6f);
            oaScaleX.setDuration(200);
            ObjectAnimator oaScaleY = ObjectAnimator.ofFloat(mAttentionView, "scaleY", 1.0f, 0.6f);
            oaScaleY.setDuration(200);
            innerSet.play(oa0);
            innerSet.play(oaScaleX);
            innerSet.play(oaScaleY);
            innerSet.setInterpolator(new AccelerateDecelerateInterpolator());
            innerSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // Runs after the shrink finishes, just before the content swap; skipped when
                    // there is no page.
                    if (mPage != null) {
                        DensityUtils.onFavorStatusChanged(mPage.getAppModel(), true);
                    }

                    mBackgroundView.setBackgroundResource(mStyle.first);
                    hideAttentionLogo();
                    setFavoredText();
                    if (mAttentionColor != null) {
                        mAttentionText.setTextColor(mFavorView.getResources().getColor(mAttentionColor.second));
                        if (KitUtils.getRelationshipType() != KitUtils.RelationshipType.FOLLOW) {
                            mAttentionLogoNew.setTextColor(mFavorView.getResources().getColor(mAttentionColor.second));
                        }
                    }
                    mFavorGiftIcon.setVisibility(View.GONE);
                    // Second phase: alpha goes 0 to 1 in 100 ms, while each axis scales 0.6 to
                    // 1.2, 1.02, 1.04 and back to 1.0 in four chained 100 ms steps. That is 400
                    // ms, so the inner button animation totals 600 ms.
                    AnimatorSet innerSet = new AnimatorSet();
                    ObjectAnimator ob0 = ObjectAnimator.ofFloat(mAttentionView, "alpha", 0.0f, 1.0f);
                    ob0.setDuration(100);
                    ObjectAnimator ob2 = ObjectAnimator.ofFloat(mAttentionView, "scaleX", 0.6f, 1.2f);
                    ob2.setDuration(100);
                    ObjectAnimator ob3 = ObjectAnimator.ofFloat(mAttentionView, "scaleY", 0.6f, 1.2f);
                    ob3.setDuration(100);

                    ObjectAnimator ob4 = ObjectAnimator.ofFloat(mAttentionView, "scaleX", 1.2f, 1.02f);
                    ob4.setDuration(100);
                    ObjectAnimator ob5 = ObjectAnimator.ofFloat(mAttentionView, "scaleY", 1.2f, 1.02f);
                    ob5.setDuration(100);

                    ObjectAnimator ob6 = ObjectAnimator.ofFloat(mAttentionView, "scaleX", 1.02f, 1.04f);
                    ob6.setDuration(100);
                    ObjectAnimator ob7 = ObjectAnimator.ofFloat(mAttentionView, "scaleY", 1.02f, 1.04f);
                    ob7.setDuration(100);

                    ObjectAnimator ob8 = ObjectAnimator.ofFloat(mAttentionView, "scaleX", 1.04f, 1.0f);
                    ob8.setDuration(100);
                    ObjectAnimator ob9 = ObjectAnimator.ofFloat(mAttentionView, "scaleY", 1.04f, 1.0f);
                    ob9.setDuration(100);

                    innerSet.play(ob0);
                    innerSet.play(ob2);
                    innerSet.play(ob3);

                    // Each after() chains a step to the previous step on the same axis, which
                    // keeps X and Y in lockstep.
                    innerSet.play(ob4).after(ob2);
                    innerSet.play(ob5).after(ob3);

                    innerSet.play(ob6).after(ob4);
                    innerSet.play(ob7).after(ob5);

                    innerSet.play(ob8).after(ob6);
                    innerSet.play(ob9).after(ob7);
                    innerSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    innerSet.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            innerSet.start();

            // The background pulse runs alongside the inner animation. Alpha dips to 0.5 over 200
            // ms and recovers in 100 ms. Scale goes 1.0 to 0.8 in 200 ms, then to 1.2, 1.02, 1.04
            // and 1.0 in 100 ms steps, 600 ms in all. Its end, not the inner set's, triggers
            // onFavoredSuccess.
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator oa00 = ObjectAnimator.ofFloat(mBackgroundView, "alpha", 1.0f, 0.5f);
            oa00.setDuration(200);
            ObjectAnimator oa01 = ObjectAnimator.ofFloat(mBackgroundView, "alpha", 0.5f, 1.0f);
            oa01.setDuration(100);

            ObjectAnimator oa1 = ObjectAnimator.ofFloat(mBackgroundView, "scaleX", 1.0f, 0.8f);
            oa1.setDuration(200);
            ObjectAnimator oa2 = ObjectAnimator.ofFloat(mBackgroundView, "scaleY", 1.0f, 0.8f);
            oa2.setDuration(200);

            ObjectAnimator oa3 = ObjectAnimator.ofFloat(mBackgroundView, "scaleX", 0.8f, 1.2f);
            oa3.setDuration(100);
            ObjectAnimator oa4 = ObjectAnimator.ofFloat(mBackgroundView, "scaleY", 0.8f, 1.2f);
            oa4.setDuration(100);

            ObjectAnimator oa5 = ObjectAnimator.ofFloat(mBackgroundView, "scaleX", 1.2f, 1.02f);
            oa5.setDuration(100);
            ObjectAnimator oa6 = ObjectAnimator.ofFloat(mBackgroundView, "scaleY", 1.2f, 1.02f);
            oa6.setDuration(100);

            ObjectAnimator oa7 = ObjectAnimator.ofFloat(mBackgroundView, "scaleX", 1.02f, 1.04f);
            oa7.setDuration(100);
            ObjectAnimator oa8 = ObjectAnimator.ofFloat(mBackgroundView, "scaleY", 1.02f, 1.04f);
            oa8.setDuration(100);

            ObjectAnimator oa9 = ObjectAnimator.ofFloat(mBackgroundView, "scaleX", 1.04f, 1.0f);
            oa9.setDuration(100);
            ObjectAnimator ob = ObjectAnimator.ofFloat(mBackgroundView, "scaleY", 1.04f, 1.0f);
            ob.setDuration(100);

            set.play(oa00);
            set.play(oa01).after(oa00);

            set.play(oa1);
            set.play(oa2);

            set.play(oa3).after(oa1);
            set.play(oa4).after(oa2);

            set.play(oa5).after(oa3);
            set.play(oa6).after(oa4);

            set.play(oa7).after(oa5);
            set.play(oa8).after(oa6);

            set.play(oa9).after(oa7);
            set.play(ob).after(oa8);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    onFavoredSuccess();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();

            // When a follow-bar popup is held in TBFollowProxyImpl's static field, it is marked as
            // followed and dismissed 2000 ms later.
            if (TBFollowProxyImpl.favorBarPopupWindow != null) {
                TBFollowProxyImpl.favorBarPopupWindow.followBarFavored();
                // The instance is captured so that the delayed dismissal skips a newer popup that
                // has since replaced the static field.
                final TBCommonTipPopupWindow favoredPopup = TBFollowProxyImpl.favorBarPopupWindow;

                mFavorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (TBFollowProxyImpl.favorBarPopupWindow != null && TBFollowProxyImpl.favorBarPopupWindow == favoredPopup
                                && TBFollowProxyImpl.favorBarPopupWindow.isShowing()) {
                            TBFollowProxyImpl.favorBarPopupWindow.dismiss();
                        }
                    }
                }, 2000);

            }
         }
    }

    /**
     * Prefixes a fixed character to the relationship text for the favored label; setFavorText
     * restores the plain text.
     */
    private void setFavoredText() {
        mAttentionText.setText("已" + KitUtils.getRelationshipText());
    }

    private void setFavorText() {
        mAttentionText.setText(KitUtils.getRelationshipText());
    }


    /**
     * Exceptions from the proxy lookup or call are logged and swallowed, so the view updates
     * around it still run.
     */
    private void updateFollowProxy(boolean favor) {
        try {
            IFollowProxy followProxy = RVProxy.get(IFollowProxy.class);
            followProxy.updateFavorStatus(mPage.getAppModel(), favor);
        } catch (Exception e) {
            RVLogger.e(TAG, "updateFollowProxy: ", e);
        }
    }

    /**
     * Also the default value for a broadcast that carries no "isFavored" extra.
     */
    public boolean isFavored() {
        return favored;
    }

    /**
     * Mirrors onFavored for the unfollowed state. Without animation, the change applies at once.
     * With animation, the inner button fades and shrinks in 100 ms, swaps its content and grows
     * back from 0.6 to 1.0 in 200 ms. The background goes 1.0 to 0.8 in 150 ms and back in 100 ms,
     * and its end runs onUnFavoredSuccess.
     */
    public void onUnFavored(boolean animated) {
        favored = false;
        if (!animated) {
            updateFollowProxy(false);
            mBackgroundView.setBackgroundResource(mStyle.second);
            showAttentionLogo();
            setFavorText();
            if (mAttentionColor != null) {
                mAttentionText.setTextColor(mFavorView.getResources().getColor(mAttentionColor.first));
                if (KitUtils.getRelationshipType() != KitUtils.RelationshipType.FOLLOW) {
                    mAttentionLogoNew.setTextColor(mFavorView.getResources().getColor(mAttentionColor.first));
                }
            }
        } else {
            AnimatorSet innerSet = new AnimatorSet();
            ObjectAnimator oa0 = ObjectAnimator.ofFloat(mAttentionView, "alpha", 1.0f, 0.0f);
            oa0.setDuration(100);
            ObjectAnimator oaScaleX = ObjectAnimator.ofFloat(mAttentionView, "scaleX", 1.0f, 0.6f);
            oaScaleX.setDuration(100);
            ObjectAnimator oaScaleY = ObjectAnimator.ofFloat(mAttentionView, "scaleY", 1.0f, 0.6f);
            oaScaleY.setDuration(100);
            innerSet.play(oa0);
            innerSet.play(oaScaleX);
            innerSet.play(oaScaleY);
            innerSet.setInterpolator(new AccelerateDecelerateInterpolator());
            innerSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mPage != null) {
                        DensityUtils.onFavorStatusChanged(mPage.getAppModel(), false);
                    }
                    mBackgroundView.setBackgroundResource(mStyle.second);
                    showAttentionLogo();
                    setFavorText();
                    if (mAttentionColor != null) {
                        mAttentionText.setTextColor(mFavorView.getResources().getColor(mAttentionColor.first));
                        if (KitUtils.getRelationshipType() != KitUtils.RelationshipType.FOLLOW) {
                            mAttentionLogoNew.setTextColor(mFavorView.getResources().getColor(mAttentionColor.first));
                        }
                    }
                    AnimatorSet innerSet = new AnimatorSet();
                    ObjectAnimator ob0 = ObjectAnimator.ofFloat(mAttentionView, "alpha", 0.0f, 1.0f);
                    ob0.setDuration(200);
                    ObjectAnimator ob2 = ObjectAnimator.ofFloat(mAttentionView, "scaleX", 0.6f, 1.0f);
                    ob2.setDuration(200);
                    ObjectAnimator ob3 = ObjectAnimator.ofFloat(mAttentionView, "scaleY", 0.6f, 1.0f);
                    ob3.setDuration(200);
                    innerSet.play(ob0);
                    innerSet.play(ob2);
                    innerSet.play(ob3);
                    innerSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    innerSet.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            innerSet.start();

            AnimatorSet set = new AnimatorSet();
            ObjectAnimator oa00 = ObjectAnimator.ofFloat(mBackgroundView, "alpha", 1.0f, 0.5f);
            oa00.setDuration(150);
            ObjectAnimator oa01 = ObjectAnimator.ofFloat(mBackgroundView, "alpha", 0.5f, 1.0f);
            oa01.setDuration(100);
            ObjectAnimator oa1 = ObjectAnimator.ofFloat(mBackgroundView, "scaleX", 1.0f, 0.8f);
            oa1.setDuration(150);
            ObjectAnimator oa2 = ObjectAnimator.ofFloat(mBackgroundView, "scaleY", 1.0f, 0.8f);
            oa2.setDuration(150);
            ObjectAnimator oa3 = ObjectAnimator.ofFloat(mBackgroundView, "scaleX", 0.8f, 1.0f);
            oa3.setDuration(100);
            ObjectAnimator oa4 = ObjectAnimator.ofFloat(mBackgroundView, "scaleY", 0.8f, 1.0f);
            oa4.setDuration(100);
            set.play(oa00);
            set.play(oa01).after(oa00);
            set.play(oa1);
            set.play(oa2);
            set.play(oa3).after(oa1);
            set.play(oa4).after(oa2);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    onUnFavoredSuccess();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();
            // Stored as soon as the animation starts, before onUnFavoredSuccess runs.
            KitPrefsStore.putBoolean("pubArea_favor_cancel", true);

            if (TBFollowProxyImpl.favorBarPopupWindow != null) {
                // Unlike the follow path, the follow-bar popup is only updated, with no delayed
                // dismissal.
                TBFollowProxyImpl.favorBarPopupWindow.followBarUnfavored();
            }
        }
    }

    /**
     * 检查关注区域的状态
     */
    public void startCheckFavor() {
        // No request is sent when the app id is empty. On success, the tips are merged, the state
        // is applied without animation, and an unfollowed result schedules the guide after 500 ms.
        // On failure, the state is treated as unfollowed and the guide is scheduled the same way.
        if (TextUtils.isEmpty(mPage.getAppModel().getAppId())) {
            return;
        }
        FavorOptParam favorOptParam = new FavorOptParam(mPage.getAppModel().getAppId(), mPage.getAppModel().getStartParams(), mPage.getAppModel().getExtraInfo());
        CheckFavorRequest checkFavorRequest = new CheckFavorRequest(favorOptParam, new NetworkCallback<CheckFavorModel, CheckFavorModel>() {
            @Override
            public void onSuccess(CheckFavorModel outDo) {
                dealCheckFavorResponce(outDo);
                // onFavored already set the flag; the assignment below repeats the same value.
                if (outDo.result) {
                    onFavored(false);
                    favored = true;
                } else {
                    onUnFavored(false);
                    favored = false;
                    showGuide(500);
                }
            }

            @Override
            public void onFailure(String code, String msg, CheckFavorModel model) {
                dealCheckFavorResponce(model);
                onUnFavored(false);
                showGuide(500);
            }
        });
        checkFavorRequest.request();
    }

    /**
     * 处理checkFavor的返回参数
     */
    private void dealCheckFavorResponce(CheckFavorModel checkFavorModel) {
        // Tips are merged only when the response exists and the tip feature is enabled. An
        // existing object is updated in place, so it keeps its identity and any holder of the
        // earlier reference sees the new fields. Otherwise the response's object is adopted.
        if (checkFavorModel != null && CommonUtils.isFavorTipEnabled()) {
            if (checkFavorModel.getIsFavTip() != null) {
                if (mIsFavorTip != null) {
                    // Only guideTip is copied; other fields keep their values from the first
                    // response.
                    mIsFavorTip.guideTip = checkFavorModel.getIsFavTip().guideTip;
                } else {
                    mIsFavorTip = checkFavorModel.getIsFavTip();
                }
            }

            if (checkFavorModel.getAddFavoriteTip() != null) {
                if (mAddFavorTip != null) {
                    // Only title and subTitle are copied into the existing add tip.
                    mAddFavorTip.title = checkFavorModel.getAddFavoriteTip().title;
                    mAddFavorTip.subTitle = checkFavorModel.getAddFavoriteTip().subTitle;
                } else {
                    mAddFavorTip = checkFavorModel.getAddFavoriteTip();
                }
            }
        }
    }

    /**
     * Resolves the string resource through the view's context, then delegates to the text version.
     */
    protected void toast(@StringRes int textResId) {
        toast(mFavorView.getContext().getResources().getString(textResId));
    }

    /**
     * Places the toast just below the title bar. The top offset is the parent's global bottom
     * minus the visible frame's top. Example: a parent bottom of 210 px and a frame top of 66 px
     * give an offset of 144 px. If the parent is not a ViewGroup or the context is not an
     * Activity, the matching rect stays all zeros.
     */
    private void toast(String text) {
        Rect outparent = new Rect();
        if (mFavorView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mFavorView.getParent()).getGlobalVisibleRect(outparent);
        }
        Rect outRect = new Rect();
        if (mFavorView.getContext() instanceof Activity) {
            ((Activity) mFavorView.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        }
        int statusBarHeight = outRect.top;
        if (mFavorView.getContext() != null) {
            Toast toast = Toast.makeText(mFavorView.getContext().getApplicationContext(), text, Toast.LENGTH_SHORT);
            Point outSize = new Point();
            ((WindowManager) toast.getView().getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(outSize);
            toast.getView().setBackgroundResource(R.drawable.triverl_view_pub_favor_toast);
            // The white text color is applied in a try block; any exception is logged and the
            // toast is still shown.
            try {
                ((TextView) toast.getView().findViewById(android.R.id.message)).setTextColor(Color.WHITE);
            } catch (Exception e) {
                RVLogger.e(TAG, "toast: ", e);
            }

            toast.setGravity(Gravity.TOP, 0, outparent.bottom - statusBarHeight);
            toast.show();
        }
    }

    /**
     * guideTimes is used as the delay in milliseconds before the guide check runs.
     */
    public void showGuide(int guideTimes) {
        mFavorView.postDelayed(mShowGuideRunnable, guideTimes);
    }

    /**
     * The show limit defaults to 3 and can be overridden by the "favorGuideShowTimes" config; a
     * missing or non-numeric value throws inside the try and keeps 3. A per-app counter in
     * KitPrefsStore counts entries. At the limit nothing happens. When already followed, the
     * counter grows but no popup is shown. Example: limit 3, counter 2, not followed gives counter
     * 3 and a popup in 2000 ms, and later entries return early.
     */
    private Runnable mShowGuideRunnable = new Runnable() {
        @Override
        public void run() {
            int totalShowTimes = 3;
            IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
            if (configProxy != null) {
                Map<String, String> group = configProxy.getConfigsByGroup("group_windmill_common");
                if (group != null) {
                    try {
                        totalShowTimes = Integer.parseInt(group.get("favorGuideShowTimes"));
                    } catch (Exception e) {
                        // 配置无效时使用默认次数
                    }
                }
            }

            int showTimes = KitPrefsStore.getInt("pubArea_enter_times" + mPage.getAppModel().getAppId(), 0);
            if (showTimes >= totalShowTimes) {
                return;
            }
            if (favored) {
                //已经收藏的不展示，但是要统计进入的次数
                KitPrefsStore.putInt("pubArea_enter_times" + mPage.getAppModel().getAppId(), ++showTimes);
                return;
            }

            KitPrefsStore.putInt("pubArea_enter_times" + mPage.getAppModel().getAppId(), ++showTimes);
            mFavorView.postDelayed(showDropDownRunnable, 2000);
        }
    };

    /**
     * Creates a new guide window on each run, anchored to the background view and carrying the
     * latest merged guide tip.
     */
    private Runnable showDropDownRunnable = new Runnable() {
        @Override
        public void run() {
            mGuideWindow = new AliCommonTipPopupWindow(mFavorView.getContext(), mPage.getAppModel(), 9999);
            mGuideWindow.showAsDropDown(mBackgroundView, mIsFavorTip);
        }
    };

    /**
     * Sent through Context.sendBroadcast rather than LocalBroadcastManager; nothing is sent while
     * mContext is null.
     */
    private void notifyMyTaobaoRefresh() {
        Intent intent = new Intent("MyTaobao_Page_Refresh");
        if (mContext != null) {
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Reads the flag straight from the page's app model, so mPage and its model must be non-null.
     */
    private boolean isSpecialFavor() {
        return mPage.getAppModel().isSpecialFavor();
    }

    /**
     * Runs when the follow animation ends: it updates the proxy, broadcasts a refresh, then shows
     * a tip. When the pop-layer guide is disabled or the stored count reached the maximum, the
     * normal tip popup appears. Otherwise the count is incremented and a local broadcast requests
     * the guide. Example: a maximum of 2 with a count of 1 stores 2 and broadcasts, and the next
     * follow shows the normal tip.
     */
    public void onFavoredSuccess() {
        updateFollowProxy(true);
        notifyMyTaobaoRefresh();

        if (!KitUtils.isPopLayerFavorGuideEnabled()) {
            showNormalFavorSuccessTip();
        } else {
            int maxTime = DensityUtils.getFavorGuideMaxTimes();
            int addTimes = KitPrefsStore.getInt("pubArea_add_times_v1", 0);
            if (addTimes >= maxTime) {
                showNormalFavorSuccessTip();
                return;
            }

            // 未达到上限时累加次数并通过 PopLayer 展示收藏引导
            addTimes++;
            try {
                KitPrefsStore.putInt("pubArea_add_times_v1", addTimes);
                Intent intent = new Intent("com.alibaba.poplayer.PopLayer.action.POP");
                intent.putExtra("event", "poplayer://tinyAppFavorGuide");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            } catch (Exception e) {
                RVLogger.e(TAG, "show popLayer error", e);
            }
        }
    }

    /**
     * When service accounts are disabled, onFailure is called at once with "-1" codes, so the
     * click still toggles. Otherwise a network request for the app id and start params is sent,
     * and its result goes to the same callback.
     */
    private void asyncQueryPubAccountId(NetworkCallback<GetServiceAccountResult,GetServiceAccountResult> callback) {

        boolean isBaiChuanEnable = CommonUtils.isServiceAccountEnabled();
        if(!isBaiChuanEnable){
            if(callback != null){
                callback.onFailure("-1","-1",null);
            }
        }else {
            GetServiceAccountInfoParam infoReq = new GetServiceAccountInfoParam(mAppId, mPage != null ? mPage.getAppModel().getStartParams() : null);
            ServiceAccountInfoRequest infoRequest = new ServiceAccountInfoRequest(infoReq, callback);
            infoRequest.request();
        }
    }

    /**
     * Builds a new popup anchored to the button each time, passing the account id and the latest
     * add tip.
     */
    private void showNormalFavorSuccessTip() {
        favorWindow = new TBCommonTipPopupWindow(mFavorView.getContext(), mPage.getAppModel(), 1);
        favorWindow.setPubAccountId(mPubAccountId);
        favorWindow.showAsDropDown(mFavorView, mAddFavorTip);
    }


    /**
     * 取消收藏的时候
     */
    public void onUnFavoredSuccess() {

        // Runs when the unfollow animation ends: updates the proxy and broadcasts a refresh before
        // showing the unfollow popup with the add tip.
        updateFollowProxy(false);
        notifyMyTaobaoRefresh();
        disFavorWindow = new TBCommonTipPopupWindow(mFavorView.getContext(), mPage.getAppModel(), 3);
        disFavorWindow.showAsDropDown(mFavorView, mAddFavorTip);
    }

    /**
     * Cancels pending guide runnables so none fires while hidden, dismisses any popups, and resets
     * AliCommonTipPopupWindow's static shown flag.
     */
    @Override
    public void onHide() {
        super.onHide();
        mFavorView.removeCallbacks(mShowGuideRunnable);
        mFavorView.removeCallbacks(showDropDownRunnable);
        if (mGuideWindow != null) {
            mGuideWindow.dismiss();
        }
        AliCommonTipPopupWindow.isFavorGuileShown = false;

        if (favorWindow != null) {
            favorWindow.dismiss();
        }

        if (disFavorWindow != null) {
            disFavorWindow.dismiss();
        }

        if (firstFavorWindow != null) {
            firstFavorWindow.dismiss();
        }
    }

    /**
     * Unregisters with the context last set by getView; clearing the field makes a repeated call
     * skip the unregister.
     */
    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        super.onDestroy();

    }

    /**
     * Handles only intents whose "appId" extra matches the current app. It animates only when the
     * pushed state differs from `favored`, so a broadcast repeating the current state does
     * nothing.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        {
            ClassInitRecorder.record(2126093587);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String appId = intent.getStringExtra("appId");
            if (TextUtils.equals(appId, mPage.getAppModel().getAppId())) {
                // Defaults to the current state, so an intent without the extra causes no change.
                boolean isFavored = intent.getBooleanExtra("isFavored", isFavored());
                if (favored != isFavored) {
                    // Assigned before the animation call, which sets the same value again.
                    favored = isFavored;
                    if (favored) {
                        onFavored(true);
                    } else {
                        onUnFavored(true);
                    }
                }
            }
        }
    }

}
