/*
 * Copies a RecommendParams into this subclass by writing it to JSON with fastjson and parsing it
 * back, then gathers clicked item ids in order without duplicates. assemble stores those ids,
 * joined by commas, in the clickId field and returns this same object. resetClickId swaps in an
 * empty list, so ids gathered before are no longer sent.
 */
package com.taobao.tao.recommend2.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.recommend2.model.remote.RecommendParams;
import com.taobao.tao.recommend2.util.RLog;

import java.util.LinkedList;
import java.util.List;

/**
 * 点击ID，参数名为clickId。<br/>
 * - 记录的点击id在assemble时以逗号相隔拼入clickId参数。
 * - 翻页后需要置空,所以该参数继承自RecommendParams以供置空
 */
final class RequestParamsClickInfoDecorator extends RecommendParams {

    private List<String> clickIdList;

    private RequestParamsClickInfoDecorator() {
        clickIdList = new LinkedList<>();
    }

    @Nullable
    static RequestParamsClickInfoDecorator newInstance(@NonNull RecommendParams source) {
        RequestParamsClickInfoDecorator param = null;
        try {
            String jsonString = JSON.toJSONString(source);
            // Any exception during the round trip is logged and null is returned instead.
            param = JSON.parseObject(jsonString, RequestParamsClickInfoDecorator.class);
        } catch (Exception e) {
            RLog.e("Core parameter build failed.", e);
        }
        return param;
    }

    void addClickId(@Nullable String id) {
        // Null, empty and already recorded ids are skipped.
        if (!TextUtils.isEmpty(id) && !clickIdList.contains(id)) {
            clickIdList.add(id);
        }
    }

    void resetClickId() {
        clickIdList = new LinkedList<>();
    }

    @Override
    public RecommendParams assemble() {
        // For ids a then b, clickId becomes "a,b"; with none recorded it becomes null.
        this.clickId = getClickIds();
        return this;
    }

    /**
     * Return an package of ids separated with a ','.
     *
     * @return string contains ids separated with a ',', or null if there are none.
     */
    public String getClickIds() {
        String ret = null;
        try {
            if (clickIdList != null && clickIdList.size() > 0) {
                // Seeding the builder with the first id puts commas only between ids, never in
                // front.
                StringBuilder builder = new StringBuilder(clickIdList.get(0));
                int nSize = clickIdList.size();
                for (int i = 1; i < nSize; i++) {
                    builder.append(",").append(clickIdList.get(i));
                }
                ret = builder.toString();
            }
        } catch (Exception e) {
            RLog.e("Json error.", e);
        }
        return ret;
    }
}
