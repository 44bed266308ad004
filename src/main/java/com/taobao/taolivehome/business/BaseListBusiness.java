/*
 * Loads a paged list in the background and merges each page into mDataList on the main thread. A
 * RequestTask runs fetchData, which tries these sources in order: a local response from a subclass
 * hook, the main request built from mListRequest, the cache response reported during that request,
 * a bottom request from getBottomRequest, and finally onLoadDefault. applyResult then appends or
 * replaces the items, notifies the PageListener, and passes each non-final page to onLoadMore
 * until onJudgeEnd reports the end. loadMore and reload start a task only when none is running,
 * while forceLoadMore and forceReload first cancel the running task.
 */
package com.taobao.taolivehome.business;

import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.tao.TaoPackageInfo;
import com.taobao.tao.remotebusiness.IRemoteCacheListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

import tb.AppConfig;
import tb.Logger;

public abstract class BaseListBusiness<RequestClass extends IMTOPDataObject, BottomRequestClass extends IMTOPDataObject, ResponseClass extends BaseOutDo, ItemClass extends IMTOPDataObject> implements Parcelable {
    private static final String TAG = "BaseListBusiness";
    /**
     * Set by applyResult from onJudgeEnd; while it is true, loadMore and forceLoadMore do nothing
     * until reload or forceReload clears it.
     */
    protected boolean mIsEnd = false;
    protected RequestClass mListRequest;
    /**
     * The latest task: its status decides whether loadMore and reload may start another, and it is
     * the task that the force calls and destroy cancel.
     */
    protected BaseListBusiness<RequestClass, BottomRequestClass, ResponseClass, ItemClass>.RequestTask mRequestTask;
    protected ArrayList<ItemClass> mDataList = new ArrayList();
    /**
     * Read by applyResult when a task finishes, so it must be set before the task starts; true
     * makes the result replace mDataList and go to OnPageReload instead of OnPageReceived.
     */
    private boolean mIsReload = false;
    protected PageListener mPageListener;
    /**
     * Raw response of the last main request, written by fetchData on the background thread; it is
     * left as it was when the local hook supplies the result or when bailout is forced.
     */
    protected MtopResponse mCurResponse;

    /**
     * Subclass hooks: onLoadMore receives each non-final page's response before the next request,
     * onReload is called before a reload request, and responseConvert parses network, cache and
     * default responses.
     */
    protected abstract boolean onJudgeEnd(ResponseClass response);

    protected abstract void onLoadMore(RequestClass request, ResponseClass response);

    protected abstract void onReload(RequestClass request);

    protected abstract List<ItemClass> onExtractList(ResponseClass response);

    protected abstract BottomRequestClass getBottomRequest(RequestClass request);

    protected abstract ResponseClass responseConvert(MtopResponse response);

    //load first time from local cache if any
    protected MtopResponse onLoadFirstLocal(RequestClass request) {
        // Null skips the local step; a non-null value is parsed with localResponseConvert rather
        // than responseConvert.
        return null;
    }

    /**
     * Last fallback of bailoutRequest; with the default null, bailoutRequest ends with its failure
     * Result.
     */
    protected MtopResponse onLoadDefault() {
        return null;
    }

    /**
     * Returns the live list that applyResult and the reload calls modify, not a copy.
     */
    public ArrayList<ItemClass> getDataList() {
        return this.mDataList;
    }

    public void setPageListener(PageListener listener) {
        this.mPageListener = listener;
    }

    public RequestClass getRequest() {
        return this.mListRequest;
    }

    public void setRequest(RequestClass request) {
        this.mListRequest = request;
    }

    public void loadMore() {
        // Ignored after the end, without a request, or while a task is still running. mIsReload is
        // cleared only when a task is started, so an ignored call leaves a running reload's result
        // to be applied as a reload.
        if (!this.mIsEnd && this.mListRequest != null && (this.mRequestTask == null || AsyncTask.Status.FINISHED == this.mRequestTask.getStatus())) {
            this.mIsReload = false;
            this.mRequestTask = new RequestTask();
            this.mRequestTask.execute(new Void[0]);
        }
    }

    /**
     * Cancels any running task, applies the given response to mListRequest through onLoadMore,
     * then starts a new task at once. mIsReload is cleared first so the result is appended; the
     * cast to ResponseClass is unchecked.
     */
    public void forceLoadMore(BaseOutDo response) {
        this.mIsReload = false;
        if (!this.mIsEnd && this.mListRequest != null) {
            if (this.mRequestTask != null) {
                this.mRequestTask.cancel(true);
            }
            onLoadMore(this.mListRequest, (ResponseClass) response);
            this.mRequestTask = new RequestTask();
            this.mRequestTask.execute(new Void[0]);
        }
    }

    /**
     * Unlike reload, it cancels a running task, empties mDataList and calls OnPageForceReload
     * before the new request; the flags are set even when mListRequest is null and nothing starts.
     */
    public void forceReload() {
        this.mIsEnd = false;
        this.mIsReload = true;
        if (this.mListRequest != null) {
            if (this.mRequestTask != null) {
                this.mRequestTask.cancel(true);
            }
            this.mDataList.clear();
            if (this.mPageListener != null) {
                this.mPageListener.OnPageForceReload();
            }
            onReload(this.mListRequest);
            this.mRequestTask = new RequestTask();
            this.mRequestTask.execute(new Void[0]);
        }
    }

    /**
     * If a task is still running, only the flags change: that task's result is then applied as a
     * reload, but onReload is not called and no new request is made.
     */
    public void reload() {
        this.mIsReload = true;
        this.mIsEnd = false;
        if (this.mListRequest != null && (this.mRequestTask == null || AsyncTask.Status.FINISHED == this.mRequestTask.getStatus())) {
            onReload(this.mListRequest);
            this.mRequestTask = new RequestTask();
            this.mRequestTask.execute(new Void[0]);
        }
    }

    /**
     * A cancelled AsyncTask skips onPostExecute, so the running task's result reaches neither the
     * cleared list nor the listener.
     */
    public void destroy() {
        if (this.mRequestTask != null) {
            this.mRequestTask.cancel(true);
        }
        this.mDataList.clear();
        this.mPageListener = null;
        this.mListRequest = null;
    }

    /**
     * Returns null when conversion fails or the converted object has no data; a non-null Result
     * always has success true and the ResponseClass as its data.
     */
    private BaseListBusiness<RequestClass, BottomRequestClass, ResponseClass, ItemClass>.Result handleResponse(MtopResponse response) {
        ResponseClass res = responseConvert(response);
        if (res != null && res.getData() != null) {
            return new Result(true, res);
        }
        return null;
    }

    private BaseListBusiness<RequestClass, BottomRequestClass, ResponseClass, ItemClass>.Result handleLocalResponse(MtopResponse response) {
        ResponseClass res = localResponseConvert(response);
        if (res != null && res.getData() != null) {
            return new Result(true, res);
        }
        return null;
    }

    /**
     * Returns null by default, so a local response is used only when a subclass overrides this as
     * well as onLoadFirstLocal.
     */
    protected ResponseClass localResponseConvert(MtopResponse response) {
        return null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public MtopResponse getCurResponse() {
        return this.mCurResponse;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Called from applyResult on the main thread, and from forceReload for OnPageForceReload.
     */
    public interface PageListener {
        void OnPageError(String retCode);

        void OnPageEnd();

        void OnPageReceived(int count, BaseOutDo response);

        void OnPageReload(BaseOutDo response);

        void OnPageForceReload();
    }

    /**
     * Runs fetchData off the main thread and applyResult on it; fetchData reads mListRequest when
     * it runs, so the request in place at that moment is the one sent.
     */
    public class RequestTask extends AsyncTask<Void, Integer, BaseListBusiness<RequestClass, BottomRequestClass, ResponseClass, ItemClass>.Result> {
        RequestTask() {
        }

        protected BaseListBusiness<RequestClass, BottomRequestClass, ResponseClass, ItemClass>.Result doInBackground(Void[] params) {
            return fetchData(params);
        }

        @Override
        protected void onPostExecute(BaseListBusiness<RequestClass, BottomRequestClass, ResponseClass, ItemClass>.Result result) {
            applyResult(result);
        }

        protected BaseListBusiness<RequestClass, BottomRequestClass, ResponseClass, ItemClass>.Result fetchData(Void... params) {
            // A usable local result is returned at once, with no network request and no monitor
            // report.
            MtopResponse localResponse = onLoadFirstLocal(mListRequest);

            if (localResponse != null) {
                BaseListBusiness.Result result = handleLocalResponse(localResponse);

                if (result != null) {
                    return result;
                }
            }

            //只走bailout
            if (AppConfig.shouldBailout()) {
                // The main request is skipped entirely and mCurResponse keeps its previous value.
                return bailoutRequest();
            }

            // A blocking call, which is acceptable here because fetchData runs on the background
            // thread.
            RemoteBusiness remoteBusiness = RemoteBusiness.build(mListRequest, TaoPackageInfo.getTTID());
            remoteBusiness.setBizId(47);
            Map<String, String> headers = new HashMap();
            headers.put("x-m-biz-live-bizcode", "TAOBAO");
            remoteBusiness.headers(headers);

            // A one-element array lets the anonymous listener store a cache response that this
            // method reads after syncRequest.
            final MtopResponse[] cache_response = new MtopResponse[1];
            remoteBusiness.registeListener(new IRemoteCacheListener() {
                public void onCached(MtopCacheEvent event, BaseOutDo outDo, Object context) {
                    if (event != null) {
                        cache_response[0] = event.getMtopResponse();
                    }
                }
            });

            MtopResponse networdMtopResponse = remoteBusiness.syncRequest();
            //network response
            mCurResponse = networdMtopResponse;

            // bailoutRequest never returns null, so each branch here that calls it returns that
            // Result directly, whether it succeeded or failed.
            if (networdMtopResponse != null && networdMtopResponse.isApiSuccess()) {
                Result realResult = handleResponse(networdMtopResponse);
                //解析数据失败走打底请求
                if (realResult == null) {
                    AppMonitor.Alarm.commitFail("taoliveFeedList", "feedList_feed", "解析数据错误", "解析数据错误");
                    Logger.log(TAG, "RequestTask.doInBackground 数据解析错误，走兜底请求");
                    realResult = bailoutRequest();
                    if (realResult != null) {
                        return realResult;
                    }
                }

                if (realResult != null) {
                    List<ItemClass> results = onExtractList((ResponseClass) realResult.data);
                    //列表数据为0走打底请求
                    if (results == null || results.size() <= 0) {// data conversion ok but result is 0
                        AppMonitor.Alarm.commitFail("taoliveFeedList", "feedList_feed", "列表数据为0", "列表数据为0");
                        Logger.log(TAG, "RequestTask.doInBackground 列表数据为0，走兜底请求");
                        realResult = bailoutRequest();
                        if (realResult != null) {
                            return realResult;
                        }
                    }
                    //如果有数据返回，则上报成功
                    AppMonitor.Alarm.commitSuccess("taoliveFeedList", "feedList_feed");
                    return realResult;
                }
            } else {
                // After a failed main request, a successful cached response is used first; if it
                // does not parse, control falls to the unknown-failure Result below without trying
                // bailout.
                if (cache_response[0] != null && cache_response[0].isApiSuccess()) {

                    Logger.log(TAG, "RequestTask.doInBackground 请求失败，返回了cache数据");
                    AppMonitor.Alarm.commitFail("taoliveFeedList", "feedList_feed", "返回了cache数据", "返回了cache数据");

                    Result result = handleResponse(cache_response[0]);
                    if (result != null) {//take cache
                        return result;
                    }
                } else {
                    //track
                    Logger.log(TAG, "RequestTask.doInBackground 请求失败，走兜底请求");
                    // A null response reports an empty code and message.
                    String code = networdMtopResponse == null ? "" : networdMtopResponse.getRetCode();
                    String msg = networdMtopResponse == null ? "" : networdMtopResponse.getRetMsg();
                    AppMonitor.Alarm.commitFail("taoliveFeedList", "feedList_feed", ("请求失败:" + code), ("请求失败:" + msg));
                    //请求失败走打底
                    Result result = bailoutRequest();
                    if (result != null) {
                        return result;
                    }
                }
            }
            // Reached only when a cached response was API-successful but did not parse; data is
            // the main retCode, or null, which applyResult passes to OnPageError.
            AppMonitor.Alarm.commitFail("taoliveFeedList", "feedList_feed", "未知异常", "未知异常");
            return new Result(false, networdMtopResponse == null ? null : networdMtopResponse.getRetCode());
        }


        /**
         * Runs on the main thread. fetchData never returns null, so the null check does not change
         * any result.
         */
        protected void applyResult(BaseListBusiness<RequestClass, BottomRequestClass, ResponseClass, ItemClass>.Result result) {
            if (result == null) {
                return;
            }
            if (result.success) {
                // Example: with 10 items already listed, a 20-item page gives 30 items and
                // OnPageReceived(20, ...) on load more, or 20 items and OnPageReload on reload.
                if (mIsReload) {
                    mDataList.clear();
                }
                List<ItemClass> curList = onExtractList((ResponseClass) result.data);
                if (curList != null) {
                    mDataList.addAll(curList);
                }
                // onJudgeEnd reads the response rather than the item count, so an empty page does
                // not by itself end the list.
                mIsEnd = onJudgeEnd((ResponseClass) result.data);
                if (!mIsReload) {
                    if (mPageListener != null) {
                        mPageListener.OnPageReceived(curList != null ? curList.size() : 0, (BaseOutDo) result.data);
                    }
                } else if (mPageListener != null) {
                    mPageListener.OnPageReload((BaseOutDo) result.data);
                }
                if (mIsEnd) {
                    if (mPageListener != null) {
                        mPageListener.OnPageEnd();
                    }
                } else {
                    // Only non-final pages pass their response to onLoadMore, which prepares
                    // mListRequest for the next loadMore.
                    onLoadMore(mListRequest, (ResponseClass) result.data);
                }
                AppMonitor.Alarm.commitSuccess("taoliveFeedList", "feedList_feed_all");
                return;
            } else if (mPageListener != null) {
                mPageListener.OnPageError((String) result.data);
            }

            // The failure is reported for every unsuccessful Result, whether or not there is a
            // listener.
            AppMonitor.Alarm.commitFail("taoliveFeedList", "feedList_feed_all", "", "");
        }

        /**
         * Sends the bottom request when bailout is enabled, then falls back to onLoadDefault when
         * that request fails, does not parse, or has no items; it never returns null.
         */
        private BaseListBusiness<RequestClass, BottomRequestClass, ResponseClass, ItemClass>.Result bailoutRequest() {
            MtopResponse

                //没有网络响应
                    networdMtopResponse = null;


            // With bailout disabled the response stays null, and the failure path goes straight to
            // onLoadDefault.
            if (AppConfig.isBailoutEnabled()) {
                RemoteBusiness bailoutRemoteBusiness = RemoteBusiness.build(getBottomRequest(mListRequest), TaoPackageInfo.getTTID());
                bailoutRemoteBusiness.setBizId(47);
                Map<String, String> headers = new HashMap();
                headers.put("x-m-biz-live-bizcode", "TAOBAO");
                bailoutRemoteBusiness.headers(headers);
                networdMtopResponse = bailoutRemoteBusiness.syncRequest();//new response
            }
            if ((networdMtopResponse == null) || (!networdMtopResponse.isApiSuccess())) {
                //track
                Logger.log(TAG, "RequestTask.bailoutDataRequest 请求失败，走打底数据");
                String code = networdMtopResponse == null ? "" : networdMtopResponse.getRetCode();
                String msg = networdMtopResponse == null ? "" : networdMtopResponse.getRetMsg();
                AppMonitor.Alarm.commitFail("taoliveFeedList", "feedList_feed_degree", ("请求失败:" + code), ("请求失败:" + msg));
                MtopResponse checkResponse = onLoadDefault();
                if (checkResponse != null) {
                    Result result2 = handleResponse(checkResponse);
                    if (result2 != null) {
                        return result2;
                    }

                }
            } else {
                // If parsing fails and onLoadDefault gives nothing, bottomResult stays null and
                // the method ends with the failure Result.
                Result bottomResult = handleResponse(networdMtopResponse);
                if (bottomResult == null) {
                    //track
                    Logger.log(TAG, "RequestTask.bailoutDataRequest 数据解析错误，走打底数据");
                    AppMonitor.Alarm.commitFail("taoliveFeedList", "feedList_feed_degree", "解析数据错误", "解析数据错误");
                    MtopResponse checkResponse = onLoadDefault();
                    if (checkResponse != null) {
                        Result result2 = handleResponse(checkResponse);
                        if (result2 != null) {
                            return result2;
                        }

                    }
                }
                if (bottomResult != null) {
                    // If the default response also gives nothing, the parsed but empty bottom
                    // result is still reported and returned as a success.
                    List<ItemClass> results = onExtractList((ResponseClass) bottomResult.data);
                    //列表数据为0走打底请求
                    if (results == null || results.size() <= 0) {// data conversion ok but result is 0
                        //track
                        Logger.log(TAG, "RequestTask.bailoutDataRequest 列表数据为0，走打底数据");
                        AppMonitor.Alarm.commitFail("taoliveFeedList", "feedList_feed_degree", "列表数据为0", "列表数据为0");
                        MtopResponse checkResponse = onLoadDefault();
                        if (checkResponse != null) {
                            Result result2 = handleResponse(checkResponse);
                            if (result2 != null) {
                                return result2;
                            }

                        }
                    }
                    //如果有数据返回，则上报成功
                    AppMonitor.Alarm.commitSuccess("taoliveFeedList", "feedList_feed_degree");
                    return bottomResult;
                }
            }

            AppMonitor.Alarm.commitFail("taoliveFeedList", "feedList_feed_degree", "未知异常", "未知异常");
            // Data is the bottom request's retCode when that request ran, otherwise null.
            return new Result(false, networdMtopResponse == null ? null : networdMtopResponse.getRetCode());
        }


    }

    /**
     * Passes the outcome from fetchData to applyResult: on success, data is the parsed
     * ResponseClass; on failure, a retCode String or null.
     */
    class Result {
        boolean success;
        Object data;

        Result(boolean success, Object data) {
            this.success = success;
            this.data = data;
        }
    }
}
