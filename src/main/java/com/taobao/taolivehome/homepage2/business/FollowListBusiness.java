package com.taobao.taolivehome.homepage2.business;

/**
 * Pages the list of a {@link FollowListRequest}, as the live list does.
 */
public class FollowListBusiness extends LiveListBusiness {
}
