package com.alibaba.mobileim.gingko.presenter.contact;

/**
 * 导购（店铺客服）联系人：ContactManager 按 nick 查出，由联系人实现
 */
public interface IShoppingGuide {
}
