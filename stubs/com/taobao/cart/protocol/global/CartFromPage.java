// Stand-in for the cart SDK's page-source enum (com.taobao.cart.protocol.global.CartFromPage):
// which page opened the cart; called constants only.
package com.taobao.cart.protocol.global;

public enum CartFromPage {
    TAOBAO, TMALL_SUPERMARKET, DETAIL
}
