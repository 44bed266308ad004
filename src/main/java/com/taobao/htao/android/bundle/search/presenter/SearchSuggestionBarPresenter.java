/*
 * Presenter for the search input bar. It records a submitted keyword in history through the shared
 * suggestion presenter and opens the result page with the keyword in a Bundle. Typed text is
 * passed on for suggestions, and the back action steps the fragment manager backward.
 */
package com.taobao.htao.android.bundle.search.presenter;

import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TFragment;
import com.alibaba.taffy.mvc.TFragmentManager;
import com.alibaba.taffy.mvc.mvc.TPresenter;
import com.taobao.htao.android.bundle.search.R;
import com.taobao.htao.android.bundle.search.view.SearchBarView;

public class SearchSuggestionBarPresenter extends TPresenter implements SearchBarView.SearchBarActionListener {

    private TFragment fragment;

    /**
     * Registers itself on the bar at construction, so bar actions can arrive once this returns.
     */
    public SearchSuggestionBarPresenter(TFragment fragment, SearchBarView host, SearchSuggestionPresenter suggestionPresenter) {
        super(fragment.getTActivity());

        this.fragment = fragment;
        host.setListener(this);
        this.suggestionPresenter = suggestionPresenter;
    }

    private SearchSuggestionPresenter suggestionPresenter;

    @Override
    public boolean onSearchAction(String keyword) {
        // An empty or null keyword opens nothing and shows a toast asking for input instead.
        if (StringUtil.isNotEmpty(keyword)) {
            Bundle bundle=new Bundle();
            bundle.putString("keyword", keyword);
            // The keyword is recorded only in the suggestion adapter's local history before
            // navigating.
            this.suggestionPresenter.addToHistory(keyword);
            this.fragment.getTActivity().getTFragmentManager().forward("http://m.intl.taobao.com/search/search.html", bundle, TFragmentManager.Scope.PROTOTYPE);

        } else {
            Toast.makeText(this.fragment.getActivity(), this.fragment.getTActivity().getString(R.string.search_tooltip_not_input_keyword), Toast.LENGTH_SHORT).show();
        }
        // Returns true in both branches, whether or not a search started.
        return true;
    }

    @Override
    public void onSearchCancelAction() {

    }

    @Override
    public void onSearchKeywordInput(String keyword) {
        // Each input change is forwarded; suggest decides between a suggestion query and history.
        this.suggestionPresenter.suggest(keyword);
    }

    @Override
    public void onSearchGoBackAction(){
        this.fragment.getTActivity().getTFragmentManager().backward();
    }
}
