/*
 * Takes list rows that no other cell shows. It is a plain View of full width and zero height, and
 * render never changes it.
 */
package com.taobao.search.mmd.viewholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.search.mmd.datasource.bean.SearchListBaseBean;
import com.taobao.search.mmd.viewholder.base.SearchBaseViewHolder;

/** A row the list cannot show: an empty view of no height. */
public class BlankCellViewHolder extends SearchBaseViewHolder<SearchListBaseBean> {

    public BlankCellViewHolder(Activity activity, ViewGroup parent) {
        super(activity, newBlankView(activity));
    }

    private static View newBlankView(Activity activity) {
        View view = new View(activity);
        // Zero height means the row takes no space, so the hidden entry leaves no gap between its
        // neighbours.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return view;
    }

    /**
     * There is nothing to bind, so any bean, null included, is accepted.
     */
    @Override
    public void render(SearchListBaseBean bean, int position) {
    }
}
