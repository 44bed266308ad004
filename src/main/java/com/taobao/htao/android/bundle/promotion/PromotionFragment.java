/*
 * Builds the root promotion tab page once and reuses it. onCreateView inflates the layout only on
 * its first call and hands back that same view afterwards, and onCreatePresenter attaches a single
 * presenter to that view, registers it with the presenter manager and shows it.
 */
package com.taobao.htao.android.bundle.promotion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.taffy.mvc.TFragment;
import com.alibaba.taffy.mvc.annotation.Page;
import com.taobao.htao.android.bundle.promotion.R;
import com.taobao.htao.android.bundle.promotion.presenter.PromotionPresenter;

@Page(name = "Page_promotion", isRoot = true, dockIndex = 1)
public class PromotionFragment extends TFragment{
    /**
     * Inflated on the first onCreateView call and returned unchanged by every later call.
     */
    private View holder;
    private PromotionPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (holder == null) {
            holder = inflater.inflate(R.layout.fragment_promotion, container, false);
        }

        // The cached view may still be attached to a previous container
        ViewGroup parent = (ViewGroup) holder.getParent();
        if (parent != null) {
            parent.removeView(holder);
        }

        return holder;
    }

    @Override
    protected void onCreatePresenter() {
        super.onCreatePresenter();
        if (presenter == null) {
            // The null check keeps a single presenter registered even if this method runs again;
            // the presenter gets holder as it is at this moment, so it shares the cached view.
            presenter = new PromotionPresenter(getTActivity(), holder);
            getTPresenterManager().addPresenter(presenter);
            presenter.show();
        }
    }
}
