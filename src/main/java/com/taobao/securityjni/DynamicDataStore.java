/*
 * Forwards each call to the security guard's dynamic data store component, looked up through
 * SecurityGuardManager for the context given at construction. Results come back unchanged, and any
 * SecException from the component passes to the caller.
 */
package com.taobao.securityjni;

import android.content.ContextWrapper;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;

/**
 * Run-time key-value store of the security component, as StaticDataStore is for the static keys.
 */
@Deprecated
public class DynamicDataStore {
	private ContextWrapper context;

	public DynamicDataStore(ContextWrapper context) {
		this.context = context;
	}

	private IDynamicDataStoreComponent store() {
		// The component is looked up again on every call instead of being held in a field.
		return SecurityGuardManager.getInstance(context).getDynamicDataStoreComp();
	}

	public int putString(String key, String value) throws SecException {
		return store().putString(key, value);
	}

	public String getString(String key) throws SecException {
		return store().getString(key);
	}

	public int putLong(String key, long value) throws SecException {
		return store().putLong(key, value);
	}

	public long getLong(String key) throws SecException {
		return store().getLong(key);
	}

	public void removeString(String key) throws SecException {
		store().removeString(key);
	}
}
