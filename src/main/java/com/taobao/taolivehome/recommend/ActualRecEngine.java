/*
 * Runs a one-off on-device recommendation for the home feed and fetches the recommended cards.
 * judgement inspects card data and arms the engine when a feed-list card type appears, remembering
 * its position. For channel "0" only, execute then runs an on-device model, sends the model's
 * accountScore in a remote request, parses the returned cards and hands them to the caller's
 * callback. The engine is a process-wide singleton whose flags and run count persist until reset
 * is called.
 */
package com.taobao.taolivehome.recommend;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolivehome.dinamic.model.DinamicDataObject;
import com.taobao.taolivehome.dinamicx.base.DinamicXListBusiness;
import com.taobao.taolivehome.event.TBLiveEventCenter;
import com.taobao.taolivehome.recommend.business.ActualRecBusiness;
import com.taobao.taolivehome.recommend.business.ActualRecResponseData;
import com.taobao.taolivehome.utils.TaoLiveConfig;
import com.taobao.taolivehome.utils.TaoLog;
import com.tmall.android.dai.DAI;
import com.tmall.android.dai.DAICallback;
import com.tmall.android.dai.DAIError;

import java.util.ArrayList;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 真实推荐的执行引擎
 */

public class ActualRecEngine {
    public static final String TAG = "ActualRecEngine";

    /**
     * Position taken from the last matching card's _position_; it is -1 until one is seen, and
     * again after reset.
     */
    private int cardPosition = -1;
    /**
     * Armed by judgement and cleared by execute, so each model run needs a fresh matching card.
     */
    private boolean supportRec;
    private static ActualRecEngine sInstance;
    /**
     * Counts runs started since the last reset; execute stops once this reaches the configured
     * limit, so a limit of 2 allows two runs.
     */
    private int mRunnableCount;

    private ActualRecEngine() {
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static ActualRecEngine instance() {
        if (sInstance == null) {
            sInstance = new ActualRecEngine();
        }
        return sInstance;
    }

    public boolean isSupportRec() {
        return supportRec;
    }

    public int getCardPosition() {
        return cardPosition;
    }

    public void reset() {
        supportRec = false;
        cardPosition = -1;
        mRunnableCount = 0;
    }

    /**
     * Type names are compared case-insensitively. A missing or non-matching _type_ leaves both
     * fields untouched, and a matching type without _position_ arms the engine but keeps the
     * previous position.
     */
    public void judgement(Map<String, Object> data) {
        if (data != null) {
            Object typeObj = data.get("_type_");
            if (typeObj != null) {
                String type = typeObj.toString();
                if (!TextUtils.isEmpty(type)) {
                    if ("feedList".equalsIgnoreCase(type)
                                    || "feedList169WithItem".equalsIgnoreCase(type)
                                    || "feedList169NoItem".equalsIgnoreCase(type)) {
                        supportRec = true;
                        Object obj = data.get("_position_");
                        if (obj != null) {
                            cardPosition = DinamicDataObject.parseInt(obj);
                        }
                    }
                }
            }
        }
    }

    public void execute(String channel, final Callback callback) {
        // Only channel "0" is eligible; any other channel, including null, returns without
        // changing state.
        if (!"0".equalsIgnoreCase(channel)) {
            return;
        }
        // All three gates must pass: the engine is armed by judgement, the run count is below the
        // limit, and the A/B variation has not switched the feature off.
        if (!isSupportRec() || mRunnableCount >= TaoLiveConfig.getRealRecommandCount() || !enableRealRecommand()) {
            return;
        }

        // The count and flag change before the asynchronous model run, so even a failed run uses
        // up one slot and needs another judgement.
        mRunnableCount++;
       //真实推荐卡只执行一次
        supportRec = false;

        // Model results arrive through DAICallback; the request is made only when the first result
        // object is a Map carrying accountScore.
        DAI.runComputeByAlias("taobaolive#taolive_room_leave", null, new DAICallback() {
            @Override
            public void onSuccess(Object... objects) {
                // The successful model run is logged before the result is checked, so an empty
                // result still appears as a success in the log.
                TBS.Adv.ctrlClicked("Page_TaobaoLive", CT.Button, "RunEdgeModel",
                        "modelAlias=taobaolive#taolive_room_leave",
                        "runResult=true");
                if (objects == null || objects.length == 0) {
                    return;
                }
                if (objects[0] instanceof Map) {
                    ActualRecBusiness business = new ActualRecBusiness(new IRemoteBaseListener() {
                        @Override
                        public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                            TBS.Adv.ctrlClicked("Page_TaobaoLive", CT.Button, "RequestRecommandData",
                                    "realRecommandMtop=true");
                            if (mtopResponse == null || mtopResponse.getBytedata() == null) {
                                return;
                            }
                            // The response bytes are parsed with fastjson, and the cards sit under
                            // data.dataList.
                            String resultData = new String(mtopResponse.getBytedata());
                            DinamicXListBusiness listBusiness = new DinamicXListBusiness();
                            if (!TextUtils.isEmpty(resultData)) {
                                JSONObject root = JSON.parseObject(resultData);
                                JSONObject dataJO = root.getJSONObject("data");
                                ActualRecResponseData responseData = new ActualRecResponseData();
                                JSONArray dataList = dataJO == null ? null : dataJO.getJSONArray("dataList");
                                if (dataList != null && dataList.size() > 0) {
                                    responseData.dataList = new ArrayList<>();
                                    for (int ii = 0; ii < dataList.size(); ii++) {
                                        JSONObject tmp = dataList.getJSONObject(ii);
                                        if (tmp != null) {
                                            // Each entry's data object becomes a card tagged with
                                            // the entry's type; cards without a template are
                                            // dropped.
                                            DinamicDataObject dinamicDataObject = listBusiness.parseDinamicDataObject(tmp.getJSONObject("data"));
                                            if (dinamicDataObject != null) {
                                                dinamicDataObject.setType(tmp.getString("type"));
                                                if (dinamicDataObject.template != null) {
                                                    responseData.dataList.add(dinamicDataObject);
                                                }
                                            }
                                        }
                                    }
                                }
                                //激活埋点
                                activateServer(dataJO);
                                // The callback fires even when no card was kept.
                                // responseData.dataList is null when dataList was absent or empty,
                                // and an empty list when every entry was dropped.
                                if (callback != null) {
                                    callback.onSuccess(responseData);
                                }
                            }
                        }

                        @Override
                        public void onError(int i, MtopResponse mtopResponse, Object o) {
                            if (mtopResponse != null) {
                                TaoLog.Loge(TAG, mtopResponse.toString());
                            }
                            TBS.Adv.ctrlClicked("Page_TaobaoLive", CT.Button, "RequestRecommandData",
                                    "realRecommandMtop=false");
                        }

                        @Override
                        public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                            if (mtopResponse != null) {
                                TaoLog.Loge(TAG, mtopResponse.toString());
                            }
                            TBS.Adv.ctrlClicked("Page_TaobaoLive", CT.Button, "RequestRecommandData",
                                    "realRecommandMtop=false");
                        }
                    });
                    // Without accountScore the business object is created but no request is
                    // started.
                    Object accountScore = ((Map) objects[0]).get("accountScore");
                    if (accountScore != null) {
                        business.startRequest(accountScore.toString());
                    }
                }
            }

            @Override
            public void onError(DAIError daiError) {
                TaoLog.Loge(TAG, daiError.toString());
                TBS.Adv.ctrlClicked("Page_TaobaoLive", CT.Button, "RunEdgeModel",
                        "modelAlias=taobaolive#taolive_room_leave",
                        "runResult=false");
            }
        });

    }

    /**
     * Posts data.dataTracks, which may be null, to the event center as the abtest_dye event.
     * Exceptions are logged and swallowed, so the callback still runs.
     */
    private void activateServer(JSONObject data) {
        if (data == null) {
            return;
        }
        try {
            JSONArray dataTracks = data.getJSONArray("dataTracks");
            TBLiveEventCenter.getInstance()
                             .postEvent("com.taobao.taolive.homepage.abtest_dye", dataTracks);
        } catch (Exception e) {
            TaoLog.Loge(TAG, e.getMessage());
        }
    }

    /**
     * Returns false only when the enable variation's value is "false" in any letter case. A
     * missing variation or any other value enables the feature, and "true" is the default when the
     * variation has no string value.
     */
    private boolean enableRealRecommand() {
        Variation variation = UTABTest.activate("realrecommand", "taolivehome").getVariation("enable");
        if (variation != null) {
            String value = variation.getValueAsString("true");
            if ("false".equalsIgnoreCase(value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Receives the parsed cards after a successful request.
     */
    public interface Callback {
        void onSuccess(ActualRecResponseData responseData);
    }
}
