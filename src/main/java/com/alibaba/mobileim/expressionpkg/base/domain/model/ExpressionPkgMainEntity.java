/*
 * Holds the persisted main fields of an expression package, mapped column by column from a Cursor
 * and back to ContentValues; ExpressionPkg builds on it. pid uses Integer.MAX_VALUE as unset.
 * getContentValues skips an unset pid, an empty userId, logoUrl or name, and a zero modifyTime.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

public class ExpressionPkgMainEntity {

    private static final long serialVersionUID = 7465183272288209921L;

    public static final long UNKOWN_PACKAGE_ID = Integer.MAX_VALUE;

    public ExpressionPkgShopEntity shopEntity;

    protected long pid = Integer.MAX_VALUE;

    protected String userId;
    protected int expressionCount;

    protected long modifyTime;
    protected String logoUrl = "";

    protected String name;
    protected String roamId = "";
    /**
     * ExpressionPkg reads and writes this as the roam status, not the shop status.
     */
    protected int status = 0;
    
    public ExpressionPkgMainEntity() {
    }
    
    public ExpressionPkgMainEntity(Cursor cursor) {
        pid = cursor.getLong(cursor.getColumnIndex("pid"));
        userId = cursor.getString(cursor.getColumnIndex("userId"));
        expressionCount = cursor.getInt(cursor.getColumnIndex("expressionCount"));
        modifyTime = cursor.getLong(cursor.getColumnIndex("modifyTime"));
        logoUrl = cursor.getString(cursor.getColumnIndex("logoUrl"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        roamId = cursor.getString(cursor.getColumnIndex("roamId"));
        status = cursor.getInt(cursor.getColumnIndex("status"));

    }

    public ContentValues getContentValues() {

        ContentValues values = new ContentValues();
        
        if (pid != Integer.MAX_VALUE)
            values.put("pid", pid);
        if(!TextUtils.isEmpty(userId))
            values.put("userId", userId);
        values.put("expressionCount", expressionCount);
        if (modifyTime != 0)
            values.put("modifyTime", modifyTime);
        if (!TextUtils.isEmpty(logoUrl))
            values.put("logoUrl", logoUrl);
        if (!TextUtils.isEmpty(name))
            values.put("name", name);

        // roamId and status, like expressionCount above, are written even at their defaults,
        // unlike the conditional fields.
        values.put("roamId", roamId);
        values.put("status", status);

        return values;
    }

}
