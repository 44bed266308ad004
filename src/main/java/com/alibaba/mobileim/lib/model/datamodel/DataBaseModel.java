package com.alibaba.mobileim.lib.model.datamodel;

/**
 * 可写入数据库的记录的基类，子类给出getContentValues
 */
public abstract class DataBaseModel implements IDBModel {
}
