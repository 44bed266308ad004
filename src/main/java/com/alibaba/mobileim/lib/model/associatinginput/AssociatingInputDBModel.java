/*
 * Maps one associating-input table row to fields and back. The cursor constructor reads the four
 * columns named by AssociatingInputContract, and getContentValues writes the same four columns
 * back for an insert or update. The other constructor builds a record in memory. There are no
 * setters, so a record never changes after it is built.
 */
package com.alibaba.mobileim.lib.model.associatinginput;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.mobileim.lib.model.datamodel.IDBModel;
import com.alibaba.mobileim.lib.model.provider.AssociatingInputContract;

/**
 * One seller's associating input record: whether it is on, and after a refusal how long to wait
 * (requestInterval, ms) from the last request before asking again.
 */
public class AssociatingInputDBModel implements IDBModel {

	private String sellerNick;
	private boolean enable;
	private long lastRequestTime;
	private long requestInterval;

	public AssociatingInputDBModel(String sellerNick, boolean enable, long lastRequestTime, long requestInterval) {
		this.sellerNick = sellerNick;
		this.enable = enable;
		this.lastRequestTime = lastRequestTime;
		this.requestInterval = requestInterval;
	}

	/**
	 * The cursor must already point at a row; getColumnIndex returns -1 for any column the query
	 * left out.
	 */
	public AssociatingInputDBModel(Cursor cursor) {
		sellerNick = cursor.getString(cursor.getColumnIndex(AssociatingInputContract.SELLER_NICK));
		// The flag is stored as an integer, and only 1 reads as enabled, so 0, 2 or any other
		// value reads as off.
		enable = cursor.getInt(cursor.getColumnIndex(AssociatingInputContract.ENABLE)) == 1;
		lastRequestTime = cursor.getLong(cursor.getColumnIndex(AssociatingInputContract.LAST_REQUEST_TIME));
		requestInterval = cursor.getLong(cursor.getColumnIndex(AssociatingInputContract.REQUEST_INTERVAL));
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put(AssociatingInputContract.SELLER_NICK, sellerNick);
		// Written back as 1 or 0, to match the read above.
		values.put(AssociatingInputContract.ENABLE, enable ? 1 : 0);
		values.put(AssociatingInputContract.LAST_REQUEST_TIME, lastRequestTime);
		values.put(AssociatingInputContract.REQUEST_INTERVAL, requestInterval);
		return values;
	}

	public String getSellerNick() {
		return sellerNick;
	}

	public boolean isEnable() {
		return enable;
	}

	public long getLastRequestTime() {
		return lastRequestTime;
	}

	public long getRequestInterval() {
		return requestInterval;
	}
}
