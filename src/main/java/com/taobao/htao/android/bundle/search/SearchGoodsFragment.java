/*
 * Shows search results for a keyword, with a sort/filter bar, a toolbar and an optional promotion
 * filter toggle. Arguments that arrive at creation or through postArguments go through
 * resolveArguments, which starts a search through SearchGoodsPresenter only when the keyword is
 * non-empty and differs from the current one. Scroll events hide or restore the toolbar and the
 * promotion view. An AutoTracker times view preparation here and reports it together with the
 * network and render costs when tracking ends.
 */
package com.taobao.htao.android.bundle.search;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.taffy.bus.annotation.Subscribe;
import com.alibaba.taffy.core.monitor.AutoTracker;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.core.util.view.ViewUtil;
import com.alibaba.taffy.mvc.TFragment;
import com.alibaba.taffy.mvc.annotation.Page;
import com.alibaba.taffy.mvc.inject.annotation.InjectView;
import com.taobao.htao.android.bundle.search.R;
import com.taobao.htao.android.bundle.search.event.ScrollerEvent;
import com.taobao.htao.android.bundle.search.presenter.SearchGoodsPresenter;
import com.taobao.htao.android.bundle.search.presenter.SearchGoodsSortBarPresenter;
import com.taobao.htao.android.bundle.search.view.SearchGoodsListView;
import com.taobao.htao.android.bundle.search.view.SearchGoodsSortBarView;
import com.taobao.htao.android.common.monitor.MonitorUtil;
import com.taobao.htao.android.common.monitor.PageTrackInfo;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.utils.ConfigUtil;
import com.taobao.htao.android.common.widget.HtaoToolbar;

import java.util.Map;

@Page(name = "Page_Search_Goods_List")
public class SearchGoodsFragment extends TFragment implements SearchGoodsListView.SearchGoodsListActionListener {
    private static final String TAG = "SearchGoodsFragment";
    @InjectView(tag = "goods_list")
    private SearchGoodsListView goodsList;
    @InjectView(tag = "sort_bar")
    private SearchGoodsSortBarView sortBar;
    @InjectView(tag = "filter_layout")
    private RelativeLayout    filterLayout;

    private View holder;
    private String keyword;

    private SearchGoodsPresenter searchGoodsPresenter;
    private SearchGoodsSortBarPresenter searchGoodsFilterPresenter;

    private HtaoToolbar mToolbar;

    private View mFilterPromotionView;

    /**
     * Promotion toggle state: it starts true and flips on every tap of the promotion view.
     */
    private boolean showAll = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The tracker is reset on every view creation, and the "prepare" stage spans the inflation
        // and detach work up to the return.
        tracker.reset();

        tracker.begin("prepare");
        // The toolbar and promotion view are set up only with the first inflation. Later calls
        // reuse the holder after detaching it from any old parent.
        if (holder == null) {
            holder = inflater.inflate(R.layout.fragment_search_goods, container, false);
            initToolBar();
            mFilterPromotionView = holder.findViewById(R.id.filter_tag_promotion);
            if (ConfigUtil.getInstance().is1212Valid(true)) {
                mFilterPromotionView.setVisibility(View.VISIBLE);
                mFilterPromotionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // showAll flips on every tap, but the filter and the labels change only if
                        // the config check still passes at tap time.
                        showAll = !showAll;
                        if (ConfigUtil.getInstance().is1212Valid(true)) {
                            toggle1212Filter();
                        }
                    }
                });
            } else {
                mFilterPromotionView.setVisibility(View.GONE);
            }
        }
        ViewGroup parent = (ViewGroup) holder.getParent();
        if (parent != null) {
            parent.removeView(holder);
        }
        tracker.end("prepare");
        return holder;
    }

    //切换1212促销筛选及其标签显示。
    private void toggle1212Filter() {
        // The presenter receives the inverse of showAll. Trace: from the initial true, one tap
        // makes showAll false, passes true, and shows the all-goods label in place of the
        // promotion label; a second tap reverses both.
        searchGoodsPresenter.tootle1212Filter(!showAll);
        if (showAll) {
            mFilterPromotionView.findViewById(R.id.filter_tag_show_promotion).setVisibility(View.VISIBLE);
            mFilterPromotionView.findViewById(R.id.filter_tag_show_all_goods).setVisibility(View.GONE);
        } else {
            mFilterPromotionView.findViewById(R.id.filter_tag_show_promotion).setVisibility(View.GONE);
            mFilterPromotionView.findViewById(R.id.filter_tag_show_all_goods).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSearchReloadAction() {
        // Retry is skipped until a search has stored a keyword.
        if (StringUtil.isNotEmpty(keyword)) {
            searchGoodsPresenter.retry();
        }
    }

    @Override
    public boolean onBackPressed() {
        getTActivity().getTFragmentManager().backward();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void postArguments(Bundle args) {
        super.postArguments(args);
        resolveArguments(args);
    }

    @Override
    protected void onCreatePresenter() {
        super.onCreatePresenter();

        // The list listener is set on every call, while each presenter is built and registered
        // only once.
        goodsList.setListener(this);

        if (searchGoodsPresenter == null) {
            searchGoodsPresenter = new SearchGoodsPresenter(getTActivity(), goodsList, tracker);
            getTPresenterManager().addPresenter(searchGoodsPresenter);
        }
        if (searchGoodsFilterPresenter == null) {
            searchGoodsFilterPresenter = new SearchGoodsSortBarPresenter(getTActivity());
            searchGoodsFilterPresenter.setSortBar(sortBar);
            searchGoodsFilterPresenter.setFilterLayout(filterLayout);
            getTPresenterManager().addPresenter(searchGoodsFilterPresenter);
        }
        // Runs last because resolveArguments needs both presenters and the toolbar set up in
        // onCreateView.
        resolveArguments(getArguments());
    }

    private void resolveArguments(Bundle arguments) {
        // Hides the keyboard on every call, even when no new search starts.
        ViewUtil.hideKeyboard(getView());

        String keyword = null;
        String categoryId = null;
        if (arguments != null) {
            keyword = arguments.getString("keyword");
            categoryId = arguments.getString("categoryId");
        }

        // Trace: with "shoes" already shown, a new "shoes" does nothing, so repeated posts do not
        // re-run the search. "bags" updates the title, resets the sort bar and searches with
        // categoryId, which may be null.
        if (StringUtil.isNotEmpty(keyword) && !keyword.equals(this.keyword)) {
            this.keyword = keyword;
            ((TextView) mToolbar.findViewById(R.id.top_bar_title)).setText(this.keyword);
            searchGoodsFilterPresenter.reset();
            searchGoodsPresenter.search(keyword, categoryId);
        }
    }

    @Subscribe
    public void onGoodsListScrollerEvent(ScrollerEvent event) {
        // A direction of 1 hides both bars. Any other value shows the toolbar, and shows the
        // promotion view only while the config check passes.
        if (event.direction == 1) {
            mToolbar.setVisibility(View.GONE);
            mFilterPromotionView.setVisibility(View.GONE);
        } else {
            mToolbar.setVisibility(View.VISIBLE);
            if (ConfigUtil.getInstance().is1212Valid(true)) {
                mFilterPromotionView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void initToolBar() {
        if (holder != null) {
            mToolbar = (HtaoToolbar) holder.findViewById(R.id.top_bar);

            mToolbar.inflateMenu(R.menu.menu_common);

            // One listener serves four toolbar views and dispatches by view id; the title and the
            // search icon both open the search page.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.top_bar_back) {
                        getTActivity().getTFragmentManager().backward();
                    } else if (v.getId() == R.id.action_search || v.getId() == R.id.top_bar_title) {
                        jumpToSearchFragment();
                    } else if (v.getId() == R.id.action_cart) {
                        getTActivity().getTFragmentManager().forward("htao://cart");
                    }
                }
            };
            mToolbar.findViewById(R.id.top_bar_back).setOnClickListener(listener);
            mToolbar.findViewById(R.id.action_search).setOnClickListener(listener);
            mToolbar.findViewById(R.id.top_bar_title).setOnClickListener(listener);
            mToolbar.findViewById(R.id.action_cart).setOnClickListener(listener);

            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // The overflow menu is closed before any action. Ids not matched below return
                    // false, so the click is left unconsumed.
                    mToolbar.hideOverflowMenu();
                    int id = menuItem.getItemId();

                    if (id == android.R.id.home) {
                        onBackPressed();
                        return true;
                    } else if (id == R.id.action_search) {
                        jumpToSearchFragment();
                        return true;
                    } else if (id == R.id.action_home) {
                        getTActivity().getTFragmentManager().forward("htao://home");
                        return true;
                    } else if (id == R.id.action_cart) {
                        getTActivity().getTFragmentManager().forward("htao://cart");
                        return true;
                    } else if (id == R.id.action_alicare) {
                        // Opens a web page through RouterAdapter instead of the fragment manager.
                        RouterAdapter.forward("https://h5.m.example/care/index.html?from=global_menu#");
                        return true;
                    } else if (id == R.id.action_close) {
                        getTActivity().getTFragmentManager().backward();
                        return true;
                    }

                    return false;
                }
            });
        }
    }

    private void jumpToSearchFragment() {
        Bundle arguments = new Bundle();
        // Passes the current keyword, which SearchFragment writes into its search bar.
        arguments.putString("keyword", this.keyword);
        getTActivity().getTFragmentManager().redirect("htao://search", arguments);
    }

    /**
     * Commits a PageTrackInfo when tracking ends. Only "prepare" is begun and ended in this class;
     * the tracker is handed to SearchGoodsPresenter for the other two stage names read here. cache
     * is always reported as 0.
     */
    private AutoTracker tracker = new AutoTracker("Page_Search_Goods_List", 3, new AutoTracker.TrackerListener() {
        @Override
        public void onTrackEnd(String name, Map<String, AutoTracker.TrackItem> count) {
            PageTrackInfo info = new PageTrackInfo();
            info.name = name;
            info.prepare = count.get("prepare").getCost();
            info.network = count.get("network_search_goods").getCost();
            info.render = count.get("render_search_goods").getCost();
            info.cache = 0;

            MonitorUtil.Page.commit(info);
        }
    });
}
