/*
 * Base for the recommendation row holders. The constructor stores context and resources and calls
 * initView at once, so subclass views exist before the subclass constructor body runs. fillData
 * registers the holder on its model before handing the model to bindData.
 */
package com.taobao.tao.recommend.core.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.taobao.tao.recommend.core.viewmodel.RecommendViewModel;
import com.taobao.tao.recommend.listener.EventListener;

import java.lang.ref.WeakReference;

public abstract class RecommendViewHolder <T extends RecommendViewModel>
		implements RecommendViewModel.ViewModelNotifier<T> {

	protected Context mContext;
	protected Resources mResource;
	protected WeakReference<EventListener> eventListenerRef;
	/**
	 * Model given at construction; getViewType reads it, and fillData never replaces it.
	 */
	private RecommendViewModel recommendViewModel;

	/**
	 * 构造时调用 {@link #initView(RecommendViewModel)}
	 * */
	public RecommendViewHolder(Context context, T data) {
		this.mContext = context;
		this.mResource = mContext.getResources();
		this.recommendViewModel = data;
		initView(data);

	}

	/**
	 * 子类只需要重写{@link #bindData(RecommendViewModel)}
	 * */
	public void fillData(T data) {
		if (data != null)
			data.registerViewModelNotifier(this);
		bindData(data);
	}
	
	public abstract void initView(T data);
	
	public abstract View getView();
	
	public abstract void bindData(T data);
	
	public void setEventListener(EventListener eventListener) {
		// The listener is held weakly, so every use must check get() for null; events are dropped
		// once the listener has been collected.
		eventListenerRef = new WeakReference<EventListener>(eventListener);
	}
	 
	
	public String getViewType(){
		return recommendViewModel.getViewType();
	}
	
	@Override
	public void onViewModelChange(T viewModel) {
		
	}
}
