/*
 * A list adapter that keeps its own copy of the search terms in the order given and draws each in
 * the platform's one-line list row; a tap passes the term and its position to the listener.
 */
package com.alibaba.triver.ebiz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The mini app's searched terms, newest first; a tap searches the term again. */
public class HistorySearchAdapter extends BaseAdapter {

    public interface OnHistoryClickListener {
        void onHistoryClick(String history, int pos);
    }

    private final Context context;
    private final OnHistoryClickListener listener;
    private final List<String> data = new ArrayList<>();

    public HistorySearchAdapter(Context context, OnHistoryClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The terms are copied into the adapter's own list; null clears it. Either way the list is
     * refreshed.
     */
    public void setData(List<String> history) {
        data.clear();
        if (history != null) {
            data.addAll(history);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cast holds because the root of the one-line layout is a TextView; a recycled view
        // must come from the same layout.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        final String term = getItem(position);
        view.setText(term);
        // The handler is set again on each bind, so a reused row reports its current term.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHistoryClick(term, position);
                }
            }
        });
        return view;
    }
}
