/*
 * Runs the two network requests behind the fragment and turns their results into DownloadCallback
 * calls. requestCoudanInfo fetches a seller's bag price data as request 1. On success it builds a
 * Coudan and passes it to setHeader, which may call requestItems with that Coudan as request 2.
 * Both requests show loading first, and every listener callback dismisses it before showing data
 * or an error. BaseListener shows a failure of request 1 as empty-view type 1 and any other
 * failure as type 2.
 */
package com.taobao.android.filleritem;

import com.taobao.android.filleritem.network.MtopRelationrecommendWirelessRecommendRecommendRequest;
import com.taobao.android.filleritem.network.MtopRelationrecommendWirelessRecommendRecommendResponse;
import com.taobao.android.filleritem.network.MtopRelationrecommendWirelessRecommendRecommendResponseData;
import com.taobao.android.filleritem.network.MtopTradeQueryBagPriceRequest;
import com.taobao.android.filleritem.network.MtopTradeQueryBagPriceResponse;
import com.taobao.android.filleritem.network.MtopTradeQueryBagPriceResponseData;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.List;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class FillerItemsPresenter {
    public static final String LOG_TAG = "FillerItemsPresenter";
    /**
     * Set once by the constructor; every listener reports through it.
     */
    private DownloadCallback view;

    public FillerItemsPresenter(DownloadCallback callback) {
        view = callback;
    }

    public void requestCoudanInfo(String from, String sellerId, boolean needQueryItem) {
        MtopListener listener = new QueryCoudanInfoListener(needQueryItem);
        MtopTradeQueryBagPriceRequest request = new MtopTradeQueryBagPriceRequest();
        request.setSellerId(sellerId);
        request.setCartFrom(from);
        request.setIsPoolOrder(String.valueOf(true));
        view.showLoading(true);
        // The id 1 marks this request; BaseListener compares its callback's first argument with 1
        // to choose empty-view type 1.
        RemoteBusiness.build(request).registeListener(listener)
                .startRequest(1, MtopTradeQueryBagPriceResponse.class);
    }

    public void requestItems(long appId, Coudan coudan) {
        MtopListener listener = new QueryItemsListener();
        MtopRelationrecommendWirelessRecommendRecommendRequest request = new MtopRelationrecommendWirelessRecommendRecommendRequest();
        request.setAppId(appId);
        // The recommendation query parameters are built from the parsed Coudan and sent as a JSON
        // string.
        request.setParams(RelationRecommandParam.from(coudan).toJsonString());
        view.showLoading(true);
        RemoteBusiness.build(request).registeListener(listener)
                .startRequest(2, MtopRelationrecommendWirelessRecommendRecommendResponse.class);
    }

    /**
     * Shows the toast first, then the empty view; type selects which container the fragment
     * replaces.
     */
    private void showError(String toastMsg, String msg, int type, String title) {
        view.showMsg(toastMsg);
        view.showEmptyView(type, title, msg);
    }

    abstract class  BaseListener implements IRemoteBaseListener {

        @Override
        public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
            view.dismissLoading();
            String toastMsg = "小二很忙，系统很累，请稍候重试";
            String text = "暂无优惠信息";
            // A network error replaces both the toast and the empty-view text; any other system
            // error keeps the generic texts.
            if (mtopResponse.isNetworkError()) {
                toastMsg = "无网络，请检查网络连接后重试";
                text = toastMsg;
            }
            int type = i == 1 ? 1 : 2;
            showError(toastMsg, text, type, "error");
            Logger.e(LOG_TAG, "request failed: response" + mtopResponse.toString());
        }

        @Override
        public void onError(int what, MtopResponse mtopResponse, Object o) {
            view.dismissLoading();
            int type = what == 1 ? 1 : 2;
            showError("小二很忙，系统很累，请稍候重试",
                    mtopResponse.getRetMsg(), type, "error");
            Logger.e(LOG_TAG, "request failed: response" + mtopResponse.toString());
        }


    }

    private class QueryCoudanInfoListener extends BaseListener {
        private boolean queryRecommendItems;

        public QueryCoudanInfoListener(boolean needQueryItem) {
            queryRecommendItems = needQueryItem;
        }


        @Override
        public void onSuccess(int what, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            view.dismissLoading();
            try {
                MtopTradeQueryBagPriceResponseData data = (MtopTradeQueryBagPriceResponseData) baseOutDo.getData();
                CoudanBean coudanBean = data.poolOrderData;
                Coudan coudan = new Coudan(coudanBean);
                // NONE comes from code 0 or any unknown code. It is thrown into the catch below so
                // it ends in the same empty state as bad data.
                if (coudan.getLevel() == Coudan.Level.NONE) {
                    throw new IllegalStateException("wrong state");
                }
                view.setHeader(coudan, queryRecommendItems);
            } catch (Exception exception) {
                showError("暂无优惠信息", "暂无优惠信息", 1, "empty");
                Logger.e(LOG_TAG, "fail to show", exception);
            }
        }
    }

    private class QueryItemsListener extends BaseListener {

        @Override
        public void onSuccess(int what, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            view.dismissLoading();
            try {
                MtopRelationrecommendWirelessRecommendRecommendResponseData data = (MtopRelationrecommendWirelessRecommendRecommendResponseData) baseOutDo.getData();

                List<RecommendItem> items = data.result;
                // An empty or missing list counts as failure and shows type 2, which keeps the
                // header visible.
                if (items == null || items.size() == 0) {
                    throw new NullPointerException("wrong return data");
                }
                view.showItems(items);
                // scm and pvid are given to the adapter only after the list is set, and only on
                // success.
                view.setScmPvid(data.scm, data.pvid);
            } catch (Exception exception) {
                showError("暂无推荐商品信息", "暂无推荐商品信息", 2, "empty");
                Logger.e(LOG_TAG, "fail to show", exception);
            }
        }

    }
}
