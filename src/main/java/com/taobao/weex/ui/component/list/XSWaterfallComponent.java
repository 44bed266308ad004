/*
 * Shows a staggered-grid (waterfall) list in which a small pool of XSCellComponent children is
 * reused to render a much longer data list. updateChangeSet turns a JSON change set into DataInfo
 * entries, prepareTasks diffs them against the previous list into add/remove ActionPacks, and
 * sendTasksBatch applies them one batch at a time by hopping between the main thread and the
 * bridge thread to measure cell heights before inserting or removing CellInfo rows. When
 * RecyclerView binds a cell row, a BindTask borrows a pool ref of the row's template type, fires a
 * "renderitem" event for the data index, forces layout, and moves the cell component's view into
 * the holder's FrameLayout. Adapter positions are headers first, then cells, then footers, and
 * mCells, mHeaderComps, mFooterComps and mPool are shared by code posted to both threads through
 * postMain and postComp. Bind tasks run strictly one after another, each calling
 * onBindingTaskFinished to start the next.
 */
package com.taobao.weex.ui.component.list;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.WXBridge;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXThread;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXHeader;
import com.taobao.weex.ui.component.WXLoading;
import com.taobao.weex.ui.component.WXRefresh;
import com.taobao.weex.ui.component.WXScroller;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.listview.adapter.IRecyclerAdapterListener;
import com.taobao.weex.ui.view.listview.adapter.ListBaseViewHolder;
import com.taobao.weex.ui.view.listview.adapter.RecyclerViewBaseAdapter;
import com.taobao.weex.ui.view.refresh.wrapper.BounceRecyclerView;
import com.taobao.weex.utils.WXExceptionUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class XSWaterfallComponent extends WXListComponent {

    private static final String LOG_TAG = "XSWaterfallComponent";
    private static final boolean SLOWDOWN = false;
    private static final boolean VERBOSE = false;
    /**
     * Number of queued actions taken per sendTasksBatch round; with 1, each add or remove waits
     * for the previous one to finish all of its thread hops.
     */
    private static final int BATCH_SIZE = 1;

    /**
     * The last data list passed to updateChangeSet; prepareTasks diffs the next list against it
     * and then replaces its contents.
     */
    private final List<DataInfo> mDataInfos = new ArrayList<>();
    /**
     * Pending add/remove actions in the order they must be applied; each index refers to the cell
     * list as it stands after all earlier actions have been applied.
     */
    private final List<ActionPack> mTasks = new LinkedList<>();
    /**
     * True while a sendTasksBatch chain is running; diffAndSendAction starts a new chain only when
     * this is false, and the chain clears it once mTasks is empty.
     */
    private boolean mTaskWorker = false;
    private ListAdapter mAdapter;
    /**
     * One CellInfo per data item, in adapter order between headers and footers; changed through
     * addCell and removeCell, which are called from main-thread posts.
     */
    private final List<CellInfo> mCells = new ArrayList<>();
    private final List<WXComponent> mHeaderComps = new ArrayList<>();
    /**
     * Stored in reverse child order: index 0 is the last footer child, and onBindViewHolder
     * reverses the index back.
     */
    private final List<WXComponent> mFooterComps = new ArrayList<>();
    /**
     * Pending bind work; fireBindTask runs at most one task at a time, guarded by mBindTaskGoing.
     */
    private final LinkedList<BindTask> mBindTasks = new LinkedList<>();
    private boolean mBindTaskGoing = false;

    private final RefTypePool mPool = new RefTypePool();
    private final Handler mMainHandler;
    /**
     * A dedicated bridge instance, used only to fire "renderitem" events on this list's data
     * render node.
     */
    private WXBridge mBridge;


    /**
     * Cell count at the last "loadmore" event; onLoadMore fires again only after mCells.size()
     * differs from it, or after resetLoadmore.
     */
    private int mListCellCount = 0;//防止重复loadmore
    private boolean mForceLoadmoreNextTime = false;

    /**
     * Keeps every XSCellComponent ref in one of three states: never used (mUnusedRef), occupied
     * for a template type, or released but remembered under the last type it rendered, so a later
     * request for the same type reuses a component already rendered for that type.
     */
    private static class RefTypePool {

        private final Map<String, String> mOccupyRef2Type = new HashMap<>();
        private final Map<String, Set<String>> mLastUsedRecord = new HashMap<>();
        private final Map<String, String> mLastUsedRef2Type = new HashMap<>();
        private final Set<String> mUnusedRef = new HashSet<>();

        public void addNewRef(String ref) {
            mUnusedRef.add(ref);
        }

        public void removeRef(String ref) {
            // A ref is held in only one state at a time, so the first store that contains it is
            // the only one that needs to be cleared.
            if (mUnusedRef.remove(ref)) return;
            if (removeFromUsedRecord(ref)) return;
            mOccupyRef2Type.remove(ref);
        }

        /**
         * Prefers a ref last released under the same type, then any never-used ref, and returns
         * null when neither exists. Example: with "a" released after type "x" and "b" never used,
         * a request for "x" gets "a" and a request for "y" gets "b". A ref released under one type
         * is never handed out for a different type.
         */
        public String findAndOccupyRef(String type) {
            String ref = getUsedRefByType(type);
            if (ref != null) {
                removeFromUsedRecord(ref);
                mOccupyRef2Type.put(ref, type);
                return ref;
            } else {
                // HashSet iteration order is unspecified, so which unused ref is picked is
                // arbitrary.
                for (String _ref : mUnusedRef) {
                    ref = _ref;
                    break;
                }
            }
            if (ref == null) {
                return null;
            } else {
                mUnusedRef.remove(ref);
                mOccupyRef2Type.put(ref, type);
                return ref;
            }
        }

        /**
         * Has no effect on refs that are not currently occupied, so releasing the same ref twice
         * does nothing the second time.
         */
        public void unOccupyRef(String ref) {
            String type = mOccupyRef2Type.get(ref);
            if (type == null) return;
            mOccupyRef2Type.remove(ref);
            addToUsedRecord(ref, type);
        }

        private void addToUsedRecord(String ref, String type) {
            Set<String> set = mLastUsedRecord.get(type);
            if(set == null) {
                set = new HashSet<>();
                mLastUsedRecord.put(type, set);
            }
            set.add(ref);
            mLastUsedRef2Type.put(ref, type);
        }

        private String getUsedRefByType(String type) {
            Set<String> set = mLastUsedRecord.get(type);
            if (set==null||set.isEmpty()) return null;
            // Returns an arbitrary member of the set; the loop only serves to fetch its first
            // element.
            for (String _s : set) {
                return _s;
            }
            return null;
        }

        private boolean removeFromUsedRecord(String ref) {
            // addToUsedRecord fills mLastUsedRef2Type and mLastUsedRecord together, so when a type
            // is found here its set exists.
            String type = mLastUsedRef2Type.remove(ref);
            if (type == null) return false;
            Set<String> set = mLastUsedRecord.get(type);
            set.remove(ref);
            return true;
        }

        @Override
        public String toString() {
            return "RefTypePool{" +
                    "\nOccupy<Ref-Type>=" + mOccupyRef2Type +
                    "\n" +
                    ", LastUsed<Type-[Ref]>=" + mLastUsedRecord +
                    "\n" +
                    ", LastUsed<Ref-Type>=" + mLastUsedRef2Type +
                    "\n" +
                    ", UnusedRef=" + mUnusedRef +
                    '}';
        }
    }

    public class DataInfo {

        public String id;
        public String type;
        /**
         * Position of the item in the parsed change set, kept as a string because it is sent as
         * the "index" parameter of "renderitem".
         */
        public String index;

        public DataInfo(String id, String type, int i) {
            this.id = id;
            this.type = type;
            this.index = String.valueOf(i);
        }

        @Override
        public String toString() {
            return "DataInfo{" +
                    "id='" + id + '\'' +
                    ", type='" + type + '\'' +
                    ", index=" + index +
                    '}';
        }
    }

    public class CellInfo {

        /**
         * Row height in pixels: measured from a rendered cell, or a fixed placeholder when no cell
         * could be rendered.
         */
        public int height;
        /**
         * Template type, used to pick a pool ref of the matching kind at bind time.
         */
        public String type;
    }

    /**
     * One queued change to mCells: an add carries the DataInfo to measure, and a remove uses only
     * its index.
     */
    private static class ActionPack {

        public static final int TYPE_REMOVE = 0;
        public static final int TYPE_ADD = 1;

        private final int mType;
        private final int mIndex;
        /**
         * Written on the bridge thread and read later on the main thread in sendTasksBatch, hence
         * volatile.
         */
        private volatile CellInfo mResultLoad;
        private final DataInfo mAddLoad;

        private ActionPack(int t, int index) {
            mType = t;
            mIndex = index;
            mAddLoad = null;
        }

        private ActionPack(int t, int index, DataInfo add) {
            mType = t;
            mIndex = index;
            mAddLoad = add;
        }

        public static ActionPack makeAdd(int index, DataInfo add) {
            return new ActionPack(TYPE_ADD, index, add);
        }

        public static ActionPack makeRemove(int index) {
            return new ActionPack(TYPE_REMOVE, index);
        }

        public int getType() {
            return mType;
        }

        public int getIndex() {
            return mIndex;
        }

        public DataInfo getAddLoad() {
            return mAddLoad;
        }

        public CellInfo getResultLoad() {
            return mResultLoad;
        }

        public void setResultLoad(CellInfo cellInfo) {
            this.mResultLoad = cellInfo;
        }

        @Override
        public String toString() {
            return "{" + (mType == TYPE_REMOVE ? "Remove: " : "Add: ") + mIndex + '}';
        }

        public boolean isAdd() {
            return mType == TYPE_ADD;
        }

        public boolean isRemove() {
            return mType == TYPE_REMOVE;
        }
    }

    /**
     * Holder whose item view is always an empty FrameLayout; cell holders receive a borrowed cell
     * view, and header/footer holders receive the component's host view.
     */
    public class ListViewHolder extends ListBaseViewHolder {

        private boolean mTypeCell = true;
        /**
         * Starts true so that the first bind of a new holder does not log the "not recycled"
         * error.
         */
        private boolean mRecycled = true;
        /**
         * The bind task whose result this holder will accept; a finished task whose holder has
         * since been rebound or recycled is discarded.
         */
        private BindTask mCurrentTask;

        public ListViewHolder(View itemView, boolean type) {
            super(itemView, 0);
            mTypeCell = type;
        }

        public boolean isTypeCell() {
            return mTypeCell;
        }

        public BindTask getCurrentTask() {
            return mCurrentTask;
        }

        public void setCurrentTask(BindTask task) {
            mCurrentTask = task;
        }

        /**
         * Changes the height on the existing params in place; new staggered-grid params are
         * assigned only when the view has none yet.
         */
        public void setHeight(int height) {
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            if (lp == null) {
                lp = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                itemView.setLayoutParams(lp);
            }
            lp.height = height;
        }

        /**
         * Makes header and footer rows span every column of the staggered grid.
         */
        public void setFullSpan() {
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            if (!(lp instanceof StaggeredGridLayoutManager.LayoutParams)) {
                lp = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                itemView.setLayoutParams(lp);
            } else {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }

        public void becomeBlank() {
            // The cast holds because onCreateViewHolder builds every holder around a FrameLayout.
            FrameLayout vg = (FrameLayout) itemView;
            vg.removeAllViews();
        }

        public void bindNewView(View view) {
            // The same cell view moves between holders as ref pool entries are reused, so it is
            // detached from its previous parent before being added here.
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(view);
            }
            FrameLayout vg = (FrameLayout) itemView;
            vg.removeAllViews();
            vg.addView(view);
        }

        public void setRecycled(boolean recycled) {
            mRecycled = recycled;
        }

        @Override
        public boolean isRecycled() {
            return mRecycled;
        }
    }


    public class ListAdapter extends RecyclerViewBaseAdapter<ListViewHolder> {

        public static final int TYPE_HEADER = 0;
        public static final int TYPE_CELL = 1;

        public ListAdapter(IRecyclerAdapterListener adapterListener) {
            super(adapterListener);
        }

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = getContext();
            FrameLayout frameLayout = new FrameLayout(context);
            boolean isCell = viewType == TYPE_CELL;
            ListViewHolder holder = new ListViewHolder(frameLayout, isCell);
            return holder;
        }

        @Override
        public void onBindViewHolder(ListViewHolder holder, int position) {
            if (holder.isTypeCell()) {
                if (position < mHeaderComps.size() || position >= (mHeaderComps.size() + mCells.size()))
                    Log.e(LOG_TAG, "BindVH: cell type not cell position: " + position);
                if (!holder.isRecycled())
                    Log.e(LOG_TAG, "BindVH: VH not recycled: " + holder);
                holder.setRecycled(false);
                // Converts the adapter position to a cell index, e.g. with 2 headers adapter
                // position 5 is cell 3.
                int realPositon = position - mHeaderComps.size();
                BindTask oldTask, task = new BindTask(holder, realPositon);
                // A holder rebound before being recycled drops its unfinished task and gives back
                // that task's pool ref.
                if ((oldTask = holder.getCurrentTask()) != null) {
                    mBindTasks.remove(oldTask);
                    oldTask.release();
                }
                CellInfo cellData = getCellData(realPositon);
                // A position with no cell data is shown blank with zero height and starts no task.
                if (cellData == null) {
                    Log.e(LOG_TAG, "BindVH: CellData in onBindViewHolder null " + realPositon);
                    holder.becomeBlank();
                    holder.setHeight(0);
                    return;
                }
                // Sets the measured height before content arrives so the grid lays out the row at
                // its final size, clears the stale view, and marks this task as current before
                // starting the queue.
                mBindTasks.add(task);
                holder.setHeight(cellData.height);
                holder.becomeBlank();
                holder.setCurrentTask(task);
                fireBindTask();
                return;
            }
            if (position < mHeaderComps.size()) {
                WXComponent comp = mHeaderComps.get(position);
                // Refresh and loading children are attached to the BounceRecyclerView itself by
                // setRefreshOrLoadingInternal, so their rows stay blank at 1 pixel.
                if ((comp instanceof WXRefresh) || (comp instanceof WXLoading)) {
                    holder.becomeBlank();
                    holder.setHeight(1);
                } else {
                    holder.bindNewView(comp.getHostView());
                    holder.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            } else if (position >= (mHeaderComps.size() + mCells.size()) && position < getItemCount()) {
                int realPosition = position - (mHeaderComps.size() + mCells.size());
                // Undoes the reversed storage of footers, e.g. with 2 footers the first footer row
                // (realPosition 0) reads mFooterComps[1], which is the earlier footer child.
                int descIndex = mFooterComps.size() - 1 - realPosition;
                WXComponent comp = mFooterComps.get(descIndex);
                if ((comp instanceof WXRefresh) || (comp instanceof WXLoading)) {
                    holder.becomeBlank();
                    holder.setHeight(1);
                } else {
                    holder.bindNewView(comp.getHostView());
                    holder.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            } else {
                Log.e(LOG_TAG, "BindVH: header/footer type with cell position");
            }
            holder.setFullSpan();
        }

        @Override
        public void onViewRecycled(ListViewHolder holder) {
            if (holder.isTypeCell()) {
                holder.setRecycled(true);
                BindTask task = holder.getCurrentTask();
                if (task == null) {
                    Log.e(LOG_TAG, "Recycled VH has null task");
                    return;
                }
                mBindTasks.remove(task);
                task.release();
                holder.setCurrentTask(null);
                logChildReport();
            }
        }

        @Override
        public boolean onFailedToRecycleView(ListViewHolder holder) {
            // Returning false leaves the holder unrecycled when RecyclerView cannot recycle it.
            return false;
        }

        @Override
        public void onViewAttachedToWindow(ListViewHolder holder) {
        }

        @Override
        public void onViewDetachedFromWindow(ListViewHolder holder) {
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions between the headers and footers are cells; every other position uses the
            // header type, which covers footers too.
            if (position >= mHeaderComps.size() && position < (mHeaderComps.size() + mCells.size())) {
                return TYPE_CELL;
            }
            return TYPE_HEADER;
        }

        @Override
        public int getItemCount() {
            return mHeaderComps.size() + mCells.size() + mFooterComps.size();
        }
    }

    /**
     * One pending bind of cell index mPos into holder mVH; it holds a pool ref from doTask until
     * release is called on rebind or recycle.
     */
    private class BindTask {
        private final ListViewHolder mVH;
        private final int mPos;
        private String mOccupyRef;

        public BindTask(ListViewHolder vh, int pos) {
            mVH = vh;
            mPos = pos;
        }

        public void release() {
            if (mOccupyRef != null) {
                mPool.unOccupyRef(mOccupyRef);
                mOccupyRef = null;
            }
        }

        public void doTask() {
            // Cell data can be gone by the time the queue reaches this task, in which case the
            // queue simply moves on.
            final CellInfo cell = getCellData(mPos);
            if (cell == null) {
                onBindingTaskFinished();
                return;
            }
            final String cellType = cell.type;
            final String occupyRef = mPool.findAndOccupyRef(cellType);
            mOccupyRef = occupyRef;
            WXComponent component = findComponent(occupyRef);
            int index = indexOf(component);
            logChildReport();
            // With no free ref of this type or unused, the row stays blank with its measured
            // height.
            if (occupyRef == null) {
                onBindingTaskFinished();
                return;
            }
            class Selected {
                int i;
            }
            final Selected selected = new Selected();
            // The "ref" parameter sent to JavaScript is the component's child index counted after
            // the headers, e.g. child index 4 with 2 headers gives "2".
            selected.i = index - mHeaderComps.size();
            // A ref whose component is not among the children, or sits in the header range, is
            // released and the task ends.
            if (index < 0 || selected.i < 0) {
                release();
                onBindingTaskFinished();
                return;
            }
            final String cellRef = String.valueOf(selected.i);
            postComp(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("ref", cellRef);
                    params.put("index", String.valueOf(mPos));
                    // Fires "renderitem" with the cell's child position and the target data index,
                    // then forces layout so the component has its new content and size before its
                    // view is taken.
                    mBridge.fireEventOnDataRenderNode(getInstanceId(), getRef(),
                            "renderitem", JSON.toJSONString(params), "{}");
                    WXBridgeManager.getInstance().forceLayout(getInstanceId());
                    // The component is looked up again after rendering instead of reusing the
                    // earlier lookup.
                    WXComponent component = findComponent(occupyRef);
                    if (!(component instanceof XSCellComponent)) {
                        Log.e(LOG_TAG, String.format("BindTask: OnBind Cell not XSCell " +
                                        "<index: %s, ref: %s, become: %s>, but a: %s",
                                cellRef,
                                occupyRef,
                                mPos,
                                component != null ? component.getComponentType() : null
                        ));
                        // Finishing is posted to the main thread, where the rest of the bind queue
                        // is handled.
                        postMain(new Runnable() {
                            @Override
                            public void run() {
                                onBindingTaskFinished();
                            }
                        });
                        return;
                    }
                    final XSCellComponent cellComponent = (XSCellComponent) component;
                    postMain(new Runnable() {
                        @Override
                        public void run() {
                            ListViewHolder vh = mVH;
                            // The view is moved only if the holder still owns this task; otherwise
                            // it was rebound or recycled while rendering ran.
                            if (vh.getCurrentTask() == BindTask.this) {
                                if (cellComponent.getRealView() == null) {
                                    // The cell has no view yet; create and bind it now.
                                    cellComponent.lazy(false);
                                    cellComponent.createView();
                                    cellComponent.applyLayoutAndEvent(cellComponent);
                                    cellComponent.bindData(cellComponent);
                                }
                                if (cellComponent.getRealView() == null) {
                                    Log.e(LOG_TAG, "BindTask: Lazy(false) CreateView err");
                                } else {
                                    vh.bindNewView(cellComponent.getRealView());
                                }
                            }
                            // Called on every path of this runnable so the next queued bind can
                            // start.
                            onBindingTaskFinished();
                        }
                    });
                }
            });
        }
    }

    public XSWaterfallComponent(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData
            basicComponentData) {
        super(instance, parent, lazy, basicComponentData);
        mLayoutType = 3;
        // Backs postMain, which runs the adapter-facing half of the bind and update chains.
        mMainHandler = new Handler(Looper.getMainLooper());
        mBridge = new WXBridge();
    }

    /**
     * Registers the waterfall, slider and cell tags with the engine; a registration failure is
     * only printed.
     */
    public static void register() {
        try {
            WXSDKEngine.registerComponent("xswaterfall", XSWaterfallComponent.class);
            WXSDKEngine.registerComponent("xsslider", XSSlider.class);
            WXSDKEngine.registerComponent("xscell", XSCellComponent.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives every item half the column gap on each side; together with the inner view's negative
     * padding of half a gap, the outer columns line up with the list edges. E.g. a gap of 20 px
     * gives each item 10 px left and right and the inner view -10 px padding.
     */
    public static class GapItemDecoration extends RecyclerView.ItemDecoration {
        private XSWaterfallComponent listComponent;

        public GapItemDecoration(XSWaterfallComponent listComponent) {
            this.listComponent = listComponent;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int gap = (int) (WXViewUtils.getRealPxByWidth(listComponent.mColumnGap, listComponent.getViewPortWidth()) / 2);
            outRect.left = outRect.right = gap;
        }
    }

    @Override
    protected BounceRecyclerView initComponentHostView(@NonNull Context context) {
        // Replaces the base class adapter with ListAdapter and turns off item animations for the
        // inner RecyclerView.
        BounceRecyclerView bounceRecyclerView = super.initComponentHostView(context);
        mAdapter = new ListAdapter(null);
        bounceRecyclerView.setRecyclerViewBaseAdapter(mAdapter);
        bounceRecyclerView.getInnerView().setItemAnimator(null);
        float gap = WXViewUtils.getRealPxByWidth(mColumnGap, getViewPortWidth());
        bounceRecyclerView.getInnerView().setPadding((int)(-gap / 2), 0, (int) (-gap / 2), 0);
        bounceRecyclerView.getInnerView().addItemDecoration(new GapItemDecoration(this));
        return bounceRecyclerView;
    }

    @Override
    public void addChild(WXComponent child) {
        addChild(child, -1);
    }

    @Override
    public void addChild(WXComponent child, int index) {
        if (child == null || index < -1) {
            return;
        }

        // update depth of child
        child.mDeepInComponentTree = mDeepInComponentTree + 1;
        getInstance().c(child.mDeepInComponentTree);

        if (index >= mChildren.size()) {
            index = -1;
        }

        if (index == -1) {
            mChildren.add(child);
        } else {
            mChildren.add(index, child);
        }
        // New cell components enter the pool as never-used refs, available to the next bind or
        // measurement.
        if (child instanceof XSCellComponent) {
            mPool.addNewRef(child.getRef());
        }
        // Header and footer runs are recomputed after every insert, since any child may extend or
        // break them.
        updateHeaderAndFooter();
        setRefreshOrLoadingInternal(child);
        // Re-initialises the inner view's layout only when a column attribute differs from the
        // value currently applied.
        if (getHostView() != null && hasColumnPros()) {
            updateRecyclerAttr();
            getHostView().getInnerView().initView(getContext(),
                    mLayoutType,
                    mColumnCount,
                    mColumnGap,
                    getOrientation());
        }
    }

    @Override
    public void remove(WXComponent child, boolean destroy) {
        // Does nothing when the list has no children, even if the child is non-null.
        if (child == null || mChildren == null || mChildren.size() == 0) return;
        mChildren.remove(child);

        if (getInstance() != null && getInstance().ag() != null
                && child.isFixed()) {
            getInstance().b(child.getHostView());
        } else if (getRealView() != null) {
            if (!child.isVirtualComponent()) {
                ViewParent parent = null;
                if (child.getParent() instanceof WXScroller &&
                        child.getHostView() != null) {
                    parent = child.getHostView().getParent();
                }
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(child.getHostView());
                } else {
                    getRealView().removeView(child.getHostView());
                }
            } else {
                child.removeVirtualComponent();
            }
        }

        if (destroy) {
            child.destroy();
        }

        // Drops the ref from whichever pool state holds it so it cannot be borrowed after removal.
        if (child instanceof XSCellComponent) {
            mPool.removeRef(child.getRef());
        }
        updateHeaderAndFooter();
        // Loading and refresh children were attached to the BounceRecyclerView as footer/header
        // views, so they are detached from it as well.
        if (child instanceof WXLoading) {
            getHostView().removeFooterView(child);
        } else if (child instanceof WXRefresh) {
            getHostView().removeHeaderView(child);
        }
    }

    @Override
    @WXComponentProp(name = "columnGap")
    public void setColumnGap(float container) throws InterruptedException {
        super.setColumnGap(container);
        float gap = WXViewUtils.getRealPxByWidth(mColumnGap, getViewPortWidth());
        if (getHostView() != null && getHostView().getInnerView() != null) {
            getHostView().getInnerView().setPadding((int) (-gap / 2), 0, (int) (-gap / 2), 0);
        }
    }

    /**
     * True when any of columnWidth, columnCount or columnGap is present in the attributes and
     * differs from the field currently in use.
     */
    private boolean hasColumnPros() {
        return (getAttrs().containsKey("columnWidth")
                && mColumnWidth != WXUtils.parseFloat(getAttrs().get("columnWidth")))
                || (getAttrs().containsKey("columnCount")
                && mColumnCount != WXUtils.parseInt(getAttrs().get("columnCount")))
                || (getAttrs().containsKey("columnGap")
                && mColumnGap != WXUtils.parseFloat(getAttrs().get("columnGap")));
    }

    /**
     * A column count of zero or less is reported as a render error and replaced by 1, unless
     * mLayoutType equals RecyclerView.VERTICAL.
     */
    private void updateRecyclerAttr(){
        mColumnCount = WXUtils.parseInt(getAttrs().get("columnCount"));
        if ((mColumnCount <= 0) && (mLayoutType != RecyclerView.VERTICAL)) {
            Map<String, String> args = new ArrayMap<>();
            args.put("componentType", getComponentType());
            args.put("attribute", getAttrs().toString());
            args.put("stackTrace", Arrays.toString(Thread.currentThread().getStackTrace()));
            WXExceptionUtils.commitCriticalExceptionRT(getInstanceId(),
                    WXErrorCode.WX_RENDER_ERR_LIST_INVALID_COLUMN_COUNT,
                    "columnCount",
                    String.format(
                            Locale.ENGLISH,
                            "You are trying to set the list/recycler/vlist/waterfall's column to %d, which is illegal. The column count should be a positive integer",
                            mColumnCount
                    ),
                    args
            );
            mColumnCount = 1;
        }
        mColumnGap = WXUtils.parseFloat(getAttrs().get("columnGap"));
        mColumnWidth = WXUtils.parseFloat(getAttrs().get("columnWidth"));
    }

    /**
     * Attaches a refresh or loading child to the host view; other children are ignored.
     */
    private boolean setRefreshOrLoadingInternal(final WXComponent child) {
        // Returns true when there is no host view, so nothing is attached in that case.
        if(getHostView()==null) {
            Log.e(LOG_TAG, "setRefreshOrLoading: HostView == null !!!!!! check list attr has append =tree");
            return true;
        }
        if (child instanceof WXRefresh) {
            // The listener is set at once, while the header or footer view is attached 100 ms
            // later on the host view's queue.
            getHostView().setOnRefreshListener((WXRefresh) child);
            getHostView().postDelayed(WXThread.secure(new Runnable() {
                @Override
                public void run() {
                    getHostView().setHeaderView(child);
                }
            }), 100);
            return true;
        } else if (child instanceof WXLoading) {
            getHostView().setOnLoadingListener((WXLoading) child);
            getHostView().postDelayed(WXThread.secure(new Runnable() {
                @Override
                public void run() {
                    getHostView().setFooterView(child);
                }
            }), 100);
            return true;
        }
        return false;
    }

    @Override
    public Float[] getSpanOffsets() {
        return null;
    }

    @Override
    public void onBeforeScroll(int dx, int dy) {

    }

    @Override
    public void scrollTo(WXComponent component, Map<String, Object> options) {

    }

    @Override
    public void onLoadMore(int dis) {
        try {
            String offsetReal = getAttrs().getLoadMoreOffset();
            int offset = WXUtils.getInt(TextUtils.isEmpty(offsetReal) ? "0" : offsetReal);
            float finalOfferSet = WXViewUtils.getRealPxByWidth(offset, getInstance().v());
            if (dis <= finalOfferSet && getEvents().contains("loadmore")) {
                if (mListCellCount != mCells.size() || mForceLoadmoreNextTime) {
                    fireEvent("loadmore");
                    mListCellCount = mCells.size();
                    mForceLoadmoreNextTime = false;
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    @JSMethod
    public void resetLoadmore() {
        mForceLoadmoreNextTime = true;
        mListCellCount = 0;
    }

    /**
     * Headers are the leading run of WXHeader/WXRefresh children and footers the trailing run of
     * WXHeader/WXLoading children after it. E.g. children [Refresh, Header, Cell, Cell, Loading]
     * give headers [Refresh, Header], fs = 2, and footers [Loading].
     */
    private void updateHeaderAndFooter() {
        final int oh = mHeaderComps.size();
        final int of = mFooterComps.size();
        final int cc = getChildCount();
        int cf = 0;
        int fs = cc;
        for (int i = 0; i < cc; ++i) {
            WXComponent childAt = getChild(i);
            if (childAt instanceof WXHeader || childAt instanceof WXRefresh) {
                if (i >= mHeaderComps.size()) {
                    mHeaderComps.add(childAt);
                } else {
                    mHeaderComps.set(i, childAt);
                }
            } else {
                // fs marks the first non-header child; the footer scan below stops there so a
                // child is never counted as both header and footer.
                fs = i;
                if (mHeaderComps.size() > i) {
                    mHeaderComps.subList(i, mHeaderComps.size()).clear();
                }
                break;
            }
        }
        // Footers are collected from the end, in reverse order.
        for (int i = cc - 1; i >= fs; --i) {
            WXComponent childAt = getChild(i);
            if (childAt instanceof WXHeader || childAt instanceof WXLoading) {
                if (cf >= mFooterComps.size()) {
                    mFooterComps.add(childAt);
                } else {
                    mFooterComps.set(cf, childAt);
                }
                ++cf;
            } else {
                if (mFooterComps.size() > cf) {
                    mFooterComps.subList(cf, mFooterComps.size()).clear();
                }
                break;
            }
        }
        int nh = mHeaderComps.size();
        int nf = mFooterComps.size();
        int cs = mCells.size();

        // Growth is reported as insertion after the old headers, and shrinkage as removal from the
        // front; e.g. going from 3 to 1 header removes positions 0 and 1.
        if (nh > oh) {
            mAdapter.notifyItemRangeInserted(oh, nh - oh);
        } else {
            mAdapter.notifyItemRangeRemoved(0, oh - nh);
        }

        // Footer rows start after headers and cells, so their changes are reported at nh + cs.
        if (nf > of) {
            mAdapter.notifyItemRangeInserted(nh + cs, nf - of);
        } else {
            mAdapter.notifyItemRangeRemoved(nh + cs, of - nf);
        }
        // Every header and footer row is then marked changed so holders rebind to whichever
        // component now sits at their position.
        mAdapter.notifyItemRangeChanged(0, nh);
        mAdapter.notifyItemRangeChanged(nh + cs, nf);
    }

    private void addCell(int pos, CellInfo cd) {
        mCells.add(pos, cd);
        // Adapter positions are offset by the header count, e.g. cell 0 with 2 headers is reported
        // as position 2.
        getHostView().getRecyclerViewBaseAdapter().notifyItemInserted(mHeaderComps.size() + pos);
    }

    private void removeCell(int pos) {
        mCells.remove(pos);
        getHostView().getRecyclerViewBaseAdapter().notifyItemRemoved(mHeaderComps.size() + pos);
    }

    /**
     * Parses change-set items; a missing id becomes "-1" and a missing template "default".
     */
    private List<DataInfo> parseNewData(JSONArray array) {
        List<DataInfo> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject data = array.getJSONObject(i);
            // A null item still takes a slot, typed "__blank" with id "-1", so later items keep
            // their positions.
            if (data == null) {
                Log.e(LOG_TAG, "Error data: " + i);
                list.add(new DataInfo("-1", "__blank", i));
            } else {
                String id = data.getString("idx");
                String type = data.getString("template");
                if (type == null)
                    type = "default";
                if (id == null)
                    id = "-1";
                list.add(new DataInfo(id, type, i));
            }
        }
        return list;
    }

    /**
     * Compares the new list (items with "idx" and "template") with the previous one
     * and queues add/remove tasks for the differences.
     * @param array
     */
    @JSMethod(uiThread = false)
    public void updateChangeSet(JSONArray array) {
        List<DataInfo> parsed = parseNewData(array);
        diffAndSendAction(parsed);
    }

    private void diffAndSendAction(List<DataInfo> nds) {
        // Forces layout before diffing so components referenced by the upcoming measurements have
        // current layout.
        WXBridgeManager.getInstance().forceLayout(getInstanceId());
        prepareTasks(nds);
        // A chain that is already running picks up the new tasks, because each round reads mTasks
        // again.
        if (!mTaskWorker) {
            sendTasksBatch();
        }
    }

    /**
     * Walks the new list against the old one in order: an item whose id matches the next unmatched
     * old item keeps it, and any other item becomes an add at its new position. E.g. old [A,B,C]
     * with new [B,C] yields Add 0, Add 1, then three removes at 2: [B,C,A,B,C] becomes [B,C].
     */
    private void prepareTasks(List<DataInfo> nds) {
        List<DataInfo> ods = mDataInfos;
        DataInfo pointer = ods.size() > 0 ? ods.get(0) : null;
        int index = 0;
        for (int i = 0; i < nds.size(); ++i) {
            DataInfo info = nds.get(i);
            if (pointer == null) {
                mTasks.add(ActionPack.makeAdd(i, info));
                continue;
            }
            if (TextUtils.equals(info.id, pointer.id)) {
                ++index;
                if (index >= ods.size()) {
                    pointer = null;
                } else {
                    pointer = ods.get(index);
                }
            } else {
                mTasks.add(ActionPack.makeAdd(i, info));
            }
        }

        // Unmatched old items all end up after the new list's items, so each is removed at index
        // nds.size() until the list has that length.
        while (index < ods.size()) {
            mTasks.add(ActionPack.makeRemove(nds.size()));
            ++index;
        }
        // The new list becomes the baseline for the next diff before its actions have been
        // applied.
        ods.clear();
        ods.addAll(nds);
    }

    private void sendTasksBatch() {
        if (mTasks.isEmpty()) {
            mTaskWorker = false;
            return;
        }
        mTaskWorker = true;
        int size = Math.min(mTasks.size(), BATCH_SIZE);
        // The batch is copied before the items are removed from mTasks, because removal
        // invalidates the subList view.
        final List<ActionPack> batchTasks = mTasks.subList(0, size);
        final List<ActionPack> oto = new ArrayList<>(batchTasks);
        for (int i = 0, j = size; i < j; ++i) mTasks.remove(0);
        postMain(new Runnable() {
            @Override
            public void run() {
                // Borrows one pool ref per template type in the batch on the main thread, storing
                // the ref and its child position after the headers.
                final HashMap<String, Pair<String, Integer>> typeMap = new HashMap<>();
                for (ActionPack p : oto) {
                    if (p.isAdd()) {
                        String type = p.getAddLoad().type;
                        if (typeMap.containsKey(type)) continue;
                        String ref = mPool.findAndOccupyRef(type);
                        final String _ref = ref;
                        if (ref == null) {
                            continue;
                        }
                        WXComponent component = findComponent(ref);
                        typeMap.put(type, Pair.create(_ref, indexOf(component) - mHeaderComps.size()));
                    }
                }
                logChildReport();
                // On the bridge thread, renders each added item into its type's borrowed cell to
                // measure it; without a ref, or with a ref in the header range, the height falls
                // back to 300, and 1 when the ref is not an XSCellComponent.
                postComp(new Runnable() {
                    @Override
                    public void run() {
                        for (ActionPack p : oto) {
                            if (p.isAdd()) {
                                DataInfo data = p.getAddLoad();
                                CellInfo cell = new CellInfo();
                                String cellType = cell.type = data.type;
                                Pair<String, Integer> bound = typeMap.get(cellType);
                                Integer bindIndex = bound != null ? bound.second : null;
                                String ref = bound != null ? bound.first : null;
                                if (bindIndex == null || bindIndex < 0) {
                                    cell.height = 300;
                                } else {
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("ref", String.valueOf(bindIndex));
                                    params.put("index", data.index);
                                    mBridge.fireEventOnDataRenderNode(getInstanceId(), XSWaterfallComponent.this.getRef(),
                                            "renderitem", JSON.toJSONString(params), "{}");
                                    WXBridgeManager.getInstance().forceLayout(getInstanceId());
                                    WXComponent component = findComponent(ref);
                                    if (component instanceof XSCellComponent) {
                                        XSCellComponent cellComponent = (XSCellComponent) component;
                                        cell.height = (int) cellComponent.getPreHeight();
                                    } else {
                                        cell.height = 1;
                                    }
                                }
                                p.setResultLoad(cell);
                            }
                        }
                        // Back on the main thread, applies the changes to mCells and the adapter
                        // in queue order, then returns the borrowed refs to the pool.
                        postMain(new Runnable() {
                            @Override
                            public void run() {
                                logChildReport();
                                for (ActionPack p : oto) {
                                    if (p.isAdd()) {
                                        addCell(p.getIndex(), p.getResultLoad());
                                    } else {
                                        removeCell(p.getIndex());
                                    }
                                }
                                for (Map.Entry<String, Pair<String, Integer>> entry : typeMap.entrySet()) {
                                    mPool.unOccupyRef(entry.getValue().first);
                                }
                                // The next round is started from the bridge thread and repeats
                                // until mTasks is empty.
                                postComp(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendTasksBatch();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    private void logChildReport() {
    }

    private CellInfo getCellData(int pos) {
        // Returns null for any index outside mCells, which callers treat as a blank row or a
        // finished task.
        return (pos >= 0 && pos < mCells.size()) ? mCells.get(pos) : null;
    }

    public void postMain(Runnable r) {
        mMainHandler.post(r);
    }

    public void postComp(Runnable r) {
        // Runs r on the thread served by WXBridgeManager, where rendering and forced layout
        // happen.
        WXBridgeManager.getInstance().post(r);
    }

    public void fireBindTask() {
        // Bind tasks run strictly one at a time; later ones stay queued until
        // onBindingTaskFinished.
        if (mBindTaskGoing) return;
        BindTask task = mBindTasks.pollFirst();
        if (task == null) return;
        mBindTaskGoing = true;
        task.doTask();
    }

    public void onBindingTaskFinished() {
        if (!mBindTaskGoing) {
            Log.e(LOG_TAG, "Task finished mBindTaskGoing == false");
        }
        // Cleared even after the error log so the queue cannot stall.
        mBindTaskGoing = false;
        fireBindTask();
    }
}
