/*
 * A goods card that switches between a collapsed and an expanded state. The switch uses 200 ms
 * animations of the header height, the item picture's position and size, and the status view's
 * position. initGoodsDetailStatus must run first: after the first layout it records the collapsed
 * height and on-screen start points, and computes the end points that showDetail moves toward and
 * hideDetail moves back from. mCurrentCardStatus makes repeated calls in the same direction
 * no-ops, while onClick chooses by the detail area's visibility. swapData pushes a package to the
 * child views and to an optional registered listener that supplies the function row.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.cainiao.util.ScreenUtil;
import com.taobao.htao.android.R;

import tb.ComponentRegistry;
import tb.GoodsViewListener;
import tb.ListenerManager;
import tb.UtTracker;

public class LogisticDetailGoodsView extends FrameLayout implements View.OnClickListener{

	public enum CARD_STATUS {
		BIG,
		SMALL
	}

	/**
	 * bag data
	 */
	private LogisticsPackageDO mBagDatas;

	/**
	 * // 卡片大小和item大小动画的结束ＸＹ点坐标
	 */
	private int[] mPicBigXY = new int[2];

	/**
	 * // 卡片里的当前运送状态动画的结束XY点坐标
	 */
	private int[] mTransDesNewXY = new int[2];

	/**
	 * // 卡片大小和item大小动画的起始XY点坐标
	 */
	private int[] mPicSmallXY = new int[2];

	/**
	 * // 卡片里的当前运送状态动画的起始XY点坐标
	 */
	private int[] mTransDesOriginXY = new int[2];

	private RelativeLayout mActionBarRl;

	private RelativeLayout mGoodsDetailRl;

	private LinearLayout mGoodsFunctionLayout;

	private RelativeLayout mGoodExtraInfoRl;

	private LogisticActionBar mActionBar;

	private LogisticETAView mDesLl;

	private LogisticItemPicView mGoodsPicLayout;

	private ImageView mArrowIv;

	private int mDetailHeight;

	private int mDetailMaxHeight;

	private GoodsViewListener mViewListener;

	/**
	 * Switched at the start of showDetail and hideDetail, before the animations run, so end
	 * callbacks that read it see the target state.
	 */
	public CARD_STATUS mCurrentCardStatus = CARD_STATUS.SMALL;

	static {
		ComponentRegistry.register(-1184558328);
		ComponentRegistry.register(-1201612728);
	}

	public LogisticDetailGoodsView(@NonNull Context context, @Nullable AttributeSet attrs,
	                               int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
		// Looked up once per view. When it is null, swapData leaves the function row untouched and
		// picture taps in the expanded state do nothing.
		mViewListener = (GoodsViewListener) ListenerManager.getInstance().getListener(
				GoodsViewListener.class.getName());
	}

	public LogisticDetailGoodsView(@NonNull Context context) {
		this(context,null);
	}

	public LogisticDetailGoodsView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView(){
		LayoutInflater.from(getContext()).inflate(R.layout.logistic_detail_goods_view_layout,this);
		mActionBarRl = (RelativeLayout)findViewById(R.id.root_goods);
		mDesLl = (LogisticETAView)findViewById(R.id.desc_container_layout);
		mGoodsDetailRl = (RelativeLayout)findViewById(R.id.good_big_layout);
		mGoodsFunctionLayout = (LinearLayout)findViewById(R.id.goods_name_layout);
		mGoodExtraInfoRl = (RelativeLayout)findViewById(R.id.extra_info_layout);
		mGoodsPicLayout = (LogisticItemPicView)findViewById(R.id.goods_pic_layout);
		mActionBar = (LogisticActionBar)findViewById(R.id.custom_action_bar);
		mArrowIv = (ImageView)findViewById(R.id.title_back_arrow);
		mActionBar.showHideDivide(true);
		mActionBar.hideTitle();
		mActionBar.setBgColor(android.R.color.transparent);
		// 8 is View.GONE, so the transport status starts hidden, matching the collapsed state.
		mDesLl.setTransStatusVisibility(8);

		mGoodExtraInfoRl.setOnClickListener(this);
		mGoodsPicLayout.setOnClickListener(this);
		mActionBarRl.setOnClickListener(this);

		UtTracker.trackExposure("Page_CNMailDetail", "detail_goodscard_display");
	}

	public void initGoodsDetailStatus(){
		// Non-zero only after the layout callback below has run, so later calls skip measuring
		// again.
		if(mDetailMaxHeight != 0){
			return;
		}
		mActionBarRl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed first so the measurements come from the first layout pass only.
				mActionBarRl.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				mDetailHeight = mActionBarRl.getHeight();
				mDetailMaxHeight = DensityUtil2.dp2px(getContext(),223);

				mGoodsPicLayout.getLocationOnScreen(mPicSmallXY);
				mDesLl.getLocationOnScreen(mTransDesOriginXY);
				// Centers the 80 dp expanded picture horizontally. On a 1080 px screen at density
				// 3 this is (1080 - 240) / 2 = 420.
				mPicBigXY[0] = (ScreenUtil.getDisplayMetrics(getContext()).widthPixels - DensityUtil2.dp2px(getContext(),80)) / 2;
				mPicBigXY[1] = mPicSmallXY[1] + DensityUtil2.dp2px(getContext(),13);

				int locationXY[] = new int[2];
				mArrowIv.getLocationOnScreen(locationXY);
				mTransDesNewXY[0] = locationXY[0] + DensityUtil2.dp2px(getContext(),15);
				// Places the status view 22 dp above the bottom of the 223 dp expanded header,
				// measured from the arrow's top edge.
				mTransDesNewXY[1] = locationXY[1] + mDetailMaxHeight - DensityUtil2.dp2px(getContext(),22) - mDesLl.getHeight() ;
			}
		});
	}

	public void hideDetail(){
		if(mCurrentCardStatus == CARD_STATUS.SMALL){
			return;
		}

		mCurrentCardStatus = CARD_STATUS.SMALL;
		mActionBar.showHideDivide(true);
		mDesLl.setTransStatusVisibility(8);
		if(mActionBar.isShowComplaint()) {
			mActionBar.hideShowComplain(true);
		}
		if(mActionBar.isShowOnlineHelp()) {
			mActionBar.hideShowOnlineHelp(true);
		}

		mGoodsPicLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.logistic_detail_item_small_bg));

		// Shrinks the header from the expanded height back to the measured one. The detail area is
		// hidden only when the shrink ends, so its content is not cut off mid-animation.
		startDropAnimator(mActionBarRl, mDetailMaxHeight, mDetailHeight, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// 显示收起状态
				mGoodsDetailRl.setVisibility(GONE);
			}
		});

		// Translation is relative to the layout position, so 0 returns the picture to where it was
		// measured.
		setTranslationAnim(mGoodsPicLayout, 0.0f, 0.0f);
		squardSizeAnimator(mGoodsPicLayout,32, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {

				// Reads mCurrentCardStatus, which is already SMALL here, so the collapsed image
				// and mask are applied once the picture reaches 32 dp.
				mGoodsPicLayout.setImageAndMask(mCurrentCardStatus);

				mDesLl.setTextColor(getResources().getColor(R.color.logistic_detail_goods_desc_textcolor));
				mDesLl.setTagVisibility(View.VISIBLE);
			}
		});

		setTranslationAnim(mDesLl, 0.0f, 0.0f);
		mGoodsPicLayout.showOrHideCount(false);

		UtTracker.trackClick("Page_CNMailDetail", "detail_goodscard_fold");
	}

	public void showDetail(){
		if(mCurrentCardStatus == CARD_STATUS.BIG){
			return;
		}
		mCurrentCardStatus = CARD_STATUS.BIG;
		mActionBar.showHideDivide(false);

		// 先显示详情区
		mGoodsDetailRl.setVisibility(View.VISIBLE);
		// 0 is View.VISIBLE, the reverse of the GONE set while collapsed.
		mDesLl.setTransStatusVisibility(0);
		mActionBar.hideShowComplain(false);
		mActionBar.hideShowOnlineHelp(false);

		startDropAnimator(mActionBarRl, mDetailHeight, mDetailMaxHeight, null);

		// The offsets are end point minus start point in screen coordinates. Both points come from
		// initGoodsDetailStatus, so before it has run they are zero and the picture does not move.
		setTranslationAnim(mGoodsPicLayout, mPicBigXY[0] - mPicSmallXY[0], mPicBigXY[1] - mPicSmallXY[1]);
		squardSizeAnimator(mGoodsPicLayout, 80, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {

				mGoodsPicLayout.setImageAndMask(mCurrentCardStatus);
			}
		});

		// Moves the status view by the gap between its measured position and the computed spot
		// near the bottom of the expanded header.
		setTranslationAnim(mDesLl, mTransDesNewXY[0] - mTransDesOriginXY[0], mTransDesNewXY[1] - mTransDesOriginXY[1]);
		mGoodsPicLayout.showOrHideCount(true);
		mGoodsPicLayout.changePicWithNum();

		mDesLl.setTextColor(getContext().getResources().getColor(android.R.color.white));
		mDesLl.setTagVisibility(View.GONE);

		UtTracker.trackClick("Page_CNMailDetail", "detail_goodscard_click");
	}

	public void swapData(LogisticsPackageDO data) {

		if(data == null) {
			return;
		}

		mBagDatas = data;
		mActionBar.setData(mBagDatas);
		mGoodsPicLayout.setData(mBagDatas,true);
		mDesLl.setData(mBagDatas);
		mDesLl.setTextColor(getResources().getColor(R.color.logistic_detail_goods_desc_textcolor));
		mDesLl.setTagVisibility(View.VISIBLE);
		if(mViewListener != null){
			// Each swap clears the row before adding the listener's view, so repeated swaps never
			// stack views, and the listener then receives the same package as the children.
			if (mViewListener.getView() != null) {
				mGoodsFunctionLayout.removeAllViews();
				mGoodsFunctionLayout.addView(mViewListener.getView());

				// 做内部的数据交换
				mViewListener.setData(mBagDatas);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A header tap only expands the card; collapsing goes through the extra-info area.
		if(v.getId()==R.id.root_goods){

			// 这里需要，只有折叠状态的时候点击才能够展开
			if (View.GONE == mGoodsDetailRl.getVisibility()) {
				showDetail();
			}
		}else if(v.getId() == R.id.goods_pic_layout){

			// In the collapsed state a picture tap expands the card; when expanded, the tap is
			// forwarded to the listener with the current package.
			if (mGoodsDetailRl.getVisibility() != View.VISIBLE) {
				showDetail();
			}else {
				if(mViewListener != null)mViewListener.onPicClick(mBagDatas);
			}
		}else if(v.getId()==R.id.extra_info_layout){

			if (mGoodsDetailRl.getVisibility() == View.VISIBLE) {
				hideDetail();
			}
		}
	}

	public void hideKeyBoard(final MotionEvent ev) {
	}

	private void setTranslationAnim(View view, float xX, float yY) {

		AnimatorSet as = new AnimatorSet();
		as.playTogether( ObjectAnimator.ofFloat(view,"translationX",xX),
				ObjectAnimator.ofFloat(view,"translationY",yY));

		as.setDuration(200);
		as.start();
	}

	/**
	 * Rewrites the target's layout height on every frame, so its parent lays it out again as the
	 * animation runs.
	 */
	private void startDropAnimator(final View target, int curHeight, int heightTo, AnimatorListenerAdapter listener) {
		ValueAnimator animator = ValueAnimator.ofInt(curHeight, heightTo);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int value = (Integer) valueAnimator.getAnimatedValue();

				ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
				layoutParams.height = value;
				target.setLayoutParams(layoutParams);
			}
		});

		if(listener != null){
			animator.addListener(listener);
		}

		animator.start();
	}

	public CARD_STATUS getCurrentCardStatus() {
		return mCurrentCardStatus;
	}

	private void squardSizeAnimator(View view,int dpSzie,AnimatorListenerAdapter listener){
		// Starts 20 px below the current height when shrinking to 32 dp and 20 px above it
		// otherwise, then animates to the dp target. For example, a 120 px picture heading to 80
		// dp starts at 140 px.
		int curSize = view.getHeight();
		int size = curSize - 20;//小图
		if(dpSzie != 32){
			size = curSize + 20; //大图
		}

		ValueAnimator anim = ValueAnimator.ofInt(size,DensityUtil2.dp2px(getContext(),dpSzie));
		anim.setDuration(200);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int size = (Integer)animation.getAnimatedValue();
				// Width and height are set together so the picture stays square throughout the
				// animation.
				ViewGroup.LayoutParams param = view.getLayoutParams();
				param.height = size;
				param.width = size;
				view.setLayoutParams(param);
			}
		});

		if(listener != null ){
			anim.addListener(listener);
		}

		anim.start();
	}
}
