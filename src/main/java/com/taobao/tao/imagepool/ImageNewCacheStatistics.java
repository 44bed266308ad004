/*
 * Keeps daily totals for image cache reads (count, hits, time, bytes) and writes (count, time,
 * bytes), mirrored into the default SharedPreferences so they survive restarts. init loads the
 * saved totals and creates the one editor that all later saves share. readStatistic and
 * writeStatistics add to the totals and save them on every tenth call of their kind. When the
 * current day of year differs from the stored one, statistic reports the totals as one event and
 * zeroes them. Every entry point is synchronized on the class, and init must run before recording
 * because the record methods use the editor unchecked.
 */
package com.taobao.tao.imagepool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.taobao.statistic.TBS;

import java.util.Calendar;

@SuppressLint("NewApi")
public class ImageNewCacheStatistics {
	private static final String CACHESTATISTICS_READ_TOTALTIMES = "imagePool.READ_TOTAL_TIME";

	private static final String CACHESTATISTICS_HITTEDTIMES = "imagePool.HITTED_TIME";

	private static final String CACHESTATISTICS_READ_COST = "imagePool.READ_COST";

	private static final String CACHESTATISTICS_READ_SIZE = "imagePool.READ_SIZE";
	
	private static final String CACHESTATISTICS_WRITE_COST = "imagePool.WRITE_COST";

	private static final String CACHESTATISTICS__WRITE_TOTALTIMES = "imagePool.WRITE_TOTAL_TIME";

	private static final String CACHESTATISTICS_WRITE_SIZE = "imagePool.WRITE_SIZE";
	
	private static final String CACHESTATISTICS_STATDATE = "imagePool.STAT_DATE";

	private static SharedPreferences newCacheStatistics;

	private static SharedPreferences.Editor sEditor;

	private static int sReadTotalTimes;
	
	private static int sWriteTotalTimes;

	private static int sHittedTimes;
	
	private static long sReadTimeCostSum;
	
	private static long sWriteTimeCostSum;

	private static long sReadTotalSize;

	private static long sWriteTotalSize;
	

	/**
	 * Day of year, 1 to 366, that the in-memory totals belong to; any other current day causes a
	 * report.
	 */
	private static int sStatisticsDate;
	
	

	public static synchronized void init(Context context) {
		newCacheStatistics = PreferenceManager.getDefaultSharedPreferences(context);
		if (newCacheStatistics != null) {

			sEditor = newCacheStatistics.edit();
			sReadTotalTimes = newCacheStatistics.getInt(CACHESTATISTICS_READ_TOTALTIMES, 0);
			sHittedTimes = newCacheStatistics.getInt(CACHESTATISTICS_HITTEDTIMES, 0);
			sReadTimeCostSum = newCacheStatistics.getLong(CACHESTATISTICS_READ_COST, 0);
			sReadTotalSize = newCacheStatistics.getLong(CACHESTATISTICS_READ_SIZE, 0);
			sWriteTotalTimes = newCacheStatistics.getInt(CACHESTATISTICS__WRITE_TOTALTIMES, 0);
			sWriteTotalSize = newCacheStatistics.getLong(CACHESTATISTICS_WRITE_SIZE, 0);
			sWriteTimeCostSum = newCacheStatistics.getLong(CACHESTATISTICS_WRITE_COST, 0);
			// Defaults to today when nothing is stored, so a first run does not report an empty
			// day at once.
			sStatisticsDate = newCacheStatistics.getInt(CACHESTATISTICS_STATDATE, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
		}
		 
	}

	public static synchronized void readStatistic(boolean hitted, long costTime, long size) {
		// The roll-over check comes before counting, so this read lands in the new day's totals.
		if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) != sStatisticsDate) {
			statistic();
		}

		sReadTotalTimes++;
		// Misses only raise the read count, so cost and size cover hits alone and the hit rate is
		// sHittedTimes over sReadTotalTimes.
		if (hitted) { 
			sHittedTimes++;
			sReadTimeCostSum += costTime;
			sReadTotalSize += size;
		}
 
		// persist the counters every 10 reads
		if (sReadTotalTimes % 10 == 0) {
			// Saved values lag the memory totals; after 25 reads the stored count is 20 until the
			// 30th read.
			sEditor.putInt(CACHESTATISTICS_READ_TOTALTIMES, sReadTotalTimes);
			sEditor.putInt(CACHESTATISTICS_HITTEDTIMES, sHittedTimes);
			sEditor.putLong(CACHESTATISTICS_READ_COST, sReadTimeCostSum);
			sEditor.putLong(CACHESTATISTICS_READ_SIZE, sReadTotalSize);
			// apply writes asynchronously and exists from API 9; older releases fall back to the
			// blocking commit.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				sEditor.apply();
			} else {
				sEditor.commit();
			}
		}
	}

	public static synchronized  void writeStatistics(long costTime, long size) {
		if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) != sStatisticsDate) {
			statistic();
		}

		// Writes carry no hit flag, so every write adds its cost and size.
		sWriteTotalTimes++; 
		sWriteTimeCostSum += costTime;
		sWriteTotalSize += size;

		// persist the counters every 10 writes
		if (sWriteTotalTimes % 10 == 0) {
			sEditor.putInt(CACHESTATISTICS__WRITE_TOTALTIMES, sWriteTotalTimes);
			sEditor.putLong(CACHESTATISTICS_WRITE_COST, sWriteTimeCostSum);
			sEditor.putLong(CACHESTATISTICS_WRITE_SIZE, sWriteTotalSize);  
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				sEditor.apply();
			} else {
				sEditor.commit();
			}
		}

	}

	// reports the collected counters and starts a new day's statistics
	private static void statistic() {
		// Fixed order: read count, read cost, read size, write count, write cost, write size; the
		// hit count goes in its own argument.
		String[] args = new String[6];
		args[0] = Integer.toString(sReadTotalTimes);
		args[1] = Long.toString(sReadTimeCostSum);
		args[2] = Long.toString(sReadTotalSize);
		args[3] = Integer.toString(sWriteTotalTimes);
		args[4] = Long.toString(sWriteTimeCostSum);
		args[5] = Long.toString(sWriteTotalSize);
		TBS.Ext.commitEvent(65132, "newCache", Integer.toString(sHittedTimes), null, args);
		// Totals are zeroed only after the event call has read them, and the new date is taken
		// then.
		sStatisticsDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		sHittedTimes = 0;
		sReadTimeCostSum = 0;
		sReadTotalTimes = 0; 
		sReadTotalSize = 0;  
		sWriteTimeCostSum = 0;
		sWriteTotalSize = 0; 
		sWriteTotalTimes = 0; 

		if (newCacheStatistics != null) {
			sEditor.putInt(CACHESTATISTICS_HITTEDTIMES, sHittedTimes);
			sEditor.putInt(CACHESTATISTICS_READ_TOTALTIMES, sReadTotalTimes);
			sEditor.putLong(CACHESTATISTICS_READ_COST, sReadTimeCostSum);
			sEditor.putLong(CACHESTATISTICS_READ_SIZE, sReadTotalSize); 
			sEditor.putInt(CACHESTATISTICS__WRITE_TOTALTIMES, sWriteTotalTimes);
			sEditor.putLong(CACHESTATISTICS_WRITE_COST, sWriteTimeCostSum);
			sEditor.putLong(CACHESTATISTICS_WRITE_SIZE, sWriteTotalSize); 

			// Storing the new date lets the next init resume this day instead of reporting it
			// again.
			sEditor.putInt(CACHESTATISTICS_STATDATE, sStatisticsDate);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				sEditor.apply();
			} else {
				sEditor.commit();
			}
		}

	}

}
