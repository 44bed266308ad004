package com.taobao.tao.recommend2.view.widget.weex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The Weex component ("MC-ContainerView") of a page that shows its parts above a feed: a scroll
 * view holding a vertical container (RecLinearLayoutContainer) in which a Weex list takes the
 * height it needs rather than the whole screen.
 */
public class NestedScrollViewWXContainer extends WXVContainer<NestedScrollView> {

    public NestedScrollViewWXContainer(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected NestedScrollView initComponentHostView(@NonNull Context context) {
        NestedScrollView scrollView = new NestedScrollView(context);
        scrollView.addView(new RecLinearLayoutContainer(context),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    @Override
    public ViewGroup getRealView() {
        NestedScrollView scrollView = getHostView();
        return scrollView == null ? null : (ViewGroup) scrollView.getChildAt(0);
    }
}
