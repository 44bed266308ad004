/*
 * Reports to the engine, once, that the root view's hierarchy has been laid out, and keeps a list
 * of components to tell the render state. setRootView must be called to attach the layout
 * listener, and the isFinish flag limits the engine callback to the first global layout. Observers
 * are told only when notifyRenderFinishObserver is called explicitly.
 */
package com.taobao.weapp.render;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.WeAppComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * android渲染在提供的控件基础上，硬渲染一棵控件渲染树。
 * @see WeAppSoftRenderManager
 *
 */
public class WeAppHardwareRenderManager {

	/**
	 * This value is passed to each observer's onFinishRender.
	 */
	public static enum RenderState{		//绘制状态
		NORMOL,
		ERROR
	};
	
	protected boolean isFinish;
	protected List<WeAppComponent> mRenderFinishObservers;
	private Activity mContext;
	protected WeAppEngine mEngine;

	public WeAppHardwareRenderManager(Activity context, WeAppEngine engine) {
		this.mEngine =  engine;
	}
	
	public void setRootView(View rootView){	//设置最底部的容器
		listenLayout(mContext, rootView);	//监听到整个view全部被绘制
	}

	protected void listenLayout( Activity context, View mRootLayout) {
		mRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {	//监听全局布局监听器

			@Override
			public void onGlobalLayout() {
				// onGlobalLayout fires on every layout pass. The flag keeps the engine
				// notification to the first pass only.
				if (!isFinish) {
					isFinish = true;
					
					if(mEngine != null) {
						mEngine.onHardwareRenderFinish();	//view层次的结构关联已经绘制好了,发送消息
					}
				}
			}
		});
	}
	
	/**
	 * 渲染监听器
	 * @param wac
	 */
	public void registerRenderFinishObserver(WeAppComponent wac){		//渲染完成的监听者，显示、隐藏等
		// The list is created on first use and allows duplicates, so a component registered twice
		// is notified twice.
		if (null == mRenderFinishObservers) {
			mRenderFinishObservers = new ArrayList<WeAppComponent>();
		}
		mRenderFinishObservers.add(wac);
	}
	
	public void notifyRenderFinishObserver(RenderState state){
		if(null != mRenderFinishObservers){
			for(WeAppComponent wac : mRenderFinishObservers){
				if(null != wac){
					wac.onFinishRender(state);
				}
			}
		}
	}
	
	/**
	 * Clears the observers but leaves isFinish set, so the engine is not told again.
	 */
	public void destroy(){
		if(mRenderFinishObservers != null){
			mRenderFinishObservers.clear();
		}
	}
	
}
