/*
 * Holds one FileTransferUnion row as id, key, value, time and extra, and turns it into
 * ContentValues for writing. The four-argument constructor is for new rows that have no id yet.
 */
package com.alibaba.mobileim.filetransfer.datasource.dao;

import android.content.ContentValues;

/**
 * 文件传输表（FileTransferUnion）的一行：键、值、写入时间和附加信息。
 */
public class FileTransferUnionDaoEntity {

    /**
     * Boxed so that a row not yet stored can have a null id.
     */
    private Long id;
    private String key;
    private String value;
    /**
     * A boxed Long, so null is allowed and becomes SQL NULL in getContentValues.
     */
    private Long time;
    private String extra;

    public FileTransferUnionDaoEntity() {
    }

    public FileTransferUnionDaoEntity(Long id, String key, String value, Long time, String extra) {
        this.id = id;
        this.key = key;
        this.value = value;
        this.time = time;
        this.extra = extra;
    }

    public FileTransferUnionDaoEntity(String key, String value, Long time, String extra) {
        // Delegates with a null id for a row the database has not yet numbered.
        this(null, key, value, time, extra);
    }

    /** id由数据库生成，不写入 */
    public ContentValues getContentValues() {
        // Column names come from FileTransferUnionDao. All four non-id fields are put even when
        // null, so a null field is written as SQL NULL.
        ContentValues values = new ContentValues();
        values.put(FileTransferUnionDao.FileTransferListColumns.KEY, key);
        values.put(FileTransferUnionDao.FileTransferListColumns.VALUE, value);
        values.put(FileTransferUnionDao.FileTransferListColumns.TIME, time);
        values.put(FileTransferUnionDao.FileTransferListColumns.EXTRA, extra);
        return values;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
