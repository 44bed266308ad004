/*
 * Lists the feedback types and keeps at most one of them selected. getView reuses rows through a
 * holder stored in the row's tag. bindData puts the item in the row root's tag and draws the check
 * icon from the item's selected flag. onClick reads that tag back to move the selection and stores
 * the chosen item in selectItem, which the activity reads on submit.
 */
package com.taobao.htao.android.mytaobao.setting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.htao.android.mytaobao.setting.model.FeedTypeItem;

import java.util.ArrayList;
import java.util.List;

import tb.ComponentRegistry;

public class FeedTypeAdapter extends BaseAdapter implements View.OnClickListener {

    static {
        ComponentRegistry.register(1112559333);
        ComponentRegistry.register(-1201612728);
    }

    private static final String TRANS_STATE_CHANGE = "com.taobao.htao.translatechange";

    /**
     * setData keeps the caller's list itself, not a copy, so the flags changed in onClick are on
     * the same items the caller holds.
     */
    List<FeedTypeItem> mList = new ArrayList<>();

    /**
     * Stays null until the first tap, which is how the activity knows that no type was chosen.
     */
    FeedTypeItem selectItem = null;

    public List<FeedTypeItem> getData() {
        return mList;
    }

    public void setData(List<FeedTypeItem> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row gets a holder and this adapter as its click listener once; a recycled row keeps
     * both and only has its data bound again.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedTypeAdapter.ViewHolder viewHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mytaobao_feedback_type_item, parent, false);
            viewHolder = new FeedTypeAdapter.ViewHolder(convertView);
            viewHolder.mRoot.setOnClickListener(this);
            convertView.setTag(R.id.MYTAOBAO_VIEWHOLDER, viewHolder);
        } else {
            viewHolder = (FeedTypeAdapter.ViewHolder) convertView.getTag(R.id.MYTAOBAO_VIEWHOLDER);
        }
        bindData(viewHolder, mList.get(position));
        return convertView;
    }

    private void bindData(FeedTypeAdapter.ViewHolder holder, FeedTypeItem localeItem) {
        holder.mRoot.setTag(R.id.MYTAOBAO_VIEWDATA, localeItem);
        holder.mTitle.setText(localeItem.titleRes);
        holder.mViceTitle.setText(localeItem.viceRes);

        // The icon is set as the CheckBox background, so what is shown comes only from the item's
        // flag.
        if (localeItem.selected) {
            holder.mChecker.setBackgroundResource(R.drawable.mytaobao_ic_checked_cycle);
        } else {
            holder.mChecker.setBackgroundResource(R.drawable.mytaobao_ic_unchecked_cycle);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag(R.id.MYTAOBAO_VIEWDATA) instanceof FeedTypeItem) {
            FeedTypeItem localeItem = (FeedTypeItem) v.getTag(R.id.MYTAOBAO_VIEWDATA);
            // Clearing every item before flagging the tapped one keeps a single selection; for
            // example, tapping BUG after TRANSLATE leaves only BUG flagged, and the redraw swaps
            // the two icons.
            for (FeedTypeItem localeItem1: mList){
                localeItem1.selected = false;
            }
            localeItem.selected = true;
            selectItem = localeItem;
            notifyDataSetChanged();
        }


    }

    public FeedTypeItem getSelectItem() {
        return selectItem;
    }


    private static class ViewHolder {
        public View mRoot;
        public TextView mTitle;
        public TextView mViceTitle;

        public CheckBox mChecker;


        public ViewHolder(View root) {
            mRoot = root;
            mTitle = root.findViewById(R.id.title);
            mViceTitle = root.findViewById(R.id.vice_title);
            mChecker = root.findViewById(R.id.checkbox);
        }

        static {
            ComponentRegistry.register(317359088);

        }
    }
}
