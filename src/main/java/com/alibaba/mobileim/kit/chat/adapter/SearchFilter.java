/*
 * Narrows the tribe contact search filter to a constructor that takes only the result list,
 * passing null as the parent's first argument.
 */
package com.alibaba.mobileim.kit.chat.adapter;

import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.tribeinfo.ui.TribeContactSearchFilter;

import java.util.List;

/**
 * 群成员选择页的搜索：在加入的成员里按显示名、群昵称或拼音查找，结果放进给定列表
 */
public class SearchFilter extends TribeContactSearchFilter {

    public SearchFilter(List<ISearchable> resultList) {
        super(null, resultList);
    }
}
