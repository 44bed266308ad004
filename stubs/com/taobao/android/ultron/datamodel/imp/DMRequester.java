/*
 * Stand-in for the Ultron SDK's requester: sends the gateway request through mtop (answers from
 * -Dmtop.response.dir) and hands the answer, parsed into a DMContext, to the callback; a failed
 * answer, or a page request's answer without a page, goes to onError.
 */
package com.taobao.android.ultron.datamodel.imp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.datamodel.IDMContext;
import com.taobao.android.ultron.datamodel.IDMRequester;
import com.taobao.android.ultron.datamodel.IRequestCallback;
import com.taobao.tao.Globals;

import java.util.Map;

import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class DMRequester implements IDMRequester {
    private final MtopRequest mRequest = new MtopRequest();
    private final String mUnitStrategy;
    private final boolean mPostMethod;
    private final boolean mUseWua;
    private final int mBizId;
    private final IDMContext mContext;

    public DMRequester(String api, String version, Map<String, String> params, boolean needEcode,
                       boolean needSession, String unitStrategy, boolean postMethod, boolean useWua,
                       int bizId, IDMContext context) {
        mRequest.setApiName(api);
        mRequest.setVersion(version);
        mRequest.setData(JSON.toJSONString(params));
        mRequest.setNeedEcode(needEcode);
        mRequest.setNeedSession(needSession);
        mUnitStrategy = unitStrategy;
        mPostMethod = postMethod;
        mUseWua = useWua;
        mBizId = bizId;
        mContext = context;
    }

    @Override
    public boolean execute(final IRequestCallback callback) {
        MtopBuilder builder = Mtop.instance(Globals.getApplication()).build(mRequest, null);
        if (mPostMethod) {
            builder.reqMethod(MethodEnum.POST);
        }
        if (mUseWua) {
            builder.useWua();
        }
        if (mUnitStrategy != null) {
            builder.setUnitStrategy(mUnitStrategy);
        }
        builder.setBizId(mBizId);
        builder.addListener(new MtopFinishEvent.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object context) {
                MtopResponse response = event.getMtopResponse();
                if (callback == null) {
                    return;
                }
                JSONObject data = null;
                if (response != null && response.isApiSuccess() && response.getBytedata() != null) {
                    JSONObject body = JSON.parseObject(new String(response.getBytedata()));
                    data = body == null ? null : body.getJSONObject("data");
                }
                boolean hasPage = data != null && data.getJSONObject("data") != null;
                // a page request needs a page in its answer; a submit's answer may be the order alone
                if (data == null || (!hasPage && mContext == null)) {
                    callback.onError(0, response, null, response == null || response.isSystemError(), null);
                    return;
                }
                IDMContext dmContext = mContext;
                if (hasPage) {
                    DMContext parsed = mContext instanceof DMContext ? (DMContext) mContext : new DMContext();
                    parsed.parse(data);
                    dmContext = parsed;
                }
                callback.onSuccess(0, response, null, dmContext, null);
            }
        });
        builder.asyncRequest();
        return true;
    }
}
