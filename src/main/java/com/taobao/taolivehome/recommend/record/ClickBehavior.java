/*
 * Records a click on a card; type, channel and position come through the constructor, while the
 * item id stays null until setItemId is called.
 */
package com.taobao.taolivehome.recommend.record;

public class ClickBehavior extends BehaviorRecord {
    private String mCardType;
    private int mCardPosition;
    private String mItemId;

    public ClickBehavior(String type, int channel, int position) {
        super(channel);
        mCardType = type;
        mCardPosition = position;
    }

    public String getCardType(){
        return mCardType;
    }

    public void setItemId(String itemId){
        mItemId = itemId;
    }

    public String getItemId(){
        return mItemId;
    }
}
