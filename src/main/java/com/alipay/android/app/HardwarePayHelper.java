package com.alipay.android.app;

import android.content.Context;

import java.lang.reflect.Constructor;

public abstract class HardwarePayHelper {
    
    private static HardwarePayHelper mInstance = null;
    
    private static boolean mIsInit = false;
    

    private static void init() {
        try {
            Class<?> impl = Class.forName("com.alipay.android.app.hardwarepay.HardwarePayHelperImpl");
            
            Constructor<?>[] constructors = impl.getDeclaredConstructors();
            Constructor<?> constructor = constructors[0];
            constructor.setAccessible(true);

            mInstance = (HardwarePayHelper) constructor.newInstance();
        } catch (Exception e) {
            //reflect error
        }
        
        mIsInit = true;
    }

    public static HardwarePayHelper getInstance() {
        
        if (mInstance == null && !mIsInit) {
            init();
        }
        
        return mInstance;
    }
    
    /**
     * init hardware pay service on this device
     * 
     * @return value code
     */
    public abstract int initHardwarePay(Context context,int from);
    
    /**
     * callback
     * 
     * @param callbackObj
     * @param statusCode 
     * @param resultMsg
     */
    public abstract void reflectCallBack(Object callbackObj,int statusCode,String resultMsg);
    
    /**
     * check the entity that support hardware_pay or not
     * 
     * @param entityName
     * @return value code
     */
    public abstract int checkUserStatus(String entityName);
    
    /**
     * get auth info
     * 
     * @return value code
     */
    public abstract String[] getAuthInfo();

    /**
     * number of fingerprints registered on Hardware
     */
    public abstract int registedFingerPrintNumber();
    
    public abstract String process(int process,String meterial,int from);
    
    public abstract void process(int process,int opt,String meterial,int type,Object callbackObj,Context context);
    
}
