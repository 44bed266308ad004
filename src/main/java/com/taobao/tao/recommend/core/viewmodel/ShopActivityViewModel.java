/*
 * Sizes a full-screen-width activity image from a RecommendItemModel, deriving its height from the
 * height-to-width ratio in the ext map. Reports view model type 3 and view type "shop_activity".
 */
package com.taobao.tao.recommend.core.viewmodel;

import android.content.Context;

import com.taobao.tao.recommend.model.RecommendItemModel;
import com.taobao.tao.recommend.util.CommConfig;

import java.util.Map;

/**
 * 按扩展字段中height和width的比例显示的活动图
 * 
 * 
 */
public class ShopActivityViewModel extends RecommendViewModel<RecommendItemModel> {
    /**
     * 图片资源url
     */
    public String picUrl;
    /**
     * 跳转地址
     */
    public String targetUrl;
    /**
     * 控件长度，注意：viewHeight通过扩展字段中的height/width的比例来计算 viewWidth为屏幕宽度
     */
    public int viewWidth;
    public int viewHeight;

    public ShopActivityViewModel(Context context, RecommendItemModel data) {
        super(context, data);

        this.picUrl = data.getPicUrl();
        this.targetUrl = data.getTargetUrl();
        this.viewWidth = CommConfig.screenWidth;
        Map<String, Object> extMap = data.getExtMap();
        // With no ext map viewHeight keeps its default of 0.
        if (extMap == null || extMap.isEmpty()) {
            return;
        }
        int width = 0;
        int height = 0;

        if (extMap.containsKey("height")) {
            // A value that is not a plain integer, such as "300.0", is ignored and leaves the size
            // at 0.
            try {
                height = Integer.valueOf(extMap.get("height").toString());
            } catch (Exception e) {

            }

        }

        if (extMap.containsKey("width")) {
            try {
                width = Integer.valueOf(extMap.get("width").toString());
            } catch (Exception e) {

            }
        }

        if (height <= 0 || width <= 0) {
            this.viewHeight = 0;
            return;
        }

        float temp = height;
        temp /= width;
        // Example: a 1080 screen with height 300 and width 750 gives ratio 0.4 and a viewHeight of
        // 432.
        this.viewHeight = (int) (viewWidth * temp);
    }

    @Override
    public int getViewModelType() {
        return 3;
    }

    @Override
    public String getViewType() {
        return "shop_activity";
    }

}
