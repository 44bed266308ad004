/*
 * Card view for video: it inflates its layout, uses the binder cached under key 8, and registers
 * four view units; its lifecycle hooks are empty.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;

import com.taobao.htao.android.R;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.view.widget.ViewProcessType;

import java.util.List;

public class VideoViewContainer extends BaseViewContainer<VideoViewBinder> {

    /**
     * Keys that VideoViewBinder switches on.
     */
    public static final int BINDER_ITEM_TYPE_VIDEO = 0;
    public static final int BINDER_ITEM_TYPE_TITLE = 1;
    public static final int BINDER_ITEM_TYPE_ICON = 2;

    public VideoViewContainer(Context context) {
        super(context);
    }

    @Override protected void onCreateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.recommend2_card_video, this, true);
    }

    @Override protected void onFinishInflateFromXML() {
    }

    @Override protected void onBindData(RecommendBaseModel data) {
    }

    @Override protected void onShow() {
    }

    @Override protected void onHide() {
    }

    @Override protected VideoViewBinder createBinder() {
        return ViewBinderManager.INSTANCE.getBinderInstance(8);
    }

    @Override protected void buildViewBindList(List<ViewProcessUnit> viewBindList) {
        viewBindList.add(new ViewProcessUnit(ViewProcessType.VIDEO, findViewById(R.id.vv_main_video), BINDER_ITEM_TYPE_VIDEO));
        viewBindList.add(new ViewProcessUnit(ViewProcessType.TEXT, findViewById(R.id.tv_title), BINDER_ITEM_TYPE_TITLE));
        // These two share BINDER_ITEM_TYPE_ICON and differ only in process type, TEXT for the
        // caption and IMAGE for the circular icon.
        viewBindList.add(new ViewProcessUnit(ViewProcessType.TEXT, findViewById(R.id.tv_left_text), BINDER_ITEM_TYPE_ICON));
        viewBindList.add(new ViewProcessUnit(ViewProcessType.IMAGE, findViewById(R.id.iv_left_icon), BINDER_ITEM_TYPE_ICON));
    }
}
