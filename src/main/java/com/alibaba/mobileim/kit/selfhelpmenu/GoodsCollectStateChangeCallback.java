package com.alibaba.mobileim.kit.selfhelpmenu;

/**
 * 商品收藏/取消收藏的请求完成
 */
public interface GoodsCollectStateChangeCallback {

    /**
     * @param index     商品在卡片中的位置
     * @param isAdd     true为收藏，false为取消收藏
     * @param isSuccess 请求是否成功
     */
    void onCollectStateChange(int index, boolean isAdd, boolean isSuccess);
}
