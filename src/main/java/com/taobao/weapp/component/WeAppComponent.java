/*
 * Wraps one Android View built from a WeAppComponentDO configuration and links it to a
 * data-binding manager, a style manager, a paging manager and the owning WeAppEngine. The
 * constructor creates the managers, then init() builds the view and sets its id. Unless the bound
 * API data is still missing, init() also runs the script, conditions, CSS, data, events and
 * animations. It then fires onload events, asks the engine to send requests and registers
 * user-track actions. Requests go out through the managers; results return through
 * onSuccess/onError, which run configured actions and ask the engine for REFRESH_VIEW, which leads
 * back to refreshView(). Style work is gated by the styleChanged/styleSeted flags, and destroy()
 * drops the view, context, engine and parent references.
 */
package com.taobao.weapp.component;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.taobao.jsengine.WeAppJsManager;
import com.taobao.weapp.WeAppConfig;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.WeAppMessageCenter;
import com.taobao.weapp.action.WeAppActionManager;
import com.taobao.weapp.action.defaults.SendRequestActionExecutor;
import com.taobao.weapp.adapter.WeAppImageDownloadAdapter;
import com.taobao.weapp.condition.WeAppConditionManager;
import com.taobao.weapp.data.WeAppDataBindingManager;
import com.taobao.weapp.data.WeAppPagingApiManager;
import com.taobao.weapp.data.dataobject.WeAppActionDO;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.data.dataobject.WeAppConditionDO;
import com.taobao.weapp.data.dataobject.WeAppEventDO;
import com.taobao.weapp.data.network.WeAppRequestListener;
import com.taobao.weapp.data.network.WeAppResponse;
import com.taobao.weapp.event.WeAppEvent;
import com.taobao.weapp.event.WeAppEventFactory;
import com.taobao.weapp.render.WeAppHardwareRenderManager;
import com.taobao.weapp.style.WeAppStyleBindingManager;
import com.taobao.weapp.utils.ConfigUtils;
import com.taobao.weapp.utils.LogUtils;
import com.taobao.weapp.utils.ObjectSizer;
import com.taobao.weapp.utils.ResourceUtils;
import com.taobao.weapp.utils.StringUtils;
import com.taobao.weapp.utils.ViewUtils;
import com.taobao.weapp.utils.WeAppJsonUtils;
import com.taobao.weapp.utils.WeAppLogUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组件基类
 */
public class WeAppComponent implements WeAppPagingApiManager.PagingViewRequestListener, WeAppRequestListener {

    /**
     * Sentinel for "no recommended height"; getLazyLoadRecommendHeight returns it here, so
     * isLazyLoadRecommendHeightValid is false unless an override returns another value.
     */
    public static final int INVALID_LAZY_LOAD_RECOMMEND_HEIGHT = Integer.MIN_VALUE;

    /**
     * Instance field, not a constant, used as the prefix of the debug line printed for each bound
     * event in addClickListener.
     */
    public String LOG_TAG = "WeAppComponent";

    /**
     * Configuration that drives every binding step; most methods return early when it is null.
     */
    public WeAppComponentDO configurableViewDO;

    /**
     * Created by initView during init and set to null by destroy; most binding methods do nothing
     * while it is null.
     */
    public View view;

    /**
     * Its concrete layout class decides which LayoutParams type setLayout and hideViewAttribute
     * build; it is also passed to the image adapter on every image or background load.
     */
    public View parentView;

    protected WeAppEngine engine;

    protected Activity context;

    public Map<String, String> param = new HashMap<String, String>();

    public WeAppDataBindingManager mDataManager;

    public WeAppStyleBindingManager mStyleManager;

    public WeAppPagingApiManager mPagingApiManager;

    public boolean isImageLoaded = false;

    /**
     * Together with styleSeted this gates bindingCSS: style is applied while it was never applied
     * or this flag is set, and bindingCSS clears it afterwards.
     */
    public boolean styleChanged;

    public boolean isLoading;

    /**
     * Set by putUserTrackToManager to the userTrack action found in the events; when several
     * exist, the last one scanned wins.
     */
    public WeAppActionDO mUserTrack;

    /**
     * Makes sendUserTrack report the appear event at most once per component.
     */
    public boolean hasSendUserTrack;

    /**
     * onLoad returns immediately while this is true; refreshView(int) resets it to false so onload
     * can fire again for a new list index.
     */
    public boolean isExecuteOnload;

    public int offsetX, offsetY;

    protected boolean styleSeted;

    /**
     * Set true when a paging request starts and false when it finishes.
     */
    protected boolean hasNextPage;

    protected WeAppComponent headerView, footerView;

    /**
     * Order matters: the managers and context must exist before init(), because initView builds
     * the View from context and the lazy-load check and bindings read mDataManager. onLoad runs
     * after init() so the view already exists.
     */
    public WeAppComponent(Activity activity, final WeAppComponentDO weappViewDO, View parentView, WeAppEngine engine, Map<String, Object> data) {
        if (WeAppConfig.timeTraceOpen) {
            System.currentTimeMillis();
        }
        this.configurableViewDO = weappViewDO;
        this.parentView = parentView;
        this.engine = engine;
        this.mDataManager = new WeAppDataBindingManager(this);
        this.mStyleManager = new WeAppStyleBindingManager(this);
        this.mPagingApiManager = new WeAppPagingApiManager(this);

        // The engine may be null; registration, the request message and user tracking all need it.
        if (engine != null) {
            this.engine.registerView(this);
        }
        this.context = activity;
        init();
        onLoad();

        // Requests are asked for only after the view is built and onload actions have run.
        if (engine != null) {
            engine.sendMessage(WeAppMessageCenter.MsgType.SEND_REQUEST, this);
        }
        putUserTrackToManager();
    }

    /**
     * Scans every action of every event and, for each action of type "userTrack", registers this
     * component with the engine's user-track manager and remembers the action. A userTrack action
     * therefore needs a non-null engine, and every action scanned needs a non-null type, because
     * equals is called on it.
     */
    public void putUserTrackToManager() {

        System.currentTimeMillis();
        if (this.configurableViewDO == null || this.configurableViewDO.events == null || this.configurableViewDO.events.size() == 0) {
            return;
        }

        final int messagetypesize = configurableViewDO.events.size();
        for (int i = 0; i < messagetypesize; i++) {
            WeAppEventDO eventDO = configurableViewDO.events.get(i);
            if (eventDO != null && eventDO.actions != null) {
                int typeSize = eventDO.actions.size();
                for (int j = 0; j < typeSize; j++) {
                    WeAppActionDO actionDO = eventDO.actions.get(j);
                    if (actionDO.type.equals("userTrack")) {
                        this.engine.getUserTrackManager().addComponent(this);
                        mUserTrack = actionDO;
                    }
                }
            }
        }
    }

    /**
     * Sends only when a userTrack action exists and has not been sent yet. utType falls back to ""
     * when absent, while utName must resolve to a String or nothing is sent and the flag stays
     * false. The method returns true in every case.
     */
    public boolean sendUserTrack() {
        if (mUserTrack != null && !hasSendUserTrack) {
            WeAppActionDO actionDO = mUserTrack;
            Object type = actionDO.getParam("utType", this);
            String utType = "";
            if (type != null) {
                utType = type.toString();
            }
            Object actionType = actionDO.getParam("utName", this);
            if (actionType != null && actionType instanceof String) {
                String utName = (String) actionType;
                Map<String, Serializable> utParams = getParams("utParams", this, actionDO);
                this.engine.appearUserTrack(utType, utName, utParams);
                hasSendUserTrack = true;
            }

        }
        return true;
    }

    /**
     * Reads the parameter under utParamKey as a Map or as a JSON string. Each entry maps an output
     * key to a real key that is resolved against the component; entries with empty keys or null
     * values are dropped. Returns null when the parameter is absent or the JSON fails to parse.
     */
    public Map<String, Serializable> getParams(String utParamKey, WeAppComponent component, WeAppActionDO action) {
        Object paramValue = action.getParam(utParamKey, component);
        Map<String, Object> paramMapSource = null;
        Map<String, Serializable> paramMap = null;
        if (paramValue != null && paramValue instanceof Map) {
            paramMapSource = (Map<String, Object>) paramValue;
        } else if (paramValue != null && paramValue instanceof String) {
            try {
                paramMapSource = WeAppJsonUtils.parseToMap(paramValue.toString());
            } catch (Exception e) {
                return paramMap;
            }

        }

        String wp_app = null, wp_pk = null, wp_m = null, wp_p = null;
        if (paramMapSource != null) {
            paramMap = new HashMap<String, Serializable>();
            for (String key : paramMapSource.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                Object realKey = paramMapSource.get(key);
                if (realKey == null) {
                    continue;
                }
                // The stored value is a lookup key, not the value itself; it is resolved through
                // getParamWithRealKey.
                Object v = action.getParamWithRealKey(realKey.toString(), component);
                if (v != null) {
                    // The four wp_ keys are not copied into the result; they are collected to
                    // build a combined spm value below.
                    if (key.equals("wp_app")) {
                        wp_app = v.toString();
                        continue;
                    } else if (key.equals("wp_pk")) {
                        wp_pk = v.toString();
                        continue;
                    } else if (key.equals("wp_m")) {
                        wp_m = v.toString();
                        continue;
                    } else if (key.equals("wp_p")) {
                        wp_p = v.toString();
                        continue;
                    }

                    // Non-Serializable values are stored as their toString() so the map holds only
                    // Serializable values.
                    if (v instanceof Serializable) {
                        paramMap.put(key, (Serializable) v);
                    } else {
                        paramMap.put(key, v.toString());
                    }
                }
            }
            // spm is built only when wp_app, wp_pk and wp_m are all non-empty, and wp_p defaults
            // to "0"; e.g. app "a", pk "b", m "c" and no p give "a.b.c.0".
            if (!TextUtils.isEmpty(wp_app) && !TextUtils.isEmpty(wp_pk) && !TextUtils.isEmpty(wp_m)) {
                if (TextUtils.isEmpty(wp_p)) {
                    wp_p = "0";
                }
                String spm = wp_app + "." + wp_pk + "." + wp_m + "." + wp_p;

                paramMap.put("spm", spm);
            }
        }
        return paramMap;
    }

    /**
     * 发送分页请求及数据请求
     */
    public void requestApi() {
        // The paging request goes first, then the data request, using the data manager's own force
        // flag.
        sendPagingApiRequest();
        sendRequest(mDataManager.isForceRequest(), null);
    }

    /**
     * Thin delegate; parasFromParent is passed on unchanged to the data manager.
     */
    public void sendRequest(boolean isForceRequest, Map<String, Serializable> parasFromParent) {
        if (mDataManager != null) {
            mDataManager.sendRequest(isForceRequest, parasFromParent);
        }
    }

    public void sendPagingApiRequest() {
        if (mPagingApiManager != null) {
            mPagingApiManager.sendRequest(true, null);
        }
    }

    /**
     * The view is created and given its id before any binding, since every binding step needs it.
     * When lazy loading applies, the component keeps a bare view, and only a later refreshView
     * runs the bindings; refreshView never runs the script.
     */
    protected void init() {
        initView();
        setViewId();
        if (!lazyLoadOnNotSendRequest()) {
            //run组件配置的script
            runScript();
            bindingCases();
            bindingCSS();
            bindingData();
            bindEvent();
            bindAnimation();
        }

    }

    /**
     * Runs the configured script through the engine's JS manager, and only when the script text is
     * non-empty.
     */
    private void runScript() {
        if (
            configurableViewDO != null &&
                !StringUtils.isEmpty(configurableViewDO.script)
            ) {
            WeAppJsManager.getInstance(engine).runScripts(this, configurableViewDO.script);
        }
    }

    /**
     * 控制没有请求，不执行绑定数据，事件，动画的组件
     */
    protected boolean lazyLoadOnNotSendRequest() {
        // True only when the feature switch is on, the data binding names an API alias, an engine
        // exists and the engine's data pool has no entry for that alias yet.
        if (WeAppConfig.isNotRequestLazyLoadOpen() && mDataManager != null) {
            String key = mDataManager.getApiAliasFromDataBinding();
            if (!TextUtils.isEmpty(key) && engine != null && engine.getFromDataPool(key) == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for a hidden component so refreshView can skip the remaining bindings. GONE
     * only pushes the visibility to the view, while INVISIBLE also applies layout so the component
     * still takes its space. The view must be non-null here.
     */
    protected boolean lazyLoadOnInVisible() {
        boolean lazyload = false;
        if (mStyleManager != null && mStyleManager.getRealVisible() == View.GONE) {
            lazyload = true;
            if (view.getVisibility() != View.GONE) {
                setVisible();
            }
        } else if (mStyleManager != null && mStyleManager.getRealVisible() == View.INVISIBLE) {
            lazyload = true;
            if (view.getVisibility() != View.INVISIBLE) {
                setVisible();
            }
            setLayout();
        }
        return lazyload;
    }

    //在触发事件后，不需要触发onload
    protected void onLoad() {
        // Fires the onload events unless the flag is set, the view is missing or the configuration
        // has no events.
        if (isExecuteOnload || view == null || this.configurableViewDO == null || this.configurableViewDO.events == null || this.configurableViewDO.events.size() == 0) {
            return;
        }
        for (WeAppEventDO eventDO : configurableViewDO.events) {
            if (eventDO != null && eventDO.type != null && eventDO.type.equals("onload")) {
                // triggerEvent("onload") runs every onload entry each time it is called, so it is
                // called only once.
                triggerEvent("onload");
                break;
            }
        }
    }

    /**
     * An explicit viewId takes precedence; otherwise the id is derived from moduleType + "_" +
     * moduleId, and with neither the view keeps its default id.
     */
    protected void setViewId() {
        if (view == null) {
            return;
        }
        if (configurableViewDO != null) {
            if (!TextUtils.isEmpty(configurableViewDO.viewId)) {
                view.setId(configurableViewDO.getViewIdInt());
            } else if (!TextUtils.isEmpty(configurableViewDO.moduleType) && !TextUtils.isEmpty(configurableViewDO.moduleId)) {
                view.setId(WeAppComponentDO.getViewIdInt(configurableViewDO.moduleType + "_" + configurableViewDO.moduleId));
            }
        }
    }

    /**
     * Default view is a plain View; this is the hook where a richer view is created.
     */
    protected void initView() {
        view = new View(context);
    }

    /**
     * Managers and configuration are told to destroy themselves, but the manager fields keep their
     * references; only the view, context, engine and parent are set to null.
     */
    public void destroy() {
        if (view != null) {
            view = null;
        }
        if (mDataManager != null) {
            mDataManager.destroy();
        }
        if (mPagingApiManager != null) {
            mPagingApiManager.destroy();
        }
        if (mStyleManager != null) {
            mStyleManager.destroy();
        }
        if (configurableViewDO != null) {
            configurableViewDO.destroy();
        }
        if (context != null) {
            context = null;
        }
        if (engine != null) {
            engine = null;
        }
        if (parentView != null) {
            parentView = null;
        }
    }

    /**
     * 由关联api的组件刷新，没有关联Api 刷新样式
     */
    public void refresh() {
        // With an API, this sends a forced request, and the view is redrawn later when onSuccess
        // posts REFRESH_VIEW; without one, the view is redrawn at once.
        if (mDataManager != null && mDataManager.hasApi()) {
            sendRequest(true, null);
        } else {
            refreshView();
        }
    }

    /**
     * Re-runs only the data binding, without conditions, style or events.
     */
    public void refreshData() {
        if (ConfigUtils.isApkDebugable()) {
            WeAppLogUtils.printViewStateLog(this, "refreshData", true, "");
        }
        bindingData();
    }

    /**
     * 设置列表子节点的WeAppCOmponentDO，及刷新界面
     *
     * @param index
     */
    public void refreshView(int index) {
        // Points the configuration at the given list index so bindings resolve against that row,
        // and clears the onload flag so onload can fire again for the new row.
        if (view != null) {
            if (this.configurableViewDO != null) {
                this.configurableViewDO.setListIndex(index);
                isExecuteOnload =false;
            }
            refreshView();
        }
    }

    /**
     * Conditions are evaluated on every refresh, before the visibility check, so they can change
     * whether the component is shown. Hidden components stop there; visible ones rebind style,
     * data, events and animations, fire onload and are measured by ObjectSizer.
     */
    public void refreshView() {
        if (view != null) {
            bindingCases();
            if (!lazyLoadOnInVisible()) {
                bindingCSS();
                bindingData();
                bindEvent();
                bindAnimation();
                onLoad();
                ObjectSizer.getInstance().sizeOf(this);
            }
        }
    }

    protected void bindingCSS() {
        // Skipped unless isStyleChanged() is true, so repeated refreshes do not reapply style
        // until styleChanged is set again. The fixed order is background, padding, layout,
        // visibility, then enabled state.
        if (view != null && this.configurableViewDO != null && mStyleManager != null && isStyleChanged()) {
            setBackground();
            setPadding();
            setLayout();
            setVisible();
            setEnable();
            styleSeted = true;
            styleChanged = false;

        }
    }

    /**
     * Base implementation only checks its preconditions and binds nothing.
     */
    protected void bindingData() {
        if (this.configurableViewDO == null || mDataManager == null) {
            return;
        }
    }

    /**
     * Evaluates the conditions in order. The loop stops after the first condition that both
     * executes true and is marked break; conditions that evaluate false never stop it.
     */
    protected void bindingCases() {
        if (!(this.configurableViewDO == null || this.configurableViewDO.conditions == null)) {
            for (WeAppConditionDO condition : configurableViewDO.conditions) {
                if (condition != null) {
                    if (WeAppConditionManager.executor(condition, this)) {
                        if (condition.isBreak()) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs a view and at least one event; the work happens in addClickListener.
     */
    protected void bindEvent() {
        if (view == null || this.configurableViewDO == null || this.configurableViewDO.events == null || this.configurableViewDO.events.size() == 0) {
            return;
        }
        if (ConfigUtils.isApkDebugable()) {
            WeAppLogUtils.printViewStateLog(this, "bindingEvent", true, "");
        }
        addClickListener();
    }

    /**
     * Only events of type "click" get an event object here; other types are just logged and
     * skipped.
     */
    private void addClickListener() {
        for (WeAppEventDO eventDO : configurableViewDO.events) {
            if (eventDO == null || eventDO.type == null) {
                continue;
            }
            if (ConfigUtils.isApkDebugable()) {
                LogUtils.print(LOG_TAG + " bind event " + eventDO.type);
            }
            WeAppEvent event = null;
            if (eventDO.type.equals("click")) {
                event = WeAppEventFactory.getEvent(eventDO.type);
            }
            if (event != null) {
                event.onTriger(this, eventDO);
            }
            if (ConfigUtils.isApkDebugable()) {
                WeAppLogUtils.printViewStateLog(this, eventDO.type + "Event", true, "");
            }
        }
    }

    /**
     * 不指定事件类型则将events中所有事件都触发
     *
     * @param type
     */
    public void triggerEvent(String type) {
        // With a type, every entry of that type runs, so duplicate entries run more than once.
        // With null, every entry runs except "onTimerDidEnd".
        if (view == null || this.configurableViewDO == null || this.configurableViewDO.events == null || this.configurableViewDO.events.size() == 0) {
            return;
        }
        final int messagetypesize = configurableViewDO.events.size();
        for (int i = 0; i < messagetypesize; i++) {
            WeAppEventDO eventDO = configurableViewDO.events.get(i);
            if (eventDO == null || eventDO.type == null) {
                continue;
            }
            WeAppEvent event = null;
            if (type != null) {
                if (type.equals(eventDO.type)) {
                    event = WeAppEventFactory.getEvent(type);
                }
            } else {
                if (!eventDO.type.equals("onTimerDidEnd")) {
                    event = WeAppEventFactory.getEvent(eventDO.type);
                }
            }
            if (event != null) {
                event.onTriger(this, eventDO);
            }
        }
    }

    /**
     * 暂时不支持
     */
    protected void bindAnimation() {
        // Only checks for animations; none are applied.
        if (view == null || this.configurableViewDO == null || this.configurableViewDO.animations == null) {
            return;
        }
        if (this.configurableViewDO.animations.size() == 0) {
            return;
        }
    }

    protected void bindApi() {

    }

    /**
     * 设置是否可以操作
     */
    protected void setEnable() {
        // Called from bindingCSS, which guarantees a non-null view and configuration.
        view.setEnabled((!configurableViewDO.disable));
    }

    /**
     * When the resolved visibility is GONE and WeAppComponentManager has no class for this
     * component type, the layout params are also shrunk to zero.
     */
    protected void setVisible() {
        if (this.configurableViewDO != null && mStyleManager != null) {
            view.setVisibility(mStyleManager.getRealVisible());
            if (view.getVisibility() == View.GONE) {
                if (WeAppComponentManager.getComponentClass(configurableViewDO.type) == null) {
                    hideViewAttribute();
                }
            }
        }
    }

    /**
     * Replaces the layout params with 0x0 and zero margins of the type the parent expects. A
     * ListView parent gets LinearLayout params, matching setLayout.
     */
    protected void hideViewAttribute() {
        if (parentView instanceof LinearLayout) {
            int _width = 0;
            int _height = 0;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(_width, _height);
            params.setMargins(0, 0, 0, 0);
            view.setLayoutParams(params);
        }

        if (parentView instanceof RelativeLayout) {
            int _width = 0;
            int _height = 0;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(_width, _height);
            params.setMargins(0, 0, 0, 0);
            view.setLayoutParams(params);
        }

        if (parentView instanceof FrameLayout) {
            int _width = 0;
            int _height = 0;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(_width, _height);
            params.setMargins(0, 0, 0, 0);
            view.setLayoutParams(params);
        }

        if (parentView instanceof ListView) {
            int _width = 0;
            int _height = 0;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(_width, _height);
            params.setMargins(0, 0, 0, 0);
            view.setLayoutParams(params);
        }
    }

    protected void setPadding() {
        if (this.configurableViewDO != null && mStyleManager != null) {
            // Each side goes through getSize, so a configured -2 becomes WRAP_CONTENT (-2) and any
            // other negative becomes MATCH_PARENT (-1).
            view.setPadding(

                getSize(mStyleManager.getPaddingLeft()),

                getSize(mStyleManager.getPaddingTop()),

                getSize(mStyleManager.getPaddingRight()),

                getSize(mStyleManager.getPaddingBottom()));
        }
    }

    protected void setLayout() {
        // Sizes come from getSize; the border width is added only to positive sizes, so the
        // WRAP_CONTENT and MATCH_PARENT sentinels stay intact. For example, a getSize result of
        // 150 with border 2 gives 152.
        if (parentView != null && this.configurableViewDO != null && mStyleManager != null) {
            int _width = getSize(mStyleManager.getWidth());

            int _height = getSize(mStyleManager.getHeight());
            // 宽高加上边框宽度
            if (_width > 0) {
                _width = (int) (_width + mStyleManager.getBorderWidth());
            }
            if (_height > 0) {
                _height = (int) (_height + mStyleManager.getBorderWidth());
            }

            if (parentView instanceof LinearLayout) {

                // When a LinearLayout parent's second child is a ViewPager, the layout params are
                // left unchanged.
                if (((LinearLayout) parentView).getChildCount() > 1 && ((LinearLayout) parentView).getChildAt(1) instanceof ViewPager) {
                    return;
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(_width, _height);
                params.setMargins(getSize(mStyleManager.getMarginLeft()), getSize(mStyleManager.getMarginTop()), getSize(mStyleManager.getMarginRight()), getSize(mStyleManager.getMarginBottom()));
                if (mStyleManager.getWeight() > 0) {
                    params.weight = (mStyleManager.getWeight());
                }
                view.setLayoutParams(params);
            }
            if (parentView instanceof RelativeLayout) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(_width, _height);
                int halign = mStyleManager.getHorizontalAlign();
                int vAlign = mStyleManager.getVercialAlign();
                // An alignment of 0 means no rule; other values are added as RelativeLayout rules.
                if (halign != 0) {
                    params.addRule(halign);
                }
                if (vAlign != 0) {
                    params.addRule(vAlign);
                }
                params.setMargins(getSize(mStyleManager.getMarginLeft()), getSize(mStyleManager.getMarginTop()), getSize(mStyleManager.getMarginRight()), getSize(mStyleManager.getMarginBottom()));
                view.setLayoutParams(params);
            }
            if (parentView instanceof FrameLayout) {
                // When a FrameLayout parent's first child is a ViewPager, the layout params are
                // left unchanged.
                if (((FrameLayout) parentView).getChildCount() > 0 && ((FrameLayout) parentView).getChildAt(0) instanceof ViewPager) {
                    return;
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(_width, _height);
                params.gravity = Gravity.TOP;
                params.setMargins(getSize(mStyleManager.getMarginLeft()), getSize(mStyleManager.getMarginTop()), getSize(mStyleManager.getMarginRight()), getSize(mStyleManager.getMarginBottom()));
                view.setLayoutParams(params);
            }
            // For a ListView parent, the margins are taken from the padding values, not the margin
            // values.
            if (parentView instanceof ListView) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(_width, _height);
                params.setMargins(getSize(mStyleManager.getPaddingLeft()), getSize(mStyleManager.getPaddingTop()), getSize(mStyleManager.getPaddingRight()), getSize(mStyleManager.getPaddingBottom()));
                if (mStyleManager.getWeight() > 0) {
                    params.weight = (mStyleManager.getWeight());
                }
                view.setLayoutParams(params);
            }

        }
    }

    /**
     * A background image takes precedence over a color, and both are resolved through the data
     * pool first. The image is used only when the resolved string is longer than 7 characters. The
     * color must start with "#" and must not parse to Integer.MIN_VALUE, which
     * ResourceUtils.getColor returns when it cannot parse.
     */
    protected void setBackground() {
        if (view != null && this.configurableViewDO != null && mStyleManager != null) {
            if (!TextUtils.isEmpty(mStyleManager.getBackgroundImage())) {
                String bg = mDataManager.getStringFromDataPool(mStyleManager.getBackgroundImage());
                if (!TextUtils.isEmpty(bg) && bg.length() > 7) {
                    setBackground(view, bg);
                }
            } else if (!TextUtils.isEmpty(mStyleManager.getBackgroundColor())) {
                String b = mDataManager.getStringFromDataPool(mStyleManager.getBackgroundColor());
                if (!TextUtils.isEmpty(b) && b.startsWith("#")) {
                    int rc = ResourceUtils.getColor(b);
                    if (rc != Integer.MIN_VALUE) {
                        view.setBackgroundColor(rc);
                    }
                }
            }
        }
    }

    /**
     * Returns -1 without a configuration; otherwise the font size goes through getTextSize(float)
     * and then px2sp.
     */
    public float getTextSize() {
        float size = -1;
        if (this.configurableViewDO != null && mStyleManager != null) {
            size = mStyleManager.getFontSize();
            return ViewUtils.px2sp(getTextSize(size));
        }
        return size;
    }

    /**
     * -2 maps to WRAP_CONTENT and any other negative to MATCH_PARENT. A non-negative size is
     * divided by the configured density and converted with dip2px, e.g. 200 at density 2 becomes
     * dip2px(100); without a density it goes through px2dipByWidth. Non-negative sizes need a
     * non-null configuration.
     */
    public int getSize(float size) {

        if (size == -2) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (size < 0) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (configurableViewDO.density > 0) {
            return ViewUtils.dip2px(size / configurableViewDO.density);
        } else {
            return ViewUtils.px2dipByWidth(size);
        }

    }

    /**
     * Halves the size before dip2px, e.g. 28 becomes dip2px(14); the negative sentinels map as in
     * getSize.
     */
    protected int getTextSize(float size) {
        if (size == -2) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (size < 0) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return ViewUtils.dip2px((size / 2));

    }

    public WeAppImageDownloadAdapter getImageAdapter() {
        return engine == null ? null : engine.getImageDownloadAdapter();
    }

    /**
     * Loads nothing while getLocationOnScreen reports (0,0). Otherwise it behaves like setImage.
     */
    public void setImageForList(ImageView imageView, String uri) {
        if ((imageView == null) || (getImageAdapter() == null)) {
            return;
        }
        int[] outLocation = new int[2];
        imageView.getLocationOnScreen(outLocation);
        if (outLocation[1] == 0 && outLocation[0] == 0) {
            return;
        }
        // Tags are keyed by string hash codes; the "isPhenix" tag holds the last requested uri so
        // the same image is not requested twice.
        imageView.setTag("isSharpening".hashCode(), mDataManager.isSharpening());
        imageView.setTag("isClipping".hashCode(), mDataManager.isClipping());
        Object imageUrl = imageView.getTag("isPhenix".hashCode());
        // Reloads only when no uri is tagged, the uri differs, or the view has no drawable yet.
        if (imageUrl == null || !imageUrl.toString().equals(uri) || imageView.getDrawable() == null) {
            getImageAdapter().setImageDrawable(uri, imageView, this.parentView, mDataManager.getImageQualityFromDataBinding());
            imageView.setTag("isPhenix".hashCode(), uri);
        }
        setVisible();
    }

    public void setImage(ImageView imageView, String uri) {

        // Same tagging and reload rules as setImageForList, but without the on-screen position
        // check; visibility is reapplied afterwards.
        if ((imageView == null) || (getImageAdapter() == null)) {
            return;
        }
        imageView.setTag("isSharpening".hashCode(), mDataManager.isSharpening());
        imageView.setTag("isClipping".hashCode(), mDataManager.isClipping());
        Object imageUrl = imageView.getTag("isPhenix".hashCode());
        if (imageUrl == null || !imageUrl.toString().equals(uri) || imageView.getDrawable() == null) {
            getImageAdapter().setImageDrawable(uri, imageView, this.parentView, mDataManager.getImageQualityFromDataBinding());
            imageView.setTag("isPhenix".hashCode(), uri);
        }
        setVisible();
    }

    public void setBackground(View view, String uri) {
        if (view == null || getImageAdapter() == null || uri == null) {
            return;
        }
        // Image quality comes from the data binding, as for foreground images.
        getImageAdapter().setBackgroundDrawable(uri, view, this.parentView, mDataManager.getImageQualityFromDataBinding());
    }

    public void showErrorView() {
        // Error view calls reach the engine only when the data binding asks for an error view.
        if (this.engine != null && isSupportErrorView()) {
            engine.showErrorView();
        }
    }

    public void hideErrorView() {
        if (this.engine != null && isSupportErrorView()) {
            engine.hideErrorView();
        }
    }

    /**
     * 设置了DataBinding的onError
     *
     * @return
     */
    protected boolean isSupportErrorView() {
        // Requires a configuration, a data manager with its show-error flag set, and an engine.
        return getConfigurableViewDO() != null && mDataManager != null && mDataManager.isShowErrorView() && engine != null;
    }

    public WeAppComponentDO getConfigurableViewDO() {
        return configurableViewDO;
    }

    public void setConfigurableViewDO(WeAppComponentDO weappViewDO) {
        this.configurableViewDO = weappViewDO;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public View getParentView() {
        return parentView;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public WeAppEngine getEngine() {
        return engine;
    }

    public Activity getContext() {
        return context;
    }

    public void onFinishRender(WeAppHardwareRenderManager.RenderState state) {
    }

    public WeAppComponent getFooterView() {
        return footerView;
    }

    public WeAppComponent getHeaderView() {
        return headerView;
    }

    /**
     * Base components have no inner ViewGroup, so this returns null.
     */
    public ViewGroup getRealView() {
        return null;
    }

    public void notifyDataSetChanged() {
    }

    public int getLazyLoadRecommendHeight() {
        return INVALID_LAZY_LOAD_RECOMMEND_HEIGHT;
    }

    public boolean isLazyLoadRecommendHeightValid() {
        return getLazyLoadRecommendHeight() != INVALID_LAZY_LOAD_RECOMMEND_HEIGHT;
    }

    // ############ WeAppRequestListener ############
    @Override
    public void onSuccess(int requestType, Object sourceData, WeAppResponse resultModel) {
        // First part: runs the component's own onSuccess actions from the data binding, asks the
        // engine to refresh this view and hides any error view.
        if (mDataManager != null) {
            List<WeAppActionDO> actionList = mDataManager.getOnSuccessFromDataBinding();
            WeAppActionManager.executeAll(this, actionList);
            if (engine != null) {
                engine.sendMessage(WeAppMessageCenter.MsgType.REFRESH_VIEW, this);
            }
            hideErrorView();
        }
        // Second part, only for a request sent by a sendRequest action: the response data is
        // stored in the data pool under that action's alias, and then that action's own success
        // actions run with exceptions swallowed.
        if (!(sourceData == null || !(sourceData instanceof SendRequestActionExecutor.SendRequestActionContext))) {
            String apiAlias = ((SendRequestActionExecutor.SendRequestActionContext) sourceData).apiAlias;
            if (!TextUtils.isEmpty(apiAlias) && engine != null) {
                engine.putToDataPool(apiAlias, resultModel.getData());
            }
            try {
                WeAppActionManager.executeAll(this, ((SendRequestActionExecutor.SendRequestActionContext) sourceData).onSuccessActions);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Needs a configuration and a data manager. It runs the binding's onError actions and shows
     * the error view only when the request source is itself a component. It then tells the engine
     * the request finished and reports an ERROR render state.
     */
    @Override
    public void onError(int requestType, Object sourceData, WeAppResponse resultModel) {
        if (configurableViewDO == null || mDataManager == null) {
            return;
        }
        if (ConfigUtils.isApkDebugable()) {
            WeAppLogUtils.printViewStateLog(this, "onRequestError", true, "apiAlias is ", mDataManager.getApiAliasFromDataBinding());
        }
        List<WeAppActionDO> actionList = mDataManager.getOnErrorFromDataBinding();
        WeAppActionManager.executeAll(this, actionList);
        if (mDataManager.isShowErrorView()) {
            if (sourceData instanceof WeAppComponent) {
                ((WeAppComponent) sourceData).showErrorView();
            }
        }
        if (engine != null) {
            engine.notifyRequestDataFinish(mDataManager.getApiNameFromDataBinding(), resultModel, this);
            engine.getHardwardRenderManager().notifyRenderFinishObserver(WeAppHardwareRenderManager.RenderState.ERROR);
        }
    }

    public WeAppDataBindingManager getDataManager() {
        return mDataManager;
    }

    public boolean isForeachSubView() {

        return this.configurableViewDO != null && configurableViewDO.isForeachSubview;

    }

    /**
     * Also true before style has ever been applied, so the first bindingCSS always runs.
     */
    public boolean isStyleChanged() {

        return styleChanged || !styleSeted;
    }

    // ############ PagingViewRequestListener ############
    @Override
    public void onPagingViewRequestFinish() {
        // hasNextPage tracks only whether a paging request is in progress: true from start to
        // finish.
        hasNextPage = false;
    }

    @Override
    public void onPagingViewRequestStart() {
        hasNextPage = true;
    }

    @Override
    public void onPagingViewRequestExecute() {
        // Sends the same paging request as sendPagingApiRequest.
        if (mPagingApiManager != null) {
            mPagingApiManager.sendRequest(true, null);
        }
    }

    @Override
    public void onPagingDataAdded() {

    }


}
