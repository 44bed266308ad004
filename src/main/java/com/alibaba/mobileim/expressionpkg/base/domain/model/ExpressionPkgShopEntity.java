/*
 * Holds an expression package's store data. ExpressionPkg keeps it as its lazily created shop
 * entity, and it maps to and from a table whose packageId column holds pid. Defaults mark unset
 * values: Integer.MAX_VALUE for pid and -1 for shopId.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

public class ExpressionPkgShopEntity {
    public long pid = Integer.MAX_VALUE;
    public long shopId = -1;
    public String title;

    public long size;
    public int price;
    public String description;

    public String bannerUrl;
    public String downloadUrl;

    public String startGmtCreate;
    public int status;
    
    public ExpressionPkgShopEntity() {
    }
    
    public ExpressionPkgShopEntity(Cursor cursor) {
        // pid is read from the packageId column, the same key getContentValues writes it under.
        pid = cursor.getLong(cursor.getColumnIndex("packageId"));
        shopId = cursor.getLong(cursor.getColumnIndex("shopId"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        size = cursor.getLong(cursor.getColumnIndex("size"));
        price = cursor.getInt(cursor.getColumnIndex("price"));
        description = cursor.getString(cursor.getColumnIndex("description"));
        bannerUrl = cursor.getString(cursor.getColumnIndex("bannerUrl"));
        downloadUrl = cursor.getString(cursor.getColumnIndex("downloadUrl"));
        startGmtCreate = cursor.getString(cursor.getColumnIndex("startGmtCreate"));
        status = cursor.getInt(cursor.getColumnIndex("status"));
    }
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        
        if (pid != Integer.MAX_VALUE)
            values.put("packageId", pid);
        // shopId, size, price, status and startGmtCreate are written even at their defaults. A
        // null startGmtCreate is put as null, so an update with these values clears that column.
        values.put("shopId", shopId);
        if (!TextUtils.isEmpty(title))
            values.put("title", title);
        values.put("size", size);
        values.put("price", price);
        if (!TextUtils.isEmpty(description))
            values.put("description", description);
        if (!TextUtils.isEmpty(bannerUrl))
            values.put("bannerUrl", bannerUrl);
        if (!TextUtils.isEmpty(downloadUrl))
            values.put("downloadUrl", downloadUrl);
        values.put("startGmtCreate", startGmtCreate);
        values.put("status", status);
        return values;
    }

    @Override
    public String toString() {
        // Shows only shopId; this is all ExpressionPkg.toString prints for its shop entity.
        return "ExpressionPkgShopEntity{" +
                "shopId=" + shopId +
                '}';
    }
}
