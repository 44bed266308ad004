/*
 * Sorts an integer type into two peer-to-peer business groups using fixed value sets; types
 * outside both sets match neither.
 */
package com.alibaba.mobileim.channel.service;

/***
 * 频道分发策略
 *
 */
public class ChannelStrategy {
    static final String TAG = "ChannelStrategy";
    public static boolean isBiz_WW_P2P(int type){
        if(type == 0 
        		|| type == 1
        		|| type == 2
        		|| type == 9
        		|| type == 4
        		|| type == 6
        		|| type == 7
        		|| type == 11) {
			
			return true;
		}else {
			return false;
		}

    }
    public static boolean isBiz_WX_P2P(int type){
        // Only 8 and 20; no overlap with the set above.
        if(type == 8 || type == 20){
            return true;
        }else {
            return false;
        }
    }
}
