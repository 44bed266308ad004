package com.alipay.android.phone.inside.security;

import android.content.ContextWrapper;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.security.api.SecurityGuardInit;
import com.alipay.android.phone.inside.security.encryption.DataContext;

/**
 * Export AppKeyByIndex/getMMPid/getKeyType/getAppKey api.
 *
 */
public class StaticDataStore {
    public static final int    APP_KEY_TYPE          = 1;
    public static final int    SECURITY_KEY_TYPE     = 2;
    public static final int    EXTRA_KEY_TYPE        = 3;
    public static final int    INVALID_KEY_TYPE      = 4;

    private IStaticDataStoreComponent proxy = null;

    public StaticDataStore(ContextWrapper ctx) {
        SecurityGuardManager securityGuardManager = null;
        // A failure here is only logged, so construction never throws. The proxy then stays null,
        // and every getter returns null or INVALID_KEY_TYPE.
        try{
            securityGuardManager = SecurityGuardManager.getInstance(ctx);
        }catch(Throwable e){
            LoggerFactory.getExceptionLogger().addException("security","SDSInitEx",e);
        }
        if(securityGuardManager!=null) {
            proxy = securityGuardManager.getStaticDataStoreComp();
        }
    }

    /**
	 * get appKey inside security-sdk.
     * @deprecated is deprecated, replaced by {@link #getAppKey(DataContext) getAppKey} .
	 * @return appKey
	 */
    @Deprecated
	public String getAppKey() {
	    // Equivalent to passing index 0 to the non-deprecated overload.
	    DataContext dataContext = new DataContext(0,null);
		return getAppKey(dataContext);
	}

    /**
     * get appKey inside security-sdk.
     * @param dataContext
     * @return AppKey string or null.
     */
    public String getAppKey(DataContext dataContext) {
	    if(dataContext==null){
	        return null;
        }
        // Negative indices are clamped to 0, so an index of -3 reads the same key as index 0.
        return getAppKeyByIndex(dataContext.index<0 ? 0:dataContext.index);
    }

    /**
     * get Ttid.
     * @deprecated is deprecated, cannot get value.
     * @return null
     */
    @Deprecated
    public String getTtid() {
        return null;
    }

    /**
     * get MMPid.
     * @deprecated is deprecated, cannot get value.
     * @return null
     */
    @Deprecated
    public String getMMPid() {
        return null;
    }

    /**
     * get getExtraData.
     * @param extraDataIndex
     * @return extraData or null.
     */
    public String getExtraData(String extraDataIndex) {
        String authcode = SecurityGuardInit.getAuthCode();
        // This stays "" only when the proxy call throws. A null index or a missing proxy gives
        // null instead.
        String extraData = "";
        try{
            if(proxy!=null && extraDataIndex!=null){
               extraData = proxy.getExtraData(extraDataIndex, authcode);
            }else{
               extraData = null;
            }
        }catch(Throwable e){
            LoggerFactory.getExceptionLogger().addException("security", "SDSGetExtraDataEx", e);
        }
        return extraData;
    }

    /**
     * get mKeyType.
     * @param keyName
     * @return KeyType or INVALID_KEY_TYPE.
     */
    public int getKeyType(String keyName) throws Exception {
        String authcode = SecurityGuardInit.getAuthCode();
        int keyType = INVALID_KEY_TYPE;
        if(proxy!=null && keyName!=null){
            // Unlike the other getters, exceptions from the proxy are not caught here and reach
            // the caller.
            keyType = proxy.getKeyType(keyName,authcode);
        }
        return keyType;
    }

    /**
     * get mAppKey_i.
     * @param index
     * @return mAppKey_i or null.
     */
    public String getAppKeyByIndex(int index) {
        String authcode = SecurityGuardInit.getAuthCode();
        String appKey ="";
        try{
            // Only indices 0 through 8 reach the proxy. Other indices return null, and a thrown
            // error returns the empty string.
            if(proxy!=null && index >= 0 && index <= 8){
                appKey = proxy.getAppKeyByIndex(index, authcode);
            }else{
                appKey= null;
            }
        }catch(Throwable e){
            LoggerFactory.getExceptionLogger().addException("security","SDSGetAppKeyByIndex",e);
        }
        return appKey;
    }
}
