/*
 * Hosts a view supplied by an AuctionModule inside the fragment's content frame and passes resume,
 * destroy and visible events on to that module. When the module reports a sort change, the
 * listener stores the sort and bucket values and pushes the page properties again.
 * getPageProperties then adds those values to the base set, along with a fixed inshops tag.
 */
package com.taobao.android.shop.features.homepage.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.android.shop.features.homepage.model.EnterParams;
import com.taobao.android.shop.features.homepage.protocol.model.BaseFragmentModel;
import com.taobao.baseactivity.CustomBaseActivity;

import java.util.Map;

import support.AuctionModule;
import tb.ComponentRegistry;

public class AllItemFragment extends BaseFragment<View> {

  private AuctionModule auctionModule;
  /**
   * Stays null until the module reports its first sort, so sort_tag and bucket_id are left out of
   * the properties until then.
   */
  private String utSort;
  private String utBucketId;

  static {
    ComponentRegistry.register(-691418086);
  }

  public static AllItemFragment newInstance(@NonNull CustomBaseActivity activity,
      @NonNull BaseFragmentModel baseFragmentModel, EnterParams enterParams, boolean isTablize) {
    AllItemFragment allItemFragment = new AllItemFragment();
    allItemFragment.init(activity, baseFragmentModel, enterParams, isTablize);
    return allItemFragment;
  }

  @Override
  protected void bindingFragmentData() {
    // BaseFragment calls this from onViewCreated for a non-tab page, or posts it when a tab
    // becomes visible and isViewLoaded is false. Each call builds a new module. The listener is
    // attached only after load() has started.
    auctionModule = new AuctionModule();
    auctionModule.init(activity, enterParams.getExtraParams());
    contentView = auctionModule.getView();
    flContentParent.addView(contentView);
    auctionModule.load();
    auctionModule.setOnSortChangeListener(new SortInfoListener());
  }

  private class SortInfoListener implements AuctionModule.OnSortChangeListener {
    {
      ComponentRegistry.register(2057091170);
      ComponentRegistry.register(-1835926073);
    }

    @Override
    public void onSortChanged(String sort, String bucketId) {
      // Setting isViewLoaded here stops setUserVisibleHint from posting another bind. The values
      // are stored before updatePageProperties so that getPageProperties can read them.
      isViewLoaded = true;
      utSort = sort;
      utBucketId = bucketId;
      updatePageProperties();
    }
  }

  @Override
  protected Map<String, String> getPageProperties() {
    Map<String, String> properties = super.getPageProperties();
    // Written after the base map, so it replaces any inshops value that came from the payload or
    // the entry params.
    properties.put("inshops", "allauc");
    // Both values must be non-empty. For example, a sort value with an empty bucket adds neither
    // key.
    if (!(TextUtils.isEmpty(utBucketId) || TextUtils.isEmpty(utSort))) {
      properties.put("sort_tag", utSort);
      properties.put("bucket_id", utBucketId);
    }
    return properties;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (auctionModule != null) auctionModule.onResume();
  }

  @Override
  public void onDestroy() {
    // The null check covers a fragment that is destroyed before bindingFragmentData ever ran.
    if (auctionModule != null) auctionModule.onDestroy();
    super.onDestroy();
  }

  @Override
  protected void onVisable(boolean isVisible) {
    super.onVisable(isVisible);
    // Only the change to visible reaches the module. Becoming hidden sends it nothing.
    if (auctionModule != null && isVisible) auctionModule.onVisible();
  }

  @Override
  public String getHelpCenterPageName() {
    return "n_shopall";
  }
}
