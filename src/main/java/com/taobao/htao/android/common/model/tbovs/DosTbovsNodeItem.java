/*
 * Carries a list of product entries together with an end flag, a total count and a map of extra
 * values keyed by string. Every field is a boxed type, a list or a map and starts unset, so each
 * getter may return null.
 */
package com.taobao.htao.android.common.model.tbovs;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DosTbovsNodeItem implements Serializable {
    private List<DosTbovsProductInfo> dataList;
    private Boolean isEnd;
    private Map<String, Object> extraData;
    private Integer totalCount;

    public List<DosTbovsProductInfo> getDataList() {
        return dataList;
    }

    public void setDataList(List<DosTbovsProductInfo> dataList) {
        this.dataList = dataList;
    }

    /**
     * Returns the boxed flag itself, so unboxing it into a boolean throws NullPointerException
     * when it was never set.
     */
    public Boolean isEnd() {
        return isEnd;
    }

    public void setIsEnd(Boolean isEnd) {
        this.isEnd = isEnd;
    }

    public Map<String, Object> getExtraData() {
        return extraData;
    }

    public void setExtraData(Map<String, Object> extraData) {
        this.extraData = extraData;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

}
