/*
 * Shows the root promotion page: it inflates its layout once, reuses that view when the fragment's
 * view is rebuilt, and creates one presenter bound to it, which needs holder already inflated.
 */
package com.taobao.htao.android.bundle.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.taffy.mvc.TFragment;
import com.alibaba.taffy.mvc.annotation.Page;
import com.taobao.htao.android.bundle.home.presenter.PromotionPresenter;

@Page(name = "Page_promotion", dockIndex = 1, isRoot = true)
public class PromotionFragment extends TFragment {

    /**
     * Kept across view recreations so the same inflated layout is returned each time.
     */
    private View holder;

    private PromotionPresenter presenter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (holder == null) {
            holder = inflater.inflate(R.layout.fragment_promotion, container, false);
        }
        // A reused holder may still be attached to its old container, and adding a view that has a
        // parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) holder.getParent();
        if (parent != null) {
            parent.removeView(holder);
        }
        return holder;
    }

    @Override
    protected void onCreatePresenter() {
        super.onCreatePresenter();
        // Ensures one presenter is created, registered and shown even if this hook runs again.
        if (presenter == null) {
            presenter = new PromotionPresenter(getTActivity(), holder);
            getTPresenterManager().addPresenter(presenter);
            presenter.show();
        }
    }
}
