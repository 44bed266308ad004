/*
 * Combines an ordered list of containers into one flat adapter position space, so a RecyclerView
 * or list adapter can ask for counts, view types, items, ids, views and holders by a single global
 * position. Each position-based call maps the global position to a container and a local index
 * through getContainerByPosition, then forwards both to that container. Attach, detach and destroy
 * calls go to every listed container. The constructor wraps the given recycler or list adapter as
 * the main container, sets the engine and then builds the container list. When the engine is first
 * set, lifecycle events from the engine's EventCenter are routed back into this class through an
 * inner subscriber.
 */
package com.alibaba.android.cart.kit.core.container;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.IViewHolderIndexer;
import com.alibaba.android.cart.kit.core.recycler.RecyclerCartAdapter;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.utils.Preconditions;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 容器管理器
 */
public class ContainerManager {

    /**
     * Marker type with no members; the constructor only accepts a non-null instance and stores it
     * in mConfig.
     */
    public interface IContainerConfig {

    }

    /**
     * Created empty by initManager, then cleared and set to null in onDestroy.
     */
    protected Map<String, List> mDataMap;

    /**
     * 引用到包含的容器数据源列表
     */
    protected LinkedList<ContainerPair> mContainerPairList;

    /**
     * Taken from whichever adapter became the main container; onCreateViewHolder turns to it when
     * no container builds a holder for a view type.
     */
    protected IViewHolderIndexer mVHIndexer;

    protected com.alibaba.android.cart.kit.core.AbsCartEngine<?, ? extends com.alibaba.android.cart.kit.core.ICartAdapterView<?>> mEngine;

    protected CartMainContainer mCartMainContainer;

    protected IContainerConfig mConfig;

    /**
     * The recycler adapter wins when both adapters are given. When both are null, no main
     * container or indexer is set, the list stays empty, the item count is 0 and every position
     * lookup returns null.
     */
    public ContainerManager(RecyclerCartAdapter recyclerAdapter, com.alibaba.android.cart.kit.core.list.CartAdapter listAdapter,
                            com.alibaba.android.cart.kit.core.AbsCartEngine<?, ? extends com.alibaba.android.cart.kit.core.ICartAdapterView<?>> engine,
                            @NonNull IContainerConfig config) {
        this.mConfig = config;
        Preconditions.checkNotNull(mConfig, "IContainerConfig must not be null!");
        if (recyclerAdapter != null) {
            mCartMainContainer = new CartMainContainer(recyclerAdapter);
            mVHIndexer = recyclerAdapter.getVHIndexer();
        } else if (listAdapter != null) {
            mCartMainContainer = new CartMainContainer(listAdapter);
            mVHIndexer = listAdapter.getVHIndexer();
        }

        // Runs before initManager, so the pair list is still null here: the container loop in
        // setEngine is skipped and only the lifecycle listener registration takes effect.
        setEngine(engine);

        initManager();
    }

    /**
     * Reuses an existing list but clears it first, so the main container appears once, under the
     * key Main_Container, at index 0 and therefore first in global position order.
     */
    private void initManager() {
        if (mContainerPairList == null) {
            mContainerPairList = new LinkedList<>();
        }
        mContainerPairList.clear();
        if (mCartMainContainer != null) {
            mCartMainContainer.setContainerKey("Main_Container");
            mContainerPairList.add(new ContainerPair("Main_Container", mCartMainContainer));
        }

        if (mDataMap == null) {
            mDataMap = new HashMap<>();
        }
    }

    /**
     * Registers one subscriber for the six lifecycle events, and does nothing when there is no
     * engine or the engine has no EventCenter service. The subscriber field is set by its
     * initializer before any constructor body runs, so it is non-null when the constructor reaches
     * this call.
     */
    public void addLifeListener() {
        if (mEngine != null) {
            EventCenter eventCenter = mEngine.getService(EventCenter.class);
            if (eventCenter != null) {
                eventCenter.register(EventDefs.EVENT_ON_CREATE, containerSubscriber);
                eventCenter.register(EventDefs.EVENT_ON_START, containerSubscriber);
                eventCenter.register(EventDefs.EVENT_ON_RESUME, containerSubscriber);
                eventCenter.register(EventDefs.EVENT_ON_PAUSE, containerSubscriber);
                eventCenter.register(EventDefs.EVENT_ON_STOP, containerSubscriber);
                eventCenter.register(EventDefs.EVENT_ON_DESTROY, containerSubscriber);
            }
        }
    }

    public void setEngine(com.alibaba.android.cart.kit.core.AbsCartEngine<?, ? extends com.alibaba.android.cart.kit.core.ICartAdapterView<?>> engine) {
        // True only when no engine was held before, so the listener is registered for the first
        // non-null engine and not again on later swaps; once onDestroy clears mEngine, a later
        // setEngine registers again.
        boolean ret = false;
        if (mEngine == null) {
            ret = true;
        }

        mEngine = engine;

        // A null engine is stored but neither forwarded to the containers nor registered for
        // events.
        if (engine != null) {
            if (mContainerPairList != null && mContainerPairList.size() > 0) {
                BaseContainer container;
                for (ContainerPair pair : mContainerPairList) {
                    if (pair != null && pair.container != null) {
                        container = pair.container;
                        container.setEngine(mEngine);
                    }
                }
            }

            if (ret) {
                addLifeListener();
            }
        }
    }

    public CartMainContainer getCartMainContainer() {
        return mCartMainContainer;
    }

    /**
     * Collects each container's non-null inner adapter in list order; returns an empty list, not
     * null, when there are none.
     */
    public List<Object> getInnerAdapter() {
        List<Object> adapterList = new ArrayList<>();
        if (mContainerPairList != null && mContainerPairList.size() > 0) {
            for (ContainerPair pair : mContainerPairList) {
                if (pair != null && pair.container != null) {
                    Object adapter = pair.container.getInnerAdapter();
                    if (adapter != null) {
                        adapterList.add(adapter);
                    }
                }
            }
        }

        return adapterList;
    }

    /**
     * 算法思路： 1、遍历容器List 2、计算当前容器的itemCount区间使用all位置 3、如果在区间之内，则当前容器即为需要找的容器，否则根据all位置算出当前位置。
     */
    public ContainerPosition getContainerByPosition(int position) {

        // Example with containers A (showing, 3 items), B (hidden, 5 items) and C (showing, 2
        // items), position 4: after A the range is 0 to 2, so preCount becomes 3; B adds nothing;
        // C covers 3 to 4, so the result is C with ctPosition 4 - 3 = 1 and allPosition 4.
        if (mContainerPairList != null && mContainerPairList.size() > 0) {
            int preCount = 0;
            int nextCount = 0;
            int num = mContainerPairList.size();
            ContainerPair pair;
            for (int i = 0; i < num; i++) {
                pair = mContainerPairList.get(i);
                if (pair != null && pair.container != null && pair.container.getItemCount() > 0) {
                    // A hidden container adds a zero-width range, so no position maps into it,
                    // while a container whose getItemCount is zero is skipped before this point.
                    int itemCount = pair.container.isShowing() ? pair.container.getItemCount() : 0;
                    nextCount += itemCount;
                    if (position < nextCount && position >= preCount) {
                        return new ContainerPosition(pair.container, position - preCount, position);
                    } else {
                        preCount += itemCount;
                    }
                }
            }

        }

        // Reached for a negative position, one at or beyond the summed count, or an empty or
        // missing list.
        return null;
    }

    public int getItemViewType(int position) {
        ContainerPosition containerPosition = getContainerByPosition(position);
        if (containerPosition != null && containerPosition.container != null) {
            return containerPosition.container.getItemViewType(containerPosition.ctPosition, containerPosition.allPosition);
        }

        // -1 is returned for a position that maps to no container.
        return -1;
    }

    public Object getItem(int position) {
        ContainerPosition containerPosition = getContainerByPosition(position);
        if (containerPosition != null && containerPosition.container != null) {
            return containerPosition.container.getItem(containerPosition.ctPosition, containerPosition.allPosition);
        }

        return null;
    }

    public long getItemId(int position) {
        ContainerPosition containerPosition = getContainerByPosition(position);
        if (containerPosition != null && containerPosition.container != null) {
            return containerPosition.container.getItemId(containerPosition.ctPosition, containerPosition.allPosition);
        }

        // 0 is returned as the id of a position that maps to no container.
        return 0;
    }

    /**
     * Sums exactly the widths getContainerByPosition walks, with empty containers skipped and
     * hidden ones counted as zero, so every position below this total maps to a container.
     */
    public int getItemCount() {
        int count = 0;
        if (mContainerPairList != null && mContainerPairList.size() > 0) {

            ContainerPair pair;
            int num = mContainerPairList.size();
            for (int i = 0; i < num; i++) {
                pair = mContainerPairList.get(i);
                if (pair != null && pair.container != null && pair.container.getItemCount() > 0) {
                    count += pair.container.isShowing() ? pair.container.getItemCount() : 0;
                }
            }
        }

        return count;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ContainerPosition containerPosition = getContainerByPosition(position);
        if (containerPosition != null && containerPosition.container != null) {
            return containerPosition.container.getView(containerPosition.ctPosition, convertView, parent, containerPosition.allPosition);
        }

        return null;
    }

    /**
     * Tries three sources in order: the first listed container that accepts the view type and
     * returns a non-null holder, then the view holder indexer if it has an entry for the type, and
     * last an empty placeholder.
     */
    public com.alibaba.android.cart.kit.core.recycler.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        com.alibaba.android.cart.kit.core.recycler.RecyclerViewHolder holder = null;
        if (mContainerPairList != null && mContainerPairList.size() > 0) {

            for (ContainerPair pair : mContainerPairList) {
                if (pair != null && pair.container != null && pair.container.checkHolderType(viewType)) {
                    holder = pair.container.onCreateViewHolder(parent, viewType);
                    if (holder != null) {
                        return holder;
                    }
                }
            }
        }

        if (mVHIndexer != null && mVHIndexer.lookUp(viewType) != null) {
            com.alibaba.android.cart.kit.core.AbsCartViewHolder<? extends View, ? extends Object> absCartViewHolder = mVHIndexer.create(viewType, mEngine, parent);
            if (absCartViewHolder != null) {
                // Wraps the indexer's holder together with the view it creates under the given
                // parent.
                holder = new com.alibaba.android.cart.kit.core.recycler.RecyclerViewHolder(absCartViewHolder.createView(parent), absCartViewHolder);
            }
        }
        // A GONE, empty View built from the engine's context keeps this method from returning null
        // for a view type nobody handles.
        if (holder == null) {
            View defaultView = new View(mEngine.getContext());
            defaultView.setVisibility(View.GONE);
            holder = new com.alibaba.android.cart.kit.core.recycler.RecyclerViewHolder(defaultView);
        }
        return holder;

    }

    /**
     * A position that maps to no container leaves the holder unbound.
     */
    public void onBindViewHolder(com.alibaba.android.cart.kit.core.recycler.RecyclerViewHolder recyclerViewHolder, int position) {
        ContainerPosition containerPosition = getContainerByPosition(position);
        if (containerPosition != null && containerPosition.container != null) {
            containerPosition.container.onBindViewHolder(recyclerViewHolder, containerPosition.ctPosition, containerPosition.allPosition);
        }
    }

    /**
     * Attach and detach calls reach every listed container, whether or not it is showing or has
     * items.
     */
    public void onAttachedToRecyclerView(android.support.v7.widget.RecyclerView recyclerView) {
        if (mContainerPairList != null && mContainerPairList.size() > 0) {

            for (ContainerPair pair : mContainerPairList) {
                if (pair != null && pair.container != null) {
                    pair.container.onAttachedToRecyclerView(recyclerView);
                }
            }
        }
    }

    public void onDetachedFromRecyclerView(android.support.v7.widget.RecyclerView recyclerView) {
        if (mContainerPairList != null && mContainerPairList.size() > 0) {
            for (ContainerPair pair : mContainerPairList) {
                if (pair != null && pair.container != null) {
                    pair.container.onDetachedFromRecyclerView(recyclerView);
                }
            }
        }
    }

    public void onViewDetachedFromWindow(com.alibaba.android.cart.kit.core.recycler.RecyclerViewHolder holder) {
        if (mContainerPairList != null && mContainerPairList.size() > 0) {
            for (ContainerPair pair : mContainerPairList) {
                if (pair != null && pair.container != null) {
                    pair.container.onViewDetachedFromWindow(holder);
                }
            }
        }
    }

    public void onViewAttachedToWindow(com.alibaba.android.cart.kit.core.recycler.RecyclerViewHolder holder) {
        if (mContainerPairList != null && mContainerPairList.size() > 0) {
            for (ContainerPair pair : mContainerPairList) {
                if (pair != null && pair.container != null) {
                    pair.container.onViewAttachedToWindow(holder);
                }
            }
        }
    }

    public void onCreate() {
        if (mContainerPairList != null && mContainerPairList.size() > 0) {
            for (ContainerPair pair : mContainerPairList) {
                if (pair != null && pair.container != null) {

                }
            }
        }
    }

    public void onStart() {
        if (mContainerPairList != null && mContainerPairList.size() > 0) {
            for (ContainerPair pair : mContainerPairList) {
                if (pair != null && pair.container != null) {

                }
            }
        }
    }

    public void onResume() {
        if (mContainerPairList != null && mContainerPairList.size() > 0) {
            for (ContainerPair pair : mContainerPairList) {
                if (pair != null && pair.container != null) {

                }
            }
        }
    }

    public void onPause() {
        if (mContainerPairList != null && mContainerPairList.size() > 0) {
            for (ContainerPair pair : mContainerPairList) {
                if (pair != null && pair.container != null) {

                }
            }
        }
    }

    public void onStop() {
        if (mContainerPairList != null && mContainerPairList.size() > 0) {
            for (ContainerPair pair : mContainerPairList) {
                if (pair != null && pair.container != null) {

                }
            }
        }
    }

    /**
     * References are dropped before the containers are destroyed; the pair list still holds the
     * main container, so it receives onDestroy through its pair even after mCartMainContainer is
     * nulled. Afterwards the list is null, so item counts return 0 and position lookups return
     * null.
     */
    public void onDestroy() {
        mCartMainContainer = null;
        this.mEngine = null;
        if (mDataMap != null) {
            mDataMap.clear();
            mDataMap = null;
        }

        if (mContainerPairList != null) {
            for (ContainerPair pair : mContainerPairList) {
                if (pair != null && pair.container != null) {
                    pair.container.onDestroy();
                }
            }

            mContainerPairList.clear();
            mContainerPairList = null;
        }
    }

    /**
     * Maps each of the six registered event ids to the matching method and reports SUCCESS; a null
     * event or any other id gives FAILURE, so an ON_DESTROY event tears down this manager through
     * onDestroy.
     */
    private com.alibaba.android.cart.kit.core.AbsCartSubscriber containerSubscriber = new com.alibaba.android.cart.kit.core.AbsCartSubscriber() {
        @Override
        protected EventResult onHandleEvent(CartEvent event) {

            EventResult result = EventResult.FAILURE;

            if (event != null) {

                int eventId = event.getEventId();

                if (eventId == EventDefs.EVENT_ON_CREATE) {
                    ContainerManager.this.onCreate();
                    result = EventResult.SUCCESS;
                } else if (eventId == EventDefs.EVENT_ON_START) {
                    ContainerManager.this.onStart();
                    result = EventResult.SUCCESS;
                } else if (eventId == EventDefs.EVENT_ON_RESUME) {
                    ContainerManager.this.onResume();
                    result = EventResult.SUCCESS;
                } else if (eventId == EventDefs.EVENT_ON_PAUSE) {
                    ContainerManager.this.onPause();
                    result = EventResult.SUCCESS;
                } else if (eventId == EventDefs.EVENT_ON_STOP) {
                    ContainerManager.this.onStop();
                    result = EventResult.SUCCESS;
                } else if (eventId == EventDefs.EVENT_ON_DESTROY) {
                    ContainerManager.this.onDestroy();
                    result = EventResult.SUCCESS;
                }
            }

            return result;
        }
    };

    /**
     * Result of a position lookup: the owning container, the index inside it (ctPosition) and the
     * unchanged global position (allPosition), both handed to the container's calls; in the
     * example above these are 1 and 4.
     */
    public class ContainerPosition {
        public BaseContainer container;
        public int ctPosition;
        public int allPosition;

        public ContainerPosition(BaseContainer container, int conPosition, int realPosition) {
            this.container = container;
            this.ctPosition = conPosition;
            this.allPosition = realPosition;
        }
    }

}
