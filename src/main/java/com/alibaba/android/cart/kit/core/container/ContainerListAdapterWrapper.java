/*
 * Adapts the container manager to the ListView BaseAdapter contract: count, view types, items, ids
 * and views for a position are all asked of the manager, with fixed fallbacks when it is absent.
 * Component lists are set and read through the manager's main container. Data set observers are
 * also registered on each inner BaseAdapter so a change reported by any of them reaches the
 * ListView. The constructor links the engine to the manager and requires the engine to supply an
 * IViewHolderIndexer, whose size sets the number of view types, and as a recycler listener the
 * wrapper unbinds holders of scrapped views.
 */
package com.alibaba.android.cart.kit.core.container;

import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartViewHolder;
import com.alibaba.android.cart.kit.core.ICartAdapter;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IViewHolderIndexer;
import com.alibaba.android.cart.kit.utils.Preconditions;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

import java.util.List;

/**
 * 列表组件
 */
public class ContainerListAdapterWrapper extends BaseAdapter
        implements AbsListView.RecyclerListener, ICartAdapter {

    protected AbsCartEngine<?, ? extends ICartAdapterView<?>> mEngine;
    protected IViewHolderIndexer mVHIndexer;
    private ContainerManager mContainerManager;

    /**
     * The engine is pointed at this same manager so both share it; the indexer lookup then fails
     * fast through Preconditions if no indexer service was registered.
     */
    public ContainerListAdapterWrapper(@NonNull ContainerManager containerManager,
                                       @NonNull AbsCartEngine<?, ? extends ICartAdapterView<?>> engine) {
        this.mContainerManager = containerManager;
        mEngine = engine;
        if(mEngine != null){
            mEngine.setContainerManager(mContainerManager);
        }
        mVHIndexer = engine.getService(IViewHolderIndexer.class);
        Preconditions.checkNotNull(mVHIndexer,
                "IViewHolderIndexer must not be null, have you ever registered one?");
    }

    /**
     * Besides the wrapper's own registration, the same observer is attached to each inner adapter
     * the manager reports that is a BaseAdapter, so a change notified by an inner list adapter
     * also reaches the ListView; null entries and non-BaseAdapter entries are skipped.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        if (mContainerManager != null) {
            List<Object> adapters = mContainerManager.getInnerAdapter();
            if (adapters != null
                    && adapters.size() > 0) {
                for (Object adapter : adapters) {
                    if (adapter != null
                            && adapter instanceof BaseAdapter) {
                        BaseAdapter baseAdapter = (BaseAdapter) adapter;
                        baseAdapter.registerDataSetObserver(observer);
                    }
                }
            }
        }
    }

    /**
     * Mirrors registration so an observer the ListView removes is also dropped from every inner
     * BaseAdapter.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        if (mContainerManager != null) {
            List<Object> adapters = mContainerManager.getInnerAdapter();
            if (adapters != null
                    && adapters.size() > 0) {
                for (Object adapter : adapters) {
                    if (adapter != null
                            && adapter instanceof BaseAdapter) {
                        BaseAdapter baseAdapter = (BaseAdapter) adapter;
                        baseAdapter.unregisterDataSetObserver(observer);
                    }
                }
            }
        }
    }

    /**
     * Only the main container receives the list; other containers held by the manager are not
     * touched.
     */
    @Override
    public void setData(List<Component> componentList) {
        if (mContainerManager != null
                && mContainerManager.getCartMainContainer() != null) {
            CartMainContainer mainContainer = mContainerManager.getCartMainContainer();
            if (mainContainer != null) {
                mainContainer.setData(componentList);
            }
        }
    }

    public List<Component> getData() {
        if (mContainerManager != null
                && mContainerManager.getCartMainContainer() != null) {
            CartMainContainer mainContainer = mContainerManager.getCartMainContainer();
            if (mainContainer != null) {
                return mainContainer.getData();
            }
        }

        return null;
    }

    @Override
    public Object getItem(int position) {
        return mContainerManager != null ? mContainerManager.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return mContainerManager != null ? mContainerManager.getItemId(position) : position;
    }

    @Override
    public int getCount() {
        return mContainerManager != null ? mContainerManager.getItemCount() : 0;
    }

    /**
     * -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE, so without a manager the ListView does not recycle
     * the row.
     */
    @Override
    public int getItemViewType(int position) {
        return mContainerManager != null ? mContainerManager.getItemViewType(position) : -1;
    }

    /**
     * ListView requires every type from getItemViewType to lie between 0 and this count minus one,
     * so the indexer must cover all types the containers report; with no indexer one type is
     * declared.
     */
    @Override
    public int getViewTypeCount() {
        return mVHIndexer != null ? mVHIndexer.size() : 1;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View newView = convertView;
        if (mContainerManager != null) {
            newView = mContainerManager.getView(position, convertView, parent);
        }

        // ListView cannot take a null view, so a blank View built from the engine's context
        // replaces a missing one.
        if (newView == null && mEngine != null) {
            // fall back to an empty view
            newView = new View(mEngine.getContext());
        }
        return newView;
    }


    /**
     * The holder lives on the view under R.id.ACK_VIEWHOLDER; unbind is called on it as the
     * ListView moves the view to its scrap heap, before the view can be reused for another
     * position.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        if (view != null && view.getTag(R.id.ACK_VIEWHOLDER) != null) {
            AbsCartViewHolder viewHolder = (AbsCartViewHolder) view.getTag(R.id.ACK_VIEWHOLDER);
            if (viewHolder != null) {
                viewHolder.unbind();
            }
        }
    }
}
