/*
 * Runs a live channel list page on top of LiveRecyclerFragment. It builds the list request from
 * fragment arguments and extras, and adjusts paging fields on reload and load-more. It reports
 * item show tracking and ad exposures from each card's JSON, and starts video auto play when
 * scrolling stops. Auto play is gated by a global flag: forceReload turns it off and the
 * page-reload listener turns it back on, so nothing auto plays while a forced reload is pending.
 * The refresh type reads TAB only while a tab-triggered forceReload runs.
 */
package com.taobao.taolivehome.homepage2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.AlimamaAdvertising;
import com.taobao.live.home.business.BaseListBusiness;
import com.taobao.live.home.business.BaseListRequest;
import com.taobao.live.home.dinamic.model.DinamicDataObject;
import com.taobao.live.home.dinamic.view.AutoPlayable;
import com.taobao.live.home.dinamic.view.LiveRecyclerFragment;
import com.taobao.tao.Globals;
import com.taobao.taolivehome.homepage2.business.LiveListBusiness;
import com.taobao.taolivehome.homepage2.business.LiveListRequest;
import com.taobao.taolivehome.homepage2.controller.fakeexpose.FakeExposeCtrl;
import com.taobao.taolivehome.homepage2.view.LiveDinamicBanner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.DinamicViewHolder;
import tb.ItemHolder;
import tb.AppLogger;
import tb.ListConfig;
import tb.StringBooleanParser;
import tb.AutoPlayManager;
import tb.AutoPlayGlobalState;
import tb.UTTracker;
import tb.HomeImageConfig;

public class HomeBaseFragment extends LiveRecyclerFragment {

  private static final String TAG = "HomeBaseFragment";

  protected String mChannelType = "";

  protected String mQueryParams = "";

  protected int mChannelId = 0;

  private boolean mIsLoaded = false;

  protected FakeExposeCtrl.RefreshType mRefreshType = FakeExposeCtrl.RefreshType.PULL;

  public static HomeBaseFragment newInstance(Bundle bundle) {
    HomeBaseFragment fragment = new HomeBaseFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    // When keys are absent, the arguments default to channel type "jingxuan", channel id 0 and
    // empty query params.
    if (bundle != null) {
      mChannelType = bundle.getString("business_type", "jingxuan");
      mChannelId = bundle.getInt("channel_id", 0);
      mQueryParams = bundle.getString("query_params", "");
    }
    setOnPageReloadListener(new OnPageReloadListener() {
      @Override
      public void onPageReload() {
        AutoPlayGlobalState.setEnabled(true);
      }
    });
  }

  @Override
  protected BaseListRequest onRequestCreate(Bundle extras) {
    String startContentId = "";
    String startSubContentId = "";
    if (extras != null) {
      // Extras overwrite the channel type and id set in onCreate, using the same defaults; the
      // start content IDs come only from here.
      mChannelType = extras.getString("business_type", "jingxuan");
      mChannelId = extras.getInt("channel_id", 0);
      startContentId = extras.getString("START_CONTENT_ID", "");
      startSubContentId = extras.getString("START_SUB_CONTENT_ID", "");
    }
    LiveListRequest request = new LiveListRequest();
    // First page: start offset 0, page size from ListConfig, module index 0 and no cached data.
    request.s = 0;
    request.n = ListConfig.getPageSize();
    request.moduleIndex = 0;
    request.mNeedCache = false;
    request.channelId = mChannelId;
    request.channelType = mChannelType;
    request.contentId = startContentId;
    request.subContentId = startSubContentId;

    // The subclass hook runs last, so it can override any field set above.
    fillRequest(extras, request);

    return request;
  }

  @Override
  protected String getChannelId() {
    return "" + mChannelId;
  }

  @Override
  protected String getChannelType() {
    return mChannelType;
  }

  protected void fillRequest(Bundle extras, LiveListRequest request) {
    if (request != null) {
      // The base fragment requests no ads.
      request.queryAd = 0;
    }
  }

  @Override
  protected BaseListBusiness createBusiness(Context context, Bundle extras) {
    return new LiveListBusiness();
  }

  public void refreshCurrentPage() {
    // Reloads with the TAB refresh type, shows the refresh spinner, then tracks the click with
    // getTabRefreshParams.
    AppLogger.info(TAG, "double click tab, refresh current page.");
    tabReload();
    if (mRefreshLayout != null) {
      mRefreshLayout.setRefreshing(true);
    }

    UTTracker.trackClick("tab_refresh", getTabRefreshParams());
  }

  public String getTabRefreshParams() {
    // Example: channel id 5 and type "jingxuan" give
    // "mode=doubleclick,channel=5,channelType=jingxuan".
    return "mode=doubleclick,channel=" + getChannelId() + ",channelType=" + getChannelType();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Stops any playing video when the page leaves the foreground.
    AutoPlayManager.getInstance(getContext()).stop();
  }

  /**
   * 添加查询参数
   */
  protected void addQueryParamsOnce(JSONObject jsonObject) {
    if (jsonObject != null && !StringBooleanParser.isEmpty(mQueryParams)) {
      jsonObject.put("queryParams", mQueryParams);
      // Cleared after the first use, so the query params go out with one request only.
      mQueryParams = "";
    }
  }

  @Override
  public void onShowUtParams(ItemHolder holder, DinamicDataObject utParamsData) {
    // Handles two card shapes. One is a single card with its own showMaidian block. The other is a
    // card holding a cardData array whose items each carry showMaidian and an optional trackInfo.
    // Any parse exception is logged and swallowed.
    if (utParamsData == null || utParamsData.data == null) {
      return;
    }
    try {
      JSONObject jsonObject = utParamsData.data.get("data");
      if (jsonObject != null) {
        if (jsonObject.get("showMaidian") != null) {
          JSONObject utParamsJO = jsonObject.getJSONObject("showMaidian");
          if (utParamsJO != null) {
            UTTracker.trackShow(utParamsJO.getString("name"), utParamsJO.getString("params"));
          }
          // Runs whenever showMaidian is present, even if it is not an object; getAccountId yields
          // 0 when accountInfo is missing.
          addExpose(getAccountId(jsonObject));
        } else if (jsonObject.get("cardData") instanceof JSONArray) {
          JSONArray jsonArray = jsonObject.getJSONArray("cardData");
          if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
              JSONObject itemJO = jsonArray.getJSONObject(i);
              if (itemJO != null) {
                JSONObject utParamsJO = itemJO.getJSONObject("showMaidian");
                String trackInfo = itemJO.getString("trackInfo");
                if (utParamsJO != null) {
                  if (!StringBooleanParser.isEmpty(trackInfo)) {
                    // Example: params "a=1" with trackInfo "t9" are sent as "a=1,trackInfo=t9".
                    UTTracker.trackShow(utParamsJO.getString("name"),
                        utParamsJO.getString("params") + ",trackInfo=" + trackInfo);
                  } else {
                    UTTracker.trackShow(utParamsJO.getString("name"), utParamsJO.getString("params"));
                  }
                }
                // Called for every non-null item, including items without showMaidian.
                addExpose(getAccountId(itemJO));
              }
            }
          }
        }
      }
    } catch (Exception exp) {
      AppLogger.error(TAG, "onShowUtParams exp.", exp);
    }

  }

  /**
   * 允许子类重写获取假曝光相关的账号ID列表
   */
  protected List<Long> getLastDataAccountIdList() {
    // Collects account IDs only from cardData arrays in the last loaded page and skips items whose
    // ID resolves to 0. Single cards with a top-level showMaidian add nothing.
    List<Long> accountIdList = new ArrayList<>();
    if (mLastLoadedData != null && !mLastLoadedData.isEmpty()) {
      Iterator it = mLastLoadedData.iterator();
      while (it.hasNext()) {
        IMTOPDataObject dinamicData = (IMTOPDataObject)it.next();
        if (dinamicData instanceof DinamicDataObject) {
          DinamicDataObject dinamicDataObject = (DinamicDataObject)dinamicData;
          if (dinamicDataObject.data != null) {
            JSONObject jsonObject = dinamicDataObject.data.get("data");
            if (jsonObject != null && jsonObject.get("cardData") instanceof JSONArray) {
              JSONArray jsonArray = jsonObject.getJSONArray("cardData");
              if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                  JSONObject itemJO = jsonArray.getJSONObject(i);
                  if (itemJO != null) {
                    Long id = getAccountId(itemJO);
                    if (0L != id) {
                      accountIdList.add(id);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    return accountIdList;
  }

  private Long getAccountId(JSONObject item) {
    // Falls back to 0 when the item or its accountInfo is missing.
    Long accountId = 0L;
    if (item != null) {
      JSONObject accountInfoObject = item.getJSONObject("accountInfo");
      if (accountInfoObject != null) {
        accountId = StringBooleanParser.toLong(accountInfoObject.getString("accountId"));
      }
    }
    return accountId;
  }

  // 曝光
  @Override
  public boolean handleAdExposureIfNecessary(DinamicDataObject utParamsData) {
    // Commits an exposure for every cardData item whose showMaidian has a non-empty exposureUrl,
    // not just the first one. Returns true if at least one was committed; other card shapes return
    // false.
    if (utParamsData == null || utParamsData.data == null) {
      return false;
    }
    try {
      JSONObject jsonObject = utParamsData.data.get("data");
      if (jsonObject != null) {
        if (jsonObject.get("cardData") instanceof JSONArray) {
          JSONArray jsonArray = jsonObject.getJSONArray("cardData");
          if (jsonArray != null && jsonArray.size() > 0) {
            boolean result = false;
            for (int i = 0; i < jsonArray.size(); i++) {
              JSONObject itemJO = jsonArray.getJSONObject(i);
              if (itemJO != null) {
                JSONObject utParamsJO = itemJO.getJSONObject("showMaidian");
                if (utParamsJO != null) {
                  String exposureUrl = utParamsJO.getString("exposureUrl");
                  if (!TextUtils.isEmpty(exposureUrl)) {
                    AlimamaAdvertising.instance()
                        .commitIfsExposure(Globals.getApplication(), "tb_live_cpm", exposureUrl);
                    result = true;
                  }
                }
              }
            }
            return result;
          }
        }
      }
    } catch (Exception exp) {
      AppLogger.error(TAG, "handleAdExposureIfNecessary exp.", exp);
    }
    return false;
  }

  private void tabReload() {
    // TAB is visible only while forceReload runs; the type goes back to PULL immediately
    // afterwards.
    mRefreshType = FakeExposeCtrl.RefreshType.TAB;
    forceReload();
    mRefreshType = FakeExposeCtrl.RefreshType.PULL;
  }

  @Override
  protected void forceReload() {
    super.forceReload();
    // Disabling auto play here pairs with the page-reload listener set in onCreate, which turns it
    // back on.
    AutoPlayGlobalState.setEnabled(false);
    AutoPlayManager.getInstance(getContext()).stop();
  }

  @Override
  public void onLoadMore(BaseListRequest request) {
    super.onLoadMore(request);
    if (request instanceof LiveListRequest) {
      ((LiveListRequest)request).moduleIndex = getCount();
    }
  }

  @Override
  public void onReload(BaseListRequest request) {
    super.onReload(request);
    if (request instanceof LiveListRequest) {
      ((LiveListRequest)request).moduleIndex = 0;
      // On every reload after the first, the start content IDs are cleared, so only the initial
      // load is positioned at them.
      if (mIsLoaded) {
        ((LiveListRequest)request).contentId = "";
        ((LiveListRequest)request).subContentId = "";
      }
    }
    mIsLoaded = true;
  }

  /**
   * The base implementation does nothing, so IDs passed from onShowUtParams are dropped unless a
   * subclass overrides it.
   */
  protected void addExpose(Long id) {

  }

  @Override
  protected void notifyOnScrollStateChanged(int newState) {
    super.notifyOnScrollStateChanged(newState);
    // Both the layout manager and the recycler view must exist, because autoPlay dereferences
    // them.
    if (mLayoutManager != null && mRecyclerView != null) {
      autoPlay(newState);
    }
  }

  public void autoPlay(int newState) {

    if (!AutoPlayGlobalState.isEnabled()) {
      AppLogger.debug(TAG, "autoPlay: global state disable");
      return;
    } else if (!HomeImageConfig.isAutoPlayEnabled()) {
      AppLogger.debug(TAG, "autoPlay: orange disable");
      return;
    }

    // Acts only once scrolling has settled.
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      boolean hasPlay = false;
      int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
      int lastPosition = mLayoutManager.findLastVisibleItemPosition();
      // Walks the visible adapter positions from first to last. Only the first AutoPlayable that
      // is at least 80% visible and whose play returns true is started; a false return lets the
      // next candidate try. Every visible banner is told to auto play regardless.
      for (int i = firstPosition; i <= lastPosition; i++) {
        RecyclerView.ViewHolder vh = mRecyclerView.findViewHolderForAdapterPosition(i);
        if (vh instanceof AutoPlayable) {
          AutoPlayable expireDetector = (AutoPlayable)vh;
          if (expireDetector.getVisibleRatio() >= 0.8 && !hasPlay) {
            hasPlay = expireDetector.play(false);
          }
        } else if (vh instanceof DinamicViewHolder) {
          DinamicViewHolder dinamicViewHolder = (DinamicViewHolder)vh;
          if (dinamicViewHolder.itemView instanceof LiveDinamicBanner) {
            ((LiveDinamicBanner)dinamicViewHolder.itemView).autoPlay();
          }
        }
      }
    }
  }
}
