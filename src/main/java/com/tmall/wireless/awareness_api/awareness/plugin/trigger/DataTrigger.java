/*
 * Routes pushed data to rules by keyword: rules whose params carry a non-empty "keyword" string
 * are grouped under it when added and taken out when removed. notifyDataChanged stamps the
 * incoming data onto every rule under that keyword and fires each one through onTrigger.
 */
package com.tmall.wireless.awareness_api.awareness.plugin.trigger;

import android.support.annotation.Keep;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.tmall.awareness_sdk.rule.AbsTrigger;

import java.util.ArrayList;
import java.util.List;

import tb.TriggerInfo;
import tb.TriggerLogger;

@Keep
public class DataTrigger extends AbsTrigger {
    private static final String TAG = "DataTrigger";
    /**
     * Keyword to rules in the order they were added; a keyword gets its list on first add and
     * keeps it even after the list empties.
     */
    private ArrayMap<String, List<TriggerInfo>> mKeywordMap = new ArrayMap<>();

    @Override
    public void init() {

    }

    @Override
    public void onTriggerInfoAdded(TriggerInfo triggerInfo) {
        TriggerLogger.logInfo(TAG, "onTriggerInfoAdded: uuid is :  " + triggerInfo.uuid);

        if (triggerInfo.params == null) {
            return;
        }

        // optString yields an empty string when the key is absent, so rules without a keyword are
        // never indexed and notifyDataChanged can never fire them.
        String keyword = triggerInfo.params.optString("keyword");
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        List<TriggerInfo> list = mKeywordMap.get(keyword);

        // The same rule added twice lands in the list twice and fires twice per notification.
        if (list != null) {
            list.add(triggerInfo);
        } else {
            List<TriggerInfo> triggerInfoList = new ArrayList<>();
            triggerInfoList.add(triggerInfo);
            mKeywordMap.put(keyword, triggerInfoList);
        }
    }

    @Override
    public void onTriggerInfoRemoved(TriggerInfo triggerInfo) {
        TriggerLogger.logInfo(TAG, "onTriggerInfoRemoved: uuid is :  " + triggerInfo.uuid);
        if (triggerInfo.params == null) {
            return;
        }
        String keywork = triggerInfo.params.optString("keyword");
        if (TextUtils.isEmpty(keywork)) {
            return;
        }

        List<TriggerInfo> list = mKeywordMap.get(keywork);

        if (list != null) {
            // Only the first equal entry is removed, and the list stays mapped to its keyword even
            // when it is now empty.
            list.remove(triggerInfo);
        }
    }

    @Override
    public void onAllTriggerRemoved() {

    }

    @Override
    public void release() {
        super.release();
    }

    public void notifyDataChanged(String keyword, String data) {
        // An unknown keyword yields null and nothing fires; otherwise each rule, in insertion
        // order, gets the new data before onTrigger sees it.
        List<TriggerInfo> list = mKeywordMap.get(keyword);

        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                TriggerInfo t = list.get(i);
                t.data = data;
                TriggerLogger.logInfo(TAG, "onChange: rule ID is : " + t.uuid);

                onTrigger(t);
            }
        }
    }
}
