/*
 * Shop variant of the copy item, adding no fields of its own.
 */
package com.taobao.taopassword.data;

public class ShareShopItem extends ShareCopyItem {
    
}
