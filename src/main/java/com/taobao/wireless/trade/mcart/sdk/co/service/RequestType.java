/*
 * Four cart request kinds as plain constants, with no fields or methods.
 */
package com.taobao.wireless.trade.mcart.sdk.co.service;

/**
 * 购物车请求的种类
 */
public enum RequestType {
    Check_Carts, Delete_Carts, Delete_Invalid, Add_Favorites
}
