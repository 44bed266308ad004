/*
 * Base for the order kit's view holders: makeView builds the view through makeViewInternal and
 * tags it with the holder, and bindData delegates to bindDataInternal before doing side work. The
 * Context supplies debug and monitoring flags and the page name, either directly or through the
 * base of one ContextWrapper. With performance monitoring on, both calls time the subclass work
 * and commit a "create" or "update" stat keyed by the holder's tag, or by template data for a
 * DynamicHolder. Binding an OrderCell can also queue a one-time page-exposure report and a
 * ViewPlusProtocol callback. makeView must run first, because bindData does nothing while mView is
 * null.
 */
package com.taobao.android.order.kit.component.common;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.order.kit.component.biz.DynamicHolder;
import com.taobao.android.order.kit.monitor.AppMonitorHelper;
import com.taobao.android.order.kit.monitor.IMonitor;
import com.taobao.android.order.kit.render.CellHolderIndexImp;
import com.taobao.android.order.kit.render.DebugInterface;
import com.taobao.android.order.kit.utils.ServiceManager;
import com.taobao.android.order.kit.utils.ThreadExecutor;
import com.taobao.android.trade.event.Event;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.android.trade.protocol.TradeViewHolder;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.Component;
import com.taobao.order.component.biz.DynamicComponent;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.protocol.ViewPlusProtocol;
import com.taobao.order.utils.OrderProfiler;

import java.util.List;

public abstract class AbsHolder<T> implements TradeViewHolder<T, ViewGroup> {

    /**
     * Optional; when set, bindData asks it for a ViewPlusProtocol to report each OrderCell bind.
     */
    public ServiceManager mServiceManager;
    protected final Context mContext;
    /**
     * Selects the EventCenter that postEvent uses; null until setEventNameSpace is called.
     */
    protected String mNameSpace;

    /**
     * Set by makeView; bindData returns false without binding while this is null.
     */
    protected View mView;

    public AbsHolder(Context context) {
        // Rejected up front, because every flag lookup below reads from mContext.
        if (context == null) {
            //防护性检查。
            throw new IllegalArgumentException("new AbsHolder fail, context is null");
        }
        mContext = context;
    }

    public Context getContext() {return mContext;}

    /**
     * 是否处于 日常 环境
     */
    public final boolean isDebug() {
        // Only the context itself and the immediate base of a ContextWrapper are checked; a
        // DebugInterface any deeper is not found and the result is false.
        if (mContext instanceof DebugInterface) {
            return ((DebugInterface)mContext).isDebugEnvironment();
        } else if (mContext instanceof ContextWrapper) {//mContext可能是ContextWrapper
            Context currentContext = ((ContextWrapper)mContext).getBaseContext();
            if (currentContext instanceof DebugInterface) {
                return ((DebugInterface)currentContext).isDebugEnvironment();
            }
        }
        return false;
    }

    public final boolean isPerformanceMonitorOpen() {
        boolean isPerformance = false;
        // Same one-level lookup as isDebug, using IMonitor; false when neither context implements
        // it.
        if (mContext instanceof IMonitor) {
            isPerformance = ((IMonitor)mContext).isPerformanceMonitorOpen();
        } else if (mContext instanceof ContextWrapper) {
            Context currentContext = ((ContextWrapper)mContext).getBaseContext();
            if (currentContext instanceof IMonitor) {
                isPerformance = ((IMonitor)currentContext).isPerformanceMonitorOpen();
            }
        }
        return isPerformance;
    }

    public final String getPageOfHolder() {
        // Null when no IMonitor is found; commitPageExposureData then sends nothing.
        if (mContext instanceof IMonitor) {
            return ((IMonitor)mContext).getCurrentPage();
        } else if (mContext instanceof ContextWrapper) {
            Context currentContext = ((ContextWrapper)mContext).getBaseContext();
            if ((currentContext instanceof IMonitor)) {
                return ((IMonitor)currentContext).getCurrentPage();
            }
        }
        return null;
    }

    protected abstract View makeViewInternal(ViewGroup parent);

    /**
     * No template by default; makeView and bindData read templates only from a DynamicHolder.
     */
    public DynamicComponent.TemplateData getTemplate(){
        return null;
    }

    protected abstract boolean bindDataInternal(T data);

    /**
     * Set after the first report that had a page name, so each holder instance commits exposure at
     * most once, even when it is later bound to other cells.
     */
    private boolean hasCommittedPageExposureData = false;

    /**
     * Sends one alarm for each component that has data, with a missing type or tag sent as an
     * empty string. It returns true and sets the flag once a page name exists, even if the
     * component list is null or empty.
     */
    private boolean commitPageExposureData(final OrderCell orderCell) {

        boolean isSuccess = false;
        if (orderCell != null && !hasCommittedPageExposureData) {

            String pageName = getPageOfHolder();
            // With no page name nothing is sent and the flag stays false, so a later bind can try
            // again.
            if (!TextUtils.isEmpty(pageName)) {
                List<Component> componentList = orderCell.getComponentList();
                if (componentList != null && !componentList.isEmpty()) {
                    for (Component component : componentList) {
                        JSONObject originData = component.getData();
                        if (originData != null) {

                            String type = originData.getString("type");
                            String tag = originData.getString("tag");
                            if (TextUtils.isEmpty(type)) {
                                type = "";
                            }
                            if (TextUtils.isEmpty(tag)) {
                                tag = "";
                            }


                            JSONObject monitorArgs = new JSONObject();
                            monitorArgs.put("source", "Page");
                            monitorArgs.put("className", this.getClass().getName());
                            monitorArgs.put("type", type);
                            monitorArgs.put("tag", tag);
                            monitorArgs.put("bizCode", "");
                            monitorArgs.put("pageName", pageName);

                            AppMonitorHelper.alarmCommitSuccess("TMComponentMonitor", "exposure", monitorArgs.toJSONString());
                        }
                    }
                }
                isSuccess = true;
                hasCommittedPageExposureData = true;
            }
        }

        return isSuccess;
    }


    protected String getTagOfCellHolder() {
        // The tag comes from CellHolderIndexImp, keyed by the runtime class; an empty tag sends
        // the stats down the template branch.
        return CellHolderIndexImp.INSTANCE.getTag(this.getClass());
    }

    @Override
    public View makeView(ViewGroup parent) {
        // Only makeViewInternal and setTag fall inside this timing.
        long startTime = System.currentTimeMillis();
        mView = makeViewInternal(parent);
        if (mView != null) {
            // Lets code that holds only the view get its holder back through getTag().
            mView.setTag(this);
        }
        long endTime = System.currentTimeMillis();
        String timeTag = getTagOfCellHolder();
        // A holder with a tag reports under that tag; without one, only a DynamicHolder with a
        // template reports, and any other holder reports nothing.
        if (isPerformanceMonitorOpen()) {
            if (!TextUtils.isEmpty(timeTag)) {
                AppMonitorHelper.statCommit("create", timeTag, null, null, getPageOfHolder(), (endTime - startTime));
                if (isDebug()) {
                    String logTime = "native: " + timeTag + " time: " + (endTime - startTime);
                }
            } else if (this instanceof DynamicHolder) {//动态模板统计View创建耗时
                DynamicHolder dholder = ((DynamicHolder)this);
                if (dholder.getTemplate() != null) {
                    DynamicComponent.TemplateData tData = dholder.getTemplate();
                    AppMonitorHelper.statCommit("create", tData.tags, tData.name, tData.version, getPageOfHolder(), (endTime - startTime));
                    if (isDebug()) {
                        String logTime = "dynamic: " + tData.tags + " time: " + (endTime - startTime);
                    }
                }
            }
        }
        return mView;
    }

    /**
     * A subclass returns false to skip the "update" stat; exposure and the ViewPlus callback still
     * run.
     */
    protected boolean isNeedReportRebindData() {
        return true;
    }

    @Override
    public boolean bindData(final T data) {
        boolean result = false;
        // Null data or a missing view returns false without calling bindDataInternal.
        if (data != null  && mView != null) {
            long startTime = System.currentTimeMillis();
            result = bindDataInternal(data);
            if (data instanceof OrderCell) {
                if (isPerformanceMonitorOpen()) {
                    // Exposure is committed on ThreadExecutor whatever bindDataInternal returned,
                    // so it does not hold up this bind.
                    ThreadExecutor.runTask(new Runnable() {
                        @Override
                        public void run() {
                            commitPageExposureData((OrderCell) data);
                        }
                    });
                }
            }

            // The ViewPlus callback needs a service manager, a ViewGroup root and OrderCell data;
            // otherwise it is skipped.
            if(null!=mServiceManager && mView instanceof ViewGroup && data instanceof OrderCell) {
                ViewPlusProtocol service= mServiceManager.getService(ViewPlusProtocol.class);
                if(null!=service) {
                    OrderCell cell= (OrderCell) data;
                    JSONObject componentData= cell.getOriginData();
                    StorageComponent storageComponent= cell.getStorageComponent();
                    // A new empty object stands in for missing origin data, so the service still
                    // receives a map and the storage data can be attached.
                    if(null==componentData) {
                        componentData=new JSONObject();
                    }
                    if(null!=storageComponent) {
                        componentData.put("storage",storageComponent.getData());
                    }
                    service.onComponentBind((ViewGroup)mView, cell.getCellTypeString(),componentData);
                }
            }

            // The end time is taken after the ViewPlus callback, so the "update" time covers both
            // that callback and bindDataInternal.
            long endTime = System.currentTimeMillis();
            String timeTag = getTagOfCellHolder();
            if (isPerformanceMonitorOpen()) {
                if (isNeedReportRebindData()) {
                    if (!TextUtils.isEmpty(timeTag)) {
                        AppMonitorHelper.statCommit("update", timeTag, null, null, getPageOfHolder(), (endTime - startTime));
                        if (isDebug()) {
                            String logTime = "native: " + timeTag + " time: " + (endTime - startTime);
                        }
                    } else if (this instanceof DynamicHolder) {
                        DynamicHolder dholder = ((DynamicHolder)this);
                        if (dholder.getTemplate() != null) {
                            DynamicComponent.TemplateData tData = dholder.getTemplate();
                            AppMonitorHelper.statCommit("update", tData.tags, tData.name, tData.version, getPageOfHolder(), (endTime - startTime));
                            if (isDebug()) {
                                String logTime = "dynamic: " + tData.tags + " time: " + (endTime - startTime);
                            }
                            // Only the template branch records exposure in OrderProfiler, under
                            // "_DinamicXExposure_" followed by the template tags.
                            OrderProfiler.onExposure(new String[]{"_DinamicXExposure_" + tData.tags});
                        }
                    }
                }
            }
        }
        // This is bindDataInternal's result; monitoring and the ViewPlus callback do not change
        // it.
        return result;
    }

    public void setViewVisible(boolean isVisible) {
        if (mView != null) {
            // GONE rather than INVISIBLE, so a hidden holder takes no layout space.
            mView.setVisibility(isVisible ? View.VISIBLE: View.GONE);
        }
    }

    public void setEventNameSpace(String namespace) {
        mNameSpace = namespace;
    }

    /**
     * No-op by default, for subclasses to override.
     */
    public void onDestroy() {

    }

    protected void setTextView(TextView view, String text) {
        if (view != null) {
            // Null or empty text hides the view instead of showing an empty label.
            if (TextUtils.isEmpty(text)) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setText(text);
            }
        }
    }

    public View getContentView() {
        return mView;
    }

    private EventCenter getOrderEventCenter() {
        // Looked up on each post, so a namespace changed by setEventNameSpace applies from the
        // next event.
        return EventCenterCluster.getInstance(mNameSpace);
    }

    public void postEvent(final int eventId, final Object params) {
        // Wraps the id and params in an Event and passes params unchanged, including null.
        getOrderEventCenter().postEvent(new Event() {
            @Override
            public int getEventId() {
                return eventId;
            }

            @Override
            public Object getParam() {
                return params;
            }
        });

    }
}
