/*
 * Implements the plugin's presenter factory interface by handing out HongbaoPresenter objects.
 */
package com.alibaba.mobileim.hongbao;

import com.alibaba.mobileim.xplugin.hongbao.interfacex.IXHongbaoPresenter;
import com.alibaba.mobileim.xplugin.hongbao.interfacex.IXHongbaoPresenterFactory;

/**
 * 红包接口Factory
 * 
 */
public class HongbaoPresenterFactoryImp implements IXHongbaoPresenterFactory{

	@Override
	public IXHongbaoPresenter createHongbaoPresenter() {
		// Each call builds a new presenter; none is cached or shared between callers.
		return new HongbaoPresenter();
	}
	
}
