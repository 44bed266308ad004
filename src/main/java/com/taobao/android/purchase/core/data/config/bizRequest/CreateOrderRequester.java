/*
 * Sends the create-order request described by mRequest as a submit request, which also takes the
 * current IDMContext. On success it only stores the returned context in the DataManager and
 * returns that stored context to the caller. It does not split or compose components, so the
 * DataManager's DataSource stays as it was. Errors are passed to the callback unchanged.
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

public class CreateOrderRequester extends AbsRequester {
    /**
     * Runtime class of this requester, set on the first send and passed to buildSubmit.
     */
    private Class mClazz;

    public CreateOrderRequester(DataManager dataManager, Context context, Request request) {
        super(dataManager, context, request);
    }

    public void sendRequest(final IRequestCallback callback, IDMContext context) {
        if (mClazz == null) {
            // getClass returns the actual runtime class, so a subclass passes its own class rather
            // than CreateOrderRequester.
            mClazz = this.getClass();
        }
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
                .buildSubmit(mClazz, context);

        requester.execute(new IRequestCallback() {
            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object object, boolean validateComponents, Map<String, ? extends Object> busErrorInfo) {
                if (callback != null) {
                    callback.onError(requestType, mtopResponse, object, validateComponents, busErrorInfo);
                }
            }

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, Object object, IDMContext dmContext, Map<String, ? extends Object> busErrorInfo) {
                // Stores the context as returned; bizCodes are not recorded and no BundleLines are
                // added on this path.
                mDataManager.setDataContext(dmContext);
                if (callback != null) {
                    // A null callback means the result is stored but nobody is notified.
                    callback.onSuccess(requestType, mtopResponse, object, mDataManager.getDataContext(), busErrorInfo);
                }
            }
        });
    }
}
