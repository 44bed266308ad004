/*
 * Wraps a query cursor and, in getString, decodes any column that DataEncryptUtils encodes for the
 * URI; all other values pass through unchanged.
 */
package com.alibaba.mobileim.lib.model.provider;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;

import java.util.List;

/**
 * WXProvider 查询结果的包装：DataEncryptUtils 编码过的列读出时解码
 */
public class IMCursor extends CursorWrapper {

	private final List<String> mEncryptColumns;

	public IMCursor(Cursor cursor, Uri uri) {
		super(cursor);
		// Computed once per cursor; it is null for tables with no encoded columns, which makes
		// getString a plain pass-through.
		mEncryptColumns = DataEncryptUtils.getEncryptColumns(uri);
	}

	@Override
	public String getString(int columnIndex) {
		String value = super.getString(columnIndex);
		if (mEncryptColumns != null && mEncryptColumns.contains(getColumnName(columnIndex))) {
			return DataEncryptUtils.decode(value);
		}
		return value;
	}
}
