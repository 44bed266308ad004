/*
 * List adapter for contact search results. It keeps the list passed to init and shows each item's
 * show name in a stock one-line row. The list is not copied, so whoever fills it must then call
 * notifyDataSetChanged or notifyDataSetChangedWithAsyncLoad.
 */
package com.alibaba.mobileim.ui.selectfriend.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.selectfriend.interfacex.IXSupportContactsSearchAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人搜索结果：调用方的过滤器把结果写进init时给的列表，每行显示联系人的名字
 */
public class ContactsSearchAdapter extends BaseAdapter implements IXSupportContactsSearchAdapter {
	/**
	 * Set only by init, and getView needs it, so init must run before the list is shown.
	 */
	private Activity mContext;
	private List<ISearchable> mContacts = new ArrayList<ISearchable>();

	@Override
	public void init(Activity context, List<ISearchable> contacts, UserContext userContext) {
		mContext = context;
		mContacts = contacts;
	}

	/** 名字就在联系人里，没有要异步加载的内容 */
	@Override
	public void notifyDataSetChangedWithAsyncLoad() {
		notifyDataSetChanged();
	}

	/** 名字就在联系人里，滚动停下时没有要加载的 */
	public void loadAsyncTask() {
	}

	@Override
	public int getCount() {
		// A null list passed to init counts as empty.
		return mContacts == null ? 0 : mContacts.size();
	}

	@Override
	public Object getItem(int position) {
		return mContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused without a view holder, so the text view is looked up again for
		// every row.
		View view = convertView != null ? convertView
				: mContext.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) view.findViewById(android.R.id.text1)).setText(mContacts.get(position).getShowName());
		return view;
	}
}
