package com.taobao.android.searchbaseframe.datasource.impl;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.android.searchbaseframe.SCore;
import com.taobao.android.searchbaseframe.datasource.SearchDatasource;
import com.taobao.android.searchbaseframe.event.SearchEvent;
import com.taobao.android.searchbaseframe.net.ResultError;
import com.taobao.android.searchbaseframe.nx3.bean.TemplateBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Runs the searches of one list: it keeps the search parameters (a key may hold several values),
 * asks the subclass for each page's answer (doSearch, off the main thread), keeps the last page's
 * answer and the total of all pages, and posts SearchEvent.Before and After to its subscribers on
 * the main thread. A new search starts again at page 1; the next page adds its cells to the total.
 */
public abstract class BaseSearchDatasource<RESULT extends BaseSearchResult, LOCAL> implements SearchDatasource {
    public static final String PARAM_TAB = "tab";
    private static final ExecutorService SEARCH_THREAD = Executors.newSingleThreadExecutor();

    private final SCore mCore;
    private final EventBus mEventBus = EventBus.builder().logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false).throwSubscriberException(true).build();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Set<String>> mParams = new LinkedHashMap<>();
    private final Map<String, TemplateBean> mTemplates = new HashMap<>();
    private RESULT mTotalResult;
    private RESULT mLastResult;
    private int mCurrentPage;
    private boolean mTaskRunning;
    /** Counts searches so that the answer of a replaced search is dropped. */
    private int mSearchId;
    private LOCAL mLocalDataManager;

    public BaseSearchDatasource(@NonNull SCore core) {
        mCore = core;
    }

    public SCore getCore() {
        return mCore;
    }

    /** The answer of one page for these parameters; a failed one carries its ResultError. */
    @NonNull
    protected abstract RESULT doSearch(@NonNull Map<String, String> params, int page);

    // events

    public void subscribe(Object subscriber) {
        if (mEventBus.isRegistered(subscriber)) {
            return;
        }
        try {
            mEventBus.register(subscriber);
        } catch (EventBusException e) {
            // no event handlers: nothing to receive
        }
    }

    /** A subscriber that gets the events after those of a higher priority. */
    public void subscribe(Object subscriber, int priority) {
        if (mEventBus.isRegistered(subscriber)) {
            return;
        }
        try {
            mEventBus.register(subscriber, priority);
        } catch (EventBusException e) {
            // no event handlers: nothing to receive
        }
    }

    public void unsubscribe(Object subscriber) {
        if (mEventBus.isRegistered(subscriber)) {
            mEventBus.unregister(subscriber);
        }
    }

    public void postEvent(Object event) {
        mEventBus.post(event);
    }

    // searches

    public void doNewSearch() {
        startSearch(1, true, false);
    }

    public void doNextPageSearch() {
        if (hasNextPage()) {
            startSearch(mCurrentPage + 1, false, false);
        }
    }

    /** The next page without telling the list to show its loading state. */
    public void doSilentNextPageSearch() {
        if (hasNextPage()) {
            startSearch(mCurrentPage + 1, false, true);
        }
    }

    /** True when the last page came, held cells, and no search is running. */
    public boolean hasNextPage() {
        return !mTaskRunning && mLastResult != null && mLastResult.isSuccess() && mLastResult.hasListResult();
    }

    public boolean isTaskRunning() {
        return mTaskRunning;
    }

    private void startSearch(final int page, final boolean isNew, final boolean silent) {
        final int searchId = ++mSearchId;
        mTaskRunning = true;
        if (!silent) {
            postEvent(SearchEvent.Before.create(isNew));
        }
        final Map<String, String> params = getParamsSnapShot();
        SEARCH_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                RESULT result;
                try {
                    result = doSearch(params, page);
                } catch (RuntimeException e) {
                    mCore.log().e("BaseSearchDatasource", "search failed", e);
                    result = null;
                }
                final RESULT answer = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (searchId == mSearchId) {
                            onSearchResult(answer, page, isNew, silent);
                        }
                    }
                });
            }
        });
    }

    private void onSearchResult(@Nullable RESULT result, int page, boolean isNew, boolean silent) {
        mTaskRunning = false;
        if (result == null) {
            if (isNew) {
                mTotalResult = null;
            }
        } else if (isNew || mTotalResult == null) {
            mTotalResult = result;
            mCurrentPage = page;
        } else if (result.isSuccess()) {
            mTotalResult.getCells().addAll(result.getCells());
            mCurrentPage = page;
        }
        mLastResult = result;
        postEvent(silent ? SearchEvent.SilentAfter.create()
                : SearchEvent.After.create(isNew, result != null && result.isCache()));
    }

    /** All pages' answer so far, or null before the first answer (or after a search that broke). */
    @Nullable
    public RESULT getTotalSearchResult() {
        return mTotalResult;
    }

    /** The answer of the last page searched. */
    @Nullable
    public RESULT getLastSearchResult() {
        return mLastResult;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /** A failed answer of a search that could not be made. */
    protected static ResultError netError(int code, String message) {
        return new ResultError(code, message, true);
    }

    // parameters

    public void setParam(String key, String value) {
        Set<String> values = new LinkedHashSet<>();
        values.add(value);
        mParams.put(key, values);
    }

    public void addParam(String key, String value) {
        Set<String> values = mParams.get(key);
        if (values == null) {
            values = new LinkedHashSet<>();
            mParams.put(key, values);
        }
        values.add(value);
    }

    public void removeParam(String key) {
        mParams.remove(key);
    }

    public void removeParam(String key, String value) {
        Set<String> values = mParams.get(key);
        if (values != null) {
            values.remove(value);
            if (values.isEmpty()) {
                mParams.remove(key);
            }
        }
    }

    public void clearParam() {
        mParams.clear();
    }

    /** Drops all values of one parameter. */
    public void clearParam(String key) {
        mParams.remove(key);
    }

    /** Sets each of the parameters to its one value. */
    public void setParams(Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            setParam(param.getKey(), param.getValue());
        }
    }

    public boolean containParam(String key, String value) {
        Set<String> values = mParams.get(key);
        return values != null && values.contains(value);
    }

    /** The parameter's values joined by commas, or null when it is not set. */
    @Nullable
    public String getParamValue(String key) {
        Set<String> values = mParams.get(key);
        return values == null ? null : join(values);
    }

    @NonNull
    public Set<String> getParamValueSet(String key) {
        Set<String> values = mParams.get(key);
        return values == null ? Collections.<String>emptySet() : Collections.unmodifiableSet(values);
    }

    /** A copy of the parameters, each with its values joined by commas. */
    @NonNull
    public Map<String, String> getParamsSnapShot() {
        Map<String, String> snapshot = new LinkedHashMap<>();
        for (Map.Entry<String, Set<String>> entry : mParams.entrySet()) {
            snapshot.put(entry.getKey(), join(entry.getValue()));
        }
        return snapshot;
    }

    private static String join(Set<String> values) {
        StringBuilder out = new StringBuilder();
        for (String value : values) {
            if (out.length() > 0) {
                out.append(',');
            }
            out.append(value);
        }
        return out.toString();
    }

    /** The tab this datasource searches (its "tab" parameter). */
    /** The searched keyword; the app's datasources keep it in their own parameter. */
    public String getKeyword() {
        return null;
    }

    public String getTab() {
        return getParamValue(PARAM_TAB);
    }

    // templates

    public void mergeTemplates(Map<String, TemplateBean> templates) {
        if (templates != null) {
            mTemplates.putAll(templates);
        }
    }

    /** The dynamic template of a mod or cell type, or null. */
    @Nullable
    /** The list style the page shows; a plain list unless the datasource keeps the user's pick. */
    public com.taobao.android.searchbaseframe.util.ListStyle getUIListStyle() {
        return com.taobao.android.searchbaseframe.util.ListStyle.LIST;
    }

    public TemplateBean getTemplate(String type) {
        return mTemplates.get(type);
    }

    public LOCAL getLocalDataManager() {
        return mLocalDataManager;
    }

    public void setLocalDataManager(LOCAL localDataManager) {
        mLocalDataManager = localDataManager;
    }

    /** Drops the answers; a search still running is not delivered. */
    @Override
    public void destroy() {
        mSearchId++;
        mTaskRunning = false;
        mTotalResult = null;
        mLastResult = null;
    }
}
