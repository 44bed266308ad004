/*
 * Lets a row holder report which of three holder types it is, coded 0 to 2.
 */
package com.alibaba.mobileim.xplugin.flexgridinflater.interfacex;

public interface IXFlexGridViewHolder {
    //空白
    public static final int HOLDER_TYPE_EMPTY = 0;
    //动态消息
    public static final int HOLDER_TYPE_DYNAMIC = 1;
    //模板类型
    public static final int HOLDER_TYPE_FLEXGRID = 2;

    public int getHolderType();
}
