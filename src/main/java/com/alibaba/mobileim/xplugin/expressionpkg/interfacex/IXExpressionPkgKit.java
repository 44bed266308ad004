/*
 * Entry points the expression package plugin offers. They build Intents for its store, manager and
 * custom-expression screens, supply a preview popup, save and list expressions with results sent
 * to an IWxCallback, and run roaming sync. Roaming and main-account flags are kept per user id.
 */
package com.alibaba.mobileim.xplugin.expressionpkg.interfacex;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.utility.UserContext;

import java.util.List;

/**
 * 表情包插件：表情商城/管理界面、自定义表情保存和表情漫游
 */
public interface IXExpressionPkgKit {
    Intent getExpressionPkgStoreActivityIntent(Context context);

    Intent getExpressionPkgManagerActivityIntent(Context context);

    IXExpressionPreViewPopView getExpressionPreViewPopView(Context context);

    Intent getCustomExpressionManageActivityIntent(Context context, UserContext userContext, long shopId);

    void saveCustomExpressions(Context context, Account account, YWMessage message, IWxCallback callback);

    void insertHistoryExpressionPkgInfoToDB(Context context, Account account, List<IXExpressionPkg> expressionPkgList, List<String> expressionPkgIds, String copyFromDir);

    void syncRoamDir(Account account, IWxCallback callback);

    void syncServer(Account account, IWxCallback callback);

    void syncPackage(Account account, IXExpressionPkg expressionPkg);

    /**
     * Roaming-open and main-account flags are stored and read by user id, so setter and getter
     * must be given the same id string.
     */
    void setRoamOpen(String userId, boolean isRoamOpen);

    boolean getRoamOpen(String userId);

    void setMainAccount(String userId, boolean isMainAccount);

    boolean getMainAccount(String userId);

    boolean getIsRoamSyncSuccess(String account);

    String getRoamFailReason();

    void getAllExpressionPkgs(Context context, Account account, IWxCallback callback);

    /**
     * Reports its outcome as a boolean return value rather than through a callback, unlike the
     * sync and listing methods.
     */
    boolean transferExpression(Account wxAccount);

    boolean isSupportJdyClient();
}
