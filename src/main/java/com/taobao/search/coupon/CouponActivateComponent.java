/*
 * Shows the activate page and fills it from a network request. Each show cancels any earlier
 * request, makes the root visible and sends an ActivateRequest through SearchRxMtopTool, with
 * ActivateConverter turning the answer into an ActivateResult. The answer is then handled on the
 * main thread, and render rebuilds the container's group views from it. hide and onRxDestroy
 * cancel the request in flight, so a late answer never renders into a hidden or destroyed page.
 */
package com.taobao.search.coupon;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.htao.android.R;
import com.taobao.search.mmd.arch.StandardComponent;
import com.taobao.search.rx.base.SearchBaseErrorConsumer;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;
import com.taobao.search.rx.network.business.converter.ActivateConverter;
import com.taobao.search.rx.network.business.request.ActivateRequest;
import com.taobao.search.rx.network.mtop.SearchRxMtopTool;
import com.taobao.search.searchdoor.activate.component.ActivateGroupComponent;
import com.taobao.search.searchdoor.activate.data.ActivateGroupBean;
import com.taobao.search.searchdoor.activate.data.ActivateResult;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * The coupon search door's activate page, shown while the search bar is empty: the history group
 * and the cloud's groups of the activate request, each drawn by an {@link ActivateGroupComponent}
 * whose clicks go on to the door.
 */
public class CouponActivateComponent extends StandardComponent<ActivateResult, View> {

    /**
     * The request in flight from the latest show. It is null before the first show, and disposing
     * it drops an answer that has not arrived yet.
     */
    @Nullable
    private Disposable mActivateSubscription;

    private ViewGroup mActivateContainer;

    public CouponActivateComponent(Activity activity, IRxComponent parentComponent) {
        // The activity must implement IRxLifecycleProvider, or this cast throws
        // ClassCastException. createViewIfNeed runs here, so mView and mActivateContainer are set
        // before show or hide touch them; the activity's layout must already hold
        // activate_scroll_view.
        super(activity, (IRxLifecycleProvider) activity, parentComponent);
        createViewIfNeed();
    }

    @Override
    protected View obtainRootView() {
        // The root view is not inflated. It is looked up in the activity's own layout, and if the
        // id is absent mView stays null and findAllViews never runs.
        return mActivity.findViewById(R.id.activate_scroll_view);
    }

    @Override
    protected void findAllViews() {
        mActivateContainer = (ViewGroup) mView.findViewById(R.id.activate_container);
    }

    /** Shows the page and asks for its groups with the door's global params. */
    public void show(Map<String, String> globalParams) {
        // Cancelling first stops the answer of an earlier show from arriving after this one and
        // rendering groups that are out of date.
        cancelActivateRequest();
        mView.setVisibility(View.VISIBLE);
        mActivateSubscription = new SearchRxMtopTool.Builder<ActivateResult>()
                .setRequest(new ActivateRequest(globalParams))
                .setConverter(new ActivateConverter())
                .build()
                .requestBean()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ActivateResult>() {
                    @Override
                    public void accept(ActivateResult result) throws Exception {
                        render(result);
                    }
                }, new SearchBaseErrorConsumer("activate"));
    }

    public void hide() {
        cancelActivateRequest();
        mView.setVisibility(View.GONE);
    }

    /** The history group first, then the cloud's groups; a group without items stays hidden. */
    private void render(ActivateResult result) {
        // Clearing first keeps repeated shows from stacking their groups on top of each other.
        mActivateContainer.removeAllViews();
        if (result.history != null) {
            addGroup(result.history, true);
        }
        if (result.activateList != null) {
            for (ActivateGroupBean group : result.activateList) {
                addGroup(group, false);
            }
        }
    }

    private void addGroup(ActivateGroupBean group, boolean isHistory) {
        // Each group gets a fresh component with this as its parent, so the group's events travel
        // up through this component.
        ActivateGroupComponent component = new ActivateGroupComponent(mActivity, this);
        component.render(group, isHistory);
        mActivateContainer.addView(component.getView());
    }

    private void cancelActivateRequest() {
        // The checks make cancelling a no-op before the first show and after an earlier cancel, so
        // hide and destroy can call it in any order.
        if (mActivateSubscription != null && !mActivateSubscription.isDisposed()) {
            mActivateSubscription.dispose();
        }
    }

    @Override
    public void onRxDestroy() {
        super.onRxDestroy();
        cancelActivateRequest();
    }
}
