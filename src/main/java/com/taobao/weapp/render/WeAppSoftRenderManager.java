/*
 * Builds the component tree under a FrameLayout that is made at construction. render creates the
 * root component from its config only once, and later calls return that same root.
 * registerComponent stores components by viewId for findViewById and also updates the count and
 * deepest-level statistics. The protocol's error view is created the first time showErrorView runs
 * and is then toggled by visibility. destroy clears the registry, destroys the root tree and
 * destroys the protocol.
 */
package com.taobao.weapp.render;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weapp.WeAppConfig;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.WeAppMessageCenter;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.component.WeAppComponentFactory;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.protocol.WeAppProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * android渲染在提供的控件基础上，软渲染一个根节点，然后接下来的节点累加上去，类似javaScript渲染的DOM树
 * @see WeAppHardwareRenderManager
 */
public class WeAppSoftRenderManager {

	/**
	 * Created when the first component registers. A later component with the same viewId replaces
	 * the earlier one.
	 */
	protected Map<String , WeAppComponent> componentStack;	//有id的组件列表
	// 用于评级渲染好的组件
	protected WeAppComponent mRootComponent;
	protected WeAppComponent mCustomErrorView;
	protected WeAppProtocol mProtocol;

	// 渲染器
	protected FrameLayout mRootLayout;

	protected Activity mContext;
	protected WeAppEngine mEngine;
	
	
	public WeAppSoftRenderManager(Activity context, WeAppProtocol protocol) {
		mProtocol = protocol;
		// The root layout fills its parent. The root component's view is attached to it through an
		// engine message.
		mRootLayout = new FrameLayout(context);	//初始化根容器
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mRootLayout.setLayoutParams(lp);
	}

	/**
	 * 实际开始渲染
	 * @param context
	 * @param componentDO
	 * @param engine
	 * @return 生成的根组件
	 */
	public WeAppComponent render(Activity context,	WeAppComponentDO componentDO, WeAppEngine engine) {
		// Once a root exists it is returned no matter what arguments are passed, so a different
		// config is not rendered.
		if(mRootComponent != null){
			return mRootComponent;
		}
		
		if (null == componentDO) {
			return null;
		}

		mContext = context;
		mEngine = engine;
		
		// Overwrites the config's id with "root".
		componentDO.id = "root";

		if (null != mEngine && null != mEngine.getDataManager()) {
			// The pooled value is cast to String and parsed, so only "true" (in any case) sets the
			// shared static flag. Any other string sets it to false.
			Object isHybrid = mEngine.getDataManager().getFromDataPool("isAndroidNative");
			if(null != isHybrid) {
				WeAppConfig.isAndroidNative = Boolean.parseBoolean((String) isHybrid);    
				
				String isNativeText = "" + isHybrid;
			}
		}
		
		
		mRootComponent = WeAppComponentFactory.newInstance(context,
				componentDO, mRootLayout, engine, null);	//创建根组件
		
		// Attaching the root view is left to the engine's ADD_VIEW message, and this needs both
		// the engine and the context.
		if (null != mRootComponent && null != mRootComponent.getView()) {
			if(null != engine && null != context)
			engine.sendMessage(WeAppMessageCenter.MsgType.ADD_VIEW, mRootLayout,
					mRootComponent.getView());
		}
		return mRootComponent;
	}

	public FrameLayout getRootLayout() {
		return mRootLayout;
	}

	public WeAppComponent getRootComponent() {
		return mRootComponent;
	}

	public void registerComponent(WeAppComponent wac){		//注册组件，自定义组件用到
		if (null == componentStack) {
			componentStack = new HashMap<String, WeAppComponent>();
		}

		// Every component with a config is counted and adds its level. Only components with a
		// non-empty viewId can later be found.
		if (null != wac && null != wac.getConfigurableViewDO()) {
			componentCounting();
			statisticsMaxLevel(wac.getConfigurableViewDO().level);
			if(!TextUtils.isEmpty(wac.getConfigurableViewDO().viewId)) {
				componentStack.put(wac.getConfigurableViewDO().viewId, wac);
			}
		}
	}

	/**
	 * 通过id获取已经的组件
	 * @param viewId
	 * @return
	 */
	public WeAppComponent findViewById(Object viewId) {
		WeAppComponent wac = null;
		if (null != componentStack && null != viewId) {
			// The lookup uses equals on the map's keys, so only String ids can match.
			wac = componentStack.get(viewId);
		}
		return wac;
	}

	// 渲染信息统计
	public int componentCount;
	public int maxLevel;

	protected void componentCounting() {
		componentCount++;
	}

	protected void statisticsMaxLevel(int level){
		// Example: levels 1, 3 and 2 registered in that order leave maxLevel at 3.
		maxLevel = Math.max(level, maxLevel);
	}

	public void showErrorView(){
		// Built only once from the protocol's errorView, using the context and engine stored by
		// render. It is added to the root layout hidden and then shown, and later calls reuse it.
		if(mCustomErrorView == null && mProtocol != null) {
			//持有业务方或引擎的错误提示view
			WeAppComponentDO componentDO = mProtocol.errorView;
			if(null != componentDO){
				componentDO.id = "errorView";
				mCustomErrorView = WeAppComponentFactory.newInstance(mContext, componentDO, mRootLayout, mEngine, null);
				if(mCustomErrorView != null && mCustomErrorView.getView() != null) {
					mCustomErrorView.getView().setVisibility(View.GONE);
					mRootLayout.addView(mCustomErrorView.getView());
				}
			}
		}
		
		if(mCustomErrorView != null && mCustomErrorView.getView() != null) {
			mCustomErrorView.getView().setVisibility(View.VISIBLE);	//展示错误
		}
	}
	
	public void hideErrorView(){
		// Hiding keeps the view attached, so the next showErrorView only changes its visibility.
		if(mCustomErrorView != null && mCustomErrorView.getView() != null) {
			mCustomErrorView.getView().setVisibility(View.GONE);
		}
	}
	
	/**
	 * 刷新根节点
	 */
	public void refresh() {
		if (null != mRootComponent) {
			mRootComponent.refresh();
		}
	}

	public void destroy() {
		// The counters componentCount and maxLevel are not reset here.
		if (null != getComponentStack()) {
			getComponentStack().clear();
		}
		if (null != mRootComponent) {
			mRootComponent.destroy();
		}
		if(null != mProtocol){
			mProtocol.destroy();
		}
	}

	public Map<String, WeAppComponent> getComponentStack() {
		return componentStack;
	}
	
}
