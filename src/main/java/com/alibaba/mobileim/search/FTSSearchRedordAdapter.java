/*
 * Lists saved search keywords, one row per RecordItem, each with its text and a delete icon. The
 * icon's tag holds the row's keyword. Clicking it removes that keyword from the FTSSearchRecordMgr
 * singleton, reloads the list from the manager, and asks the owning fragment to recompute
 * visibility. The fragment also calls setDataList after adding or clearing records.
 */
package com.alibaba.mobileim.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.htao.android.R;

import java.util.List;

public class FTSSearchRedordAdapter extends BaseAdapter {
	private LayoutInflater mlayoutInflater;
	private List<FTSSearchRecordMgr.RecordItem> recordItemList;
	private FTSSearchFragment fragment;

	public FTSSearchRedordAdapter(Activity context, List<FTSSearchRecordMgr.RecordItem> recordItemList,FTSSearchFragment fragment) {
		super();
		this.recordItemList = recordItemList;
		mlayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows and yields null items.
		if (recordItemList != null) {
			return recordItemList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (recordItemList != null) {
			return recordItemList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and recycled. The delete listener is attached only at inflate
		// time and reads the keyword from the tag, so it deletes whatever keyword was bound to the
		// row most recently.
		if (convertView == null) {
			convertView = mlayoutInflater.inflate(R.layout.fts_search_record_normal_item,
					parent, false);
			ViewHolder holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.keyword);
			holder.imageView = (ImageView) convertView.findViewById(R.id.del);
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String data = (String) v.getTag();
					FTSSearchRecordMgr.getInstance().removeItem(data);
					setDataList(FTSSearchRecordMgr.getInstance().getRecordItemList());
					fragment.showRecordItemList();
				}
			});
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder != null) {
			FTSSearchRecordMgr.RecordItem recordItem = (FTSSearchRecordMgr.RecordItem) getItem(position);
			if(recordItem != null){
				holder.textView.setText(recordItem.data);
				// The tag is rebound on every call so that a recycled row deletes its current
				// keyword.
				holder.imageView.setTag(recordItem.data);
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		public TextView textView;
        public ImageView imageView;
	}

	/**
	 * Replaces the held reference rather than copying it, then triggers a redraw.
	 */
	public void setDataList(List<FTSSearchRecordMgr.RecordItem> recordItemList){
		this.recordItemList = recordItemList;
		this.notifyDataSetChanged();
	}
}
