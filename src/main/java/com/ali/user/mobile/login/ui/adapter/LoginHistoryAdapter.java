/*
 * Adapts login history to a dropdown list: mAllHistory holds every entry, and mShownHistory holds
 * the filtered subset shown as rows. The Filter rebuilds mShownHistory from mAllHistory by prefix
 * and refreshes the list. Each row's TextView carries its history item as a tag for the click and
 * long-click listeners passed in.
 */
package com.ali.user.mobile.login.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ali.user.mobile.login.history.LoginHistory;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.utils.AccountUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号输入框下拉的历史账号：点击选中，长按删除，按输入的前缀过滤
 */
public class LoginHistoryAdapter<T extends LoginHistory> extends BaseAdapter implements Filterable {
    private final Context mContext;
    private final View.OnClickListener mClickListener;
    private final View.OnLongClickListener mLongClickListener;
    private List<T> mAllHistory;
    private List<T> mShownHistory;
    private Filter mFilter;

    public LoginHistoryAdapter(Context context, View.OnClickListener clickListener,
                               View.OnLongClickListener longClickListener, List<T> historyList) {
        mContext = context;
        mClickListener = clickListener;
        mLongClickListener = longClickListener;
        afterDeleteHistory(historyList);
    }

    /**
     * 历史账号变化后换成新的列表
     */
    public void afterDeleteHistory(List<T> historyList) {
        // A null list becomes an empty one; otherwise the caller's list is kept by reference,
        // while the shown list is a new copy that filtering replaces. This method does not call
        // notifyDataSetChanged itself.
        mAllHistory = historyList == null ? new ArrayList<T>() : historyList;
        mShownHistory = new ArrayList<T>(mAllHistory);
    }

    @Override
    public int getCount() {
        return mShownHistory.size();
    }

    @Override
    public T getItem(int position) {
        return mShownHistory.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the positions, so they refer to the filtered list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.aliuser_history_item, parent, false);
        }
        TextView name = (TextView) view.findViewById(R.id.name);
        T history = getItem(position);
        // Rows show the masked account from AccountUtil.hideAccount, not the raw one.
        name.setText(AccountUtil.hideAccount(history.loginAccount));
        // The tag lets one shared listener find which item was tapped, through getTag.
        name.setTag(history);
        name.setOnClickListener(mClickListener);
        name.setOnLongClickListener(mLongClickListener);
        return view;
    }

    @Override
    public Filter getFilter() {
        // Built once and reused, so all filter requests share one Filter.
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence prefix) {
                    List<T> result = new ArrayList<T>();
                    for (T history : mAllHistory) {
                        // Case-sensitive prefix match on the raw account: for the prefix "ab",
                        // "ab12" matches and "Ab12" does not. An empty or null prefix keeps every
                        // entry. This runs on Filter's worker thread.
                        if (prefix == null || prefix.length() == 0
                                || (history.loginAccount != null && history.loginAccount.startsWith(prefix.toString()))) {
                            result.add(history);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = result;
                    results.count = result.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // publishResults runs on the UI thread, so the shown list is swapped there
                    // just before the refresh.
                    mShownHistory = (List<T>) results.values;
                    notifyDataSetChanged();
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    // A chosen item becomes text as its masked account, the same form that the
                    // rows show.
                    return AccountUtil.hideAccount(((LoginHistory) resultValue).loginAccount);
                }
            };
        }
        return mFilter;
    }
}
