package com.taobao.cainiao.logistic.entity;

import com.taobao.milavan.logistic.response.model.LogisticsDetailGoodsDO;

import java.util.List;

/**
 * One row of the package list: the package's mail number (with its label), state, latest trace
 * line, goods, group text above it and whether a divider follows it.
 */
public class PackageInfo2 {
    public String mailNoLabel;
    public String mailNo;
    public String statusText;
    public boolean reverseExchange;
    public String lastLogisticInfo;
    public List<LogisticsDetailGoodsDO> goodsList;
    public String groupDesc;
    public boolean showDivider;
    public String orderCode;
    /** 1 a package row, 2 the goods row that closes the list */
    public int itemType;
    /** a row that is not the first of its group */
    public boolean hideGroupTitle;
}
