/*
 * Presents a YWAccount as the IM core, exposing its login, tribe, conversation and contact
 * services. The login service is the object itself, and the contact service is whatever
 * getContactManager returns.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.tribe.IYWTribeService;

public class YWIMCore extends YWAccount {
    protected YWIMCore(String userId) {
        super(userId);
    }
    protected YWIMCore() {
        super();
    }
    
    public IYWLoginService getLoginService() {
        return this;
    }
    @Override
    public IYWTribeService getTribeService() {
        return super.getTribeService();
    }
    @Override
    public IYWConversationService getConversationService() {
        return super.getConversationService();
    }

    public IYWContactService getContactService() {
        return super.getContactManager();
    }
}
