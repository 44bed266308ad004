/*
 * When the login session is valid, requests rights data and copies the returned flags, share
 * texts, icon and link into the MGMComponent found in the first adapter's list, then refreshes
 * that adapter. The response's org.json data is turned into text, reparsed with fastjson and bound
 * to a private result class. Error and system-error responses are ignored.
 */
package com.taobao.htao.android.mytaobao.fetcher;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.htao.android.mytaobao.MyTaobaoAdapter;
import com.taobao.htao.android.mytaobao.co.Component;
import com.taobao.htao.android.mytaobao.co.ComponentFinder;
import com.taobao.htao.android.mytaobao.co.biz.MGMComponent;
import com.taobao.htao.android.mytaobao.network.MGMQueryRightsRequest;
import com.taobao.login4android.api.Login;
import com.taobao.tao.log.TLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * 裂变红包
 */
public class MGMRightsFetcher implements IAsyncFetcher<MyTaobaoAdapter> {
    /**
     * The log tag is the request class's simple name, not this class's.
     */
    private static final String TAG = MGMQueryRightsRequest.class.getSimpleName();

    /**
     * Field names must match the response keys, since fastjson binds the JSON object to this class
     * by name; missing keys leave the booleans false and the strings null.
     */
    private static final class MGMRightsResult implements IMTOPDataObject {
        public boolean codeFlag;
        public boolean showFlag;
        public String shareIcon;
        public String shareTitle;
        public String waitEarnBenefit;
        public String shareUrl;
        public String invitationDescription;
    }

    @Override
    public void fetch(final MyTaobaoAdapter... params) {
        // Returns at once when no adapter is passed; only params[0] is ever used.
        if (params == null || params.length <= 0)
            return;
        // Exceptions while building or starting the request are logged, and the fetch is dropped.
        try {
            if (Login.checkSessionValid()) {
                MGMQueryRightsRequest request = new MGMQueryRightsRequest();
                MtopBusiness.build(request)
                        .addListener(new IRemoteBaseListener() {
                            @Override
                            public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
                                List<Component> componentList = params[0].getData();
                                MGMComponent mgmComponent = ComponentFinder.findMGMComponent(componentList);
                                if (mgmComponent != null) {
                                    JSONObject dataJsonObject = response.getDataJsonObject();
                                    // Round-tripping through text converts the org.json object
                                    // into a fastjson object so that it can be bound to
                                    // MGMRightsResult.
                                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(dataJsonObject.toString());
                                    TLog.logd(TAG, "onSuccess: %s", jsonObject.toString());
                                    MGMRightsResult result = com.alibaba.fastjson.JSONObject.toJavaObject(jsonObject, MGMRightsResult.class);

                                    mgmComponent.codeFlag = result.codeFlag;
                                    mgmComponent.showFlag = result.showFlag;
                                    mgmComponent.shareIcon = result.shareIcon;
                                    mgmComponent.shareTitle = result.shareTitle;
                                    mgmComponent.waitEarnBenefit = result.waitEarnBenefit;
                                    mgmComponent.shareUrl = result.shareUrl;
                                    mgmComponent.invitationDescription = result.invitationDescription;
                                }

                                // The adapter is refreshed even when the list has no MGMComponent.
                                params[0].notifyDataSetChanged();
                            }

                            @Override
                            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

                            }

                            @Override
                            public void onError(int i, MtopResponse mtopResponse, Object o) {

                            }
                        })
                        .startRequest(BaseOutDo.class);

            }
        } catch (Exception e) {
            Log.e(TAG, "fetch: ", e);
        }
    }

    /**
     * Decodes the bytes as UTF-8 and returns null when decoding fails for any reason.
     */
    private String parserString(byte[] byteData) {
        String result = null;
        try {
            result = new String(byteData, "UTF-8");
        } catch (Exception e) {

        }
        return result;
    }
}
