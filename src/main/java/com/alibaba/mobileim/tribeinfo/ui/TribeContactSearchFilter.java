/*
 * Implements an Android Filter over the contacts added with addSearchList. performFiltering
 * lowercases the query in the default locale and keeps each non-null contact whose display name,
 * tribe nick (IWxContact only) or joined pinyin arrays contain it. publishResults then replaces
 * the contents of the caller's result list with those matches. The search list grows across
 * addSearchList calls until clear() empties it, and an empty query yields no results rather than
 * all contacts.
 */
package com.alibaba.mobileim.tribeinfo.ui;

import android.text.TextUtils;
import android.widget.Filter;

import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.utility.UserContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 群成员搜索：在加入的成员里找显示名、群昵称或拼音（全拼、首字母）含有搜索词的，结果放进给定列表
 */
public class TribeContactSearchFilter extends Filter {

    private final UserContext mUserContext;
    private final List<ISearchable> mResultList;
    /**
     * Collects every list passed to addSearchList; duplicates are kept.
     */
    private final List<ISearchable> mSearchList = new ArrayList<ISearchable>();

    /**
     * @param resultList 每次过滤完成时换成搜索结果
     */
    public TribeContactSearchFilter(UserContext userContext, List<ISearchable> resultList) {
        mUserContext = userContext;
        mResultList = resultList;
    }

    public void addSearchList(List<? extends ISearchable> list) {
        if (list != null) {
            mSearchList.addAll(list);
        }
    }

    public void clear() {
        mSearchList.clear();
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        List<ISearchable> result = new ArrayList<ISearchable>();
        if (!TextUtils.isEmpty(constraint)) {
            String key = constraint.toString().toLowerCase(Locale.getDefault());
            // Iterates over a copy, because Filter runs performFiltering on a worker thread while
            // addSearchList or clear may change mSearchList.
            for (ISearchable contact : new ArrayList<ISearchable>(mSearchList)) {
                if (contact != null && matches(contact, key)) {
                    result.add(contact);
                }
            }
        }
        FilterResults results = new FilterResults();
        results.values = result;
        results.count = result.size();
        return results;
    }

    private static boolean matches(ISearchable contact, String key) {
        if (contains(contact.getShowName(), key)
                || (contact instanceof IWxContact && contains(((IWxContact) contact).getTribeNick(), key))) {
            return true;
        }
        // Pinyin is checked only after both the name and the nick miss.
        return containsAny(contact.getPinyins(), key) || containsAny(contact.getShortPinyins(), key);
    }

    private static boolean containsAny(String[] values, String key) {
        if (values != null) {
            // The entries are joined before matching, so a query can span two entries; for example
            // ["zhang","san"] matches "angsa".
            StringBuilder joined = new StringBuilder();
            for (String value : values) {
                if (value != null) {
                    joined.append(value);
                }
            }
            return contains(joined.toString(), key);
        }
        return false;
    }

    private static boolean contains(String value, String key) {
        return value != null && value.toLowerCase(Locale.getDefault()).contains(key);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Runs on the UI thread; the list is cleared even when nothing matched, so an empty query
        // empties the shown results.
        mResultList.clear();
        if (results.values != null) {
            mResultList.addAll((List<ISearchable>) results.values);
        }
    }
}
