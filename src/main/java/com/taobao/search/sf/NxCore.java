/*
 * Builds, once, the single SCore that the search result pages run on. After the frame's result
 * page config is installed, create fills the core's page, header and list factory slots with the
 * app's creators. It then registers list cell parsers, each followed by widget creators for the
 * bean class it yields, one per list style. Next come mod parsers, each with one widget creator
 * for its mod bean class. It ends with the child page slots and the header's tab slots. Code
 * reaches the result only through CORE, which MainSearchResultActivity hands to its datasources
 * and its page root.
 */
package com.taobao.search.sf;


import com.taobao.android.searchbaseframe.SCore;
import com.taobao.android.searchbaseframe.business.srp.SFSrpConfig;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;
import com.taobao.android.searchbaseframe.creator.Creator;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.search.sf.widgets.filter.FilterWidget;
import com.taobao.search.sf.widgets.list.SearchListPresenter;
import com.taobao.search.sf.widgets.list.SearchListView;
import com.taobao.search.sf.widgets.list.SearchListWidget;
import com.taobao.search.sf.widgets.creator.CellWidgetsCreator;
import com.taobao.search.sf.widgets.list.listcell.auction2019.Auction2019CellBean;
import com.taobao.search.sf.widgets.list.listcell.auction2019.Auction2019CellParser;
import com.taobao.search.sf.widgets.list.listcell.mmcardstartup.MMCardStartupBean;
import com.taobao.search.sf.widgets.list.listcell.mmcardstartup.MMCardStartupParser;
import com.taobao.search.sf.widgets.list.listcell.industryauction.IndustryAuctionCellBean;
import com.taobao.search.sf.widgets.list.listcell.darkvideoauction.MainDarkVideoAuctionCellBean;
import com.taobao.search.sf.widgets.list.listcell.darkvideoauction.MainDarkVideoAuctionCellParser;
import com.taobao.search.sf.widgets.list.listcell.inshopvideoauction.InshopVideoAuctionCellBean;
import com.taobao.search.sf.widgets.list.listcell.inshopvideoauction.InshopVideoAuctionCellParser;
import com.taobao.search.sf.widgets.list.listcell.mainauction.MainAuctionCellParser;
import com.taobao.search.sf.widgets.list.listcell.advideoauction.AdVideoAuctionCellBean;
import com.taobao.search.sf.widgets.list.listcell.advideoauction2019.AdVideoAuction2019CellBean;
import com.taobao.search.sf.widgets.list.listcell.advideoauction2019.AdVideoAuction2019CellParser;
import com.taobao.search.sf.widgets.list.listcell.inshopauction2020.InshopAuction2020CellBean;
import com.taobao.search.sf.widgets.list.listcell.inshopauction2020.InshopAuction2020CellParser;
import com.taobao.search.sf.widgets.list.listcell.advideoauction.AdVideoAuctionCellParser;
import com.taobao.search.sf.widgets.list.listcell.newindustryauction.NewIndustryAuctionCellBean;
import com.taobao.search.sf.widgets.list.listcell.newindustryauction.NewIndustryAuctionCellParser;
import com.taobao.search.sf.widgets.list.listcell.newshop.Shop2019CellBean;
import com.taobao.search.sf.widgets.list.listcell.newshop.Shop2019CellParser;
import com.taobao.search.sf.widgets.list.listcell.newshop.ShopNewCellBean;
import com.taobao.search.sf.widgets.list.listcell.newshop.ShopNewCellParser;
import com.taobao.search.sf.widgets.list.listcell.shop.ShopCellBean;
import com.taobao.search.sf.widgets.list.listcell.shop.ShopCellParser;
import com.taobao.search.sf.widgets.list.listcell.shopstreet.ShopStreetCellBean;
import com.taobao.search.sf.widgets.list.listcell.similarshop.SimilarShopCellBean;
import com.taobao.search.sf.widgets.list.listcell.similarshop.SimilarShopCellParser;
import com.taobao.search.sf.widgets.list.listcell.shopstreet.ShopStreetCellParser;
import com.taobao.search.sf.widgets.list.listcell.smartdecisionauction.SmartDecisionAuctionBean;
import com.taobao.search.sf.widgets.list.listcell.smartdecisionauction.SmartDecisionAuctionCellParser;
import com.taobao.search.sf.widgets.list.listcell.tips.TipsCellBean;
import com.taobao.search.sf.widgets.list.listcell.tmallauction.TmallAuctionCellBean;
import com.taobao.search.sf.widgets.list.listcell.tmallauction.TmallAuctionCellParser;
import com.taobao.search.sf.widgets.list.listcell.tips.TipsCellParser;
import com.taobao.search.sf.widgets.list.personalization.SFPersonalizationBean;
import com.taobao.search.sf.widgets.list.personalization.SFPersonalizationParser;
import com.taobao.search.sf.widgets.list.personalization.SFPersonalizationWidget;
import com.taobao.search.sf.widgets.list.promotionbanner.SFPromotionBannerBean;
import com.taobao.search.sf.widgets.list.searchhint.SFSearchHintBean;
import com.taobao.search.sf.widgets.list.searchhint.SFSearchHintParser;
import com.taobao.search.sf.widgets.list.searchhint.SFSearchHintWidget;
import com.taobao.search.sf.widgets.list.promotionbanner.SFPromotionBannerParser;
import com.taobao.search.sf.widgets.list.promotionbanner.SFPromotionBannerWidget;
import com.taobao.search.sf.widgets.searchbar.SFSrpSearchBarWidget;
import com.taobao.search.sf.widgets.sorbar.SFSortBarBean;
import com.taobao.search.sf.widgets.sorbar.SFSortBarParser;
import com.taobao.search.sf.widgets.sorbar.SFSortBarWidget;
import com.taobao.search.sf.widgets.childpage.normal.SearchSrpNormalChildPagePresenter;
import com.taobao.search.sf.widgets.childpage.normal.SearchSrpNormalChildPageWidget;
import com.taobao.search.sf.widgets.childpage.web.BaseSrpWebChildPageWidget;
import com.taobao.search.sf.widgets.state.SrpErrorView;
import com.taobao.search.sf.widgets.tab.SearchSrpTabPresenter;
import com.taobao.search.sf.widgets.page.MainSrpPagePresenter;
import com.taobao.search.sf.widgets.tab.SearchSrpTabView;
import com.taobao.search.sf.widgets.topbar.SFTopBarBean;
import com.taobao.search.sf.widgets.topbar.SFTopBarParser;
import com.taobao.search.sf.widgets.topbar.SFTopBarWidget;
import com.taobao.search.sf.widgets.state.SrpLoadingView;
import com.taobao.search.sf.widgets.state.SrpPageErrorView;
import com.taobao.search.sf.widgets.state.SrpPageLoadingView;

/**
 * The search result pages' frame core: the result page config installed with the app's search bar,
 * loading and error places, and the list cells that the pages show, each with its parser (by item type) and
 * its widget in both list styles, and the mods (the sort bar, the top bar, the promotion banner, the search hint, the personal
 * search helper) with their parsers and widgets, and the child pages (the app's normal child page with its
 * presenter and the app's list widget) with their filter layer.
 */
public final class NxCore {

    /**
     * Assigned in the static initializer, so create runs when NxCore is first used. Every page and
     * datasource that takes CORE shares this one core and all its registrations.
     */
    public static final SCore CORE = create();

    /**
     * No instances are made: the class only holds CORE.
     */
    private NxCore() {
    }

    private static SCore create() {
        // The core is named "search", and everything below registers onto this one object before
        // it is published through CORE.
        SCore core = new SCore("search");
        // Installed first, so the frame's result page config is in place. The slot assignments
        // that follow run after it, so they are what the slots hold when create returns.
        SFSrpConfig.install(core);
        // Each factory slot holds a Creator rather than an instance, so every create call yields a
        // fresh object. The Creator<Void, ...> slots ignore their parameter.
        core.factory().page().loadingView = new Creator<Void, SrpPageLoadingView>() {
            @Override
            public SrpPageLoadingView create(Void param) {
                return new SrpPageLoadingView();
            }
        };
        // The page presenter slot gets MainSrpPagePresenter, so each result page built on this
        // core uses the app's presenter instead of one chosen by the frame.
        core.factory().page().pagePresenter = new Creator<Void, MainSrpPagePresenter>() {
            @Override
            public MainSrpPagePresenter create(Void param) {
                return new MainSrpPagePresenter();
            }
        };
        // This is the page-level error view. The list slots below have their own loading and error
        // views, so a page and a list inside it can show different state views.
        core.factory().page().errorView = new Creator<Void, SrpPageErrorView>() {
            @Override
            public SrpPageErrorView create(Void param) {
                return new SrpPageErrorView();
            }
        };
        // Widget creators take a BaseSrpParamPack and pass its activity, parent, model adapter,
        // container and setter straight into the widget's constructor. The search bar takes the
        // pack's adapter with its declared type, without a cast.
        core.factory().header().searchBarWidget = new Creator<BaseSrpParamPack, SFSrpSearchBarWidget>() {
            @Override
            public SFSrpSearchBarWidget create(BaseSrpParamPack pack) {
                return new SFSrpSearchBarWidget(pack.activity, pack.parent, pack.modelAdapter, pack.container, pack.setter);
            }
        };
        // The list-level loading view, kept separate from the page-level SrpPageLoadingView above.
        core.factory().list().loadingView = new Creator<Void, SrpLoadingView>() {
            @Override
            public SrpLoadingView create(Void param) {
                return new SrpLoadingView();
            }
        };
        // The list presenter and list view come from two separate slots, and each create call
        // returns a new SearchListPresenter or SearchListView.
        core.factory().list().listPresenter = new Creator<Void, SearchListPresenter>() {
            @Override
            public SearchListPresenter create(Void param) {
                return new SearchListPresenter();
            }
        };
        core.factory().list().listView = new Creator<Void, SearchListView>() {
            @Override
            public SearchListView create(Void param) {
                return new SearchListView();
            }
        };
        // The list-level error view, the counterpart of SrpLoadingView above.
        core.factory().list().errorView = new Creator<Void, SrpErrorView>() {
            @Override
            public SrpErrorView create(Void param) {
                return new SrpErrorView();
            }
        };
        // Cell registration comes in threes: first the parser for the item type, then the bean
        // class it yields mapped to a widget creator for ListStyle.LIST and another for
        // ListStyle.WATERFALL. That way a list in either style has a creator for every bean
        // registered here.
        core.cellParserRegistration().register(new TipsCellParser());
        // Tips use one creator for both styles, and so do shop street, the three shop cell kinds
        // and similar shops below.
        core.cellFactory().register(TipsCellBean.class, ListStyle.LIST, CellWidgetsCreator.TIPS_CREATOR);
        core.cellFactory().register(TipsCellBean.class, ListStyle.WATERFALL, CellWidgetsCreator.TIPS_CREATOR);
        core.cellParserRegistration().register(new ShopStreetCellParser());
        core.cellFactory().register(ShopStreetCellBean.class, ListStyle.LIST, CellWidgetsCreator.SHOP_STREET_CREATOR);
        core.cellFactory().register(ShopStreetCellBean.class, ListStyle.WATERFALL, CellWidgetsCreator.SHOP_STREET_CREATOR);
        core.cellParserRegistration().register(new ShopCellParser());
        core.cellFactory().register(ShopCellBean.class, ListStyle.LIST, CellWidgetsCreator.SHOP_CREATOR);
        core.cellFactory().register(ShopCellBean.class, ListStyle.WATERFALL, CellWidgetsCreator.SHOP_CREATOR);
        // ShopNewCellBean and Shop2019CellBean each have their own parser and creator, so these
        // shop layouts stay separate cell types in the factory.
        core.cellParserRegistration().register(new ShopNewCellParser());
        core.cellFactory().register(ShopNewCellBean.class, ListStyle.LIST, CellWidgetsCreator.NEW_SHOP_CREATOR);
        core.cellFactory().register(ShopNewCellBean.class, ListStyle.WATERFALL, CellWidgetsCreator.NEW_SHOP_CREATOR);
        core.cellParserRegistration().register(new Shop2019CellParser());
        core.cellFactory().register(Shop2019CellBean.class, ListStyle.LIST, CellWidgetsCreator.SHOP_2019_CREATOR);
        core.cellFactory().register(Shop2019CellBean.class, ListStyle.WATERFALL, CellWidgetsCreator.SHOP_2019_CREATOR);
        // Similar shops close the shop group; like the others, they share one creator across both
        // list styles.
        core.cellParserRegistration().register(new SimilarShopCellParser());
        core.cellFactory().register(SimilarShopCellBean.class, ListStyle.LIST, CellWidgetsCreator.SIMILAR_SHOP_CREATOR);
        core.cellFactory().register(SimilarShopCellBean.class, ListStyle.WATERFALL, CellWidgetsCreator.SIMILAR_SHOP_CREATOR);
        // the goods rows: nt_auction items parse into the industry bean
        core.cellParserRegistration().register(new MainAuctionCellParser());
        // Both styles are given MAIN_AUCTION_WF_CREATOR, so these goods rows use the same creator
        // in a plain list as in a waterfall.
        core.cellFactory().register(IndustryAuctionCellBean.class, ListStyle.LIST, CellWidgetsCreator.MAIN_AUCTION_WF_CREATOR);
        core.cellFactory().register(IndustryAuctionCellBean.class, ListStyle.WATERFALL, CellWidgetsCreator.MAIN_AUCTION_WF_CREATOR);
        // the Tmall goods rows (nt_tmallAuction)
        core.cellParserRegistration().register(new TmallAuctionCellParser());
        // From here on, most goods cells get a distinct creator per style, one for LIST and one
        // for WATERFALL; the two video cells further down are the exceptions.
        core.cellFactory().register(TmallAuctionCellBean.class, ListStyle.LIST, CellWidgetsCreator.TMALL_LIST_CREATOR);
        core.cellFactory().register(TmallAuctionCellBean.class, ListStyle.WATERFALL, CellWidgetsCreator.TMALL_WF_CREATOR);
        // the smart decision goods rows (nt_smart_decision_auction)
        core.cellParserRegistration().register(new SmartDecisionAuctionCellParser());
        // The smart decision bean follows the same pattern, with separate creators for the list
        // and waterfall layouts.
        core.cellFactory().register(SmartDecisionAuctionBean.class, ListStyle.LIST, CellWidgetsCreator.SMART_AUCTION_LIST_CREATOR);
        core.cellFactory().register(SmartDecisionAuctionBean.class, ListStyle.WATERFALL, CellWidgetsCreator.SMART_AUCTION_WF_CREATOR);
        // the industry goods rows (nt_auction_newindustry) and the 2019 goods rows (nt_auction_2019)
        core.cellParserRegistration().register(new NewIndustryAuctionCellParser());
        // NewIndustryAuctionCellBean and Auction2019CellBean are two separate cell types, each
        // with its own parser and its own pair of creators.
        core.cellFactory().register(NewIndustryAuctionCellBean.class, ListStyle.LIST, CellWidgetsCreator.NEW_INDUSTRY_LIST_CREATOR);
        core.cellFactory().register(NewIndustryAuctionCellBean.class, ListStyle.WATERFALL, CellWidgetsCreator.NEW_INDUSTRY_WF_CREATOR);
        core.cellParserRegistration().register(new Auction2019CellParser());
        core.cellFactory().register(Auction2019CellBean.class, ListStyle.LIST, CellWidgetsCreator.AUCTION_2019_LIST_CREATOR);
        core.cellFactory().register(Auction2019CellBean.class, ListStyle.WATERFALL, CellWidgetsCreator.AUCTION_2019_WF_CREATOR);
        // the ad video goods rows (nt_auction_ad_video): the industry rows with their video over the picture
        core.cellParserRegistration().register(new AdVideoAuctionCellParser());
        // The ad video bean has its own creators in both styles rather than reusing the industry
        // rows' creator.
        core.cellFactory().register(AdVideoAuctionCellBean.class, ListStyle.LIST, CellWidgetsCreator.AD_VIDEO_AUCTION_LIST_CREATOR);
        core.cellFactory().register(AdVideoAuctionCellBean.class, ListStyle.WATERFALL, CellWidgetsCreator.AD_VIDEO_AUCTION_WF_CREATOR);
        // the 2019 ad video goods rows (nt_auction_ad_video_2019): the 2019 rows with their video over the picture
        core.cellParserRegistration().register(new AdVideoAuction2019CellParser());
        // The 2019 ad video bean likewise gets creators of its own, distinct from those of the
        // plain 2019 rows.
        core.cellFactory().register(AdVideoAuction2019CellBean.class, ListStyle.LIST, CellWidgetsCreator.AD_VIDEO_AUCTION_2019_LIST_CREATOR);
        core.cellFactory().register(AdVideoAuction2019CellBean.class, ListStyle.WATERFALL, CellWidgetsCreator.AD_VIDEO_AUCTION_2019_WF_CREATOR);
        // the in-shop goods rows (nt_inshop_auction_radius)
        core.cellParserRegistration().register(new InshopAuction2020CellParser());
        // The in-shop goods bean has separate list and waterfall creators.
        core.cellFactory().register(InshopAuction2020CellBean.class, ListStyle.LIST, CellWidgetsCreator.INSHOP_AUCTION_LIST_CREATOR);
        core.cellFactory().register(InshopAuction2020CellBean.class, ListStyle.WATERFALL, CellWidgetsCreator.INSHOP_AUCTION_WF_CREATOR);
        // the in-shop video goods rows (nt_inshop_video_auction): one layout in both list styles
        core.cellParserRegistration().register(new InshopVideoAuctionCellParser());
        core.cellFactory().register(InshopVideoAuctionCellBean.class, ListStyle.LIST, CellWidgetsCreator.INSHOP_VIDEO_CREATOR);
        core.cellFactory().register(InshopVideoAuctionCellBean.class, ListStyle.WATERFALL, CellWidgetsCreator.INSHOP_VIDEO_CREATOR);
        // the video timeline's goods rows (nt_timeline_video_auction): one layout in both list styles
        core.cellParserRegistration().register(new MainDarkVideoAuctionCellParser());
        core.cellFactory().register(MainDarkVideoAuctionCellBean.class, ListStyle.LIST, CellWidgetsCreator.DARK_VIDEO_CREATOR);
        core.cellFactory().register(MainDarkVideoAuctionCellBean.class, ListStyle.WATERFALL, CellWidgetsCreator.DARK_VIDEO_CREATOR);
        // the startup ad cards (nt_mm_mm_card_startup): one widget, a layout for each list style
        core.cellParserRegistration().register(new MMCardStartupParser());
        // The startup card is the last cell type. Like every cell above, it is registered for both
        // list styles.
        core.cellFactory().register(MMCardStartupBean.class, ListStyle.LIST, CellWidgetsCreator.MM_CARD_STARTUP_LIST_CREATOR);
        core.cellFactory().register(MMCardStartupBean.class, ListStyle.WATERFALL, CellWidgetsCreator.MM_CARD_STARTUP_WF_CREATOR);
        // the answer's sort bar mod (nt_sortbar)
        core.modParserRegistration().register(new SFSortBarParser());
        // Mods register once per bean class, with no list style. The creator casts the pack's
        // adapter to CommonModelAdapter, so a pack carrying any other adapter type fails with
        // ClassCastException when the sort bar is built. MainSearchResultActivity passes
        // CommonModelAdapter instances.
        core.modFactory().register(SFSortBarBean.class, new Creator<BaseSrpParamPack, SFSortBarWidget>() {
            @Override
            public SFSortBarWidget create(BaseSrpParamPack pack) {
                return new SFSortBarWidget(pack.activity, pack.parent, (CommonModelAdapter) pack.modelAdapter,
                        pack.container, pack.setter);
            }
        });
        // the answer's top bar mod (nt_topbar)
        core.modParserRegistration().register(new SFTopBarParser());
        // The top bar follows the same pattern, with the same CommonModelAdapter cast as the sort
        // bar.
        core.modFactory().register(SFTopBarBean.class, new Creator<BaseSrpParamPack, SFTopBarWidget>() {
            @Override
            public SFTopBarWidget create(BaseSrpParamPack pack) {
                return new SFTopBarWidget(pack.activity, pack.parent, (CommonModelAdapter) pack.modelAdapter,
                        pack.container, pack.setter);
            }
        });
        // the answer's promotion banner mod (nt_promotionbanner)
        core.modParserRegistration().register(new SFPromotionBannerParser());
        // The promotion banner widget is built the same way and needs a CommonModelAdapter in the
        // pack.
        core.modFactory().register(SFPromotionBannerBean.class, new Creator<BaseSrpParamPack, SFPromotionBannerWidget>() {
            @Override
            public SFPromotionBannerWidget create(BaseSrpParamPack pack) {
                return new SFPromotionBannerWidget(pack.activity, pack.parent, (CommonModelAdapter) pack.modelAdapter,
                        pack.container, pack.setter);
            }
        });
        // the answer's search hint mod (nt_searchhint)
        core.modParserRegistration().register(new SFSearchHintParser());
        // The search hint widget also casts the pack's adapter, so it needs a CommonModelAdapter
        // too.
        core.modFactory().register(SFSearchHintBean.class, new Creator<BaseSrpParamPack, SFSearchHintWidget>() {
            @Override
            public SFSearchHintWidget create(BaseSrpParamPack pack) {
                return new SFSearchHintWidget(pack.activity, pack.parent, (CommonModelAdapter) pack.modelAdapter,
                        pack.container, pack.setter);
            }
        });
        // the answer's personal search helper mod (nt_personalization)
        core.modParserRegistration().register(new SFPersonalizationParser());
        // The personal search helper is the last mod and has the same adapter requirement as the
        // four before it.
        core.modFactory().register(SFPersonalizationBean.class, new Creator<BaseSrpParamPack, SFPersonalizationWidget>() {
            @Override
            public SFPersonalizationWidget create(BaseSrpParamPack pack) {
                return new SFPersonalizationWidget(pack.activity, pack.parent, (CommonModelAdapter) pack.modelAdapter,
                        pack.container, pack.setter);
            }
        });
        // The child page's filter layer also casts to CommonModelAdapter. The normal child page,
        // list and web child page creators below pass the adapter without a cast.
        core.factory().childPage().filterWidget = new Creator<BaseSrpParamPack, FilterWidget>() {
            @Override
            public FilterWidget create(BaseSrpParamPack pack) {
                return new FilterWidget(pack.activity, pack.parent, (CommonModelAdapter) pack.modelAdapter, pack.container, pack.setter);
            }
        };
        // The header's tab view and tab presenter are set here, after the mods, as two separate
        // Void creators.
        core.factory().header().tabView = new Creator<Void, SearchSrpTabView>() {
            @Override
            public SearchSrpTabView create(Void param) {
                return new SearchSrpTabView();
            }
        };
        // Each create call returns a new SearchSrpTabPresenter, just as the view slot above
        // returns a new SearchSrpTabView.
        core.factory().header().tabPresenter = new Creator<Void, SearchSrpTabPresenter>() {
            @Override
            public SearchSrpTabPresenter create(Void param) {
                return new SearchSrpTabPresenter();
            }
        };
        // The normal child page widget takes the pack's adapter with its declared type, without a
        // cast.
        core.factory().childPage().normalChildPageWidget = new Creator<BaseSrpParamPack, SearchSrpNormalChildPageWidget>() {
            @Override
            public SearchSrpNormalChildPageWidget create(BaseSrpParamPack pack) {
                return new SearchSrpNormalChildPageWidget(pack.activity, pack.parent, pack.modelAdapter, pack.container, pack.setter);
            }
        };
        // Its presenter comes from a separate Void slot and is a new
        // SearchSrpNormalChildPagePresenter on each call.
        core.factory().childPage().normalChildPagePresenter = new Creator<Void, SearchSrpNormalChildPagePresenter>() {
            @Override
            public SearchSrpNormalChildPagePresenter create(Void param) {
                return new SearchSrpNormalChildPagePresenter();
            }
        };
        // Each child page's list comes from this slot as a new SearchListWidget built from the
        // pack.
        core.factory().childPage().listWidget = new Creator<BaseSrpParamPack, SearchListWidget>() {
            @Override
            public SearchListWidget create(BaseSrpParamPack pack) {
                return new SearchListWidget(pack.activity, pack.parent, pack.modelAdapter, pack.container, pack.setter);
            }
        };
        // Web child pages use the frame's BaseSrpWebChildPageWidget as it is; only its
        // construction from the pack is supplied here.
        core.factory().childPage().webChildPageWidget = new Creator<BaseSrpParamPack, BaseSrpWebChildPageWidget>() {
            @Override
            public BaseSrpWebChildPageWidget create(BaseSrpParamPack pack) {
                return new BaseSrpWebChildPageWidget(pack.activity, pack.parent, pack.modelAdapter, pack.container, pack.setter);
            }
        };
        // Returned only after every registration above, so code reading CORE gets the core with
        // all of them in place.
        return core;
    }
}
