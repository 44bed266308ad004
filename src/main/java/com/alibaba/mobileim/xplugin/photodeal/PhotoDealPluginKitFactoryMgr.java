/*
 * Keeps one shared manager that creates the photo-editing plugin factory by class name through
 * ClsInstanceCreator. It does this lazily, on first request. Once a lookup has returned, later
 * calls reuse its result, even when that result is null.
 */
package com.alibaba.mobileim.xplugin.photodeal;

import com.alibaba.mobileim.xplugin.photodeal.interfacex.IXPhotoDealPluginKitFactory;
import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;

public class PhotoDealPluginKitFactoryMgr extends ClsInstanceCreator {
    private static PhotoDealPluginKitFactoryMgr instance = new PhotoDealPluginKitFactoryMgr();
    private volatile IXPhotoDealPluginKitFactory mPluginFactory;
    private boolean inited = false;
    
    public static PhotoDealPluginKitFactoryMgr getInstance(){
        return instance;
    }
    
    public IXPhotoDealPluginKitFactory getPluginFactory() {
        if(mPluginFactory == null && !inited){
            synchronized(PhotoDealPluginKitFactoryMgr.class){
                if(mPluginFactory == null && !inited){
                    mPluginFactory = (IXPhotoDealPluginKitFactory) createInstance(PluginNameEnum.PhotoDealerPluginKitFactory.getClsName());
                }
                // Set even when the lookup gave null, so a missing plugin is not looked up again
                // on each call.
                inited = true;
            }
        }
        return mPluginFactory;
    }
    

    @Override
    public String getPluginNotFoundHint() {
        // This hint asks the developer to integrate the image editing module.
        return "请集成图片编辑模块";
    }
}
