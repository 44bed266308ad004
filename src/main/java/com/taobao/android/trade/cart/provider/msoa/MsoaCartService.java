package com.taobao.android.trade.cart.provider.msoa;

/**
 * 购物车MSOA服务
 *
 */
public interface MsoaCartService {

}
