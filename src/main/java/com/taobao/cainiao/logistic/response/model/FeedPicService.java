package com.taobao.cainiao.logistic.response.model;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A picture shown under a trace row: index counts the rows from the oldest, the picture opens
 * jumpUrl when it has one.
 */
public class FeedPicService implements Serializable, IMTOPDataObject {
    public int index;
    public String imgUrl;
    public String jumpUrl;
}
