/*
 * Payload of the item-list response; list carries the returned GoodsItem entries.
 */
package com.taobao.weapp.nativecomponentgoods.data;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoGebEnhencedItemListGetResponseData implements IMTOPDataObject {
    public ArrayList<GoodsItem> list;
}
