/*
 * Builds the product card. It inflates the card layout into the container itself, gets its binder
 * from ViewBinderManager slot 0, and registers each child view with a process type and a numeric
 * code for that binder to fill. Every lifecycle hook is empty, so all per-item work goes through
 * the binder.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;

import com.taobao.htao.android.R;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.view.widget.ViewProcessType;

import java.util.List;

public class ItemViewContainer extends BaseViewContainer<ItemViewBinder>{
    public ItemViewContainer(Context context) {
        super(context);
    }

    @Override
    protected void onCreateView() {
        // Passing this with true as the third argument attaches the layout's root as a child of
        // the container. That is what lets the findViewById calls in buildViewBindList find these
        // ids.
        LayoutInflater.from(getContext()).inflate(R.layout.recommend2_card_item, this, true);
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
    protected ItemViewBinder createBinder() {
        return (ItemViewBinder) ViewBinderManager.INSTANCE.getBinderInstance(0);
    }

    @Override
    protected void buildViewBindList(List<ViewProcessUnit> list) {
        list.add(new ViewProcessUnit(ViewProcessType.IMAGE, findViewById(R.id.iv_item), 0));
        list.add(new ViewProcessUnit(ViewProcessType.MULTIPLE_LINE_TEXT_WITH_ICON, findViewById(R.id.tv_title), 1));
        // The codes do not follow list order: the price uses 3 and the paid count uses 2. Each
        // slot is identified by its code, not by its position in the list.
        list.add(new ViewProcessUnit(ViewProcessType.TEXT, findViewById(R.id.tv_current_price), 3));
        list.add(new ViewProcessUnit(ViewProcessType.TEXT, findViewById(R.id.tv_paid_count), 2));
        list.add(new ViewProcessUnit(ViewProcessType.TEXT, findViewById(R.id.tv_atmosphere_tip), 4));
        list.add(new ViewProcessUnit(ViewProcessType.IMAGE, findViewById(R.id.iv_atmosphere_tip), 5));
        list.add(new ViewProcessUnit(ViewProcessType.TEXT, findViewById(R.id.tv_content), 6));

        // 占位区域
        list.add(new ViewProcessUnit(ViewProcessType.GENERAL, findViewById(R.id.border_content), 7));
        // 更多按钮
        list.add(new ViewProcessUnit(ViewProcessType.BUTTON, findViewById(R.id.iv_more), 8));
    }
}
