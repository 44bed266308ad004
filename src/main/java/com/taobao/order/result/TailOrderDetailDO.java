package com.taobao.order.result;

import java.util.List;

/** Answer of the step-pay detail: the order, its rows, a warning and the operations offered. */
public class TailOrderDetailDO {
    public String mainOrderId;
    public String title;
    public List<DetailInfoDO> detailInfo;
    public List<DetailInfoDO> multiDetailInfo;
    public WarnTips warnTips;
    public List<String> op;

    public static class WarnTips {
        public String icon;
        public String desc;
    }
}
