package com.alibaba.mobileim.gingko.presenter.tribe;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.ITribe;

import java.util.List;

/**
 * 针对App的操作接口
 * <p>
 * ITribeManager.
 *
 */

public interface ITribeManager {

    /**
     * 在App重新登录或网络恢复时，同步群列表数据
     *
     * @param callback
     */
    public void syncTribes(IWxCallback callback);

    /**
     * 获取所有群列表
     *
     * @return 返回本地所有群列表
     */
    public List<ITribe> getTribes();

    /**
     * 根据tribeId获取群信息
     *
     * @param tid
     * @return
     */
    public ITribe getSingleTribe(long tid);

    /**
     * 根据群id获取群信息，优先获取本地数据,如果tid<=0时，返回null
     *
     * @param tid
     * @return 返回群的简略信息
     */
    public ITribe getTribeInfo(long tid, IWxCallback callback);

    /**
     * 一个userId的群头衔
     *
     * @param tid
     * @param userId
     * @return
     */
    public String getTribeRole(String userId, long tid);

    /**
     * 本地获取群的成员列表
     *
     * @param tid
     * @param callback
     */
    public void getLocalMembers(long tid, IWxCallback callback);

    /**
     * 从服务端获取群的成员列表
     * 特别说明：对于非群成员，服务端不会返回这些信息，所以不会调用callback成功回调
     *
     * @param tid
     * @param callback
     */
    public void getMembers(long tid, IWxCallback callback);

    /**
     * 在本地获取某人在群中的显示名称，如果不是群成员则返回null
     *
     * @param tid
     * @param userId
     * @return
     */
    public String getTribeShowName(long tid, String userId);

    /**
     * 同上；本地没有时向服务器取，取到后由 callback.onSuccess(showName) 给出
     */
    public String getTribeShowName(long tid, String userId, IWxCallback callback);

    /**
     * 关注或订阅一个群
     *
     * @param tid
     * @param callback
     */
    public void joinTribe(long tid, IWxCallback callback);

    /**
     * 发送退出群请求
     *
     * @param tid
     * @param callback
     */
    public void quitTribeFromServer(long tid, IWxCallback callback);

    /**
     * 录制群中所有消息
     *
     * @param tid
     * @param callback
     */
    public void blockTribe(ITribe tid, IWxCallback callback);

    /**
     * 取消录制群中消息
     *
     * @param tid
     * @param callback
     */
    public void unblockTribe(ITribe tid, IWxCallback callback);

    /**
     * 创建群
     *
     * @param name
     * @param msg
     * @param userList
     * @param callback
     */
    public void createTribe(IWxCallback callback, String name, String msg,
                            List<String> userList);

    /**
     * 创建群
     * @param callback
     * @param name
     * @param msg
     * @param userList
     * @param type
     *
     * type: 1 --讨论组
     *       2 --固定群
     *       4 --服务群
     */
    public void createNormalTribe(IWxCallback callback,
                                  String name, String msg, List<String> userList,int type);

    /**
     * 解散群
     * @param tribeId
     * @param callback
     */
    public void closeTribe(long tribeId,IWxCallback callback);

    /**
     * 设置群成员等级
     * @param tribeId
     * @param tribeMemberId
     * @param level
     * @param callback
     */
    public void setMemberLevel(long tribeId,String tribeMemberId,int level,IWxCallback callback);

    /**
     * 修改群名称,或者群公告
     *
     * @param tribeId
     * @param name
     * @param msg
     */
    public void modifyTribeInfo(long tribeId, String name, String msg,
                                IWxCallback callback);

    /**
     * 同意加群邀请
     *
     * @param context
     * @param callback
     * @param tribeId
     * @param validateCode
     */
    public void agreeTribeInvite(EgoAccount context, IWxCallback callback,
                                 Long tribeId, String validateCode);

    /**
     * 踢用户出群
     *
     * @param tribeId
     * @param userId
     * @param callback
     */
    public void expelTribeMember(EgoAccount context, IWxCallback callback,
                                 final long tribeId, final String userId);

    /**
     * 添加群消息/邀请监听函数
     *
     * @param imListener
     */
    public void addTribeListener(IYWTribeChangeListener imListener);

    /**
     * 删除群消息/邀请监听函数
     *
     * @param imListener
     */
    public void removeTribeListener(IYWTribeChangeListener imListener);

    /**
     * app启动时是否已经下载群以及成员信息
     *
     * @return 是否已加载
     */
    public boolean isTribeLoaded();

    /**
     * 设置标识，app启动时是否已经下载群以及成员信息
     *
     * @param loaded
     */
    public void setTribeLoeaded(boolean loaded);

    /**
     * 从服务端取群成员的群昵称，结果为List<WXTribeMember>
     */
    public void getTribeMemberNickFromServer(long tribeId, List<String> users, IWxCallback callback);

    /**
     * 群列表和群成员昵称的本地缓存
     */
    public com.alibaba.mobileim.tribe.TribeCache getTribeCache();
}
