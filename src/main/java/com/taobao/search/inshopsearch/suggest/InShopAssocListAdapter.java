/*
 * Shows association suggestions as a RecyclerView list and forwards taps on them to the owning
 * InShopSuggestComponent. The component hands over data with setDataList and must then call
 * notifyDataSetChanged itself, because setDataList only refills the adapter's copy. Binding tags
 * both the whole row and its up-arrow view with the row's InShopSuggestBean. A single onClick
 * routes by view id, so the component reads the tapped bean back from the clicked view's tag.
 */
package com.taobao.search.inshopsearch.suggest;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.search.inshopsearch.bean.InShopSuggestBean;
import com.taobao.tao.Globals;

import java.util.ArrayList;
import java.util.List;

public class InShopAssocListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    /**
     * Receives every click routed from onClick below.
     */
    private InShopSuggestComponent inShopSuggestComponent;

    public InShopAssocListAdapter(InShopSuggestComponent inShopSuggestComponent){
        this.inShopSuggestComponent = inShopSuggestComponent;
    }

    /**
     * Owned copy that is never null: setDataList refills it instead of keeping the caller's list,
     * so later changes to that list do not reach the adapter.
     */
    @NonNull
    private List<InShopSuggestBean> mDataList = new ArrayList<>();

    public void setDataList(List<InShopSuggestBean> dataList){
        mDataList.clear();
        // A null argument leaves the list empty, which gives zero rows.
        if(null != dataList){
            mDataList.addAll(dataList);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) Globals.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.inshopdoor_assoc_item,viewGroup,false);
        return new InShopAssocItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        InShopSuggestBean suggestBean = mDataList.get(position);

        // The row and its arrow share this adapter as listener and carry the same bean as tag, so
        // onClick can tell them apart only by id.
        if(viewHolder instanceof InShopAssocItemViewHolder){
            ((InShopAssocItemViewHolder) viewHolder).itemView.setTag(suggestBean);
            ((InShopAssocItemViewHolder) viewHolder).itemView.setOnClickListener(this);

            ((InShopAssocItemViewHolder) viewHolder).arrow.setTag(suggestBean);
            ((InShopAssocItemViewHolder) viewHolder).arrow.setOnClickListener(this);

            ((InShopAssocItemViewHolder) viewHolder).arrow.setContentDescription("添加 "+suggestBean.keyWord);
            ((InShopAssocItemViewHolder) viewHolder).keywordTextView.setText(suggestBean.keyWord);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    private class InShopAssocItemViewHolder extends  RecyclerView.ViewHolder{

        private TextView keywordTextView;
        private View itemView;
        private View arrow;

        public InShopAssocItemViewHolder(View itemView) {
            super(itemView);
            this.keywordTextView = ((TextView) itemView.findViewById(R.id.keyword));
            this.arrow = itemView.findViewById(R.id.upArrow);
            this.itemView = itemView;
        }
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the up arrow, which here means the row itself, counts as
        // picking the suggestion.
        if(v.getId()==R.id.upArrow){
            inShopSuggestComponent.onUpArrowItemClick(v);
        }else {
            inShopSuggestComponent.onAssocSuggestItemClick(v);
        }
    }
}
