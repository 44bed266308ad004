package com.ali.user.mobile.login;

/**
 * NotifyFinishCaller for the login steps after login (post, fail, cancel), which LoginBizNotifier
 * hands to OnLoginCaller.
 */
public abstract class AbsNotifyFinishCaller implements NotifyFinishCaller {
}
