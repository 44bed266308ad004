/*
 * Adds read-only latitude and longitude, as doubles, to a message.
 */
package com.alibaba.mobileim.channel.message;

/**
 * 位置消息（subType 8）：经纬度，content 为地址描述
 */
public interface IGeoMsg extends IMsg {

	double getLatitude();

	double getLongitude();
}
