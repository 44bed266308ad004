/*
 * Default context: a synchronized key-value cache plus the link between processors and the
 * collection manager. On construction it registers itself as a listener and keeps the returned
 * token. registerCollectionListener tags each request with that token and the processor's key.
 * dataChanged accepts only events carrying that same token and a key, then routes them through
 * _query so the keyed processor handles the event.
 */
package com.taobao.scene.container;

import com.taobao.collection.common.Code;
import com.taobao.collection.common.Event;
import com.taobao.collection.common.SwitchOption;
import com.taobao.collection.manager.ICollectionManager;
import com.taobao.collection.manager.impl.CollectionManagerImpl;
import com.taobao.passivelocation.utils.Log;
import com.taobao.scene.components.IContext;
import com.taobao.scene.components.IProcessor;
import com.taobao.scene.components.IQuery;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 默认上下文实现
 */
public class DefaultContext implements IContext {

	private Map<String, Object> cache = new HashMap<String, Object>();

	private IQuery q;

	private ICollectionManager collectionManager;

	/**
	 * Identifies this context's requests and events to the collection manager; assigned once in
	 * the constructor.
	 */
	private Integer token;

	public DefaultContext(IQuery q) {
		this(null, q);
	}

	private DefaultContext(File path, IQuery q) {
		this.q = q;
		this.collectionManager = CollectionManagerImpl.getCollectionManagerInstance();
		this.token = collectionManager.registerListeners(this);
	}

	@Override
	synchronized public Object getValue(String key) {
		// A missing key yields null, the same as a key stored with a null value.
		if (cache.containsKey(key)) {
			return cache.get(key);
		}
		return null;
	}

	@Override
	synchronized public void setValue(String key, Object value) {
		cache.put(key, value);
	}
	
	@Override
	synchronized public void initCache() {
		// Swaps in a new map rather than clearing, under the same lock as reads and writes.
		cache = new HashMap<String, Object>();
	}

	@Override
	public Event readCollectionData(SwitchOption.CollectionType type) {
		return collectionManager.collect(type);
	}

	@Override
	public void dataChanged(Event e) {
		// Events from other modules, or without the KEY tag set by registerCollectionListener, are
		// logged and dropped.
		if (e == null || e.getC() == null
				|| e.getC().getModuleToken() != token.intValue() || e.getC().getExt() == null
				|| !e.getC().getExt().containsKey("KEY")) {
			Log.e("DefaultContext", "Invalid Collection Event!");
			return;
		}
		String key = (String) e.getC().getExt().get("KEY");
		try {
			// Processor exceptions are logged here rather than passed back to the collection
			// manager's caller.
			q._query(key, e);
		} catch (Exception ex) {
			Log.e("DefaultContext", "Event process error!", ex);
		}
	}

	@Override
	public void registerCollectionListener(IProcessor<?> processor,
			SwitchOption so) {
		Map<String, String> ext = new HashMap<String, String>();
		ext.put("KEY", processor.key());
		Code code = new Code();
		code.setModuleToken(token);
		code.setExt(ext);
		collectionManager.modifiy(code, so);
	}

}
