/*
 * Holds the payload of the recommendation reply, the recommended entries as a list of TypedObject
 * items.
 */
package com.taobao.taolivehome.recommend.business;

import com.taobao.taolivehome.business.common.TypedObject;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ActualRecResponseData implements IMTOPDataObject {
    public ArrayList<TypedObject> dataList;
}
