/*
 * Builds the collection card of the My Taobao page: it inflates a layout with three tiles and
 * sends a tap on any tile to the web page mapped to that tile's id. The factory creates holders
 * bound to CollectionComponent. The parent AbsViewHolder then calls onCreateView and
 * onViewCreated. The shared static table sACTIONS is the only place that ties tile ids to
 * destinations.
 */
package com.taobao.htao.android.mytaobao.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.htao.android.mytaobao.IViewHolderFactory;
import com.taobao.htao.android.mytaobao.co.biz.CollectionComponent;

import tb.ComponentRegistry;

public class CollectionViewHolder extends AbsViewHolder<View, CollectionComponent> implements View.OnClickListener {

    private View mCollectionGoods;
    private View mCollectionShop;
    private View mCollectionFootPrint;
    /**
     * Keyed by view id, built once in the static block and shared by every holder instance.
     */
    private static final SparseArray<String> sACTIONS;

    static {
        ComponentRegistry.register(-960307361);
        ComponentRegistry.register(-1201612728);


        // The goods, shop and footprint tiles each get one entry; a view id missing from this
        // table makes a tap do nothing.
        sACTIONS = new SparseArray<>();
        sACTIONS.put(R.id.collection_goods, "https://h5.m.taobao.com/fav/index.htm?spm=a211cm.mine.MyFavorite.1");
        sACTIONS.put(R.id.collection_shop, "https://h5.m.taobao.com/fav/index.htm?#!shop/queryColShop-1");
        sACTIONS.put(R.id.collection_footprint, "http://h5.m.taobao.com/footprint/homev2.html");

    }

    public static final class Factory implements IViewHolderFactory<View, CollectionComponent, CollectionViewHolder> {

        static {
            ComponentRegistry.register(1151805605);
            ComponentRegistry.register(1185675875);
        }

        @Override
        public CollectionViewHolder create(Context context) {
            return new CollectionViewHolder(context, CollectionComponent.class);
        }
    }
    public CollectionViewHolder(@NonNull Context context, Class<? extends CollectionComponent> componentClass) {
        super(context, componentClass);
    }

    @Override
    protected View onCreateView(@Nullable ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.mytaobao_view_collection_old, parent, false);
    }

    /**
     * Finds the three tiles in the inflated view and makes this holder their click listener;
     * onClick depends on these ids matching the keys of sACTIONS.
     */
    @Override
    protected void onViewCreated(@NonNull View itemView) {
        mCollectionGoods = itemView.findViewById(R.id.collection_goods);
        mCollectionShop = itemView.findViewById(R.id.collection_shop);
        mCollectionFootPrint = itemView.findViewById(R.id.collection_footprint);

        mCollectionGoods.setOnClickListener(this);
        mCollectionShop.setOnClickListener(this);
        mCollectionFootPrint.setOnClickListener(this);
    }

    @Override
    protected void onBind(CollectionComponent data) {

    }

    @Override
    public void onClick(View v) {
        // indexOfKey returns a negative value for an id that is not in the table, so clicks from
        // any other view are ignored.
        if (sACTIONS.indexOfKey(v.getId()) >= 0) {
            Nav.from(mContext).toUri(sACTIONS.get(v.getId()));
        }
    }


}
