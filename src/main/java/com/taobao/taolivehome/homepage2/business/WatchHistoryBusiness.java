package com.taobao.taolivehome.homepage2.business;

/**
 * Pages the list of a {@link WatchHistoryRequest}, as the live list does.
 */
public class WatchHistoryBusiness extends LiveListBusiness {
}
