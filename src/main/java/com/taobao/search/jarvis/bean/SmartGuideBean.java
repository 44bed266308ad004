package com.taobao.search.jarvis.bean;

import com.taobao.android.searchbaseframe.datasource.impl.cell.BaseCellBean;
import com.taobao.android.searchbaseframe.nx3.bean.TemplateBean;

import java.util.Map;

/**
 * A smart guide of the on-device model: a card to put into the list at a page and place, or
 * (type "inner_smartpiece") a smart piece to open.
 */
public class SmartGuideBean {
    public String actionType;
    public int page;
    public int position;
    public Map<String, TemplateBean> mTemplates;
    public String smartPieceUrl;
    public BaseCellBean mBean;
}
