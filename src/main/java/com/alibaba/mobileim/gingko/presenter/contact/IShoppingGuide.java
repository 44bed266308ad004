package com.alibaba.mobileim.gingko.presenter.contact;

/**
 * 导购（店铺客服）联系人：ContactManager 按 nick 查出，由联系人实现
 */
public interface IShoppingGuide {

    /** 导购所在店铺名 */
    String getStoreName();

    /** 导购所在店铺地址 */
    String getStoreUrl();

    /** 导购昵称 */
    String getGuideNick();

    /** 备注名，没有时为昵称 */
    String getRemarkName();

    /** 该导购的消息是否提醒 */
    boolean needRemind();

    /** 当前是否导购身份 */
    boolean isStoreGuideNow();
}
