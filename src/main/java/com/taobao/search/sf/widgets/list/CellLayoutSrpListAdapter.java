/*
 * Shows search-result cells in a waterfall list, measuring the height of each cell that needs an
 * offscreen Weex render before it is shown. refreshData copies the datasource's cells into
 * mCellInfo and counts the ready prefix (mLayoutedCount); startNewLayoutTask then takes the first
 * cell that still needs measuring. That cell is rendered in a pooled WXSDKInstance per template
 * type, and its height is cached on its WeexBean. onLayoutTaskFinished then chains the next task.
 * Only mLastNotifiedCount cells are visible to the list, and updateLayoutCount moves that count up
 * to the ready prefix. Any failure, timeout or duplicate task stops measuring and exposes every
 * cell.
 */
package com.taobao.search.sf.widgets.list;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.android.searchbaseframe.Constant;
import com.taobao.android.searchbaseframe.SCore;
import com.taobao.android.searchbaseframe.business.srp.list.cell.BaseSrpListAdapter;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.datasource.impl.cell.BaseCellBean;
import com.taobao.android.searchbaseframe.nx3.bean.TemplateBean;
import com.taobao.android.searchbaseframe.nx3.bean.WeexBean;
import com.taobao.android.searchbaseframe.nx3.bean.WeexCellBean;
import com.taobao.android.searchbaseframe.nx3.template.TemplateContent;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.android.searchbaseframe.util.SafeRunnable;
import com.taobao.android.searchbaseframe.util.SearchDensityUtil;
import com.taobao.android.searchbaseframe.util.SearchLog;
import com.taobao.android.searchbaseframe.util.Tuple;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.uikit.feature.view.TRecyclerView;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TODO 测试瀑布流高度正确性
 * TODO 瀑布流多种模板渲染
 */
public class CellLayoutSrpListAdapter<MODEL extends WidgetModelAdapter<? extends BaseSearchDatasource<? extends
        BaseSearchResult, ?>>> extends BaseSrpListAdapter<MODEL> {

    private static final String LOG_TAG = "CellLayoutSrpListAdapte";

    /**
     * onLayoutTaskFinished announces measured cells only once at least this many have built up
     * past the last notified count, or when the list is complete, so the list grows in steps
     * rather than one cell at a time.
     */
    private static final int BATCH_SIZE = 4;

    /**
     * Receives the inserted range whenever updateLayoutCount grows the visible count; it is called
     * without a null check, so it must be non-null once cells can be added.
     */
    private final ChangedListener mListener;

    // all cells(rendered count)
    private final List<BaseCellBean> mCellInfo;
    /**
     * Holds one reusable offscreen Weex instance per template type, shared by all layout tasks.
     */
    private final WeexPool mPool;
    /**
     * Bound to the main looper; it carries each task's 2-second timeout and brings measurement
     * results back from the Weex bridge thread.
     */
    private final Handler mMainHandler;
    /**
     * Taken from the parent holder; supplies the log, the Weex helpers and the template manager
     * used by the layout tasks.
     */
    private SCore mCore;

    /**
     * Length of the prefix of mCellInfo whose cells need no more measuring; it can run ahead of
     * mLastNotifiedCount until updateLayoutCount catches up.
     */
    private int mLayoutedCount;
    /**
     * The count reported to the list by getItemCount; it changes only in refreshData's failure
     * path and in updateLayoutCount.
     */
    private int mLastNotifiedCount;
    /**
     * At most one task is in flight; onLayoutTaskFinished compares against this reference to drop
     * results from cancelled or replaced tasks.
     */
    private CellLayoutSrpListAdapter<MODEL>.LayoutTask mCurrentTask;

    public CellLayoutSrpListAdapter(@NonNull ListStyle listStyle, @NonNull Activity activity, @NonNull IWidgetHolder
            parent, @NonNull MODEL model, int boundWidth, ChangedListener listener) {
        super(listStyle, activity, parent, model, boundWidth);

        mPool = new WeexPool();
        mCellInfo = new ArrayList<BaseCellBean>();
        mLayoutedCount = 0;
        mLastNotifiedCount = 0;
        mCore = parent.getCore();
        mListener = listener;

        mMainHandler = new Handler(Looper.getMainLooper());
        // Registers the monitor point again on every construction of an adapter.
        Monitor.init();
    }

    @Override
    public BaseCellBean getItemData(int position) {
        // Indexes mCellInfo directly, which may hold more entries than getItemCount reports while
        // cells wait for measuring.
        return mCellInfo.get(position);
    }

    @Override
    public int getItemCount() {
        // mLayoutedCount can be used when mLayoutedCount also updated in other callbacks(like onDataRefresh)
        return mLastNotifiedCount;
    }

    /**
     * Syncs mCellInfo with the datasource's full result, recomputes the ready prefix from zero,
     * announces the change and restarts measuring. addDataListWithNotify also ends up here.
     */
    public void refreshData() {
        // Cancels the old task's timeout and drops the reference, so a late render result fails
        // the identity check in onLayoutTaskFinished.
        if (mCurrentTask != null) {
            mMainHandler.removeCallbacks(mCurrentTask);
        }
        mCurrentTask = null;

        mLayoutedCount = 0;

        BaseSearchResult result = (BaseSearchResult) getModel().getScopeDatasource().getTotalSearchResult();
        // With no result or a failed one, the list is emptied and fully redrawn.
        if (result == null || result.isFailed()) {
            mCellInfo.clear();
            mLastNotifiedCount = 0;

            notifyDataSetChanged();
            return;
        }

        List<BaseCellBean> all = result.getCells();
        int oldSize = mCellInfo.size(), newSize = all.size();

        boolean foundNotLayout = false;

        // Walks the shared part of the two lists. It swaps in changed beans by identity, and stops
        // growing the prefix at the first cell that needs measuring while still copying later
        // beans. Example: old 5, new 8, cell 2 needs measuring, so mLayoutedCount becomes 2 and
        // cells 3 and 4 are still replaced.
        int minSize = Math.min(oldSize, newSize);
        for (int i = 0; i < minSize; i++) {
            BaseCellBean old, cell;
            old = mCellInfo.get(i);
            cell = all.get(i);

            if (old != cell) {
                mCellInfo.set(i, cell);
            }

            if (notLayoutWxCell(cell)) {
                foundNotLayout = true;
                // continue update mCellInfo
            }

            if (!foundNotLayout) {
                mLayoutedCount = i + 1;
            }
        }

        // A shorter result trims the stale tail in place.
        if (minSize < oldSize) {
            mCellInfo.subList(minSize, oldSize).clear();
        }
        if (minSize < newSize) {
            mCellInfo.addAll(all.subList(minSize, newSize));

            // New cells extend the prefix only if the shared part held no blocking cell, and only
            // up to the first new cell that needs measuring.
            if (!foundNotLayout) {
                for (int i = minSize; i < mCellInfo.size(); i++) {
                    BaseCellBean cell = mCellInfo.get(i);
                    if (notLayoutWxCell(cell)) {
                        break;
                    }

                    mLayoutedCount = i + 1;
                }
            }
        }

        updateLayoutCount();
        log().d(LOG_TAG, "refreshData: mLayoutedCount " + mLayoutedCount);

        // OK now if mLayoutedCount < mCellInfo.size() we have NotLayout weex cells to render
        startNewLayoutTask();
    }

    /**
     * Extends the ready prefix past cells that need no measuring and then starts one task for the
     * first cell that does. When nothing blocks, or the task cannot start, it announces what is
     * ready instead.
     */
    private void startNewLayoutTask() {
        if (mLayoutedCount == mCellInfo.size()) {
            updateLayoutCount();
            return;
        }

        log().d(LOG_TAG, "startNewLayoutTask");

        // It's time to start a new task if we just finished a task

        int i = mLastNotifiedCount;
        // The scan begins at the notified count, not at mLayoutedCount, so cells measured since
        // the last announcement are counted again through their cached heights. Example: notified
        // 4, cells 4 and 5 cached, cell 6 unmeasured, so mLayoutedCount becomes 6.
        for (; i < mCellInfo.size(); i++) {
            BaseCellBean cell = mCellInfo.get(i);
            if (notLayoutWxCell(cell)) {
                break;
            }

            mLayoutedCount = i + 1;
        }

        if (mLayoutedCount >= mCellInfo.size()) {
            // just update all
            updateLayoutCount();
            return;
        }

        // A task still in flight here makes the adapter stop measuring and expose every cell
        // without heights.
        if (mCurrentTask != null) {
            log().e(LOG_TAG, "startNewLayoutTask has old task");

            mLayoutedCount = mCellInfo.size();
            updateLayoutCount();
            return;
        }

        // The cell at the end of the prefix is the one the loop above stopped on, so it should be
        // an unmeasured Weex cell.
        BaseCellBean next = getItemData(mLayoutedCount);
        if (!notLayoutWxCell(next)) {
            log().e(LOG_TAG, "Must be an NotLayout weex cell bean");

            mLayoutedCount = mCellInfo.size();
            updateLayoutCount();
            return;
        }

        // Returns null when the datasource has no template for this type; otherwise returns the
        // pooled instance, creating it if needed.
        Tuple<WXSDKInstance, Boolean, TemplateBean> poolItem = mPool.getTemplates((((WeexCellBean)
                next).mWeexBean).type);
        if (poolItem == null) {
            log().e(LOG_TAG, "startNewLayoutTask no templates for: " + ((WeexCellBean) next).mWeexBean.type);

            // hack: 无有效模板 退出布局
            mLayoutedCount = mCellInfo.size();
            updateLayoutCount();
            return;
        }

        // The task is bound to this position, and onLayoutTaskFinished relies on that by adding
        // exactly one to mLayoutedCount.
        mCurrentTask = new LayoutTask(poolItem, (WeexCellBean) next, mLayoutedCount);

        // A successful start marks the pooled instance as rendered, so later tasks of this type
        // refresh it rather than render it again. A failed start cancels the timeout that was
        // already posted and exposes all cells.
        if (mCurrentTask.start()) {
            poolItem.second = true;
        } else {
            mMainHandler.removeCallbacks(mCurrentTask);
            mCurrentTask = null;
            mLayoutedCount = mCellInfo.size();
            updateLayoutCount();
        }
    }

    /**
     * 通知外部data更新了
     */
    public void updateLayoutCount() {
        // Shrinking forces a full redraw. Growing reports only the new range, e.g. notified 4 and
        // laid out 9 gives onDataCellAdd(4, 5). Equal counts do nothing.
        if (mLayoutedCount < mLastNotifiedCount) {
            mLastNotifiedCount = mLayoutedCount;
            notifyDataSetChanged();
        } else if (mLayoutedCount != mLastNotifiedCount) {
            int positionStart = mLastNotifiedCount;
            mLastNotifiedCount = mLayoutedCount;

            mListener.onDataCellAdd(positionStart, mLayoutedCount - positionStart);
        }
    }

    private SearchLog log() {
        return mCore.log();
    }

    /**
     * True only for a Weex cell with no cached waterfall height (a negative value) whose template
     * exists and is both binary and cellBinary. Any other cell is shown without measuring.
     */
    public boolean notLayoutWxCell(BaseCellBean bean) {
        if (!(bean instanceof WeexCellBean)) {
            return false;
        }

        WeexBean weexBean = ((WeexCellBean) bean).mWeexBean;

        int anchor = ((WeexCellBean) bean).mWeexBean.getCachedHeight(ListStyle.WATERFALL);
        if (anchor >= 0) {
            // anchor自带高度
            return false;
        }

        TemplateBean template = getModel().getScopeDatasource().getTemplate(weexBean.type);

        // 本地模板必须都加载好了 在线模板缺省高度
        return template != null && template.binary && template.cellBinary;
    }

    /**
     * 布局完成的回调
     */
    public void onLayoutTaskFinished(final CellLayoutSrpListAdapter<MODEL>.LayoutTask task) {
        // Tasks cancelled by refreshData, destroy, a timeout or an exception are no longer
        // current, so their results are ignored.
        if (task != mCurrentTask) {
            log().d(LOG_TAG, "onLayoutTaskFinished: invalid task " + mCurrentTask);
            return;
        }

        log().d(LOG_TAG, "onLayoutTaskFinished " + task + " -> " + task.getLayoutHeight() + " time: "
                + (System.currentTimeMillis() - task.mLayoutStart));

        // Caching the height makes notLayoutWxCell skip this bean from now on, so later
        // refreshData passes count it as ready.
        task.mBean.mWeexBean.updateCachedHeight(ListStyle.WATERFALL, task.getLayoutHeight());
        mLayoutedCount += 1;
        mCurrentTask = null;

        // 渲染4列后再提交回去
        if (mLayoutedCount - mLastNotifiedCount >= BATCH_SIZE) {
            updateLayoutCount();
        }

        if (mLayoutedCount == mCellInfo.size()) {
            // TODO 计算占位面积比例和显示面积比例
            updateLayoutCount();
            return;
        }

        // Measuring is serial: the next task starts only after this one has been handled.
        startNewLayoutTask();
    }

    @Override
    public void addDataListWithNotify(int size, @NonNull TRecyclerView recycleView) {
        // hack 没有实现很好的插装
        log().d(LOG_TAG, "addDataListWithNotify " + size);

        // The size and view are ignored; a full resync against the datasource replaces incremental
        // insertion.
        refreshData();
    }

    /**
     * 销毁使用的资源
     */
    public void destroy() {
        // Clears every timeout and result post queued so far and drops the task, so any later
        // result fails the identity check; then destroys the pooled instances.
        mMainHandler.removeCallbacksAndMessages(null);
        mCurrentTask = null;
        mPool.destroy();
    }

    /**
     * Reads the layout height of the root container's first child, truncated to int. It returns -1
     * when the instance, the root or that child is missing.
     */
    public int getFirstComponentHeight(WXSDKInstance inst) {
        if (inst == null) {
            return -1;
        }

        WXVContainer<?> theRoot = (WXVContainer<?>) inst.getRootComponent();
        if (theRoot == null) {
            return -1;
        }

        if (theRoot.getChildCount() <= 0) {
            return -1;
        }
        WXComponent firstChild = theRoot.getChild(0);
        if (firstChild == null) {
            return -1;
        }

        int i = (int) firstChild.getLayoutHeight();

        return i;
    }

    /**
     * Lets the owner insert newly visible cells itself; this adapter calls no range-insert
     * notification of its own.
     */
    public interface ChangedListener {
        /**
         * data
         *
         * @param positionStart index
         * @param itemCount     从此位置开始添加多少项
         */
        void onDataCellAdd(int positionStart, int itemCount);
    }

    /**
     * Measures one cell. It is the render listener on the pooled instance, and it is also the
     * Runnable posted as its own 2-second timeout.
     */
    private class LayoutTask implements IWXRenderListener, Runnable {
        private static final String LOG_TAG = "LayoutTask";

        /**
         * Shared with the pool: second records whether the instance has rendered content, third is
         * the template captured when the entry was created.
         */
        private Tuple<WXSDKInstance, Boolean, TemplateBean> mPoolItem;
        private final WeexCellBean mBean;
        /**
         * List index passed to the template as "index" and as "_index" in storage.
         */
        private final int mPos;

        /**
         * Written on the main thread just before onLayoutTaskFinished reads it through
         * getLayoutHeight.
         */
        private int mResultHeight;

        /**
         * Set by start; used for the duration metrics and the finish log.
         */
        private volatile long mLayoutStart;

        public LayoutTask(Tuple<WXSDKInstance, Boolean, TemplateBean> instance, WeexCellBean bean, int position) {
            mPoolItem = instance;
            mBean = bean;
            mPos = position;
        }

        @Override
        public String toString() {
            return "LayoutTask{" +
                    "hasRendered=" + mPoolItem.second +
                    ", pos=" + mPos +
                    '}';
        }

        /**
         * Reuses an instance that has already rendered by feeding it new data; completion arrives
         * in onRefreshSuccess.
         */
        public boolean refresh(WeexCellBean bean) {
            if (bean == null) {
                log().e(LOG_TAG, "render while WeexBean is null");
                return false;
            }

            String initData = mCore.weexUtil().generateWeexData(createInitData(mPos, bean, mPoolItem.third));
            SearchLog.logD(LOG_TAG, "initData: " + initData);

            // The listener is registered again each time because the instance is shared, so its
            // callbacks must reach the current task.
            mPoolItem.first.registerRenderListener(this);
            mPoolItem.first.refreshInstance(initData);
            return true;
        }

        /**
         * First render of a pooled instance. The template must be valid, binary and cellBinary,
         * and its stored content must exist and not be script. Any failure returns false and
         * start's caller then exposes all cells.
         */
        private boolean renderWXInstanceForLayout(WeexCellBean bean) {
            if (bean == null) {
                log().e(LOG_TAG, "render while WeexBean is null");
                return false;
            }

            TemplateBean template = mPoolItem.third;
            if (mCore.weexUtil().templateInvalid(template) || !template.binary || !template.cellBinary) {
                log().e(LOG_TAG, "illegal template：" + bean.type);
                return false;
            }

            String bundleUrl = template.url;
            SearchLog.logD(LOG_TAG, "bundleUrl is: " + bundleUrl);

            String fileName = template.getFileName();
            TemplateContent content = mCore.templateManager().loadTemplateContent(fileName);
            if (content == null || content.isScript()) {
                log().d(LOG_TAG, "no template found");
                return false;
            }

            mPoolItem.first.registerRenderListener(this);
            Map<String, Object> options = new HashMap<String, Object>();
            options.put("bundleUrl", bundleUrl);
            options.put("bundleName", bean.type);

            String initData = mCore.weexUtil().generateWeexData(createInitData(mPos, mBean, template));
            SearchLog.logD(LOG_TAG, "initData: " + initData);

            mPoolItem.first.render(bundleUrl, content.binary, options, initData == null ? "" : initData);
            mPoolItem.second = true;
            return true;
        }

        @Override
        public void onViewCreated(WXSDKInstance instance, View view) {

        }

        /**
         * Posts forceLayout to the Weex bridge thread so layout is computed there. The result then
         * goes back to the main thread, where the height is read and the task finished. The
         * timeout is cancelled now, before that measurement runs.
         */
        @Override
        public void onRenderSuccess(final WXSDKInstance wxsdkInstance, int i, int i1) {
            // 同步测量 直接抓取结果
            final String instanceId = wxsdkInstance.getInstanceId();

            WXBridgeManager.getInstance().post(new SafeRunnable() {
                @Override
                public void runSafe() {
                    WXBridgeManager.getInstance().forceLayout(instanceId);

                    mMainHandler.post(new SafeRunnable() {
                        @Override
                        public void runSafe() {
                            mResultHeight = getFirstComponentHeight(wxsdkInstance);

                            CellLayoutSrpListAdapter.this.onLayoutTaskFinished(LayoutTask.this);
                        }
                    });
                }
            });

            long delta = System.currentTimeMillis() - mLayoutStart;
            Monitor.commitTime(delta);
            Monitor.commitSucc();

            mMainHandler.removeCallbacks(this);
        }

        /**
         * Same flow as onRenderSuccess, for the refresh path.
         */
        @Override
        public void onRefreshSuccess(final WXSDKInstance wxsdkInstance, int i, int i1) {
            // 同步测量 直接抓取结果
            final String instanceId = wxsdkInstance.getInstanceId();

            WXBridgeManager.getInstance().post(new SafeRunnable() {
                @Override
                public void runSafe() {
                    WXBridgeManager.getInstance().forceLayout(instanceId);

                    mMainHandler.post(new SafeRunnable() {
                        @Override
                        public void runSafe() {
                            mResultHeight = getFirstComponentHeight(wxsdkInstance);

                            CellLayoutSrpListAdapter.this.onLayoutTaskFinished(LayoutTask.this);
                        }
                    });
                }
            });

            long delta = System.currentTimeMillis() - mLayoutStart;
            Monitor.commitTime(delta);
            Monitor.commitSucc();

            mMainHandler.removeCallbacks(this);
        }

        @Override
        public void onException(WXSDKInstance wxsdkInstance, String s, String s1) {
            // 一个weex cell布局失败之后就丢弃所有
            mCurrentTask = null;
            mLayoutedCount = mCellInfo.size();
            updateLayoutCount();

            long delta = System.currentTimeMillis() - mLayoutStart;
            Monitor.commitTime(delta);
            Monitor.commitFail(s, s1);

            mMainHandler.removeCallbacks(this);
        }

        /**
         * The timeout is posted before rendering so a render that never calls back still ends
         * through run(). The return value is whether rendering was launched.
         */
        public boolean start() {
            mLayoutStart = System.currentTimeMillis();
            mMainHandler.postDelayed(this, 2000L);

            return mPoolItem.second ? refresh(mBean) : renderWXInstanceForLayout(mBean);
        }

        private Map<String, Object> createInitData(int position, WeexCellBean bean, TemplateBean template) {
            // Cell width is half of the screen width minus twice getBoundWidth(), converted to
            // dip. For example, 1080 px and 12 give (1080 - 24) / 2 = 528 px before conversion.
            float width = ((float) Constant.screen_width - getBoundWidth() * 2) / 2.0f;
            width = SearchDensityUtil.px2dip(width);

            HashMap<String, Object> status = new HashMap<String, Object>();
            status.put("width", width);
            status.put("pageNumber", bean.pageNo);
            status.put("layoutStyle", ListStyle.toNum(ListStyle.WATERFALL));
            status.put("index", position);
            status.put("keyword", getModel().getScopeDatasource().getKeyword());
            status.put("rn", bean.rn);
            status.put("bucketId", bean.abtest);
            status.put("pageType", bean.pageType);
            status.put("abtest", bean.abtest);

            // Copies the bean's storage so adding "_index" leaves the bean's own map unchanged.
            HashMap<String, Object> storage = new HashMap<String, Object>();
            storage.putAll(bean.mStorage);
            storage.put("_index", position);

            WeexBean weexBean = bean.mWeexBean;
            Map<String, Object> initDataMap = new HashMap<String, Object>();
            // A bean without a WeexBean yields an empty map.
            if (weexBean != null) {
                initDataMap.put("__nxType__", weexBean.type);
                initDataMap.put("model", weexBean.model);
                initDataMap.put("status", status);
                initDataMap.put("storage", storage);
            }
            return initDataMap;
        }

        public int getLayoutHeight() {
            return mResultHeight;
        }

        /**
         * Runs when no result cancels the timeout within 2 seconds: reports the timeout and
         * exposes all cells. Because mCurrentTask is cleared, a late result is ignored.
         */
        @Override
        public void run() {
            // hack 设置超时回调
            Monitor.commitTimeOut();

            mCurrentTask = null;
            mLayoutedCount = mCellInfo.size();
            updateLayoutCount();
        }
    }

    /**
     * Creates offscreen Weex instances lazily, one per template type, and keeps them until
     * destroy.
     */
    public class WeexPool {
        // Map<type, Tuple<SDKInstance, hasRenderedContent, TemplateBean>>
        private final Map<String, Tuple<WXSDKInstance, Boolean, TemplateBean>> mTemplates = new HashMap<>();

        @Nullable
        public Tuple<WXSDKInstance, Boolean, TemplateBean> getTemplates(String type) {
            // A missing template returns null without creating an instance.
            TemplateBean template = getModel().getScopeDatasource().getTemplate(type);

            if (template == null) {
                return null;
            }

            Tuple<WXSDKInstance, Boolean, TemplateBean> poolItem = mTemplates.get(type);
            if (poolItem == null) {
                WXSDKInstance instance = new WXSDKInstance(getActivity());
                instance.setRenderContainer(createRenderContainer(getActivity()));
                poolItem = Tuple.create(instance, false, template);

                mTemplates.put(type, poolItem);
            }

            return poolItem;
        }

        /**
         * 销毁Pool池缓存的模板
         */

        public void destroy() {
            // Destroys each instance, then clears the map so a later getTemplates builds new ones.
            for (Map.Entry<String, Tuple<WXSDKInstance, Boolean, TemplateBean>> entry : mTemplates.entrySet()) {
                Tuple<WXSDKInstance, Boolean, TemplateBean> poolItem = entry.getValue();

                WXSDKInstance instance = poolItem.first;
                instance.destroy();
            }

            mTemplates.clear();
        }

        /**
         * 创建RenderContainer
         */
        protected RenderContainer createRenderContainer(Context context) {
            RenderContainer container = new RenderContainer(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(layoutParams);
            return container;
        }
    }

    /**
     * Reports layout durations and success, failure and timeout alarms to AppMonitor under one
     * module.
     */
    public static class Monitor {
        public static final String MODULE = "XSCellLayout";
        public static final String POINT = "layout";
        public static final String VALUE_TIME = "time";

        public static final String POINT_ALARM = "layoutAlarm";
        public static final String POINT_ALARM_TIMEOUT = "layoutAlarmTimeout";

        /**
         * Declares "time" as the only measure, with no dimensions, for the layout point.
         */
        public static void init() {
            AppMonitor.register(MODULE, POINT,
                    new String[]{Monitor.VALUE_TIME},
                    new String[]{},
                    true);
        }

        /**
         * 上传Point和耗时
         */
        public static void commitTime(long time) {
            DimensionValueSet dimensionValues = DimensionValueSet.create();
            MeasureValueSet measureValueSet = MeasureValueSet.create();
            measureValueSet.setValue(Monitor.VALUE_TIME, time);
            AppMonitor.Stat.commit(MODULE, POINT, time);
        }

        /**
         * 提交失败
         */
        public static void commitFail(String errMsg, String errCode) {
            AppMonitor.Alarm.commitFail(MODULE, POINT_ALARM, errCode, errMsg);
        }

        /**
         * 提交成功
         */
        public static void commitSucc() {
            AppMonitor.Alarm.commitSuccess(MODULE, POINT_ALARM);
        }

        /**
         * 提交超时
         */
        public static void commitTimeOut() {
            // Timeouts have their own alarm point, with an empty error code and message.
            AppMonitor.Alarm.commitFail(MODULE, POINT_ALARM_TIMEOUT, "", "");
        }

    }

}
