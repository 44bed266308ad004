/*
 * Loads cached data for the context's requested containers and turns each loaded container into a
 * UI refresh action. The page data source's loadCache is given a callback. For each container that
 * loaded with base data, the callback merges the data, stores the merged list, starts template
 * downloads and queues a refresh action. It then posts a single UiRefreshEvent with the outcome.
 */
package com.taobao.gateway.processor.cache;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.home.component.utils.HLog;
import com.taobao.gateway.dispatch.GatewayRequestType;
import com.taobao.gateway.env.context.ActionContext;
import com.taobao.gateway.env.datasource.LoadCacheCallback;
import com.taobao.gateway.env.datasource.PageDataSource;
import com.taobao.gateway.event.UiRefreshEvent;
import com.taobao.gateway.executor.response.AwesomeGetContainerData;
import com.taobao.gateway.processor.ActionProcessor;
import com.taobao.gateway.processor.data.DataProcessor;
import com.taobao.gateway.track.GatewayUtTrack;
import com.taobao.gateway.ui.GatewayUIAction;
import com.taobao.gateway.util.GatewayUtils;
import com.taobao.homepage.event.HomePageEventCenter;

import java.util.ArrayList;
import java.util.List;

public class CacheProcessor implements ActionProcessor {

  @Override
  public boolean process(final ActionContext actionContext) {
    //加载缓存并发送事件
    actionContext.addGatewayPoint("loadCacheStart");
    // The container ids come from requestContainerIds, which a preceding filter such as
    // CacheFilter fills in.
    actionContext.pageDataSource.loadCache(actionContext.requestContainerIds, true, new LoadCacheCallback() {
      @Override
      public void onLoadFinished(List<String> successed, List<String> faileds) {
        // successed and faileds may be null; a null successed list yields no actions and a failed
        // result.
        List<GatewayUIAction> uiActions = new ArrayList<GatewayUIAction>(successed == null ? 0 : successed.size());
        boolean isSuccess = false;
        if (successed != null && !successed.isEmpty()) {
          PageDataSource dataSource = actionContext.pageDataSource;
          for (String containerId : successed) {
            AwesomeGetContainerData containerData = dataSource.getContainerData(containerId);
            // Containers without base data are skipped and produce no UI action.
            if (containerData != null && containerData.getBaseData() != null) {
              List<JSONObject> total = GatewayUtils.mergeData(actionContext, containerId,
                  containerData, null);
              dataSource.updateTotalList(containerId, total);
              if (total != null && total.size() > 0) {
                // Success needs at least one merged list that is not empty. An action is still
                // queued for a container whose merged list is empty.
                isSuccess = true;
              }
              DataProcessor.downloadTemplates(actionContext, containerId, total);
              uiActions.add(new GatewayUIAction(0, containerId, true));
            }
          }
        }
          // 1: success, 2: failed
          int result = isSuccess ? 1 : 2;
          HLog.d("gateway.CacheProcessor", "loacCacheFinish, result=",
                  (1 == result ? "success" : "failed"),
                  ", uiActions.size=", (uiActions == null ? "0" : String.valueOf(uiActions.size())));
          // Without a listener the event is not posted at all, although the result was still
          // worked out and logged.
          if (actionContext.listener != null) {
              HomePageEventCenter.getInstance().postEvent(new UiRefreshEvent(result, actionContext, uiActions));
          }
      }
    });
    // This point is recorded once loadCache returns, which need not be when the callback runs.
    actionContext.addGatewayPoint("loadCacheEnd");
    if (actionContext.requestType == GatewayRequestType.FAST_LOAD_CACHE) {
      GatewayUtTrack.sendAsync(actionContext);
    }
    return true;
  }
}
