/*
 * Renders shop cards, each with three sized images, a category label and a click that opens the
 * shop's page. Items are appended with addItem or addItems and dropped with clear. None of these
 * call notifyDataSetChanged, so the caller must refresh the view. bindView sizes the images from
 * the screen width on every bind, reading the screen and context from TApplication rather than
 * from the stored context.
 */
package com.taobao.htao.android.bundle.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.taffy.core.util.lang.ScreenUtil;
import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.bundle.home.R;
import com.taobao.htao.android.bundle.home.model.portalshop.DailyShopDataInfo;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.monitor.MonitorUtil;
import com.taobao.htao.android.common.utils.RouterUtil;

import java.util.ArrayList;
import java.util.List;

public class DailyShopAdapter extends BaseAdapter {

	private List<DailyShopDataInfo> data = new ArrayList<DailyShopDataInfo>();

	private Context context;

	public DailyShopAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	public void addItem(DailyShopDataInfo item) {
		this.data.add(item);
	}

	public void addItems(List<DailyShopDataInfo> list) {
		this.data.addAll(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.view_promotion_daily_shop_item, parent,
					false);
		}
		bindView(convertView, data.get(position));
		return convertView;
	}

	private void bindView(View viewItem, DailyShopDataInfo dailyShopInfo) {
		ImageView imageFirView = (ImageView) viewItem.findViewById(R.id.daily_shop_banner_1);
		ImageView imageSecView = (ImageView) viewItem.findViewById(R.id.daily_shop_banner_2);
		ImageView imageThrView = (ImageView) viewItem.findViewById(R.id.daily_shop_banner_3);
		TextView dailyShopDesView = (TextView) viewItem.findViewById(R.id.daily_shop_des);

		// Each DailyShopDataInfo must carry at least three image URLs; with fewer, get throws
		// IndexOutOfBoundsException.
		List<String> Images = dailyShopInfo.getImgs();

		String FirstImage = Images.get(0);
		String SecondImage = Images.get(1);
		String ThirdImage = Images.get(2);

		Context appContext = TApplication.instance().getApplicationContext();
		int screenWidth = TApplication.instance().getScreen().getWidthPixels();

		int padding = ScreenUtil.dp2px(appContext, 10);
		int cellPadding = ScreenUtil.dp2px(appContext, 20);
		int margin = ScreenUtil.dp2px(appContext, 6);
		int smallCellPadding = ScreenUtil.dp2px(appContext, 2);
		int lineWidth = ScreenUtil.dp2px(appContext, 1);

		// The screen width minus fixed padding, margins, gaps and a divider is split into six
		// units. The first image gets a square two units wide and the others one unit. For
		// example, at 1080 px wide and 3 px per dp the values are 30, 60, 18, 6 and 3 px, so 1080
		// - (96 + 60 + 12 + 3) = 909, and 909 / 6 = 151 after integer division, giving squares of
		// 302 and 151 px.
		int size = (screenWidth - ((padding + margin) * 2 + cellPadding * 1 + smallCellPadding * 2 + lineWidth)) / 6;

		imageFirView.getLayoutParams().width = size * 2;
		imageFirView.getLayoutParams().height = size * 2;

		imageSecView.getLayoutParams().width = size;
		imageSecView.getLayoutParams().height = size;

		imageThrView.getLayoutParams().width = size;
		imageThrView.getLayoutParams().height = size;

		TImageLoader.displayImage(FirstImage, imageFirView, R.drawable.common_no_pic_taobao, true, true);
		TImageLoader.displayImage(SecondImage, imageSecView);
		TImageLoader.displayImage(ThirdImage, imageThrView);
		dailyShopDesView.setText(dailyShopInfo.getCategoryName());

		// Copied into a final local for the anonymous listener. Each bind replaces the view's
		// previous listener, so a recycled card opens its current item's page.
		final String url = dailyShopInfo.getUrl();
		viewItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the click under the label "Button-Goodshop" before opening the page.
				MonitorUtil.Page.click("Button-Goodshop", "Button");
				RouterUtil.forwardWebPage(null, url);
			}
		});

	}

	@Override
	public DailyShopDataInfo getItem(int position) {
		// Returns null past the end instead of throwing, while getView reads data directly.
		return (position < data.size()) ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		data.clear();
	}

}
