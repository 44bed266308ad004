/*
 * Fetches one item's detail for the id set through setmItemId, asking for the app form of the data
 * in the user's configured language. A new loadData cancels the task left from any earlier call,
 * and cancelTask does the same on demand. The result reaches the listener from the base class as
 * finished or failed.
 */
package com.taobao.htao.android.bundle.detail.business;

import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.TNetTask;
import com.alibaba.taffy.net.exception.NetworkError;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.response.Response;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.bundle.detail.model.MtopHtaoGetItemDetailInfoV2Request;
import com.taobao.htao.android.bundle.detail.model.MtopHtaoGetItemDetailInfoResponse;
import com.taobao.htao.android.common.UserConfig;
import com.taobao.htao.android.common.bussiness.BaseDataBusiness;

public class DetailDataBusiness extends BaseDataBusiness<MtopHtaoGetItemDetailInfoResponse> {

    private long mItemId;
    private TNetTask<Response<MtopHtaoGetItemDetailInfoResponse>> mLoadTask;
    private static final String TAG = "DetailDataBusiness";

    public void setmItemId(long id) {
        mItemId = id;
    }

    @Override
    public void loadData(ErrorListener errListener) {
        // An earlier request still held here is cancelled before a new one is sent.
        if(mLoadTask != null){
            mLoadTask.cancel(true);
        }
        MtopHtaoGetItemDetailInfoV2Request detailRequest = new MtopHtaoGetItemDetailInfoV2Request();
        detailRequest.setItemId(mItemId);
        detailRequest.setForApp(true);
        UserConfig userConfig = new UserConfig(TAF.application());
        String locale = userConfig.getLanguage();
        detailRequest.setLang(locale);
        Mtop2Request<MtopHtaoGetItemDetailInfoResponse> request = RequestUtil.toMtopReuqest(detailRequest, MtopHtaoGetItemDetailInfoResponse.class);
        mLoadTask = TNetBuilder.instance().async(request, new SuccessListener<MtopHtaoGetItemDetailInfoResponse>() {
            @Override
            public void onSuccess(MtopHtaoGetItemDetailInfoResponse result) {
                // mData is replaced even when the result or its data is null, so a later read may
                // see that empty response.
                mData = result;
                if (result != null && mData.getData() != null) {
                    mListener.onFinished();
                } else {
                    // An empty response is turned into a failure with a new NetworkError, so the
                    // listener hears either finished or failure for every response delivered.
                    mListener.onFailure(new NetworkError());
                }
            }
        }, new ErrorListener() {
            @Override
            public void onError(TRemoteError taoError) {
                mListener.onFailure(taoError);
            }
        });
    }

    public void cancelTask() {
        if(mLoadTask != null){
            mLoadTask.cancel(true);
        }
    }
}
