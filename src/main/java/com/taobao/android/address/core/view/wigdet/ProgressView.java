/*
 * A centred loading container that fills itself from an injected ViewInterceptor when one is
 * present and from the default progress layout otherwise. Every constructor calls addSpinnerView
 * after the superclass setup, so the content is added however the view is created, whether from
 * code or from XML.
 */
package com.taobao.android.address.core.view.wigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.taobao.android.address.core.protocol.ViewInterceptor;
import com.taobao.htao.android.R;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.FieldTraversal;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.TraversalPolicy;

@FieldTraversal(value = TraversalPolicy.DECLARED)
public class ProgressView extends RelativeLayout {
    /**
     * Filled by InjectEngine, not by a constructor argument. It stays null when nothing is
     * injected, and that null selects the default layout.
     */
    @ExternalInject
    protected ViewInterceptor viewInterceptor;

    public ProgressView(Context context) {
        super(context);
        addSpinnerView();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addSpinnerView();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addSpinnerView();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        addSpinnerView();
    }

    protected void addSpinnerView(){
        // Injection runs before the null check below, so the choice of content sees whatever it
        // assigned.
        InjectEngine.inject(this);
        if (viewInterceptor !=null) {
            viewInterceptor.inflateProgressView(getContext(), this);
        }else {
            // The default layout is inflated straight into this view as its child.
            inflate(getContext(), R.layout.addr_global_view_progress, this);
        }
        // Centres whichever content was added inside this layout.
        setGravity(Gravity.CENTER);
    }

}
