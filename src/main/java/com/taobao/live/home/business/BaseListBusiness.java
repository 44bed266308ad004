package com.taobao.live.home.business;

import com.taobao.tao.TaoPackageInfo;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Pages a live home list through the gateway, one request at a time: a reload asks the first page
 * again, a load-more the next one, until the answer says the list ends. The listener advances the
 * request between pages and hears each answer.
 */
public abstract class BaseListBusiness<Response extends BaseOutDo, Item extends IMTOPDataObject> {

    /** What the list page hears of its pages. */
    public interface PageListener {
        void onReload(BaseListRequest request);

        void onLoadMore(BaseListRequest request);

        void onPageReload(BaseOutDo response);

        void onPageReceived(BaseOutDo response);

        void onPageEnd();

        void onPageError(String errorCode);
    }

    protected BaseListRequest mRequest;
    protected PageListener mListener;
    protected final ArrayList<Item> mDataList = new ArrayList<>();
    private boolean mLoading = false;
    private boolean mEnd = false;
    private int mGeneration = 0;

    /** The answer class that the gateway's data is read into. */
    protected abstract Class<Response> getResponseClass();

    /** The items of one answer (null or empty when the page has none). */
    protected abstract List<Item> onExtractList(Response response);

    /** Whether the answer is the list's last page: by default, a page without items. */
    protected boolean onJudgeEnd(Response response) {
        List<Item> list = onExtractList(response);
        return list == null || list.isEmpty();
    }

    public void setRequest(BaseListRequest request) {
        mRequest = request;
    }

    public void setPageListener(PageListener listener) {
        mListener = listener;
    }

    public List<Item> getDataList() {
        return mDataList;
    }

    /** Asks the first page again; an answer still under way is dropped. */
    public void reload() {
        if (mRequest == null) {
            return;
        }
        mEnd = false;
        if (mListener != null) {
            mListener.onReload(mRequest);
        }
        send(true);
    }

    /** Asks the next page, unless one is under way or the list has ended. */
    public void loadMore() {
        if (mRequest == null || mLoading || mEnd) {
            return;
        }
        if (mListener != null) {
            mListener.onLoadMore(mRequest);
        }
        send(false);
    }

    public void destroy() {
        mGeneration++;
        mListener = null;
        mDataList.clear();
    }

    private void send(final boolean reload) {
        mLoading = true;
        final int generation = ++mGeneration;
        RemoteBusiness business = RemoteBusiness.build(mRequest, TaoPackageInfo.getTTID());
        business.registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo outDo, Object context) {
                if (generation != mGeneration) {
                    return;
                }
                mLoading = false;
                Response response = getResponseClass().isInstance(outDo) ? getResponseClass().cast(outDo) : null;
                if (response == null || response.getData() == null) {
                    fail(mtopResponse);
                    return;
                }
                List<Item> items = onExtractList(response);
                if (reload) {
                    mDataList.clear();
                }
                if (items != null) {
                    mDataList.addAll(items);
                }
                mEnd = onJudgeEnd(response);
                if (mListener != null) {
                    if (reload) {
                        mListener.onPageReload(response);
                    } else {
                        mListener.onPageReceived(response);
                    }
                    if (mEnd && mListener != null) {
                        mListener.onPageEnd();
                    }
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object context) {
                if (generation == mGeneration) {
                    mLoading = false;
                    fail(mtopResponse);
                }
            }

            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object context) {
                onError(requestType, mtopResponse, context);
            }
        });
        business.startRequest(getResponseClass());
    }

    private void fail(MtopResponse response) {
        if (mListener != null) {
            mListener.onPageError(response == null ? null : response.getRetCode());
        }
    }
}
