/*
 * Drives the search history screen for the activity that HostCallbacks supplies. onCreate sets the
 * layout, title and up arrow, and wires the list to its adapter and empty view. onResume and the
 * clear action both reload every entry from HistoryModel into the adapter. The options menu adds
 * the clear action, handles the up arrow by finishing, and passes any other item to the host.
 */
package com.cyrarex.feimagesearch.history;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrarex.feimagesearch.HostCallbacks;
import com.taobao.htao.android.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The search history page: the pictures searched on this device, newest first, and a menu item
 * that clears them.
 */
public class HistoryPresenter {

    private static final int MENU_CLEAR = 1;

    private final HostCallbacks mHost;
    private final HistoryAdapter mAdapter = new HistoryAdapter();

    public HistoryPresenter(HostCallbacks host) {
        mHost = host;
    }

    public void onCreate(Bundle bundle) {
        Activity activity = mHost.getActivity();
        activity.setContentView(R.layout.feis_history);
        activity.setTitle(R.string.feis_history_title);
        // Activities without an action bar get no up arrow; the rest of the setup still runs.
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ListView list = (ListView) activity.findViewById(R.id.feis_history_list);
        // The list shows this view whenever the adapter counts zero, for example right after
        // clearing.
        list.setEmptyView(activity.findViewById(R.id.feis_history_empty));
        list.setAdapter(mAdapter);
    }

    public void onResume() {
        // Reloading on every resume picks up searches recorded while the page was in the
        // background.
        reload();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_CLEAR, Menu.NONE, R.string.feis_history_clear)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem mi) {
        if (mi.getItemId() == MENU_CLEAR) {
            // The clear runs synchronously on this thread, so the reload just after it already
            // sees an empty history.
            HistoryModel.clearHistory(mHost.getActivity());
            reload();
            return true;
        }
        if (mi.getItemId() == android.R.id.home) {
            // The up arrow finishes the host instead of navigating to a parent page.
            mHost.finish();
            return true;
        }
        // Items this page does not own are handed to the host to decide.
        return mHost.onOptionsItemSelected(mi);
    }

    private void reload() {
        // A new list replaces the old one, and notifyDataSetChanged makes the list view re-query
        // its count and rows.
        mAdapter.items = HistoryModel.getHistoryItems(mHost.getActivity());
        mAdapter.notifyDataSetChanged();
    }

    private static class HistoryAdapter extends BaseAdapter {
        List<HistoryModel.HistoryItem> items = new ArrayList<HistoryModel.HistoryItem>();
        /**
         * Uses the device's locale and time zone; an entry stored without a time (0) shows as the
         * epoch in local time.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public HistoryModel.HistoryItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it does not follow an entry from one reload to the
            // next.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled; the image and time below are set on every bind, so a reused
                // row never keeps the old entry's content.
                convertView = View.inflate(parent.getContext(), R.layout.feis_history_item, null);
            }
            HistoryModel.HistoryItem item = getItem(position);
            ((TUrlImageView) convertView.findViewById(R.id.feis_history_item_image)).setImageUrl(item.url);
            ((TextView) convertView.findViewById(R.id.feis_history_item_time)).setText(format.format(new Date(item.time)));
            return convertView;
        }
    }
}
