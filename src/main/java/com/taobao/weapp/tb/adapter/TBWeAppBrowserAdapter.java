/*
 * Passes every browser request, with its URL, title, H5 flag, other-apps flag and both parameter
 * maps, unchanged to WeAppJumpUtils.gotoBrowser.
 */
package com.taobao.weapp.tb.adapter;

import com.taobao.weapp.adapter.WeAppBrowserAdapter;
import com.taobao.weapp.tb.utils.WeAppJumpUtils;

import java.io.Serializable;
import java.util.Map;

public class TBWeAppBrowserAdapter implements WeAppBrowserAdapter {

  @Override
  public void gotoBrowser(String url, String title, boolean isH5, boolean isShowTaootherApps, Map<String, Serializable> noScentBucketParams, Map<String, Serializable> params) {
    WeAppJumpUtils.gotoBrowser(url, title, isH5, isShowTaootherApps, noScentBucketParams, params);
  }

}
