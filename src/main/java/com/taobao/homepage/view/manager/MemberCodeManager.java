/*
 * Shows a member code panel, inflated from a ViewStub, by sliding the home feed down to reveal it,
 * and slides the feed back when the user touches or scrolls. updateSubsideMemberCode preloads the
 * panel image and, 500 ms after it loads, calls subsideMemberCode, which shows the panel only
 * while the feed is at its top and not refreshing. The isSubsiding flag links showing and hiding:
 * the touch listeners react while it is true and scrolling calls hideMemberCode. hideMemberCode
 * clears the flag, animates back and posts hideEndRunnable, which restores pull-to-refresh 800 ms
 * later.
 */
package com.taobao.homepage.view.manager;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.taobao.android.home.component.utils.HLog;
import com.taobao.android.home.component.utils.HomeSwitchCenter;
import com.taobao.android.nav.Nav;
import com.taobao.gateway.track.LogTrack;
import com.taobao.homepage.request.PositionConfig;
import com.taobao.homepage.utils.HomePageUtility;
import com.taobao.android.home.component.utils.UTUtils;
import com.taobao.homepage.workflow.HomePageManager;
import com.taobao.htao.android.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class MemberCodeManager {
    private static final String TAG = "home.MemberCodeManager";

    HomePageManager homePageManager;

    // 会员码相关
    View subsideMemberCode;
    /**
     * Looked up once from the activity and inflated at most once, by initViewStub.
     */
    ViewStub viewStub;
    /**
     * Panel height taken from the stub's layout params; while the panel is shown, the feed's top
     * is moved down to this value.
     */
    private int subsideHeight;
    /**
     * Refresh header alpha saved before the header is hidden; hideEndRunnable restores it.
     */
    private float originRefreshAlpha;
    private TUrlImageView bgImg;
    private TextView title;
    private TextView subtitle;
    private TUrlImageView tag1;
    private TUrlImageView tag2;
    /**
     * True from the start of a show until hideMemberCode runs. It blocks a second show, and the
     * touch listeners only hide while it is true.
     */
    boolean isSubsiding = false;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Pending cleanup of the last hide; null once it has run.
     */
    private Runnable hideEndRunnable;


    public MemberCodeManager(HomePageManager homePageManager) {
        this.homePageManager = homePageManager;
    }

    private void initView(View subsideMemberCode) {
        bgImg = (TUrlImageView) subsideMemberCode.findViewById(R.id.member_code_bg);
        title = (TextView) subsideMemberCode.findViewById(R.id.member_code_title);
        subtitle = (TextView) subsideMemberCode.findViewById(R.id.member_code_subtitle);
        tag1 = (TUrlImageView) subsideMemberCode.findViewById(R.id.member_code_tag1);
        tag2 = (TUrlImageView) subsideMemberCode.findViewById(R.id.member_code_tag2);
    }

    /**
     * The height is read from the stub before inflating. Once subsideMemberCode is non-null,
     * inflate is not run again, which matters because a ViewStub can be inflated only once.
     */
    private void initViewStub() {
        if (subsideMemberCode == null && viewStub != null) {
            subsideHeight = viewStub.getLayoutParams().height;
            subsideMemberCode = viewStub.inflate();
            initView(subsideMemberCode);
        }
    }

    /**
     * Binds config to the panel. It runs on every show, so the exposure event is committed once
     * per show.
     */
    private void updateView(final PositionConfig config) {
        initViewStub();
        if (subsideMemberCode != null) {
            subsideMemberCode.setVisibility(View.VISIBLE);
            subsideMemberCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogTrack.logi(TAG, "subsideMemberCode.onClick");
                    // With no target URL, a tap just hides the panel. Otherwise it opens the URL
                    // and logs the click, leaving the panel shown.
                    if (TextUtils.isEmpty(config.subsideTargetUrl)) {
                        hideMemberCode();
                    } else {
                        Nav.from(view.getContext()).toUri(config.subsideTargetUrl);
                        UTUtils.commitEvent(config.subsideClickParam);
                    }
                }
            });
            bgImg.setImageUrl(config.subsideImg);

            title.setText(config.title);
            subtitle.setText(config.subtitle);
            tag1.setImageUrl(config.tag1);
            tag2.setImageUrl(config.tag2);

            UTUtils.commitEvent(config.subsideExposureParam);
        }
    }

    /**
     * 商户会员码下沉
     */
    public void updateSubsideMemberCode(final PositionConfig config) {

        // A config without a panel image hides any panel currently shown.
        if (config != null && !TextUtils.isEmpty(config.subsideImg)) {

            if (viewStub == null) {
                viewStub = (ViewStub) homePageManager.getActivity().findViewById(R.id.home_member_code);
            }

            // The image is requested at screen width by stub height so it is loaded before the
            // panel appears.
            Phenix.instance().load(HomePageUtility.decideUrl(config.subsideImg
                    , homePageManager.getActivity().getResources().getDisplayMetrics().widthPixels
                    , viewStub.getLayoutParams().height))
                    .succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                            // Posted to the main looper because the later work touches views. The
                            // checks in subsideMemberCode run after the 500 ms delay, against the
                            // feed state at that moment.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    subsideMemberCode(config);
                                }
                            }, 500);
                            return false;
                        }
                    }).fetch();
        } else {
            hideMemberCode();
        }

    }

    private void subsideMemberCode(final PositionConfig config) {
        // Shows the panel only if all of these hold: the switch allows it, it is not already
        // shown, and the feed exists. The first span's first fully visible item must also be 0,
        // meaning the feed is at its top, and no refresh may be running. The cast requires a
        // StaggeredGridLayoutManager.
        if (HomeSwitchCenter.isMemberCodeEnable()
                && !isSubsiding
                && homePageManager.getTRecyclerView() != null
                && ((StaggeredGridLayoutManager) homePageManager.getTRecyclerView().getLayoutManager())
                .findFirstCompletelyVisibleItemPositions(null)[0] == 0
                && !homePageManager.getTbSwipeRefreshLayout().isRefreshing()) {
            HLog.d(TAG, "start subsideMemberCode");
            isSubsiding = true;
            // A hide cleanup still pending is cancelled and run now. It then restores refresh and
            // hides the old panel before updateView shows it again, instead of hiding the new
            // panel when its 800 ms elapse.
            if (hideEndRunnable != null) {
                homePageManager.getTRecyclerView().removeCallbacks(hideEndRunnable);
                hideEndRunnable.run();
            }
            updateView(config);
            final TBSwipeRefreshLayout swipeRefreshLayout = homePageManager.getTbSwipeRefreshLayout();
            // Both the refresh layout and the feed hide the panel on the first move or up event
            // and consume that event, so the gesture does not scroll or pull.
            swipeRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (isSubsiding && (motionEvent.getAction() == MotionEvent.ACTION_MOVE || motionEvent.getAction() == MotionEvent.ACTION_UP)) {
                        hideMemberCode();
                        return true;
                    }
                    return false;
                }
            });
            homePageManager.getTRecyclerView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (isSubsiding && (motionEvent.getAction() == MotionEvent.ACTION_MOVE || motionEvent.getAction() == MotionEvent.ACTION_UP)) {
                        hideMemberCode();
                        return true;
                    }
                    return false;
                }
            });
            // Replacing the previous scroll listener keeps only one registered per manager; any
            // scroll calls hideMemberCode.
            if (scrollListener != null) {
                homePageManager.getTRecyclerView().removeOnScrollListener(scrollListener);
            }
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    hideMemberCode();
                }
            };
            homePageManager.getTRecyclerView().addOnScrollListener(scrollListener);

            // The refresh header is hidden and pull refresh is turned off while the panel shows,
            // so a downward pull cannot start a refresh over it.
            originRefreshAlpha = homePageManager.getTbSwipeRefreshLayout().getRefresHeader().getAlpha();
            homePageManager.getTbSwipeRefreshLayout().getRefresHeader().setAlpha(0);
            homePageManager.getTbSwipeRefreshLayout().enablePullRefresh(false);
            // Fades the search view background out over 800 ms. The animated value runs from 1 to
            // 0 and is multiplied by 255 for Drawable alpha.
            ValueAnimator alphaAnimation = ValueAnimator.ofFloat(1,0);
            alphaAnimation.setDuration(800);
            alphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    homePageManager.getHomeSearchView().getBackground().setAlpha((int)((float)animation.getAnimatedValue() * 255));
                }
            });
            alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            alphaAnimation.start();

            // Each frame moves the feed's top from the search view height toward subsideHeight by
            // offsetting from the current top. For example, with 100 and 400, half way the target
            // is 250, so a feed at 100 is shifted by 150.
            final int fromY = homePageManager.getHomeSearchView().getHeight();
            Animation moveAnimation = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    int targetTop = fromY + (int) ((subsideHeight - fromY) * interpolatedTime);
                    int offset = targetTop - homePageManager.getTRecyclerView().getTop();
                    homePageManager.getTRecyclerView().offsetTopAndBottom(offset);
                }
                @Override
                public void setAnimationListener(AnimationListener listener) {
                    super.setAnimationListener(listener);
                }
            };

            // The slide runs 600 ms, shorter than the 800 ms fade, and fillAfter keeps its end
            // state.
            moveAnimation.setFillAfter(true);
            moveAnimation.setDuration(600);
            moveAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            homePageManager.getTRecyclerView().startAnimation(moveAnimation);
        }
    }

    /**
     * Does nothing unless the panel is shown, so the still-registered scroll listener and repeated
     * touches have no effect after the first hide.
     */
    private void hideMemberCode() {
        if (isSubsiding) {
            isSubsiding = false;
            HLog.d(TAG, "start hideMemberCode");
            // Only the feed's touch listener is cleared. The refresh layout's listener stays but
            // returns false once isSubsiding is false.
            homePageManager.getTRecyclerView().setOnTouchListener(null);

            // Fades the search background back from 0 to 255 over 800 ms.
            ValueAnimator alphaAnimation = ValueAnimator.ofFloat(0,1);
            alphaAnimation.setDuration(800);
            alphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    homePageManager.getHomeSearchView().getBackground().setAlpha((int)((float)animation.getAnimatedValue() * 255));
                }
            });
            alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            alphaAnimation.start();

            final int endY = homePageManager.getHomeSearchView().getHeight();
            Animation moveAnimation = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    // Mirrors the show slide, moving the feed's top from subsideHeight back to the
                    // search view height over 800 ms, matching the fade.
                    int targetTop = subsideHeight + (int) ((endY - subsideHeight) * interpolatedTime);
                    int offset = targetTop - homePageManager.getTRecyclerView().getTop();
                    homePageManager.getTRecyclerView().offsetTopAndBottom(offset);
                }
                @Override
                public void setAnimationListener(AnimationListener listener) {
                    super.setAnimationListener(listener);
                }
            };
            moveAnimation.setDuration(800);
            moveAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            homePageManager.getTRecyclerView().startAnimation(moveAnimation);

            // Cleanup after the 800 ms slide: restores the header alpha and pull refresh, then
            // hides the panel. subsideMemberCode may run it early.
            hideEndRunnable = new Runnable() {
                @Override
                public void run() {
                    hideEndRunnable = null;
                    HLog.d(TAG, "hideMemberCode end");
                    homePageManager.getTbSwipeRefreshLayout().getRefresHeader().setAlpha(originRefreshAlpha);
                    homePageManager.getTbSwipeRefreshLayout().enablePullRefresh(true);
                    subsideMemberCode.setVisibility(View.GONE);
                }
            };
            homePageManager.getTRecyclerView().postDelayed(hideEndRunnable, 800);
        }
    }
}
