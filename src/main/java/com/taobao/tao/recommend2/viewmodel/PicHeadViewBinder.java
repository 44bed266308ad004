/*
 * Binds a PicHeadModel to the picture-head card. The class extends the raw BaseViewBinder, so the
 * inherited per-view onBindView takes a RecommendBaseModel. It casts that model and forwards it to
 * the typed overload, which switches on the unit code.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.support.annotation.NonNull;
import android.view.View;

import com.taobao.tao.recommend2.model.PicHeadModel;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.view.widget.ImageViewProcessor;
import com.taobao.tao.recommend2.view.widget.TextViewProcessor;
import com.taobao.tao.recommend2.view.widget.ViewProcessType;

class PicHeadViewBinder extends BaseViewBinder{
    @Override
    protected void onBindView(@NonNull RecommendBaseModel model, @NonNull View target, int binderUnitType, ViewProcessType type) {
        // A model of any other class makes this cast throw ClassCastException.
        onBindView((PicHeadModel)model, target, binderUnitType, type);
    }

    @Override
    protected void onBindView(@NonNull RecommendBaseModel model, ViewProcessUnit unit) {

    }

    protected void onBindView(@NonNull PicHeadModel model, @NonNull View target, int binderUnitType, ViewProcessType type) {
        switch (binderUnitType){
            case 0:{ // icon
                ImageViewProcessor.process(target, model.getIcon().picUrl, null);
                break;
            }
            case 1:{ // title
                TextViewProcessor.process(target, model.getTitle().content);
                break;
            }
            case 2:{ // 描述
                TextViewProcessor.process(target, model.getDesc().content);
                break;
            }
            case 3:{ // 主图
                // The main image uses the two-argument process overload, unlike the other image
                // here, which passes a null third argument.
                ImageViewProcessor.process(target, model.getMainIconUrl());
                break;
            }
        }
    }
}
