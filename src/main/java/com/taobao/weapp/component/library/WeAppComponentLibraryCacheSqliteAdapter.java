/*
 * Keeps component library data in a SQL-backed key/value store, reached through SQLOperateImpl
 * under fixed business types. Each module's view JSON is stored under its module name, and a
 * library verify value and the time of the last write are kept as separate records. updateLibCache
 * writes the modules first, then the verify, then the timestamp. The lookup methods read these
 * back and return null or 0 when the engine, its context or the store is missing, or when a read
 * throws.
 */
package com.taobao.weapp.component.library;

import android.text.TextUtils;

import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.data.db.DBResultItem;
import com.taobao.weapp.data.db.SQLOperateImpl;
import com.taobao.weapp.utils.StringUtils;

public class WeAppComponentLibraryCacheSqliteAdapter implements
        WeAppComponentLibraryCacheAdapter {
    
    /**
     * Obtained once per adapter; destroy closes it and sets it to null, after which lookups return
     * null or 0 and updates do nothing.
     */
    protected SQLOperateImpl op = SQLOperateImpl.getSqlOperateImpl();
    
    public WeAppComponentLibraryCacheSqliteAdapter(WeAppEngine engine) {
	
    }
    
    public String findModuleFromLibCache(WeAppEngine mEngine, String moduleName) {
	String result = null;
	
	if (mEngine == null
		|| mEngine.getContext() == null
		|| TextUtils
		.isEmpty(moduleName)
		|| op == null
		) {
	    return result;
	}
	
	try {
	    // Module JSON is filed under the componentLibs business type and keyed by module name; any
	    // read error is swallowed and leaves null.
	    DBResultItem item = op.findByKey(moduleName, "componentLibs");
	    if (item != null) {
		result = item.getValue();
	    }
	}catch(Exception e) {
	    
	}
	
	return result;
    }
    
    public void updateLibCache(WeAppEngine mEngine, WeAppComponentLibraryUpdateResponse libResponse) {
	if (mEngine == null
		|| mEngine.getContext() == null
		|| libResponse == null
		|| libResponse.modules == null
		|| libResponse.modules.size() == 0
		|| op == null
		) {
	    return;
	}
	
	try {
	    for(WeAppModuleUpdateDO mu: libResponse.modules) {
		if (mu == null
			|| mu.name == null
			) {
		    continue;
		}
		
		DBResultItem item = new DBResultItem();
		item.setKey(mu.name);
		item.setBizType("componentLibs");
		item.setValue(mu.view);
		item.setVerify(mu.verify);
		// Modules with a null name are skipped, but a module with a null view is still passed to
		// the store.
		op.add(item);
	    }
	
	    updateVerify(mEngine, libResponse);
	    
	    // Write time in milliseconds; the manager's isComponentExpried compares it against a
	    // one-day window.
	    String timestamp = System.currentTimeMillis() + "";
	    if (!TextUtils.isEmpty(timestamp)) {
		DBResultItem item = new DBResultItem();
		item.setKey("componentLibsTimestamp");
		item.setValue(timestamp);
		item.setVerify(timestamp);
		item.setBizType("componentLibsTimestamp");
		op.add(item);
	    }
	}catch(Exception e) {
	    
	}
    }
    
    protected void updateVerify(WeAppEngine mEngine, WeAppComponentLibraryUpdateResponse libResponse) {
	DBResultItem verifyCache = getVerifyItemFromCache(mEngine);
	String verify = libResponse.verify;
	if (StringUtils.isEmpty(verify)) {
	    return;
	}
	
	// Writes only when no verify is cached or the cached one differs; a missing record is
	// inserted, while a differing one is updated under the cached record's id.
	if (verifyCache == null
		|| !verify.equals(verifyCache.getValue())
		) {
	    DBResultItem item = new DBResultItem();
	    item.setKey("componentLibsVerify");
	    item.setValue(verify);
	    item.setVerify(verify);
	    item.setBizType("componentLibsVerify");
	    if (verifyCache == null) {
		op.add(item);
	    }else{
		item.setId(verifyCache.getId());
		op.updata(item);
	    }
	}
    }
    
    protected DBResultItem getVerifyItemFromCache(WeAppEngine mEngine) {
	DBResultItem item = null;
	if (mEngine == null
		|| mEngine.getContext() == null
		|| op == null
		) {
	    return item;
	}
	
	try {
	    item = op.findByKey("componentLibsVerify", "componentLibsVerify");
	} catch (Exception e) {
	    
	}
	return item;
    }
    
    public String getVerifyFromCache(WeAppEngine mEngine) {
	DBResultItem item = getVerifyItemFromCache(mEngine);
	return item == null ? null : item.getValue();
    }
    
    public long getTimestampFromCache(WeAppEngine mEngine) {
	long timestamp = 0;
	if (mEngine == null
		|| mEngine.getContext() == null
		|| op == null
		) {
	    return timestamp;
	}
	
	try {
	    DBResultItem item = op
		    .findByKey("componentLibsTimestamp", "componentLibsTimestamp");
	    
	    // A missing record parses as 0, and an unparsable value leaves 0 through the catch, so the
	    // manager sees an old timestamp and treats the cache as expired.
	    timestamp = Long.parseLong(item == null ? "0" : item.getValue());
	} catch (Exception e) {
	    
	}
	
	return timestamp;
   }

    public void destroy() {
        if (op != null) {
            op.close();
            op = null;
        }
    }
}
