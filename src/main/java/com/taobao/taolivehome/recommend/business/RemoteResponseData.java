/*
 * Holds the cards of a RemoteBusiness reply as TypedObject items; ExitTaoLiveScene shows only the
 * first.
 */
package com.taobao.taolivehome.recommend.business;

import com.taobao.taolivehome.business.common.TypedObject;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RemoteResponseData implements IMTOPDataObject {
    public ArrayList<TypedObject> dataList;
}
