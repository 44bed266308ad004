/*
 * Card container for the question-and-answer entry: it inflates its layout and registers seven
 * views under binder types 0 to 7 except 2, for AskGuysViewBinder to fill. It forces a fixed
 * height on every bind, and its binder comes from ViewBinderManager under key 1.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taobao.htao.android.R;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.view.widget.ViewProcessType;
import com.taobao.tao.util.DensityUtil;

import java.util.List;

public class AskGuysViewContainer extends BaseViewContainer<AskGuysViewBinder> {

    /**
     * Height in dp, converted to pixels on each bind.
     */
    private static final float FIXED_HEIGHT = 185;

    public AskGuysViewContainer(Context context) {
        super(context);
    }

    @Override
    protected void onCreateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.recommend2_card_ask_guys, this, true);
    }

    @Override
    protected void onFinishInflateFromXML() {

    }

    @Override
    protected void onBindData(RecommendBaseModel data) {
        // Layout params must already be set when bindData runs, as they are once the card is added
        // to a parent. The height is reset on every bind, so a reused card always ends up at 185dp
        // whatever height it had before.
        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.height = DensityUtil.dip2px(getContext(), FIXED_HEIGHT);
        this.setLayoutParams(params);
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onHide() {

    }

    @Override
    protected AskGuysViewBinder createBinder() {
        return (AskGuysViewBinder) ViewBinderManager.INSTANCE.getBinderInstance(1);
    }

    @Override
    protected void buildViewBindList(List<ViewProcessUnit> viewBindList) {
        viewBindList.add(new ViewProcessUnit(ViewProcessType.MULTIPLE_LINE_TEXT_WITH_ICON,
                this.findViewById(R.id.tv_ask), 0));

        viewBindList.add(new ViewProcessUnit(ViewProcessType.MULTIPLE_LINE_TEXT_WITH_ICON,
                this.findViewById(R.id.tv_answer), 1));

        viewBindList.add(new ViewProcessUnit(ViewProcessType.TEXT,
                this.findViewById(R.id.tv_views_amount), 6));

        viewBindList.add(new ViewProcessUnit(ViewProcessType.TEXT,
                this.findViewById(R.id.tv_answers_amount), 7));

        // The container itself is unit 3, which the binder uses for the card background; the TEXT
        // process type passed here is not read by the binder.
        viewBindList.add(new ViewProcessUnit(ViewProcessType.TEXT,
                this, 3));

        viewBindList.add(new ViewProcessUnit(ViewProcessType.IMAGE,
                this.findViewById(R.id.iv_ask), 4));

        viewBindList.add(new ViewProcessUnit(ViewProcessType.IMAGE,
                this.findViewById(R.id.iv_answer), 5));

    }

}
