/*
 * Builds and animates an overlay that shows a list of goods for a video, either as paged
 * two-column grids or as a vertical scrolling list, depending on the screen type fixed at
 * construction. The constructor creates a hidden, empty root container and the fade/scale
 * animations. renderView then inflates the layout and fills it: grid pages with dot indicators for
 * landscape full screen and normal mode, a RecyclerView for every other screen type.
 * showComponentView and hideComponentView toggle the root's visibility with those animations, and
 * both close icons report back through the optional goods-list callback.
 */
package com.taobao.avplayer.component.client;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.core.IDWObject;
import com.taobao.avplayer.core.protocol.DWItemObject;
import com.taobao.avplayer.interactivelifecycle.backcover.widget.SpaceItemDecoration;
import com.taobao.avplayer.playercontrol.goodslist.DWGoodsListGridAdapter;
import com.taobao.avplayer.playercontrol.goodslist.DWGoodsListGridView;
import com.taobao.avplayer.playercontrol.goodslist.DWGoodsListRecyclerAdapter;
import com.taobao.avplayer.playercontrol.goodslist.IDWGoodsListCallback;
import com.taobao.avplayer.playercontrol.goodslist.IDWItemClickCallBack;
import com.taobao.avplayer.utils.DWViewUtil;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

public class DWGoodsListComponent implements IDWObject {

  private ViewGroup mComView;

  private ViewPager mPager;

  private AnimationSet mStartAnimation;
  private AnimationSet mEndAnimation;

  private DWContext mDWContext;

  private List<View> mViewList;

  protected DWVideoScreenType mScreenType;

  private List<DWItemObject> mGoodsList;

  private RecyclerView mPortraitFullRecyclerView;

  IDWItemClickCallBack mDWItemClickCallBack;

  private IDWGoodsListCallback mGoodsListCallback;

  private LinearLayout mIndicatorLayout;

  /**
   * Static, so every instance shares it, and each initPager call reassigns it to 2 or 4 goods per
   * page.
   */
  private static int item_size = 4;

  private final int MAX_GOODSLIST_COUNT = 12;
  /**
   * True only when a favorite list was trimmed in the constructor; initPager uses it to mark the
   * last page for loading more.
   */
  private boolean mNeedLoadMore;
  private boolean mFavorite;

  private boolean mBackCover;

  public DWGoodsListComponent(DWContext dwContext, List<DWItemObject> goodsList, boolean isLoadMoreCover, boolean isFavorite, DWVideoScreenType screenType, IDWItemClickCallBack itemClickCallBack) {
    this.mDWContext = dwContext;
    this.mScreenType = screenType;
    this.mBackCover = isLoadMoreCover;
    this.mDWItemClickCallBack = itemClickCallBack;
    // Only favorite lists longer than 12 are trimmed; other lists, including null, are kept as
    // passed.
    if (isFavorite && goodsList != null && goodsList.size() > MAX_GOODSLIST_COUNT) {
      // subList(0, 11) keeps indices 0 to 10, so a trimmed list holds 11 goods and is a view
      // backed by the caller's list.
      mGoodsList = goodsList.subList(0, MAX_GOODSLIST_COUNT - 1);
      mNeedLoadMore = true;
    } else {
      this.mGoodsList = goodsList;
    }
    initView();
    initAnimation();
    // Setting this after initView is enough, because mFavorite is first read by initPager, which
    // runs later from renderView.
    this.mFavorite = isFavorite;
  }

  private void initAnimation() {
    initStartAnimation();
    initEndAnimation();

  }

  /**
   * 开始动画
   */
  private void initStartAnimation() {
    // Built once and reused, so every show replays the same AnimationSet instance.
    if (mStartAnimation == null) {
      mStartAnimation = new AnimationSet(false);
      // Scales only the height, from 80% to full, with the pivot at the view's top-left, while
      // alpha fades from 0 to 1.
      ScaleAnimation scalseAnimation = new ScaleAnimation(1.0f, 1.0f, 0.8f, 1.0f,
                                                          ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
                                                          ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
      AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
      mStartAnimation.addAnimation(scalseAnimation);
      mStartAnimation.addAnimation(alphaAnimation);
      // Setting the duration on the set applies 300 ms to both child animations.
      mStartAnimation.setDuration(300);
    }
  }

  /**
   * 结束动画
   */
  private void initEndAnimation() {
    if (mEndAnimation == null) {
      mEndAnimation = new AnimationSet(false);
      ScaleAnimation scalseAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.8f,
                                                          ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
                                                          ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
      // Mirror of the start animation: height shrinks to 80% toward the top while alpha fades to
      // 0; hideComponentView adds the listener that hides the root.
      AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
      mEndAnimation.addAnimation(scalseAnimation);
      mEndAnimation.addAnimation(alphaAnimation);

      mEndAnimation.setDuration(300);
    }
  }

  public void setGoodsListCallback(IDWGoodsListCallback iDWGoodsListCallback) {
    this.mGoodsListCallback = iDWGoodsListCallback;
  }

  /**
   * 初始化viewpager
   */
  private void initPager() {
    // mGoodsList must be non-null here; an empty list gives zero pages and no indicator.
    int itemsize = mGoodsList.size();
    mViewList = new ArrayList<>();
    item_size = (mScreenType == DWVideoScreenType.NORMAL) ? 2 : 4;
    // Ceiling division. Example: 11 goods with 4 per page gives 11 / 4 + 1 = 3 pages; 8 goods
    // gives exactly 2.
    int pageNum = itemsize % item_size != 0 ? itemsize / item_size + 1 : itemsize / item_size;
    for (int i = 0; i < pageNum; i++) {
      GridView gridView = new DWGoodsListGridView(mDWContext.getActivity());
      gridView.setNumColumns(2);
      // The end index is clamped on the last partial page. With 11 goods and 4 per page, page 2
      // takes subList(8, 11), not (8, 12), which would throw.
      DWGoodsListGridAdapter gridAdapter = new DWGoodsListGridAdapter(mGoodsList.subList(i * item_size, itemsize % item_size != 0 && (i + 1) >= pageNum ? itemsize : (i + 1) * item_size), mDWContext, mDWItemClickCallBack);
      // The load-more entry appears only on the final page, and only for a trimmed favorite list
      // shown as a back cover.
      if (mNeedLoadMore && (i == pageNum - 1) && mFavorite && mBackCover) {
        gridAdapter.setLoadMoreData(true);
      }
      gridAdapter.setFavorite(mFavorite);
      gridView.setAdapter(gridAdapter);
      FrameLayout contentView = new FrameLayout(mDWContext.getActivity());
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.CENTER;
      contentView.addView(gridView, params);
      // Two columns with 2 goods per page give one row in normal mode; full screen packs 4 goods
      // into two rows with wider spacing.
      if (mScreenType == DWVideoScreenType.NORMAL) {
        gridView.setHorizontalSpacing(DWViewUtil.dip2px(mDWContext.getActivity(), 10));
        gridView.setVerticalSpacing(DWViewUtil.dip2px(mDWContext.getActivity(), 20));
      } else {
        gridView.setHorizontalSpacing(DWViewUtil.dip2px(mDWContext.getActivity(), 30));
        gridView.setVerticalSpacing(DWViewUtil.dip2px(mDWContext.getActivity(), 30));
      }
      ViewPager.LayoutParams myParams = new ViewPager.LayoutParams();
      // -1 is MATCH_PARENT, so each page fills the pager's height, and the grid is centered inside
      // it.
      myParams.height = -1;
      myParams.gravity = Gravity.CENTER;
      contentView.setLayoutParams(myParams);
      mViewList.add(contentView);
    }
    //添加分页指示点
    if (pageNum > 1) {
      initIndicator(pageNum);
    }
  }

  private void initIndicator(int pageNum) {
    for (int j = 0; j < pageNum; j++) {
      mIndicatorLayout.addView(LayoutInflater.from(mDWContext.getActivity()).inflate(R.layout.dw_goodslist_indicator_layout, null));
    }
    // Marks the first dot, matching the pager's start position and the reset to page 0 in
    // showComponentView.
    mIndicatorLayout.getChildAt(0).setSelected(true);
  }

  public void destroy() {

  }

  public View getView() {
    return mComView;
  }

  public boolean isShowing() {
    return mComView.getVisibility() == View.VISIBLE;
  }

  protected void initView() {
    mComView = new FrameLayout(mDWContext.getActivity());
    // The back-cover mode keeps a transparent background; other modes get the gray backdrop.
    if (!mBackCover) {
      mComView.setBackgroundColor(mDWContext.getActivity().getResources().getColor(R.color.dw_interactive_sdk_gray_a));
    }
    // Starts hidden until showComponentView is called with the matching screen type.
    mComView.setVisibility(View.GONE);
    // The empty listener makes the overlay clickable, so taps on it are consumed and do not reach
    // views behind it.
    mComView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });

  }

  /**
   * 加载商品列表。
   * 全屏加载的布局文件和其他加载的布局文件是不一样的。
   */
  public void renderView() {
    LinearLayout contentView;
    // Landscape full screen and normal mode use the pager layout; any other screen type, such as
    // portrait full screen, uses the list layout.
    if (mScreenType == DWVideoScreenType.LANDSCAPE_FULL_SCREEN || mScreenType == DWVideoScreenType.NORMAL) {
      contentView = (LinearLayout) LayoutInflater.from(mDWContext.getActivity()).inflate(R.layout.dw_goodslist_layout, null);
    } else {
      contentView = (LinearLayout) LayoutInflater.from(mDWContext.getActivity()).inflate(R.layout.dw_goodslist_portriatfull_layout, null);
    }
    ImageView backButton = (ImageView) contentView.findViewById(R.id.dw_goodslist_close_icon);
    if (mScreenType == DWVideoScreenType.LANDSCAPE_FULL_SCREEN) {
      backButton.getLayoutParams().width = DWViewUtil.dip2px(mDWContext.getActivity(), 32);
      backButton.getLayoutParams().height = DWViewUtil.dip2px(mDWContext.getActivity(), 32);
    }
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mGoodsListCallback != null) {
          mGoodsListCallback.closeViewEvent(true);
        }
      }
    });
    ImageView goVideoView = (ImageView) contentView.findViewById(R.id.dw_goodslist_govideo_icon);
    // As a back cover, the go-video icon replaces the close icon; both icons fire the same
    // closeViewEvent(true) callback.
    if (mBackCover) {
      contentView.findViewById(R.id.dw_goodslist_govideo_icon).setVisibility(View.VISIBLE);
      backButton.setVisibility(View.GONE);
    }
    goVideoView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mGoodsListCallback != null) {
          mGoodsListCallback.closeViewEvent(true);
        }
      }
    });
    //竖全屏加载recyclerView。
    if (mScreenType == DWVideoScreenType.LANDSCAPE_FULL_SCREEN || mScreenType == DWVideoScreenType.NORMAL) {
      // The pager and indicator must be looked up before initPager, because initIndicator adds
      // dots to mIndicatorLayout.
      mPager = (ViewPager) contentView.findViewById(R.id.dw_goodslist_viewpager_layout);
      mIndicatorLayout = (LinearLayout) contentView.findViewById(R.id.dw_goodslist_indicator_layout);
      initPager();
      mPager.setAdapter(new ViewPagerAdapter(mViewList));
      // A 10 dp top margin is applied only for the back cover, and only when the pager sits in a
      // LinearLayout.
      if (mPager.getLayoutParams() != null && mPager.getLayoutParams() instanceof LinearLayout.LayoutParams && mBackCover) {
        ((LinearLayout.LayoutParams) mPager.getLayoutParams()).topMargin = DWViewUtil.dip2px(mDWContext.getActivity(), 10f);
      }
      mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
          // Selects the dot at the new page and clears all others; with one page there are no dots
          // and the loop does nothing.
          for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            if (i == position) {
              mIndicatorLayout.getChildAt(i).setSelected(true);
            } else {
              mIndicatorLayout.getChildAt(i).setSelected(false);
            }
          }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
      });
    } else {
      mPortraitFullRecyclerView = (RecyclerView) contentView.findViewById(R.id.dw_goodslist_recyclerview);
      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mDWContext.getActivity());
      linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      mPortraitFullRecyclerView.setLayoutManager(linearLayoutManager);
      // Four spacing values of 12, 24, 12 and 24 dp, converted to pixels for this activity.
      RecyclerView.ItemDecoration itemDecoration = new SpaceItemDecoration(DWViewUtil.dip2px(mDWContext.getActivity(), 12), DWViewUtil.dip2px(mDWContext.getActivity(), 24), DWViewUtil.dip2px(mDWContext.getActivity(), 12), DWViewUtil.dip2px(mDWContext.getActivity(), 24));
      mPortraitFullRecyclerView.addItemDecoration(itemDecoration);
      mPortraitFullRecyclerView.setAdapter(new DWGoodsListRecyclerAdapter(mGoodsList, mDWContext, mDWItemClickCallBack));
    }

    mComView.addView(contentView);
  }

  public void showComponentView(DWVideoScreenType screenType) {
    // Each show restarts the pager at its first page; in list mode mPager stays null and this is
    // skipped.
    if (mPager != null) {
      mPager.setCurrentItem(0);
    }
    // Shows only for the screen type this component was built for; any other type hides it at once
    // with no animation.
    if (screenType == mScreenType) {
      mComView.setVisibility(View.VISIBLE);
      mComView.clearAnimation();
      mComView.startAnimation(mStartAnimation);
      mComView.setAnimation(mStartAnimation);
    } else {
      mComView.setVisibility(View.GONE);
    }

  }

  public void hideComponentView() {
    if (mComView != null) {
      if (mEndAnimation != null) {
        // The listener is replaced on every call, and the root becomes GONE only when the fade-out
        // finishes.
        mEndAnimation.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {

          }

          @Override
          public void onAnimationEnd(Animation animation) {
            mComView.setVisibility(View.GONE);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {

          }
        });
        // Clears any running start animation first, so the fade-out does not overlap a fade-in.
        mComView.clearAnimation();
        // An overlay that is already hidden is not animated, so it is left unchanged.
        if (mComView.getVisibility() == View.VISIBLE) {
          mComView.startAnimation(mEndAnimation);
        }
      } else {
        mComView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Serves the pages prebuilt by initPager; it never inflates views itself, so the page count
   * equals mViewList's size.
   */
  private class ViewPagerAdapter extends PagerAdapter {
    private List<View> data;

    ViewPagerAdapter(List<View> data) {
      super();
      this.data = data;
    }

    @Override
    public int getCount() {
      return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
      return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // The stored page view itself is the key object, which is why isViewFromObject compares by
      // identity.
      container.addView(data.get(position));
      return data.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Detaching the view lets the same instance be added again when the pager revisits that
      // position.
      container.removeView(data.get(position));
    }
  }

}
