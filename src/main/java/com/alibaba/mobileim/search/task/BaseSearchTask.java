/*
 * Base class for search tasks. A subclass loads candidates in prepareData, matches them in
 * doSearchImpl, and supplies item views and click handling; the base runs the search and delivers
 * the results. The expected order of calls is construct, init, prepareData, set the keyword, then
 * startSearch or syncSearch. startSearch reports the start to the listener, runs doSearchImpl on a
 * pool thread by default, and posts publishResults back to the main looper. syncSearch checks the
 * keyword, runs on the caller's thread and stores the result in SearchResultManager under
 * taskMark.
 */
package com.alibaba.mobileim.search.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.search.SearchResultData;
import com.alibaba.mobileim.search.task.ui.OnlineViewItemInflater;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseSearchTask {

    /**
     * Counter shared by every task; each constructor pre-increments it, so the first task created
     * gets serialOrder 24 and later tasks get higher values.
     */
    private static int order = 23;

    private int serialOrder;
    /**
     * Held weakly so the task does not keep its listener alive; once the listener is collected,
     * callbacks stop.
     */
    private WeakReference<ISearchTaskNotify> notify;
    private SearchParam searchParam;
    /**
     * Bound to the main looper so results from a worker-thread search reach the listener on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    protected String title = SysUtil.getApplication().getString(R.string.aliwx_search_title);
    /**
     * Defaults to the concrete subclass's class name; this is the key used with
     * SearchResultManager and is stamped into each result item.
     */
    private String taskMark = this.getClass().getName();
    protected SearchResult searchResult;
    private OnlineViewItemInflater onlineViewItemInflater;
    /**
     * By default at most 3 results are shown before the "more" button.
     */
    private int moreLimit = 3;

    public void init(SearchParam searchParam, ISearchTaskNotify notify) {
        // A null notify leaves any earlier listener reference in place.
        if (notify != null) {
            this.notify = new WeakReference<BaseSearchTask.ISearchTaskNotify>(notify);
        }
        this.searchParam = searchParam;
        // Each init discards the previous SearchResult and starts a fresh one.
        searchResult = new SearchResult();
    }

    public BaseSearchTask() {
        serialOrder = ++order;
    }

    /**
     * 开始搜索
     */
    public final void startSearch() {
        final ISearchTaskNotify notifyObj = getNotify();
        if (notifyObj != null) {
            notifyObj.onSearchBegin(searchParam);
        }
        if (shouldSearchInWorkThread()) {
            WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {

                @Override
                public void run() {
                    // This runs on a pool thread, so doSearchImpl implementations must not touch
                    // views here.
                    final List<SearchResultData> resultContent = doSearchImpl();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            publishResults(resultContent);
                        }
                    });
                }
            }, true);
        } else {
            // Runs when a subclass overrides shouldSearchInWorkThread to return false; the search
            // and the callback then happen on the calling thread.
            List<SearchResultData> resultContent = doSearchImpl();
            publishResults(resultContent);
        }
    }

    /**
     * Only syncSearch calls this check; startSearch runs without verifying the parameter or
     * keyword.
     */
    private void safeCheckBeforeSearch() {
        SearchParam param = getSearchParam();
        if (param == null || TextUtils.isEmpty(param.getKeyword()))
            throw new WXRuntimeException("SearchParam is null or forget to set keyword");
    }

    public final List<SearchResultData> syncSearch() {
        safeCheckBeforeSearch();
        List<SearchResultData> list = doSearchImpl();
        // Unlike publishResults, this saves the result to SearchResultManager but does not set the
        // search parameter or notify the listener.
        saveSearchResult(list);
        return list;
    }

    private void saveSearchResult(List<SearchResultData> resultContent) {
        searchResult.setResult(resultContent);
        SearchResultManager.saveSearchResult(taskMark, searchResult);
    }

    /**
     * Always called on the main thread when the search ran on a worker thread. It fills the shared
     * searchResult and hands that same object to the listener.
     */
    private void publishResults(List<SearchResultData> resultContent) {
        searchResult.setResult(resultContent);
        searchResult.setSearchParam(searchParam);
        final ISearchTaskNotify notifyObj = getNotify();
        if (notifyObj != null) {
            notifyObj.onSearchCompleted(searchResult);
        }
    }

    private ISearchTaskNotify getNotify() {
        // Returns null both when init got no listener and when the weakly held listener has been
        // collected.
        return notify != null ? notify.get() : null;
    }

    /**
     * 是否在非主线程中搜索，默认为true
     */
    protected boolean shouldSearchInWorkThread() {
        return true;
    }

    /**
     * 执行搜索过程
     */
    public abstract List<SearchResultData> doSearchImpl();

    /**
     * 生成每个Item的View
     */
    public abstract View inflateView(View convertView, ViewGroup parent, int position, SearchResultData result);

    /**
     * 当item点击时，处理该item点击事件
     */
    public abstract void onItemClick(SearchResultData resultData);

    public SearchParam getSearchParam() {
        return searchParam;
    }

    public void setSearchResult(SearchResult searchResult) {
        this.searchResult = searchResult;
    }

    public SearchResult getSearchResult() {
        return searchResult;
    }

    /**
     * 获取Task标题
     */
    public String getTitle() {
        return title;
    }

    public String getTaskMark() {
        return taskMark;
    }

    public static interface ISearchTaskNotify {

        /**
         * 开始搜索任务
         */
        public void onSearchBegin(SearchParam searchParam);

        /**
         * 搜索任务结束
         * 
         * @param result
         *            搜索结果
         */
        public void onSearchCompleted(SearchResult result);
    }

    /**
     * 子类用来准备初始化数据
     */
    public abstract void prepareData(UserContext userContext, Context context);

    public OnlineViewItemInflater getOnlineViewItemInflater() {
        return onlineViewItemInflater;
    }

    public void setOnlineViewItemInflater(OnlineViewItemInflater onlineViewItemInflater) {
        this.onlineViewItemInflater = onlineViewItemInflater;
    }

    public int getSerialOrder() {
        return serialOrder;
    }

    /**
     * Returns the shared counter, which equals the serial order of the most recently created task,
     * or 23 if none has been created yet.
     */
    public static int getOrder() {
        return order;
    }

    public int getMoreLimit() {
        return moreLimit;
    }

    /**
     * 用来设置界面上Task显示“更多”按钮之前最多可以显示几条结果
     * 
     * @param moreLimit
     */
    public void setMoreLimit(int moreLimit) {
        this.moreLimit = moreLimit;
    }

    /**
     * 指定该Task根据taskMark存储Task的查询结果
     * 
     * @param taskMark
     */
    public void setTaskMark(String taskMark) {
        // Changing the mark after prepareData leaves items already built with the old mark, while
        // later saves use the new key.
        this.taskMark = taskMark;
    }
}
