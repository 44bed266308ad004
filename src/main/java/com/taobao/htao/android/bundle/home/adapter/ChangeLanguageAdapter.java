/*
 * Lists the two Chinese locales this adapter supports and marks the one in effect. The constructor
 * fills the list, then takes Locale.getDefault() or falls back to simplified Chinese when the
 * default isn't listed. getView colours that row orange with a visible check glyph and shows the
 * other row in gray with the glyph hidden. The locale is read only once, so a later change of the
 * default locale shows only in a new adapter.
 */
package com.taobao.htao.android.bundle.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.htao.android.bundle.home.R;
import com.taobao.htao.android.bundle.home.model.ChangeLanguageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChangeLanguageAdapter extends BaseAdapter {
	private List<ChangeLanguageInfo> data = new ArrayList<ChangeLanguageInfo>();

	private Context context;

	/**
	 * The locale highlighted in the list; it is set to a listed locale before the constructor
	 * returns.
	 */
	private Locale locale;

	public ChangeLanguageAdapter(Context context) {

		this.context = context;

		data.add(new ChangeLanguageInfo(Locale.SIMPLIFIED_CHINESE.toString(), context.getString(R.string.global_language_simple_chinese), Locale.SIMPLIFIED_CHINESE));

		data.add(new ChangeLanguageInfo(Locale.TRADITIONAL_CHINESE.toString(), context.getString(R.string.global_language_traditional_chinese), Locale.TRADITIONAL_CHINESE));

		// 选定当前locale
		locale = Locale.getDefault();
		// isSupportLanguage scans data, so it must run after both entries are added. For example,
		// a default of zh_TW matches TRADITIONAL_CHINESE and is kept, while en_US matches neither
		// and becomes zh_CN.
		if (!isSupportLanguage(locale)) {
			locale = Locale.SIMPLIFIED_CHINESE;
		}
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

		ChangeLanguageInfo item = (ChangeLanguageInfo) this.getItem(position);

		if (null == convertView) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.view_change_language_item, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.language_preference = (TextView) convertView.findViewById(R.id.language_preference);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.language_preference.setText(this.context.getString(R.string.icon_font_right));
		holder.name.setText(item.getName());
		Locale itemLocale = item.getLocale();

		// Locale.equals compares language, country and variant, so a bare "zh" locale would match
		// neither row.
		if (itemLocale.equals(locale)) {
			holder.name.setTextColor(this.context.getResources().getColor(R.color.orange));
			holder.language_preference.setTextColor(this.context.getResources().getColor(R.color.orange));
			holder.language_preference.setVisibility(View.VISIBLE);
		} else {
			holder.name.setTextColor(this.context.getResources().getColor(R.color.text_gray));
			// INVISIBLE rather than GONE keeps the glyph's space reserved in unselected rows.
			holder.language_preference.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * A linear search that stops at the first match; it returns false while data is empty.
	 */
	private boolean isSupportLanguage(Locale locale) {
		boolean result = false;
		for (ChangeLanguageInfo locInfo : data) {
			if (locInfo.getLocale().equals(locale)) {
				result = true;
				break;
			}
		}
		return result;
	}

	private class ViewHolder {
		public TextView name;
		public TextView language_preference;
	}

}
