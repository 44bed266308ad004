/*
 * A passive view driven by SearchSuggestionPresenter that shows search history, suggestions, or an
 * empty placeholder. All content goes through one TRecyclerView. init gives that list a header and
 * a footer, and the footer holds the clear-history button. The three show methods switch modes by
 * changing the visibility of the list, header, clear button and placeholder. The presenter
 * supplies the adapter and the clear-history click handler; the view holds no data of its own.
 */
package com.taobao.htao.android.bundle.search.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.htao.android.bundle.search.R;
import com.taobao.htao.android.bundle.search.presenter.SearchSuggestionPresenter;
import com.taobao.htao.android.uikit.widget.TRecyclerView;

public class SearchSuggestionView extends FrameLayout implements SearchSuggestionPresenter.ISearchSuggestionView {



    private TextView clearHistory;
    private TRecyclerView historyList;
    private View historyListHeader;
    private View historyEmpty;



    public SearchSuggestionView(Context context) {
        super(context);

        init();
    }

    public SearchSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public SearchSuggestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init(){
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        View view = mLayoutInflater.inflate(R.layout.view_search_suggestion, this, true);

        historyList = (TRecyclerView) view.findViewById(R.id.history_list);
        historyList.setLayoutManager(new LinearLayoutManager(getContext()));

        // The list is passed as parent only for layout params. attachToRoot is false because
        // addHeaderView and addFooterView insert the views.
        historyListHeader = LayoutInflater.from(getContext()).inflate(R.layout.view_search_suggestion_list_header, historyList, false);

        View historyListFooter = LayoutInflater.from(getContext()).inflate(R.layout.view_search_suggestion_list_footer, historyList, false);

        historyList.addHeaderView(historyListHeader);
        historyList.addFooterView(historyListFooter);

        // The clear button lives in the list footer, not the main layout, so it sits after the
        // last history row.
        clearHistory = (TextView)historyListFooter.findViewById(R.id.clear_history_list);

        historyEmpty = view.findViewById(R.id.history_empty);
    }

    @Override
    public void setClearHistoryListener(OnClickListener listener) {
        clearHistory.setOnClickListener(listener);
    }

    @Override
    public void showEmpty() {
        // Empty mode hides the whole list along with its header and clear button, and leaves only
        // the placeholder.
        historyEmpty.setVisibility(View.VISIBLE);
        clearHistory.setVisibility(View.GONE);
        historyList.setVisibility(View.GONE);
        historyListHeader.setVisibility(View.GONE);
    }

    @Override
    public void showHistory() {
        historyEmpty.setVisibility(View.GONE);
        historyList.setVisibility(View.VISIBLE);
        clearHistory.setVisibility(View.VISIBLE);
        historyListHeader.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSuggestion() {
        // Suggestions reuse the history list but hide the header and clear button. Which rows
        // appear depends on the adapter set through setAdapter.
        historyEmpty.setVisibility(View.GONE);
        historyList.setVisibility(View.VISIBLE);
        clearHistory.setVisibility(View.GONE);
        historyListHeader.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        historyList.setAdapter(adapter);
    }
}
