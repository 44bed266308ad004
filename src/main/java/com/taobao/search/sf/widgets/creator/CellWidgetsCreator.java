/*
 * Builds the search-result cell widgets, one stateless CellFactory.CellWidgetCreator constant per
 * kind of cell. Each creator takes the CellWidgetParamsPack handed to create(), picks a layout
 * resource and passes that layout, or a View made from it, to one widget constructor. The pack's
 * activity, parent, viewGroup, list style, bound width and model adapter are passed on, with the
 * adapter cast to CommonModelAdapter. Four creators first ask SearchResultAsyncviewHelper for a
 * ready-made view and inflate one themselves only when it returns null. Three creators choose
 * between two layouts by reading SearchOrangeUtil.isOptimizeRoundedCornerDisabled() on every call.
 */
package com.taobao.search.sf.widgets.creator;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.android.searchbaseframe.list.CellFactory;
import com.taobao.android.searchbaseframe.list.WidgetViewHolder;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchOrangeUtil;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.asyncview.SearchResultAsyncviewHelper;
import com.taobao.search.sf.widgets.list.listcell.advideoauction.AdVideoAuctionListCellWidget;
import com.taobao.search.sf.widgets.list.listcell.advideoauction.AdVideoAuctionWfCellWidget;
import com.taobao.search.sf.widgets.list.listcell.advideoauction2019.AdVideoAuction2019ListCellWidget;
import com.taobao.search.sf.widgets.list.listcell.advideoauction2019.AdVideoAuction2019WfCellWidget;
import com.taobao.search.sf.widgets.list.listcell.auction2019.Auction2019ListCellWidget;
import com.taobao.search.sf.widgets.list.listcell.auction2019.Auction2019WfCellWidget;
import com.taobao.search.sf.widgets.list.listcell.darkvideoauction.MainDarkVideoAuctionCellWidget;
import com.taobao.search.sf.widgets.list.listcell.industryauction.IndustryAuctionCellWidget;
import com.taobao.search.sf.widgets.list.listcell.inshopauction.InshopAuctionCellWidget;
import com.taobao.search.sf.widgets.list.listcell.inshopvideoauction.InshopVideoAuctionCellWidget;
import com.taobao.search.sf.widgets.list.listcell.mainauction.MainAuctionCellWidget;
import com.taobao.search.sf.widgets.list.listcell.mmcardstartup.MMCardStartupCellWidget;
import com.taobao.search.sf.widgets.list.listcell.newindustryauction.NewIndustryAuctionListCellWidget;
import com.taobao.search.sf.widgets.list.listcell.newindustryauction.NewIndustryAuctionWfCellWidget;
import com.taobao.search.sf.widgets.list.listcell.newshop.Shop2019CellWidget;
import com.taobao.search.sf.widgets.list.listcell.newshop.ShopNewCellWidget;
import com.taobao.search.sf.widgets.list.listcell.shop.ShopCellWidget;
import com.taobao.search.sf.widgets.list.listcell.shopstreet.ShopStreetCellWidget;
import com.taobao.search.sf.widgets.list.listcell.similarshop.SimilarShopCellWidget;
import com.taobao.search.sf.widgets.list.listcell.smartdecisionauction.SmartDecisionAuctionCellWidget;
import com.taobao.search.sf.widgets.list.listcell.smartdecisionauction.SmartDecisionWfCellWidget;
import com.taobao.search.sf.widgets.list.listcell.tips.TipsCellWidget;
import com.taobao.search.sf.widgets.list.listcell.tmallauction.TmallAuctionCellWidget;
import com.taobao.search.sf.widgets.list.listcell.whitevideo.WhiteVideoAuctionCellWidget;

/**
 * Holds only public static final creator constants and no instance state. Each anonymous creator
 * keeps no fields of its own, so one instance can serve every cell of its kind and create() may be
 * called any number of times.
 */
public class CellWidgetsCreator {

    /**
     * Passes the fixed tbsearch_item_industry_list layout id to IndustryAuctionCellWidget. This
     * creator inflates nothing itself, so the widget's constructor receives only the id and the
     * pack's values.
     */
    public static final CellFactory.CellWidgetCreator INDUSTRY_LIST_CREATOR = new CellFactory.CellWidgetCreator() {
        // The cast of paramsPack.modelAdapter to CommonModelAdapter throws ClassCastException if
        // the pack carries any other adapter type. The same unchecked cast appears in every
        // creator in this class, so every pack they receive must hold a CommonModelAdapter.
        @NonNull
        @Override
        public WidgetViewHolder create(@NonNull CellFactory.CellWidgetParamsPack paramsPack) {

            return new IndustryAuctionCellWidget(R.layout.tbsearch_item_industry_list,
                    paramsPack.activity,
                    paramsPack.parent,
                    paramsPack.viewGroup,
                    paramsPack.listStyle,
                    paramsPack.boundWidth,
                    (CommonModelAdapter) paramsPack.modelAdapter);
        }
    };


    /**
     * Builds MainAuctionCellWidget from the mmd_tbsearch_item_mid_improve layout. Whether the cell
     * shows as list or WF depends on the listStyle taken from the pack, not on anything chosen
     * here.
     */
    public static final CellFactory.CellWidgetCreator MAIN_AUCTION_WF_CREATOR = new CellFactory.CellWidgetCreator() {
        @NonNull
        @Override
        public WidgetViewHolder create(@NonNull CellFactory.CellWidgetParamsPack paramsPack) {

            return new MainAuctionCellWidget(R.layout.mmd_tbsearch_item_mid_improve,
                    paramsPack.activity,
                    paramsPack.parent,
                    paramsPack.viewGroup,
                    paramsPack.listStyle,
                    paramsPack.boundWidth,
                    (CommonModelAdapter) paramsPack.modelAdapter);
        }
    };

    /**
     * Unlike the id-based creators, this one produces the View itself and passes it to
     * NewIndustryAuctionListCellWidget. It tries a view from the async-view helper first and
     * inflates one only if the helper has none.
     */
    public static final CellFactory.CellWidgetCreator NEW_INDUSTRY_LIST_CREATOR = new CellFactory.CellWidgetCreator() {
        @NonNull
        @Override
        public WidgetViewHolder create(@NonNull CellFactory.CellWidgetParamsPack paramsPack) {
            // Looks up a view for this layout and viewGroup through the helper tied to this
            // activity. A non-null result is used as is, and no inflating happens on this path.
            View view = SearchResultAsyncviewHelper.getInstance(paramsPack.activity).getViewInViewHolder(
                    R.layout.tbsearch_item_new_industry_list, paramsPack.viewGroup);
            // A null result means the helper had no view ready. Inflating with attachToRoot false
            // lets viewGroup supply layout params without adding the view to it. The layout id
            // must match the one in the lookup above, or the two paths would yield different
            // cells.
            if (view == null) {
                view = LayoutInflater.from(paramsPack.activity).inflate(
                        R.layout.tbsearch_item_new_industry_list, paramsPack.viewGroup, false);
            }

            return new NewIndustryAuctionListCellWidget(view, paramsPack.activity, paramsPack.parent, paramsPack.viewGroup, paramsPack.listStyle,
                    paramsPack.boundWidth,
                    (CommonModelAdapter) paramsPack.modelAdapter);
        }
    };

    /**
     * Combines both patterns in this class: it picks the layout from the rounded-corner flag and
     * then takes a helper view or inflates one, passing the View to
     * NewIndustryAuctionWfCellWidget.
     */
    public static final CellFactory.CellWidgetCreator NEW_INDUSTRY_WF_CREATOR = new CellFactory.CellWidgetCreator() {
        @NonNull
        @Override
        public WidgetViewHolder create(@NonNull CellFactory.CellWidgetParamsPack paramsPack) {
            // The flag is read on every create call, so a flag change affects only cells created
            // later. For example, if it returns true the plain tbsearch_item_new_industry_mid
            // layout is used. If it returns false the _optimize variant is used.
            int resId = SearchOrangeUtil.isOptimizeRoundedCornerDisabled() ? R.layout.tbsearch_item_new_industry_mid : R.layout.tbsearch_item_new_industry_mid_optimize;

            // The same resId feeds both the helper lookup and the fallback inflate, so whichever
            // path runs, the widget gets a view of the layout chosen by the flag.
            View view = SearchResultAsyncviewHelper.getInstance(paramsPack.activity).getViewInViewHolder(resId, paramsPack.viewGroup);
            if (view == null) {
                view = LayoutInflater.from(paramsPack.activity).inflate(resId, paramsPack.viewGroup, false);
            }

            return new NewIndustryAuctionWfCellWidget(view, paramsPack.activity, paramsPack.parent, paramsPack.viewGroup, paramsPack.listStyle,
                    paramsPack.boundWidth,
                    (CommonModelAdapter) paramsPack.modelAdapter);
        }
    };

    /**
     * Gives Auction2019ListCellWidget a View for tbsearch_item_auction_2019_list. It follows the
     * same lookup-then-inflate steps as the new industry list creator, with a fixed layout.
     */
    public static final CellFactory.CellWidgetCreator AUCTION_2019_LIST_CREATOR = new CellFactory.CellWidgetCreator() {
        @NonNull
        @Override
        public WidgetViewHolder create(@NonNull CellFactory.CellWidgetParamsPack paramsPack) {
            // Both the helper lookup and the fallback inflate below name
            // tbsearch_item_auction_2019_list. Changing the layout here means changing it in both
            // places.
            View view = SearchResultAsyncviewHelper.getInstance(paramsPack.activity).getViewInViewHolder(
                    R.layout.tbsearch_item_auction_2019_list, paramsPack.viewGroup);
            if (view == null) {
                view = LayoutInflater.from(paramsPack.activity).inflate(
                        R.layout.tbsearch_item_auction_2019_list, paramsPack.viewGroup, false);
            }

            return new Auction2019ListCellWidget(view, paramsPack.activity, paramsPack.parent, paramsPack.viewGroup, paramsPack.listStyle,
                    paramsPack.boundWidth,
                    (CommonModelAdapter) paramsPack.modelAdapter);
        }
    };

    /**
     * The WF counterpart of the creator above: it gives Auction2019WfCellWidget a View of
     * tbsearch_item_auction_2019_wf, made by the helper or inflated.
     */
    public static final CellFactory.CellWidgetCreator AUCTION_2019_WF_CREATOR = new CellFactory.CellWidgetCreator() {
        @NonNull
        @Override
        public WidgetViewHolder create(@NonNull CellFactory.CellWidgetParamsPack paramsPack) {
            View view = SearchResultAsyncviewHelper.getInstance(paramsPack.activity).getViewInViewHolder(
                    R.layout.tbsearch_item_auction_2019_wf, paramsPack.viewGroup);
            // Runs only when the helper returns null. The inflated view is not attached to
            // viewGroup, matching the other fallback paths.
            if (view == null) {
                view = LayoutInflater.from(paramsPack.activity).inflate(
                        R.layout.tbsearch_item_auction_2019_wf, paramsPack.viewGroup, false);
            }

            return new Auction2019WfCellWidget(view, paramsPack.activity, paramsPack.parent, paramsPack.viewGroup, paramsPack.listStyle,
                    paramsPack.boundWidth,
                    (CommonModelAdapter) paramsPack.modelAdapter);
        }
    };

    /**
     * Passes the tbsearch_item_ad_video_auction_list layout id to AdVideoAuctionListCellWidget,
     * with the pack values forwarded unchanged.
     */
    public static final CellFactory.CellWidgetCreator AD_VIDEO_AUCTION_LIST_CREATOR = new CellFactory.CellWidgetCreator() {
        @NonNull
        @Override
        public WidgetViewHolder create(@NonNull CellFactory.CellWidgetParamsPack paramsPack) {

            return new AdVideoAuctionListCellWidget(R.layout.tbsearch_item_ad_video_auction_list,
                    paramsPack.activity,
                    paramsPack.parent,
                    paramsPack.viewGroup,
                    paramsPack.listStyle,
                    paramsPack.boundWidth,
                    (CommonModelAdapter) paramsPack.modelAdapter);
        }
    };

    /**
     * Passes the tbsearch_item_ad_video_auction_mid layout id to AdVideoAuctionWfCellWidget. This
     * is a separate widget class from the list creator above, not the same class with another
     * layout.
     */
    public static final CellFactory.CellWidgetCreator AD_VIDEO_AUCTION_WF_CREATOR = new CellFactory.CellWidgetCreator() {
        @NonNull
        @Override
        public WidgetViewHolder create(@NonNull CellFactory.CellWidgetParamsPack paramsPack) {

            return new AdVideoAuctionWfCellWidget(R.layout.tbsearch_item_ad_video_auction_mid,
                    paramsPack.activity,
                    paramsPack.parent,
                    paramsPack.viewGroup,
                    paramsPack.listStyle,
                    paramsPack.boundWidth,
                    (CommonModelAdapter) paramsPack.modelAdapter);
        }
    };

    /**
     * Passes the tbsearch_item_ad_video_auction_2019_list layout id to
     * AdVideoAuction2019ListCellWidget. Unlike the plain 2019 auction creators, it does not use
     * the async-view helper.
     */
    public static final CellFactory.CellWidgetCreator AD_VIDEO_AUCTION_2019_LIST_CREATOR = new CellFactory.CellWidgetCreator() {
        @NonNull
        @Override
        public WidgetViewHolder create(@NonNull CellFactory.CellWidgetParamsPack paramsPack) {

            return new AdVideoAuction2019ListCellWidget(R.layout.tbsearch_item_ad_video_auction_2019_list,
                    paramsPack.activity,
                    paramsPack.parent,
                    paramsPack.viewGroup,
                    paramsPack.listStyle,
                    paramsPack.boundWidth,
                    (CommonModelAdapter) paramsPack.modelAdapter);
        }
    };

    /**
     * Passes the tbsearch_item_ad_video_auction_2019_wf layout id to
     * AdVideoAuction2019WfCellWidget. No View is prepared here.
     */
    public static final CellFactory.CellWidgetCreator AD_VIDEO_AUCTION_2019_WF_CREATOR = new CellFactory.CellWidgetCreator() {
        @NonNull
        @Override
        public WidgetViewHolder create(@NonNull CellFactory.CellWidgetParamsPack paramsPack) {

            return new AdVideoAuction2019WfCellWidget(R.layout.tbsearch_item_ad_video_auction_2019_wf,
                    paramsPack.activity,
                    paramsPack.parent,
                    paramsPack.viewGroup,
                    paramsPack.listStyle,
                    paramsPack.boundWidth,
                    (CommonModelAdapter) paramsPack.modelAdapter);
        }
    };

    /**
     * Builds TmallAuctionCellWidget with a list layout chosen by the rounded-corner flag on each
     * call.
     */
    public static final CellFactory.CellWidgetCreator TMALL_LIST_CREATOR = new CellFactory.CellWidgetCreator() {
        @NonNull
        @Override
        public WidgetViewHolder create(CellFactory.CellWidgetParamsPack cellWidgetParamsPack) {
            // If the flag reports the optimization as disabled, tbsearch_tmall_list_item_summary
            // is used. Otherwise the _optimize variant is used.
            int resId = SearchOrangeUtil.isOptimizeRoundedCornerDisabled() ? R.layout.tbsearch_tmall_list_item_summary : R.layout.tbsearch_tmall_list_item_summary_optimize;
            return new TmallAuctionCellWidget(resId,
                    cellWidgetParamsPack.activity,
                    cellWidgetParamsPack.parent,
                    cellWidgetParamsPack.viewGroup,
                    cellWidgetParamsPack.listStyle,
                    cellWidgetParamsPack.boundWidth,
                    (CommonModelAdapter) cellWidgetParamsPack.modelAdapter);
        }
    };

    /**
     * Uses the same TmallAuctionCellWidget class as TMALL_LIST_CREATOR. The layout id is the only
     * difference made at creation time.
     */
    public static final CellFactory.CellWidgetCreator TMALL_WF_CREATOR = new CellFactory.CellWidgetCreator() {
        @NonNull
        @Override
        public WidgetViewHolder create(CellFactory.CellWidgetParamsPack cellWidgetParamsPack) {
            // A true flag value selects tbsearch_tmall_mid_item and a false one selects
            // tbsearch_tmall_mid_item_optimize, read fresh on each call.
            int midResId = SearchOrangeUtil.isOptimizeRoundedCornerDisabled() ? R.layout.tbsearch_tmall_mid_item : R.layout.tbsearch_tmall_mid_item_optimize;
            return new TmallAuctionCellWidget(midResId,
                    cellWidgetParamsPack.activity,
                    cellWidgetParamsPack.parent,
                    cellWidgetParamsPack.viewGroup,
                    cellWidgetParamsPack.listStyle,
                    cellWidgetParamsPack.boundWidth,
                    (CommonModelAdapter) cellWidgetParamsPack.modelAdapter);
        }
    };

    /**
     * Builds ShopCellWidget from the mmd_tbsearch_shoplist_item layout id.
     */
    public static final CellFactory.CellWidgetCreator SHOP_CREATOR = new CellFactory.CellWidgetCreator() {
        @NonNull
        @Override
        public WidgetViewHolder create(CellFactory.CellWidgetParamsPack cellWidgetParamsPack) {
            return new ShopCellWidget(R.layout.mmd_tbsearch_shoplist_item,
                    cellWidgetParamsPack.activity,
                    cellWidgetParamsPack.parent,
                    cellWidgetParamsPack.viewGroup,
                    cellWidgetParamsPack.listStyle,
                    cellWidgetParamsPack.boundWidth,
                    (CommonModelAdapter) cellWidgetParamsPack.modelAdapter);
        }
    };

    /**
     * Builds ShopNewCellWidget from sf_tbsearch_shoplist_item_new. It is a separate constant from
     * SHOP_CREATOR and SHOP_2019_CREATOR, each with its own widget class and layout.
     */
    public static final CellFactory.CellWidgetCreator NEW_SHOP_CREATOR = new CellFactory.CellWidgetCreator() {
        @NonNull
        @Override
        public WidgetViewHolder create(CellFactory.CellWidgetParamsPack cellWidgetParamsPack) {
            return new ShopNewCellWidget(R.layout.sf_tbsearch_shoplist_item_new,
                    cellWidgetParamsPack.activity,
                    cellWidgetParamsPack.parent,
                    cellWidgetParamsPack.viewGroup,
                    cellWidgetParamsPack.listStyle,
                    cellWidgetParamsPack.boundWidth,
                    (CommonModelAdapter) cellWidgetParamsPack.modelAdapter);
        }
    };

    /**
     * Builds Shop2019CellWidget from the sf_tbsearch_shoplist_new_card layout id.
     */
    public static final CellFactory.CellWidgetCreator SHOP_2019_CREATOR = new CellFactory.CellWidgetCreator() {
        @NonNull
        @Override
        public WidgetViewHolder create(CellFactory.CellWidgetParamsPack cellWidgetParamsPack) {
            return new Shop2019CellWidget(R.layout.sf_tbsearch_shoplist_new_card,
                    cellWidgetParamsPack.activity,
                    cellWidgetParamsPack.parent,
                    cellWidgetParamsPack.viewGroup,
                    cellWidgetParamsPack.listStyle,
                    cellWidgetParamsPack.boundWidth,
                    (CommonModelAdapter) cellWidgetParamsPack.modelAdapter);
        }
    };

    /**
     * Builds ShopStreetCellWidget from mmd_tbsearch_shopstreet_item, passing the pack's values
     * unchanged.
     */
    public static final CellFactory.CellWidgetCreator SHOP_STREET_CREATOR = new CellFactory.CellWidgetCreator() {
        @NonNull
        @Override
        public WidgetViewHolder create(CellFactory.CellWidgetParamsPack cellWidgetParamsPack) {
            return new ShopStreetCellWidget(R.layout.mmd_tbsearch_shopstreet_item,
                    cellWidgetParamsPack.activity,
                    cellWidgetParamsPack.parent,
                    cellWidgetParamsPack.viewGroup,
                    cellWidgetParamsPack.listStyle,
                    cellWidgetParamsPack.boundWidth,
                    (CommonModelAdapter) cellWidgetParamsPack.modelAdapter);
        }
    };

    /**
     * Builds SimilarShopCellWidget from the tbsearch_similar_shop layout id.
     */
    public static final CellFactory.CellWidgetCreator SIMILAR_SHOP_CREATOR = new CellFactory.CellWidgetCreator() {
        @NonNull
        @Override
        public WidgetViewHolder create(CellFactory.CellWidgetParamsPack cellWidgetParamsPack) {
            return new SimilarShopCellWidget(R.layout.tbsearch_similar_shop,
                    cellWidgetParamsPack.activity,
                    cellWidgetParamsPack.parent,
                    cellWidgetParamsPack.viewGroup,
                    cellWidgetParamsPack.listStyle,
                    cellWidgetParamsPack.boundWidth,
                    (CommonModelAdapter) cellWidgetParamsPack.modelAdapter);
        }
    };

    /**
     * Builds TipsCellWidget from tbsearch_item_list_tip. The pack's listStyle is still forwarded,
     * so the widget sees the current style even though one layout serves both styles.
     */
    public static final CellFactory.CellWidgetCreator TIPS_CREATOR = new CellFactory.CellWidgetCreator() {
        @NonNull
        @Override
        public WidgetViewHolder create(CellFactory.CellWidgetParamsPack cellWidgetParamsPack) {
            return new TipsCellWidget(R.layout.tbsearch_item_list_tip,
                    cellWidgetParamsPack.activity,
                    cellWidgetParamsPack.parent,
                    cellWidgetParamsPack.viewGroup,
                    cellWidgetParamsPack.listStyle,
                    cellWidgetParamsPack.boundWidth,
                    (CommonModelAdapter) cellWidgetParamsPack.modelAdapter);
        }
    };

    /**
     * Builds SmartDecisionAuctionCellWidget from tbsearch_item_smart_decision_list.
     */
    public static final CellFactory.CellWidgetCreator SMART_AUCTION_LIST_CREATOR = new CellFactory.CellWidgetCreator() {
        @NonNull
        @Override
        public WidgetViewHolder create(@NonNull CellFactory.CellWidgetParamsPack paramsPack) {
            return new SmartDecisionAuctionCellWidget(R.layout.tbsearch_item_smart_decision_list,
                    paramsPack.activity,
                    paramsPack.parent,
                    paramsPack.viewGroup,
                    paramsPack.listStyle,
                    paramsPack.boundWidth,
                    (CommonModelAdapter) paramsPack.modelAdapter);
        }
    };

    /**
     * Builds SmartDecisionWfCellWidget, a separate class from the list creator above, from
     * tbsearch_item_smart_decision_wf.
     */
    public static final CellFactory.CellWidgetCreator SMART_AUCTION_WF_CREATOR = new CellFactory.CellWidgetCreator() {
        @NonNull
        @Override
        public WidgetViewHolder create(@NonNull CellFactory.CellWidgetParamsPack paramsPack) {
            return new SmartDecisionWfCellWidget(R.layout.tbsearch_item_smart_decision_wf,
                    paramsPack.activity,
                    paramsPack.parent,
                    paramsPack.viewGroup,
                    paramsPack.listStyle,
                    paramsPack.boundWidth,
                    (CommonModelAdapter) paramsPack.modelAdapter);
        }
    };

    /**
     * Builds WhiteVideoAuctionCellWidget from tbsearch_item_white_video_item, forwarding the
     * pack's list style unchanged.
     */
    public static final CellFactory.CellWidgetCreator WHITE_VIDEO_CREATOR = new CellFactory.CellWidgetCreator() {
        @NonNull
        @Override
        public WidgetViewHolder create(CellFactory.CellWidgetParamsPack cellWidgetParamsPack) {
            return new WhiteVideoAuctionCellWidget(R.layout.tbsearch_item_white_video_item,
                    cellWidgetParamsPack.activity,
                    cellWidgetParamsPack.parent,
                    cellWidgetParamsPack.viewGroup,
                    cellWidgetParamsPack.listStyle,
                    cellWidgetParamsPack.boundWidth,
                    (CommonModelAdapter) cellWidgetParamsPack.modelAdapter);
        }
    };

    /**
     * The only creator that ignores the pack's listStyle. It always passes ListStyle.LIST, so the
     * widget is built as a list cell even when the pack asks for another style.
     */
    public static final CellFactory.CellWidgetCreator DARK_VIDEO_CREATOR = new CellFactory.CellWidgetCreator() {
        @NonNull
        @Override
        public WidgetViewHolder create(CellFactory.CellWidgetParamsPack cellWidgetParamsPack) {
            return new MainDarkVideoAuctionCellWidget(R.layout.tbsearch_item_main_dark_video_item,
                    cellWidgetParamsPack.activity,
                    cellWidgetParamsPack.parent,
                    cellWidgetParamsPack.viewGroup,
                    ListStyle.LIST,
                    cellWidgetParamsPack.boundWidth,
                    (CommonModelAdapter) cellWidgetParamsPack.modelAdapter);
        }
    };

    /**
     * Builds InshopAuctionCellWidget from the sf_tbsearch_item_list_improve_inshop_radius layout
     * id.
     */
    public static final CellFactory.CellWidgetCreator INSHOP_AUCTION_LIST_CREATOR = new CellFactory.CellWidgetCreator() {
        @NonNull
        @Override
        public WidgetViewHolder create(@NonNull CellFactory.CellWidgetParamsPack paramsPack) {
            return new InshopAuctionCellWidget(R.layout.sf_tbsearch_item_list_improve_inshop_radius,
                    paramsPack.activity,
                    paramsPack.parent,
                    paramsPack.viewGroup,
                    paramsPack.listStyle,
                    paramsPack.boundWidth,
                    (CommonModelAdapter) paramsPack.modelAdapter);
        }
    };


    /**
     * Uses the same InshopAuctionCellWidget class as the list creator above, differing only in the
     * sf_tbsearch_item_mid_improve_inshop_radius layout. Any behavior that must differ between the
     * two styles has to come from the layout or the forwarded listStyle.
     */
    public static final CellFactory.CellWidgetCreator INSHOP_AUCTION_WF_CREATOR = new CellFactory.CellWidgetCreator() {
        @NonNull
        @Override
        public WidgetViewHolder create(@NonNull CellFactory.CellWidgetParamsPack paramsPack) {

            return new InshopAuctionCellWidget(R.layout.sf_tbsearch_item_mid_improve_inshop_radius,
                    paramsPack.activity,
                    paramsPack.parent,
                    paramsPack.viewGroup,
                    paramsPack.listStyle,
                    paramsPack.boundWidth,
                    (CommonModelAdapter) paramsPack.modelAdapter);
        }
    };

    /**
     * Builds InshopVideoAuctionCellWidget from sf_tbsearch_item_inshop_video_auction. The same
     * creator serves both styles through the forwarded listStyle.
     */
    public static final CellFactory.CellWidgetCreator INSHOP_VIDEO_CREATOR = new CellFactory.CellWidgetCreator() {
        @NonNull
        @Override
        public WidgetViewHolder create(@NonNull CellFactory.CellWidgetParamsPack paramsPack) {

            return new InshopVideoAuctionCellWidget(R.layout.sf_tbsearch_item_inshop_video_auction,
                    paramsPack.activity,
                    paramsPack.parent,
                    paramsPack.viewGroup,
                    paramsPack.listStyle,
                    paramsPack.boundWidth,
                    (CommonModelAdapter) paramsPack.modelAdapter);
        }
    };

    /**
     * Builds MMCardStartupCellWidget from the tbsearch_mm_card_startup_list layout id.
     */
    public static final CellFactory.CellWidgetCreator MM_CARD_STARTUP_LIST_CREATOR = new CellFactory.CellWidgetCreator() {
        @NonNull
        @Override
        public WidgetViewHolder create(@NonNull CellFactory.CellWidgetParamsPack paramsPack) {
            return new MMCardStartupCellWidget(R.layout.tbsearch_mm_card_startup_list,
                    paramsPack.activity,
                    paramsPack.parent,
                    paramsPack.viewGroup,
                    paramsPack.listStyle,
                    paramsPack.boundWidth,
                    (CommonModelAdapter) paramsPack.modelAdapter);
        }
    };

    /**
     * Shares MMCardStartupCellWidget with the list creator above and differs only in the
     * tbsearch_mm_card_startup_wf layout, so the two stay in step when that widget's constructor
     * changes.
     */
    public static final CellFactory.CellWidgetCreator MM_CARD_STARTUP_WF_CREATOR = new CellFactory.CellWidgetCreator() {
        @NonNull
        @Override
        public WidgetViewHolder create(@NonNull CellFactory.CellWidgetParamsPack paramsPack) {
            return new MMCardStartupCellWidget(R.layout.tbsearch_mm_card_startup_wf,
                    paramsPack.activity,
                    paramsPack.parent,
                    paramsPack.viewGroup,
                    paramsPack.listStyle,
                    paramsPack.boundWidth,
                    (CommonModelAdapter) paramsPack.modelAdapter);
        }
    };
}
