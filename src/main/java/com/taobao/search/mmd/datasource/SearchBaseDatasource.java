/*
 * Runs paged searches in the background and collects their results. search() and nextPage() both
 * go through doSearch, which takes the current parameters, adds paging values from mPager, and
 * starts a SearchTask on the thread pool. The task makes a synchronous network request and parses
 * the JSON into a SearchResult through the subclass's parseBeans. It then replaces or extends
 * totalResult, merges templates and advances the pager, and onPostExecute hands the result to the
 * listener. isTaskRunning rejects overlapping requests, and a listener attached after a task
 * finished still receives that task's unhandled result.
 */
package com.taobao.search.mmd.datasource;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.orange.OrangeConfig;
import com.taobao.search.common.network.SearchHttpResult;
import com.taobao.search.common.network.SearchMtopInfo;
import com.taobao.search.common.network.SearchMtopResult;
import com.taobao.search.common.network.SearchMtopUtil;
import com.taobao.search.common.network.SearchNetworkBaseResult;
import com.taobao.search.common.util.SearchAppMonitor;
import com.taobao.search.common.util.SearchErrorConstants;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.datasource.listener.SearchResultListener;
import com.taobao.search.mmd.datasource.querybuilder.SearchParams;
import com.taobao.search.mmd.datasource.result.LocalDataManager;
import com.taobao.search.mmd.datasource.result.SearchResult;
import com.taobao.search.mmd.util.ParseUtil;
import com.taobao.android.searchbaseframe.nx3.bean.TemplateBean;
import com.taobao.search.weex.util.TemplateMergeUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SearchBaseDatasource {
    protected static final String SEARCH_ICON_ORANGE_GROUP = "search_icon";
    protected static final String BIZ_NAME = "SearchDatasource";

    /**
     * Replacing mPager discards all paging state, and the realTimeRefresh param and mode flag make
     * doSearch add the "s" start index to every later request. The next search() then calls init()
     * on the new pager.
     */
    public void openRealTimeMode() {
        SearchLog.Logd("SearchDatasource", "开启个性化实时刷新模式");
        mPager = new SearchRealTimePager();
        setParam("realTimeRefresh", "true");
        mIsRealTimeMode = true;
    }

    public boolean isRealTimeMode() {
        return mIsRealTimeMode;
    }

    /**
     * 判断条目是否出现，请使用下面的API，不要去直接操作totalResult内部数据
     *
     * @param index 条目索引
     */
    public void setLastAppearedCellIndex(int index) {
        // Reset to 0 by every new search, and read only by removeNotAppearedCells.
        mLastAppearedCellIndex = index;
    }

    /**
     * 在个性化实时刷新的时候需要根据真实的出现情况更新statIndex
     */
    public void removeNotAppearedCells() {
        // Cuts totalResult after the last appeared cell and moves the pager's current index there,
        // so paging continues from the cells the user actually saw. Nothing happens before the
        // first successful new search.
        if (totalResult != null) {
            totalResult.removeCellsAfterIndex(mLastAppearedCellIndex);
            mPager.setCurrentIndex(mLastAppearedCellIndex);
        }
    }

    /**
     * search by params in the widget.
     */
    public void search() {
        doSearch(true);
    }

    public void nextPage() {
        doSearch(false);
    }

    private void doSearch(boolean isNewSearch) {
        // A call made while a task runs is dropped, not queued, so nextPage() during a new search
        // has no effect.
        if (isTaskRunning) {
            SearchLog.Loge(BIZ_NAME, "搜索进行中，请稍候");
            return;
        }

        isTaskRunning = true;

        // Only a new search notifies onPreSearch and resets the pager. A next-page request keeps
        // the pager state, so getNextPageNum continues from the last successful page.
        if (isNewSearch) {
            if (mResultListener != null) {
                mResultListener.onPreSearch();
            }
            mPager.init();
            mLastAppearedCellIndex = 0;
        }

        Map<String, String> currentRequestParams = mSearchParams.getParamStringMap();
        // The pager advances only after a successful parse in doInBackground, so after a failed
        // request this same page number is requested again.
        currentRequestParams.put("page", String.valueOf(mPager.getNextPageNum()));
        currentRequestParams.put("n", String.valueOf(mPager.getPageSize()));
        if (isRealTimeMode()) {
            currentRequestParams.put("s", String.valueOf(mPager.getNextStartIndex()));
        }
        // Runs after the paging keys are set, so the subclass sees them and could overwrite them.
        fillBehaviorRecord(currentRequestParams);

        // Only the latest task is kept, and cancel() and checkAndCallbackFinishedResult act on it
        // alone.
        searchTask = new SearchTask(currentRequestParams, isNewSearch);

        // Ended as the first step of doInBackground, so this span covers the wait for an executor
        // thread.
        SearchAppMonitor.Performance.SRP.begin("taskPrepare");
        // Uses the parallel pool rather than AsyncTask's default serial executor, so the search
        // does not wait behind unrelated AsyncTasks.
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 请求参数快照
     *
     * @return 当前请求参数
     */
    public Map<String, String> getParamsSnapShot() {
        // Returns a new map, so a caller changing it does not touch the map returned by
        // getParamStringMap.
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.putAll(mSearchParams.getParamStringMap());
        return requestParams;
    }

    protected abstract void fillBehaviorRecord(Map<String, String> initialParams);

    /**
     * The return value becomes SearchTask.isResultHandled. False means no listener took the
     * result, which lets setResultListener replay it later.
     */
    public boolean callbackResult(SearchResult searchResult, boolean isNewSearch) {
        boolean isHandled;
        if (mResultListener == null) {
            isHandled = false;
            SearchLog.Logd(BIZ_NAME, "callbackResult but the listener is null");
        } else {
            if (isNewSearch) {
                mResultListener.onSearchResult(searchResult);
            } else {
                mResultListener.onPageResult(searchResult);
            }
            isHandled = true;
            SearchLog.Logd(BIZ_NAME, "callbackResult successfully");
        }
        return isHandled;
    }

    protected abstract void parseBeans(SearchResult searchResult, JSONObject dataObject, boolean isNewSearch);

    private void parseGlobalInfo(SearchResult searchResult, JSONObject dataObject) {
        // optString yields "" for absent keys. onPostExecute later parses totalResults with a
        // fallback of 0.
        searchResult.rn = dataObject.optString("RN");
        searchResult.abtest = dataObject.optString("abtest");
        searchResult.totalResults = dataObject.optString("totalResults");
        searchResult.pageName = dataObject.optString("pageName");
    }

    /**
     * Returns null for empty text, malformed JSON or, in mtop mode, a missing "data" object.
     * doInBackground reports each of these as CODE_SYSTEM_JSON. After an HTTP response sets
     * useMtop to false, the whole body is used.
     */
    protected JSONObject generateDataObject(String originalData) {
        if (TextUtils.isEmpty(originalData)) {
            return null;
        }

        JSONObject fullObject;
        try {
            fullObject = new JSONObject(originalData);
        } catch (JSONException e) {
            return null;
        }

        return (fullObject == null || !useMtop) ? fullObject : fullObject.optJSONObject("data");
    }

    /**
     * 用retCode填充错误信息
     */
    private void fillMtopErrorIntoResult(SearchResult searchResult, String retCode) {
        // Known codes map to their own error. An unknown retCode falls back to the generic mtop
        // error, with the raw code kept in extraErrorMessage.
        searchResult.errorInfo = SearchErrorConstants.captureResult(retCode);
        if (searchResult.errorInfo == null) {
            searchResult.errorInfo = SearchErrorConstants.CODE_NETWORK_MTOP;
            searchResult.extraErrorMessage = retCode;
        }
    }

    /**
     * 组装mtopInfo信息
     *
     * @param requestParams 当前请求参数
     * @return mtopinfo
     */
    protected abstract SearchMtopInfo buildMtopInfo(Map<String, String> requestParams);

    /**
     * 取消当前正在进行的task
     */
    public void cancel() {
        // Only a live task is cancelled. cancel(true) may interrupt the background thread, and
        // onCancelled then runs instead of onPostExecute.
        if (searchTask != null &&
                !searchTask.isCancelled() &&
                searchTask.getStatus() != AsyncTask.Status.FINISHED) {
            SearchLog.Loge(BIZ_NAME, "cancel search request");
            searchTask.cancel(true);
        }
    }

    public int getCurrentPage() {
        return mPager.getCurrentPage();
    }

    public boolean hasNextPage() {
        return mPager.hasNextPage();
    }

    public String getParamValue(String query) {
        String input = mSearchParams.getParamValue(query);
        // Absent or empty values become "", so isInShopMode and isMysearchMode need no null checks
        // and return false when "m" is unset.
        if (TextUtils.isEmpty(input)) {
            input = "";
        }

        return input;
    }

    public boolean containsParam(String filterTag, String filterValue) {
        return mSearchParams.containsParam(filterTag, filterValue);
    }

    public void setParam(String tag, String value) {
        mSearchParams.setParam(tag, value);
    }

    public void clearParam(String key) {
        mSearchParams.clearParam(key);
    }

    public void removeParam(String paramKey, String paramValue) {
        mSearchParams.removeParamValue(paramKey, paramValue);
    }

    public void setResultListener(SearchResultListener listener) {
        SearchLog.Logd(BIZ_NAME, "setResultListener");
        mResultListener = listener;
        // Covers a task that completed while no listener was attached.
        checkAndCallbackFinishedResult();
    }

    private void checkAndCallbackFinishedResult() {
        if (searchTask == null) {
            SearchLog.Logd(BIZ_NAME, "there is no task");
            return;
        }

        // The result is replayed only if the latest task finished, nobody has handled it yet, and
        // its result can be fetched.
        if (searchTask.getStatus() != AsyncTask.Status.FINISHED) {
            SearchLog.Logd(BIZ_NAME, "the task is not finished");
            return;
        }

        if (searchTask.isResultHandled()) {
            SearchLog.Logd(BIZ_NAME, "the task has no result need to handle");
            return;
        }

        SearchLog.Logd(BIZ_NAME, "there is a finished task without callback");

        // The task is already FINISHED, so get() inside returns at once. It also sets
        // isResultHandled, so the replay happens at most once.
        final SearchResult searchResult = searchTask.getSearchResult();
        if (searchResult == null) {
            SearchLog.Logd(BIZ_NAME, "there is no result");
            return;
        }

        // Posted to the main looper to match the thread that onPostExecute uses. The replay is
        // always delivered as a new search result, even when the finished task was a page request.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SearchLog.Logd(BIZ_NAME, "callback the task");
                callbackResult(searchResult, true);
            }
        });
    }

    public int getTotalNum() {
        return mPager.getTotalNum();
    }

    public SearchResult getTotalResult() {
        return totalResult;
    }

    public boolean isInShopMode() {
        String searchMode = getParamValue("m");
        return TextUtils.equals("shopitemsearch", searchMode);
    }

    /** The user's own search ("m" = mysearch). */
    public boolean isMysearchMode() {
        return TextUtils.equals("mysearch", getParamValue("m"));
    }

    /**
     * Holds one request's parameter map and its new-search flag for the whole background run.
     */
    private class SearchTask extends AsyncTask<Void, Void, SearchResult> {
        private Map<String, String> currentRequestParams;
        private boolean isNewSearch;
        /**
         * Becomes true when a listener received the result, when getSearchResult fetched it, or
         * when the task was cancelled.
         */
        private boolean isResultHandled;

        public SearchTask(Map<String, String> currentRequestParams, boolean isNewSearch) {
            this.currentRequestParams = currentRequestParams;
            this.isNewSearch = isNewSearch;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the thread that started the task, before doInBackground. The
            // two config groups are read there, and the returned maps are not used.
            isResultHandled = false;
            //在主线程中调用一次orange
            OrangeConfig.getInstance().getConfigs("cun_search_icon");
            OrangeConfig.getInstance().getConfigs(SEARCH_ICON_ORANGE_GROUP);
        }

        public boolean isResultHandled() {
            return isResultHandled;
        }

        @Nullable
        public SearchResult getSearchResult() {
            SearchResult searchResult = null;
            try {
                // Waits at most 500 ms. On interruption, failure or timeout, null is returned and
                // isResultHandled stays unchanged.
                searchResult = get(500, TimeUnit.MILLISECONDS);
                isResultHandled = true;
            } catch (InterruptedException e) {
                Log.e(BIZ_NAME, "search task is interrupted");
            } catch (ExecutionException e) {
                Log.e(BIZ_NAME, "search task is not executed normally");
            } catch (TimeoutException e) {
                Log.e(BIZ_NAME, "search task is timeout");
            }

            return searchResult;
        }

        @Override
        protected SearchResult doInBackground(Void... params) {
            SearchLog.Logd(BIZ_NAME, "================================================================");
            SearchAppMonitor.Performance.SRP.end("taskPrepare");

            SearchResult searchResult = new SearchResult();

            SearchAppMonitor.Performance.SRP.end("beforeData");
            SearchAppMonitor.Performance.SRP.begin("uiWhileData");

            SearchAppMonitor.Performance.SRP.begin("data");
            // Cancellation is checked before and after the request, so a cancelled task never
            // parses and never changes totalResult or the pager.
            if (isCancelled()) {
                SearchLog.Loge(BIZ_NAME, "search is cancelled 0");
            } else {
                searchResult.isNetworkSuccess = requestMtopService(searchResult);

                SearchAppMonitor.Performance.SRP.end("data");

                if (isCancelled()) {
                    SearchLog.Loge(BIZ_NAME, "search is cancelled 1");
                } else {
                    if (searchResult.isNetworkSuccess) {
                        SearchAppMonitor.Performance.SRP.begin("parseData");

                        JSONObject dataObject = generateDataObject(searchResult.originalData);
                        if (dataObject == null) {
                            searchResult.errorInfo = SearchErrorConstants.CODE_SYSTEM_JSON;
                        } else {
                            parseGlobalInfo(searchResult, dataObject);

                            // On a parse failure the method returns before totalResult, the
                            // templates and the pager are touched, so the page is not counted and
                            // "parseData" is never ended.
                            try {
                                parseBeans(searchResult, dataObject, isNewSearch);
                            } catch (Exception e) {
                                SearchLog.mainFailure(BIZ_NAME, "解析数据失败", e);
                                searchResult.errorInfo = SearchErrorConstants.CODE_SYSTEM_PARSE_BEAN;
                                return searchResult;
                            }

                            SearchAppMonitor.Performance.SRP.end("parseData");

                            // A new search replaces totalResult with this page, and later pages
                            // merge into it. A page result that arrives without a totalResult
                            // reaches only the listener. This write happens on the background
                            // thread.
                            if (isNewSearch) {
                                totalResult = searchResult;
                            } else {
                                if (totalResult != null) {
                                    totalResult.merge(searchResult);
                                }
                            }

                            mergeTemplates(searchResult.templates);

                            // This is the only place the page advances, so every failure path
                            // leaves the next request on the same page.
                            mPager.increasePage();

                            searchResult.isSuccess = true;
                        }
                    }
                }
            }
            return searchResult;
        }

        @Override
        protected void onPostExecute(SearchResult searchResult) {
            if (isNewSearch) {
                // Only a new search updates the total, using the totalResults string from
                // parseGlobalInfo with 0 passed as the fallback.
                mPager.setTotalNum(ParseUtil.parseInt(searchResult.totalResults, 0, BIZ_NAME, "解析totalResults异常"));
            }
            // Cleared before the callback, so a listener can start the next search from inside
            // onSearchResult or onPageResult.
            isTaskRunning = false;
            isResultHandled = callbackResult(searchResult, isNewSearch);
        }

        @Override
        protected void onCancelled(SearchResult searchResult) {
            // Marking the task handled keeps checkAndCallbackFinishedResult from replaying a
            // cancelled task.
            isTaskRunning = false;
            isResultHandled = true;
            SearchLog.Loge(BIZ_NAME, "search on cancelled");
        }

        private boolean requestMtopService(SearchResult searchResult) {
            boolean isNetworkSuccess = false;
            SearchNetworkBaseResult searchNetworkBaseResult;
            SearchMtopInfo mtopInfo = buildMtopInfo(currentRequestParams);
            try {
                // Any exception from the request is turned into CODE_NETWORK_MTOP_REQUEST, and the
                // method returns false.
                searchNetworkBaseResult = SearchMtopUtil.syncRequest(mtopInfo);
            } catch (Exception e) {
                SearchLog.Loge(BIZ_NAME, "appsearch请求异常");
                searchResult.errorInfo = SearchErrorConstants.CODE_NETWORK_MTOP_REQUEST;
                return isNetworkSuccess;
            }

            return handleResult(searchResult, searchNetworkBaseResult);
        }

        private boolean handleResult(SearchResult searchResult, SearchNetworkBaseResult searchNetworkBaseResult) {
            // Success means the body was decoded as UTF-8 into originalData. The encoding branch
            // also returns true, with originalData left unset, which generateDataObject then
            // reports as a JSON error.
            if (searchNetworkBaseResult instanceof SearchMtopResult) {
                if (searchNetworkBaseResult.success) {
                    try {
                        searchResult.originalData = new String(searchNetworkBaseResult.data, "UTF-8");
                        return true;
                    } catch (UnsupportedEncodingException e1) {
                        SearchLog.mainFailure(BIZ_NAME, "originalData init failed");
                        return true;
                    }
                }

                // A failed mtop response keeps the API-lock flag and turns retCode into errorInfo.
                SearchMtopResult searchMtopResult = (SearchMtopResult) searchNetworkBaseResult;
                searchResult.isApiLocked = searchMtopResult.isApiLocked;
                fillMtopErrorIntoResult(searchResult, searchMtopResult.retCode);
            } else if (searchNetworkBaseResult instanceof SearchHttpResult) {
                // Switches the whole datasource to parsing raw bodies. Nothing shown sets useMtop
                // back to true.
                useMtop = false;
                if (searchNetworkBaseResult.success) {
                    try {
                        searchResult.originalData = new String(searchNetworkBaseResult.data, "UTF-8");
                        return true;
                    } catch (UnsupportedEncodingException e1) {
                        SearchLog.mainFailure(BIZ_NAME, "originalData init failed");
                        return true;
                    }
                }
                // A result of any other type returns false without setting errorInfo.
                searchResult.errorInfo = SearchErrorConstants.CODE_NETWORK_WSEARCH;
            }

            return false;
        }
    }

    protected SearchParams mSearchParams = new SearchParams();
    /**
     * Starts as a normal pager, and openRealTimeMode swaps it.
     */
    protected ISearchPager mPager = new SearchNormalPager();

    private SearchResultListener mResultListener;

    protected SearchResult totalResult;

    protected LocalDataManager localDataManager = new LocalDataManager();

    private SearchTask searchTask;

    @NonNull
    private final Map<String, TemplateBean> mTemplates = new HashMap<>();

    protected boolean isTaskRunning = false;

    protected boolean useMtop = true;
    private boolean mIsRealTimeMode = false;

    /**
     * The cell index that removeNotAppearedCells truncates to.
     */
    private int mLastAppearedCellIndex = 0;

    private synchronized void mergeTemplates(Map<String, TemplateBean> newTemplates) {
        TemplateMergeUtil.mergeTemplates(mTemplates, newTemplates);
    }

    @Nullable
    public synchronized TemplateBean getTemplate(final String tItemType) {
        // Returns null for a type that no merged response has supplied.
        return mTemplates.get(tItemType);
    }
}
