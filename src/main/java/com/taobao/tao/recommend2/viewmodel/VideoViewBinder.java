/*
 * Binds a VideoModel to the video card: the video itself, its title, and an avatar shown as
 * caption text plus a circular icon. The base-model overload casts to VideoModel and forwards to
 * the typed one; the unit-based overload does nothing.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.support.annotation.NonNull;
import android.view.View;

import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.model.VideoModel;
import com.taobao.tao.recommend2.view.widget.ImageViewProcessor;
import com.taobao.tao.recommend2.view.widget.ImageViewStyle;
import com.taobao.tao.recommend2.view.widget.TextViewProcessor;
import com.taobao.tao.recommend2.view.widget.VideoViewProcessor;
import com.taobao.tao.recommend2.view.widget.ViewProcessType;

public class VideoViewBinder extends BaseViewBinder {

    @Override protected void onBindView(@NonNull RecommendBaseModel model, @NonNull View view, int binderUnitType, ViewProcessType processType) {
        onBindView((VideoModel) model, view, binderUnitType, processType);
    }

    @Override protected void onBindView(@NonNull RecommendBaseModel data, ViewProcessUnit processUnit) {

    }

    protected void onBindView(@NonNull VideoModel data, @NonNull View view, int binderUnitType, ViewProcessType processType) {
        switch (binderUnitType) {
            case VideoViewContainer.BINDER_ITEM_TYPE_VIDEO:
                VideoViewProcessor.process(view, data.getVideo());
                break;
            case VideoViewContainer.BINDER_ITEM_TYPE_TITLE:
                TextViewProcessor.process(view, data.getTitle());
                break;
            case VideoViewContainer.BINDER_ITEM_TYPE_ICON:
                // The caption and icon views both use BINDER_ITEM_TYPE_ICON; the process type set
                // by VideoViewContainer picks the avatar field.
                switch (processType) {
                    case TEXT:
                        TextViewProcessor.process(view, data.getAvatar().getContext());
                        break;
                    case IMAGE:
                        // Requests a circular ImageViewStyle for the avatar picture.
                        ImageViewProcessor.process(view, data.getAvatar().getIcon().picUrl, new ImageViewStyle.Builder().isCircle(true).build(), null);
                        break;
                }
                break;
        }
    }
}
