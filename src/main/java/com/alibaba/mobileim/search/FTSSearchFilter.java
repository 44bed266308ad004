/*
 * Android Filter that sends one query to several search tasks. performFiltering runs on the
 * filter's worker thread: it writes the keyword into each task's param, runs the search and stamps
 * each row. publishResults then stores the combined list on the UI thread for getResultList.
 */
package com.alibaba.mobileim.search;

import android.widget.Filter;

import com.alibaba.mobileim.search.task.BaseSearchTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs each added search task over the typed text on the filter's thread. Each task keeps its
 * own result; the filter's list holds all their rows in task order. Empty text finds nothing.
 */
public class FTSSearchFilter extends Filter {

    private final List<BaseSearchTask> tasks = new ArrayList<BaseSearchTask>();
    private List<SearchResultData> resultList;

    public void addSearchTask(BaseSearchTask task) {
        // Null tasks and tasks already added are ignored, so each task runs at most once per
        // query.
        if (task != null && !tasks.contains(task)) {
            tasks.add(task);
        }
    }

    public List<SearchResultData> getResultList() {
        return resultList;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A null constraint is treated as empty text.
        String keyword = constraint == null ? "" : constraint.toString();
        List<SearchResultData> all = new ArrayList<SearchResultData>();
        for (BaseSearchTask task : tasks) {
            // A task without a param or a result holder is skipped: it is given no keyword and
            // adds no rows.
            if (task.getSearchParam() == null || task.getSearchResult() == null) {
                continue;
            }
            task.getSearchParam().setKeyword(keyword);
            List<SearchResultData> found;
            // For empty text the task's result is reset to an empty list without calling
            // syncSearch, so rows from the previous keyword do not linger.
            if (keyword.length() == 0) {
                found = new ArrayList<SearchResultData>();
                task.getSearchResult().setResult(found);
            } else {
                found = task.syncSearch();
            }
            // The result records the param it was built from, so a reader can tell which keyword
            // its rows match.
            task.getSearchResult().setSearchParam(task.getSearchParam());
            // syncSearch may return null, in which case that task adds no rows.
            if (found != null) {
                for (SearchResultData data : found) {
                    // Each row is stamped with the keyword it was found for.
                    data.setSearchKeyword(keyword);
                    all.add(data);
                }
            }
        }
        FilterResults results = new FilterResults();
        results.values = all;
        results.count = all.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Until the first filtering pass has published, getResultList returns null.
        resultList = (List<SearchResultData>) results.values;
    }
}
