/*
 * Swaps one card for another in a container's cached data and tells the UI which position changed.
 * It handles only DATA_UPDATE requests that carry custom parameters. These give the container id
 * ("cid"), the card to replace ("old") and its replacement ("new").
 */
package com.taobao.gateway.processor.crud;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.home.component.utils.HLog;
import com.taobao.gateway.dispatch.GatewayRequestType;
import com.taobao.gateway.env.context.ActionContext;
import com.taobao.gateway.env.datasource.PageDataSource;
import com.taobao.gateway.event.UiRefreshEvent;
import com.taobao.gateway.executor.response.AwesomeGetContainerData;
import com.taobao.gateway.processor.ActionProcessor;
import com.taobao.gateway.ui.GatewayUIAction;
import com.taobao.homepage.event.HomePageEventCenter;

import java.util.ArrayList;
import java.util.List;

public class CRUDProcessor implements ActionProcessor{

    @Override
    public boolean process(final ActionContext actionContext) {
        // Other request types, or a missing customParams, return false and post no event.
        if (actionContext.requestType == GatewayRequestType.DATA_UPDATE) {
            List<GatewayUIAction> uiActions = new ArrayList<GatewayUIAction>();
            if(actionContext.customParams != null){
                PageDataSource dataSource = actionContext.pageDataSource;
                String containerId = actionContext.customParams.getString("cid");
                JSONObject oldCard = actionContext.customParams.getJSONObject("old");
                JSONObject newCard = actionContext.customParams.getJSONObject("new");
                AwesomeGetContainerData awesomeGetContainerData = dataSource.getContainerData(containerId);
                List<JSONObject> totalSections = awesomeGetContainerData == null ? null : awesomeGetContainerData.getTotalData();
                // Finds the old card with indexOf on the total list; -1 means either the card or
                // the container data is missing.
                int position = totalSections == null ? -1 : totalSections.indexOf(oldCard);
                if(position >= 0 ) {
                    totalSections.set(position, newCard);
                    List<Integer> updates = new ArrayList<Integer>(1);
                    updates.add(position);
                    // Example: the old card at index 3 gives one action with updatePositions [3].
                    GatewayUIAction gatewayUIAction = new GatewayUIAction(1, containerId);
                    gatewayUIAction.updatePositions = updates;
                    uiActions.add(gatewayUIAction);
                    // The base sections are a separate list, so the same card is replaced there
                    // too, by its own index.
                    if(awesomeGetContainerData.base != null && awesomeGetContainerData.base.sections != null) {
                        int pos = awesomeGetContainerData.base.sections.indexOf(oldCard);
                        if(pos >= 0) {
                            awesomeGetContainerData.base.sections.set(pos, newCard);
                        }
                    }
                    // The base data is written back to the data source only when the card was
                    // found in the total list.
                    dataSource.updateBaseData(containerId, awesomeGetContainerData.base);
                }
                // 1: success, 2: failed
                int result = ((uiActions.size()) > 0 ? 1 : 2);
                HLog.d("gateway.CRUDProcessor", "request finished, result=",
                        (1 == result ? "success" : "failed"),
                        ", uiActions.size=", (uiActions == null ? "0" : String.valueOf(uiActions.size())));
                HomePageEventCenter.getInstance().postEvent(new UiRefreshEvent(result, actionContext, uiActions));
                return true;
            }
        }
        return false;
    }
}
