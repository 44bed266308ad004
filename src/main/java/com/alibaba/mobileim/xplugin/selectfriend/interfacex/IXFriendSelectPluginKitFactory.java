/*
 * Factory whose one method produces the IXFriendSelect friend selector for this plugin.
 */
package com.alibaba.mobileim.xplugin.selectfriend.interfacex;

import com.alibaba.util.IKeepClassForProguard;

/**
 * 选择好友插件功能创建类
 */
public interface IXFriendSelectPluginKitFactory extends IKeepClassForProguard {
    IXFriendSelect createFriendSelector();
}
