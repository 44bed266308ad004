/*
 * Formats a timestamp for display relative to now, using date patterns from string resources and
 * per-thread cached SimpleDateFormat instances. formatTimePoint compares the time with cached
 * boundaries: the start of this year and the start and end of yesterday. It recomputes them when
 * now is at least a day past the cached end of yesterday. Older times get dated patterns,
 * yesterday gets a prefixed time, and today gets the time alone or minutes or hours ago.
 */
package com.alibaba.mobileim.utility;

import android.text.format.DateUtils;

import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class QUIString {
	private static final String TAG = "QuStringFormater";
	
	/**
	 * Patterns are read from the application's resources when the enum class initialises, so
	 * SysUtil.getApplication must be available before first use, and the strings keep the locale
	 * of that moment.
	 */
	public enum DateFormat {
		/**
		 * 年、月、日
		 */
		yyyy_M_D(SysUtil.getApplication().getString(R.string.yyyy_M_d)),
		
		/**
		 * 年、月、日、时、分
		 */
		yyyy_M_d_HH_mm(SysUtil.getApplication().getString(R.string.yyyy_M_d_h_m)),
		
		/**
		 * 月、日、时、分
		 */
		M_d_HH_mm(SysUtil.getApplication().getString(R.string.MM_d_h_m)),
		
		/**
		 * 时分。<br>          
		 * 只输出小时和分钟
		 */
		HH_mm(SysUtil.getApplication().getString(R.string.HH_mm));

		public String dateStr;
		DateFormat(String dateStr) {
			this.dateStr = dateStr;
		}
	}

	/**
	 * Holds one ThreadLocal per pattern, because SimpleDateFormat is not thread-safe; each thread
	 * formats with its own instance.
	 */
	private static Map<String, ThreadLocal<SimpleDateFormat>> sdfMap = new ConcurrentHashMap<String, ThreadLocal<SimpleDateFormat>>();
	
	private static SimpleDateFormat getSimpleDateFormat(final String pattern)
	{
		ThreadLocal<SimpleDateFormat> tl = sdfMap.get(pattern);
		if(tl == null)
		{
			// Checks again under lockObj, so concurrent first callers for one pattern share one
			// ThreadLocal.
			synchronized (lockObj)
			{
				tl = sdfMap.get(pattern);
				if(tl == null)
				{
					tl = new ThreadLocal<SimpleDateFormat>()
					{
						@Override
						protected SimpleDateFormat initialValue()
						{
							SimpleDateFormat sdf = new SimpleDateFormat(pattern);
							// Takes the default time zone when a thread first uses the pattern;
							// later zone changes do not reach that thread's formatter.
							sdf.setTimeZone(TimeZone.getDefault());
							return sdf;
						}
					};
					sdfMap.put(pattern, tl);
				}
			}
		}

		return tl.get();
	}
	
	private static final Object lockObj = new Object();

	/**
	 * Start at 0, so the first call always recomputes the boundaries.
	 */
	private static long lastYesterdayEndTime = 0;
	private static long lastCurrentYearStartTime = 0;
	private static long lastYesterdayStartTime = 0;

	/**
	 *
	 * @param timePoint
	 * @param timeOnly
	 *            仅输出时间，仅当timePoint在今天时有效
	 * @param currentTimePoint
	 *            当前时间，小于等于0时使用系统时间
	 * @return
	 */
	public static String formatTimePoint(long timePoint, boolean timeOnly,
			long currentTimePoint) {

		long now = currentTimePoint > 0 ? currentTimePoint : System.currentTimeMillis();

		// 昨天时间过期。
		if (now - lastYesterdayEndTime >= DateUtils.DAY_IN_MILLIS) {
			// Boundaries come from the system clock through Calendar, not from currentTimePoint.
			// With yesterday ending at 23:59:59.999, the refresh fires from 23:59:59.999 today
			// onward.
			lastCurrentYearStartTime = getCurrentYearStartTime();
			lastYesterdayStartTime = getYesterdayStartTime();
			lastYesterdayEndTime = getYesterdayEndTime();
		}

		// Order matters: future times, and times before this year, get the full date; earlier days
		// this year get month and day; yesterday gets the yesterday string plus HH:mm; what
		// remains is today.
		if(timePoint > now){
			return getSimpleDateFormat(DateFormat.yyyy_M_d_HH_mm.dateStr).format(new Date(timePoint));
		}else if(timePoint < lastCurrentYearStartTime){
			return getSimpleDateFormat(DateFormat.yyyy_M_d_HH_mm.dateStr).format(new Date(timePoint));
		}else if(timePoint < lastYesterdayStartTime){
			return getSimpleDateFormat(DateFormat.M_d_HH_mm.dateStr).format(new Date(timePoint));
		}else if(timePoint < lastYesterdayEndTime){
			return SysUtil.getApplication().getString(R.string.aliyw_common_yesterday)+" "+getSimpleDateFormat(DateFormat.HH_mm.dateStr)
					.format(new Date(timePoint));
		}

		if (timeOnly) {
			return getSimpleDateFormat(DateFormat.HH_mm.dateStr).format(new Date(timePoint));
		} else {
			// Division truncates: 90 minutes is 5,400,000 ms, which gives 5,400,000 / 3,600,000 =
			// 1 hour, and 30 seconds gives 0 minutes.
			long delta = now - timePoint;
			if (delta < DateUtils.HOUR_IN_MILLIS) {// 小于一小时
				long minite = delta / (DateUtils.MINUTE_IN_MILLIS);
				return String.valueOf(minite)
						+ SysUtil.getApplication().getString(R.string.before_minite);
			} else {
				long hour = delta / (DateUtils.HOUR_IN_MILLIS);
				return String.valueOf(hour)
						+ SysUtil.getApplication().getString(R.string.before_hour);
			}
		}
	}

	/**
	 * 今年的开始时间
	 *
	 * @return
	 */
	private static long getCurrentYearStartTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getDefault());

		int month = calendar.get(Calendar.MONTH);
		// month - month is always 0, so with DATE 1 and a zeroed time this is January 1 at
		// 00:00:00.000 in the default zone.
		calendar.set(Calendar.MONTH, month - month);
		calendar.set(Calendar.DATE, 1);

		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTime().getTime();
	}

	/**
	 * 昨天的结束时间
	 *
	 * @return
	 */
	private static long getYesterdayEndTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getDefault());
		// Steps back one day before the time fields are set, so the result is 23:59:59.999 of
		// yesterday.
		calendar.add(Calendar.DATE, -1);

		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		return calendar.getTime().getTime();
	}
	/**
	 * 昨天的开始时间
	 *
	 * @return
	 */
	private static long getYesterdayStartTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getDefault());
		calendar.add(Calendar.DATE, -1);

		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime().getTime();
	}
}
