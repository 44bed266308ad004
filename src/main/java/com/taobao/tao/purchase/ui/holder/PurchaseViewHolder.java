/*
 * Base class for purchase-page row holders: subclasses build their views in makeView and fill them
 * from the current component in bindData. initView must run before bindComponent, since bindData
 * uses the widgets that makeView creates. initView also gives each field tagged with @BindEvent a
 * click listener that publishes a DefaultEvent carrying the tag, component, clicked view and
 * holder. bindComponent stores the component, binds the data and then updates the enabled state,
 * which subclasses can extend by overriding setEnabled.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
import android.view.View;

import com.taobao.android.magic.event.DefaultEvent;
import com.taobao.android.magic.event.EventBinder;
import com.taobao.android.magic.event.EventCenter;
import com.taobao.android.purchase.protocol.event.EventLinker;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;

public abstract class PurchaseViewHolder {

	protected Context context;
	public Component component;
	protected View view;

	public PurchaseViewHolder(Context context) {
		this.context = context;
	}
	
	public View initView(){
		view = makeView();
		// makeView runs first so the tagged fields already hold their views when they are bound.
		EventCenter.bindEventSource(this, new EventBinder<View>() {

			@Override
			public void bind(final String eventTag, View target) {
				target.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The target is disabled for the span of the publish call and set enabled
						// again afterwards.
						v.setEnabled(false);
						EventCenter.publish(new DefaultEvent(eventTag, component, v, PurchaseViewHolder.this));
						v.setEnabled(true);
					}
				});
			}
		});
		// Fields bound with the protocol's @BindEvent post their event ids to the page's EventCenter.
		EventLinker.linkEventSource(context, this);
		return view;
	}
	
	public void bindComponent(Component component) {
		this.component = component;
		bindData();
		setEnabled();
	}

	public void setEnabled(){
		if(view!=null){
			view.setEnabled(isEnabled());
		}
	}
	
	public boolean isEnabled(){
		// A null component counts as disabled; every status other than DISABLE counts as enabled.
		boolean enabled = false;
		if(component!=null){
			ComponentStatus status = component.getStatus();
			if(status!=ComponentStatus.DISABLE){
				enabled = true;
			}
		}
		return enabled;
	}
	
	protected abstract View makeView();

	protected abstract void bindData();

}
