/*
 * Shows a tip row of the goods list: the inflated row is itself the TextView, and render writes
 * the bean's title into it.
 */
package com.taobao.search.mmd.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.search.mmd.datasource.bean.AuctionListTipBean;
import com.taobao.search.mmd.viewholder.base.SearchBaseViewHolder;

/** A tip row of the goods list: its title. */
public class AuctionListTipViewHolder extends SearchBaseViewHolder<AuctionListTipBean> {

    public AuctionListTipViewHolder(Activity activity, ViewGroup parent) {
        // Inflating against the parent without attaching gives the row layout params the parent
        // understands, while the list does the attaching.
        super(activity, LayoutInflater.from(activity).inflate(R.layout.tbsearch_item_list_tip, parent, false));
    }

    /**
     * A null bean gives empty text, so a reused row keeps no old tip.
     */
    @Override
    public void render(AuctionListTipBean bean, int position) {
        ((TextView) itemView).setText(bean == null ? "" : bean.title);
    }
}
