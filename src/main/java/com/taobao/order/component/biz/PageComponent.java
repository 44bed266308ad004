/*
 * Reads paging data from a component's fields and answers paging questions from it. All reads go
 * through getPageField, which binds PageField once, and each getter returns 0 or false when fields
 * is absent. hasNextPage has two modes: title-search paging decided by the prefetch count, and
 * plain paging decided by page size, current page and total.
 */
package com.taobao.order.component.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;

/**
 * 分页信息组件的model和动作处理类
 *
 */
public class PageComponent extends Component {

    private PageField mPageField;

    /**
     * No-arg constructor; mData must be provided before any getter is used.
     */
    public PageComponent() {
        super();
    }

    /**
     * constructor
     */
    public PageComponent(JSONObject data) {
        super(data);
    }

    /**
     * 获取data node
     */
    public PageField getPageField() {
        if (mPageField == null) {
            mPageField = mData.getObject("fields", PageField.class);
        }

        return mPageField;
    }

    /**
     * 获取总数量
     */
    public long getTotalNumber() {
        return getPageField() == null ? 0 : getPageField().totalNumber;
    }

    /**
     * 获取当前页
     */
    public long getCurrentPage() {
        return getPageField() == null ? 0 : getPageField().currentPage;
    }

    /**
     * 获取每页数量
     */
    public long getPageSize() {
        return getPageField() == null ? 0 : getPageField().pageSize;
    }

    /**
     * 是否是title的分页
     */
    public boolean queryForTitle() {
        return getPageField() == null ? false : getPageField().queryForTitle;
    }

    /**
     * 获取title预取的数量
     */
    public long getTitlePrefetchCount() {
        return getPageField() == null ? 0 : getPageField().prefetchCount;
    }

    /**
     * 是否能翻页
     */
    public boolean hasNextPage() {
        // In title mode only the prefetch count matters: 5 gives true and 0 gives false.
        if (queryForTitle()) {
            return getTitlePrefetchCount() > 0;
        } else {
            // Example: pageSize 20 and currentPage 3 cover 60 items, so a total of 55 gives false
            // and a total of 70 gives true. With no fields all three values are 0, and 0 >= 0
            // gives false.
            return (getPageSize() * getCurrentPage()) >= getTotalNumber() ? false : true;
        }
    }

    /**
     * 是否是第一页
     */
    public boolean isFirstPage() {
        // Pages count from 1; a missing fields node gives page 0, so this returns false.
        return getCurrentPage() == 1;
    }

    /**
     * 下一页
     */
    public long getNextPage() {
        // Computed only from the current page; with no fields it returns 1.
        return getCurrentPage() + 1;
    }

    @Override
    public String toString() {
        return super.toString() + " - PageComponent [, totalNumber=" + getTotalNumber() + ", currentPage=" + getCurrentPage() + ", pageSize=" + getPageSize() + "]";
    }

    /**
     * field部分的字段
     */
    public static class PageField {
        //属性
        //总数量
        public long totalNumber;
        //当前页
        public long currentPage;
        //每一页的数量
        public long pageSize;
        //是否是用于title搜索的pager
        public boolean queryForTitle;
        /**
         * Only consulted when queryForTitle is true.
         */
        public long prefetchCount; //预取的数量，用于title搜索的下页处理
    }
}
