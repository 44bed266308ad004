/*
 * Serves as the base record of a user behavior and keeps the channel given to its package-private
 * constructor.
 */
package com.taobao.taolivehome.recommend.record;

public class BehaviorRecord {
    private int mChannel = -1;

    BehaviorRecord(int channel){
        mChannel = channel;
    }
}
