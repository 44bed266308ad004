/*
 * Plain holder for one cache row: each field has a getter and setter, nothing here reads a
 * database or checks a value, and the fields keep whatever the caller last set.
 */
package com.taobao.weapp.data.db;

/**
 * One row of the cache table (see DBOpenHelper): id, key, value, business type and verify code.
 */
public class DBResultItem {
    /**
     * Stays 0 until setId is called; the string fields stay null until set.
     */
    private int id;
    private String key;
    private String value;
    private String bizType;
    private String verify;

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }
}
