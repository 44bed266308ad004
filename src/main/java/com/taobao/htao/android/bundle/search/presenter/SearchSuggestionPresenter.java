/*
 * Presenter for the panel under the search bar, where one adapter shows either search history or
 * keyword suggestions and the host view switches between history, suggestion and empty states.
 * Non-blank input sends a suggestion request whose reply arrives on the bus as
 * onSearchSuggestionEvent. Blank input queries history, with this object passed as both the
 * success and error listener, so the reply lands in onSuccess or onError. Both history paths end
 * in showHistoryView, which chooses history or empty from the adapter's count. Tapping an item
 * opens the result page, and the clear button wipes history remotely and locally.
 */
package com.taobao.htao.android.bundle.search.presenter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.taffy.bus.annotation.Subscribe;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.ListUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TFragment;
import com.alibaba.taffy.mvc.TFragmentManager;
import com.alibaba.taffy.mvc.mvc.TPresenter;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.taobao.htao.android.bundle.search.R;
import com.taobao.htao.android.bundle.search.adapter.SearchSuggestionNewAdapter;
import com.taobao.htao.android.common.bussiness.search.history.SearchHistoryBusiness;
import com.taobao.htao.android.common.bussiness.search.suggest.SearchSuggestionBusiness;
import com.taobao.htao.android.common.model.search.history.ClearSearchHistoryRequest;
import com.taobao.htao.android.common.model.search.history.QuerySearchHistoryRequest;
import com.taobao.htao.android.common.model.search.history.SearchHistoryItem;
import com.taobao.htao.android.common.model.search.history.SearchHistoryResponse;
import com.taobao.htao.android.common.model.search.suggest.SearchMagicItem;
import com.taobao.htao.android.common.model.search.suggest.SearchSuggestRequest;
import com.taobao.htao.android.common.model.search.suggest.SearchSuggestResponse;
import com.taobao.htao.android.common.model.search.suggest.SearchSuggestResponseData;
import com.taobao.htao.android.common.model.search.suggest.SearchSuggestionCategoryItem;
import com.taobao.htao.android.common.model.search.suggest.SearchSuggestionItem;
import com.taobao.htao.android.common.model.search.suggest.SearchSuggestionKeywordItem;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionPresenter extends TPresenter implements View.OnClickListener, ErrorListener, SuccessListener<SearchHistoryResponse>, SearchSuggestionNewAdapter.OnItemClickedListener{
    /**
     * Implemented by the view. The show methods switch which state is visible, and the setters
     * hand over the adapter and the clear-history click handler.
     */
    public interface ISearchSuggestionView {

        public void showHistory();

        public void showSuggestion();

        public void showEmpty();

        public void setAdapter(RecyclerView.Adapter anAdapter);

        public void setClearHistoryListener(View.OnClickListener anOnClickListener);
    }

    private TFragment fragment;

    private SearchSuggestionBusiness suggestBusiness;

    private SearchHistoryBusiness historyBusiness;

    private ISearchSuggestionView host;

    private SearchSuggestionNewAdapter adapter;

    /**
     * The adapter and the clear-button listener are wired here, so the host must be ready to
     * accept them during construction.
     */
    public SearchSuggestionPresenter(TFragment fragment, ISearchSuggestionView host) {
        super(fragment.getTActivity());

        this.fragment = fragment;
        this.host = host;
        this.suggestBusiness = new SearchSuggestionBusiness();
        this.historyBusiness = new SearchHistoryBusiness();
        this.adapter = new SearchSuggestionNewAdapter(this.context);
        this.adapter.setListener(this);
        this.host.setAdapter(this.adapter);
        this.host.setClearHistoryListener(this);
    }

    /**
     * Whitespace-only input counts as blank and shows history; the suggestion result is not
     * returned here but comes back later as an event.
     */
    public void suggest(String keyword) {
        if (StringUtil.isNotBlank(keyword)) {
            SearchSuggestRequest request = new SearchSuggestRequest();
            request.setQ(keyword);
            this.suggestBusiness.querySuggestion(request);
        } else {
            this.showHistory();
        }
    }

    public void showHistory() {
        this.historyBusiness.query(new QuerySearchHistoryRequest(), this, this);
    }

    /**
     * Reads the adapter's history count, so it must run after any swapHistory to reflect new data.
     */
    private void showHistoryView(){
        if (this.adapter.getHistoryCount()>0) {
            this.host.showHistory();
            this.adapter.showHistory();
        } else {
            this.host.showEmpty();
        }
    }

    /**
     * Touches only the adapter; nothing is sent to the history service here.
     */
    public void addToHistory(String keyword){
        this.adapter.addToHistory(keyword);
    }

    /**
     * A category id travels with the keyword; an empty keyword opens nothing and shows a toast
     * instead.
     */
    @Override
    public void onItemClicked(String keyword, String catId) {
        if (StringUtil.isNotEmpty(keyword)) {
            Bundle bundle=new Bundle();
            bundle.putString("keyword", keyword);
            bundle.putString("categoryId",catId);
            this.fragment.getTActivity().getTFragmentManager().forward("http://m.intl.taobao.com/search/search.html", bundle, TFragmentManager.Scope.PROTOTYPE);

        } else {
            Toast.makeText(this.fragment.getActivity(), this.fragment.getTActivity().getString(R.string.search_tooltip_not_input_keyword), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onClick(View v) {
        // clear history
        this.historyBusiness.clear(new ClearSearchHistoryRequest(),null,null);
        this.adapter.clearHistory();
        this.adapter.clear();
        this.host.showEmpty();
    }

    /**
     * A response with null data is ignored, leaving the current display unchanged.
     */
    @Subscribe
    public void onSearchSuggestionEvent(SearchSuggestResponse resultResponse) {
        if (resultResponse.getData()!=null){
            SearchSuggestResponseData result=resultResponse.getData();
            List<SearchSuggestionItem> newList=new ArrayList<SearchSuggestionItem>();
            List<String[]> keys=result.getResult();
            List<SearchMagicItem> magic=result.getMagic();
            List<String[]> cats=result.getCat();
            // Category rows come first. Each array is read positionally as name, id and keyword at
            // indexes 0, 1 and 2.
            if (!ListUtil.isEmpty(cats)){
                for (String[] cat : cats) {
                    SearchSuggestionCategoryItem item=new SearchSuggestionCategoryItem();
                    item.setCategoryName(cat[0]);
                    item.setCategoryId(cat[1]);
                    item.setKeyword(cat[2]);
                    newList.add(item);
                }
            }
            // Keyword rows follow. Each array gives the keyword at index 0 and the count at index
            // 1.
            if (!ListUtil.isEmpty(keys)){
                for (int i=0;i<keys.size();i++){
                    SearchSuggestionKeywordItem item=new SearchSuggestionKeywordItem();
                    String[] key=keys.get(i);
                    item.setKeyword(key[0]);
                    item.setCount(key[1]);
                    // Magic items are matched by index: with 5 keywords and 3 magic items,
                    // keywords 0 to 2 get one each and 3 to 4 get none.
                    if (magic != null && i<magic.size()) {
                        item.setMagic(magic.get(i));
                    }
                    newList.add(item);
                }
            }
            this.host.showSuggestion();
            this.adapter.showSuggestion(newList);
        }
    }

    /**
     * Does nothing when the error has no network response at all.
     */
    @Override
    public void onError(TRemoteError error) {
        if (error.getNetworkResponse()!=null){
            if (error.getNetworkResponse().getHeaders()!=null){
                String locationUrl=error.getNetworkResponse().getHeaders().get("Location");
                TLog.e("SearchSuggestionPresenter","error "+error.getNetworkResponse().getHeaders().toString());
                TLog.e("SearchSuggestionPresenter","locationUrl "+locationUrl);
                // If the response carries a Location header, history is queried again at that
                // address with the same listeners, so the reply also comes back to onSuccess or
                // onError.
                if (StringUtil.isNotEmpty(locationUrl)) {
                    this.historyBusiness.queryRedirect(locationUrl,this,this);
                }
            }
            // Runs whether or not a redirect was issued, showing whatever history the adapter
            // already holds.
            this.showHistoryView();

        }
    }

    @Override
    public void onSuccess(SearchHistoryResponse result) {
        // On an error flag or an empty list, the adapter keeps its previous history and only the
        // view state is refreshed.
        if (!result.isHasError()) {
            List<SearchHistoryItem> list=result.getContent();
            if (!ListUtil.isEmpty(list)){
                List<SearchMagicItem> magics=result.getMagic();
                List<SearchSuggestionItem> set=new ArrayList<SearchSuggestionItem>();
                for (int i=0;i<list.size();i++){
                    SearchSuggestionKeywordItem key=new SearchSuggestionKeywordItem();
                    key.setKeyword(list.get(i).getKey());
                    // Matched to history entries by index, as in onSearchSuggestionEvent; entries
                    // beyond the magic list get none.
                    if (magics!=null && i<magics.size()){
                        key.setMagic(magics.get(i));
                    }
                    set.add(key);
                }
                if (!set.isEmpty()){
                    this.adapter.swapHistory(set);
                }
            }
        }
        this.showHistoryView();
    }
}
