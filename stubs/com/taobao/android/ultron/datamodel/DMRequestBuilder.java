/*
 * Stand-in for the Ultron SDK's request builder (com.taobao.android.ultron.datamodel.DMRequestBuilder):
 * collects the gateway request's settings and builds a requester that sends it through mtop (answers
 * from -Dmtop.response.dir) and parses the answer into a page (imp/DMContext).
 */
package com.taobao.android.ultron.datamodel;

import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.datamodel.imp.DMContext;
import com.taobao.android.ultron.datamodel.imp.DMRequester;

import java.util.HashMap;
import java.util.Map;

public class DMRequestBuilder {
    String mDomain;
    String mApi;
    String mVersion;
    Map<String, String> mParams = new HashMap<>();
    boolean mNeedEcode;
    boolean mNeedSession;
    String mUnitStrategy;
    boolean mPostMethod;
    boolean mUseWua;
    int mBizId;

    public DMRequestBuilder domain(String domain) {
        mDomain = domain;
        return this;
    }

    public DMRequestBuilder api(String api) {
        mApi = api;
        return this;
    }

    public DMRequestBuilder version(String version) {
        mVersion = version;
        return this;
    }

    public DMRequestBuilder params(Map<String, String> params) {
        if (params != null) {
            mParams.putAll(params);
        }
        return this;
    }

    public DMRequestBuilder needEcode(boolean needEcode) {
        mNeedEcode = needEcode;
        return this;
    }

    public DMRequestBuilder needSession(boolean needSession) {
        mNeedSession = needSession;
        return this;
    }

    public DMRequestBuilder unitStrategy(String unitStrategy) {
        mUnitStrategy = unitStrategy;
        return this;
    }

    public DMRequestBuilder postMethod(boolean postMethod) {
        mPostMethod = postMethod;
        return this;
    }

    public DMRequestBuilder useWua(boolean useWua) {
        mUseWua = useWua;
        return this;
    }

    public DMRequestBuilder bizId(int bizId) {
        mBizId = bizId;
        return this;
    }

    /** A request that opens a page: the answer becomes a new context. */
    public IDMRequester build() {
        return new DMRequester(mApi, mVersion, mParams, mNeedEcode, mNeedSession, mUnitStrategy,
                mPostMethod, mUseWua, mBizId, null);
    }

    /**
     * A request that sends the page back: the context's components go along as "params"
     * (data, hierarchy and linkage, as the answer gave them, with the user's changes).
     */
    public IDMRequester buildSubmit(Class clazz, IDMContext context) {
        Map<String, String> params = new HashMap<>(mParams);
        if (context instanceof DMContext) {
            params.put("params", ((DMContext) context).toSubmitJson());
        }
        return new DMRequester(mApi, mVersion, params, mNeedEcode, mNeedSession, mUnitStrategy,
                mPostMethod, mUseWua, mBizId, context);
    }

    /** A submit of the page after the user changed a component, whose key goes along as "operator". */
    public IDMRequester buildAdjust(IDMComponent trigger, IDMContext context) {
        if (trigger != null) {
            mParams.put("operator", trigger.getKey());
        }
        return buildSubmit(null, context);
    }
}
