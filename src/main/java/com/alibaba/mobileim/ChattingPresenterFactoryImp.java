/*
 * Factory for the chatting plugin that returns a new ChattingPresenter for the given UserContext
 * on every call.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenter;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenterFactory;

public class ChattingPresenterFactoryImp implements IXChattingPresenterFactory {
    @Override
    public IXChattingPresenter createChattingPresenter(UserContext userContext) {
        return new ChattingPresenter(userContext);
    }
}
