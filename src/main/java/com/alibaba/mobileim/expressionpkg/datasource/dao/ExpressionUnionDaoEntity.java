/*
 * Maps one expression row between an Android SQLite Cursor and ContentValues using the column
 * names in ExpressionUnionDao.ExpressionColumns. A cursor-built instance holds a full row, can be
 * edited through its setters, and is turned back into ContentValues for writing. An instance built
 * from an IXExpression starts with every field null.
 */
package com.alibaba.mobileim.expressionpkg.datasource.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpression;

public class ExpressionUnionDaoEntity {

	/**
	 * Set only by the Cursor constructor; there is no setter, and getContentValues never writes
	 * it.
	 */
	private Long mId;
	private String mName;
	private Long mPackageId;
	private String mOriginalUrl;
	private String mPreviewUrl;
	private Integer mWidth;
	private Integer mHeight;
	private String mMineType;
	private Long mModifyTime;

	// 不从 expressionUnionDaoEntity 复制任何字段，所有字段保持为空
	public ExpressionUnionDaoEntity(IXExpression expressionUnionDaoEntity) {
	}
	
	/**
	 * The cursor must already be moved onto a row that has every listed column, because
	 * getColumnIndex returns -1 for a missing column and reading index -1 throws. The numeric
	 * getters return 0 for an SQL NULL, so width, height, package id and modify time are never
	 * null after this, while the string fields can be.
	 */
	public ExpressionUnionDaoEntity(Cursor cursor) {
		mId = (long) cursor.getInt(cursor
				.getColumnIndex(ExpressionUnionDao.ExpressionColumns.ID));
		mName = cursor.getString(cursor
				.getColumnIndex(ExpressionUnionDao.ExpressionColumns.NAME));
		mPackageId = cursor.getLong(cursor
				.getColumnIndex(ExpressionUnionDao.ExpressionColumns.PACKAGE_ID));
		mOriginalUrl = cursor.getString(cursor
				.getColumnIndex(ExpressionUnionDao.ExpressionColumns.ORIGINAL_URL));
		mPreviewUrl = cursor.getString(cursor
				.getColumnIndex(ExpressionUnionDao.ExpressionColumns.PREVIEW_URL));
		mWidth = cursor.getInt(cursor
				.getColumnIndex(ExpressionUnionDao.ExpressionColumns.WIDTH));
		mHeight = cursor.getInt(cursor
				.getColumnIndex(ExpressionUnionDao.ExpressionColumns.HEIGHT));
		mMineType = cursor.getString(cursor
				.getColumnIndex(ExpressionUnionDao.ExpressionColumns.MINE_TYPE));
		mModifyTime = cursor.getLong(cursor
				.getColumnIndex(ExpressionUnionDao.ExpressionColumns.MODIFY_TIME));
	}
	
	/**
	 * The ID column is left out, so the row id only ever comes from a cursor. Fields still null,
	 * such as after the IXExpression constructor, are put as null values.
	 */
	public ContentValues getContentValues() {
		ContentValues value = new ContentValues();
		value.put(ExpressionUnionDao.ExpressionColumns.PACKAGE_ID, mPackageId);
		value.put(ExpressionUnionDao.ExpressionColumns.NAME, mName);
		value.put(ExpressionUnionDao.ExpressionColumns.ORIGINAL_URL, mOriginalUrl);
		value.put(ExpressionUnionDao.ExpressionColumns.PREVIEW_URL, mPreviewUrl);
		value.put(ExpressionUnionDao.ExpressionColumns.WIDTH, mWidth);
		value.put(ExpressionUnionDao.ExpressionColumns.HEIGHT, mHeight);
		value.put(ExpressionUnionDao.ExpressionColumns.MINE_TYPE, mMineType);
		value.put(ExpressionUnionDao.ExpressionColumns.MODIFY_TIME, mModifyTime);
		return value;
	}

	public Long getId() {
		return mId;
	}

	public String getOriginalUrl() {
		return mOriginalUrl;
	}

	public void setOriginalUrl(String originalUrl) {
		this.mOriginalUrl = originalUrl;
	}

	public String getPreviewUrl() {
		return mPreviewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.mPreviewUrl = previewUrl;
	}

	public Long getPackageId() {
		return mPackageId;
	}

	public void setPackageId(Long packageId) {
		this.mPackageId = packageId;
	}

	public Integer getWidth() {
		return mWidth;
	}

	public void setWidth(Integer width) {
		this.mWidth = width;
	}

	public Integer getHeight() {
		return mHeight;
	}

	public void setHeight(Integer height) {
		this.mHeight = height;
	}

	public Long getModifyTime() {
		return mModifyTime;
	}

	/**
	 * Takes a primitive long that is boxed into the field, so this setter cannot put the modify
	 * time back to null.
	 */
	public void setModifyTime(long modifyTime) {
		this.mModifyTime = modifyTime;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getMineType() {
		return mMineType;
	}

	public void setMineType(String mineType) {
		this.mMineType = mineType;
	}
}
