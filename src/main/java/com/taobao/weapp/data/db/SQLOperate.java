package com.taobao.weapp.data.db;

import java.util.List;

/**
 * Lookups and removals take a key and a bizType, so the same key may hold one entry per bizType.
 */
public interface SQLOperate {
    /**
     * 添加数据的方法
     * 如果数据库中有相同的key 则删除原数据，插入最新数据
     * DBResultItem
     */
    public void add (DBResultItem beanItem);

    /**
     * 删除指定key和bizType的数据
     * @param key 根据key来删除数据
     */

    public void delete(String key, String bizType);

    /**
     * 更新记录的方法
     * @param beanItem  DBResultItem
     */

    public void updata(DBResultItem beanItem);

    /**
     * 查询所有记录的方法     *
     * @return 一个LIST
     */

    public List<DBResultItem> queryAll();


    /**
     * 根据key 来查询到指定字段
     * @param    key
     * @return    DBResultItem
     */

    public DBResultItem findByKey(String key, String bizType);
    
    /**
     * 关闭Helper
     */
    public void close();
}
