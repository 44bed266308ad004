package com.taobao.taolivehome.homepage2.business;

/**
 * Pages the list of a {@link ChannelDepthRequest}, as the live list does.
 */
public class ChannelDepthBusiness extends LiveListBusiness {
}
