/*
 * Builds a round 40dp button and pins it to the bottom-right corner of its RelativeLayout
 * container with 12dp margins. A tap posts the frame's back-to-top scroll event as a local event
 * to the widget's parent holder. The widget keeps no state of its own, since its bean type is
 * Void. Its view is built once in onCreateView, and CREATOR lets the search frame build it from
 * the frame's param pack.
 */
package com.taobao.search.sf.widgets.list.floatbar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.creator.Creator;
import com.taobao.android.searchbaseframe.event.ScrollEvent;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.android.searchbaseframe.widget.ViewWidget;
import com.taobao.tao.util.DensityUtil;

/**
 * The bar that floats over the result list's lower right corner: its button takes the list back to
 * its top (the list presenter's back-to-top event).
 */
public class SearchFloatBarWidget extends ViewWidget<Void, TextView, WidgetModelAdapter> implements View.OnClickListener {

    /**
     * The factory the frame calls with its param pack; each pack field goes straight to the
     * matching constructor argument.
     */
    public static final Creator<BaseSrpParamPack, SearchFloatBarWidget> CREATOR = new Creator<BaseSrpParamPack, SearchFloatBarWidget>() {
        @Override
        @NonNull
        public SearchFloatBarWidget create(BaseSrpParamPack pack) {
            return new SearchFloatBarWidget(pack.activity, pack.parent, pack.modelAdapter, pack.container, pack.setter);
        }
    };

    public SearchFloatBarWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, WidgetModelAdapter model,
                                @Nullable ViewGroup container, @Nullable ViewSetter setter) {
        super(activity, parent, model, container, setter);
    }

    @Override
    protected TextView onCreateView() {
        // The view's look and position are all set here, so any change to the button's look or
        // position belongs in this method.
        TextView button = new TextView(getActivity());
        button.setText("顶部");
        button.setTextColor(Color.parseColor("#051b28"));
        button.setTextSize(12);
        button.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.WHITE);
        // The stroke width is 1 raw pixel, not dp, so the ring gets thinner relative to the button
        // on denser screens.
        background.setStroke(1, Color.parseColor("#cccccc"));
        button.setBackgroundDrawable(background);
        // Sizes go through dip2px so the button keeps its physical size across densities; for
        // example, 40dp at density 3 gives 120px.
        int size = DensityUtil.dip2px(getActivity(), 40);
        // These are RelativeLayout params, so the bottom and right alignment rules take effect
        // only when the container is a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = params.bottomMargin = DensityUtil.dip2px(getActivity(), 12);
        button.setLayoutParams(params);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View v) {
        // The event goes only to the parent holder's local listeners; the button never scrolls
        // anything itself.
        getParent().postLocalEvent(ScrollEvent.BackToTop.create());
    }

    @Override
    protected String getLogTag() {
        return "SearchFloatBarWidget";
    }
}
