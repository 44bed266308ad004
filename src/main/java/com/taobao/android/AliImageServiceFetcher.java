package com.taobao.android;

import java.lang.reflect.Method;

public class AliImageServiceFetcher{
    private static AliImageServiceInterface _serviceIMP;

    /**
     * Same convention as the config and nav fetchers: AliImageServiceInterface becomes
     * AliImageServiceImp; a name without "Interface" gets "Imp" appended.
     */
    private static <T> T getDefaultServiceIMP(Class<T> t) {
        T _defaultObject = null;
        String interfaceName = t.getName();
        String impName;
        if(interfaceName.endsWith("Interface")){
            impName = interfaceName.replace("Interface","Imp");
        }else{
            impName = interfaceName + "Imp";
        }

        Class clz;
        try {
            clz = Class.forName(impName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // A static getInstance() is tried first, then the no-arg constructor; returns null when
        // both fail.
        try {
            Method m = clz.getDeclaredMethod("getInstance");
            if (m != null) {
                _defaultObject = (T) m.invoke(null);
            }
        }catch (Exception e){
            e.printStackTrace();

            try {
                _defaultObject = (T)clz.newInstance();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return _defaultObject;
    }

    public static <T> T getAliInfrastructureService(Class<T> t) {
        Object serviceIMP;
        // The first non-null lookup of the service interface is cached for later calls of it; a null
        // result is looked up again next time.
        if(t == AliImageServiceInterface.class && _serviceIMP!=null){
            serviceIMP = _serviceIMP;
        }else{
            serviceIMP = getDefaultServiceIMP(t);
            if (serviceIMP != null && t == AliImageServiceInterface.class) {
                _serviceIMP = (AliImageServiceInterface)serviceIMP;
            }
        }

        return (T) serviceIMP;
    }

    public static AliImageServiceInterface getImageService(){
        Object serviceImp = getAliInfrastructureService(AliImageServiceInterface.class);
        // A result that does not implement AliImageServiceInterface is returned as null.
        if(serviceImp instanceof AliImageServiceInterface){
            serviceImp = (AliImageServiceInterface) serviceImp;
        }else{
            serviceImp = null;
        }
        return (AliImageServiceInterface)serviceImp;
    }

}
