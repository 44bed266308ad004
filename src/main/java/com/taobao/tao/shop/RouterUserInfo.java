/*
 * Package-private holder for a user id and nickname, with no behavior.
 */
package com.taobao.tao.shop;

public class RouterUserInfo {

    String userId;

    String userNickName;

}
