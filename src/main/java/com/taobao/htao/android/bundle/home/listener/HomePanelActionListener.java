/*
 * Shows, hides and reacts to taps on the recommended-seller indicator, and also listens to
 * scrolling of a RecyclerView. When the entrance view reports it is shown, the indicator grows
 * into view. When the entrance hides, the indicator is removed at once. A downward scroll or a tap
 * fades it out. A tap also scrolls the goods list and writes a preference flag so later shows are
 * skipped. The presenter is read through a weak reference, and mShowRecommendSellerIndicator is
 * shared state that gates both showing and scroll-triggered hiding.
 */
package com.taobao.htao.android.bundle.home.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.alibaba.taffy.core.util.lang.ScreenUtil;
import com.alibaba.taffy.mvc.TAF;
import com.taobao.htao.android.bundle.home.presenter.RecommendPresenter;
import com.taobao.htao.android.bundle.home.view.RecommendedSellersEntranceView;
import com.taobao.htao.android.common.UserConfig;
import com.taobao.htao.android.common.utils.PreferenceAdapter;

import java.lang.ref.WeakReference;

/**
 * 推荐商品相关按钮点击事件
 */
public class HomePanelActionListener extends RecyclerView.OnScrollListener implements
		View.OnClickListener {

	/**
	 * Read with get() on each use; the click and hide paths do nothing once it returns null.
	 */
	private WeakReference<RecommendPresenter> presenterRef;
	/**
	 * Stays true until a fade-out finishes or the setter changes it; while false, showing and
	 * scroll-triggered hiding are skipped.
	 */
	private boolean mShowRecommendSellerIndicator = true;

	public HomePanelActionListener(RecommendPresenter presenter) {
		presenterRef = new WeakReference<>(presenter);
		final RecommendPresenter recommendPresenter = presenterRef.get();
		// The status listener is registered only if the presenter and entrance view exist now;
		// otherwise this listener never shows the indicator.
		if (recommendPresenter != null
				&& recommendPresenter.getRecommendedSellersEntranceView() != null) {
			recommendPresenter
					.getRecommendedSellersEntranceView()
					.setStatusChangedListener(
							new RecommendedSellersEntranceView.StatusChangedListener() {
								@Override
								public void onShow() {
									// Fetches the indicator view at show time, through the
									// presenter captured here.
									showRecommendSellerIndicator(recommendPresenter.getRecommedSellerIndicatorView());
								}

								@Override
								public void onHide() {
									// Entrance hidden: remove the indicator immediately, without
									// fading, and leave the flag unchanged.
									hideRecommendSellerIndicatorView(false);
								}
							});
		}
	}

	// 设置是否需要显示商家指示器
	public void setShowRecommendSellerIndicator(boolean show) {
		mShowRecommendSellerIndicator = show;
	}

	@Override
	public void onClick(View v) {
		final RecommendPresenter recommendPresenter = presenterRef.get();
		if (recommendPresenter != null) {
			RecyclerView view = recommendPresenter.getGoodsListRecyclerView();
			// Scroll distance is the tapped view's Y plus seven eighths of device height, for
			// example 100 + 7 * 1920 / 8 = 1780 px; integer division applies after the multiply.
			int deltaY = (int) v.getY() + 7
					* ScreenUtil.getDeviceHeightPixels(view.getContext()) / 8;
			view.smoothScrollBy(0, deltaY);
			// Disabled so repeated taps don't queue further scrolls.
			v.setClickable(false);

			// 记录不再显示商家指示器
			UserConfig userConfig = new UserConfig(TAF.application());
			// Sets to false the key that showRecommendSellerIndicator reads, so later onShow calls
			// skip display.
			userConfig.getPreferenceEditor().putBoolean(
					"need_show_seller_indicator", false);
			hideRecommendSellerIndicatorView(true);
		}
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		// Only downward content scroll (dy > 0) triggers the fade; once it completes the flag is
		// false and later scrolls do nothing.
		if (dy > 0 && mShowRecommendSellerIndicator) {
			hideRecommendSellerIndicatorView(true);
		}
	}

	// 动态显示商家指示器
	private void showRecommendSellerIndicator(final View view) {
		if (mShowRecommendSellerIndicator) {
			UserConfig userConfig = new UserConfig(TAF.application());
			// A missing key counts as true, so the indicator shows until a tap stores false.
			boolean needShowIndicator = PreferenceAdapter.getBoolean(
					userConfig.getPreferenceEditor(),
					"need_show_seller_indicator", true);
			if(needShowIndicator) {
				view.setVisibility(View.VISIBLE);
				view.setOnClickListener(this);
				// Scales from 0 to full size about the view's centre over 1000 ms; fillAfter keeps
				// the final full size.
				ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f,
						0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setDuration(1000);
				scaleAnimation.setFillAfter(true);
				scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				view.startAnimation(scaleAnimation);
			}
		}
	}

	// 动态隐藏商家指示器
	private void hideRecommendSellerIndicatorView(boolean needAnimation) {
		final RecommendPresenter recommendPresenter = presenterRef.get();
		if (recommendPresenter != null) {
			final View view = recommendPresenter.getRecommedSellerIndicatorView();
			// Acts only on a visible indicator, so calls while it is gone do nothing.
			if(view.getVisibility() == View.VISIBLE) {
				if(!needAnimation) {
					view.setVisibility(View.GONE);
				}else {
					// Clicks are blocked for the 300 ms accelerating fade.
					view.setClickable(false);
					final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0);
					alphaAnimation.setInterpolator(new AccelerateInterpolator());
					alphaAnimation.setDuration(300);
					alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// After the fade: hide the view, detach this listener, clear the
							// shared flag, then drop the finished animation from the view.
							view.setVisibility(View.GONE);
							alphaAnimation.setAnimationListener(null);
							mShowRecommendSellerIndicator = false;
							view.clearAnimation();
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					view.startAnimation(alphaAnimation);
				}
			}
		}
	}
}
