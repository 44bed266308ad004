/*
 * Base class for lightweight purchase sub-pages that holds the context, the bound component and
 * the hosting PageContainer. Subclasses supply makeView and bindData. bindData(Component) swaps in
 * a new component before calling the subclass hook. back and option forward to the container, so
 * setPageContainer must be called before either is used.
 */
package com.taobao.android.purchase.kit.subpage;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.taobao.android.purchase.kit.R;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/**
 * 轻量级页面基类
 */
public abstract class PurchaseExtPage implements Page {

    protected Context context;
    protected Component component;

    protected PageContainer pageContainer;
    protected boolean hasHeader;

    public PurchaseExtPage(Context context) {
        this.context = context;
    }

    public PurchaseExtPage(Context context, Component component) {
        this.context = context;
        this.component = component;
    }

    public View makeView(Object data) {
        return makeView();
    }

    /**
     * A header is added only when the subclass layout has a ViewStub with id header, otherwise the
     * view is returned as built. The title text doubles as the back control, and the option text
     * calls option.
     */
    public View makeViewWithHeader(Object data) {
        hasHeader = true;
        View view = makeView(data);

        ViewStub vsHeader = (ViewStub) view.findViewById(R.id.header);

        if (vsHeader != null) {
            vsHeader.inflate();
            TextView backTV = (TextView) view.findViewById(R.id.header_title);
            TextView optionTV = (TextView) view.findViewById(R.id.header_option);
            backTV.setText(title());
            optionTV.setText(optionTitle());

            backTV.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    back(v);
                }
            });

            optionTV.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    option(v);
                }
            });
        }

        return view;
    }

    protected abstract View makeView();

    public void show() {

    }

    public void dismiss() {

    }

    public boolean canBack() {
        return true;
    }

    /**
     * Defaults to null, which leaves the header option label with no text unless a subclass
     * overrides this.
     */
    public String optionTitle() {
        return null;
    }

    public void option(Object data) {
        pageContainer.option(data);
    }

    public void back(Object data) {
        pageContainer.back(data);
    }

    protected abstract void bindData();

    /**
     * The component is replaced before the hook runs, so the subclass's bindData reads the new
     * one.
     */
    public void bindData(Component component) {
        this.component = component;
        bindData();
    }

    public void setPageContainer(PageContainer container) {
        this.pageContainer = container;
    }
}
