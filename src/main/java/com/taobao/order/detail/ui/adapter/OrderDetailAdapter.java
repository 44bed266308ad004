/*
 * Shows a list of order cells by pairing each cell with a holder that builds and binds its view.
 * On the first getView call without a recycled view, holders for every cell are built, bound and
 * cached under a position-and-type key. Each cache entry is taken out when its row is first shown.
 * Later rows reuse the holder stored in a recycled view's tag, or get a new one. setData clears
 * the cache so it is rebuilt for the new cells.
 */
package com.taobao.order.detail.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.render.DynamicCellHolderIndex;
import com.taobao.android.order.kit.render.ICellHolderIndex;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.common.AbsRecommendAdapter;
import com.taobao.order.utils.OrderProfiler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailAdapter extends AbsRecommendAdapter {
    /**
     * When the holder index reports a refresh, the whole list is redrawn through
     * notifyDataSetChanged.
     */
    DynamicCellHolderIndex.CellHolderListener mCellHolderListener = new DynamicCellHolderIndex.CellHolderListener() {
        @Override
        public void onRefreshAdapter() {
            OrderDetailAdapter.this.notifyDataSetChanged();
        }
    };
    private Context mContext;

    private static final String TAG = "OrderDetailAdapter";
    /**
     * Stays false until the cache has been filled for the current data; clearCellCache resets it
     * so the cache is built once per data set.
     */
    private boolean mIsFristCreated = false;

    /**
     * Prebuilt holders keyed by position and view type; an entry leaves the map when its row is
     * first displayed.
     */
    private Map<String, AbsHolder> mCacheHolder ;

    public OrderDetailAdapter(Context context, String namespace){
        super(namespace);
        mCacheHolder = new HashMap<>();
        mContext = context;
    }

    public OrderDetailAdapter(Context context, String namespace, ICellHolderIndex holderIndex) {
        this(context,namespace);
        if (holderIndex != null) {
            mViewHolderIndex = holderIndex;
        }
    }

    @Override
    public int getCount() {
        return mCellList==null?0:mCellList.size();
    }

    @Override
    public OrderCell getItem(int position) {
        return mCellList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsHolder<OrderCell> holder = null;
        // A fresh row first tries a prebuilt holder; only if none exists for this position and
        // type is a new holder made and its view inflated.
        if (convertView == null) {
            //创建缓存
            createCellCache(parent);
            //优先从缓存里面取
            holder = getCellCache(position);
            if(holder == null){
                holder = getViewHolder(position, parent.getContext());
                if (holder != null) {
                    convertView = holder.makeView(parent);
                }
            }else {
                convertView = holder.getContentView();
            }
            // The holder rides in the view's tag so a recycled view can be bound again later; a
            // holder that produced no view is dropped so nothing gets bound.
            if (convertView!=null) convertView.setTag(holder);
            else holder = null;
        } else {
            // A recycled view whose tag is null, such as the empty placeholder made below, yields
            // no holder and is returned unbound.
            holder = (AbsHolder) convertView.getTag();
        }
        if (holder != null) {
            holder.setEventNameSpace(mNameSpace);
            holder.bindData(mCellList.get(position));
        }
        if (convertView == null) {
            //never return a null view
            convertView = new View(parent.getContext());
        }
        return convertView;
    }

    @Override
    public void setData(List<OrderCell> cells) {
        OrderProfiler.e(TAG,"setData","size:"+cells.size());
        // The cache holds views bound to the old cells, so it is emptied before the new list takes
        // effect.
        clearCellCache();
        super.setData(cells);
    }

    /**
     * 清除cache
     */
    private void clearCellCache(){
        mIsFristCreated = false;
        mCacheHolder.clear();
    }
    /**
     * 创建cache
     */
    private void createCellCache(ViewGroup parentView){

        // Runs once per data set, building each holder with the adapter's context and binding it
        // to its cell before the row is displayed.
        if(!mIsFristCreated){
            OrderProfiler.e(TAG,"createCellCache");
            for (int i = 0; i < getOrderCellSize(); i++) {
                int type = getItemViewType(i);
                String key = generateCellKey(i,type);
                if(!mCacheHolder.containsKey(key)){
                    AbsHolder holder = getViewHolder(i, mContext);
                    if(holder != null){
                        //创建View
                        holder.makeView(parentView);
                        //绑定数据
                        holder.bindData(mCellList.get(i));
                        //存入缓存
                        mCacheHolder.put(key,holder);
                    }
                }
            }
            mIsFristCreated = true;
        }
    }

    /**
     * 从缓存中获取Holder
     */
    private AbsHolder getCellCache(int position) {
        int type = getItemViewType(position);
        String key = generateCellKey(position,type);
        // Uses remove rather than get, so each prebuilt holder is handed out at most once and
        // cannot end up attached to two rows.
        return mCacheHolder.remove(key);
    }

    /**
     * 生成缓存key
     */
    private String generateCellKey(int childPosition, int cellType){
        // For example, position 3 with type 2 gives the key 3_2.
        return new StringBuilder().append(childPosition).append("_").append(cellType).toString();
    }
}
