/*
 * Backs the about page's second section with four fixed rows. The binding pattern is the same as
 * in AboutListAdapter: inflate view_preference_item once per view, cache its children in a
 * ViewHolder tag, then set the icon glyph, the optional note, a rounded background in the row's
 * colour and the label. Unlike AboutListAdapter, getView sets the note visibility both ways, so
 * recycled views show or hide the note to match their current row.
 */
package com.taobao.htao.android.bundle.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.taffy.core.util.lang.StringUtil;
import com.taobao.htao.android.bundle.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于我们页中的其他adapter
 */
public class AboutListOtherAdapter extends BaseAdapter {

	public static class AboutItem {
		public String icon;
		public String background;
		public String text;
		public String url;
		public String noteInfo;

		public AboutItem(String noteInfo, String icon, String background, String text, String url) {
			this.icon = icon;
			this.background = background;
			this.text = text;
			this.url = url;
			this.noteInfo = noteInfo;
		}
	}

	private List<AboutItem> data = new ArrayList<AboutItem>();

	private Context context;

	public AboutListOtherAdapter(Context context) {
		this.context = context;
		// url is null for three rows; only the feedback row carries a page address.
		data.add(new AboutItem(null, context.getString(R.string.icon_font_refresh), "#fc6a57", context
				.getString(R.string.home_action_update), null));
		// This row carries the only note with text, so it is the row whose note line is shown.
		data.add(new AboutItem("包括图片，数据等", context.getString(R.string.icon_font_shuaziline), "#36cfa5", context
				.getString(R.string.home_action_clear_cache), null));
		data.add(new AboutItem("", context.getString(R.string.icon_font_feedback), "#35d5aa", context
				.getString(R.string.mytaobao_other_feedbackr_text),
				"http://m.shop.example/feedback.htm"));
		data.add(new AboutItem(null, context.getString(R.string.icon_font_info), "#ffa530", context
				.getString(R.string.home_action_about), null));
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.view_preference_item, parent, false);
			ViewHolder viewCache = new ViewHolder();
			viewCache.icon = (TextView) convertView.findViewById(R.id.preference_list_icon);
			viewCache.content = (TextView) convertView.findViewById(R.id.preference_list_text);
			viewCache.action = (TextView) convertView.findViewById(R.id.preference_list_more);
			viewCache.noteInfo = (TextView) convertView.findViewById(R.id.preference_list_noteInfo_text);
			convertView.setTag(viewCache);

		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		AboutItem item = data.get(position);

		holder.icon.setText(item.icon);
		holder.noteInfo.setText(item.noteInfo);

		ShapeDrawable bgDrawable = new ShapeDrawable(new RoundRectShape(new float[] { 4, 4, 4, 4, 4, 4, 4, 4 },
				null, null));
		// Recycled views keep the visibility set by their previous row, so both branches set it
		// explicitly. Otherwise a note hidden for one row would stay hidden when the view is
		// reused for the row that has one.
		if (StringUtil.isEmpty(item.noteInfo)) {
			holder.noteInfo.setVisibility(View.GONE);
		} else {
			holder.noteInfo.setVisibility(View.VISIBLE);
		}

		// parseColor throws IllegalArgumentException on a malformed string, so background entries
		// must be codes like "#fc6a57".
		bgDrawable.getPaint().setColor(Color.parseColor(item.background));
		bgDrawable.getPaint().setStyle(Paint.Style.FILL);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			holder.icon.setBackground(bgDrawable);
		} else {
			holder.icon.setBackgroundDrawable(bgDrawable);
		}

		holder.content.setText(item.text);

		return convertView;
	}

	private static class ViewHolder {
		public TextView icon;
		public TextView content;
		public TextView action;
		public TextView noteInfo;
	}
}
