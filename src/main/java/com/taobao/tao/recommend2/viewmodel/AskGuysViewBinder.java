/*
 * Binds an AskGuysModel onto a question-and-answer card: the generic onBindView casts the model
 * and dispatches on the unit's binder type. Text fields go to TextViewProcessor, icon URLs to
 * ImageViewProcessor, and the background picture to GeneralViewProcessor. The type numbers must
 * match those AskGuysViewContainer registers, and any type not listed here, such as 2, is ignored.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.support.annotation.NonNull;
import android.view.View;

import com.taobao.tao.recommend2.model.AskGuysModel;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.view.widget.BaseViewStyle;
import com.taobao.tao.recommend2.view.widget.GeneralViewProcessor;
import com.taobao.tao.recommend2.view.widget.ImageViewProcessor;
import com.taobao.tao.recommend2.view.widget.TextViewProcessor;
import com.taobao.tao.recommend2.view.widget.ViewProcessType;

class AskGuysViewBinder extends BaseViewBinder {

    @Override
    protected void onBindView(@NonNull RecommendBaseModel data, @NonNull View container, int binderUnitType,
                              ViewProcessType processType) {
        onBindView((AskGuysModel) data, container, binderUnitType, processType);
    }

    @Override
    protected void onBindView(@NonNull RecommendBaseModel data, ViewProcessUnit processUnit) {
    }

    protected void onBindView(@NonNull AskGuysModel data, @NonNull View container, int binderUnitType,
                              ViewProcessType processType) {
        // Only the type number is switched on; processType is not read. Types 0 and 1 are the
        // question and answer text, 4 and 5 their icons, 6 and 7 the two comment counts, and 3 the
        // card background.
        switch (binderUnitType) {
            case 0:
                TextViewProcessor.process(container, data.getAskText(), null);
                break;
            case 1:
                TextViewProcessor.process(container, data.getAnswerText(), null);
                break;

            case 4:
                ImageViewProcessor.process(container, data.getAskIconUrl(), null);
                break;
            case 5:
                ImageViewProcessor.process(container, data.getAnswerIconUrl(), null);
                break;

            case 6:
                TextViewProcessor.process(container, data.getViewerComment(), null);
                break;
            case 7:
                TextViewProcessor.process(container, data.getAnswerComment(), null);
                break;

            case 3:
                // Type 3 is registered on the container itself, so the background picture is
                // applied to the whole card through a style with only that field set.
                BaseViewStyle.Builder builder = new BaseViewStyle.Builder();
                builder.backgroundPicUrl(data.getBackgroundPicUrl());
                GeneralViewProcessor.process(container, builder.build());
                break;
        }
    }
}
