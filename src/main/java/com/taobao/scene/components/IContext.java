/*
 * Contract for the state that processors share: a key-value cache, plus a bridge to data
 * collection that registers requests on behalf of a processor, reads data on demand and receives
 * events as a listener.
 */
package com.taobao.scene.components;

import com.taobao.collection.common.Event;
import com.taobao.collection.common.SwitchOption;
import com.taobao.collection.manager.IListener;

/**
 * 上下文
 */
public interface IContext extends IListener {
	
	public void initCache();
	
	public Object getValue(String key);
	
	public void setValue(String key,Object value);
	
	public void registerCollectionListener(IProcessor<?> processor,SwitchOption so);
	
	public Event readCollectionData(SwitchOption.CollectionType type);
}
