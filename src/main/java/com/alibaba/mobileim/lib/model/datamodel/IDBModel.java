/*
 * Gives the column values that a record writes as one database row.
 */
package com.alibaba.mobileim.lib.model.datamodel;

import android.content.ContentValues;

/**
 * 一条可写入数据库的记录
 */
public interface IDBModel {

	ContentValues getContentValues();
}
