/*
 * Adapter for the tab row: it holds its own copy of the DrawMessage list, gives each tab a
 * background by its position and selection, and on a click moves the selection, tells the listener
 * and redraws. The selected tab gets a "checked" background and a light text colour, while every
 * other tab is reset to the normal colour, because views are recycled.
 */
package com.alibaba.mobileim.appmonitor.tiptool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.mobileim.appmonitor.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class HeadAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Filled once in the constructor with the source list's elements, so later changes to that
	 * list are not seen until a new adapter is built.
	 */
	private List<TooltipMgr.DrawMessage> heads = new ArrayList<TooltipMgr.DrawMessage>();
	private int currentIndex = 0;//当前的索引,默认就第一个为开头

	private ButtonListClickListener mButtonListClickListener;
	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public HeadAdapter(Context context, List<TooltipMgr.DrawMessage> drawList, ButtonListClickListener clickListener) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		heads.clear();
		heads.addAll(drawList);
		mButtonListClickListener = clickListener;
	}

	/**
	 * 设置当前点击的索引
	 */
	public void setCurrentIndex(int i) {
		this.currentIndex = i;
	}

	@Override
	public int getCount() {
		return heads.size();
	}

	@Override
	public TooltipMgr.DrawMessage getItem(int position) {
		return heads.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	public static class ViewHolder {
		public TextView headButton;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(ResourceUtil.getLayoutIdByName(mContext, "tooltip_head"), null);
			holder = new ViewHolder();

			holder.headButton = (TextView) convertView.findViewById(ResourceUtil.getIdByName(mContext, "tooltip_headview"));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TooltipMgr.DrawMessage draw = getItem(position);
		Drawable drawable = null;
		// For 4 tabs, positions map as 0 to first, 1 to middle with a right divider, 2 (count - 2)
		// to middle, and 3 (count - 1) to last. For 1 tab, position 0 matches the first branch, so
		// the lone tab uses the first background. For 2 tabs, position 1 skips both middle
		// branches and gets the last background.
		if (position == 0) {// 最左的那个
			drawable = mContext.getResources().getDrawable(ResourceUtil.getDrawableIdByName(mContext, "tooltip_button_first"));
		} else if (position > 0 && position < getCount() - 2) {// 中间的且右边有竖线
			drawable = mContext.getResources().getDrawable(ResourceUtil.getDrawableIdByName(mContext, "tooltip_button_middle_with_right"));
		} else if (position == getCount() - 2) {// 中间的且右边无竖线
			drawable = mContext.getResources().getDrawable(ResourceUtil.getDrawableIdByName(mContext, "tooltip_button_middle"));
		} else if (position == getCount() - 1) {// 最右边的
			drawable = mContext.getResources().getDrawable(ResourceUtil.getDrawableIdByName(mContext, "tooltip_button_last"));
		} 
		// Sets the unselected look and colour on every bind so a recycled view that was once
		// selected does not keep its checked state.
		holder.headButton.setBackgroundDrawable(drawable);
		//正常的时候的字体颜色
		holder.headButton.setTextColor(Color.parseColor("#112433"));
		//当前选中状态下,进行切换
		if (currentIndex == position) {// 设置当前选中的状态
			// 设置当前选中状态的一些UI
			if (currentIndex == 0) {
				drawable = mContext.getResources().getDrawable(ResourceUtil.getDrawableIdByName(mContext, "tooltip_button_first_checked"));
			} else if (currentIndex == getCount() - 1) {
				drawable = mContext.getResources().getDrawable(ResourceUtil.getDrawableIdByName(mContext, "tooltip_button_last_checked"));
			} else {
				drawable = mContext.getResources().getDrawable(ResourceUtil.getDrawableIdByName(mContext, "tooltip_button_middle_checked"));
			}
			holder.headButton.setBackgroundDrawable(drawable);
			// 选中的时候的字体颜色
			holder.headButton.setTextColor(Color.parseColor("#dfdfdf"));
		}
		holder.headButton.setText(draw.name);
		holder.headButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener a click does nothing, and the selection does not move either.
				if (mButtonListClickListener != null) {
					// Stores the new index before calling the listener, then notifyDataSetChanged
					// redraws every tab so the checked background moves to the clicked one.
					setCurrentIndex(position);
					mButtonListClickListener.onClick(position,v);
					notifyDataSetChanged();
				}
			}
		});

		return convertView;
	}

	public interface ButtonListClickListener {
		void onClick(int index,View view);
	}
}
