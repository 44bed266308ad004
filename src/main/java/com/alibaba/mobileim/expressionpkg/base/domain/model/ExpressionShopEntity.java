/*
 * Holds a per-expression store record linking a package (pid, stored as packageId) and an
 * expression id to a description. It is loaded from a Cursor and written as ContentValues.
 * Integer.MAX_VALUE marks pid and expressionId as unset, and getContentValues skips them along
 * with an empty description.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

public class ExpressionShopEntity {

    public long pid = Integer.MAX_VALUE;
    public long expressionId = Integer.MAX_VALUE;

    public String description;

    public ExpressionShopEntity() {
    }
    
    public ExpressionShopEntity(Cursor cursor) {
        pid = cursor.getLong(cursor.getColumnIndex("packageId"));
        expressionId = cursor.getLong(cursor.getColumnIndex("expressionId"));
        description = cursor.getString(cursor.getColumnIndex("description"));
    }

    public ContentValues getContentValues() {

        ContentValues values = new ContentValues();

        if (pid != Integer.MAX_VALUE)
            values.put("packageId", pid);
        if (expressionId != Integer.MAX_VALUE)
            values.put("expressionId", expressionId);
        if (!TextUtils.isEmpty(description))
            values.put("description", description);

        return values;
    }

}
