/*
 * Host-implemented callbacks; onLoadImg hands over the url, the target view and its width and
 * height.
 */
package com.taobao.tao.recommend.listener;

import android.widget.ImageView;

import com.taobao.tao.recommend.model.RecommendItemModel;

/**
 * 推荐区的事件：由接入方加载图片，处理宝贝点击
 */
public interface EventListener {

    void onLoadImg(String url, ImageView imageView, int width, int height);

    void onClick(RecommendItemModel itemModel);
}
