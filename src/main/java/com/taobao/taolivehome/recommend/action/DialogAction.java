/*
 * Runs a "dialog" action: it reads api, apiVersion, ext and model from the configured ActionItem
 * params and starts a RemoteBusiness request with a score-map string. It also acts as the
 * IRemoteBaseListener that receives the reply. The score map comes from the last ClickBehavior's
 * item id when there is one. Otherwise it comes from the DAICallback result for model, or is empty
 * when model is empty. execute only starts this work; onSuccess later turns the reply's
 * data.dataList into DinamicDataObject cards and passes them to the action callback's
 * onDialogAction.
 */
package com.taobao.taolivehome.recommend.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolivehome.dinamic.model.DinamicDataObject;
import com.taobao.taolivehome.dinamicx.base.DinamicXListBusiness;
import com.taobao.taolivehome.recommend.BehaviorManager;
import com.taobao.taolivehome.recommend.business.RemoteBusiness;
import com.taobao.taolivehome.recommend.business.RemoteResponseData;
import com.taobao.taolivehome.recommend.model.ActionItem;
import com.taobao.taolivehome.recommend.record.BehaviorRecord;
import com.taobao.taolivehome.recommend.record.ClickBehavior;
import com.tmall.android.dai.DAICallback;
import com.tmall.android.dai.DAIError;

import java.util.ArrayList;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import tb.Logger;

public class DialogAction extends Action implements IRemoteBaseListener {
    private static final String TAG = "DialogAction";

    public DialogAction(){
        super("dialog");
    }

    @Override
    public boolean execute() {
        // With no config or no params nothing is requested and execute falls through to return
        // false.
        ActionItem actionItem = getConfig();
        if (actionItem != null && actionItem.params != null) {
            // These casts assume params holds Strings and a JSONObject under these keys; a value
            // of another type throws ClassCastException here.
            final String api = (String) actionItem.params.get("api");
            final String apiVersion = (String) actionItem.params.get("apiVersion");
            final JSONObject ext = (JSONObject) actionItem.params.get("ext");
            String model = (String) actionItem.params.get("model");

            if (!TextUtils.isEmpty(api)) {

                if (!TextUtils.isEmpty(model)) {

                    // Only a last behavior that is a ClickBehavior with a non-empty item id skips
                    // the model path below.
                    BehaviorRecord algorithm = BehaviorManager.getInstance().getLast();
                    ClickBehavior algorithmMore = null;
                    if (algorithm instanceof ClickBehavior) {
                        algorithmMore = (ClickBehavior) algorithm;
                    }

                    if (algorithmMore == null || TextUtils.isEmpty(algorithmMore.getItemId())) {

                        // The callback fires later, so on this path execute returns true before
                        // any request has been sent.
                        com.tmall.android.dai.a.b(model, null, new DAICallback() {
                            @Override
                            public void onSuccess(Object... values) {

                                // If values is null or empty, or values[0] is not a Map, no
                                // request is sent at all.
                                if (values != null && values.length != 0) {
                                    if (values[0] instanceof Map) {

                                        // Both api and apiVersion must be non-empty before the Map
                                        // result is sent.
                                        if (!TextUtils.isEmpty(api) && !TextUtils.isEmpty(apiVersion)) {

                                            // The Map's toString text is sent as the
                                            // realAccountScoreMap string.
                                            String result = values[0].toString();

                                            RemoteBusiness remoteBusiness = new RemoteBusiness(DialogAction.this);
                                            if (!TextUtils.isEmpty(result)) {

                                                remoteBusiness.startRequest(api, apiVersion, ext, result);

                                                Logger.log(TAG, "DAI 算法执行成功，请求mtop的数据。result: " + result);

                                            } else {

                                                remoteBusiness.startRequest(api, apiVersion, ext, "");

                                                Logger.log(TAG, "DAI 算法执行成功，请求mtop的数据。result is empty.");
                                            }
                                        }
                                    }

                                }
                            }

                            @Override
                            public void onError(DAIError error) {
                                // On error the request still goes out, with an empty score map.
                                RemoteBusiness remoteBusiness = new RemoteBusiness(DialogAction.this);
                                remoteBusiness.startRequest(api, apiVersion, ext, "");

                                Logger.log(TAG, "DAI 算法执行失败，直接请求api数据：" + error.toString());
                            }
                        });

                        Logger.log(TAG, "DAI 算法执行中：" + model);

                    } else {

                        // Builds a one-entry map scoring the clicked item at 1.0, e.g. item id
                        // "123" gives {itemScoreShortVideo:{"123":1.0}}.
                        String realAccountScoreMap = "{itemScoreShortVideo:{\"" + algorithmMore.getItemId() + "\":1.0}}";

                        // Passing this makes DialogAction's own onSuccess receive the reply.
                        RemoteBusiness remoteBusiness = new RemoteBusiness(this);
                        remoteBusiness.startRequest(api, apiVersion, ext, realAccountScoreMap);
                        Logger.log(TAG, "点击短视频，直接请求api数据：" + realAccountScoreMap);
                    }

                    return true;

                } else {

                    RemoteBusiness remoteBusiness = new RemoteBusiness(this);
                    remoteBusiness.startRequest(api, apiVersion, ext, "");

                    Logger.log(TAG, "算法模型为空，直接请求mtop的数据。");

                    return true;
                }
            } else {

                Logger.log(TAG, "api 为空，不执行推荐算法。");
            }
        }
        // Reached only when config, params or api is missing.
        return false;
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {

        // When the response or its bytes are null, nothing happens, not even the callback.
        if (mtopResponse != null && mtopResponse.getBytedata() != null) {

            Logger.log(TAG, "onSuccess 网络数据请求成功。");

            // The bytes are decoded with the platform default charset before JSON parsing.
            JSONObject json = JSON.parseObject(new String(mtopResponse.getBytedata()));

            RemoteResponseData data = new RemoteResponseData();

            if (json != null) {

                JSONObject dataObj = json.getJSONObject("data");
                if (dataObj != null) {

                    JSONArray array = dataObj.getJSONArray("dataList");
                    if (array != null && array.size() > 0) {

                        // The list is created only when dataList has entries, so otherwise
                        // data.dataList stays null.
                        data.dataList = new ArrayList<>();
                        for (int index = 0; index < array.size(); index++) {

                            JSONObject itemObj = array.getJSONObject(index);
                            if (itemObj != null) {

                                // Each item's nested "data" object is parsed on its own, and the
                                // item's "type" is copied onto the result.
                                DinamicDataObject itemData = new DinamicXListBusiness()
                                        .parseDinamicDataObject(itemObj.getJSONObject("data"));
                                if (itemData != null) {
                                    itemData.setType(itemObj.getString("type"));
                                    // Items whose parsed template is null are dropped; kept items
                                    // are forced to cardType "CARD".
                                    if (itemData.template != null) {
                                        itemData.template.cardType = "CARD";
                                        data.dataList.add(itemData);

                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The callback receives data even when dataList is null or no item survived parsing.
            IActionCallback callback = getCallback();
            if (callback != null) {
                callback.onDialogAction(data);
            }
        }
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {

    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

    }
}
