/*
 * Loads a conversation's cloud message history one page at a time, choosing between the local
 * store and a server fetch according to a timeline of time ranges already synced. getCloudMessages
 * and loadMoreCloudMessages store the query state in shared fields (query time, page size, UI
 * callback, notify target) and then run the work on a pool thread. That work either reads local
 * messages or asks CloudMessagePresenter for a server page, which comes back through mCallBack.
 * Every outcome ends in postFinishMessages, which picks a result list by status code and posts
 * onFinishSync to the main thread. A 10-second main-thread timer turns an unanswered server
 * request into status 2, and only the five-argument constructor sets up the presenters and handler
 * these paths need.
 */
package com.alibaba.mobileim.lib.presenter.cloudmessage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.cloud.common.CloudTcpChannelSocket;
import com.alibaba.mobileim.channel.cloud.itf.CloudGetQStatRequest;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.cloud.AutoCloudChatNotify;
import com.alibaba.mobileim.lib.presenter.cloud.ICloudMessageManager;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CloudMessageLoadManager implements ICloudMessageManager {

    private static final String TAG = "CloudMessageLoadManager";

    private Context mContext;
    private Account mAccount;
    private TimeLinePresenter mTimeLinePresenter;
    private String mConversationId;
    /**
     * 记录每次请求，设置的queryTime
     */
    private long mQueryTime;
    /**
     * 记录会话的时间，也就是整个时间轴的时间
     */
    private long mConversationTime;
    /**
     * Default page size; each entry point overwrites it with the caller's count or size, and a
     * local read of exactly this many messages counts as a full page.
     */
    private int mCount = 20;
    private CloudMessagePresenter mCloudMessagePresenter;
    private IWxCallback mUICallBack;
    private AutoCloudChatNotify mNotify;
    private long mTribeId;
    /**
     * Paging key from the last server reply (result[1]); an empty key means the server has nothing
     * older, which selects status 3 instead of 1 and marks the conversation synced.
     */
    private String mNextKey;
    
    /**
     * Time actually sent to the server: either the caller's query time or, when local data runs
     * short, the timeline's bottom time; it is also the upper bound merged into the timeline after
     * a reply.
     */
    private long realQueryTime;
    /**
     * Time of the last message in the latest server page, used as the lower bound of the merged
     * timeline range; reset to 0 once the server reports no more messages.
     */
    private long messageSmallTime;
    
    public CloudMessageLoadManager(Context context, Account account,
            YWConversationType type, long tribeId, String conversationId) {
        this.mContext = context;
        this.mAccount = account;
        this.mTribeId = tribeId;
        this.mConversationId = conversationId;
        init(type);
    }

    /**
     * Skips init, so the presenters, mainHandler and checkMessageTimeEqualList stay null; with
     * this constructor only methods that need just mAccount, such as getCloudState, have what they
     * use.
     */
    public CloudMessageLoadManager(Account account, Context context) {
        this.mContext = context;
        this.mAccount = account;
    }

    /**
     * The presenter must exist before setCallBack registers mCallBack. The handler is bound to the
     * main looper so every posted runnable runs on the UI thread, whichever pool thread posts it.
     * The list is synchronized because pool threads fill it.
     */
    private void init(YWConversationType type) {
        mTimeLinePresenter = new TimeLinePresenter(mContext, mAccount, mAccount.getLid(),mConversationId);
        mCloudMessagePresenter = new CloudMessagePresenter(mContext, mAccount,type,mConversationId,mTribeId);
        mCloudMessagePresenter.setCallBack(mCallBack);
        mainHandler = new Handler(Looper.getMainLooper());
        checkMessageTimeEqualList = Collections.synchronizedList(new ArrayList<Message>());
    }
    
    @Override
    public void getCloudMessages(IWxCallback callback,
            AutoCloudChatNotify notify, long conversationTime, int count) {
        // A call made while a server request is in flight is dropped, and neither the callback nor
        // notify hears about it.
        if(mCloudMessagePresenter.isRequestingData()){
            WxLog.v(TAG,"isRequesting getCloudMessages return");
            return;
        }
        // Start of the load-time metric that postFinishMessages reports.
        startTime = System.currentTimeMillis();
        WxLog.i(TAG, "getCloudMessages " + mConversationId);
        mUICallBack = callback;
        mNotify = notify;
        mCount = count;
        this.mConversationTime = conversationTime;
        
        //当设备时间比服务器时间慢的时候 以会话时间查询
        setQueryTime();
        WxLog.e(TAG, "--查询时间--" + mQueryTime);
        
        
        getInitDataOrSyncRecentMessage();
        
    }

    /**
     * Server time arrives in milliseconds and is cut to seconds. Example: 1700000000500 ms gives
     * 1700000000. If the conversation time is later, say 1700000100, that later value is used, so
     * a server clock behind the conversation never hides its newest messages.
     */
    private void setQueryTime(){
        //服务器当前时间（秒）
        mQueryTime = (mAccount.getServerTime())/1000 ; 
        if(mQueryTime < mConversationTime){
            mQueryTime = mConversationTime;
        }
    }
    
    @Override
    public void loadMoreCloudMessages(IWxCallback callback,
            AutoCloudChatNotify notify, long time, int count) {
        if (mCloudMessagePresenter.isRequestingData()) {
            WxLog.v(TAG, "isRequesting loadMoreCloudMessages return");
            return;
        }
        mUICallBack = callback;
        mNotify = notify;
        // The caller's time is used as given, with no clamping and no synced check, and goes
        // straight to the timeline decision in startLoadCloudMessage.
        mQueryTime = time ;
        mCount = count;
        WxLog.i(TAG, "loadMoreCloudMessages " + mQueryTime + " count " + mCount + " "+mConversationId);
        getCloudMessages(mQueryTime);
    }

    /**
     * Separate flow for the context around a tribe message. Results go to mSyncMsgContextCallback
     * and then straight to the UI callback rather than through mNotify, and a dedicated 10-second
     * timer reports onError(0, "") if no reply arrives.
     */
    @Override
    public void getCloudMsgContextMsgs(IWxCallback callback,boolean before, int type,
            long fetchtime, String cur, long end, int size) {
        if(mCloudMessagePresenter.isRequestingData()){
            WxLog.v(TAG,"isRequesting getCloudMsgContextMsgs return");
            return;
        }
        this.mCount = size;
        mUICallBack = callback;
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
			@Override
			public void run() {
				startAtMessageTimer();
				mCloudMessagePresenter.requestTribeContextMessage(mSyncMsgContextCallback,before, type, fetchtime, cur, end, size);
			}
		});
    }

    @Override
    public void onlySyncMsgAndSave(long queryTime, long nextKey, int count,
            IWxCallback callback) {
        WxLog.e(TAG, "--onlySyncMsgAndSave--");
        
    }
    
    @Override
    public void cancelLoadMessage(String conversationId, Object conditions,
            AutoCloudChatNotify notify, IWxCallback callback) {
        
    }

    @Override
    public void setCloudState(boolean isEnable, IWxCallback callback) {
        
    }

    private void getInitDataOrSyncRecentMessage(){
        // The synced flag is keyed by login id plus conversation id, so each account and
        // conversation pair is tracked on its own.
        if(CloudSynInfo.checkSyncedCloudMessage(mAccount.getLid()+mConversationId)){
            WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                        @Override
                        public void run() {
                            //已同步过，先在后台线程读取本地消息
                            List<Message> localMessages = mCloudMessagePresenter.getLocalMessage(mQueryTime,0, checkMessageTimeEqualList, mCount);
                            //本地最早消息不早于会话时间时直接走本地，否则向服务器请求
                            if(localMessages!=null&&localMessages.size()>0&&localMessages.get(localMessages.size()-1).getTime()>=mConversationTime){
                                // Per the comment above, the last element is taken as the earliest
                                // message; local data is accepted only when even that one is no
                                // earlier than the conversation time, so the page covers up to the
                                // conversation's own time.
                                WxLog.d(TAG, "--同步成功走本地--- size is " + localMessages.size()+" "+localMessages.get(localMessages.size() - 1).getTime()+" "+mQueryTime+" "+mConversationTime);
                                postFinishMessages(4,localMessages);
                            }else{
                                WxLog.e(TAG, "会话时间和消息时间不一样");
                                if(localMessages==null || localMessages.size() == 0){
                                    WxLog.e(TAG,"本地消息为空");
                                }
                                getCloudMessages(mQueryTime);
                            } 
                        }
            });
        }else{
            // First load for this conversation: the query time is recomputed from server time and
            // the server is always asked, even if local rows exist.
            setQueryTime();
            WxLog.d(TAG, "--第一次同步消息时间---" + getFormatTime(mQueryTime)+" 秒值 "+mQueryTime);
            getCloudMessages(mQueryTime);
        }
    }
    
    private void getCloudMessages(final long queryTime) {
        // The start notice is posted before the background work, so onStartAutoSync reaches the UI
        // ahead of any onFinishSync for this load.
        startAutoSync();
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                    @Override
                    public void run() {
                        startLoadCloudMessage(queryTime);
                    }
        });
    }

    
    /**
     * Example with mCount 20: a query time outside the timeline goes to the server. Inside it, 0
     * local messages go to the server from the query time, and 20 return as status 4. With 7, the
     * server is asked from the timeline's bottom time, or, if that bottom is 0, the 7 return as
     * status 3.
     */
    private void startLoadCloudMessage(long queryTime) {
        if (mTimeLinePresenter.checkTimeInTimeLine(queryTime)) {
            List<Message> localMessages = mCloudMessagePresenter.getLocalMessage(queryTime,
                    mTimeLinePresenter.getQueryTimeLineSmallTime(), checkMessageTimeEqualList, mCount);
            if(localMessages == null || localMessages.size() == 0){
                realQueryTime = queryTime;
                requestMessage(realQueryTime);
                return;
            }
            //查询时间在时间轴中，直接读取消息
            if (localMessages != null&& localMessages.size()== mCount) {
                postFinishMessages(4, localMessages);
                return;
            }
            //时间在时间轴中，但是没够返回消息，从时间轴的底部时间开始，获取下次的key
            if(localMessages != null && localMessages.size() < mCount){
                realQueryTime = mTimeLinePresenter.getQueryTimeLineSmallTime(); 
                if(realQueryTime == 0){
                    //得到的时间为0，说明已到达底部，返回拿到的数据
                    postFinishMessages(3, localMessages);
                    return;
                }
                //从时间轴的底部时间开始，拉取服务器的消息
                requestMessage(realQueryTime);
                return;
            }
        } else {
            realQueryTime = queryTime;
            requestMessage(realQueryTime);
        }
    }
    
    private void requestMessage(long queryTime){
        // With a network, the timeout is armed before the request so a reply that never comes
        // becomes status 2. Without one, a local read returns at once as status 17. The server
        // call reads the realQueryTime field, which every caller sets to this method's argument
        // first.
        if(!YWChannel.getInstance().getNetWorkState().isNetWorkNull()){
            startTimer();
            mCloudMessagePresenter.requestServerMessage(realQueryTime,0, mCount);
        }else{
            postFinishMessages(17, mCloudMessagePresenter.getLocalMessage(queryTime, 0, checkMessageTimeEqualList, mCount));
        }
    }
    
    @Override
    public void recycleManager() {
        // Detaches the presenter from mCallBack and drops the UI references. Runnables already
        // posted check mNotify and mUICallBack when they run, so they then deliver nothing.
        if(mCloudMessagePresenter != null){
            mCloudMessagePresenter.setCallBack(null);
        }
        mUICallBack = null;
        mNotify = null;
        if(mMessageList != null){
            mMessageList.clear();
        }
        if(checkMessageTimeEqualList != null){
            checkMessageTimeEqualList.clear();
        }
        if(mTimeLinePresenter != null){
            // Resets the timeline presenter through setInit(false).
            mTimeLinePresenter.setInit(false);
        }
    }
    
    /*********************************************************
     * *******************************************************
     *************** Listener ******************************
     * *******************************************************
     *********************************************************/

    private IWxCallback mCallBack = new IWxCallback() {

        @Override
        public void onSuccess(Object... result) {
            // A reply must carry the message list and the next key; anything shorter is treated as
            // error 0 and ends as status 4 with a local read.
            if(result == null || result.length < 2){
                doError(0);
                return ;
            }
            List<Message> msgList = (List<Message>) result[0];
            mNextKey = (String) result[1]; 
            if(msgList != null && msgList.size() > 0){
                // The page's last message sets the lower bound for the timeline merge below.
                messageSmallTime = Long.valueOf(msgList.get(msgList.size() - 1).getTime());
                if(msgList.size() == mCount)
                {
                    //count个消息，表示有更多消息
                    CloudSynInfo.setSyncedMessage(mAccount.getLid()+mConversationId, true);
                }
            }
            if(TextUtils.isEmpty(mNextKey)){
                /**全部消息已经同步完**/
                CloudSynInfo.setSyncedMessage(mAccount.getLid()+mConversationId, true);
                messageSmallTime = 0;        
            }
            //通知timeline更新
            if((mTimeLinePresenter != null && msgList != null &&msgList.size() > 0) || TextUtils.isEmpty(mNextKey)){
                // Example: realQueryTime 1000 and an oldest page message at 900 merge the range
                // 900 to 1000. With an empty next key the lower bound is 0, so the range reaches
                // the start of history.
                mTimeLinePresenter.mergeTimeLine(realQueryTime,messageSmallTime);
            }
            //更新消息
            if(TextUtils.isEmpty(mNextKey)){
                postFinishMessages(3, msgList);//同步全部完成
            }else{
                postFinishMessages(1, msgList);
            }
            
            // Runs after postFinishMessages, which does its database work and posts to the main
            // thread without waiting, so the pending timeout is cleared right after the result is
            // queued.
            clearTimer();
        }

        @Override
        public void onError(int code, String info) {
            doError(code);
            clearTimer();
        }
        
        @Override
        public void onProgress(int progress) {

        }
    };

    private void doError(int code) {
        WxLog.e(TAG, "doError " + code);
        // Code 6 records a metric and returns status 6. Any other code returns status 4 with a
        // null list, which postFinishMessages replaces with a local read.
        switch (code) {
        case 6:
            CollectCloudDataHelper.collectCloseCloudMessageData();
            postFinishMessages(6,null);
            break;
        default:
            postFinishMessages(4, null);
            break;
        }
    }

    private List<Message> mMessageList;
    private Handler mainHandler;

    /**
     * 为了返回给UI的消息不被下一次云轴查询影响,所有需要copy一份list传递。
     */
    private void postFinishMessages(final int code, List<Message> msgList) {
        mMessageList = new ArrayList<Message>();
        // Status 1 and 3 carry server pages, 2 is the timeout, 6 is error 6, and 17 is the
        // no-network case. When a status has no usable list it falls back to a local read, except
        // 17, which uses the list it is given.
        switch(code){
        case 1:
            if (msgList != null && msgList.size() > 0) {
                mMessageList.addAll(msgList);
            }else{
                //没有拿到消息，再次请求数据库
                mMessageList = mCloudMessagePresenter.getLocalMessage(mQueryTime, messageSmallTime, checkMessageTimeEqualList, mCount);
            }
            break;
        case 3:
            if(msgList != null && msgList.size() > 0){
                try{
                    mMessageList.addAll(msgList);
                }catch(Throwable e){}
            }else{
                // Once everything is synced, an empty page loads every local message from the
                // query time downward, without the page-size limit.
                mMessageList = mCloudMessagePresenter.getLocalAllMessage(mQueryTime, 0);
            }
            break;
        /**timeout 需要从本地数据库拿取count的条数
         */
        case 2:
            mMessageList = mCloudMessagePresenter.getLocalMessage(mQueryTime, 0, checkMessageTimeEqualList, mCount);
            CollectCloudDataHelper.collectTimeOutData(YWChannel.getInstance().getNetWorkState(),
                    mAccount.getLid()+" "+mConversationId);
            break;
        case 6:
            mMessageList = mCloudMessagePresenter.getLocalMessage(mQueryTime, 0, checkMessageTimeEqualList, mCount);
            break;
        case 17:
        	mMessageList.addAll(msgList);
        	break;
        default:
            if (msgList != null) {
                try {
                    mMessageList.addAll(msgList);
                } catch (ArrayIndexOutOfBoundsException e) {
                    mMessageList.addAll(msgList);
                }
            } else {
                mMessageList = mCloudMessagePresenter.getLocalMessage(mQueryTime, 0, checkMessageTimeEqualList, mCount);
            }
            break;
        }
        
        if (mMessageList == null || mMessageList.isEmpty()) {
            WxLog.i(TAG,"mMessageList size is 0");
        }

        if (mMessageList != null && mMessageList.size() > 0) {
            // Messages whose time equals the query time or the first returned message's time are
            // recorded. The list is passed to every later getLocalMessage call and grows until
            // recycleManager clears it.
            checkMessageTimeIsEqual(mMessageList, mQueryTime, mMessageList.get(0).getTime());
        }
        
        // Only server results (status 1 and 3) are written to memory through dealWithMessage;
        // local reads, timeouts and errors are not.
        if(code == 3 || code == 1){
            //将消息写到内存
            mCloudMessagePresenter.dealWithMessage(mMessageList, mQueryTime, mCount);
        }

        CollectCloudDataHelper.collectMessageLoadTime(System.currentTimeMillis() - startTime);
        // A null result becomes an empty list, so onFinishSync always receives a list. The copy
        // also keeps the UI's list separate from later reassignments of mMessageList.
        final List<YWMessage> finishList = mMessageList == null ? new ArrayList<YWMessage>() : new ArrayList<YWMessage>(mMessageList);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mNotify != null){
                    //不破坏原来的消息
                    mNotify.onFinishSync(mConversationId, code,finishList,mUICallBack);
                }
            }
        });
    }

    /**
     * Runs on the main thread and reads mNotify and mUICallBack at run time, so a recycle before
     * it runs suppresses the notice.
     */
    private void startAutoSync(){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mNotify != null){
                    mNotify.onStartAutoSync(mUICallBack);
                }
            }
        });
    }
    
    /**
     * Fires on the main thread but moves to a pool thread, because postFinishMessages for status 2
     * reads the local store.
     */
    private Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
        	
            WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
				@Override
				public void run() {
					WxLog.i("CloudMessageManager", "请求超时");
		            clearTimer();
		            postFinishMessages(2, null);
				}
			});
           
        }
    };
    
    /**
     * Removing first keeps at most one pending timeout, and each new request restarts the 10000 ms
     * (10 s) window.
     */
    private void startTimer(){
        mainHandler.removeCallbacks(mTimerRunnable);
        mainHandler.postDelayed(mTimerRunnable, 10000);
    }
    
    
    /**
     * Unlike the load timeout, this one reports an error straight to the UI callback on the main
     * thread and never reads local messages.
     */
    private Runnable mAtMessageTimerRunnable = new Runnable() {
        @Override
        public void run() {
        	if(mUICallBack != null){
                mUICallBack.onError(0,"");
            }
            mainHandler.removeCallbacks(mAtMessageTimerRunnable);
        }
    };
    
    private void startAtMessageTimer(){
        mainHandler.removeCallbacks(mAtMessageTimerRunnable);
        mainHandler.postDelayed(mAtMessageTimerRunnable, 10000);
    }
    
    /**
     * Both timers are cleared together, so finishing either flow also cancels the other flow's
     * pending timeout.
     */
    private void clearTimer(){
        mainHandler.removeCallbacks(mTimerRunnable);
        mainHandler.removeCallbacks(mAtMessageTimerRunnable);
    }
    
    private IWxCallback mSyncMsgContextCallback = new IWxCallback() {

		@Override
		public void onSuccess(Object... result) {
			clearTimer();
			// Only a one-element result is handled. Any other shape clears the timer but sends
			// nothing to the UI callback.
			if (result != null && result.length == 1) {
				//当返回的消息为0的时候，上下文没消息可以处理
				final List<IMsg> msgList = (List<IMsg>) result[0];
				// Here the first element is treated as the oldest and the last as the newest.
				// Example: times 100, 150, 200 merge the range 100 to 200. A single message merges
				// nothing but is still delivered.
				if(mTimeLinePresenter != null && msgList != null && msgList.size() > 1){
					long bigTime = msgList.get(msgList.size()-1).getTime();
					long smallTime = msgList.get(0).getTime();
					WxLog.i(TAG,"群聊@上下文消息 bigTime "+bigTime+" smallTime "+smallTime);
					mTimeLinePresenter.mergeTimeLine(bigTime, smallTime);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mUICallBack != null) {
							mUICallBack.onSuccess(msgList);
						}
					}
				});
			}
		}

		@Override
		public void onError(final int code, final String info) {
			clearTimer();
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mUICallBack != null) {
						mUICallBack.onError(code, info);
					}
				}
			});
		}

		@Override
		public void onProgress(int progress) {
		}
	};

    /**
     * Only exact time matches are kept. Entries are appended with no duplicate check, so the same
     * message can be recorded again across calls.
     */
    private void checkMessageTimeIsEqual(List<Message> msgList, long queryTime, long beginTime){
        if(msgList == null || msgList.size() == 0){
            return ;
        }
        for(Message message : msgList){
            if(message.getTime() == queryTime){
                checkMessageTimeEqualList.add(message);
            }else if(message.getTime() == beginTime){
                checkMessageTimeEqualList.add(message);
            }
        }
    }
    private List<Message> checkMessageTimeEqualList = null;
    private long startTime;
    /**首次获取时间*/
    private final long MIN_CLOUD_MESSAGE_TIME=0;
    /**
     * Takes seconds and multiplies by 1000 for Date. The year adds back Date's 1900 offset and the
     * month its zero base, fields are not zero-padded, and the local time zone applies.
     */
    private String getFormatTime(long timeStamp){
        Date ts = new Date(timeStamp*1000);                 //Date构造函数接收的单位是毫秒
        StringBuilder builder = new StringBuilder();
        builder.append(ts.getYear()+1900).append("/");
        builder.append(ts.getMonth()+1).append("/");
        builder.append(ts.getDate()).append("/");
        builder.append(ts.getHours()).append(":");
        builder.append(ts.getMinutes()).append(":");
        builder.append(ts.getSeconds());
        return builder.toString();
    }

    @Override
    public void getCloudState(final IWxCallback callback) {
        // The request carries the actor, the current server time in seconds, a token built from
        // the cloud token, that time and the actor, and the cloud unique key. A failure while
        // adding the token or key is only logged, and the request is sent anyway.
        CloudGetQStatRequest request = new CloudGetQStatRequest();
        String actor = getActor();
        long now = mAccount.getServerTime()/1000;
        request.addActor(actor);
        request.addNow(now);
        try {
            request.addToken(mAccount.getWXContext().asInterface().getCloudToken(), now, actor);
            request.addKey(mAccount.getWXContext().asInterface().getCloudUniqKey());
        } catch (Exception e) {
            WxLog.e("WxException",e.getMessage(),e);
        }
        CloudTcpChannelSocket.request(mAccount.getWXContext(),new IWxCallback(){

            @Override
            public void onSuccess(Object... result) {
                String json = (String) result[0];
                WxLog.e(TAG,"--getCloudState--"+json);
                JSONObject object;
                try {
                    object = new JSONObject(json);
                    int code = object.getInt("code");
                    // Only a JSON reply with code 0 reaches the callback, with the string at
                    // result.stat. A non-zero code or a parse failure leaves the callback
                    // uncalled.
                    if(code == 0){
                        JSONObject object2 = object.getJSONObject("result");
                        String stat = object2.getString("stat");
                        callback.onSuccess(stat);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String info) {
                WxLog.e(TAG,"--getCloudState onError-- code"+code+" info "+info);
                callback.onError(code, info);
            }

            @Override
            public void onProgress(int progress) {
            }
            
        },8194 , request.getRequestParamForTcpChannel());
    }

    /**
     * Converts the WX context's ID with AccountUtils.hupanIdToTbId; getCloudState uses the result
     * both as the request's actor and in its token.
     */
    protected String getActor() {
        return AccountUtils.hupanIdToTbId(mAccount.getWXContext().getID());
    }
}
