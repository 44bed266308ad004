/*
 * Shows a one-time edition tip over the home page, picking one of two tip views by the user's
 * selected edition and region. handleEvent reads the selected position and skips the tip if it was
 * already marked shown for that position's edition code. Otherwise it picks a view, fades it in
 * and marks it shown as the fade starts. Three seconds after the fade-in ends it fades the view
 * out, and a tap fades it out sooner. Both views are inflated on first use and cached in fields,
 * and setting up one hides the other so the two never show together.
 */
package com.taobao.homepage.event;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.android.editionswitcher.EditionPositionSwitcher;
import com.taobao.android.editionswitcher.HomeEditionUtils;
import com.taobao.android.editionswitcher.PositionInfo;
import com.taobao.android.trade.event.Event;
import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.ThreadMode;
import com.taobao.homepage.workflow.HomePageManager;
import com.taobao.htao.android.R;
import com.taobao.tao.util.DensityUtil;
import com.taobao.tao.util.SystemBarDecorator;

public class ShowEditionTipsSubscriber implements EventSubscriber<Event> {

    private static final String TAG = "Home.ShowEditionTips";

    public HomePageManager homePageManager;

    /**
     * Bound to the main looper so the delayed fade-out runs on the UI thread, alongside the
     * main-thread event delivery.
     */
    private Handler handler;

    /**
     * Each view stays null until its ViewStub is inflated and is reused after that, because a stub
     * can be inflated only once.
     */
    private View baseTipsView;
    private View oldTipsView;

    public ShowEditionTipsSubscriber(HomePageManager homePageManager) {
        this.homePageManager = homePageManager;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public EventResult handleEvent(Event event) {
        final Activity activity = homePageManager.getActivity();
        // With no activity there is nothing to find views in, so the event fails before touching
        // any state.
        if (activity == null) {
            return EventResult.FAILURE;
        }
        final PositionInfo positionInfo = EditionPositionSwitcher.getSelectedPosition(activity);
        // The shown flag is keyed by getCheckEditionCode, so mainland users get one tip per
        // edition code while every other region shares a single "global" flag.
        if (HomeEditionUtils.isEditionTipsShown(getCheckEditionCode(positionInfo))) {
            return EventResult.FAILURE;
        }
        // Only old users or users whose selection is not mainland get a tip; a new user on
        // mainland falls through to FAILURE.
        if (EditionPositionSwitcher.isOldUser(activity) || !EditionPositionSwitcher.isMainlandSelected
                (activity)) {
            final View editionTipsView;
            // The old-edition view is used with one text when the old edition is selected, and
            // with a different text when an old user is on mainland. Every other case, such as a
            // non-mainland selection without the old edition, gets the base view.
            if (EditionPositionSwitcher.isOldSelected(activity)) {
                initOldTipsView(activity);
                editionTipsView = oldTipsView;
                ((TextView) editionTipsView.findViewById(R.id.home_edition_tips_content)).setText("您可以随时通过这里切回标准版手淘");
            } else if (EditionPositionSwitcher.isOldUser(activity) && EditionPositionSwitcher.isMainlandSelected(activity)) {
                initOldTipsView(activity);
                editionTipsView = oldTipsView;
                ((TextView) editionTipsView.findViewById(R.id.home_edition_tips_content)).setText("您可以随时通过这里切回亲情版手淘");
            } else {
                initBaseTipsView(activity);
                editionTipsView = baseTipsView;
            }

            if (editionTipsView == null) {
                return EventResult.FAILURE;
            }
            final View targetView = editionTipsView;
            final Animation fadeIn = AnimationUtils.loadAnimation(homePageManager.getActivity(), R.anim.home_common_fade_in);
            final Animation updateFadeOut = AnimationUtils.loadAnimation(homePageManager.getActivity(), R.anim.home_common_fade_out);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The flag is written when the fade-in starts rather than when it ends, so
                    // leaving the page mid-animation still counts the tip as shown.
                    HomeEditionUtils.setEditionTipsShown(getCheckEditionCode(positionInfo),
                            true);
                    targetView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A view that is already GONE, because it was tapped away or hidden by
                            // the other view's setup, is left alone. A view that is VISIBLE but
                            // not on screen is hidden directly instead of being animated.
                            if (targetView.getVisibility() == View.VISIBLE) {
                                if (targetView.isShown()) {
                                    targetView.startAnimation(updateFadeOut);
                                } else {
                                    targetView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }, 3000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            updateFadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hiding happens only when the fade-out ends, whether a tap or the
                    // three-second timer started it.
                    targetView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // After a tap-triggered fade-out the pending timer finds the view GONE and does
            // nothing.
            targetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    targetView.startAnimation(updateFadeOut);
                }
            });
            targetView.startAnimation(fadeIn);
            // SUCCESS means the fade-in was started; the flag is set by the animation listener,
            // not here.
            return EventResult.SUCCESS;
        } else {
            return EventResult.FAILURE;
        }
    }

    private void initOldTipsView(Activity activity) {
        if (oldTipsView == null) {
            ViewStub editionTipsViewStub = (ViewStub) activity.findViewById(R.id.home_edition_tips_old);
            // The top margin must be set on the stub's params before inflate, because the inflated
            // view takes over the stub's layout params. On API 19 and above the status-bar height
            // is added to the 45 dp offset.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editionTipsViewStub.getLayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                params.topMargin = DensityUtil.dip2px(homePageManager.getActivity().getApplicationContext(), 45) + SystemBarDecorator
                        .getStatusBarHeight(homePageManager.getActivity().getApplicationContext());
            } else {
                params.topMargin = DensityUtil.dip2px(homePageManager.getActivity().getApplicationContext(), 45);
            }
            oldTipsView = editionTipsViewStub.inflate();
        }
        // Hides the base tip so a tip shown earlier doesn't stay visible under the old-edition
        // one.
        if (baseTipsView != null) {
            baseTipsView.setVisibility(View.GONE);
        }
    }

    private void initBaseTipsView(Activity activity) {
        if (baseTipsView == null) {
            ViewStub editionTipsViewStub = (ViewStub) activity.findViewById(R.id.home_edition_tips_base);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editionTipsViewStub.getLayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Same placement as the old-edition tip, but with a 40 dp offset.
                params.topMargin = DensityUtil.dip2px(homePageManager.getActivity().getApplicationContext(), 40) + SystemBarDecorator
                        .getStatusBarHeight(homePageManager.getActivity().getApplicationContext());
            } else {
                params.topMargin = DensityUtil.dip2px(homePageManager.getActivity().getApplicationContext(), 40);
            }
            baseTipsView = editionTipsViewStub.inflate();
        }
        if (oldTipsView != null) {
            oldTipsView.setVisibility(View.GONE);
        }
    }

    private String getCheckEditionCode(PositionInfo positionInfo) {
        // For example, countryCode "CN" with editionCode "x" gives "x", while "US" or a null
        // countryCode gives "global". positionInfo itself must not be null.
        return TextUtils.equals("CN", positionInfo.countryCode) ? positionInfo.editionCode : "global";
    }

    @Override
    public ThreadMode getThreadMode() {
        return ThreadMode.MainThread;
    }
}
