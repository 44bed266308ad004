/*
 * Sends the build-order request described by mRequest and, on success, prepares the returned
 * context before the caller sees it. The response context is first split, which filters
 * components, inserts BundleLines and records bizCodes, and then composed into the DataManager's
 * header, body and footer DataSource. The caller's callback gets the DataManager's stored context,
 * not the raw one. Errors are passed through unchanged.
 */
package com.taobao.android.purchase.core.data.config.bizRequest;

import android.content.Context;

import com.taobao.android.purchase.core.data.DataManager;
import com.taobao.android.purchase.core.data.config.api.Request;
import com.taobao.android.ultron.datamodel.DMRequestBuilder;
import com.taobao.android.ultron.datamodel.IDMContext;
import com.taobao.android.ultron.datamodel.IDMRequester;
import com.taobao.android.ultron.datamodel.IRequestCallback;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class BuildOrderRequester extends AbsRequester {

    public BuildOrderRequester(DataManager dataManager, Context context, Request request) {
        super(dataManager, context, request);
    }

    public void sendRequest(final IRequestCallback callback, IDMContext context) {
        // Copies every request setting from mRequest into a new builder on each call, so later
        // changes to mRequest apply to the next send.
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
                .bizId(mRequest.getBizId()).build();
        requester.execute(new IRequestCallback() {
            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object object, boolean validateComponents, Map<String, ? extends Object> busErrorInfo) {
                // A null callback is allowed; the error is then dropped.
                if (callback != null) {
                    callback.onError(requestType, mtopResponse, object, validateComponents, busErrorInfo);
                }
            }

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, Object object, IDMContext dmContext, Map<String, ? extends Object> busErrorInfo) {
                // Must come before composeComponents so the DataSource is built from the filtered
                // list with BundleLines inserted, not the raw list.
                splitComponent(dmContext);
                composeComponents(mDataManager, dmContext);
                if (callback != null) {
                    // Passes the context stored in the DataManager, which composeComponents set to
                    // dmContext.
                    callback.onSuccess(requestType, mtopResponse, object, mDataManager.getDataContext(), busErrorInfo);
                }
            }
        });
    }

}
