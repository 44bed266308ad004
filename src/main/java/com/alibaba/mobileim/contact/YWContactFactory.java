/*
 * Builds a bare contact by passing userId and appKey through a YWAppContactImplBuilder into
 * YWAppContactImpl.
 */
package com.alibaba.mobileim.contact;

/**
 * 创建联系人对象
 */
public class YWContactFactory {

    /** 由用户名和appKey得到一个联系人（不带显示名和头像） */
    public static IYWContact createAPPContact(String userId, String appKey) {
        return new YWAppContactImpl(new YWAppContactImpl.YWAppContactImplBuilder(userId, appKey));
    }
}
