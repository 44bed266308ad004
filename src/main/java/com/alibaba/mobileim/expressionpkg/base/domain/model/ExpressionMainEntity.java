/*
 * Holds one expression's row: package and own ids, preview and dynamic paths, file metadata and a
 * status. It is loaded from a Cursor and written back as ContentValues. Unset values are marked by
 * sentinels: Integer.MAX_VALUE for id and pid, an empty string for text fields and 0 for
 * modifyTime. getContentValues leaves those columns out.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

public class ExpressionMainEntity {

    /**
     * Equals the default of id and pid. It is a long holding Integer.MAX_VALUE (2147483647), not
     * Long.MAX_VALUE, so comparisons must use this value.
     */
    public static final long UNKOWN_EXPRESSION_ID = Integer.MAX_VALUE;

    public ExpressionShopEntity shopEntity;

    protected long pid = Integer.MAX_VALUE;

    protected long modifyTime;

    protected String name = "";

    protected long id = Integer.MAX_VALUE;

    protected String previewPath = "";
    protected String dynamicPath = "";

    // file meta data
    protected String md5 = "";
    protected String mineType = "jpg";

    protected int width;
    protected int height;

    protected int status;

    public ExpressionMainEntity() {
    }
    
    /**
     * Expects the cursor to be positioned on a row that has every column named here. A NULL text
     * column replaces the empty-string default with null.
     */
    public ExpressionMainEntity(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex("id"));
        pid = cursor.getLong(cursor.getColumnIndex("pid"));
        previewPath = cursor.getString(cursor.getColumnIndex("previewPath"));
        dynamicPath = cursor.getString(cursor.getColumnIndex("dynamicPath"));
        modifyTime = cursor.getLong(cursor.getColumnIndex("modifyTime"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        md5 = cursor.getString(cursor.getColumnIndex("md5"));
        mineType = cursor.getString(cursor.getColumnIndex("mineType"));

        width = cursor.getInt(cursor.getColumnIndex("width"));
        height = cursor.getInt(cursor.getColumnIndex("height"));

        status = cursor.getInt(cursor.getColumnIndex("status"));
    }

    public ContentValues getContentValues() {

        ContentValues values = new ContentValues();
        
        // A sentinel id is skipped rather than written, so a new entity produces values with no id
        // column at all.
        if (id != Integer.MAX_VALUE)
            values.put("id", id);
        if (pid != Integer.MAX_VALUE)
            values.put("pid", pid);
        if (!TextUtils.isEmpty(previewPath))
            values.put("previewPath", previewPath);
        if (!TextUtils.isEmpty(dynamicPath))
            values.put("dynamicPath", dynamicPath);
        if (modifyTime != 0)
            values.put("modifyTime", modifyTime);
        if (!TextUtils.isEmpty(name))
            values.put("name", name);
        if (!TextUtils.isEmpty(md5))
            values.put("md5", md5);
        if (!TextUtils.isEmpty(mineType))
            values.put("mineType", mineType);
        // Width, height and status are always written, even at 0, because 0 is not treated as
        // unset for them.
        values.put("width", width);
        values.put("height", height);
        values.put("status", status);

        return values;
    }
}
