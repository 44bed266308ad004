/*
 * Keeps one shared manager that loads an IXHongbaoPresenterFactory by class name through the
 * inherited createInstance, or takes one from setPluginFactory. getPluginFactory tries the load at
 * most once and afterwards returns whatever is stored.
 */
package com.alibaba.mobileim.xplugin.hongbao;

import com.alibaba.mobileim.xplugin.hongbao.interfacex.IXHongbaoPresenterFactory;
import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;

public class HongbaoPluginKitFactoryMgr extends ClsInstanceCreator {

	private static HongbaoPluginKitFactoryMgr instance = new HongbaoPluginKitFactoryMgr();

	public static HongbaoPluginKitFactoryMgr getInstance() {
		return instance;
	}

	private volatile IXHongbaoPresenterFactory mPluginFactory;
	private boolean inited;
	
	public IXHongbaoPresenterFactory getPluginFactory() {
		if (mPluginFactory == null) {
			if (!inited) {
				synchronized (HongbaoPluginKitFactoryMgr.class) {
					if (mPluginFactory == null) {
						if (!inited) {
							mPluginFactory = (IXHongbaoPresenterFactory) createInstance(PluginNameEnum.HongbaoPluginKitFactory.getClsName());
						}
					}
					// Set even when createInstance gives null, so a failed load is not retried;
					// only setPluginFactory can supply a factory after that.
					inited = true;
				}
			}
		}
		return mPluginFactory;
	}

	public void setPluginFactory(IXHongbaoPresenterFactory pPluginFactory) {
		mPluginFactory = pPluginFactory;
	}

	@Override
	public String getPluginNotFoundHint() {
		return "请集成表情搜索模块";
	}

}
