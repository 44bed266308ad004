/*
 * Specialises WeAppEngine by wiring in this app's component views and adapters. The static block
 * runs TBWeAppConfig.init once per class load. The constructor calls the base constructor first,
 * then registers the two custom component types, then creates and installs the adapters. The image
 * and network adapters are kept in fields so destroy can tear them down and retryRequest can reach
 * the network one. The user-track and error-view setters store their delegate and forward it to an
 * adapter that was created during construction.
 */
package com.taobao.weapp.tb;

import android.app.Activity;

import com.taobao.tao.Globals;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.WeAppComponentManager;
import com.taobao.weapp.tb.adapter.TBImageDownloadAdapter;
import com.taobao.weapp.tb.adapter.TBWeAppBrowserAdapter;
import com.taobao.weapp.tb.adapter.TBWeAppCacheAdapter;
import com.taobao.weapp.tb.adapter.TBWeAppLocationAdapter;
import com.taobao.weapp.tb.adapter.TBWeAppNetworkAdapter;
import com.taobao.weapp.tb.adapter.TBWeAppTimeAdapter;
import com.taobao.weapp.tb.adapter.TBWeAppUserTrackAdapter;
import com.taobao.weapp.tb.delegate.TBWeAppErrorViewDelegate;
import com.taobao.weapp.tb.delegate.TBWeAppUserTrackDelegate;
import com.taobao.weapp.tb.view.ShopWeAppChronometerView;
import com.taobao.weapp.tb.view.ShopWeAppGIFView;

public class TBWeAppEngine extends WeAppEngine {

  static {
    TBWeAppConfig.init();
  }

  protected TBWeAppNetworkAdapter mNetworkAdapter;
  protected TBImageDownloadAdapter mImageDownloadAdapter;
  protected TBWeAppErrorViewDelegate mErrorViewAdapter;
  protected TBWeAppUserTrackDelegate mUserTrackDelegate;

  protected TBWeAppUserTrackAdapter mUserTrackAdapter;

  /**
   * Order matters: the base constructor must run first because registerAdapters reads mContext and
   * hands this engine to the image adapter, which reads its context.
   */
  public TBWeAppEngine(Activity context) {
    super(context);
    registerViews();
    registerAdapters();
  }

  /**
   * WeAppComponentManager.register is static, so each engine construction registers the same two
   * type names again.
   */
  protected void registerViews() {
    WeAppComponentManager.register("countDownTimer", ShopWeAppChronometerView.class);
    WeAppComponentManager.register("shopGif", ShopWeAppGIFView.class);
  }

  /**
   * The image adapter takes its activity from this engine. The network adapter gets the
   * application context in its constructor and the engine's context through setContext. The cache
   * adapter is a process-wide singleton shared by all engines.
   */
  protected void registerAdapters() {
    mImageDownloadAdapter = new TBImageDownloadAdapter();
    mImageDownloadAdapter.setWeAppEngine(this);
    setImageDownloadAdapter(mImageDownloadAdapter);
    mNetworkAdapter = new TBWeAppNetworkAdapter(Globals.getApplication());
    mNetworkAdapter.setContext(mContext);
    setNetworkRequestAdapter(mNetworkAdapter);
    setCacheAdapter(TBWeAppCacheAdapter.instance());
    setLocationAdapter(new TBWeAppLocationAdapter());
    mUserTrackAdapter = new TBWeAppUserTrackAdapter();
    setUserTrackAdapter(mUserTrackAdapter);
    setBrowserAdapter(new TBWeAppBrowserAdapter());
    setTimeAdapter(new TBWeAppTimeAdapter());
  }

  public TBWeAppUserTrackDelegate getUserTrackDelegate() {
    return this.mUserTrackDelegate;
  }

  /**
   * The delegate is always stored. It reaches the user-track adapter only if registerAdapters
   * created one; a subclass override that leaves the field null just stores it.
   */
  public void setUserTrackDelegate(TBWeAppUserTrackDelegate userTrackDelegate) {
    this.mUserTrackDelegate = userTrackDelegate;
    if (this.mUserTrackAdapter != null) {
      this.mUserTrackAdapter.setDelegate(userTrackDelegate);
    }
  }

  /**
   * Stored here and forwarded to the network adapter when one exists.
   */
  public void setErrorViewAdapter(TBWeAppErrorViewDelegate errorViewAdapter) {
    this.mErrorViewAdapter = errorViewAdapter;
    if (this.mNetworkAdapter != null) {
      this.mNetworkAdapter.setErrorViewAdapter(errorViewAdapter);
    }
  }

  /**
   * Only the two adapters held in fields are destroyed here.
   */
  protected void destroyAdapters() {
    if (mImageDownloadAdapter != null) {
      mImageDownloadAdapter.destroy();
    }
    if (mNetworkAdapter != null) {
      mNetworkAdapter.destroy();
    }
  }

  /**
   * Base teardown runs before the adapters are destroyed.
   */
  @Override
  public void destroy() {
    super.destroy();
    destroyAdapters();
  }

  /**
   * Does nothing when no network adapter was created.
   */
  public void retryRequest() {
    if (mNetworkAdapter != null) {
      mNetworkAdapter.retryRequest();
    }
  }

}
