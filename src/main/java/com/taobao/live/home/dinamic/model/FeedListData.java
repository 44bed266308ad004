package com.taobao.live.home.dinamic.model;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One page of a live home feed list: its cards, each a data object that the list shows.
 */
public class FeedListData implements IMTOPDataObject {
    public ArrayList<IMTOPDataObject> dataList;
}
