/*
 * Keeps only the VALUE column of one ExpressionPkgUnion row, read from the cursor's current
 * position.
 */
package com.alibaba.mobileim.expressionpkg.datasource.dao;

import android.database.Cursor;

/**
 * ExpressionPkgUnion 表的一行的值
 */
public class ExpressionPkgUnionDaoEntity {

    private String mValue;

    public ExpressionPkgUnionDaoEntity(Cursor cursor) {
        // getColumnIndex gives -1 when the cursor lacks a VALUE column, and getString then fails.
        mValue = cursor.getString(cursor.getColumnIndex(ExpressionPkgUnionDao.ExpressionPkgUnionColumns.VALUE));
    }

    public String getValue() {
        return mValue;
    }
}
