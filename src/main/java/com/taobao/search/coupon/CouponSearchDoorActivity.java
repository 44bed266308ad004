/*
 * Runs a coupon search entry screen made of a search bar, a suggestion list and an "activate"
 * panel that all share one SearchDoorContext. onCreate builds an RxComponentCore, creates the
 * three components with this activity as their host, then loads the intent parameters into the
 * context and puts the keyword into the search bar. Components report user actions as
 * RxComponentEvent objects, and registerRxEventActions maps each event class to a handler here. A
 * text change shows suggestions for a non-empty keyword and the activate panel for an empty one.
 * Most click handlers record a tracking event, build a parameter map through onPreSearch, add
 * source fields, and open the coupon result page through navToSRP.
 */
package com.taobao.search.coupon;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.search.common.SearchBaseActivity;
import com.taobao.search.common.util.SearchJmp;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.common.util.SearchStringUtil;
import com.taobao.search.mmd.util.IntentParamUtil;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.component.IRxEventAction;
import com.taobao.search.rx.component.RxComponentCore;
import com.taobao.search.rx.component.RxComponentEvent;
import com.taobao.search.searchdoor.SearchDoorContext;
import com.taobao.search.searchdoor.activate.component.ActivateGroupComponent;
import com.taobao.search.searchdoor.activate.data.ActivateBean;
import com.taobao.search.searchdoor.suggest.component.TBSearchSuggestAdapter;
import com.taobao.search.searchdoor.suggest.data.SearchAssocItem;
import com.taobao.search.searchdoor.suggest.data.SearchParamsMagicItem;
import android.taobao.util.MyUrlEncoder;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts both as the click listener for the backdrop layout and as the IRxComponent that owns the
 * event core the child components are built with.
 */
public class CouponSearchDoorActivity extends SearchBaseActivity implements View.OnClickListener, IRxComponent {
    /**
     * Holds the parameters read from the launching intent plus the current keyword; the same
     * instance is handed to the search bar and suggest components, so a keyword set here is what
     * they see.
     */
    @NonNull
    private SearchDoorContext mSearchDoorContext = new SearchDoorContext();

    private CouponSearchBarComponent mSearchBarComponent;
    private CouponSuggestComponent mSuggestComponent;
    private CouponActivateComponent mActivateComponent;
    /**
     * Root layout view; a click on it closes the screen, see onClick.
     */
    private View mView;

    /**
     * Created and initialised in onCreate before any component exists, so getComponentCore returns
     * null until onCreate has run.
     */
    private RxComponentCore mRxComponentCore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen draws its own search bar, so the action bar is hidden when the theme supplies
        // one.
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }

        setContentView(R.layout.tbsearch_coupon_door);

        SearchLog.Logd("CouponSearchDoorActivity", "coupon entry onCreate");

        // The core must exist before initComponents, because every component is given this
        // activity as its IRxComponent and registerEventAction delegates to the core.
        mRxComponentCore = new RxComponentCore(this, this);
        mRxComponentCore.init();

        initComponents();
        // Must run after initComponents, since handleParams writes into mSearchBarComponent and
        // would throw on a null field.
        handleParams();
    }

    private void initComponents() {
        // findView is nullable, so the layout has to contain allLayout or the next line throws.
        mView = findView(R.id.allLayout);
        mView.setOnClickListener(this);
        mSearchBarComponent = new CouponSearchBarComponent(this, this, mSearchDoorContext);
        mSuggestComponent = new CouponSuggestComponent(this, this, mSearchDoorContext);
        mActivateComponent = new CouponActivateComponent(this, this);
    }

    private void handleParams() {
        mSearchDoorContext.initParams(IntentParamUtil.getParams(getIntent()));
        // Pre-fills the bar with the keyword from the intent parameters; an absent keyword comes
        // back as whatever getKeyword returns for it.
        mSearchBarComponent.setSearchWord(mSearchDoorContext.getKeyword());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only logs: the new intent's parameters are not loaded into mSearchDoorContext, so the
        // screen keeps the keyword and params from the first launch.
        SearchLog.Logd("CouponSearchDoorActivity", "coupon entry onNewIntent");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resets the tracking page name on every resume, so returning from the result page reports
        // this screen again.
        updatePageName();
    }

    /**
     * The Rx lifecycle hooks are left empty; this activity keeps no subscriptions of its own to
     * pause, resume or release.
     */
    @Override
    public void onRxPause() {
    }

    @Override
    public void onRxResume() {
    }

    @Override
    public void onRxDestroy() {
    }

    private void updatePageName() {
        this.setUTPageName("Page_CouponSearchDoor");
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, "Page_CouponSearchDoor");
    }

    /**
     * Created during construction on the main thread, so posted runnables run on the main looper.
     */
    @NonNull
    private final Handler mHandler = new Handler();

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Posting defers showAll until after the current focus dispatch; each time the window
            // regains focus, another post is queued.
            mHandler.post(mShowSearchBarRunnable);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, then still passes the event to super; on Lollipop and later
        // the close animation is switched off.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                overridePendingTransition(0, 0);
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    private final Runnable mShowSearchBarRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards against the field being unset, since the runnable is a field that exists
            // before onCreate assigns the component.
            if (mSearchBarComponent != null) {
                mSearchBarComponent.showAll();
            }
        }
    };

    /**
     * Records a "StartSearch" click with the submitted keyword; navToSRP calls it for every search
     * this screen opens.
     */
    private void traceSearchAction(String keyword) {
        ArrayMap<String, String> args = new ArrayMap<String, String>();
        args.put("search_text", keyword);
        RainbowUTUtil.ctrlClicked("StartSearch", args);
    }

    private void onSearchButtonClick(CouponSearchBarComponent.SearchButtonClickEvent event) {
        // A null keyword from the bar is sent as "", so onPreSearch never stores or sends null as
        // q.
        String keyword = event.keyword == null ? "" : event.keyword;
        Map<String, String> params = onPreSearch(keyword);
        navToSRP(keyword, params);
    }

    /**
     * Hides the keyboard, stores the keyword in the shared context, then builds the result-page
     * map from the g_ params, the optional tab and q. Example: context params {g_city=hz, tab=all,
     * foo=1} with keyword "shoes" give {g_city=hz, tab=all, q=shoes}. Callers add their own keys
     * afterwards and may overwrite these; the map is a fresh HashMap each call.
     */
    public Map<String, String> onPreSearch(String keyword) {
        Map<String, String> bundle = new HashMap<String, String>();
        mSearchBarComponent.hideSoftKeyBoard();
        mSearchDoorContext.setKeyword(keyword);
        fillGlobalParamsToBundle(bundle);
        String tab = mSearchDoorContext.getParam("tab", "");
        // tab is only forwarded when the context has a non-empty value for it.
        if (!TextUtils.isEmpty(tab)) {
            bundle.put("tab", tab);
        }
        bundle.put("q", keyword);

        return bundle;
    }

    /**
     * Copies only keys that start with "g_", keeping the prefix and turning null values into "".
     * Example: {g_city=null, page=3} adds just g_city="" to the bundle.
     */
    private void fillGlobalParamsToBundle(Map<String, String> bundle) {
        Map<String, String> params = mSearchDoorContext.getSnapshotParams();
        for (Map.Entry<String, String> param : params.entrySet()) {
            String key = param.getKey();
            String value = param.getValue();
            if (!TextUtils.isEmpty(key) && key.startsWith("g_")) {
                if (value == null) {
                    value = "";
                }
                bundle.put(key, value);
            }
        }
    }

    /**
     * Same filter as fillGlobalParamsToBundle, but strips the "g_" prefix for the suggest and
     * activate requests. Example: g_city=hz becomes city=hz; a key of exactly "g_" becomes the
     * empty key.
     */
    private Map<String, String> fillGlobalParamsToSuggest() {
        Map<String, String> result = new ArrayMap<String, String>();
        Map<String, String> params = mSearchDoorContext.getSnapshotParams();
        for (Map.Entry<String, String> param : params.entrySet()) {
            String key = param.getKey();
            String value = param.getValue();
            if (!TextUtils.isEmpty(key) && key.startsWith("g_")) {
                if (value == null) {
                    value = "";
                }
                result.put(key.substring("g_".length()), value);
            }
        }

        return result;
    }


    /**
     * Runs on each text change: a non-empty keyword in the context starts a suggestion lookup and
     * hides the activate panel, while an empty one stops lookups and shows the panel with the
     * stripped global params.
     */
    private void showSuggestOrActivate() {
        String keyword = mSearchDoorContext.getKeyword();
        if (!TextUtils.isEmpty(keyword)) {
            mSuggestComponent.startSearchAssocWord(keyword, fillGlobalParamsToSuggest());
            mActivateComponent.hide();
        } else {
            mSuggestComponent.stopSearchAssocWord();
            mActivateComponent.show(fillGlobalParamsToSuggest());
        }
    }

    public void onMagicBoxClick(TBSearchSuggestAdapter.MagicBoxClickEvent event) {
        String magicKeyword = event.magicKeyword;
        String clickPos = event.clickPos;
        SearchAssocItem item = event.suggestItem;
        if (item == null) {
            SearchLog.paramError("CouponSearchDoorActivity", "suggest item is null");
            return;
        }
        // Appends the magic tag to the suggested word with one space. Example: "shoes" and "red"
        // give the search "shoes red".
        String keyword = item.keyword + ' ' + magicKeyword;

        ArrayMap<String, String> args = new ArrayMap<String, String>();
        args.put("keyword", keyword);
        args.put("sugg_word", item.keyword);
        args.put("index", clickPos);
        args.put("magic_tag", magicKeyword);
        if (!TextUtils.isEmpty(item.suggestRn)) {
            args.put("suggest_rn", item.suggestRn);
        }

        if (!TextUtils.isEmpty(event.allSuggestStr)) {
            args.put("sug_content", event.allSuggestStr);
        }

        if (item.magic != null) {
            // The magic box entries are joined with ";" for tracking and only sent when the result
            // is non-empty.
            String magicContent = SearchStringUtil.list2Str(item.magic.content, ";");
            if (!TextUtils.isEmpty(magicContent)) {
                args.put("magic_content", magicContent);
            }
        }
        RainbowUTUtil.ctrlClicked("Magicbox", args);

        Map<String, String> bundleMap = onPreSearch(keyword);
        bundleMap.put("from", genFromParam("suggest_magicbox"));
        // sugg is the URL-encoded text typed in the bar, then "_", the click position and "_0".
        // Example: typed "sh", position "2" give "sh_2_0"; activate clicks use the "_1" suffix
        // instead.
        bundleMap.put("sugg", MyUrlEncoder.encod(mSearchBarComponent.getSearchEditContent(), "utf-8") + "_" + clickPos + "_0");
        if (!TextUtils.isEmpty(item.suggestRn)) {
            bundleMap.put("suggest_rn", item.suggestRn);
        }
        navToSRP(keyword, bundleMap);
    }

    /**
     * Like onMagicBoxClick, but the search query comes from the params magic item, and its extra
     * parameters are merged into the result request. The query is appended only when non-empty, so
     * "shoes" plus searchQuery "" stays "shoes", while "shoes" plus "red" becomes "shoes red".
     */
    public void onParamMagicBoxClick(TBSearchSuggestAdapter.ParamMagicBoxClickEvent event) {
        SearchParamsMagicItem magicItem = event.magicItem;
        Map<String, String> params = magicItem.params;
        String magicKeyword = magicItem.query;
        String searchQuery = magicItem.searchQuery;
        SearchAssocItem item = event.suggestItem;
        String clickPos = event.clickPos;
        String keyword = item.keyword;
        if(!TextUtils.isEmpty(searchQuery)){
            keyword = keyword+" "+searchQuery;
        }

        ArrayMap<String, String> args = new ArrayMap<String, String>();
        args.put("keyword", keyword);
        args.put("sugg_word", item.keyword);
        args.put("index", clickPos);
        args.put("magic_tag", magicKeyword);
        if (!TextUtils.isEmpty(item.suggestRn)) {
            args.put("suggest_rn", item.suggestRn);
        }

        if (!TextUtils.isEmpty(event.allSuggestStr)) {
            args.put("sug_content", event.allSuggestStr);
        }

        if (item.magic != null) {
            String magicContent = SearchStringUtil.list2Str(item.magic.content, ";");
            if (!TextUtils.isEmpty(magicContent)) {
                args.put("magic_content", magicContent);
            }
        }
        RainbowUTUtil.ctrlClicked("Magicbox", args);

        Map<String, String> bundleMap = onPreSearch(keyword);
        // Merged after onPreSearch, so the item's params can overwrite q, tab or g_ keys; from,
        // sugg and suggest_rn are put afterwards and win over the params.
        bundleMap.putAll(params);
        bundleMap.put("from", genFromParam("suggest_magicbox"));
        bundleMap.put("sugg", MyUrlEncoder.encod(mSearchBarComponent.getSearchEditContent(), "utf-8") + "_" + clickPos + "_0");
        if (!TextUtils.isEmpty(item.suggestRn)) {
            bundleMap.put("suggest_rn", item.suggestRn);
        }
        navToSRP(keyword, bundleMap);
    }

    /**
     * Market entries jump straight to a URL: the keyword and context are left unchanged and no
     * StartSearch tracking is sent. An empty navUrl makes the click do nothing.
     */
    public void onMarketClick(TBSearchSuggestAdapter.MarketClickEvent event) {
        //manual jump with no query update for suggest market bar
        if (!TextUtils.isEmpty(event.navUrl)) {
            mSearchBarComponent.hideSoftKeyBoard();
            Nav.from(this).toUri(event.navUrl);
        }
    }

    public void onNearByClick(TBSearchSuggestAdapter.NearByClickEvent event) {
        String keyword = event.keyword;
        String clickPos = event.clickPos;

        Map<String, String> bundleMap = onPreSearch(keyword);
        bundleMap.put("from", genSuggestFrom());
        bundleMap.put("sugg", MyUrlEncoder.encod(mSearchBarComponent.getSearchEditContent(), "utf-8") + "_" + clickPos + "_0");
        // A nearby suggestion is an ordinary search with sort fixed to "nearby".
        bundleMap.put("sort", "nearby");

        navToSRP(keyword, bundleMap);

    }

    public void onCategoryClick(TBSearchSuggestAdapter.CategoryClickEvent event) {
        String keyword = event.keyword;
        String catId = event.catId;
        String clickPos = event.clickPos;

        Map<String, String> bundleMap = onPreSearch(keyword);
        bundleMap.put("from", genSuggestFrom());
        bundleMap.put("sugg", MyUrlEncoder.encod(mSearchBarComponent.getSearchEditContent(), "utf-8") + "_" + clickPos + "_0");
        // A category suggestion restricts the search through catmap, set to the clicked category
        // id.
        bundleMap.put("catmap", catId);

        navToSRP(keyword, bundleMap);
    }

    public void onNormalSuggestClick(TBSearchSuggestAdapter.SuggestClickEvent event) {
        SearchAssocItem item = event.assocItem;
        String clickPos = event.clickPos;
        String allSuggest = event.allSuggestStr;
        // Content suggestions with a jump URL open that URL instead of searching; any other
        // suggestion, including content without a URL, runs a normal search.
        if (TextUtils.equals("content", item.type) && !TextUtils.isEmpty(item.jumpUrl)) {
            RainbowUTUtil.ctrlClicked("GuideSuggest");
            Nav.from(this).toUri(item.jumpUrl);
        } else {
            String keyword = item.keyword;
            String originalInput = mSearchBarComponent.getSearchEditContent();
            ArrayMap<String, String> args = new ArrayMap<String, String>();
            args.put("query", originalInput);
            args.put("selected", keyword);
            args.put("sug_content", allSuggest);
            if (!TextUtils.isEmpty(item.suggestRn)) {
                args.put("suggest_rn", item.suggestRn);
            }
            // stats_show defaults to "shouye" when the launching params carry no searchDoorFrom.
            String searchDoorFrom = mSearchDoorContext.getParam("searchDoorFrom", "");
            if (TextUtils.isEmpty(searchDoorFrom)) {
                searchDoorFrom = "shouye";
            }
            args.put("stats_show", searchDoorFrom);
            RainbowUTUtil.ctrlClicked("SearchSuggest", args);

            Map<String, String> bundleMap = onPreSearch(keyword);
            bundleMap.put("from", genSuggestFrom());
            // originalInput is read before onPreSearch, so sugg records what the user typed, not
            // the chosen suggestion.
            bundleMap.put("sugg", MyUrlEncoder.encod(originalInput, "utf-8") + "_" + clickPos + "_0");
            if (!TextUtils.isEmpty(item.suggestRn)) {
                bundleMap.put("suggest_rn", item.suggestRn);
            }

            navToSRP(keyword, bundleMap);
        }
    }

    /**
     * Only replaces the bar text with the suggested word so the user can keep editing; nothing is
     * searched, and the tracking event is sent only when the bar exists.
     */
    public void onChangeWordClicked(TBSearchSuggestAdapter.ChangeWordClickEvent event) {
        SearchAssocItem item = event.assocItem;

        if (mSearchBarComponent != null) {
            mSearchBarComponent.setSearchWord(item.keyword);

            ArrayMap<String, String> map = new ArrayMap<String, String>(1);
            map.put("type", "mainsearch");
            RainbowUTUtil.ctrlClicked("AppendSuggest", map);
        }
    }

    private void onActivateItemClicked(ActivateGroupComponent.ActivateClickEvent event) {
        ActivateBean activateItem = event.activateItem;
        int position = event.position;
        String keyword = activateItem.keyword;

        ArrayMap<String, String> args = new ArrayMap<String, String>();
        // The tracking event name carries the group type, for example "Activate_hot" for a group
        // type of "hot"; no extra arguments are sent.
        RainbowUTUtil.ctrlClicked("Activate_" + activateItem.groupType, args);

        Map<String, String> bundleMap = onPreSearch(keyword);
        // from starts with the group type, so activate searches are told apart by group rather
        // than by "suggest".
        bundleMap.put("from", genFromParam(activateItem.groupType));
        bundleMap.put("subtype", activateItem.subType);
        bundleMap.put("index", String.valueOf(position));
        // Unlike suggestion clicks, the position here is the int from the event and the suffix is
        // "_1".
        bundleMap.put("sugg", MyUrlEncoder.encod(mSearchBarComponent.getSearchEditContent(), "utf-8") + "_" + position + "_1");
        if (!TextUtils.isEmpty(activateItem.suggestRn)) {
            bundleMap.put("suggest_rn", activateItem.suggestRn);
        }
        navToSRP(keyword, bundleMap);
    }


    /**
     * Every search path ends here: it tracks the keyword and opens the coupon result page with the
     * map. The keyword reaches that page only through the q entry onPreSearch put in the map.
     */
    private void navToSRP(String keyword, Map<String, String> bundleMap) {
        traceSearchAction(keyword);
        SearchJmp.openCouponResult(bundleMap, this);
    }

    /**
     * Joins the click source with the "from" param of the launch. Example: trackFrom "suggest" and
     * from "home" give "suggest-home"; an empty from returns trackFrom unchanged; an empty
     * trackFrom returns "home".
     */
    private String genFromParam(String trackFrom) {
        String from = mSearchDoorContext.getParam("from", "");
        if (!TextUtils.isEmpty(from)) {
            if (TextUtils.isEmpty(trackFrom)) {
                trackFrom = from;
            } else {
                trackFrom += "-" + from;
            }
        }
        return trackFrom;
    }

    private String genSuggestFrom() {
        return genFromParam("suggest");
    }

    /**
     * Each handler returns true after dispatching to the matching method here; the order of
     * registration has no effect on which handler runs.
     */
    @Override
    public void registerRxEventActions() {
        registerEventAction(CouponSearchBarComponent.SearchButtonClickEvent.class, new IRxEventAction<CouponSearchBarComponent.SearchButtonClickEvent>() {
            @Override
            public boolean onEventAction(CouponSearchBarComponent.SearchButtonClickEvent event) {
                onSearchButtonClick(event);
                return true;
            }
        });
        registerEventAction(CouponSearchBarComponent.TextChangedEvent.class, new IRxEventAction<CouponSearchBarComponent.TextChangedEvent>() {
            @Override
            public boolean onEventAction(CouponSearchBarComponent.TextChangedEvent event) {
                showSuggestOrActivate();
                return true;
            }
        });
        registerEventAction(ActivateGroupComponent.ActivateClickEvent.class, new IRxEventAction<ActivateGroupComponent.ActivateClickEvent>() {
            @Override
            public boolean onEventAction(ActivateGroupComponent.ActivateClickEvent event) {
                onActivateItemClicked(event);
                return true;
            }
        });
        registerEventAction(TBSearchSuggestAdapter.MagicBoxClickEvent.class, new IRxEventAction<TBSearchSuggestAdapter.MagicBoxClickEvent>() {
            @Override
            public boolean onEventAction(TBSearchSuggestAdapter.MagicBoxClickEvent event) {
                onMagicBoxClick(event);
                return true;
            }
        });
        registerEventAction(TBSearchSuggestAdapter.ParamMagicBoxClickEvent.class, new IRxEventAction<TBSearchSuggestAdapter.ParamMagicBoxClickEvent>() {
            @Override
            public boolean onEventAction(TBSearchSuggestAdapter.ParamMagicBoxClickEvent event) {
                onParamMagicBoxClick(event);
                return true;
            }
        });
        registerEventAction(TBSearchSuggestAdapter.MarketClickEvent.class, new IRxEventAction<TBSearchSuggestAdapter.MarketClickEvent>() {
            @Override
            public boolean onEventAction(TBSearchSuggestAdapter.MarketClickEvent event) {
                onMarketClick(event);
                return true;
            }
        });
        registerEventAction(TBSearchSuggestAdapter.NearByClickEvent.class, new IRxEventAction<TBSearchSuggestAdapter.NearByClickEvent>() {
            @Override
            public boolean onEventAction(TBSearchSuggestAdapter.NearByClickEvent event) {
                onNearByClick(event);
                return true;
            }
        });
        registerEventAction(TBSearchSuggestAdapter.CategoryClickEvent.class, new IRxEventAction<TBSearchSuggestAdapter.CategoryClickEvent>() {
            @Override
            public boolean onEventAction(TBSearchSuggestAdapter.CategoryClickEvent event) {
                onCategoryClick(event);
                return true;
            }
        });
        registerEventAction(TBSearchSuggestAdapter.SuggestClickEvent.class, new IRxEventAction<TBSearchSuggestAdapter.SuggestClickEvent>() {
            @Override
            public boolean onEventAction(TBSearchSuggestAdapter.SuggestClickEvent event) {
                onNormalSuggestClick(event);
                return true;
            }
        });
        registerEventAction(TBSearchSuggestAdapter.ChangeWordClickEvent.class, new IRxEventAction<TBSearchSuggestAdapter.ChangeWordClickEvent>() {
            @Override
            public boolean onEventAction(TBSearchSuggestAdapter.ChangeWordClickEvent event) {
                onChangeWordClicked(event);
                return true;
            }
        });

    }

    @Nullable
    public View findView(@IdRes int id) {
        return findViewById(id);
    }

    /**
     * Delegates to mRxComponentCore, so it may only be called after onCreate has created the core.
     */
    protected <T extends RxComponentEvent> void registerEventAction(Class<T> eventClass, IRxEventAction<T> eventAction) {
        mRxComponentCore.registerEventAction(eventClass, eventAction);
    }


    @Nullable
    @Override
    public RxComponentCore getComponentCore() {
        return mRxComponentCore;
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the root layout close the screen; the transition is switched off on
        // Lollipop and later, as with the back key.
        if (v == mView) {
            finish();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                overridePendingTransition(0, 0);
            }
        }
    }
}
