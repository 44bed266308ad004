/*
 * Coordinates the in-shop search page: it reads shop and mini-app identifiers from the launch
 * parameters, owns the search bar, suggest and voice components, and reacts to their events
 * through RxComponentCore. Typing switches the suggest component between keyword suggestions and
 * hot words. Each kind of selection records a RainbowUTUtil click with the seller and shop ids,
 * then calls jumpToSearchResultPage with a from value naming its source. That method adds q and
 * the shop fields, builds the result URL and navigates with Nav. The constructor must run before
 * onCreate, which sets the hint through the search bar component created there.
 */
package com.taobao.search.inshopsearch;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.search.common.chitu.ChituToolBarModule;
import com.taobao.search.common.util.SearchUrlUtil;
import com.taobao.search.common.voicesearch.SpeechSearchComponent;
import com.taobao.search.inshopsearch.bean.InShopSuggestBean;
import com.taobao.search.inshopsearch.searchbar.InShopSearchBarComponent;
import com.taobao.search.inshopsearch.suggest.InShopSuggestComponent;
import com.taobao.search.mmd.arch.SimpleViewSetter;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.component.IRxEventAction;
import com.taobao.search.rx.component.RxComponentCore;
import com.taobao.search.rx.component.RxComponentEvent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;

import java.util.Map;

/**
 * desc 店铺搜索页controller
 */
public class InShopSearchDoorController implements IRxComponent {
    private RxComponentCore mRxComponentCore;
    private Activity mActivity;
    private InShopSearchBarComponent inShopSearchBarComponent;
    private InShopSuggestComponent inShopSuggestComponent;
    private SpeechSearchComponent mSpeechSearchComponent;
    private Map<String, String> mSearchParams;
    /**
     * These defaults are replaced in the constructor by the launch values, and become null when a
     * key is absent.
     */
    private String sellerId = "";
    private String shopId = "";
    private String isWeexShop = "false";
    private String isMiniApp = "false";
    private String miniAppDetailUrl = "";
    private String miniAppCategoryUrl = "";
    private ChituToolBarModule chituToolBarModule;

    /**
     * A no-arg Handler binds to the looper of the thread that builds the controller, and runnables
     * posted through it run there.
     */
    private final Handler mHandler = new Handler();

    public InShopSearchDoorController(Activity activityIn, Map<String, String> intentParams) {
        mActivity = activityIn;
        // The core is created and initialized before any child component gets this as parent, so
        // getComponentCore already returns it while they are built.
        mRxComponentCore = new RxComponentCore(this, (IRxLifecycleProvider) mActivity);
        mRxComponentCore.init();
        // initSpeechModule only needs mActivity, so it can run before the parameters are read.
        initSpeechModule();
        mSearchParams = intentParams;
        // intentParams must not be null because it is read straight away; each get replaces a
        // field default, with null when the key is missing.
        sellerId = mSearchParams.get("sellerId");
        shopId = mSearchParams.get("shopId");
        isWeexShop = mSearchParams.get("isWeexShop");
        isMiniApp = mSearchParams.get("isMiniApp");
        miniAppDetailUrl = mSearchParams.get("miniAppDetailUrl");
        miniAppCategoryUrl = mSearchParams.get("miniAppCategoryUrl");
        inShopSearchBarComponent = new InShopSearchBarComponent(activityIn, this);
        // The suggest component is given the shop and seller ids read just above, so this must
        // come after those assignments.
        inShopSuggestComponent = new InShopSuggestComponent(mActivity, this, shopId, sellerId);
    }

    public void onCreate() {
        // The toolbar module is created only when enabled; otherwise the field stays null until
        // the :ChiTu keyword path creates it.
        if (ChituToolBarModule.enabled()) {
            chituToolBarModule = new ChituToolBarModule();
            chituToolBarModule.initChituIfNeed(mActivity, "TaobaoPhoneInshopSearch");
        }

        displaySearchHint();
    }

    private final Runnable mOnFocusChangedRunnable = new Runnable() {
        @Override
        public void run() {
            if (inShopSearchBarComponent != null) {
                inShopSearchBarComponent.onWindowFocusChanged();
            }
        }
    };

    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Focus gain is handled on a later message of the handler's looper rather than inside
            // this callback; losing focus does nothing. Each gain posts the same runnable again.
            mHandler.post(mOnFocusChangedRunnable);
        }
    }

    public void displaySearchHint() {
        // Both the hint word and the tips text come from the launch parameters and may be null.
        inShopSearchBarComponent.setSearchHint(mSearchParams.get("searchWord"), mSearchParams.get("searchTips"));
    }

    public void setDisplayQ(String displayQ) {
        inShopSearchBarComponent.setSearchText(displayQ);
    }

    //搜索按钮点击
    private void onSearchBtnClick(InShopSearchBarComponent.SearchButtonClickEvent event) {
        String keyword = event.keyword;
        boolean isUseHint = event.isUseHint;
        // Typing :ChiTu creates the toolbar module on demand, even when enabled() is false, and
        // the search still goes on to navigate with that keyword.
        if(TextUtils.equals(keyword, ":ChiTu")) {
            if(chituToolBarModule == null) {
                chituToolBarModule = new ChituToolBarModule();
            }
            chituToolBarModule.initChituIfNeed(mActivity, "TaobaoPhoneInshopSearch");
        }
        // A hint search records CPlaceholder with the keyword; a typed search records Search
        // without it.
        if (isUseHint) {
            //搜索热词点击
            ArrayMap<String, String> utArgs = new ArrayMap<>();
            utArgs.put("keyword", keyword);
            utArgs.put("seller_id", sellerId);
            utArgs.put("shop_id", shopId);
            RainbowUTUtil.ctrlClicked("CPlaceholder", utArgs);
        } else {
            //点击图标按钮
            ArrayMap<String, String> utArgs = new ArrayMap<>();
            utArgs.put("seller_id", sellerId);
            utArgs.put("shop_id", shopId);
            RainbowUTUtil.ctrlClicked("Search", utArgs);
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        // Only hint searches carry a from value; params is never null here, so navigation always
        // follows.
        if (isUseHint) {
            params.put("from", "shop-hintq");
        }

        jumpToSearchResultPage(keyword, params);
    }

    //搜索框输入
    private void onSearchEditTextChanged(InShopSearchBarComponent.SearchEditTextChangedEvent event) {
        // Non-empty text refreshes the keyword suggestions; empty text hides them and reloads the
        // hot words instead.
        if (!TextUtils.isEmpty(event.keyword)) {
            inShopSuggestComponent.updateAssocList(event.keyword);
        } else {
            inShopSuggestComponent.showAssocList(false);
            inShopSuggestComponent.updateHotWord();
        }
    }

    //热词点击
    private void onHotwordClick(InShopSuggestComponent.HotwordClickEvent event) {
        InShopSuggestBean bean = event.suggestBean;
        ArrayMap<String, String> params = new ArrayMap<>();
        // count tells the row kind apart: "0" is a hot word and "1" a recent search, with the word
        // sent under keyword or hot_word respectively. Any other count records nothing and
        // navigates without a from value, so count "2" yields only q and the shop fields.
        if (TextUtils.equals(bean.count, "0")) {
            //热词
            ArrayMap<String, String> utArgs = new ArrayMap<>();
            utArgs.put("keyword", bean.keyWord);
            utArgs.put("seller_id", sellerId);
            utArgs.put("shop_id", shopId);
            RainbowUTUtil.ctrlClicked("Recommend", utArgs);

            params.put("from", "shop-hot");
        } else if (TextUtils.equals(bean.count, "1")) {
            //最近搜索
            ArrayMap<String, String> utArgs = new ArrayMap<>();
            utArgs.put("hot_word", bean.keyWord);
            utArgs.put("seller_id", sellerId);
            utArgs.put("shop_id", shopId);
            RainbowUTUtil.ctrlClicked("Recommend", utArgs);

            params.put("from", "r-shop-hot");
        }
        jumpToSearchResultPage(bean.keyWord, params);
    }

    //输入关键词suggest列表item点击
    private void onAssocSuggestItemClick(InShopSuggestComponent.SuggestItemClickEvent event) {
        InShopSuggestBean bean = event.suggestBean;
        int index = event.index;

        ArrayMap<String, String> utArgs = new ArrayMap<>();
        // The keyword argument is the q launch parameter, not the text now in the box; index is
        // the row position sent as a string, such as "3".
        utArgs.put("keyword", mSearchParams.get("q"));
        utArgs.put("seller_id", sellerId);
        utArgs.put("shop_id", shopId);
        utArgs.put("sugg_word", bean.keyWord);
        utArgs.put("index", String.valueOf(index));
        RainbowUTUtil.ctrlClicked("SearchSuggest", utArgs);

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("from", "shop-suggest");
        jumpToSearchResultPage(bean.keyWord, params);
    }

    //跳转到列表页
    private void jumpToSearchResultPage(String keyword, @Nullable ArrayMap<String, String> params) {
        // A null map means no navigation at all; otherwise the caller's map is filled in place.
        if (params == null) {
            return;
        }
        // q is written after the caller's values, so it replaces any q the caller put in.
        params.put("q", keyword);
        params.put("sellerId", sellerId);
        params.put("shopId", shopId);
        params.put("isWeexShop", isWeexShop);
        params.put("spm", InShopSearchDoorActivty.INSHOP_SEARCHDOOR_CPM);
        params.put("isMiniApp", isMiniApp);
        params.put("miniAppDetailUrl", miniAppDetailUrl);
        params.put("miniAppCategoryUrl", miniAppCategoryUrl);
        String storeId = mSearchParams.get("storeId");
        // storeId is forwarded only when the launch parameters hold a non-empty value.
        if (!TextUtils.isEmpty(storeId)) {
            params.put("storeId", storeId);
        }

        // For a hot word "shoes" the map holds from=shop-hot, q, sellerId, shopId, isWeexShop,
        // spm, isMiniApp and the two mini-app URLs, all appended to the fixed goods page URL that
        // Nav then opens.
        String searchUrl = SearchUrlUtil.appendQueryParameter("http://shop.m.taobao.com/goods/index.htm", params);
        Nav.from(mActivity).toUri(searchUrl);
    }

    private void initSpeechModule() {
        // The layout must contain voiceContainer; the same group serves as the component's
        // container and as the target of its view setter.
        ViewGroup vvgVoiceContainer = mActivity.findViewById(R.id.voiceContainer);
        mSpeechSearchComponent = new SpeechSearchComponent(
                mActivity, this, vvgVoiceContainer, new SimpleViewSetter(vvgVoiceContainer));
        mSpeechSearchComponent.attachToContainer();
    }

    //搜索框补全箭头点击
    private void onUpArrowClick(InShopSuggestComponent.UpArrowClickEvent event) {
        InShopSuggestBean inShopSuggestBean = event.suggestBean;
        // The arrow copies the suggestion into the box without navigating, so the user can keep
        // editing.
        inShopSearchBarComponent.setSearchEditText(inShopSuggestBean.keyWord);

        ArrayMap<String, String> map = new ArrayMap<>(1);
        map.put("type", "inshop");
        RainbowUTUtil.ctrlClicked("AppendSuggest", map);
    }

    //语音搜索
    private void onSpeechSearch(SpeechSearchComponent.SpeechRecognizedEvent event) {
        String keyword = event.keyword;
        String asrRn = event.asrRn;
        ArrayMap<String, String> params = new ArrayMap<>();
        // Voice searches pass the recognizer's asrRn through unchanged as asrrn.
        params.put("from", "inshopvoice");
        params.put("asrrn", asrRn);
        jumpToSearchResultPage(keyword, params);
    }

    @Override
    public void registerRxEventActions() {
        // Each of the six event types goes to one private handler, and every action returns true.
        registerEventAction(InShopSearchBarComponent.SearchEditTextChangedEvent.class, new IRxEventAction<InShopSearchBarComponent.SearchEditTextChangedEvent>() {
            @Override
            public boolean onEventAction(InShopSearchBarComponent.SearchEditTextChangedEvent searchEditTextChangedEvent) {
                onSearchEditTextChanged(searchEditTextChangedEvent);
                return true;
            }
        });
        registerEventAction(InShopSearchBarComponent.SearchButtonClickEvent.class, new IRxEventAction<InShopSearchBarComponent.SearchButtonClickEvent>() {
            @Override
            public boolean onEventAction(InShopSearchBarComponent.SearchButtonClickEvent searchButtonClickEvent) {
                onSearchBtnClick(searchButtonClickEvent);
                return true;
            }
        });
        registerEventAction(InShopSuggestComponent.HotwordClickEvent.class, new IRxEventAction<InShopSuggestComponent.HotwordClickEvent>() {
            @Override
            public boolean onEventAction(InShopSuggestComponent.HotwordClickEvent hotwordClickEvent) {
                onHotwordClick(hotwordClickEvent);
                return true;
            }
        });
        registerEventAction(InShopSuggestComponent.SuggestItemClickEvent.class, new IRxEventAction<InShopSuggestComponent.SuggestItemClickEvent>() {
            @Override
            public boolean onEventAction(InShopSuggestComponent.SuggestItemClickEvent suggestItemClickEvent) {
                onAssocSuggestItemClick(suggestItemClickEvent);
                return true;
            }
        });
        registerEventAction(InShopSuggestComponent.UpArrowClickEvent.class, new IRxEventAction<InShopSuggestComponent.UpArrowClickEvent>() {
            @Override
            public boolean onEventAction(InShopSuggestComponent.UpArrowClickEvent upArrowClickEvent) {
                onUpArrowClick(upArrowClickEvent);
                return true;
            }
        });
        registerEventAction(SpeechSearchComponent.SpeechRecognizedEvent.class, new IRxEventAction<SpeechSearchComponent.SpeechRecognizedEvent>() {
            @Override
            public boolean onEventAction(SpeechSearchComponent.SpeechRecognizedEvent speechRecognizedEvent) {
                onSpeechSearch(speechRecognizedEvent);
                return true;
            }
        });
    }

    /**
     * The resume, pause and destroy callbacks do no work at controller level.
     */
    @Override
    public void onRxResume() {

    }

    @Override
    public void onRxPause() {

    }

    @Override
    public void onRxDestroy() {

    }

    @Nullable
    @Override
    public RxComponentCore getComponentCore() {
        return mRxComponentCore;
    }

    /**
     * Typed helper so each registration pairs an event class with an action for that same type.
     */
    private <T extends RxComponentEvent> void registerEventAction(Class<T> clazz, IRxEventAction<T> action) {
        mRxComponentCore.registerEventAction(clazz, action);
    }
}
