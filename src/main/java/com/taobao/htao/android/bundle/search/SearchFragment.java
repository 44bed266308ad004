/*
 * Hosts the search guide page: a search bar and a suggestion list, each driven by a presenter that
 * is created once, with the bar presenter given the suggestion presenter. The inflated view is
 * kept across view recreation. Any "keyword" argument, whether it arrives at creation or through a
 * later postArguments call, is written into the bar.
 */
package com.taobao.htao.android.bundle.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TFragment;
import com.alibaba.taffy.mvc.annotation.Page;
import com.alibaba.taffy.mvc.inject.annotation.InjectView;
import com.taobao.htao.android.bundle.search.R;
import com.taobao.htao.android.bundle.search.presenter.SearchSuggestionBarPresenter;
import com.taobao.htao.android.bundle.search.presenter.SearchSuggestionPresenter;
import com.taobao.htao.android.bundle.search.view.SearchBarView;
import com.taobao.htao.android.bundle.search.view.SearchSuggestionView;

@Page(name = "Page_Search_Guide")
public class SearchFragment extends TFragment {
    @InjectView(tag = "search_bar")
    private SearchBarView searchBar;

    @InjectView(tag = "search_suggestion")
    private SearchSuggestionView suggestion;

    private View holder;

    private SearchSuggestionPresenter suggestionPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated once and reused. The detach below is needed because a View can have
        // only one parent, so returning one still attached to an old container would fail when it
        // is added again.
        if (holder == null) {
            holder = inflater.inflate(R.layout.fragment_search, container, false);
        }
        ViewGroup parent = (ViewGroup) holder.getParent();
        if (parent != null) {
            parent.removeView(holder);
        }
        return holder;
    }

    @Override
    public boolean onBackPressed() {
        // Always consumes the back press by stepping the fragment manager backward.
        getTActivity().getTFragmentManager().backward();
        return true;
    }

    @Override
    public void postArguments(Bundle args) {
        super.postArguments(args);
        resolveArguments(args);
    }

    @Override
    protected void onCreatePresenter() {
        super.onCreatePresenter();

        // This guard keeps the presenters from being built and registered twice if this hook runs
        // again.
        if (suggestionPresenter == null) {
            suggestionPresenter = new SearchSuggestionPresenter(this, suggestion);
            SearchSuggestionBarPresenter suggestionBarPresenter = new SearchSuggestionBarPresenter(this, searchBar, suggestionPresenter);

            getTPresenterManager().addPresenter(suggestionPresenter);
            getTPresenterManager().addPresenter(suggestionBarPresenter);
            resolveArguments(getArguments());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (postArguments != null) {
            postArguments.clear();
        }
    }

    private void resolveArguments(Bundle arguments) {
        String keyword = null;
        if (arguments != null) {
            keyword = arguments.getString("keyword");
        }

        // A missing or empty keyword clears the bar instead of leaving earlier text in it.
        if (StringUtil.isNotEmpty(keyword)) {
            searchBar.setKeyword(keyword);
        } else {
            searchBar.setKeyword("");
        }
    }
}
