/*
 * Declares the ExpressionShop table, which maps each expression id to its package id and
 * description, and exposes it to the content provider through a fixed URI and MIME type. Batch
 * helpers turn ExpressionShopEntity lists into ContentValues or expressionId selections and hand
 * them to DataBaseUtils with the application context, that URI and the caller's user id. Callers
 * must pass non-null lists, and an empty list skips the database entirely.
 */
package com.alibaba.mobileim.expressionpkg.datasource.dao;

import android.content.ContentValues;
import android.net.Uri;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkgShopEntity;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionShopEntity;
import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabase;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.ProviderConstract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExpressionShopDao implements ProviderConstract.ConstractDao {

	public interface ExpressionShopColumns {
		public static final String EXPRESSION_ID = "expressionId";// 表情的ID
		public static final String PACKAGE_ID = "packageId"; // 表情包的ID
		public static final String DESCRIPTION = "description"; // 表情描述

	}

	public static final String TABLE_NAME = "ExpressionShop";

	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			WXProvider.AUTHORITY_URI, TABLE_NAME);

	/**
	 * expressionId is UNIQUE, so at most one row exists per expression id, while packageId is not,
	 * so many rows can share a package and be cleared together by deleteAllExpressionByPackageId.
	 */
	private static final String DATABASE_EXPRSSSION_SHOP = new StringBuilder(256)
			.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
			.append(" (").append(ExpressionShopColumns.EXPRESSION_ID)
			.append(" INTEGER UNIQUE, ").append(ExpressionShopColumns.PACKAGE_ID)
			.append(" INTEGER, ").append(ExpressionShopColumns.DESCRIPTION)
			.append(" TEXT").append(");").toString();


	public ExpressionShopDao() {
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void createTable(IYWSQLiteDatabase database) {
		database.execSQL(DATABASE_EXPRSSSION_SHOP);
	}

	@Override
	public String getType() {
		// Android's dir MIME form marks the URI as naming a set of rows rather than one row.
		return "vnd.android.cursor.dir/" + TABLE_NAME;
	}

	@Override
	public String getDBSQL() {
		return DATABASE_EXPRSSSION_SHOP;
	}

	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}

	@Override
	public boolean isIDDao() {
		return false;
	}

	public void insertExpressionList(String userId,List<ExpressionShopEntity> entitys) {
		// isEmpty is called directly, so the list must be non-null; an empty list returns before
		// any provider call.
		if (entitys.isEmpty()) {
			return;
		}
		// One ContentValues per entity, kept in list order, so the batch holds one row per entity.
		ContentValues[] values = new ContentValues[entitys.size()];
		for (int i = 0; i < entitys.size(); i++) {
			values[i] = entitys.get(i).getContentValues();
		}
		DataBaseUtils.insertValue(IMChannel.getApplication(), CONTENT_URI,userId, values, true);
	}

	public void deleteExpressionList(String userId,List<ExpressionShopEntity> entitys) {
		if (entitys.isEmpty()) {
			return;
		}
		// Joins one expressionId=? test per entity with or and stores each id at the matching
		// argument index, so entities with ids 5, 8 and 9 give three placeholders and args
		// {"5","8","9"} in a single delete.
		StringBuilder selectionSb = new StringBuilder();
		String[] selectionArgs = new String[entitys.size()];
		for (int i = 0; i < entitys.size(); i++) {
			ExpressionShopEntity entity = entitys.get(i);
			selectionSb.append(ExpressionShopColumns.EXPRESSION_ID);
			selectionSb.append("=?");
			if (i != entitys.size() - 1) {
				selectionSb.append("or ");
			}
			selectionArgs[i] = String.valueOf(entity.expressionId);
		}
		DataBaseUtils.deleteValue(IMChannel.getApplication(), CONTENT_URI,userId,
				selectionSb.toString(), selectionArgs, true);
	}

	public void deleteAllExpressionByPackageId(String userId,
			ExpressionPkgShopEntity ExpressionPkgShopdEntity) {
		// A null package entity is a no-op; otherwise every row whose packageId equals its pid is
		// deleted, whatever its expression id.
		if (ExpressionPkgShopdEntity == null) {
			return;
		}
		DataBaseUtils.deleteValue(IMChannel.getApplication(), CONTENT_URI,userId,
				ExpressionShopColumns.PACKAGE_ID + "=?", new String[] { String
						.valueOf(ExpressionPkgShopdEntity.pid) }, true);
	}

	public void updateExpressionList(String userId,List<ExpressionShopEntity> entitys) {
		if (entitys.isEmpty()) {
			return;
		}

		// The same one-placeholder clause serves every entity; only its argument array changes.
		String whereClause = ExpressionShopColumns.EXPRESSION_ID + "=?";
		List<String[]> whereArgs = new ArrayList<String[]>();
		ContentValues[] values = new ContentValues[entitys.size()];
		for (int i = 0; i < entitys.size(); i++) {
			ExpressionShopEntity entity = entitys.get(i);
			if (entity != null) {
				// Writing at whereArgs.size() instead of i packs non-null entities together: for
				// [a, null, b], a goes to values[0], b to values[1], and whereArgs holds a's id
				// then b's, so each ContentValues shares its index with its own id.
				values[whereArgs.size()] = entity.getContentValues();
				whereArgs.add(new String[] { String
						.valueOf(entity.expressionId) });
			}
		}
		// Trims the unused tail slots left by skipped null entities, so values and whereArgs end
		// up the same length.
		values = Arrays.copyOf(values, whereArgs.size());
		DataBaseUtils.updateValue(IMChannel.getApplication(), CONTENT_URI,userId,
				whereClause, whereArgs, values, true);
	}

	public void replaceExpressionList(String userId,List<ExpressionShopEntity> entities) {

		if(entities.isEmpty()) {
			return;
		}
		// Same conversion as insertExpressionList, but the rows go through
		// DataBaseUtils.replaceValue instead.
		ContentValues[] values = new ContentValues[entities.size()];
		for(int i = 0;i < entities.size();i++) {
			values[i] = entities.get(i).getContentValues();
		}
		DataBaseUtils.replaceValue(IMChannel.getApplication(), CONTENT_URI, userId,values, true);

	}

}
