/*
 * Reads and writes the cache table through one DBOpenHelper, asking it for the database on each
 * call and letting it reuse an open connection. Writes go through add, which removes any row with
 * the same key and bizType before inserting, so add alone keeps at most one row per pair. Reads
 * turn each cursor row into an item through fromCursorToItem and swallow errors, giving null
 * instead.
 */
package com.taobao.weapp.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taobao.weapp.WeAppConfig;

import java.util.ArrayList;
import java.util.List;

public class SQLOperateImpl implements SQLOperate {
    
    /**
     * Built when the class is first loaded, from whatever application WeAppConfig returns at that
     * moment.
     */
    private static SQLOperateImpl instance = new SQLOperateImpl(WeAppConfig.getCurrentApplication());
    
    private DBOpenHelper dbOpenHelper;
    
    public SQLOperateImpl(Context context){
        dbOpenHelper = new DBOpenHelper(context);
    }
    /**
     * 获取Implements实例
     * @return
     */
    public static SQLOperateImpl getSqlOperateImpl() {
        return instance;
    }

    /**
     * Example: adding key "a" with bizType "b" twice leaves one row, and its id is new each time
     * because the insert draws a fresh autoincrement value.
     */
    @Override
    public void add(DBResultItem beanItem) {
        // 获得一个可写的数据库
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        delete(beanItem.getKey(), beanItem.getBizType());
        //插入数据，创建一个ContentValues就像一个Map一样。put(key,value)。
        ContentValues cv = new ContentValues();
        cv.put(DBOpenHelper.KEY, beanItem.getKey());
        cv.put(DBOpenHelper.VALUE, beanItem.getValue());
        cv.put(DBOpenHelper.BIZ_TYPE, beanItem.getBizType());
        cv.put(DBOpenHelper.VERIFY, beanItem.getVerify());
        // 插入表中
        database.insert(DBOpenHelper.TABLE_NAME, null, cv);
    }

    @Override
    public void delete(String key, String bizType) {
        // 获得一个可写的数据库
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        database.delete(DBOpenHelper.TABLE_NAME, "key=? and bizType=?", new String[]{key, bizType});
    }

    /**
     * Matches rows by the item's own key and bizType and writes those same values back, so key and
     * bizType never change; only value, verify and the id column are rewritten. If no row has that
     * pair, nothing is inserted.
     */
    @Override
    public void updata(DBResultItem beanItem) {
        // 获得一个可写的数据库
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        //插入数据，创建一个ContentValues就像一个Map一样。put(key,value)
        ContentValues cv = new ContentValues();
        cv.put(DBOpenHelper.ID, beanItem.getId());
        cv.put(DBOpenHelper.KEY, beanItem.getKey());
        cv.put(DBOpenHelper.VALUE, beanItem.getValue());
        cv.put(DBOpenHelper.VERIFY, beanItem.getVerify());
        cv.put(DBOpenHelper.BIZ_TYPE, beanItem.getBizType());
        database.update(DBOpenHelper.TABLE_NAME, cv, "key=? and bizType=?", new String[]{beanItem.getKey(), beanItem.getBizType()});
    }

    @Override
    public List<DBResultItem> queryAll() {
        // 获得一个可读的数据库
        SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
        // query( 表名，null,null,null,null,null,排序方式[ "id ASC "或者"id DESC "])
        Cursor cursor = null;
        // Stays null if the query throws, so callers must handle null as well as the empty list
        // that an empty table gives.
        List<DBResultItem> persons = null;
        try {
            cursor = database.query(DBOpenHelper.TABLE_NAME, null, null, null, null, null, null);
            if(cursor != null){
                persons = new ArrayList<DBResultItem>();
                while (cursor.moveToNext()){
                    DBResultItem temp = fromCursorToItem(cursor);
                    if(temp != null){
                        persons.add(temp);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A failure partway through the loop is swallowed, and the rows read so far are returned.
        return persons;
    }

    @Override
    public DBResultItem findByKey(String queryKey, String bizType) {
        DBResultItem beanItem = null;
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(DBOpenHelper.TABLE_NAME, null, "key=? and bizType=?", new String[] { queryKey, bizType}, null, null, null);
            // Only the first matching row is used; null is returned when no row matches or the
            // query fails.
            if(cursor != null && cursor.moveToFirst()){
                beanItem = fromCursorToItem(cursor);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beanItem;
    }
    
    /**
     * Builds an item from the cursor's current row, bizType included.
     */
    public DBResultItem fromCursorToItem(Cursor cursor){
        // Reads the cursor's current row by column name, so the caller must already have moved the
        // cursor onto a row.
        if(cursor == null){
            return null;
        }
        DBResultItem result = new DBResultItem();
        int _id = cursor.getInt(cursor.getColumnIndex(DBOpenHelper.ID));
        String key = cursor.getString(cursor.getColumnIndex(DBOpenHelper.KEY));
        String value = cursor.getString(cursor.getColumnIndex(DBOpenHelper.VALUE));
        String verify = cursor.getString(cursor.getColumnIndex(DBOpenHelper.VERIFY));
        String bizType = cursor.getString(cursor.getColumnIndex(DBOpenHelper.BIZ_TYPE));
        result.setId(_id);
        result.setKey(key);
        result.setValue(value);
        result.setVerify(verify);
        result.setBizType(bizType);
        return result;
    }

    /**
     * The static instance is shared, so closing it closes the database for every user; a later
     * call that asks the helper for the database opens it again.
     */
    @Override
    public void close() {
        if(dbOpenHelper != null){
            dbOpenHelper.close();
        }
    }

}
