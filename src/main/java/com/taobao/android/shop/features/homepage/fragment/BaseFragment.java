/*
 * Base class for the shop homepage tab fragments. It holds the activity, the tab model and the
 * entry params set by init, and it inflates a FrameLayout container whose contents the subclasses
 * fill in bindingFragmentData. It reports page appear, disappear, name and properties to the UT
 * analytics tracker on view creation, on visibility changes, on resume and on pause. The
 * properties are built from the payload's event params and the entry params. isViewLoaded links
 * these steps: while it is false, becoming visible posts another bind, and subclasses set or clear
 * it as rendering succeeds or fails.
 */
package com.taobao.android.shop.features.homepage.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.taobao.android.shop.features.homepage.model.EnterParams;
import com.taobao.android.shop.features.homepage.protocol.model.BaseFragmentModel;
import com.taobao.android.shop.features.homepage.protocol.types.ComponentType;
import com.taobao.android.shop.util.DensityUtils;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.htao.android.R;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageStatus;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;
import tb.ErrorPageManager;
import tb.WebViewLoadCallback;

public abstract class BaseFragment<T extends View> extends Fragment implements IHelpCenter {

  /**
   * Set by subclasses in bindingFragmentData. The type T lets a subclass call methods of its own
   * view type without casting.
   */
  protected T contentView;
  protected CustomBaseActivity activity;
  protected EnterParams enterParams;
  protected BaseFragmentModel tabInfo;
  protected boolean isTabize;
  protected ErrorPageManager errorPageManager;
  public FrameLayout flContentParent;
  /**
   * False means the next visible transition binds the content again. showFragmentErrorView and
   * onFragmentRenderFailed reset it to false.
   */
  protected boolean isViewLoaded = false;
  private boolean isSpmClear = false; //防止多次执行
  protected WebViewLoadCallback loadingStateListener;

  static {
    ComponentRegistry.register(1338176171);
    ComponentRegistry.register(836174997);
  }

  /**
   * The newInstance factories call this right after construction. The lifecycle methods below read
   * these fields.
   */
  protected void init(@NonNull CustomBaseActivity activity,
      @NonNull BaseFragmentModel baseFragmentModel, EnterParams enterParams, boolean isTablize) {
    this.activity = activity;
    this.tabInfo = baseFragmentModel;
    this.isTabize = isTablize;
    this.enterParams = enterParams;
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return createParentView(inflater, container);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Tabbed fragments skip this step and bind from setUserVisibleHint instead. pageDisAppear
    // closes the previous page before pageAppearNotSkip opens this one.
    if (!isTabize && null != activity) {
      pageDisAppear();
      pageAppearNotSkip();
      updatePageProperties();
      bindingFragmentData();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Subclasses get the visibility change, hidden as well as shown, before any tracking is done.
    onVisable(isVisibleToUser);
    if (isVisibleToUser) {
      pageDisAppear();
      pageAppearNotSkip();
      updatePageProperties();
      if (tabInfo != null && tabInfo.componentType == ComponentType.H5)
        UTAnalytics.getInstance().getDefaultTracker().updatePageStatus(activity, UTPageStatus.UT_H5_IN_WebView);
      if (!isViewLoaded) {
        // Posted to the current thread's looper, so the bind runs after this call returns rather
        // than inside it.
        new Handler().post(new Runnable() {
          @Override public void run() {
            bindingFragmentData();
          }
        });
      }
    }
    // The first time a loaded fragment is hidden, the one-time UT entry params are cleared. From
    // then on, getPageProperties no longer sees them.
    if (!isSpmClear && !isVisibleToUser && isViewLoaded && enterParams != null) {
      enterParams.clearFirstTimeUTParam();
      isSpmClear = true;
    }
  }

  @Override public void onResume() {
    super.onResume();
    // Tracking on resume is done only for a loaded, visible tab that has tab info.
    if (!isViewLoaded || tabInfo == null || !getUserVisibleHint()) return;
    pageAppearNotSkip();
    updatePageProperties();
  }

  @Override public void onPause() {
    if (getUserVisibleHint()) {
      updatePageProperties();
    }
    super.onPause();
  }

  abstract protected void bindingFragmentData();

  protected void onVisable(boolean isVisible) {
  }

  protected void pageDisAppear() {
    UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
  }

  protected void pageAppearNotSkip() {
    if (tabInfo != null && tabInfo.fragmentPayload != null) {
      UTAnalytics.getInstance().getDefaultTracker()
          .pageAppearDonotSkip(activity, tabInfo.fragmentPayload.pageName);
    }
  }

  protected void updatePageProperties() {
    // Without a payload there is no page name, so nothing at all is sent.
    if (tabInfo == null || tabInfo.fragmentPayload == null) return;
    BaseFragmentModel.BaseFragmentPayload fragmentPayload = tabInfo.fragmentPayload;
    UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, fragmentPayload.pageName);
    UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, getPageProperties());
    HashMap<String, String> eventParams = fragmentPayload.pageEventParams;
    if (eventParams == null) return;
    String cnt = eventParams.get("spm-cnt");
    // spm-cnt is passed on only when it is non-empty. Otherwise the earlier value is kept.
    if (TextUtils.isEmpty(cnt)) return;
    DensityUtils.setSpmCnt(cnt);
  }

  /**
   * Later puts overwrite earlier ones. The entry decode data overrides the payload's event params,
   * and account_id is written last. For example, a null seller id gives account_id set to "".
   */
  protected Map<String, String> getPageProperties() {
    Map<String, String> properties = new HashMap<>();
    if (tabInfo != null && tabInfo.fragmentPayload != null && tabInfo.fragmentPayload.pageEventParams != null) {
      properties.putAll(tabInfo.fragmentPayload.pageEventParams);
    }
    if (enterParams != null) {
      properties.putAll(enterParams.getDecodeData());
      String bizId = enterParams.getSellerId();
      properties.put("account_id", bizId == null ? "" : bizId);
    }
    return properties;
  }

  /**
   * Removes everything, including contentView. The ErrorPageManager is created once and reused,
   * and isViewLoaded is cleared so that the next visible transition binds again.
   */
  public void showFragmentErrorView() {
    flContentParent.removeAllViews();
    if (null == errorPageManager) {
      errorPageManager = new ErrorPageManager(activity, flContentParent);
      errorPageManager.init();
    }
    errorPageManager.show();
    isViewLoaded = false;
  }

  protected View createParentView(LayoutInflater inflater, @Nullable ViewGroup container) {
    // Tabbed and single-page fragments inflate different layouts. Both must have a FrameLayout as
    // their root, because of the cast.
    if (isTabize) {
      flContentParent = (FrameLayout) inflater.inflate(R.layout.shop_homepage_fragment, container, false);
    } else {
      flContentParent = (FrameLayout) inflater.inflate(R.layout.shop_homepage_single_fragment, container, false);
    }
    return flContentParent;
  }

  public void setLoadingStateListener(WebViewLoadCallback stateListener) {
    this.loadingStateListener = stateListener;
  }

  public EnterParams getEnterParams() {
    return enterParams;
  }

  /** the tab's page is drawn */
  protected void onFragmentRenderSuccess() {
    isViewLoaded = true;
  }

  /** the tab's page could not be drawn */
  protected void onFragmentRenderFailed() {
    isViewLoaded = false;
  }

  public String getEnterParam(String key) {
    if (enterParams != null) return enterParams.get(key);
    return null;
  }
}
