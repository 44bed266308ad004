package com.taobao.securityjni;

import android.content.ContextWrapper;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;
import com.taobao.securityjni.tools.DataContext;

/**
 * Reads app keys from the static data store of the security component, as UtilWX does.
 */
@Deprecated
public class StaticDataStore {
	private ContextWrapper context;

	public StaticDataStore(ContextWrapper context) {
		this.context = context;
	}

	/**
	 * Returns the app key stored under the context's index (negatives read key 0), or null when
	 * the store has none.
	 */
	public String getAppKey(DataContext dataContext) {
		if (dataContext == null) {
			return null;
		}
		try {
			IStaticDataStoreComponent saComp = SecurityGuardManager.getInstance(context).getStaticDataStoreComp();
			if (saComp != null) {
				int index = (dataContext.index < 0) ? 0 : dataContext.index;
				return saComp.getAppKeyByIndex(index, "");
			}
		} catch (SecException e) {
			e.printStackTrace();
		}
		return null;
	}
}
