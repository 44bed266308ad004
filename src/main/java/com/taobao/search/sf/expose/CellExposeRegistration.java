/*
 * Routes cell-appear events to exposure handlers chosen by cell type. The constructor fills a map
 * from type string to a SimpleExposeImpl subclass, and onAppear looks up the bean's type and
 * delegates to that handler. Several type keys share one handler instance. Null beans are logged,
 * and beans that are not BaseCellBean or have no mapped type produce no tracking. Disappear events
 * are ignored.
 */
package com.taobao.search.sf.expose;

import com.taobao.android.searchbaseframe.datasource.CellExposeListener;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;
import com.taobao.android.searchbaseframe.datasource.impl.cell.BaseCellBean;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellBean;

import java.util.HashMap;
import java.util.Map;

public class CellExposeRegistration implements CellExposeListener {

    private final String TAG = "CellExposeRegistration";

    /**
     * Keyed by the bean's type string. It is filled once in init and only read in onAppear.
     */
    private Map<String, SimpleExposeImpl> exposeListenerMap;

    public CellExposeRegistration() {
        exposeListenerMap = new HashMap<>();
        // init has to run after the map is created, or its put calls would hit a null field.
        init();
    }

    private void init() {
        // One AuctionExposeImpl instance serves every auction-style type listed here. Any type
        // string missing from these keys gets no exposure tracking.
        SimpleExposeImpl<SFAuctionBaseCellBean, CommonBaseDatasource> sfAuctionImpl = new AuctionExposeImpl();

        exposeListenerMap.put("nt_auction_industry", sfAuctionImpl);
        exposeListenerMap.put("nt_auction_newindustry", sfAuctionImpl);
        exposeListenerMap.put("nt_auction", sfAuctionImpl);
        exposeListenerMap.put("nt_auction_new", sfAuctionImpl);
        exposeListenerMap.put("nt_smart_decision_auction", sfAuctionImpl);
        exposeListenerMap.put("nt_video_auction", sfAuctionImpl);
        exposeListenerMap.put("nt_timeline_video_auction", sfAuctionImpl);
        exposeListenerMap.put("nt_auction_ad_video", sfAuctionImpl);
        exposeListenerMap.put("nt_auction_2019", sfAuctionImpl);
        exposeListenerMap.put("nt_auction_ad_video_2019", sfAuctionImpl);
        exposeListenerMap.put("nt_inshop_auction_radius", sfAuctionImpl);

        exposeListenerMap.put("nt_tmallAuction", new TmallAuctionExposeImpl());

        // Both shop types share one handler, which picks its branch by the bean's concrete class.
        SimpleExposeImpl<BaseCellBean, CommonBaseDatasource> shopExposeImpl = new ShopExposeImpl();
        exposeListenerMap.put("nt_shop_new", shopExposeImpl);
        exposeListenerMap.put("nt_shop_2019", shopExposeImpl);
    }

    @Override
    public void onAppear(int index, BaseTypedBean bean, BaseSearchResult result, BaseSearchDatasource dataSource) {
        // A null bean is logged and dropped before the type lookup, which would otherwise
        // dereference it.
        if (bean == null) {
            SearchLog.Loge(TAG, "bean is null when cell appears");
            return;
        }
        if (bean instanceof BaseCellBean) {
            // For example, a bean of type "nt_shop_2019" reaches ShopExposeImpl. An unmapped type
            // returns null and is skipped silently.
            CellExposeListener impl = this.exposeListenerMap.get(bean.type);
            if (impl != null) {
                // Any tracking failure is logged instead of thrown back to the caller. This
                // includes a ClassCastException raised when a bean's class does not match the
                // handler's generic type.
                try {
                    impl.onAppear(index, bean, result, dataSource);
                } catch (Throwable e) {
                    SearchLog.Loge(TAG, "cell's accurate exposure occurs error");
                }
            }
        }
    }

    /**
     * Disappear events are accepted but not tracked.
     */
    @Override
    public void onDisappear(int index, BaseTypedBean bean, long showTime, BaseSearchResult result, BaseSearchDatasource dataSource) {

    }
}
