/*
 * Picture-head card. It inflates its layout, takes PicHeadViewBinder from ViewBinderManager slot
 * 6, and registers a single unit: the main image under code 3. The binder's cases 0 to 2 get no
 * views from this container.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;

import com.taobao.htao.android.R;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.view.widget.ViewProcessType;

import java.util.List;

public class PicHeadContainer extends BaseViewContainer<PicHeadViewBinder>{
    public PicHeadContainer(Context context) {
        super(context);
    }

    @Override
    protected void onCreateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.recommend2_card_pic_head, this, true);
    }

    @Override
    protected void onFinishInflateFromXML() {

    }

    @Override
    protected void onBindData(RecommendBaseModel model) {

    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onHide() {

    }

    @Override
    protected PicHeadViewBinder createBinder() {
        // Slot 6 is the same number RecommendViewHelper uses as the native view type for this
        // container.
        return (PicHeadViewBinder) ViewBinderManager.INSTANCE.getBinderInstance(6);
    }

    @Override
    protected void buildViewBindList(List<ViewProcessUnit> list) {
        list.add(new ViewProcessUnit(ViewProcessType.IMAGE, findViewById(R.id.iv_main_pic_head), 3));
    }
}
