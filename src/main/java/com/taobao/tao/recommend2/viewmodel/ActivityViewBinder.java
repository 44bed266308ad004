/*
 * Binds an ActivityModel onto its card: the generic onBindView casts the model and dispatches on
 * the unit's binder type, and only type 0 is handled, by loading the model's picture URL into the
 * image view.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.support.annotation.NonNull;
import android.view.View;

import com.taobao.tao.recommend2.model.ActivityModel;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.view.widget.ImageViewProcessor;
import com.taobao.tao.recommend2.view.widget.ViewProcessType;

public class ActivityViewBinder extends BaseViewBinder {
    @Override
    protected void onBindView(@NonNull RecommendBaseModel data, @NonNull View container, int binderUnitType,
                              ViewProcessType processType) {
        // The cast assumes only ActivityModel data reaches this binder; any other model throws
        // ClassCastException, which BaseViewBinder.bindView catches and logs.
        onBindView((ActivityModel) data, container, binderUnitType, processType);
    }

    @Override
    protected void onBindView(@NonNull RecommendBaseModel data, ViewProcessUnit processUnit) {
    }


    protected void onBindView(@NonNull ActivityModel data, @NonNull View container,
                              int binderUnitType, ViewProcessType processType) {
        switch (binderUnitType) {
            case 0:
                ImageViewProcessor.process(container, data.getPic().picUrl, null);
                break;
        }
    }
}
