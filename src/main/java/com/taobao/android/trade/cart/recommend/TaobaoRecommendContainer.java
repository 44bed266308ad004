/*
 * A cart container that listens for recommendation responses and switches its own visibility from
 * them, starting hidden. It supplies no content of its own: the item count is zero, and item, view
 * and view-holder lookups return null.
 */
package com.taobao.android.trade.cart.recommend;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.cart.kit.core.container.BaseContainer;
import com.alibaba.android.cart.kit.core.recycler.RecyclerViewHolder;
import com.taobao.tao.recommend.core.RecommendContent;
import com.taobao.tao.recommend.listener.RecommendResponseListener;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 为Cart推荐的容器
 */
public class TaobaoRecommendContainer extends BaseContainer implements RecommendResponseListener {

    public static final String CONTAINER_KEY  = "recommend_container";

    public TaobaoRecommendContainer() {
        // Hidden from construction until a recommendation response arrives.
        setShowing(false,false);
    }

    /**
     * The recommendations have come: the container shows.
     */
    @Override
    public void onSuccess(RecommendContent content) {
        setShowing(true, true);
    }

    /**
     * No recommendations: the container stays hidden.
     */
    @Override
    public void onError(MtopResponse response) {
        setShowing(false, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Object getInnerAdapter() {
        return null;
    }

    @Override
    public boolean checkHolderType(int type) {
        // Holder type checks are left to BaseContainer.
        return super.checkHolderType(type);
    }

    @Override
    public Object getItem(int position, int offset) {
        return null;
    }

    @Override
    public long getItemId(int position, int offset) {
        // The position itself serves as the item id.
        return position;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int position, int offset) {
        return  0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup convertParent, int offset) {
        return null;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder recyclerViewHolder, int position, int offset) {

    }
}
