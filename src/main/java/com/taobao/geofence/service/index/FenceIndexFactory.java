/*
 * Provides one shared holder of four FenceIndex implementations, all built when the holder is
 * first created. getFenceIndex maps a fence type to the index that serves it: geometry fences go
 * to the memory or newcache index, and the WiFi and iBeacon types go to their own id indexes. init
 * and clear pass the same call to all four indexes.
 */
package com.taobao.geofence.service.index;

import android.text.TextUtils;

import com.taobao.geofence.service.index.mem.IbeaconFenceIdIndex;
import com.taobao.geofence.service.index.mem.LocalMemory;
import com.taobao.geofence.service.index.mem.WifiFenceIdIndex;
import com.taobao.geofence.service.index.newcache.NewCacheManager;
import com.taobao.geofence.util.Constants;

/**
 * 功能描述:获取索引
 * 
 */
public class FenceIndexFactory {

	/**
	 * The field is volatile so the double-checked locking in getInstance publishes a fully built
	 * factory to other threads.
	 */
	private static volatile FenceIndexFactory instance = null;
	private FenceIndex localMemory = null;
	private FenceIndex newCacheManager = null;
	private FenceIndex wifiFenceIdIndex = null;
	private FenceIndex ibeaconFenceIdIndex = null;

	private FenceIndexFactory(){
	    localMemory = new LocalMemory();
        newCacheManager = new NewCacheManager();
        wifiFenceIdIndex = new WifiFenceIdIndex();
        ibeaconFenceIdIndex = new IbeaconFenceIdIndex();
	}

	public static FenceIndexFactory getInstance() {
		if (instance == null) {
			synchronized (FenceIndexFactory.class) {
				if (instance == null) {
					instance = new FenceIndexFactory();
				}
			}
		}
		return instance;
	}

	/**
	 * 缓存类型为空或为mem时使用内存索引,否则使用newcache
	 * */
    private FenceIndex getFenceIndex() {
	    // With the cache type set to "newcache" here, neither test holds and the newcache index is
	    // returned.
	    String cacheType = "newcache";
        if (TextUtils.isEmpty(cacheType) || "newcache".equals("mem")) {
	        return localMemory;
	        
        } else {
            return newCacheManager;
        }
    }
    
    public FenceIndex getFenceIndex(int fenceType){
        // The int is first turned into a FenceTypeEnum, and the result then goes through the enum
        // overload below.
        return getFenceIndex(Constants.FenceTypeEnum.getFenceTypeEnum(fenceType));
    }

    public FenceIndex getFenceIndex(Constants.FenceTypeEnum fenceTypeEnum){
        if(fenceTypeEnum == Constants.FenceTypeEnum.GEOMETRYFENCETYPE){
            return getFenceIndex();
        } else if(fenceTypeEnum == Constants.FenceTypeEnum.WIFIFENCETYPE){
            return wifiFenceIdIndex;
        } else if(fenceTypeEnum == Constants.FenceTypeEnum.IBEACONTYPE){
            return ibeaconFenceIdIndex;
        }
        // Any other enum value, including null, yields null, so callers must check before use.
        return null;
    }

    /**
     * Every index is asked to load. The boolean each init() returns is ignored, so one index
     * failing does not stop the others.
     */
    public void init(){
        if(localMemory != null){
            localMemory.init();
        }
        if(newCacheManager != null){
            newCacheManager.init();
        }
        if(wifiFenceIdIndex != null){
            wifiFenceIdIndex.init();
        }
        if(ibeaconFenceIdIndex != null){
            ibeaconFenceIdIndex.init();
        }
    }

    /**
     * Each index is cleared in turn; the factory keeps holding the same four instances afterwards.
     */
    public void clear(){
        if(localMemory != null){
            localMemory.clear();
        }
        if(newCacheManager != null){
            newCacheManager.clear();
        }
        if(wifiFenceIdIndex != null){
            wifiFenceIdIndex.clear();
        }
        if(ibeaconFenceIdIndex != null){
            ibeaconFenceIdIndex.clear();
        }
    }

}
