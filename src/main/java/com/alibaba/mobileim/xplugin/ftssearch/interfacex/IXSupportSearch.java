package com.alibaba.mobileim.xplugin.ftssearch.interfacex;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.util.IKeepClassForProguard;

import java.util.List;

/**
 * 处理搜索器与调用类之间的接口的
 */
public interface IXSupportSearch extends IKeepClassForProguard {

    /**
     * 搜索输入框的实际搜索业务
     * @param userContext
     * @param s
     */
    public List<IYWContact> searchContactFromRecentConversation(UserContext userContext, String s);
}
