/*
 * Android Filter that matches contacts against a lowercased search word on the filter's worker
 * thread, then on publish replaces the target group's contact list with the matches. A contact
 * matches when its show name or user id contains the word, or when its full or short pinyin
 * syllables, joined together, contain it. Comparison ignores case in the default locale.
 */
package com.alibaba.mobileimexternal.ui.adapter;

import android.text.TextUtils;
import android.widget.Filter;

import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.lib.presenter.contact.IGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 好友搜索：在全部好友里找显示名、帐号或拼音（全拼、首字母）含有搜索词的，结果放进给定分组
 */
public class GroupFilter extends Filter {

    private final List<IWxContact> mContacts;
    private final IGroup mGroup;

    /**
     * @param contacts 全部好友，过滤时读它当时的内容
     * @param group 搜索结果分组，每次过滤完成时它的联系人换成结果
     */
    public GroupFilter(List<IWxContact> contacts, IGroup group) {
        mContacts = contacts;
        mGroup = group;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        List<IWxContact> result = new ArrayList<IWxContact>();
        // A null or empty search word gives an empty result, so publishing it empties the group.
        if (!TextUtils.isEmpty(constraint)) {
            String key = constraint.toString().toLowerCase(Locale.getDefault());
            // Iterates a copy taken at this moment, so the loop reads a snapshot of the shared
            // list.
            for (IWxContact contact : new ArrayList<IWxContact>(mContacts)) {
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

    private static boolean matches(IWxContact contact, String key) {
        if (contains(contact.getShowName(), key) || contains(contact.getUserId(), key)) {
            return true;
        }
        return containsAny(contact.getPinyins(), key) || containsAny(contact.getShortPinyins(), key);
    }

    /**
     * Joins the syllables before matching, so a word can span them: pinyins {"zhang","san"} give
     * "zhangsan", which contains "angs". Null entries are dropped, and a null array never matches.
     */
    private static boolean containsAny(String[] values, String key) {
        if (values != null) {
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
    protected void publishResults(CharSequence constraint, FilterResults results) {
        List<IWxContact> contacts = mGroup.getContacts();
        // Clears and refills the group's own list in place, so anything holding that list sees the
        // results.
        contacts.clear();
        if (results.values != null) {
            contacts.addAll((List<IWxContact>) results.values);
        }
    }
}
