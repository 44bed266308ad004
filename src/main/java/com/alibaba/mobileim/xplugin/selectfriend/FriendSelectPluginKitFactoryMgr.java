/*
 * Keeps one shared manager that creates the contact-selection plugin factory by class name through
 * ClsInstanceCreator. It does this lazily, on first request. Once a lookup has returned, later
 * calls reuse its result, even when that result is null.
 */
package com.alibaba.mobileim.xplugin.selectfriend;

import com.alibaba.mobileim.xplugin.selectfriend.interfacex.IXFriendSelectPluginKitFactory;
import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;

public class FriendSelectPluginKitFactoryMgr extends ClsInstanceCreator {
    private static FriendSelectPluginKitFactoryMgr instance = new FriendSelectPluginKitFactoryMgr();
    private volatile IXFriendSelectPluginKitFactory mPluginFactory;
    private boolean inited = false;
    
    public static FriendSelectPluginKitFactoryMgr getInstance(){
        return instance;
    }
    
    public IXFriendSelectPluginKitFactory getPluginFactory() {
        if(mPluginFactory == null && !inited){
            synchronized(FriendSelectPluginKitFactoryMgr.class){
                if(mPluginFactory == null && !inited){
                    mPluginFactory = (IXFriendSelectPluginKitFactory) createInstance(PluginNameEnum.FriendSelectPluginKitFactory.getClsName());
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
        // This hint asks the developer to integrate the contact selection module.
        return "请集成联系人选择模块";
    }
}
