package com.taobao.android.filleritem.network;

import com.taobao.android.filleritem.RecommendItem;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** The recommendation answer's data: the goods, with the answer's scm and pvid for tracking. */
public class MtopRelationrecommendWirelessRecommendRecommendResponseData implements IMTOPDataObject {
    public List<RecommendItem> result;
    public String scm;
    public String pvid;
}
