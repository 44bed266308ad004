/*
 * Card container for an activity entry: it inflates the activity card layout into itself and
 * registers the image view as binder type 0, so ActivityViewBinder loads the picture there. Its
 * binder comes from the shared ViewBinderManager under key 7, and its lifecycle hooks do nothing.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;

import com.taobao.htao.android.R;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.view.widget.ViewProcessType;

import java.util.List;

public class ActivityViewContainer extends BaseViewContainer<ActivityViewBinder> {
    public ActivityViewContainer(Context context) {
        super(context);
    }

    @Override
    protected void onCreateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.recommend2_card_activity, this, true);
    }

    @Override
    protected void onFinishInflateFromXML() {

    }

    @Override
    protected void onBindData(RecommendBaseModel data) {

    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onHide() {

    }

    @Nullable
    @Override
    protected ActivityViewBinder createBinder() {
        // The cast relies on key 7 yielding an ActivityViewBinder.
        return (ActivityViewBinder) ViewBinderManager.INSTANCE.getBinderInstance(7);
    }

    @Override
    protected void buildViewBindList(List<ViewProcessUnit> viewBindList) {
        viewBindList.add(new ViewProcessUnit(ViewProcessType.IMAGE, this.findViewById(R.id.iv_image), 0));
    }
}
