package com.taobao.tao.shop;

/**
 * Hands the router the user that is logged in, for the rules that open new pages to some users.
 */
public interface ITBRouterUserInfoProvider {

    RouterUserInfo getRouterUserInfo();
}
