/*
 * Shows a depth channel list that swaps the base live list request for a tag, feed and item based
 * request, and adds an optional background header. Each successful reload stores the response,
 * posts the channel title and brings the list back into view. preProcessOnReload then reads the
 * stored pageInfo and either adds a header image with a zero top margin and an attached background
 * controller, or falls back to the plain layout. Errors switch to the error tips view, whose retry
 * button forces a reload.
 */
package com.taobao.taolivehome.homepage2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.htao.android.R;
import com.taobao.live.home.business.BaseListBusiness;
import com.taobao.live.home.business.BaseListRequest;
import com.taobao.taolivehome.homepage2.business.ChannelDepthBusiness;
import com.taobao.taolivehome.homepage2.business.ChannelDepthRequest;
import com.taobao.taolivehome.homepage2.business.LiveListResponse;
import com.taobao.taolivehome.homepage2.controller.TopBackgroundController;
import com.taobao.taolivehome.homepage2.module.LiveListData;
import com.taobao.taolivehome.homepage2.view.BannerItemDecoration;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ResolutionUtils;
import tb.ItemViewFactory;
import tb.EventCenter;
import tb.ListConfig;
import tb.StringBooleanParser;

public class HomeChannelDepthFragment extends HomeBaseFragment {

  private LiveListData mRemoteData;

  private View mErrorTips;

  private TopBackgroundController mBackgroundCtrl;

  /**
   * Read through the decoration callback on each query, so item spacing follows the latest reload.
   */
  private boolean mHasHeader = true;

  public static HomeChannelDepthFragment newInstance(Bundle bundle) {
    HomeChannelDepthFragment fragment = new HomeChannelDepthFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.live_depth_channel_fragment;
  }

  @Override
  protected void lazyInitView(View view) {
    super.lazyInitView(view);
    mErrorTips = findViewById(R.id.live_error_tips);
    View reload = findViewById(R.id.live_error_tips_retry);
    if (reload != null) {
      // Retry reuses forceReload, which also turns global auto play off until the next page
      // reload.
      reload.setOnClickListener((v) -> {
        forceReload();
      });
    }
  }

  @Override
  protected BaseListRequest onRequestCreate(Bundle extras) {
    String tagId = "";
    String feedId = "";
    String itemId = "";
    if (extras != null) {
      // Here channel_id is read as a string and sent as tagId; the feed and item IDs default to
      // empty.
      tagId = extras.getString("channel_id", "");
      feedId = extras.getString("sub_wswg_live_id", "");
      itemId = extras.getString("sub_wswg_item_id", "");
    }
    ChannelDepthRequest request = new ChannelDepthRequest();
    request.s = 0;
    request.n = ListConfig.getPageSize();
    request.mNeedCache = false;
    request.tagId = tagId;
    request.feedId = feedId;
    request.itemId = itemId;
    return request;
  }

  @Override
  protected BaseListBusiness createBusiness(Context context, Bundle extras) {
    return new ChannelDepthBusiness();
  }

  public void setTopBackgroundCtl(TopBackgroundController backgroundCtl) {
    // The controller receives scroll events right away and is kept so that header changes can
    // notify it.
    setOnScrollListener(backgroundCtl);
    mBackgroundCtrl = backgroundCtl;
  }

  @Override
  public void onPageReload(BaseOutDo outDo) {
    if (outDo instanceof LiveListResponse) {
      // Stored for preProcessOnReload, which reads pageInfo from it.
      mRemoteData = ((LiveListResponse)outDo).getData();

      if (mRemoteData != null && mRemoteData.pageInfo != null) {
        String channelTitle = mRemoteData.pageInfo.getString("channelTitle");
        EventCenter.getInstance().post("com.taobao.taolive.update.channel.depth.title", channelTitle);
      }
      if (mErrorTips != null) {
        mErrorTips.setVisibility(View.GONE);
      }
      if (mRefreshLayout != null) {
        mRefreshLayout.setVisibility(View.VISIBLE);
      }
    }
    // Called after the views are switched, so the base handling runs with the list visible.
    super.onPageReload(outDo);
  }

  @Override
  public void onPageError(String errCode) {
    super.onPageError(errCode);
    // Removes any header and restores the top margin before the list is hidden.
    resetNormal();
    if (mErrorTips != null) {
      mErrorTips.setVisibility(View.VISIBLE);
    }
    if (mRefreshLayout != null) {
      mRefreshLayout.setVisibility(View.GONE);
    }
  }

  @Override
  protected RecyclerView.ItemDecoration obtainItemDecoration() {
    // All four spacing values are resolved through ResolutionUtils with a fallback of 0; hasHeader
    // is read on each call.
    return new BannerItemDecoration(
        ResolutionUtils.getSize(getContext(), "12ap", 0), ResolutionUtils.getSize(getContext(), "4.5ap", 0),
        ResolutionUtils.getSize(getContext(), "9ap", 0), ResolutionUtils.getSize(getContext(), "-60.5ap", 0),
        mLayoutManager.getSpanSizeLookup(), new BannerItemDecoration.HasHeaderCallback() {
      @Override
      public boolean hasHeader() {
        return mHasHeader;
      }
    });
  }

  @Override
  protected void preProcessOnReload(List<IMTOPDataObject> data) {
    super.preProcessOnReload(data);
    String backgroundUrl = "";
    if (mRemoteData != null && mRemoteData.pageInfo != null) {
      backgroundUrl = mRemoteData.pageInfo.getString("backgroundPic");
    }
    // A header is added only for a non-empty backgroundPic; missing data or pageInfo leaves the
    // URL empty.
    mHasHeader = !StringBooleanParser.isEmpty(backgroundUrl);
    if (mHasHeader) {
      addHeader(new BackgroundHeaderHolder(backgroundUrl));
      ConstraintLayout.LayoutParams params =
          (ConstraintLayout.LayoutParams)mRefreshLayout.getLayoutParams();
      if (params != null) {
        // A zero margin places the list at the top of its parent, whereas resetNormal offsets it
        // by the top bar height.
        params.topMargin = 0;
      }
      if (mBackgroundCtrl != null) {
        mBackgroundCtrl.onHeaderAdded();
        // Re-registers the controller, because resetNormal may have detached the scroll listener.
        setOnScrollListener(mBackgroundCtrl);
      }
    } else {
      resetNormal();
    }
  }

  private void resetNormal() {
    clearHeader();
    ConstraintLayout.LayoutParams params =
        (ConstraintLayout.LayoutParams)mRefreshLayout.getLayoutParams();
    if (params != null) {
      params.topMargin = getResources().getDimensionPixelSize(R.dimen.homepage2_top_bar_height);
    }
    if (mBackgroundCtrl != null) {
      mBackgroundCtrl.onHeaderRemoved();
    }
    // Without a header, no scroll listener stays attached.
    setOnScrollListener(null);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops the controller reference so it is not held past the fragment's lifetime.
    mBackgroundCtrl = null;
  }

  /**
   * A new holder is created on each reload that has a header, so its image is bound afresh every
   * time.
   */
  private static class BackgroundHeaderHolder implements ItemViewFactory.ItemViewCallback {

    private String imageUrl;

    private TUrlImageView imageView;

    private boolean imageLoaded = false;

    BackgroundHeaderHolder(String url) {
      imageUrl = url;
    }

    @Override
    public View createView(ViewGroup parent) {
      View root = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.live_depth_top, parent, false);
      imageView = (TUrlImageView)root.findViewById(R.id.live_home_top_background);
      ViewGroup.LayoutParams params = imageView.getLayoutParams();
      if (params != null) {
        // The header image height comes from ResolutionUtils, with 230 as the fallback.
        params.height = ResolutionUtils.getSize(parent.getContext(), "230ap", 230);
      }
      return root;
    }

    @Override
    public void bindView(View holder) {
      // The URL is loaded at most once per holder. If createView has not run yet, the flag stays
      // false and a later bind retries.
      if (!imageLoaded) {
        if (imageUrl != null && imageView != null) {
          imageView.setImageUrl(imageUrl);
          imageLoaded = true;
        }
      }
    }

  }

}
