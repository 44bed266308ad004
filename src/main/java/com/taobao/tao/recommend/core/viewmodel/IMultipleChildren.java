/*
 * Exposes a child's width and height so a row container can equalize them.
 */
package com.taobao.tao.recommend.core.viewmodel;

/**
 * 推荐模块中的各个viewmodel中，如果需要作为子块合并到一行或者多行，则需要实现此接口
 * 
 * 
 */
public interface IMultipleChildren {
    int getHeight();

    int getWidth();

    void setHeight(int height);

    void setWidth(int width);
}
