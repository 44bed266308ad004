/*
 * Builds a lazily loaded scroll container from a fixed JSON descriptor, places it in a full-size
 * FrameLayout and lets callers append components to it. Each addSubView variant wraps its input in
 * a one-element list and appends it to the scroll descriptor's subViews. It then clears
 * isAllSubViewLoad and calls addChildren. The string variant parses on a new thread and renders on
 * the UI thread; the protocol variant renders at once. The shared engine receives data-pool
 * entries, the render type, state notifications and the soft-render time.
 */
package com.taobao.weapp;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weapp.component.WeAppComponentFactory;
import com.taobao.weapp.component.defaults.WeAppScrollView;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.protocol.WeAppPage;
import com.taobao.weapp.protocol.WeAppProtocol;
import com.taobao.weapp.protocol.WeAppProtocolManager;
import com.taobao.weapp.utils.StringUtils;
import com.taobao.weapp.utils.WeAppJsonUtils;

import java.util.ArrayList;

@Deprecated
public class WeAppLazyScrollFactory {
	/**
	 * 上下文环境
	 */
	private Activity mContext;
	/**
	 * 引擎
	 */
	private WeAppEngine mEngine;
	
	/**
	 * 用来包装 weAppScrollView 的layout
	 */
	private FrameLayout mRootLayout;
	
	/**
	 * scrollview组件对应的组件DO
	 */
	private WeAppComponentDO mScrollComDO;
	/**
	 * 真正的实体view
	 */
	private WeAppScrollView mWeAppScrollView;
	
	public FrameLayout getRootLayout(){
		return mRootLayout;
	}
	
	public WeAppScrollView getWeAppScrollView(){
		return mWeAppScrollView;
	}
	
	/**
	 * 通过Engine构造
	 */
	public WeAppLazyScrollFactory(WeAppEngine engine, Activity ctx) {
		// The engine is required; the Activity is not checked, although initScrollView uses it to
		// build the layout and the component.
		if (engine == null) throw new NullPointerException("engine can not be null");
		this.mEngine = engine;
		this.mContext = ctx;
		this.mEngine.genSoftRenderManager();
		this.mEngine.genHardwardRenderManager();
		this.mEngine.createDataPool();
		initScrollView();
	}
	
	private void initScrollView(){
		mRootLayout = new FrameLayout(mContext);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mRootLayout.setLayoutParams(params);
		
		mScrollComDO = generateScrollViewComDO();
		
		mWeAppScrollView = (WeAppScrollView) WeAppComponentFactory.newInstance(mContext, mScrollComDO, mRootLayout, mEngine,null);
		// If the factory returns null, the root stays empty and every addSubView overload returns
		// false; a component without a view is kept but never attached.
		if (mWeAppScrollView != null && mWeAppScrollView.getView() != null) mRootLayout.addView(mWeAppScrollView.getView());
		
		mScrollComDO.isLazyLoadOpen = true; //组件级别开启懒加载，这里默认为true
		mEngine.isLazyLoad = true; //引擎级别开启懒加载，这里默认为true

	}
	
	
	
	/**
	 * 生成scrollview组件对应的ComDO
	 * @return
	 */
	private WeAppComponentDO generateScrollViewComDO() {
		
		// A fixed descriptor: a container with width and height -1, a linear layout, scrolling and
		// a scroll bar on, image recycling, and onScroll/onScrollStop events bound to their
		// actions, under viewId scrollview.
		String scrollViewJson = "{\"type\":\"container\",\"isRecycleImage\":true,\"styleBinding\":{\"height\":-1,\"width\":-1,\"layout\":\"linearLayout\",\"scroll\":1,\"scrollBar\":1},\"dataBinding\":{\"isLazyLoadOpen\":true},\"events\":[{\"type\":\"onScroll\",\"actions\":[{\"type\":\"onScrollAction\"}]},{\"type\":\"onScrollStop\",\"actions\":[{\"type\":\"onScrollStopAction\"}]}],\"viewId\":\"scrollview\"}";
		
		return WeAppJsonUtils.fromJson(scrollViewJson, WeAppComponentDO.class);
	}
	

	private void addScrollViewSubViews(ArrayList<WeAppComponentDO> comDOList){
		// Null input leaves the list as it is. The subViews list is created on first use and only
		// grows, so every appended component stays in the descriptor.
		if(comDOList != null && mScrollComDO != null) {
			if (mScrollComDO.subViews == null) {
				mScrollComDO.subViews = new ArrayList<WeAppComponentDO>();
			}
			mScrollComDO.subViews.addAll(comDOList);
		}
	}
	
	public boolean addSubView(WeAppComponentDO comDO){
		boolean result = false;
		if(comDO != null && mWeAppScrollView != null) {
			try {
				ArrayList<WeAppComponentDO> subViews = addSubViews(comDO);
				addScrollViewSubViews(subViews);
				mWeAppScrollView.isAllSubViewLoad = false;
				mWeAppScrollView.addChildren();
				// True only when the append and addChildren finished without an exception;
				// exceptions are printed, not rethrown.
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return result;
	}
	
	public boolean addSubView(final String pageStr) {
		boolean result = false;
		if (!StringUtils.isEmpty(pageStr) && mWeAppScrollView != null && mScrollComDO != null) {
			try {
				// Each call starts a new parsing thread, and rendering is posted back through
				// runOnUiThread. The method returns true once the thread starts, not when
				// rendering finishes. A failed parse, or a page without pageView.view, renders
				// nothing and reports nothing.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (mEngine != null) {
							final WeAppPage page = parseProtocol(pageStr);
							if (mContext != null) {
								mContext.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (page != null && page.pageView != null && page.pageView.view != null) {
											mEngine.renderType = WeAppRenderType.RENDER_WITH_PROTOCOL_STRING;
											mEngine.notifyStateListener(WeAppStateEnum.SOFT_RENDER_START, null);
											// The timing covers only the data-pool fill and
											// addChildren, not parsing. For example, 1000 ms at
											// the start and 1045 ms at the end gives 45 ms for the
											// performance manager.
											long softRenderTime = System.currentTimeMillis();
											mEngine.putAllToDataPool(page.pageView.data);
											addScrollViewSubViews(addSubViews(page.pageView.view));
											mWeAppScrollView.isAllSubViewLoad = false;
											mWeAppScrollView.addChildren();
											softRenderTime = System.currentTimeMillis() - softRenderTime;
											setSoftRenderTime(softRenderTime);
											mEngine.notifyStateListener(WeAppStateEnum.SOFT_RENDER_FINISH, null);
										}
									}
								});
							}
						}
					}
				}).start();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public boolean addSubView(WeAppProtocol protocol) {
		boolean result = false;
		if (protocol != null && mWeAppScrollView != null && mScrollComDO != null) {
			if (protocol.view != null) {
				mEngine.renderType = WeAppRenderType.RENDER_WITH_PROTOCOL_OBJECT;
				mEngine.notifyStateListener(WeAppStateEnum.SOFT_RENDER_START, null);
				long softRenderTime = System.currentTimeMillis();
				mEngine.putAllToDataPool(protocol.data);
				// Each call creates a new protocol manager, replacing any earlier one on the
				// engine, before the protocol is set on it.
				mEngine.setWeAppProtocolManager(new WeAppProtocolManager(mEngine));
				mEngine.getWeAppProtocolManager().setProtocol(protocol);
				addScrollViewSubViews(addSubViews(protocol.view));
				mWeAppScrollView.isAllSubViewLoad = false;
				mWeAppScrollView.addChildren();
				softRenderTime = System.currentTimeMillis() - softRenderTime;
				setSoftRenderTime(softRenderTime);
				mEngine.notifyStateListener(WeAppStateEnum.SOFT_RENDER_FINISH, null);
			}
			// True whenever the inputs pass the checks, even if protocol.view is null and nothing
			// was rendered.
			result = true;
		}
		return result;
	}
	
	/**
	 * 在页面上添加新的组件
	 */
	private ArrayList<WeAppComponentDO> addSubViews(WeAppComponentDO component) {
		ArrayList<WeAppComponentDO> comDOList = new ArrayList<WeAppComponentDO>();
		comDOList.add(component);
		return comDOList;
	}

	public void destroy() {
		if (mEngine != null) {
			mEngine.destroy();
		}
		
		if (mRootLayout != null) {
			// mEngine cannot be null here because the constructor rejects null; the engine is
			// destroyed before its root view.
			mEngine.destroyView(mRootLayout);
		}
		
		if(mWeAppScrollView != null) {
			mWeAppScrollView.destroy();
		}
	}
	
	/** 解析数据 */
	private WeAppPage parseProtocol(String protocol) {
		WeAppPage page = null;
		if (mEngine != null && protocol != null) {
			// In the string overload this runs on the background thread, so listeners get the
			// parse start and finish notifications off the UI thread.
			mEngine.notifyStateListener(WeAppStateEnum.PROTOCOL_PARSE_START, null);
			page = WeAppJsonUtils.fromJson(protocol, WeAppPage.class);
			mEngine.notifyStateListener(WeAppStateEnum.PROTOCOL_PARSE_FINISH, null);
		}
		return page;
	}

	private void setSoftRenderTime(long time) {
		// Skipped without notice when the engine has no performance manager.
		if (mEngine != null && mEngine.getPerformanceManager() != null) {
			mEngine.getPerformanceManager().fixSoftRenderTime(time);
		}
	}
	
}
