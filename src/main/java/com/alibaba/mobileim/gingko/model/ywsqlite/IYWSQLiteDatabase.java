package com.alibaba.mobileim.gingko.model.ywsqlite;

/**
 * 建表时交给各表 Dao 的数据库：只执行 SQL
 */
public interface IYWSQLiteDatabase {

    void execSQL(String sql);
}
