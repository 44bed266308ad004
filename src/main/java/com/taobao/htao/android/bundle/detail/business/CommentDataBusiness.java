/*
 * Loads one page of an item's ratings at a time, PAGE_SIZE entries per page, optionally filtered
 * by rate type, with the tag sent as the request expression. loadData requests the current pageNo,
 * and nextPage advances pageNo and requests again with the last error listener; each success
 * replaces mData with the new page rather than appending to it. The loading and noMore flags let
 * callers avoid overlapping requests and stop paging after the last page.
 */
package com.taobao.htao.android.bundle.detail.business;

import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Request;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.bundle.detail.model.MtopCommentResponse;
import com.taobao.htao.android.bundle.detail.model.MtopWdetailGetItemRatesRequest;
import com.taobao.htao.android.common.bussiness.BaseDataBusiness;

public class CommentDataBusiness extends BaseDataBusiness<MtopCommentResponse> {

    public static final long PAGE_SIZE = 10;
    private String tag;

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String type;
    /**
     * Pages start at 1; setPageNo(1) restarts from the first page.
     */
    private int pageNo = 1;
    private long mItemId;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setItemId(long id) {
        mItemId = id;
    }

    public int getPageNo() {
        return pageNo;
    }

    private boolean loading;
    private ErrorListener mErrorListener;
    private boolean noMore;

    /**
     * Does nothing while a request is in flight, so pageNo advances only once per finished
     * request. It reuses the listener stored by the last loadData call, so loadData must run
     * first.
     */
    public void nextPage() {
        if (!isLoading()) {
            pageNo++;
            loadData(mErrorListener);
        }
    }

    @Override
    public void loadData(final ErrorListener errListener) {
        mErrorListener = errListener;
        // loading is cleared when the request ends: on a success, with data or without, and on an
        // error, so that nextPage can ask again.
        loading = true;
        MtopWdetailGetItemRatesRequest wdetailRequest = new MtopWdetailGetItemRatesRequest();
        wdetailRequest.setAuctionNumId(mItemId);
        if (StringUtil.isNotEmpty(type)) {
            wdetailRequest.setRateType(type);
        }
        wdetailRequest.setPageNo(pageNo);
        wdetailRequest.setPageSize(PAGE_SIZE);
        wdetailRequest.setHasRateContent("1");
        // tag stays null until setTag is called.
        wdetailRequest.setExpression(tag);
        Request<MtopCommentResponse> request = RequestUtil.toMtopReuqest(wdetailRequest, MtopCommentResponse.class);
        mRequestTask = TNetBuilder.instance().async(request, new SuccessListener<MtopCommentResponse>() {
            @Override
            public void onSuccess(MtopCommentResponse detailInfo) {
                // A response without data updates neither mData nor noMore and notifies no
                // listener.
                if (detailInfo != null && detailInfo.getData() != null) {
                    mData = detailInfo;
                    // True once pageNo reaches or passes totalPage, for example after page 3 of
                    // 3.
                    noMore = pageNo >= mData.getData().getTotalPage();
                    mListener.onFinished();
                }
                loading = false;
            }
        }, new ErrorListener() {
            @Override
            public void onError(TRemoteError error) {
                loading = false;
                errListener.onError(error);
            }
        });
    }

    /**
     * Clears the rate list of the last response in place instead of dropping mData, stopping early
     * at any null level on the way.
     */
    public void clearData() {
        if (mData != null && mData.getData() != null && mData.getData().getRateList() != null) {
            mData.getData().getRateList().clear();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasNoMore() {
        return noMore;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
