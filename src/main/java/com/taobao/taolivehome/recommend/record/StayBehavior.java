/*
 * Records a stay, with the channel fixed at 0 by the protected constructor.
 */
package com.taobao.taolivehome.recommend.record;

//停留记录
public class StayBehavior extends BehaviorRecord {
    protected StayBehavior(){
        super(0);
    }
}
