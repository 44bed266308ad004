/*
 * Keeps an in-order list of user behavior records and checks whether the latest ones match a
 * recommendation behavior rule. Records are appended over time, and matchBehavior dispatches on
 * the rule's type to inspect the last record or the record count against the rule's card types.
 */
package com.taobao.taolivehome.recommend;

import android.text.TextUtils;

import com.taobao.taolivehome.recommend.model.Behavior;
import com.taobao.taolivehome.recommend.record.BehaviorRecord;
import com.taobao.taolivehome.recommend.record.ClickBehavior;
import com.taobao.taolivehome.recommend.record.StayBehavior;

import java.util.ArrayList;

/**
 * 行为管理器
 */

public class BehaviorManager {

    private ArrayList<BehaviorRecord> mBehaviorList = new ArrayList<>();

    private static BehaviorManager sInstance = null;

    public static BehaviorManager getInstance() {
        if (sInstance == null) {
            sInstance = new BehaviorManager();
        }
        return sInstance;
    }

    /**
     * Clears the records and drops the singleton, so the next getInstance starts with an empty
     * list.
     */
    public static void destroy() {
        if (sInstance != null) {
            sInstance.onDestroy();
        }
        sInstance = null;
    }

    private BehaviorManager() {}

    private void onDestroy() {
        if (mBehaviorList != null) {
            mBehaviorList.clear();
        }
        mBehaviorList = null;
    }

    public void append(BehaviorRecord behavior) {
        mBehaviorList.add(behavior);
    }

    public int getCount() {
        return mBehaviorList.size();
    }

    /**
     * Returns null when no record exists, which makes every click rule return false.
     */
    public BehaviorRecord getLast() {
        return (mBehaviorList.size() > 0) ? mBehaviorList.get(mBehaviorList.size() - 1): null;
    }


    /**
     * 判断点击行为是否匹配
     */
    public boolean matchBehavior(Behavior behavior) {
        boolean result = false;
        if (behavior != null && !TextUtils.isEmpty(behavior.type)) {
            switch (behavior.type) {
                case "onlyClick":
                    result = onlyClick(behavior);
                    break;
                case "lastClick":
                    result = lastClick(behavior);
                    break;
                case "stay":
                    result = stay(behavior);
                    break;
            }
        }
        return result;
    }

    /**
     * 只点击第几张卡，离开直播间
     */
    private boolean onlyClick(Behavior behavior) {
        // 只点击一次
        if (getCount() > 1) {
            // More than one record fails the rule; with zero or one record the result comes from
            // lastClick.
            return false;
        }
        return lastClick(behavior);
    }

    /**
     * 最后点击第几张卡，离开直播间
     */
    private boolean lastClick(Behavior behavior) {
        // The last record must be a click whose card type is non-empty and equal to one of the
        // rule's card types; for example, a last click on type A matches a rule listing A and B.
        BehaviorRecord record = getLast();
        if (record instanceof ClickBehavior) {
            ClickBehavior click = (ClickBehavior) record;
            // 判断上一次点击的卡片
            if (!TextUtils.isEmpty(click.getCardType())) {
                for (Behavior.CardType card : behavior.cardTypes) {
                    if (click.getCardType().equals(card.type)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 在第几张卡页面停留x秒，且从第几张卡返回
     */
    private boolean stay(Behavior behavior) {
        BehaviorRecord record = getLast();
        if (record instanceof StayBehavior) {
        }
        return false;
    }

}
