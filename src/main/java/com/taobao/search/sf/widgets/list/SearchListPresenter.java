/*
 * Presents the search result list. It picks the list adapter, adjusts the header and background
 * from datasource parameters, and routes event-bus events to the list view and its layer widgets.
 * Two singleton streams feed it: dynamic cards and smart guides. Each arrives as a JSON string, is
 * parsed and has its templates downloaded on the io scheduler, then is applied on the main thread
 * to the visible rows or to the total search result. A smart guide aimed at a page that has not
 * loaded yet is cached and retried when the next search finishes. Both subscriptions are renewed
 * on every bind and disposed in destroy.
 */
package com.taobao.search.sf.widgets.list;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.searchbaseframe.business.srp.list.BaseSrpListPresenter;
import com.taobao.android.searchbaseframe.business.srp.list.BaseSrpListWidget;
import com.taobao.android.searchbaseframe.business.srp.list.IBaseSrpListView;
import com.taobao.android.searchbaseframe.business.srp.list.cell.BaseSrpListAdapter;
import com.taobao.android.searchbaseframe.business.srp.list.uikit.PartnerRecyclerView;
import com.taobao.android.searchbaseframe.business.srp.page.event.PageEvent;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;
import com.taobao.android.searchbaseframe.datasource.impl.cell.BaseCellBean;
import com.taobao.android.searchbaseframe.event.CommonPageEvent;
import com.taobao.android.searchbaseframe.event.ScrollEvent;
import com.taobao.android.searchbaseframe.event.SearchEvent;
import com.taobao.android.searchbaseframe.nx3.bean.WeexBean;
import com.taobao.android.searchbaseframe.nx3.bean.WeexCellBeanParser;
import com.taobao.android.searchbaseframe.nx3.template.TemplateSyncDownloadUtil;
import com.taobao.android.searchbaseframe.nx3.util.TemplateConfigParser;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.util.SearchLog;
import com.taobao.search.common.ThemeConfig;
import com.taobao.search.common.uikit.SearchUrlImageView;
import com.taobao.search.common.util.SearchOrangeUtil;
import com.taobao.search.common.util.SearchRainbowUtil;
import com.taobao.search.jarvis.IJarvisInitedProvider;
import com.taobao.search.jarvis.SmartGuideSubject;
import com.taobao.search.jarvis.bean.DynamicCardBean;
import com.taobao.search.jarvis.bean.SmartGuideBean;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.rx.base.SearchBaseErrorConsumer;
import com.taobao.search.sf.NxCore;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.realtimetag.RealTimeTagLocalResultSubject;
import com.taobao.search.sf.widgets.childpage.normal.SearchSrpNormalChildPageWidget;
import com.taobao.search.sf.widgets.header.event.MainHeaderEvent;
import com.taobao.search.sf.widgets.list.layer.longpress.InshopSearchLongPressLayerWidget;
import com.taobao.search.sf.widgets.list.layer.longpress.MainSearchLongPressLayerWidget;
import com.taobao.search.sf.widgets.list.layer.longpress.event.LongPressEvent;
import com.taobao.search.sf.widgets.list.layer.rate.AuctionRatesLayerWidget;
import com.taobao.search.sf.widgets.list.layer.rate.event.AuctionRatesEvent;
import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellBean;
import com.taobao.search.sf.widgets.list.listcell.darkvideoauction.event.DarkVideoEvents;
import com.taobao.search.sf.widgets.page.SFShopAuctionModule;
import com.taobao.tao.util.StringUtil;
import com.taobao.uikit.feature.view.TRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

/**
 * The public onEventMainThread overloads are told apart by their event parameter type; most of
 * them cast the view to SearchListView and the widget to SearchListWidget.
 */
public class SearchListPresenter extends BaseSrpListPresenter {

    /**
     * Tab and page name are read from the scope datasource in bindWithData and only used there.
     */
    private String mPageName;
    private String mTabName;
    /**
     * Decides both the adapter type and every later cast of getAdapter() to
     * CellLayoutSrpListAdapter, so it must not change once the adapter exists.
     */
    private boolean mUsingCellLayout = false;

    @Override
    public void init() {
        // The flag is set ahead of super.init so it is already settled for anything the base init
        // triggers, including onCreateAdapter.
        if (SearchRainbowUtil.isEnableEagleCellLayout()) {
            mUsingCellLayout = true;
        }

        super.init();

        ((SearchListWidget) getWidget()).createFloatBarWidget();

        // Only the exact string "true" in show_header_image switches the header to transparent; a
        // missing or other value leaves it alone.
        String showBgHeader = ((WidgetModelAdapter) getWidget().getModel()).getCurrentDatasource().getParamValue("show_header_image");
        if ("true".equals(showBgHeader)) {
            // The header is shown transparent at offset 0 and the list view is handed a zero
            // scroll position to match.
            getWidget().postEvent(MainHeaderEvent.TransparentShow.create(0));

            final SearchListView listView = (SearchListView) getIView();
            listView.listScollY(0);
        }
    }


    /**
     * In cell-layout mode the adapter is always built in WATERFALL style, whatever uiStyle is
     * passed. Its listener turns data positions into recycler positions by adding the header
     * count: with 2 headers, 5 cells added at data position 10 are announced as inserted at 12 to
     * 16.
     */
    @NonNull
    @Override
    protected BaseSrpListAdapter onCreateAdapter(BaseSrpListWidget widget, int boundWidth, WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> model, ListStyle uiStyle, Activity activity) {
        return mUsingCellLayout ? new CellLayoutSrpListAdapter(ListStyle.WATERFALL, activity, widget, model, boundWidth, new CellLayoutSrpListAdapter.ChangedListener() {
            @Override
            public void onDataCellAdd(int pos, int count) {
                int header = ((PartnerRecyclerView) getIView().getRecyclerView()).getHeaderViewsCount();
                getAdapter().notifyItemRangeInserted(header + pos, count);
            }
        }) : super.onCreateAdapter(widget, boundWidth, model, uiStyle, activity);
    }

    /**
     * The cell-layout adapter rebuilds its own rows through refreshData instead of the base item
     * refresh.
     */
    @Override
    protected void refreshAdapterItems() {
        if (mUsingCellLayout) {
            ((CellLayoutSrpListAdapter) getAdapter()).refreshData();
        } else {
            super.refreshAdapterItems();
        }
    }

    /**
     * After the base scroll handling, the first playable video cell is started; the instanceof
     * check leaves other view types alone.
     */
    @Override
    public void onScrolled() {
        super.onScrolled();

        //播放第一个视频
        IBaseSrpListView listView = getIView();
        if (listView instanceof SearchListView) {
            ((SearchListView) listView).playFirstPlayableCell();
        }
    }

    /**
     * The new style is written back to the scope datasource so later requests carry the style the
     * user switched to.
     */
    @Override
    protected void handleListStyleChangeEvent(CommonPageEvent.ChangeListStyle event) {
        super.handleListStyleChangeEvent(event);

        final CommonBaseDatasource currentDatasource = (CommonBaseDatasource) ((WidgetModelAdapter) getWidget().getModel()).getScopeDatasource();
        currentDatasource.setListStyleParam(event.toStyle);
    }

    /**
     * After the base bind, the datasource list-style param is synced to the current UI style. The
     * shop tab or the similarshop page gets a transparent list background only with at least 3
     * total results: 2 results keep the default. Both streams are then resubscribed and the theme
     * card exposure is scheduled.
     */
    @Override
    protected void bindWithData() {
        super.bindWithData();

        final CommonBaseDatasource currentDatasource = (CommonBaseDatasource) ((WidgetModelAdapter) getWidget().getModel()).getScopeDatasource();
        currentDatasource.setListStyleParam(currentDatasource.getUIListStyle());

        final BaseSearchResult totalResult = currentDatasource.getTotalSearchResult();
        mTabName = currentDatasource.getTab();
        mPageName = currentDatasource.getParamValue("page_name");
        if (("shop".equalsIgnoreCase(mTabName) || "similarshop".equalsIgnoreCase(mPageName)) && totalResult != null && totalResult.getTotalResult() >= 3) {
            ((SearchListView) getIView()).setRecyclerBackgroundColor(Color.TRANSPARENT);
        }

        subscribeDynamicCard();
        subscribeSmartGuide();
        exposeThemeCard();
    }

    /**
     * Compares the current and scope datasources by identity. Only the presenter whose scope
     * datasource is the current one lets stream events through, so other pages subscribed to the
     * same singleton subject ignore them.
     */
    private boolean isCurrentPageActivate() {
        return ((WidgetModelAdapter) getWidget().getModel()).getCurrentDatasource() == ((WidgetModelAdapter) getWidget().getModel()).getScopeDatasource();
    }

    /**
     * Holds one guide whose target page is beyond the last loaded page; a later guide replaces it,
     * and the SearchEvent.After handler consumes and clears it.
     */
    private SmartGuideBean mCachedSmartGuideBean = null;

    private void subscribeDynamicCard() {
        // Any earlier subscription is disposed first, so repeated binds keep at most one live
        // dynamic-card subscription.
        if (mDynamicCardSubscription != null && !mDynamicCardSubscription.isDisposed()) {
            mDynamicCardSubscription.dispose();
        }
        // When the switch disables the feature, no new subscription is made and the field keeps
        // the already-disposed one.
        if (!SearchOrangeUtil.isDaiRealTimeTagDisabled()) {
            final CommonBaseDatasource currentDatasource = (CommonBaseDatasource) ((WidgetModelAdapter) getWidget().getModel()).getScopeDatasource();
            // The total result is captured once at subscribe time; a rebind resubscribes and so
            // picks up the new result object.
            final BaseSearchResult totalResult = currentDatasource.getTotalSearchResult();
            mDynamicCardSubscription = RealTimeTagLocalResultSubject.getInstance().getActualSubject().filter(new Predicate<String>() {
                @Override
                public boolean test(String s) throws Exception {
                    SearchLog.logD("DynamicCard", "filter:" + SearchListPresenter.this.toString());
                    return isCurrentPageActivate();
                }
            }).observeOn(Schedulers.io()).map(new Function<String, JSONObject>() {
                @Override
                public JSONObject apply(String s) throws Exception {
                    SearchLog.logD("DynamicCard", "map:" + SearchListPresenter.this.toString());
                    return JSON.parseObject(s);
                }
            }).map(new Function<JSONObject, DynamicCardBean>() {
                @Override
                public DynamicCardBean apply(JSONObject jsonObject) throws Exception {
                    final DynamicCardBean dynamicCardBean = new DynamicCardBean();
                    // Templates are optional, and only the first element of result becomes the
                    // card; an empty or missing array leaves mWeexCellBean null, and the card is
                    // then dropped on the main thread.
                    final JSONArray templates = jsonObject.getJSONArray("templates");
                    if (templates != null) {
                        dynamicCardBean.mTemplates = TemplateConfigParser.parseTemplatesToMap(templates, NxCore.CORE);
                    }
                    final JSONArray results = jsonObject.getJSONArray("result");
                    final JSONObject itemObject = (results != null && !results.isEmpty()) ? results.getJSONObject(0) : null;
                    if (itemObject != null) {
                        dynamicCardBean.mWeexCellBean = new WeexCellBeanParser().parse(itemObject, null);
                    }
                    return dynamicCardBean;
                }
            }).doOnNext(new Consumer<DynamicCardBean>() {
                @Override
                public void accept(DynamicCardBean dynamicCardBean) throws Exception {
                    if (dynamicCardBean.mTemplates != null) {
                        // The download is synchronous on the io thread, so templates are in place
                        // before the main-thread step renders the card.
                        TemplateSyncDownloadUtil.syncDownloadTemplate(dynamicCardBean.mTemplates, NxCore.CORE);
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DynamicCardBean>() {
                @Override
                public void accept(DynamicCardBean dynamicCardBean) throws Exception {
                    // A card is only attached when the recycler is a PartnerRecyclerView, a total
                    // result exists and a cell was parsed; otherwise the event is dropped
                    // silently.
                    if (getIView().getRecyclerView() instanceof PartnerRecyclerView && totalResult != null && dynamicCardBean.mWeexCellBean != null) {
                        String itemId = dynamicCardBean.mWeexCellBean.mWeexBean.model.getString("itemId");
                        //在可见范围内找到对应商品,挂上动态卡片
                        int firstPosition = ((PartnerRecyclerView) getIView().getRecyclerView()).findFirstPartlyVisibleItemPosition();
                        int lastPosition = ((PartnerRecyclerView) getIView().getRecyclerView()).findPartlyLastVisibleItemPosition();
                        for (int i = firstPosition; i < lastPosition; i++) {
                            BaseCellBean baseCellBean = totalResult.getCell(i);
                            if (baseCellBean instanceof SFAuctionBaseCellBean) {
                                AuctionBaseBean auctionBaseBean = ((SFAuctionBaseCellBean) baseCellBean).auctionBaseBean;
                                if (TextUtils.equals(auctionBaseBean.itemId, itemId)) {
                                    RecyclerView.Adapter adapter = getIView().getRecyclerView().getAdapter();
                                    // The card is attached only when the header count can be read
                                    // from a HeaderViewAdapter, but the loop stops at the first
                                    // matching item either way.
                                    if (adapter instanceof TRecyclerView.HeaderViewAdapter) {
                                        ((SFAuctionBaseCellBean) baseCellBean).dynamicCardBean = dynamicCardBean;
                                        adapter.notifyItemChanged(((TRecyclerView.HeaderViewAdapter) adapter).getHeadersCount() + i);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }, new SearchBaseErrorConsumer("JarvisDynamicCard"));
        }
    }

    /**
     * Both disposables are disposed in destroy and before each resubscription.
     */
    private Disposable mDynamicCardSubscription;
    private Disposable mSmartGuideSubscription;

    private void subscribeSmartGuide() {
        // The old guide subscription is disposed even when the checks below stop a new one being
        // made.
        if (mSmartGuideSubscription != null && !mSmartGuideSubscription.isDisposed()) {
            mSmartGuideSubscription.dispose();
        }

        // Guides are only subscribed when the activity implements IJarvisInitedProvider and
        // reports it is inited.
        if (!(getWidget().getActivity() instanceof IJarvisInitedProvider) || !((IJarvisInitedProvider) getWidget().getActivity()).isJarvisInited()) {
            return;
        }

        mSmartGuideSubscription = SmartGuideSubject.getInstance().filter(new Predicate<String>() {
            @Override
            public boolean test(String s) throws Exception {
                return isCurrentPageActivate();
            }
        }).observeOn(Schedulers.io()).map(new Function<String, JSONObject>() {
            @Override
            public JSONObject apply(String s) throws Exception {
                // The receive event is tracked for each notice that passes the active-page filter,
                // before parsing can fail.
                RainbowUTUtil.ctrlClicked("JarvisNewGuideTheme_receiveNotice");

                return JSON.parseObject(s);
            }
        }).map(new Function<JSONObject, SmartGuideBean>() {
            @Override
            public SmartGuideBean apply(JSONObject jsonObject) throws Exception {
                // Runs on the io scheduler and reads the scope datasource's last search result as
                // parse context.
                return parseSmartGuideBean(jsonObject);
            }
        }).doOnNext(new Consumer<SmartGuideBean>() {
            @Override
            public void accept(SmartGuideBean smartGuideBean) throws Exception {
                // Success is tracked and templates are downloaded synchronously, only when the
                // payload carried templates.
                if (smartGuideBean.mTemplates != null) {
                    RainbowUTUtil.ctrlClicked("JarvisNewGuideTheme_fetchTemplateSuccess");
                    TemplateSyncDownloadUtil.syncDownloadTemplate(smartGuideBean.mTemplates, NxCore.CORE);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SmartGuideBean>() {
            @Override
            public void accept(SmartGuideBean smartGuideBean) throws Exception {
                handleSmartGuide(smartGuideBean);
            }
        }, new SearchBaseErrorConsumer("SmartGuide"));
    }

    /**
     * The smartpiece type is handed to the parent child-page widget and ignored under any other
     * parent. Every other type, including a null type, is treated as a list card: its templates
     * are merged, then the last loaded cell's pageNo is compared with the guide page. Equal
     * inserts now, a later guide page is cached, and an earlier one is dropped; with last page 2
     * and guide page 3 the guide waits for the next load.
     */
    private void handleSmartGuide(SmartGuideBean smartGuideBean) {
        if (TextUtils.equals(smartGuideBean.actionType, "inner_smartpiece")) {
            //智能件
            if (getWidget().getParent() instanceof SearchSrpNormalChildPageWidget) {
                ((SearchSrpNormalChildPageWidget) getWidget().getParent()).createAndShowPiece(smartGuideBean.smartPieceUrl);
            }
        } else {
            //列表
            final BaseSearchResult result = ((WidgetModelAdapter) getWidget().getModel()).getScopeDatasource().getTotalSearchResult();
            if (result != null) {
                //merge模版
                ((WidgetModelAdapter) getWidget().getModel()).getScopeDatasource().mergeTemplates(smartGuideBean.mTemplates);

                //检查当前页码
                final BaseCellBean lastBean = result.getCell(result.getCellsCount() - 1);
                if (lastBean.pageNo <= smartGuideBean.page) {
                    if (lastBean.pageNo == smartGuideBean.page) {
                        insertSmartGuide(smartGuideBean);
                    } else {
                        //缓存,请求更多的时候插入
                        mCachedSmartGuideBean = smartGuideBean;
                    }
                }
            }
        }
    }

    /**
     * Re-checks that the last loaded page equals the guide page, because the cached path calls
     * this after more data has arrived. A guide for page 3 is inserted only if page 3 is now the
     * last page, and is lost otherwise since the cache is cleared regardless.
     */
    private void insertSmartGuide(SmartGuideBean smartGuideBean) {
        final BaseSearchResult result = ((WidgetModelAdapter) getWidget().getModel()).getScopeDatasource().getTotalSearchResult();
        if (result != null) {
            final BaseCellBean lastBean = result.getCell(result.getCellsCount() - 1);
            if (lastBean.pageNo == smartGuideBean.page) {
                //插入
                int insertPos = result.getCellsCount();
                if (smartGuideBean.position >= 0) {
                    final BaseSearchResult lastResult = ((WidgetModelAdapter) getWidget().getModel()).getScopeDatasource().getLastSearchResult();
                    // Without a last-page result, no offset can be computed and nothing is
                    // inserted.
                    if (lastResult == null) {
                        return;
                    }

                    int lastCount = lastResult.getCellsCount();
                    int lastCountStartPos = result.getCellsCount() - lastCount;
                    insertPos = lastCountStartPos + smartGuideBean.position;
                }

                //在insertPos前面的商品未曝光时才插入智能导购卡
                BaseCellBean bean1 = null;
                // bean1 is the cell just before insertPos and bean2 the one before that; bean2 is
                // only looked at when bean1 exists. For insertPos 25, cells 24 and then 23 are
                // checked, and insertPos 0 finds no cell at all.
                if (insertPos > 0 && insertPos <= result.getCellsCount()) {
                    bean1 = result.getCell(insertPos - 1);
                }
                BaseCellBean bean2 = null;
                if (bean1 != null && insertPos >= 2 && insertPos <= result.getCellsCount() + 1) {
                    bean2 = result.getCell(insertPos - 2);
                }

                SFAuctionBaseCellBean itemBean = null;
                if (bean1 instanceof SFAuctionBaseCellBean) {
                    itemBean = (SFAuctionBaseCellBean) bean1;
                } else if (bean2 instanceof SFAuctionBaseCellBean) {
                    itemBean = (SFAuctionBaseCellBean) bean2;
                }

                // Only an auction cell can allow the insert: if neither neighbour is one, the fail
                // tracking fires just as it does for an already exposed item.
                if (itemBean != null && !itemBean.auctionBaseBean.itemExposeTracked) {
                    // An insertPos at or beyond the cell count appends; any smaller value inserts
                    // at that index and shifts the rest down.
                    if (insertPos >= result.getCellsCount()) {
                        result.addCell(smartGuideBean.mBean);
                    } else {
                        result.addCell(smartGuideBean.mBean, insertPos);
                    }

                    // Only the cell-layout adapter is refreshed here to pick up the new cell.
                    if (mUsingCellLayout) {
                        ((CellLayoutSrpListAdapter) getAdapter()).refreshData();
                    }

                    RainbowUTUtil.ctrlClicked("JarvisNewGuideTheme_insertSuccess");
                } else {
                    RainbowUTUtil.ctrlClicked("JarvisNewGuideTheme_auctionHasExposed_insertFail");
                }
            }
        }
    }

    /**
     * A null object yields an empty bean whose null type is later handled as a list card. fastjson
     * getIntValue returns 0 for a missing key, so a missing position means the start of the last
     * page rather than an append, and a missing page means page 0.
     */
    private SmartGuideBean parseSmartGuideBean(JSONObject jsonObject) {
        final SmartGuideBean smartGuideBean = new SmartGuideBean();

        if (jsonObject != null) {
            smartGuideBean.actionType = jsonObject.getString("type");
            smartGuideBean.page = jsonObject.getIntValue("page");
            smartGuideBean.position = jsonObject.getIntValue("position");

            final JSONArray templates = jsonObject.getJSONArray("templates");
            if (templates != null) {
                smartGuideBean.mTemplates = TemplateConfigParser.parseTemplatesToMap(templates, NxCore.CORE);
            }

            final JSONArray results = jsonObject.getJSONArray("result");
            final JSONObject itemObject = (results != null && !results.isEmpty()) ? results.getJSONObject(0) : null;
            if (itemObject != null) {
                // A smartpiece carries only its URL; other types are parsed into a cell through
                // the parser registry, with the scope datasource's last result as context.
                if (TextUtils.equals(smartGuideBean.actionType, "inner_smartpiece")) {
                    smartGuideBean.smartPieceUrl = itemObject.getString("smartpieceUrl");
                } else {
                    final BaseSearchResult result = ((WidgetModelAdapter) getWidget().getModel()).getScopeDatasource().getLastSearchResult();
                    smartGuideBean.mBean = NxCore.CORE.cellParserRegistration().parse(itemObject, result);
                }
            }

            // The parsed cell's rn and abtest are cleared, and its pageNo is set to the guide page
            // so later page checks count the card as part of that page.
            if (smartGuideBean.mBean != null) {
                smartGuideBean.mBean.rn = "";
                smartGuideBean.mBean.abtest = "";
            }

            if (smartGuideBean.mBean != null) {
                smartGuideBean.mBean.pageNo = smartGuideBean.page;
            }
        }

        return smartGuideBean;
    }

    public void onEventMainThread(DarkVideoEvents.PushToTop event) {
        getIView();
        // translationY is cast to int, truncating the fraction, and is used as a vertical scroll
        // distance.
        getIView().getRecyclerView().smoothScrollBy(0, (int) event.translationY);
    }

    /**
     * The tip flag, position and percent are handed to the list view's loading-tip handling
     * unchanged.
     */
    public void onEventMainThread(DarkVideoEvents.ToBeFinishPlaying event) {
        SearchListView view = (SearchListView) getIView();
        view.handleLoadingTip(event.isShowTip, event.position, event.percent);
    }

    /**
     * Playback has finished, so the list view is asked to try the next cell with the reported tip
     * flag, position and location.
     */
    public void onEventMainThread(DarkVideoEvents.FinishedPlay event) {
        SearchListView view = (SearchListView) getIView();
        view.tryToPlayNext(event.isShowTip, event.position, event.location);
    }

    /**
     * The clicked position is recorded so the list view knows which cell the user started.
     */
    public void onEventMainThread(DarkVideoEvents.ItemPlaying event) {
        SearchListView view = (SearchListView) getIView();
        view.setClickPlayingPosition(event.clickedPosition);
    }

    /**
     * After the base back-to-top handling, the clicked playing position is reset to -1.
     */
    @Override
    public void onEventMainThread(ScrollEvent.BackToTop event) {
        super.onEventMainThread(event);
        SearchListView view = (SearchListView) getIView();
        view.setClickPlayingPosition(-1);
    }

    /**
     * Asks the header, through the widget event bus, to start moving the root view from offset 0.
     */
    public void notifyRootViewScroll() {
        getWidget().postEvent(MainHeaderEvent.StartRootViewMove.create(0));
    }

    /**
     * Before a new search on the shop tab or similarshop page, the background is reset to the dark
     * theme colour when the adapter holds fewer than 4 items. This undoes the transparency
     * bindWithData may have set. It runs ahead of the base handling.
     */
    @Override
    public void onEventMainThread(SearchEvent.Before event) {
        final CommonBaseDatasource currentDatasource = (CommonBaseDatasource) ((WidgetModelAdapter) getWidget().getModel()).getScopeDatasource();
        final String tab = currentDatasource.getTab();
        final String pageName = currentDatasource.getParamValue("page_name");

        if ("shop".equalsIgnoreCase(tab) || "similarshop".equalsIgnoreCase(pageName)) {
            final SearchListView listView = (SearchListView) getIView();
            //tab切换到没有数据的时候,需要将背景变回黑色
            if (listView.getRecyclerView().getAdapter().getItemCount() < 4) {
                listView.setRecyclerBackgroundColor(ThemeConfig.THEME_DARK_COLOR);
            }
        }

        super.onEventMainThread(event);
    }

    /**
     * The rates layer is obtained from the widget and shown in the scope datasource's UI style,
     * converted to the mmd ListStyle type.
     */
    public void onEventMainThread(AuctionRatesEvent.ShowAuctionRates event) {
        AuctionRatesLayerWidget layerWidget = ((SearchListWidget) getWidget()).obtainAuctionRatesLayerWidgetIfNeed();
        layerWidget.display(com.taobao.search.mmd.datasource.bean.ListStyle.convertFromSFStyle(((WidgetModelAdapter) getWidget().getModel()).getScopeDatasource().getUIListStyle()),
                event.itemView, event.bean, event.position);
    }

    public void onEventMainThread(LongPressEvent.MainSearchLongPress event) {
        MainSearchLongPressLayerWidget layerWidget = ((SearchListWidget) getWidget()).obtainMainSearchLongPressLayerWidgetIfNeed();
        // A non-empty similarSameUrl skips the long-press layer and opens the similar-same flow
        // straight away, using the goods image view of the pressed item.
        if (!StringUtil.isEmpty(event.bean.similarSameUrl)) {
            SearchUrlImageView searchUrlImageView = (SearchUrlImageView) event.itemView.findViewById(com.taobao.htao.android.R.id.goodsimage);
            layerWidget.onSimilarSameClick(event.bean, searchUrlImageView);
        } else {
            layerWidget.show(event.bean, event.itemView, event.showSameStyle);
        }
    }

    public void onEventMainThread(LongPressEvent.InshopAuctionLongPress event) {
        // In-shop long press always opens the collect layer for the pressed item.
        InshopSearchLongPressLayerWidget layerWidget = ((SearchListWidget) getWidget()).obtainInshopSearchLongPressLayerWidgetIfNeed();
        layerWidget.showCollectLayer(event.bean, event.itemView);
    }

    /**
     * Posted by the shop auction module; it makes the list background transparent.
     */
    public void onEventMainThread(SFShopAuctionModule.ClearListBackgroundEvent event) {
        SearchListView listView = (SearchListView) getIView();
        listView.setRecyclerBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Posted by the shop auction module; the list view applies its in-shop paging adjustment.
     */
    public void onEventMainThread(SFShopAuctionModule.FixInshopPagingEvent event) {
        SearchListView listView = (SearchListView) getIView();
        listView.fixInshopPaging();
    }

    /**
     * The cached guide gets one retry after the base handling of the finished search, and the
     * cache is cleared whether or not it was inserted.
     */
    @Override
    public void onEventMainThread(SearchEvent.After event) {
        super.onEventMainThread(event);

        if (mCachedSmartGuideBean != null) {
            insertSmartGuide(mCachedSmartGuideBean);
        }
        mCachedSmartGuideBean = null;
    }

    /**
     * Visible-cell exposure is posted to the view's queue so it runs after the current bind work,
     * and is skipped when hasAdvancedGiraffe is true.
     */
    private void exposeThemeCard() {
        if (!hasAdvancedGiraffe()) {
            final SearchListView listView = (SearchListView) getIView();
            listView.getView().post(new Runnable() {
                @Override
                public void run() {
                    listView.exposeVisableCell();
                }
            });
        }
    }

    /**
     * When the scene layer folds on an active page, visible cells are exposed again after a 300 ms
     * delay.
     */
    public void onEventMainThread(PageEvent.SceneLayerFold event) {
        if (((WidgetModelAdapter) getWidget().getModel()).isActive()) {
            final SearchListView listView = (SearchListView) getIView();
            listView.getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.exposeVisableCell();
                }
            }, 300);
        }
    }

    /**
     * Same delayed re-exposure as the fold case, for when the scene layer is hidden on an active
     * page.
     */
    public void onEventMainThread(PageEvent.SceneLayerHidden event) {
        if (((WidgetModelAdapter) getWidget().getModel()).isActive()) {
            final SearchListView listView = (SearchListView) getIView();
            listView.getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.exposeVisableCell();
                }
            }, 300);
        }
    }

    /**
     * Reads the first scene header of the current datasource's result. The answer is true only
     * when that header is a WeexBean whose style has isGiraffe equal to YES and showType equal to
     * advance. No result, no headers, a non-Weex bean or a missing style each give false.
     */
    private boolean hasAdvancedGiraffe() {
        final BaseSearchResult currentResult = ((WidgetModelAdapter) getWidget().getModel()).getCurrentDatasource().getTotalSearchResult();
        if (currentResult == null || currentResult.getMainInfo().layoutInfo.sceneHeaders.isEmpty()) {
            return false;
        }
        final String sceneHeaderKey = currentResult.getMainInfo().layoutInfo.sceneHeaders.get(0);
        final BaseTypedBean bean = currentResult.getMod(sceneHeaderKey);
        if (!(bean instanceof WeexBean)) {
            return false;
        }
        final JSONObject style = ((WeexBean) bean).model.getJSONObject("style");
        if (style == null) {
            return false;
        }
        return TextUtils.equals(style.getString("isGiraffe"), "YES")
                ? TextUtils.equals(style.getString("showType"), "advance") : false;
    }

    /**
     * After the base teardown, the cell-layout adapter is destroyed and both stream subscriptions
     * are disposed, so the singleton subjects stop calling into this presenter.
     */
    @Override
    public void destroy() {
        super.destroy();

        RecyclerView.Adapter adapter = getAdapter();
        if (adapter instanceof CellLayoutSrpListAdapter) {
            ((CellLayoutSrpListAdapter) adapter).destroy();
        }

        if (mDynamicCardSubscription != null && !mDynamicCardSubscription.isDisposed()) {
            mDynamicCardSubscription.dispose();
        }

        if (mSmartGuideSubscription != null && !mSmartGuideSubscription.isDisposed()) {
            mSmartGuideSubscription.dispose();
        }
    }
}
