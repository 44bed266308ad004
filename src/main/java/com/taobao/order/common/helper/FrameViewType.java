package com.taobao.order.common.helper;

/**
 * Names of the frame holders (top bars, loading mask, error view) in FrameHolderIndexImp.
 */
public enum FrameViewType {
    LIST_TOP_BAR_VIEW("listTopBar"),
    DETAIL_TOP_BAR_VIEW("detailTopBar"),
    LOADING_VIEW("loading"),
    ERROR_VIEW("error"),
    NO_DATA_VIEW("noData");

    private final String desc;

    FrameViewType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
