/*
 * RecyclerView adapter for the logistics detail page. The first itemTypeCount positions are
 * component rows, whose types come from itemTypeList and whose data comes from dataMaps at the
 * same index. After them come extra recommendation rows, counted by RecommendProvider. View types
 * are LogisticListItemType index values: onCreateViewHolder maps them back with create and wraps a
 * component in a ComponentViewHolder, or asks the provider for a recommendation holder. dataMaps
 * and itemTypeList are parallel lists that must keep the same order, and removeItem removes from
 * both. The last goods card created is kept so touch events can be forwarded to it.
 */
package com.taobao.cainiao.logistic.ui.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.taobao.cainiao.logistic.ui.view.BannerComponent;
import com.taobao.cainiao.logistic.ui.view.CommonBusinessComponent;
import com.taobao.cainiao.logistic.ui.view.DefaultComponent;
import com.taobao.cainiao.logistic.ui.view.ExceptionTipsComponent;
import com.taobao.cainiao.logistic.ui.view.FeedsComponent;
import com.taobao.cainiao.logistic.ui.view.GoodsCardComponent;
import com.taobao.cainiao.logistic.ui.view.GuoguoSourceComponent;
import com.taobao.cainiao.logistic.ui.view.RightsAndInterestsComponent;
import com.taobao.cainiao.logistic.ui.view.SendCardComponent;
import com.taobao.cainiao.logistic.ui.view.StationOnePredictComponent;
import com.taobao.cainiao.logistic.ui.view.StationTwoComponent;
import com.taobao.cainiao.logistic.ui.view.component.RecNavAndUserReportComponent;

import java.util.List;
import java.util.Map;

import tb.ComponentRegistry;
import tb.ComponentViewHolder;
import tb.RecommendProvider;
import tb.RecommendViewHolder;

public class LogisticDetailRecycleAdapter extends RecyclerView.Adapter {

    static {
        ComponentRegistry.register(-1336758361);
    }



    /**
     * Each constant's index is the int view type passed through RecyclerView; indices must stay
     * distinct for create to map back. RecyclerView.INVALID_TYPE is -1, so
     * REC_NAV_AND_USER_REPORT_VIEW is 0.
     */
    public enum LogisticListItemType {
        /**
         *  未知类型
         */
        UNKNOWN(-2),
        /**
         * 头部的导航和举报信息
         */
        REC_NAV_AND_USER_REPORT_VIEW(RecyclerView.INVALID_TYPE + 1),
        /**
         * 为你推荐
         */
        RECOMMENDCOMPONENT(100000),

        /**
         *  推荐的header
         */
        RECOMMENDCOMPONENT_HEADER(100001),

        /**
         *  推荐的内容
         */
        RECOMMENDCOMPONENT_CONTENT(100002),

        /**
         * 物品卡片
         */
        GOODS_CARD_COMPONENT(20),
        /**
         * 异常提示信息
         */
        EXCEPTION_TIPS_COMPONENT(30),
        /**
         * 裹裹的来源信息
         */
        GUOGUO_SOURCE_COMPONENT(40),
        BANNER_COMPONENT(50),
        /**
         * 物流跟踪信息
         */
        FEEDS_COMPONENT(60),

        RIGHTS_AND_INTERESTS(62),
        SELLER_GROUNP_COMPONENT(70),
        /**
         * 快递员card
         */
        SEND_CARD_COMPONENT(71),
        /**
         * 公共模块
         */
        COMMON_BUSINESS_COMPONENT(80),
        /**
         * 站点卡片
         *
         */
        STATION_TWO_COMPONENT(81),
        /**
         * 站点预测卡片
         *
         */
        STATION_ONE_PREDICT(82);

        private int index;

        LogisticListItemType(int i) {
            this.index = i;
        }

        public int getIndex() {
            return index;
        }

        /**
         * A linear scan over all constants; any int with no match, such as 99, becomes UNKNOWN.
         */
        public static LogisticListItemType create(int i) {
            for (LogisticListItemType l : LogisticListItemType.values()) {
                if (l.getIndex() == i) {
                    return l;
                }
            }
            return LogisticListItemType.UNKNOWN;
        }
    }

    private Context context;
    private List<Map<String, Object>> dataMaps;
    /**
     * Cached size of itemTypeList, counting the component rows that come before the
     * recommendations.
     */
    private int itemTypeCount = 0;
    private RecyclerView recyclerView;
    private RecommendProvider recommendProvider;
    /**
     * Refreshed from the provider in getItemCount and isRecommendShown; stays 0 when there is no
     * provider.
     */
    private int extraCount = 0;
    private List<Object> itemTypeList;

    /**
     * Holds only the most recently created goods card; handleTouchEvent forwards to it.
     */
    private GoodsCardComponent goodsCardView;

    public LogisticDetailRecycleAdapter(Context context, List<Map<String, Object>> dataMaps, List<Object> itemTypeList, final RecyclerView recyclerView, RecommendProvider recommendProvider) {
        this.context = context;
        assignData(dataMaps, itemTypeList);
        this.recyclerView = recyclerView;
        this.recommendProvider = recommendProvider;
    }

    /**
     * update data and refresh the list
     *
     * @param dataMaps data maps
     */
    public void updateData(List<Map<String, Object>> dataMaps, List<Object> itemTypeList) {
        assignData(dataMaps, itemTypeList);
        notifyDataSetChanged();
    }

    /**
     * Both lists are stored by reference, and itemTypeCount follows itemTypeList alone;
     * onBindViewHolder still reads dataMaps at the same index.
     */
    private void assignData(List<Map<String, Object>> dataMaps, List<Object> itemTypeList) {
        this.dataMaps = dataMaps;
        this.itemTypeList = itemTypeList;
        if (itemTypeList != null) {
            itemTypeCount = itemTypeList.size();
        } else {
            itemTypeCount = 0;
        }
    }

    /**
     * With 5 component types and a provider reporting 3 recommendations, the count is 8.
     */
    @Override
    public int getItemCount() {
        if (recommendProvider != null) {
            extraCount = recommendProvider.getRecommendCount();
        }
        return itemTypeCount + extraCount;
    }

    /**
     * Only dataMaps' size is checked; the same index is removed from both lists, so they must be
     * the same length.
     */
    public void removeItem(int position) {
        if (position < dataMaps.size()) {
            dataMaps.remove(position);
            itemTypeList.remove(position);
            itemTypeCount = itemTypeList.size();
            notifyItemRemoved(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Ints from getItemViewType map back to their constant; anything else becomes UNKNOWN.
        LogisticListItemType logisticListItemType = LogisticListItemType.create(viewType);
        switch (logisticListItemType) {
            case REC_NAV_AND_USER_REPORT_VIEW:
                return new ComponentViewHolder(
                    new RecNavAndUserReportComponent(context),
                    recyclerView,
                    this);
            case GOODS_CARD_COMPONENT:
                goodsCardView = new GoodsCardComponent(context);
                return new ComponentViewHolder(
                    goodsCardView,
                    recyclerView,
                    this);
            case EXCEPTION_TIPS_COMPONENT:
                return new ComponentViewHolder(
                        new ExceptionTipsComponent(context),
                        recyclerView,
                        this);
            case SEND_CARD_COMPONENT:
                return new ComponentViewHolder(
                        new SendCardComponent(context),
                        recyclerView,
                        this);
            case COMMON_BUSINESS_COMPONENT:
                return new ComponentViewHolder(
                        new CommonBusinessComponent(context),
                        recyclerView,
                        this);
            case STATION_TWO_COMPONENT:
                return new ComponentViewHolder(
                        new StationTwoComponent(context),
                        recyclerView,
                        this);
            case STATION_ONE_PREDICT:
                return new ComponentViewHolder(
                        new StationOnePredictComponent(context),
                        recyclerView,
                        this);
            case RIGHTS_AND_INTERESTS:
                return new ComponentViewHolder(
                        new RightsAndInterestsComponent(context),
                        recyclerView,
                        this);
            case SELLER_GROUNP_COMPONENT:
                // Without a provider this breaks to the fallback below, where type 70 is not
                // UNKNOWN and the provider is still null, so a DefaultComponent is returned.
                if (recommendProvider != null) {
                    return new ComponentViewHolder(
                            recommendProvider.createSellerGroupComponent(context),
                            recyclerView,
                            this);
                }
                break;
            case BANNER_COMPONENT:
                return new ComponentViewHolder(
                        new BannerComponent(context),
                        recyclerView,
                        this);
            case FEEDS_COMPONENT:
                return new ComponentViewHolder(
                        new FeedsComponent(context),
                        recyclerView,
                        this);
            case GUOGUO_SOURCE_COMPONENT:
                return new ComponentViewHolder(
                        new GuoguoSourceComponent(context),
                        recyclerView,
                        this);
            // recommend RecyclerView data
            case RECOMMENDCOMPONENT_HEADER:
                // With no provider, the header case falls through into the content case, which
                // then breaks to the fallback.
                if (recommendProvider != null) {
                    return recommendProvider.createRecommendViewHolder(false, recyclerView);
                }
            case RECOMMENDCOMPONENT_CONTENT: // 猜你喜欢部分
                if (recommendProvider != null) {
                    return recommendProvider.createRecommendViewHolder(true, recyclerView);
                }
                break;
            default:
                break;
        }

        // 列表未知的元素，默认为了加载猜你喜欢
        if (viewType != LogisticListItemType.UNKNOWN.getIndex()) {
            if (recommendProvider != null) {
                return recommendProvider.createRecommendViewHolder(true, recyclerView);
            }
        }
        // UNKNOWN types, and every type without a provider, end up with the default component.
        return new ComponentViewHolder(
            new DefaultComponent(context),
            recyclerView,
            this);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ComponentViewHolder) {
            // 这块记得传值
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) ((ComponentViewHolder) viewHolder).itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setFullSpan(true);
            }
            ((ComponentViewHolder) viewHolder).component.bindData(dataMaps.get(i));
        } else if (viewHolder instanceof RecommendViewHolder){
            if (recommendProvider != null) {
                recommendProvider.bindRecommendViewHolder(i, viewHolder);
            }
        }
    }

    /**
     * Items in itemTypeList must be LogisticListItemType values for the cast. With 4 component
     * rows and 3 recommendations, position 4 is the header and positions 5 and 6 are content. With
     * exactly 1 recommendation, the last position is RECOMMENDCOMPONENT instead.
     */
    @Override
    public int getItemViewType(int position) {
        LogisticListItemType itemType = LogisticListItemType.UNKNOWN;
        if (itemTypeList != null) {
            if (position < itemTypeCount) {
                itemType = (LogisticListItemType) itemTypeList.get(position);
                return itemType.getIndex();
            } else {
                if (isRecommendShown()) { // 猜你喜欢
                    if (position == getItemCount() - 1) {
                        return LogisticListItemType.RECOMMENDCOMPONENT.getIndex();
                    }
                } else {
                    if (position == itemTypeCount) { // 猜你喜欢的header
                        return LogisticListItemType.RECOMMENDCOMPONENT_HEADER.getIndex();
                    } else if (position < getItemCount()){
                        return LogisticListItemType.RECOMMENDCOMPONENT_CONTENT.getIndex();
                    }
                }
            }
        }
        // Reached when itemTypeList is null or the position is past every row, giving UNKNOWN
        // (-2).
        return itemType.getIndex();
    }

    /**
     * The number of component rows, i.e. the position where the recommendation rows start.
     */
    public int getBaseItemCount() {
        return itemTypeCount;
    }

    /**
     * Also refreshes extraCount as a side effect; exactly one recommendation means a single
     * combined recommendation row.
     */
    private boolean isRecommendShown() {
        if (recommendProvider != null) {
            extraCount = recommendProvider.getRecommendCount();
        }
        return extraCount == 1;
    }

    public int getDataCount() {
        return dataMaps.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Has no effect until a goods card holder has been created.
     */
    public void handleTouchEvent(MotionEvent event) {
        if (goodsCardView != null) {
            goodsCardView.handleTouchEvent(event);
        }
    }
}
