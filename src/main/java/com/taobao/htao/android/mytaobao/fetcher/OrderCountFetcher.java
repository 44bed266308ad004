/*
 * Requests the user's order counts per status and copies five of them (awaiting payment, shipment,
 * receipt, rating and refund) into the UserInfoComponent in the first adapter's list, then
 * refreshes the adapter. Nothing is sent without an adapter or a valid login session, and error
 * responses are ignored.
 */
package com.taobao.htao.android.mytaobao.fetcher;

import com.taobao.htao.android.mytaobao.MyTaobaoAdapter;
import com.taobao.htao.android.mytaobao.co.Component;
import com.taobao.htao.android.mytaobao.co.ComponentFinder;
import com.taobao.htao.android.mytaobao.co.biz.UserInfoComponent;
import com.taobao.htao.android.mytaobao.network.OrderCountRequest;
import com.taobao.htao.android.mytaobao.network.OrderCountResult;
import com.taobao.login4android.api.Login;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * 订单状态数
 * */
public class OrderCountFetcher implements IAsyncFetcher<MyTaobaoAdapter> {
    @Override
    public void fetch(final MyTaobaoAdapter... params) {
        // Only params[0] is read; any extra adapters are ignored.
        if (params == null || params.length == 0) {
            return;
        }

        if (!Login.checkSessionValid()) {
            return;
        }


        OrderCountRequest request = new OrderCountRequest();
        // The request is flagged NEED_ECODE, asks for logistics data with the string "true" rather
        // than a boolean, and names six statuses as JSON array text.
        request.setNEED_ECODE(true);
        request.setSearchLogistics("true");
        request.setStatusList("[{\"status\":0},{\"status\":1},{\"status\":2},{\"status\":3},{\"status\":6},{\"status\":7}]");
        RemoteBusiness.build(request)
                .addListener(new IRemoteBaseListener() {
                    @Override
                    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
                        JSONObject dataJsonObject = response.getDataJsonObject();
                        OrderCountResult result = new OrderCountResult(dataJsonObject);
                        // Only a result with order status info updates the component and refreshes
                        // the adapter.
                        if (result != null && result.orderStatusInfo != null) {
                            try {
                                List<Component> componentList = params[0].getData();
                                UserInfoComponent uc = ComponentFinder.findUserInfoComponent(componentList);

                                if (uc != null) {
                                    // Each counter is read from the status array at an index
                                    // constant of OrderStatusInfo, so that array must be long
                                    // enough for every constant; an out-of-range index throws into
                                    // the catch below and skips the refresh.
                                    uc.mToBePaid =result.orderStatusInfo.status[OrderCountResult.OrderStatusInfo.AWAITING_PAY_COUNT];
                                    uc.mToBeDelivered =result.orderStatusInfo.status[OrderCountResult.OrderStatusInfo.AWAITING_SHIPMENT_COUNT];
                                    uc.mToBeReceived =result.orderStatusInfo.status[OrderCountResult.OrderStatusInfo.AWAITING_RECEIVE_COUNT];
                                    uc.mToBeRated =result.orderStatusInfo.status[OrderCountResult.OrderStatusInfo.AWAITING_RATE_COUNT];
                                    uc.mAfterSales =result.orderStatusInfo.status[OrderCountResult.OrderStatusInfo.AWAITING_REFUND_COUNT];
                                }

                                // The refresh runs even when no UserInfoComponent is found.
                                params[0].notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {

                    }

                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

                    }
                })
                .startRequest(BaseOutDo.class);
    }
}
