/*
 * Builds a component whose view hosts child components. It creates each child from the config's
 * subViews list through WeAppComponentFactory and attaches it to its own view. A child is recorded
 * in subViews only after it is attached, and refreshData, refresh, refreshView and destroy are
 * passed on to the recorded children. Configs already marked isLoad are skipped, so addChildren
 * can be rerun as paged data adds configs. When new page data arrives, onPagingDataAdded adds the
 * new configs once, if the last loaded child is within the screen height.
 */
package com.taobao.weapp.component;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.WeAppMessageCenter;
import com.taobao.weapp.data.WeAppPagingApiManager;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.render.WeAppForeachManager;
import com.taobao.weapp.utils.StringUtils;
import com.taobao.weapp.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 能容纳其它控件的容器，如LinearLayout, RelativeLayout, GridView, WeAppSliderView等.
 */
public class WeAppContainer extends WeAppComponent implements
	WeAppPagingApiManager.PagingViewRequestListener{
    // 子控件
    public List<WeAppComponent> subViews;
    
    /**
     * Created on first doForeach and reused by later calls, including the ones made by refreshView
     * for list-backed configs.
     */
    public WeAppForeachManager mForeachManager;

    /**
     * Set to true at the end of init. refreshView checks it so that children are not added twice.
     */
    protected boolean isAddChildren = false;
    
    /**
     * Once true, onPagingDataAdded does nothing more for this instance; no shown code resets it.
     */
    private boolean newPageViewRendered;

    public WeAppContainer(Activity context, WeAppComponentDO configurableViewDO, View parent, WeAppEngine engine,
            Map<String, Object> initData) {
        super(context, configurableViewDO, parent, engine, initData);
    }

    @Override
    protected void init() {
        // The parent initialisation runs first. Later steps pass this component's view as the
        // parent, and addSubview adds nothing when the parent is null.
        super.init();
        addChildren();
        doForeach();
        registerPagingViewRequestListener();
        isAddChildren = true;
    }

    @Override
    protected void bindingCSS() {
        super.bindingCSS();
        
        if (mStyleManager != null && view != null && !StringUtils.isEmpty(mStyleManager.getTag())) {
            view.setTag(mStyleManager.getTag());
        }
    }

    protected void doForeach(){
        if (mForeachManager == null){
            mForeachManager = new WeAppForeachManager(this);
        }
        
        mForeachManager.doForeach();
    }
    
    /** 添加其它控件 */
    protected void addChildren() {
        if ( configurableViewDO == null || configurableViewDO.subViews == null 
                || configurableViewDO.subViews.size() == 0) {
            return;
        }

        // The container's own view is the parent, and null initData is passed on to each child.
        addSubViews(context, configurableViewDO, view, configurableViewDO.subViews, engine, null);
    }

    /**
     * 添加其它控件
     * @param context
     * @param cv
     * @param parent
     * @param subViews
     * @param engine
     * @param initData
     */
    public void addSubViews(Activity context, WeAppComponentDO cv, View parent, List<WeAppComponentDO> subViews,
            WeAppEngine engine, Map<String, Object> initData) {
        // Children added through this overload go in as normal children, not list headers.
        addSubViews(context, cv, parent, subViews, engine, false, initData);
    }

    /**
     * 添加其它控件
     * @param context
     * @param cv
     * @param parent
     * @param subViewsDo
     * @param engine
     * @param isHeader
     * @param initData
     */
    protected void addSubViews(Activity context, WeAppComponentDO cv, View parent, List<WeAppComponentDO> subViewsDo,
            WeAppEngine engine,boolean isHeader, Map<String, Object> initData) {
        // A null or empty list adds nothing. Null entries inside the list are skipped one by one.
        if (subViewsDo == null || subViewsDo.size() == 0) {
            return;
        }
        int size = subViewsDo.size();
        for (int i = 0; i < size; i++) {
            WeAppComponentDO wvd = subViewsDo.get(i);
            if (wvd == null) {
                continue;
            }
            // Loaded configs are skipped so repeated calls add nothing twice. A newPageAdded
            // config is resumed through the built component made from that same config. The flag
            // is cleared so this happens once.
            if (wvd.isLoad) {
                if(wvd.newPageAdded){
                    continueAddUnLoadSubViews(findSubViewByConfig(wvd));
                    wvd.newPageAdded = false;
                }
            } else {
                // Index i is the child's position in the config list and is forwarded to the
                // factory.
                generateAndAddSubView(wvd, i, parent,isHeader, initData);
            }
        }
    }
    
    /**
     * Matches by reference (==), so only the exact config object that built a child finds it.
     * Returns null when subViews is absent or nothing matches.
     */
    private WeAppComponent findSubViewByConfig(WeAppComponentDO wvd) {
        if (subViews != null) {
            for (WeAppComponent cv : subViews) {
                if (cv != null && cv.configurableViewDO == wvd) {
                    return cv;
                }
            }
        }
        return null;
    }

    /**
     * 检测之前未加载的配置对象，若有可加载的，则继续初始化UI界面
     */
    protected void continueAddUnLoadSubViews(WeAppComponent comView){
        // findSubViewByConfig returns null when no built child matches, so a null argument is
        // expected here.
        if(comView == null){
            return;
        }
        
        // Only containers can hold further configs. addChildren reruns the subViews list, and
        // configs already marked loaded are skipped.
        if(comView instanceof WeAppContainer){
            ((WeAppContainer) comView).addChildren();
        }
    }
    
    
    /**
     * 初始化其它控件，并添加到本控件中
     * 
     * @param wvd 控件配置
     * @param index 控件索引
     * @param parent 父布局
     * @return
     */
    public WeAppComponent generateAndAddSubView(WeAppComponentDO wvd, int index, View parent,
            boolean isHeader,Map<String, Object> initData) {
        // The factory receives this container's config as the parent config, together with the
        // child's index and header flag.
        WeAppComponent child = WeAppComponentFactory.generateFromParent(context, wvd, 
                configurableViewDO, parent, engine, initData, index,isHeader);
        
        // A child that failed to build, or built without a view, is not recorded and null is
        // returned.
        if (child == null || child.getView() == null) {
            return null;
        }
        
        // The child enters subViews only if attaching reports success. Off the UI thread, success
        // is reported as soon as the message is sent.
        if (this.addSubview(child, parent,isHeader)) {
            this.addSubviews(child);
        }
        
        return child;
    }

    /**
     * 将子控件添加到container中
     * @param comView 子控件
     * @param parent 父控件View
     * @return 返回是否添加成功
     */
    public boolean addSubview(WeAppComponent comView, View parent,boolean isHeader) {
        boolean isSuccess = false;
        
        // Nothing is attached without a child view, a parent and an engine, and false is returned.
        if (comView == null || comView.getView() == null 
                || parent == null || engine == null) {
            return isSuccess;
        }

        //1、如果不是UI线程则发消息添加，否则直接添加
        if ( !ViewUtils.isUIThread() ) {
            // Views may only be attached on the UI thread, so the work is handed to the engine as
            // an ADD_COMPONENT_VIEW message. True is returned before the view is actually
            // attached.
            engine.sendMessage( WeAppMessageCenter.MsgType.ADD_COMPONENT_VIEW, this, comView, parent,isHeader);
            isSuccess = true;
        } else {
            View childView = comView.getView();
        
            // Only these parent kinds are handled. Any other parent view type falls through and
            // returns false, so the child is not recorded.
            if (parent instanceof LinearLayout) {
                ((LinearLayout) parent).addView(childView);
                isSuccess = true;
            } else if (parent instanceof RelativeLayout) {
                ((RelativeLayout) parent).addView(childView);
                isSuccess = true;
            } else if (parent instanceof ScrollView) {
                ((ScrollView) parent).addView(childView);
                isSuccess = true;
            } else if (parent instanceof ListView) {
                // A list header or footer is wrapped in a LinearLayout given
                // AbsListView.LayoutParams filling the parent.
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
                LinearLayout ll = new LinearLayout(context);
                ll.setLayoutParams(lp);
                ll.addView(childView);
                // headerView and footerView keep only the most recent header or footer component;
                // adding a second one replaces the reference.
                if(isHeader){
                	headerView = comView;
                	((ListView) parent).addHeaderView(ll);
                }else{
                	footerView = comView;
                	((ListView) parent).addFooterView(ll);
                }
                
                isSuccess = true;
            } else if (parent instanceof FrameLayout) {
                ((FrameLayout) parent).addView(childView);
                isSuccess = true;
            }
        }
        return isSuccess;
    }
    
    
    
    protected void addSubviews(WeAppComponent cv){
        // The list is created on first use. Duplicate children are not checked for.
        if(subViews == null){
            subViews = new ArrayList<WeAppComponent>();
        }
        
        subViews.add(cv);
    }
    
	@Override
    public void refreshData() {
        // This component's own data is refreshed before its children's.
        super.refreshData();
        
        if(subViews != null){
            for (WeAppComponent cv : subViews) {
                if (cv != null) {
                    cv.refreshData();
                }
            }
        }
    }
    
	@Override
	public void refresh() {
		// Children that have an API (hasApi) re-request their data with (true, null); every other
		// child only redraws its view.
		if (subViews == null) {
			return;
		}
		for (WeAppComponent cv : subViews) {
			if (cv.mDataManager != null && cv.mDataManager.hasApi()) {
				cv.mDataManager.sendRequest(true, null);
			} else {
				cv.refreshView();
			}
		}
	}
	
    @Override
    public void refreshView() {
        // The parent refresh runs first, even when the view is null and the children step is then
        // skipped.
        super.refreshView();
        
        if (this.view == null) {
            return;
        }
        
        //1、如果是按需加载的容器控件，则不刷新
        if (lazyLoadOnInVisible()) {
            return;
        }
        
        //2、添加子控件
        if(!isAddChildren){
            // Adds the children here if they have not been added yet.
            addChildren();
            isAddChildren = true;
        }
        
        //3、遍历刷新子控件
        if(subViews != null){
            for (WeAppComponent cv : subViews) {
                if (cv == null) {
                    continue;
                }

                // 如果是在forEach中配置的子控件，则不刷新
                if (cv.isForeachSubView()) {
                    continue;
                }

                // Each child is refreshed with this container's list index.
                cv.refreshView(configurableViewDO.getListIndex());
            }
        }
        
        // 为列表容器控件新增数据时如果有forEach需要重新做forEach
        if (configurableViewDO != null && configurableViewDO.isFromList()) {
            // Runs after the children refresh, so forEach children are regenerated against the new
            // list data.
            doForeach();
        }
        
    }
    
    
    /**
     * 销毁子控件
     */
    protected void destroySubviews(){
        // Each child is destroyed and then the list is emptied. The list object itself is kept for
        // reuse.
        if(subViews != null){
            for(WeAppComponent cv: subViews){
                if(cv != null){
                    cv.destroy();
                }
            }
            
            subViews.clear();
        }
    }
    
    /**
     * 移除子控件View，默认不做处理
     * @param view
     */
	public void removeView(View view) {
	}

    /**
     * 各种资源的销毁工作在这里做
     */
    @Override
    public void destroy(){
        // The parent teardown runs first, then the forEach manager, then the children.
        super.destroy();
        
        if(mForeachManager != null){
            mForeachManager.destroy();
        }
        
        destroySubviews();
    }
    
    
    /**
     * 注册滚动数据监听
     */
    protected void registerPagingViewRequestListener(){
        // Registration needs a non-empty pagingApi and an engine; pagingApi is dereferenced
        // without a null check.
        if(configurableViewDO != null && configurableViewDO.pagingApi.size() > 0
                && engine != null){
            engine.registerPagingViewRequestListener(this);
        }
    }
    
    /**
     * 判断所有的子控件是否都已经加载过了
     * @param configurableViewDO 控件对象
     * @return 若判断所有的子控件已经加载过了，返回true，否则false
     */
    public boolean isAllSubViewLoad(WeAppComponentDO configurableViewDO){
        // Follows only the last child at each level. With no children the result is the config's
        // own isLoad. Example: children [A, B] with B loaded and childless gives true; B unloaded,
        // or B with a null styleBinding, gives false; B loaded with children recurses into B.
        boolean isAllSubViewLoad = false;
        
        if(configurableViewDO != null){ 
            if(configurableViewDO.subViews == null
                    || configurableViewDO.subViews.size() == 0){
                isAllSubViewLoad = configurableViewDO.isLoad;
            }else{
                int size = configurableViewDO.subViews.size();
                
                WeAppComponentDO comDO = configurableViewDO.subViews.get(size - 1);
                
                //若当前子控件没加载，则返回false
                if(comDO != null && comDO.styleBinding != null){
                    if(comDO.isLoad){
                        if(comDO.subViews == null || comDO.subViews.size() <= 0 ){
                            isAllSubViewLoad = comDO.isLoad;
                        }else{
                            isAllSubViewLoad = isAllSubViewLoad(comDO);
                        }
                    }
                }
            }
        }
        
        return isAllSubViewLoad;
    }
   
    
    /**
     * 若最后一个子控件可以在当前屏幕中显示，则认为其在当屏显示范围内
     * @return 判断当前子控件是否在当屏显示范围内
     */
    public boolean isLastAddedSubViewOnScreenEnd(){
        if(configurableViewDO == null 
                || configurableViewDO.subViews == null 
                || configurableViewDO.subViews.size() == 0){
            return true;
        }
        
        ArrayList<WeAppComponentDO> subViewsDo = configurableViewDO.subViews;
        int size = subViewsDo.size();
        
        int i;
        // After the loop, i is the number of leading configs that are loaded, stopping at the
        // first null or unloaded entry.
        for(i = 0; i < size; i++){
            WeAppComponentDO current = subViewsDo.get(i);
            if(current == null){
                break;
            }
            
            if(!current.isLoad){
                break;
            }
        }
        
        int[] pos = new int[2];
        
        // With nothing loaded (i == 0), or more loaded configs than recorded children, the end is
        // treated as on screen.
        if ( i > subViews.size() || i == 0 ){
            return true;
        }
        
        // Assumes the i-th recorded child matches the i-th config, taking the last loaded one's
        // screen position.
        subViews.get(i - 1).view.getLocationOnScreen(pos);
        
        // On screen when the view's top y is above the screen height. For example, a top of 1500
        // against a height of 1920 returns true.
        return pos[1] < ViewUtils.SCREEN_HEIGHT ;
    }

	@Override
	public void onPagingDataAdded() {
		// The new page is added at most once, and only when the last loaded child has reached the
		// visible area.
		if(!newPageViewRendered && isLastAddedSubViewOnScreenEnd()){
			Log.e("fxj", "onPagingDataAdded: ");
			addChildren();
			newPageViewRendered = true;
		}
	}
}
