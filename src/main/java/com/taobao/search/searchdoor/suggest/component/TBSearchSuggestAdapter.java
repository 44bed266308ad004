/*
 * Shows the search-door suggestion list in a RecyclerView and turns taps on it into events. Each
 * item's layout resource, chosen by SearchSuggestVHFactory, is mapped to a small view-type id in
 * getItemViewType, and onCreateViewHolder maps it back. A type must therefore be seen in
 * getItemViewType before a holder for it is created. Binding is handed to SuggestCellComponent,
 * with this adapter as the click listener for rows and magic words. onClick reads the view's tags
 * and id to build one of the nested event types and sends it through RxComponentCore.
 */
package com.taobao.search.searchdoor.suggest.component;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.rx.component.RxComponentCore;
import com.taobao.search.rx.component.RxComponentEvent;
import com.taobao.search.searchdoor.SearchDoorContext;
import com.taobao.search.searchdoor.suggest.data.SearchAssocItem;
import com.taobao.search.searchdoor.suggest.data.SearchMarketItem;
import com.taobao.search.searchdoor.suggest.data.SearchParamsMagicItem;
import com.taobao.search.searchdoor.suggest.data.SearchSuggestItem;
import com.taobao.search.searchdoor.suggest.viewholder.SearchSuggestVHFactory;
import com.taobao.tao.Globals;

import java.util.ArrayList;
import java.util.List;

/**
 * 描 述: 搜索联想adapter
 */
public class TBSearchSuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final String LOG_TAG = "TBSearchSuggestAdapter";

    /**
     * Items shown, in order; updateSuggestList replaces them all at once, and the list is never
     * null after construction.
     */
    private ArrayList<SearchSuggestItem> data = new ArrayList<SearchSuggestItem>();

    /**
     * Two-way map between layout resource ids and view-type ids. mLastTypeId is the last id handed
     * out, so ids run 0, 1, 2 in order of first appearance.
     */
    private SparseIntArray mResourceId2TypeId = new SparseIntArray();
    private SparseIntArray mTypeId2ResourceId = new SparseIntArray();
    private int mLastTypeId = -1;

    private LayoutInflater mInflater;
    private SuggestCellComponent mSuggestCellComponent;

    private RxComponentCore mRxComponentCore;
    private Context mContext;

    /**
     * The SearchDoorContext goes to SuggestCellComponent for the grey keyword ranges; the inflater
     * comes from the application context.
     */
    public TBSearchSuggestAdapter(RxComponentCore rxComponentCore, SearchDoorContext context, Context mContext) {
        mInflater = (LayoutInflater) Globals.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSuggestCellComponent = new SuggestCellComponent(context);
        this.mRxComponentCore = rxComponentCore;
        this.mContext = mContext;
    }


    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public SearchSuggestItem getItem(int i) {
        return (i<getItemCount())?data.get(i): null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }




    @Override
    public int getItemViewType(int position) {
        // Example: if the first item uses layout A and the second uses layout B, they get types 0
        // and 1, and any later item with layout A reuses 0. Positions past the end return -1.
        int viewType = -1;
        if (data.size() > position) {
            SearchSuggestItem item = getItem(position);
            int resourceId = SearchSuggestVHFactory.getLayoutIdByData(item);
            viewType = mResourceId2TypeId.get(resourceId, -1);
            if (viewType < 0) {
                this.mResourceId2TypeId.put(resourceId, ++mLastTypeId);
                this.mTypeId2ResourceId.put(mLastTypeId, resourceId);
                viewType = mLastTypeId;
            }

        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // A type id never produced by getItemViewType yields -1 and a null holder.
        int resourceId = mTypeId2ResourceId.get(viewType, -1);

        if (resourceId >= 0) {
            // The view is inflated without a parent, and its id is set to the layout resource id
            // before the factory builds the holder.
            View convertView = mInflater.inflate(resourceId, null);
            if (convertView != null) {
                convertView.setId(resourceId);
                vh = SearchSuggestVHFactory.getViewHolderByLayoutId(resourceId, convertView);
            }
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder == null) {
            return;
        }

        SearchSuggestItem item = getItem(position);
        if (item == null) {
            return;
        }

        // The row view is tagged with its item so onClick can recover it.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(this);

        mSuggestCellComponent.updateUiByType(holder, item, this);
    }

    /**
     * A null list keeps the current items; otherwise the items are replaced and the whole list is
     * redrawn. Either way the result is true when nothing is left to show.
     */
    public boolean updateSuggestList(List<? extends SearchSuggestItem> suggest) {
        if (suggest == null) {
            return data.isEmpty();
        }

        data.clear();
        data.addAll(suggest);
        notifyDataSetChanged();

        return data.isEmpty();
    }

    @Override
    public void onClick(View view) {
        // Rows, change-word views and magic words all carry their row item as the plain tag, so
        // the same lookup works for each.
        SearchSuggestItem object = (SearchSuggestItem) view.getTag();
        if (object != null) {
            // Position comes from indexOf, so it is the first equal item, given as text, and "-1"
            // when the item is no longer in data.
            String clickPosition = "" + data.indexOf(object);

            // 猜你想搜上的磁场词click
            if (view.getId() == R.id.magic_textview) {
                // Magic words are told apart by the keyed tag set in SuggestCellComponent. A
                // params item gives a ParamMagicBoxClickEvent and a String gives a
                // MagicBoxClickEvent; any other tag emits nothing.
                if (object instanceof SearchAssocItem) {
                    if (view.getTag(R.id.magic_textview) instanceof SearchParamsMagicItem) {
                        // 参数磁场词
                        ParamMagicBoxClickEvent evt = new ParamMagicBoxClickEvent();
                        evt.magicItem = (SearchParamsMagicItem) view.getTag(R.id.magic_textview);
                        evt.suggestItem = (SearchAssocItem) object;
                        evt.clickPos = clickPosition;
                        evt.allSuggestStr = getAllSuggest();
                        emitEvent(evt);
                    } else if (view.getTag(R.id.magic_textview) instanceof String){
                        // 普通磁场词
                        MagicBoxClickEvent evt = new MagicBoxClickEvent();
                        evt.magicKeyword = (String) view.getTag(R.id.magic_textview);
                        evt.clickPos = clickPosition;
                        evt.suggestItem = (SearchAssocItem) object;
                        evt.allSuggestStr = getAllSuggest();
                        emitEvent(evt);
                    }
                }
            } else if (view.getId() == R.id.upArrow) {
                // 填充猜你想搜
                ChangeWordClickEvent evt = new ChangeWordClickEvent();
                // The row item is sent as a SearchAssocItem; SuggestCellComponent tags the
                // change-word view with one.
                evt.assocItem = (SearchAssocItem) object;
                emitEvent(evt);
            } else if (object instanceof SearchMarketItem) {
                SearchMarketItem searchMarketItem = (SearchMarketItem) object;
                // 上报点击
                if (!TextUtils.isEmpty(searchMarketItem.keyword)) {
                    ArrayMap<String,String> map = new ArrayMap<String, String>();
                    map.put("keyword",searchMarketItem.keyword);
                    map.put("title",searchMarketItem.keyword);
                    RainbowUTUtil.ctrlClicked("Industry", map);
                }
                // 跳转
                if (!TextUtils.isEmpty(searchMarketItem.url)) {
                    MarketClickEvent evt = new MarketClickEvent();
                    evt.navUrl = searchMarketItem.url;
                    emitEvent(evt);
                }

            } else if (object instanceof SearchAssocItem) {
                // Any other association row tap becomes a SuggestClickEvent carrying the position
                // and all keywords.
                SuggestClickEvent suggestClickEvent = new SuggestClickEvent();
                suggestClickEvent.assocItem = (SearchAssocItem) object;
                suggestClickEvent.clickPos = clickPosition;
                suggestClickEvent.allSuggestStr = getAllSuggest();
                emitEvent(suggestClickEvent);
            }
        }
    }

    /**
     * Joins the keywords of all non-null items with semicolons: items shoes and bag give
     * shoes;bag, and an empty list gives an empty string.
     */
    private String getAllSuggest() {
        if (this.data == null || this.data.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (SearchSuggestItem item : data) {
            if (item == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(";");
            }
            sb.append(item.keyword);
        }
        return sb.toString();
    }

    protected void emitEvent(RxComponentEvent event) {
        SearchLog.Logd(LOG_TAG, "emit event in adapter:" + this + ", event is:" + (Object) event);
        // Events are dropped when no RxComponentCore was given.
        if (mRxComponentCore != null) {
            mRxComponentCore.emitEvent(event);
        }
    }

    /**
     * 猜你想搜改变item的event
     */
    public static class ChangeWordClickEvent extends RxComponentEvent {
        public SearchAssocItem assocItem;
    }

    /**
     * 相关搜索点击事件
     */
    public static class SuggestClickEvent extends RxComponentEvent {
        public SearchAssocItem assocItem;
        public String clickPos;
        public String allSuggestStr;
    }

    /**
     * 业务词点击事件
     */
    public static class CategoryClickEvent extends RxComponentEvent {
        public String catId;
        public String keyword;
        public String clickPos;
    }

    /**
     * 附近卖家点击事件
     */
    public static class NearByClickEvent extends RxComponentEvent {
        public String keyword;
        public String clickPos;
    }

    /**
     * 行业词点击事件
     */
    public static class MarketClickEvent extends RxComponentEvent {
        public String navUrl;
    }

    /**
     * 猜你想搜，参数磁场词
     */
    public static class ParamMagicBoxClickEvent extends RxComponentEvent {
        /**
         * The params item at the tapped word's index in the row's params magic data.
         */
        public SearchParamsMagicItem magicItem;
        public SearchAssocItem suggestItem;
        public String clickPos;
        public String allSuggestStr;
    }

    /**
     * Sent for a plain magic word: carries the word, the row item, the row position as text and
     * all keywords joined by semicolons.
     */
    public static class MagicBoxClickEvent extends RxComponentEvent {
        public String magicKeyword;
        public String clickPos;
        public SearchAssocItem suggestItem;
        public String allSuggestStr;
    }
}
