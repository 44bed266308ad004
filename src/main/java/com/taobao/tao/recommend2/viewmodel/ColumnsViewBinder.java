/*
 * Binds a ColumnsModel onto a column card by dispatching on the unit's binder type. It sets the
 * title and description text, a background color and background picture from the skin, the master
 * picture, and the left and right skin pictures. Skin-based cases check each level for null before
 * reading it.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.support.annotation.NonNull;
import android.view.View;

import com.taobao.tao.recommend2.model.ColumnsModel;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.view.widget.BaseViewStyle;
import com.taobao.tao.recommend2.view.widget.GeneralViewProcessor;
import com.taobao.tao.recommend2.view.widget.ImageViewProcessor;
import com.taobao.tao.recommend2.view.widget.TextViewProcessor;
import com.taobao.tao.recommend2.view.widget.ViewProcessType;

class ColumnsViewBinder extends BaseViewBinder {
    @Override
    protected void onBindView(@NonNull RecommendBaseModel data, @NonNull View container, int binderUnitType,
                              ViewProcessType processType) {
        onBindView((ColumnsModel) data, container, binderUnitType, processType);
    }

    @Override
    protected void onBindView(@NonNull RecommendBaseModel data, ViewProcessUnit processUnit) {
    }

    protected void onBindView(@NonNull ColumnsModel data, @NonNull View container,
                              int binderUnitType, ViewProcessType processType) {
        switch (binderUnitType) {
            case 0:
                // A title with no context passes null text to the processor.
                TextViewProcessor.process(container, data.getTitle().context != null ? data.getTitle().context.content : null);
                break;
            case 1:
                TextViewProcessor.process(container, data.getDesc().getContext().content);
                break;
            case 2:
                // Without skin CSS the processor is not called, and the view is left as it is.
                if (data.getSkin() != null && data.getSkin().css != null) {
                    GeneralViewProcessor.process(container,
                            new BaseViewStyle.Builder().backgroundColor(data.getSkin().css.bgColor)
                                    .build());
                }
                break;
            case 3:
                ImageViewProcessor.process(container, data.getMasterPic().picUrl, null);
                break;
            case 6:
                // Types 6 and 5 load the right and left skin pictures, and each is skipped when
                // the skin or that picture is absent.
                if (data.getSkin() != null && data.getSkin().rightPic != null) {
                    ImageViewProcessor.process(container, data.getSkin().rightPic.picUrl, null);
                }
                break;
            case 5:
                if (data.getSkin() != null && data.getSkin().leftPic != null) {
                    ImageViewProcessor.process(container, data.getSkin().leftPic.picUrl, null);
                }
                break;
            case 4:
                // When a skin background picture exists it is applied and the case ends early.
                // Otherwise the processor still runs with a null picture URL, unlike the color and
                // side-picture cases, which skip the call.
                if (data.getSkin() != null && data.getSkin().bgPic != null) {
                    GeneralViewProcessor.process(container,
                            new BaseViewStyle.Builder().backgroundPicUrl(data.getSkin().bgPic.picUrl)
                                    .build());
                    break;
                }
                GeneralViewProcessor.process(container,
                        new BaseViewStyle.Builder().backgroundPicUrl(null)
                                .build());
                break;
        }

    }
}
