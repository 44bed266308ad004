/*
 * Feeds special-market cards to an AdapterView and picks one of two row layouts per item:
 * flash-sale items (biz id TAO_FLASH_SALE) get a layout with a countdown, and the rest get the
 * common layout. getView recycles rows through a ViewHolder kept in the view tag, then hands off
 * to a per-type bind method. At most one countdown is started by this adapter. It remembers that
 * view and its end time so stopCounting can halt it and report what remained. Server time strings
 * are read as Shanghai wall time and turned into epoch milliseconds.
 */
package com.taobao.htao.android.bundle.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.taffy.core.util.lang.StringUtil;
import com.taobao.htao.android.bundle.home.R;
import com.taobao.htao.android.bundle.home.model.SpecialMarketItem;
import com.taobao.htao.android.bundle.home.model.flashsale.FlashSaleRecorder;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.utils.HexColorValidator;
import com.taobao.htao.android.uikit.widget.CountDownView;
import com.taobao.statistic.TBS;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SpecialMarketAdaptor extends BaseAdapter {
	/**
	 * The view types must lie in the range from 0 to getViewTypeCount() minus 1, which is why they
	 * are 0 and 1.
	 */
	private final int TYPE_FALSH_SALE = 0;
	private final int TYPE_COMMON = 1;
	public static final int TAO_FLASH_SALE = 1005;
	/**
	 * Returned when a time string is null or fails to parse, and by stopCounting when nothing is
	 * running.
	 */
	public static final long ILLEGAL_TIME = -1;

	private Context context;
	/**
	 * Cleared once the first countdown starts, so later flash-sale binds never start another one.
	 */
	private boolean firstCountDown = true;
	/**
	 * May be null; getCount then reports 0 rows.
	 */
	private List<SpecialMarketItem> mData;

	/** 倒计时结束的回调监听器 */
	private CountDownView.OnCountFinishedListener onCountFinishedListener;

	/** 当前正在倒计时的倒计时视图 */
	private CountDownView runningCountDownView;
	/** 当前倒计时的结束时间 */
	private long runningEndtime;

	public SpecialMarketAdaptor(Context context, List<SpecialMarketItem> data) {
		this.context = context;
		this.mData = data;
		firstCountDown = true;
	}

	/**
	 * @param onCountFinishedListener
	 *            the onCountFinishedListener to set
	 */
	public void setOnCountFinishedListener(CountDownView.OnCountFinishedListener onCountFinishedListener) {
		this.onCountFinishedListener = onCountFinishedListener;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the biz id decides the layout, so an item keeps its row type for as long as its biz
		// id stays the same.
		return mData.get(position).getBiz_id() == TAO_FLASH_SALE ? TYPE_FALSH_SALE : TYPE_COMMON;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view. The framework recycles only
		// rows of the same view type, so the holder in the tag has the fields that this type's
		// bind method fills.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (getItemViewType(position)) {
			case TYPE_FALSH_SALE:
				convertView = LayoutInflater.from(context).inflate(R.layout.view_home_panel_specialmarket_flashsale_item,
						parent, false);
				holder.flashSaleTitle = (TextView) convertView
						.findViewById(R.id.specialmarket_flashsale_item_title);
				holder.flashSaleSubTitle = (TextView) convertView
						.findViewById(R.id.specialmarket_flashsale_item_subtitle);
				holder.flashSaleIconLeft = (ImageView) convertView
						.findViewById(R.id.specialmarket_flashsale_item_img_left);
				holder.flashSaleIconRight = (ImageView) convertView
						.findViewById(R.id.specialmarket_flashsale_item_img_right);
				holder.flashSaleCountDownView = (CountDownView) convertView
						.findViewById(R.id.specialmarket_flashsale_item_count_down);
				holder.flashSaleClickView = convertView;
				break;
			case TYPE_COMMON:
				convertView = LayoutInflater.from(context).inflate(R.layout.view_home_panel_specialmarket_common_item,
						parent, false);
				holder.title = (TextView) convertView.findViewById(R.id.specialmarket_common_item_title);
				holder.subTitle = (TextView) convertView.findViewById(R.id.specialmarket_common_item_subtitle);
				holder.iconLeft = (ImageView) convertView.findViewById(R.id.specialmarket_common_item_img_left);
				holder.iconRight = (ImageView) convertView.findViewById(R.id.specialmarket_common_item_img_right);
				holder.commonClickView = convertView;
				break;
			}
			// Storing the holder in the tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			// 这里根据不同的viewTypecast到不同ViewHolder
			holder = (ViewHolder) convertView.getTag();
		}

		bindItem(holder, position);
		return convertView;
	}

	private void bindItem(ViewHolder holder, final int position) {
		switch (getItemViewType(position)) {
		case TYPE_FALSH_SALE:
			bindFlashSale(holder, position);
			break;
		case TYPE_COMMON:
			bindCommon(holder, position);
			break;
		}
	}

	private void bindFlashSale(ViewHolder holder, final int position) {
		SpecialMarketItem dataItem = mData.get(position);
		// The colour is applied only when the string is non-empty and passes the hex validator;
		// otherwise the title's text colour is left unchanged.
		if (StringUtil.isNotEmpty(dataItem.getTitle_color()) && HexColorValidator.validate(dataItem.getTitle_color())) {
			final int color = Color.parseColor(dataItem.getTitle_color());
			holder.flashSaleTitle.setTextColor(color);
		}
		holder.flashSaleTitle.setText(dataItem.getTitle());

		holder.flashSaleSubTitle.setText(dataItem.getSubtitle());
		// The left icon uses the first URL. The right icon gets the second URL, or null when the
		// list holds only one.
		TImageLoader.displayImage(dataItem.getIcon_url().get(0), holder.flashSaleIconLeft, 0, true, true);
		TImageLoader.displayImage(dataItem.getIcon_url().size() > 1 ? dataItem.getIcon_url().get(1) : null, holder.flashSaleIconRight, 0, true, true);
		// The recorder's local time is preferred. When it returns -1 or -2, the item's server
		// sysTime string is parsed instead.
		long currentMil = FlashSaleRecorder.getLocalSystime();
		if (currentMil == -1 || currentMil == -2) {
			currentMil = getTimeStamp(dataItem.getSysTime());
		}

		long endMil = getTimeStamp(dataItem.getEndTime());
		// If either time cannot be parsed, the countdown is stopped and hidden along with the
		// subtitle.
		if (currentMil == ILLEGAL_TIME || endMil == ILLEGAL_TIME) {
			holder.flashSaleCountDownView.stopCounting();
			holder.flashSaleCountDownView.setVisibility(View.GONE);
			holder.flashSaleSubTitle.setVisibility(View.GONE);
		} else {
			holder.flashSaleCountDownView.setVisibility(View.VISIBLE);
			holder.flashSaleSubTitle.setVisibility(View.VISIBLE);
			// A countdown starts only while time remains and none has started yet. For example,
			// current 1,000 and end 61,000 start a 60,000 ms count. If time remains but a
			// countdown already ran, the view is left as it is.
			if (endMil > currentMil && firstCountDown) {
				if (onCountFinishedListener != null)
					holder.flashSaleCountDownView.setOnFinishedListener(onCountFinishedListener);

				// 停止另一个countdownview的倒计时
				stopCounting();

				// 开始计时
				holder.flashSaleCountDownView.start(endMil - currentMil);
				// 设置只允许第一个countdownview倒计时
				firstCountDown = false;

				// 记录当前的countdownview和倒计时结束时间
				runningCountDownView = holder.flashSaleCountDownView;
				runningEndtime = endMil;

			} else if (endMil <= currentMil) {
				// 停止倒计时
				holder.flashSaleCountDownView.stopCounting();
				holder.flashSaleCountDownView.setVisibility(View.GONE);
				holder.flashSaleSubTitle.setVisibility(View.GONE);
			}
		}
		// Captured per bind; the row's click then reports and routes for the item bound last.
		final String linkToUrl = dataItem.getLinkto();
		holder.flashSaleClickView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One-based position, so row 0 reports Button-specialmarket-1.
				TBS.Page.buttonClicked("Button-specialmarket-" + (position + 1));
				RouterAdapter.forward(linkToUrl);
			}
		});
	}

	/**
	 * Same text, colour and icon binding as the flash-sale row, but without any countdown or time
	 * handling.
	 */
	private void bindCommon(ViewHolder holder, final int position) {
		SpecialMarketItem dataItem = mData.get(position);
		if (StringUtil.isNotEmpty(dataItem.getTitle_color()) && HexColorValidator.validate(dataItem.getTitle_color())) {
			final int color = Color.parseColor(dataItem.getTitle_color());
			holder.title.setTextColor(color);
		}
		holder.title.setText(dataItem.getTitle());
		holder.subTitle.setText(dataItem.getSubtitle());
		TImageLoader.displayImage(dataItem.getIcon_url().get(0), holder.iconLeft, 0, true, true);
		TImageLoader.displayImage(dataItem.getIcon_url().size() > 1 ? dataItem.getIcon_url().get(1) : null, holder.iconRight, 0, true, true);

		final String linkToUrl = dataItem.getLinkto();
		holder.commonClickView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TBS.Page.buttonClicked("Button-specialmarket-" + (position + 1));
				RouterAdapter.forward(linkToUrl);
			}
		});
	}

	/** 将北京时间字符串转换为本地时间戳，失败时返回ILLEGAL_TIME */
	private long getTimeStamp(String time) {
		// Stays ILLEGAL_TIME for a null string or when parsing throws.
		long tsp = ILLEGAL_TIME;
		if (time != null) {
			// Expects fourteen digits covering year through second. The parser reads them in the
			// device's default time zone.
			DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
			try {
				Date systime = df.parse(time);
				long currentMil = System.currentTimeMillis();
				TimeZone tznd = TimeZone.getTimeZone("Asia/Shanghai");
				// The default-zone offset added back cancels the one the parser applied, which
				// leaves the Shanghai wall time as a real instant. For example, on a UTC device
				// noon parses to noon UTC; subtracting Shanghai's 28,800,000 ms offset and adding
				// 0 gives 04:00 UTC, which is noon in Shanghai.
				tsp = systime.getTime() - tznd.getOffset(currentMil) + TimeZone.getDefault().getOffset(currentMil);
			} catch (Exception e) {
			}
		}
		return tsp;

	}

	/**
	 * 停止当前的倒计时
	 * 
	 * @return long 如果当前CountDownView正在倒计时，则返回距离倒计时结束的时间，否则返回ILLEGAL_TIME
	 */
	public long stopCounting() {
		// bindFlashSale also calls this before it starts a count. Example: an end time of 61,000
		// stopped at 31,000 returns 30,000. Because the view is cleared afterwards, a second call
		// returns ILLEGAL_TIME.
		long remainder = ILLEGAL_TIME;
		if (runningCountDownView != null) {
			// 停止倒计时
			long stopTime = runningCountDownView.stopCounting();
			// 结束时间减去停止时间等于距离倒计时结束的时间
			remainder = runningEndtime - stopTime;
			// 如果成功停止则将其置空
			runningCountDownView = null;
		}
		return remainder;
	}

	/**
	 * One holder class serves both layouts: flash-sale rows fill only the flashSale fields, and
	 * common rows fill only the others.
	 */
	private static class ViewHolder {
		public View flashSaleClickView;
		public TextView flashSaleTitle;
		public TextView flashSaleSubTitle;
		public ImageView flashSaleIconLeft;
		public ImageView flashSaleIconRight;
		public CountDownView flashSaleCountDownView;

		public View commonClickView;
		public TextView title;
		public TextView subTitle;
		public ImageView iconLeft;
		public ImageView iconRight;
	}
}
