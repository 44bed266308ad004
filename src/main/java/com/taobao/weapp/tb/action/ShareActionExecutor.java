/*
 * Handles the "share" action by building a ShareContent from the action parameters and opening the
 * share panel through ShareBusiness. The shared URL is shareUrl with shareUrlParams joined on by
 * WeAppStringUtils.genURL. The panel title and the share scene fall back to defaults when empty.
 * The method returns false both after launching the share and when there are no params.
 */
package com.taobao.weapp.tb.action;

import android.text.TextUtils;

import com.taobao.tao.util.StringUtil;
import com.taobao.weapp.action.WeAppActionExecutor;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppActionDO;
import com.taobao.weapp.tb.utils.WeAppStringUtils;
import com.ut.share.business.ShareBusiness;
import com.ut.share.business.ShareContent;

import java.io.Serializable;
import java.util.Map;

public class ShareActionExecutor extends WeAppActionExecutor {

  @Override
  public boolean execute(WeAppComponent component, WeAppActionDO ca) {
    if (ca.param != null) {
      String componentTitle = ca.getParamString("componentTitle", component);
      if (TextUtils.isEmpty(componentTitle))
        componentTitle = "分享到";
      // shareUrlParams is read through the inherited getParams and combined with shareUrl by
      // genURL.
      String shareUrl = ca.getParamString("shareUrl", component);
      Map<String, Serializable> shareUrlParams = getParams("shareUrlParams", component, ca);
      String shareCompleteUrl = WeAppStringUtils.genURL(shareUrl, shareUrlParams, true);
      String shareTitle = ca.getParamString("title", component);
      String shareImageUrl = ca.getParamString("imageUrl", component);
      String shareDescription = ca.getParamString("description", component);
      String businessId = ca.getParamString("businessId", component);
      // A missing or empty shareFrom falls back to "weapp".
      String shareFrom = StringUtil.isEmpty(ca.getParamString("shareFrom", component)) ? "weapp" : ca.getParamString("shareFrom", component);
      ShareContent sc = new ShareContent();
      sc.description = shareDescription;
      sc.imageUrl = shareImageUrl;
      sc.url = shareCompleteUrl;
      // businessId is assigned only when non-empty; otherwise ShareContent keeps its own value.
      if(!TextUtils.isEmpty(businessId)){
        sc.businessId = businessId;
      }
      sc.title = shareTitle;
      sc.shareScene = shareFrom;
      // Requires a non-null component, because its context opens the share panel.
      ShareBusiness.share(component.getContext(), componentTitle, sc, null);
      return false;
    }
    return false;
  }
}
