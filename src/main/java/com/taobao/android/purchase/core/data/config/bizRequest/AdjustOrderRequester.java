/*
 * Builds a fresh requester from the inherited Request settings on each send, with the trigger
 * component and the data context as its adjust input. On success the answer is split and composed
 * into the data manager before the caller's callback runs, and that callback gets the data
 * manager's context rather than the answer's. Errors pass through unchanged.
 */
package com.taobao.android.purchase.core.data.config.bizRequest;

import android.content.Context;

import com.taobao.android.purchase.core.data.DataManager;
import com.taobao.android.purchase.core.data.config.api.Request;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.datamodel.DMRequestBuilder;
import com.taobao.android.ultron.datamodel.IDMContext;
import com.taobao.android.ultron.datamodel.IDMRequester;
import com.taobao.android.ultron.datamodel.IRequestCallback;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Sends the page, with the change of its trigger component, back to the server; the answer is the
 * whole page again, split and composed like the build answer.
 */
public class AdjustOrderRequester extends AbsRequester {
    /**
     * Kept until replaced, so a send without a new setTrigger reuses the last trigger.
     */
    private IDMComponent mTrigger;

    public AdjustOrderRequester(DataManager dataManager, Context context, Request request) {
        super(dataManager, context, request);
    }

    public void setTrigger(IDMComponent trigger) {
        mTrigger = trigger;
    }

    public IDMComponent getTrigger() {
        return mTrigger;
    }

    public void sendRequest(final IRequestCallback callback, IDMContext context) {
        // Settings are read at each send, so changes to the Request between sends take effect.
        IDMRequester requester = new DMRequestBuilder()
                .domain(mRequest.getDomain())
                .api(mRequest.getApiName())
                .version(mRequest.getApiVersion())
                .params(mRequest.getParams())
                .needEcode(mRequest.isNeedEcode())
                .needSession(mRequest.isNeedSession())
                .unitStrategy(mRequest.getUnitStrategy())
                .postMethod(mRequest.isPostMethod())
                .useWua(mRequest.isUseWua())
                .bizId(mRequest.getBizId())
                .buildAdjust(mTrigger, context);
        requester.execute(new IRequestCallback() {
            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object object, boolean validateComponents, Map<String, ? extends Object> busErrorInfo) {
                // The caller's callback may be null.
                if (callback != null) {
                    callback.onError(requestType, mtopResponse, object, validateComponents, busErrorInfo);
                }
            }

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, Object object, IDMContext dmContext, Map<String, ? extends Object> busErrorInfo) {
                // Split runs before compose, and both run before the callback, so the caller sees
                // the updated page.
                splitComponent(dmContext);
                composeComponents(mDataManager, dmContext);
                if (callback != null) {
                    callback.onSuccess(requestType, mtopResponse, object, mDataManager.getDataContext(), busErrorInfo);
                }
            }
        });
    }
}
