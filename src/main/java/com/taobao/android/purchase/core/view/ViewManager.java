package com.taobao.android.purchase.core.view;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.ultron.vfw.adapter.RecyclerViewAdapter;
import com.alibaba.android.ultron.vfw.core.ViewEngine;
import com.alibaba.android.ultron.vfw.popupwindow.PopupWindowManager;
import com.alibaba.android.ultron.vfw.viewholder.RecyclerViewHolder;
import com.alibaba.android.ultron.vfw.viewholder.ViewHolderProviderManager;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.purchase.core.data.config.DataSource;
import com.taobao.android.purchase.core.event.model.OpenPopupWindowEventModel;
import com.taobao.android.purchase.core.nativeview.BundleLineComponent;
import com.taobao.android.purchase.core.nativeview.BundleLineViewHolder;
import com.taobao.android.purchase.core.nativeview.DowngradeViewHolder;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.model.IDMEvent;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the page's components: the header and footer stay fixed above and below the body list.
 * Components whose tag is one of the related sticky tags are taken out of the body and stay at the
 * top with the header. A component type with no view holder of its own is shown by the downgrade
 * holder. A popup window shows the components that an event opens, above the page.
 */
public class ViewManager {
    private final PurchasePresenter mPresenter;
    private final ViewEngine mEngine;
    private final ViewHolderProviderManager mProviderManager;
    private final List<String> mRegisteredTypes = new ArrayList<>();
    private List<String> mStickyTags = new ArrayList<>();
    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter mAdapter;
    private DataSource mDataSource;
    private PopupWindowManager mPopupWindowManager;
    private Pair<IDMComponent, IDMEvent> mPopupWindowTrigger;

    public ViewManager(PurchasePresenter presenter) {
        mPresenter = presenter;
        mEngine = new ViewEngine(presenter.getContext());
        mProviderManager = mEngine.getService(ViewHolderProviderManager.class);
        register(BundleLineComponent.TYPE, BundleLineViewHolder.CREATOR);
        mPopupWindowManager = new PopupWindowManager(mEngine);
    }

    private void register(String type, com.alibaba.android.ultron.vfw.viewholder.IViewHolderCreator creator) {
        mRegisteredTypes.add(type);
        mProviderManager.registerNativeViewHolderCreator(type, creator);
    }

    /** Looks up the page's containers; the content view must be set first. */
    public void initView() {
        Activity activity = (Activity) mPresenter.getContext();
        mHeaderLayout = (LinearLayout) activity.findViewById(R.id.purchase_header_container);
        mFooterLayout = (LinearLayout) activity.findViewById(R.id.purchase_footer_container);
        mRecyclerView = (RecyclerView) activity.findViewById(R.id.purchase_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mAdapter = new RecyclerViewAdapter(mEngine);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setRelatedStickyTags(String... tags) {
        mStickyTags = tags == null ? new ArrayList<String>() : Arrays.asList(tags);
    }

    /** Shows a new data source. */
    public void rebuild(DataSource dataSource) {
        mDataSource = dataSource;
        refreshCurrentContainer();
    }

    /** Draws the current data source again, with the components' present data. */
    public void refreshCurrentContainer() {
        if (mDataSource == null || mRecyclerView == null) {
            return;
        }
        List<IDMComponent> header = new ArrayList<>(nonNull(mDataSource.getHeader()));
        List<IDMComponent> body = new ArrayList<>();
        for (IDMComponent component : nonNull(mDataSource.getBody())) {
            if (component == null) {
                continue;
            }
            if (mStickyTags.contains(component.getTag())) {
                header.add(component);
            } else {
                body.add(component);
            }
        }
        fill(mHeaderLayout, header);
        fill(mFooterLayout, nonNull(mDataSource.getFooter()));
        registerTypes(body);
        mAdapter.setData(body);
        mAdapter.notifyDataSetChanged();
    }

    private static List<IDMComponent> nonNull(List<IDMComponent> list) {
        return list == null ? new ArrayList<IDMComponent>() : list;
    }

    private void registerTypes(List<IDMComponent> components) {
        for (IDMComponent component : components) {
            if (component != null && !mRegisteredTypes.contains(component.getType())) {
                register(component.getType(), DowngradeViewHolder.CREATOR);
            }
        }
    }

    private void fill(ViewGroup container, List<IDMComponent> components) {
        container.removeAllViews();
        registerTypes(components);
        for (IDMComponent component : components) {
            if (component == null) {
                continue;
            }
            RecyclerViewHolder holder = mProviderManager.createViewHolder(container,
                    mProviderManager.getItemViewType(component));
            mProviderManager.bindData(holder, component);
            container.addView(holder.itemView);
        }
    }

    /** Shows the components in a popup window; a close without confirm tells the listener. */
    public void showPopup(List<IDMComponent> components, OpenPopupWindowEventModel model,
                          PopupWindowManager.OnCancelListener listener) {
        List<IDMComponent> shown = new ArrayList<>(nonNull(components));
        registerTypes(shown);
        mPopupWindowManager.show(model == null ? null : model.getTitle(), shown, listener);
    }

    public void closePopupWindow(boolean confirmed) {
        mPopupWindowManager.close(confirmed);
    }

    public boolean isPopupShowing() {
        return mPopupWindowManager.isShowing();
    }

    /** The component and event that opened the popup window now showing. */
    public void setPopupWindowTrigger(Pair<IDMComponent, IDMEvent> trigger) {
        mPopupWindowTrigger = trigger;
    }

    public Pair<IDMComponent, IDMEvent> getPopupWindowTrigger() {
        return mPopupWindowTrigger;
    }

    public void destroy() {
        mDataSource = null;
        mPopupWindowManager.close(true);
    }
}
