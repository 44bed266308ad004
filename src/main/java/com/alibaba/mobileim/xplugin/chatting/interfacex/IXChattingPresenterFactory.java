/*
 * Factory interface with one method that builds an IXChattingPresenter for a given UserContext.
 */
package com.alibaba.mobileim.xplugin.chatting.interfacex;

import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.util.IKeepClassForProguard;

public interface IXChattingPresenterFactory extends IKeepClassForProguard{
    public IXChattingPresenter createChattingPresenter(UserContext userContext);
	
}
