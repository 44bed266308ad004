/*
 * Android Filter that matches a search term against the contacts, tribes and members given through
 * addSearchList. performFiltering works on a snapshot of that source list. publishResults then
 * replaces the contents of the caller's result list, which an adapter shows.
 */
package com.alibaba.mobileim.ui.selectfriend;

import android.text.TextUtils;
import android.widget.Filter;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.gingko.model.contact.ISearchable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 选择联系人页的搜索：在加进来的联系人、最近联系人、群和群成员里找名字、账号或拼音（全拼、首字母）含有搜索词的，
 * 结果（每项一次）放进给定的列表。
 */
public class ContactsSearchFilter extends Filter {

	private final List<ISearchable> mResultList;
	/**
	 * Holds any objects, but only ISearchable ones can match. It is guarded by this object's lock,
	 * because adding and filtering may run on different threads.
	 */
	private final List<Object> mSearchList = new ArrayList<Object>();

	/**
	 * @param resultList 每次过滤完成时换成搜索结果
	 */
	public ContactsSearchFilter(List<ISearchable> resultList) {
		mResultList = resultList;
	}

	/** 加的是调用方列表里当时的项 */
	public synchronized void addSearchList(List<?> list) {
		if (list != null) {
			mSearchList.addAll(list);
		}
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		// A LinkedHashSet drops an item that was added twice while keeping the source order.
		Set<ISearchable> result = new LinkedHashSet<ISearchable>();
		// An empty term gives no results rather than everything.
		if (!TextUtils.isEmpty(constraint)) {
			// The term is lower-cased once here, and contains lower-cases each field the same way,
			// so matching ignores case.
			String key = constraint.toString().toLowerCase(Locale.getDefault());
			List<Object> items;
			synchronized (this) {
				items = new ArrayList<Object>(mSearchList);
			}
			for (Object item : items) {
				if (item instanceof ISearchable && matches((ISearchable) item, key)) {
					result.add((ISearchable) item);
				}
			}
		}
		FilterResults results = new FilterResults();
		results.values = new ArrayList<ISearchable>(result);
		results.count = result.size();
		return results;
	}

	private static boolean matches(ISearchable item, String key) {
		if (contains(item.getShowName(), key)
				|| (item instanceof IYWContact && contains(((IYWContact) item).getUserId(), key))) {
			return true;
		}
		// Pinyin parts are joined before searching, so a term can span syllables; for example, the
		// parts "zhang" and "san" match "angsa".
		return containsAny(item.getPinyins(), key) || containsAny(item.getShortPinyins(), key);
	}

	private static boolean containsAny(String[] values, String key) {
		if (values == null) {
			return false;
		}
		StringBuilder joined = new StringBuilder();
		for (String value : values) {
			if (value != null) {
				joined.append(value);
			}
		}
		return contains(joined.toString(), key);
	}

	private static boolean contains(String value, String key) {
		return value != null && value.toLowerCase(Locale.getDefault()).contains(key);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// The caller's list is cleared and refilled in place, so anyone holding it sees the new
		// results.
		mResultList.clear();
		if (results.values != null) {
			mResultList.addAll((List<ISearchable>) results.values);
		}
	}
}
