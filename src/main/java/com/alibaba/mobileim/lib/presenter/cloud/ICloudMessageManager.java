package com.alibaba.mobileim.lib.presenter.cloud;

import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * Manager for cloud message loading. The int constants are status codes, and their values are
 * spread out, so a new code must not reuse an existing number.
 */
public interface ICloudMessageManager {
    int LOAD_MESSAGE_FAIL = 0;
    int LOAD_MESSAGE_SUCCESS = 1;
    int TIME_OUT_LOCAL_MESSAGE = 2;
    int LOAD_MESSAGE_SUCCESS_FINISH = 3;
    int LOAD_MESSAGE_FROM_LOCAL = 4;

    /**
     * Sets the lowest load time.
     */
    int MIN_LOAD_MESSAGE_TIME = 0;

    long SERVER_MONTH = 311040000L;

    /**
     * 86400 seconds per day × 7 = 604800 seconds, held as a long because of the l suffix.
     */
    long SERVER_WEEK = 86400 * 7l;

    /** 设置10s超时. */
    int TIME_OUT = 10000;

    /**
     * 前端正在请求时的状态
     */
    int REQUESTING = 8;

    /**
     * 校验失败.
     */
    int ERROR_VALID_FAIL = 9;

    /**
     * 权限不足.
     */
    int ERROR_REQ_NOT_ALLOWED = 10;

    /**
     * Codes 16 through 43 are not in numeric order. For example, 42 is declared after 43, so check
     * every value before adding a new code.
     */
    int LOAD_INIT_LOCAL_MESSAGE = 16;
    /**
     * 网络异常，取出一批本地消息，第一次获取消息时本地消息条数不足，进行拉取线上历史
     */
    int NET_WORK_ERROR_LOCAL_MESSAGE=17;
    /**
     * 阻塞获取服务器端
     */
    int TRIBE_BLOCK_LOAD_MESSAGE_SUCCESS = 18;
    /**
     * This is the finish code paired with TRIBE_BLOCK_LOAD_MESSAGE_SUCCESS.
     */
    int TRIBE_BLOCK_LOAD_MESSAGE_SUCCESS_FINISH = 19;

    /**
     * 阻塞验证阿里云密码成功的状态
     */
    int PASSWORD_SUCCESS = 20;

    /**
     * 取消
     */
    int CALCEL_LOAD_MESSAGE = 21;

    /** s=1 设置开启状态 */
    int SET_CLOUD_STATE_OPEN = 23;

    /** s=0 设置关闭状态 */
    int SET_CLOUD_STATE_CLOSE = 24;
    /**
     * 第一次加载本地消息
     */
    int INIT_LOAD_MESSAGE_SUCCESS = 26;
    /**
     * 首次抛回本地消息
     */
    int INIT_LOAD_MESSAGE_FROM_LOCAL = 28;

    /**
     * 拉取消息一直返回本地的flag
     */
    int LOAD_MESSAGE_ALWAYS_FROM_LOCAL = 33;

    /**
     * This is the finish code paired with LOAD_MESSAGE_ALWAYS_FROM_LOCAL.
     */
    int LOAD_MESSAGE_ALWAYS_FROM_LOCAL_FINISH = 34;


    /**
     * This is the code for the first batch of messages loaded at initialization.
     */
    int INIT_LOAD_BATCH_MESSAGE=40;


    //从服务端重拉消息成功的状态
    int INIT_RELOAD_MESSAGE_SUCCESS = 43;

    /**
     * 禁用拉取消息回调的notify给聊天窗口
     */
    int CALCEL_LOAD_MESSAGE_DISABLE_CALLBACK = 42;
    /**
     * 可以推送通知
     */
    int ALLOW_TO_PUSH_MESSAGE = 88;
    /**
     * 不允许推送通知
     */
    int NOT_ALLOW_TO_PUSH_MESSAGE = -1;

    /**
     * 结束云消息
     */
    String CALCEL_LOAD_MESSAGE_WITHOUT_CALLBACK = "CALCEL_LOAD_MESSAGE_WITHOUT_CALLBACK";

    /**
     * 回收资源
     */
    void recycleManager();

    /**
     * 拉取时间段内的消息
     * 
     * @param callback 请求回调
     * @param listener 默认的监听器
     * @param starttime 起始时间
     * @param count 消息数量
     */
    void loadMoreCloudMessages(IWxCallback callback, AutoCloudChatNotify listener, long starttime,
                               int count);

    /**
     * 一直拉取到第一条消息(EndTime为第一次拉取的时间)
     * 
     * @param callback 请求回调
     * @param listener 默认的监听器
     * @param countFetched 每一页的消息大小
     */
    void getCloudMessages(IWxCallback callback, AutoCloudChatNotify listener, long endtime,int countFetched);


    /**
     * 拉取上下文消息
     * 
     * @param callback 请求回调
     * @param isBack 是否往前拉取
     * @param nMessageCount 消息count
     * @param nBeginMessageId 起始时间
     * @param conversationID  拉取消息的唯一标识
     * @param nDBId 数据库主键id
     */
    void getCloudMsgContextMsgs(IWxCallback callback,boolean isBack,int nMessageCount,long nBeginMessageId,String conversationID,
               long nDBId,int skipLocal);

    /**
     * 停止拉取线上消息
     * 
     * @param conversationId 拉取消息的单位
     * @param obj
     * @param listener 默认的监听器
     * @param callback 请求回调
     */
    void cancelLoadMessage(String conversationId,Object obj,AutoCloudChatNotify listener,IWxCallback callback);

    /**
     * 获取消息推送状态
     * 
     * @param callback 请求回调
     */
    void getCloudState(IWxCallback callback);

    /**
     * 设置消息推送
     * 
     * @param open 打开或关闭推送业务
     * @param callback 请求回调
     */
    void setCloudState(boolean open, IWxCallback callback);

    /**
     * 绕开推送消息回调直接拉取服务器的离线消息并保存在本地
     * 
     * @param starttime 起始时间
     * @param endtime 终止时间
     * @param EveryPage 拉去count数
     * @param messageCallback 拉取后保存本地成功后的回调
     */
    void onlySyncMsgAndSave(long starttime, long endtime, int EveryPage, IWxCallback messageCallback);

}
