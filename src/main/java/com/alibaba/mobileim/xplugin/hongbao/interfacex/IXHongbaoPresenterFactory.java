/*
 * Declares the argument-free factory that builds an IXHongbaoPresenter.
 */
package com.alibaba.mobileim.xplugin.hongbao.interfacex;

import com.alibaba.util.IKeepClassForProguard;

public interface IXHongbaoPresenterFactory extends IKeepClassForProguard {
    public IXHongbaoPresenter createHongbaoPresenter();
}
