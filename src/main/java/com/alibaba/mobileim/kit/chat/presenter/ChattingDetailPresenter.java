/*
 * Drives a chat-detail screen: it resolves a conversation from the Activity's Bundle extras,
 * creating one when none exists, loads its messages into a list shared with an adapter and an
 * IListView, and reacts to taps, long-press menus, sends, resends and downloads. The expected call
 * order is constructor, initView (which finishes the Activity and returns false when no
 * conversation can be found or made), loadInfo(listView), setAdapter, then onResume, onPause and
 * onDestroy around the screen's lifetime. Message-load results flow back through
 * MyPresenterResult, incoming messages through MyYWMessageListener, and send outcomes through
 * SendMessageResult, which also rebroadcasts upload progress with LocalBroadcastManager. All UI
 * work is routed onto a main-looper Handler. For some P2P contacts an HTTP redirect request runs
 * after initView and may retarget the conversation to another account.
 */
package com.alibaba.mobileim.kit.chat.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.FileTransferMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.cloud.YWCloudManager;
import com.alibaba.mobileim.config.ConfigManager;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.IYWSecurityListener;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWFileMessageBody;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.conversation.YWSecurityMessageSender;
import com.alibaba.mobileim.conversation.YWVideoMessageBody;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.IChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.view.IListView;
import com.alibaba.mobileim.kit.chat.widget.translate.TranslateManager;
import com.alibaba.mobileim.kit.common.IMPushNotificationHandler;
import com.alibaba.mobileim.kit.imageviewer.ShowImageActivity;
import com.alibaba.mobileim.lib.model.httpmodel.NetWorkState;
import com.alibaba.mobileim.lib.model.message.IMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.lib.presenter.conversation.P2PConversation;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMBitmapCache;
import com.alibaba.mobileim.utility.IMImageCache;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.OriginalImageRelatedProcesser;
import com.alibaba.mobileim.utility.ShortVideoKitProcesser;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utility.custommsg.DeviceMsg;
import com.alibaba.mobileim.utility.custommsg.DeviceMsgKProcesser;
import com.alibaba.mobileim.utility.custommsg.DeviceMsgPProcesser;
import com.alibaba.mobileim.xplugin.expressionpkg.ExpressionPkgPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPkgPluginKitFactory;
import com.alibaba.mobileim.xplugin.filetransfer.FileTransferPluginCoreFactoryMgr;
import com.alibaba.mobileim.xplugin.filetransfer.FileTransferPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.filetransfer.interfacex.IXFileTransferKit;
import com.alibaba.mobileim.xplugin.filetransfer.interfacex.IXFileTransferPluginCoreFactory;
import com.alibaba.mobileim.xplugin.filetransfer.interfacex.IXFileTransferPluginKitFactory;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.xplugin.filetransfer.listener.IChattingDetailView;
import com.alibaba.mobileim.xplugin.hongbao.HongbaoPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.hongbao.interfacex.IXHongbaoPresenter;
import com.alibaba.mobileim.xplugin.hongbao.interfacex.IXHongbaoPresenterFactory;
import com.alibaba.mobileim.xplugin.tribe.TribePluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeChattingDetailPresenter;
import com.alibaba.mobileim.xplugin.tribe.listener.INormalChattingDetailPresenter;
import com.alibaba.mobileim.xplugin.videochat.VideoChatPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatPluginKitFactory;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.util.FirstTimeUtil;
import com.alibaba.wxlib.util.RequestPermissionUtil;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base; subclasses supply the rest of INormalChattingDetailPresenter. Most methods
 * dereference mConversation, chattingDetaiList, mListView and adapter without checks, so they rely
 * on initView having returned true and on loadInfo and setAdapter having run.
 */
public abstract class ChattingDetailPresenter implements INormalChattingDetailPresenter {
    public static final String EXTRA_APPKEY = "extraAppKey";
    public static final String EXTRA_ESERVICE_CONTACT = "eservicecontact";
    public static final int MAX_ONCE_READ_MSG_SIZE = 99;
    public static final String CHAT_FROM_NOTIFICATION = "chatFromNotification";
    public static final String EXTRA_LONG_USERID = "extraLongUserId";
    public static final String EXTRA_OPEN_CHAT_FROM = "openChatFrom";
    public static final int AUTO_CLOUD_MESSAGE_REQUEST = 71;
    public static final String CURRENT_LONG_USERID = "currentLongUserId";
    public static final String EXTRA_CHANGE_TO_MAINACCOUNT = "extra_change_to_mainaccount";
    public static final String EXTRA_GROUPID = "extraGroupId";
    public static final String EXTRA_LOAD_SPECIFIC_MSG_TIME = "extra_load_msg";
    public static final String EXTRA_MYCOMPUTER = "extraMyComputer";
    public static final String EXTRA_TEMP_INTO_CONVERSATIONLIST = "EXTRA_TEMP_INTO_CONVERSATIONLIST";
	/**
	 * Stays null until initView resolves or creates a conversation; initView finishes the Activity
	 * rather than leave it null.
	 */
	protected YWConversation mConversation;

    /**
     * Moves cached thumbnails from the key of a message's preview content to the key of its
     * uploaded URL, so the picture need not be reloaded once the message's content switches to the
     * remote address. It first copies the entry in IMBitmapCache instance 2, then copies the entry
     * in the shared IMImageCache, but only for a local-to-remote change.
     */
    public static void updateBitmapCache(String url, String newurl) {
        // With no new key there is nothing to copy the bitmap under.
        if (newurl == null) return;

        IMBitmapCache imageCache = IMBitmapCache.getInstance(2);
        if (imageCache != null) {
            Bitmap bitmap = imageCache.get(url);
            if (bitmap != null) {
                imageCache.save(newurl, bitmap);
                WxLog.d(TAG, "@MESSAGE@SEND", "get bitmapCache after" + newurl);
            }
        }

        if(!TextUtils.isEmpty(url)&&!TextUtils.isEmpty(newurl)&&!url.equals(newurl)&&!url.startsWith("http")&&newurl.startsWith("http")){
            //WXIMAGE_CACHE是左图和右图都在用的
            IMImageCache IMImageCache = com.alibaba.mobileim.utility.IMImageCache.findOrCreateCache(
                    YWChannel.getApplication(), StorageConstant.getFilePath());
            if(IMImageCache!=null){
                // The unsuffixed key comes first because, as the existing comment says, it is
                // shared by left and right images. Only when it misses does the code fall back to
                // the right-image key.
                Bitmap bitmap = IMImageCache.getBitmap(url);
                if(bitmap!=null){
                    IMImageCache.putBitmap(newurl, bitmap);
                    if (IMChannel.DEBUG) {
                        WxLog.d("ChattingDetailPresenter@OriginalPic"," [leftRightTheSame] picSendThreadCached thumbnail pic update before! url = "+url);
                    }
                    if (IMChannel.DEBUG) {
                        WxLog.d("ChattingDetailPresenter@OriginalPic"," [leftRightTheSame] picSendThreadCached thumbnail pic update after! url = "+newurl);
                    }
                }else{
                    //仅处理右图
                    String rightUrl = new StringBuilder(url).append("r").toString();
                    Bitmap rightBitmap = IMImageCache.getBitmap(rightUrl);
                    if(rightBitmap!=null){
                        String rightNewUrl = new StringBuilder(newurl).append("r").toString();
                        IMImageCache.putBitmap(rightNewUrl, rightBitmap);
                        if (IMChannel.DEBUG) {
                            WxLog.d("ChattingDetailPresenter@OriginalPic"," [right] picSendThreadCached thumbnail pic update before! url = "+rightUrl);
                        }
                        if (IMChannel.DEBUG) {
                            WxLog.d("ChattingDetailPresenter@OriginalPic"," [right] picSendThreadCached thumbnail pic update after! url = "+rightNewUrl);
                        }
                    }
                }
            }
        }
    }

    /**
     * Load callback for the message loader. onProgress snapshots the list size before the load,
     * and onSuccess compares it with the new size to decide auto-scroll and how far to reposition.
     * One instance, mPresenterResult, is reused for the first load and for every loadMoreMsg, so
     * its fields carry over between loads.
     */
    private class MyPresenterResult implements IWxCallback {
        /**
         * Set when onProgress reports 50 and the cloud view is shown; onSuccess and onError use it
         * to hide that view exactly once.
         */
        private boolean isShowCloudView = false;
        /**
         * Only onProgress updates this. If a load never reports progress, the previous snapshot
         * (initially 0) is what onSuccess compares against.
         */
        private int preSize = 0;
        /**
         * When false, onSuccess leaves the list position alone. initConversation uses a separate
         * instance with false for the load around a specific time.
         */
        public boolean bScroll = true;

        public void setScroll(boolean s) {
            bScroll = s;
        }

        @Override
        public void onSuccess(Object... results) {
            // A callback that arrives before loadInfo has stored the list view is ignored; msgLoad
            // then stays false.
            if (mListView == null) {
                return;
            }
            // Member-nickname update messages are removed from the shared list in place before any
            // counting. They are therefore never shown, and the size comparison below uses the
            // filtered count.
            Iterator<YWMessage> iterator = chattingDetaiList.iterator();
            while (iterator.hasNext()) {
                YWMessage msg = iterator.next();
                if (msg.getSubType() == WXType.WXTribeMsgType.updateMemberNick
                        .getValue()) {
                    iterator.remove();
                }
            }
            // An unchanged size means the load added nothing new, so the list is allowed to
            // auto-scroll. Any growth turns auto-scroll off so that setListToPosition decides
            // where the list stands.
            if (preSize == chattingDetaiList.size()) {
                mListView.setListAutoScroll(true);
            } else {
                mListView.setListAutoScroll(false);
            }

            // Lets the runnable posted by onLoadMsg know that loading has finished, so it does not
            // show the loading state if it runs after this.
            msgLoad = true;

            if (isShowCloudView) {
                mListView.hideCloudView();
                isShowCloudView = false;
            }
            adapter.notifyDataSetChanged();
            if (bScroll) {
                // Keeps the previously visible messages in place after older ones are added.
                // Example: preSize 20 and 35 messages after the load gives position 15, the first
                // of the old items.
                mListView.setListToPosition(chattingDetaiList.size() - preSize);
            }
            // The adapter's async work and the trade-focus message are deferred 100 ms on the main
            // handler, after the data-set notification above. showTradeFocusMessage is reached
            // after every successful load, but it sends only while tradeFocusItemId is non-empty.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    adapter.loadAsyncTask();
                    showTradeFocusMessage();
                }
            }, 100);

            mListView.finishLoadMsg();
        }

        @Override
        public void onError(int code, String info) {
            // Error code 5 is treated as a call that must not happen, and it throws in debug
            // builds while the Activity is still alive.
            if(!context.isFinishing()){
                if (code == 5) {
                    if (IMChannel.DEBUG) {
                        throw new WXRuntimeException("can't be call");
                    }
                }
            }

            // On any error the cloud view is hidden if it was shown, and the loading indicator is
            // ended, so the list never stays in a loading state.
            if (mListView != null) {
                if (isShowCloudView) {
                    mListView.hideCloudView();
                    isShowCloudView = false;
                }
                mListView.finishLoadMsg();
            }
        }

        @Override
        public void onProgress(int progress) {
            // Records the size before new messages land; onSuccess subtracts it to find how many
            // were added.
            if (chattingDetaiList != null) {
                preSize = chattingDetaiList.size();
            }
            // Progress 50 swaps the local loading indicator for the cloud view; the flag makes
            // sure the view is hidden later.
            if (progress == 50) {
                mListView.finishLoadMsg();
                mListView.showCloudView();
                isShowCloudView = true;
            }
        }
    }

    /**
     * Registered on the conversation's message loader in initConversation and removed in
     * onDestroy, using the same mModelListener instance.
     */
    private class MyYWMessageListener implements IYWMessageListener {
        @Override
        public void onItemUpdated() {
            if (adapter != null) {
                adapter.notifyDataSetChangedWithAsyncLoad();

            }
        }

        @Override
        public void onItemComing() {
            // Only the newest message is inspected. When it is a member-nickname update, the
            // refresh and scroll are skipped entirely; the list still holds it until the next load
            // filters it out.
            if (chattingDetaiList != null && chattingDetaiList.size() > 0) {
                int last = chattingDetaiList.size() - 1;
                if (chattingDetaiList.get(last) != null) {
                    IMsg msg = (IMsg) chattingDetaiList.get(last);
                    WxLog.d(TAG, "@MESSAGE@RECEIVE", "msgId = " + msg.getMsgId() + ", msgType = " + msg.getSubType());
                    // 群成员昵称更新消息不刷新列表
                    if (msg.getSubType() == WXType.WXTribeMsgType.updateMemberNick
                            .getValue()) {
                        return;
                    }
                }
            }
            // Callers of setLastVisible keep isLastVisible current. When the user is at the
            // bottom, the list follows the new message; otherwise the view is told a message
            // arrived out of sight.
            adapter.notifyDataSetChangedWithAsyncLoad();
            if (isLastVisible) {
                mListView.scollListToPosition(chattingDetaiList.size());
            } else {
                mListView.onInvisibleItemComing();
            }
        }

		@Override
		public void onInputStatus(byte status) {
			
		}
    }

    //断线重登后安全校验问题
    private class MyYWSecurityListener implements IYWSecurityListener
    {
        /**
         * Each message id needing a check code is recorded, but only the first one in a batch
         * posts to the view. checkCodeFlag blocks further prompts until resendCheckcodeMsgs or
         * resetCheckcodeFlag clears it. The post goes through the main-looper handler so the view
         * is touched on the main thread.
         */
        @Override
        public void onNeedAuthCheck(final long msgId, final String cvsId, final String sessionId){
            WxLog.d(TAG, "onNeedAuthCheck msgId:" + msgId);
            checkCodeList.add(msgId);
            if(!checkCodeFlag){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.onNeedAuthCheck(msgId, cvsId, sessionId);
                    }
                });
                // The flag is set right after posting, not inside the runnable, so a second
                // callback arriving before the runnable runs is still suppressed.
                checkCodeFlag = true;
            }
        }
    }

    /**
     * Resends every recorded message by matching its id against the loaded list; ids whose
     * messages are not in chattingDetaiList are dropped silently. The list and the flag are
     * cleared even when resendMsgInternal returns early because there is no network or login, so
     * those messages are not retried from here.
     */
    public void resendCheckcodeMsgs(){
        for (long id : checkCodeList) {
            WxLog.d(TAG, "resendCheckcodeMsgs：" + id);
            for (YWMessage msg : chattingDetaiList) {
                if (msg.getMsgId() == id) {
                    resendMsgInternal(msg);
                }
            }
        }

        checkCodeList.clear();
        checkCodeFlag = false;
    }

    /**
     * Drops the pending ids without resending anything and reopens the prompt for the next
     * onNeedAuthCheck, then refreshes the list.
     */
    public void resetCheckcodeFlag(){
        WxLog.d(TAG, "resetCheckcodeFlag");
        checkCodeFlag = false;
        checkCodeList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Kept as fields so onDestroy can remove the very listener objects that initConversation
     * added.
     */
    private IYWMessageListener mModelListener = new MyYWMessageListener();
    private IYWSecurityListener mSecurityListener = new MyYWSecurityListener();

    /**
     * Extra keys and action names for the LocalBroadcastManager intents that SendMessageResult
     * sends. Image uploads use CURRENT_UPLOAD_PROGRESS_ACTION and UPLOAD_PROGRESS_RESULT_ACTION.
     * Video uploads use UPLOAD_VIDEO_PROGRESS_RESULT_ACTION with a status of doing, success or
     * fail.
     */
    public static final String PRE_UPLOAD_URL = "pre_upload_url";
    public static final String CURRENT_UPLOAD_URL = "upload_url";
    public static final String CURRENT_UPLOAD_MSGID = "upload_msg_id";
    public static final String CURRENT_UPLOAD_PROGRESS = "upload_progress";
    public static final String UPLOAD_RESULT = "upload_result";
    public static final String CURRENT_UPLOAD_PROGRESS_ACTION = "com.alibaba.mobileim.progress";
    public static final String UPLOAD_PROGRESS_RESULT_ACTION = "com.alibaba.mobileim.upload.result";
    public static final String UPLOAD_VIDEO_PROGRESS_RESULT_ACTION = "com.alibaba.mobileim.wx.uploadvideo.progress";
    public static final String UPLOAD_VIDEO_STATUS = "upload_video_status";
    public static final String UPLOAD_VIDEO_STATUS_DOING = "doing";
    public static final String UPLOAD_VIDEO_STATUS_SUCCSESS = "success";
    public static final String UPLOAD_VIDEO_STATUS_FAIL = "fail";

    private static final String TAG = "ChattingDetailPresenter";
    public static final String ASYNC_REANDER_FRAGMENT = "async_render_fragment";

    /**
     * Passed with INFO_UPLOAD_FAIL to Conversation.failSendMsg when a frame picture or video
     * upload fails.
     */
    public static final int CODE_UPLOAD_FAIL = 33;
    public static final String INFO_UPLOAD_FAIL = "upload framePic or video failed";

        public static final String EXTRA_VIDEO_CHAT_UID = "VideoChatRoomUID";


    /**
     * The list object returned by the message loader. loadInfo hands this same reference to its
     * caller, MyPresenterResult removes entries from it in place, and the loader fills it, so
     * every holder sees the same contents.
     */
    protected List<YWMessage> chattingDetaiList;

    protected Activity context;
    protected UserContext mUserContext;
    protected Fragment mFragment;
    protected View parentView;

    protected List<YWMessage> atMessageList;
    protected IChattingDetailAdapter adapter;
    protected YWConversationManager mConversationManager;
    protected IListView mListView;

    /**
     * Shared by the first load, both loadMoreMsg overloads and setScroll, so a setScroll(false)
     * keeps applying to later loads until it is set back.
     */
    protected MyPresenterResult mPresenterResult = new MyPresenterResult();

    /**
     * Only failure has a visible effect, a toast; success and progress are ignored.
     */
    protected IWxCallback setTopResult = new IWxCallback() {
        @Override
        public void onError(int code, String info) {
            IMNotificationUtils.getInstance().showToast(R.string.aliwx_conversation_top_fail_tip, context);
        }

        @Override
        public void onProgress(int progress) {}

        @Override
        public void onSuccess(Object... result) {}
    };

    private final YWIMKit imkit;
    protected YWCloudManager mCloudManager;
    /**
     * Bound to the main looper so posts from loader and security callbacks run on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    private boolean msgLoad;
    private AlertDialog alertInfoDialog;

    private final com.alibaba.mobileim.aop.AspectChattingFragment mAspectChattingFragment;

    /**
     * Set to "" whenever initView gives up; otherwise initView overwrites it with the resolved
     * conversation's id.
     */
    protected volatile String conversationId = "";
    protected String conversationName;
    public String userId;
    protected boolean hasNewMsgCome;
    protected final BaseAdvice baseAdvice;
    protected final BaseAdvice baseAdviceUI;
    protected final BaseAdvice baseAdviceOperation;
    private final String longUserId;
    /**
     * Starts true so that messages arriving before the view reports its scroll state still scroll
     * the list to the end.
     */
    private boolean isLastVisible = true;
    private NetWorkState mNetWork;

    /**
     * A value above 0 makes initConversation load 100 messages around this time instead of the
     * newest page.
     */
    protected long loadSpecificMsgTime;
    private int onceReadSize;
    private boolean checkCodeFlag = false;
    protected List<Long> checkCodeList = new ArrayList<Long>();
    protected String mPageName;

    /**
     * A time span in seconds: isSupportWithdrawMessage compares it with the server time divided by
     * 1000, and the first-use tip divides it by 60 to show minutes.
     */
    private int mWithdrawTimeGap;

    public void setLoadSpecificMsgTime(long loadSpecificMsgTime) {
        this.loadSpecificMsgTime = loadSpecificMsgTime;
    }

    protected boolean isViewMergedForwardMsg;

    public boolean isViewMergedForwardMsg() {
        return isViewMergedForwardMsg;
    }

    public void setViewMergedForwardMsg(boolean viewMergedForwardMsg) {
        isViewMergedForwardMsg = viewMergedForwardMsg;
    }

    public int getUnreadMsgCountWhenInit() {
        return mUnreadMsgCountWhenInit;
    }

    /**
     * 首次获取会话时的未读消息数
     */
    private int mUnreadMsgCountWhenInit;

    /**
     * Static, so it keeps counting across presenter instances; only the debug branch of
     * asyncNewFengLiu reads and advances it.
     */
    static int testValue = 0;

    /**
     * The fragment must be an AspectChattingFragment, or the cast throws ClassCastException. The
     * bundle must carry a "user_context" parcelable, or a WXRuntimeException is thrown. The tribe
     * and red-packet helpers are created only when their plugin factories are registered, and
     * otherwise stay null.
     */
    public ChattingDetailPresenter(Activity context, Fragment fragment, Bundle bundle, View parentView,
                                   IChattingDetailView view, BaseAdvice baseAdvice, BaseAdvice baseAdviceUI, BaseAdvice baseAdviceOperation,
                                   String longUserId, String pageName) {
        this.context = context;
        this.mFragment = fragment;
        this.mAspectChattingFragment = (AspectChattingFragment) mFragment;
        this.parentView = parentView;
        this.bundle = bundle;
        if (TribePluginKitFactoryMgr.getInstance().getPluginFactory() != null) {
            mXTribeChattingDetailPresenterImpl = TribePluginKitFactoryMgr.getInstance().getPluginFactory().createTribeChattingDetailPresenter();
        } else {
            mXTribeChattingDetailPresenterImpl = null;
            integratedTribeModule = false;
        }
        mUserContext = bundle.getParcelable("user_context");
        if (mUserContext == null)
            throw new WXRuntimeException("mUserContext is null");

        IXHongbaoPresenterFactory hongbaoPresenterFactory = HongbaoPluginKitFactoryMgr.getInstance().getPluginFactory();
        if (hongbaoPresenterFactory != null) {
            hongbaoPresenter = hongbaoPresenterFactory.createHongbaoPresenter();
        }
        this.view = view;
        this.mPageName = pageName;
        mIsConversationFistCreated = false;
        mIsMyComputerConv = bundle.getBoolean(EXTRA_MYCOMPUTER, false);
        this.baseAdvice = baseAdvice;
        this.baseAdviceUI = baseAdviceUI;
        this.baseAdviceOperation = baseAdviceOperation;
        this.longUserId = longUserId;
        this.imkit = (YWIMKit) YWAPI.getIMKitInstance(mUserContext.getShortUserId(),
                mUserContext.getAppkey());

        // The "RevokeMessageTime" preference sets the withdraw window; 0 counts as unset and
        // becomes 120 seconds. Example: a preference of 300 allows withdrawal for five minutes,
        // and the first-use tip shows 300 / 60 = 5.
        mWithdrawTimeGap = mUserContext.getIMCore().getWxAccount().getInternalConfig().getCommonIntPrefs(context, "RevokeMessageTime");
        if (mWithdrawTimeGap == 0) {
            mWithdrawTimeGap = 2 * 60;
        }

    }

    private boolean tempIntoConvList;
    /**
     * Resolves mConversation from the bundle, first by lookup and then by creation. It then
     * retargets the conversation through the redirect request when required and publishes a
     * display name. It returns false and finishes the Activity when nothing can be resolved, so
     * loadInfo and setAdapter must not run after a false result.
     */
    public boolean initView() {
        int conversationType = bundle.getInt("conversationType");
        conversationId = bundle.getString("conversationId");
        WxLog.e(TAG,"initView1 conversationId="+conversationId+",conversationType="+conversationType);
        userId = bundle.getString("extraUserId");
        tempIntoConvList = bundle.getBoolean(EXTRA_TEMP_INTO_CONVERSATIONLIST,false);
        mEserviceContact = (EServiceContact) bundle.getSerializable(EXTRA_ESERVICE_CONTACT);
        String appKey = bundle.getString(EXTRA_APPKEY);
        // P2P and shop chats need at least a conversation id or a user id; with neither there is
        // nothing to open.
        if (conversationType == YWConversationType.P2P.getValue() || conversationType == YWConversationType.SHOP.getValue()){
            if (TextUtils.isEmpty(conversationId)&&TextUtils.isEmpty(userId)) {
                conversationId = "";
                context.finish();
                return false;
            }
        }

        mNetWork = YWChannel.getInstance().getNetWorkState();
        mConversationManager = imkit.getAccount().getConversationManager();
        final long tribeId = bundle.getLong("extraTribeId");
        WxLog.e(TAG,"initView2 tribeId="+tribeId);
        if(mConversationManager!=null){
            // An AMP tribe with tribeId 0 is deliberately left null here. It then falls through to
            // createAMPChildTribeConversation(conversationId) in the creation block below.
            if (conversationType == YWConversationType.AMPTribe.getValue() && tribeId == 0) {
                mConversation = null;
            } else if (conversationType == YWConversationType.Tribe.getValue() || conversationType == YWConversationType.AMPTribe.getValue()) {
                mConversation = mConversationManager.getConversation(tribeId);
            }else if (!TextUtils.isEmpty(conversationId)) {
                mConversation = mConversationManager.getConversationById(conversationId);
                if (mConversation == null) {
                    mConversation =mConversationManager.getConversationCreater().createCustomConversation(conversationId, YWConversationType.P2P);
                }
            } else if (!TextUtils.isEmpty(userId)) {
                if(!TextUtils.isEmpty(appKey)){
                    mConversation = mConversationManager.getConversationByUserId(userId,appKey);
                }else{
                    if (mEserviceContact != null){
                        mConversation = mConversationManager.getConversationCreater().createConversation(mEserviceContact);
                    }else{
                        mConversation = mConversationManager.getConversationByUserId(userId);
                    }
                }
            }
        }

        mCloudManager = imkit.getAccount().getCloudManager();
        mContactManager = imkit.getIMCore().getWxAccount().getContactManager();

        // The number of messages read from the database per page; loadMoreMsg() uses it as well.
        onceReadSize = context.getResources().getInteger(R.integer.aliwx_once_read_msg_size);  //每次从数据库中读取的消息条数
        // Fallback creation when the lookup above found nothing. mIsConversationFistCreated is set
        // whenever this block is entered, even when creation also yields null and initView then
        // returns false.
        if (mConversation == null) {
            WxLog.e(TAG,"initView6 mConversation isnull");
            if (conversationType == YWConversationType.Tribe.getValue()){
                mConversation = mConversationManager.getConversationCreater().createTribeConversation(tribeId);
            }else if (conversationType == YWConversationType.AMPTribe.getValue()){
                mConversation = mConversationManager.getConversationCreater().createAMPChildTribeConversation(conversationId);
            } else if (conversationType == YWConversationType.HJTribe.getValue()) {
                mConversation = mConversationManager.getConversationCreater().createCustomConversation("tribe"+tribeId,YWConversationType.HJTribe);
            } else if (!TextUtils.isEmpty(userId)) {
                if (!TextUtils.isEmpty(appKey)) {
                    IYWContact contact = YWContactFactory.createAPPContact(userId, appKey);
                    mConversation = mConversationManager.getConversationCreater().createConversationIfNotExist(contact);
                } else {
                    if (mEserviceContact != null) {
                        mConversation = mConversationManager.getConversationCreater().createConversation(mEserviceContact);
                    } else {
                        mConversation = mConversationManager.getConversationCreater().createConversationIfNotExist(userId);
                    }
                }
            }
            mIsConversationFistCreated = true;
        }
        if (mConversation == null) {
            WxLog.e(TAG,"initView mConversation is null");
            conversationId = "";
            context.finish();
            return false;
        }
        // Only when the caller asks for it is the conversation moved to its place in the
        // conversation list.
        if (tempIntoConvList){
            mConversationManager.updateConversationPositionInCvsList(mConversation);
        }
        if (mXTribeChattingDetailPresenterImpl != null) {
            mXTribeChattingDetailPresenterImpl.init(context, mConversation,
                    mConversationManager, mUserContext, handler);
        }

        // The tribe plugin adjusts the current user's own information for tribe and HJ tribe
        // chats.
        if (conversationType == YWConversationType.Tribe.getValue() ||
                conversationType == YWConversationType.HJTribe.getValue()
                        && mConversation != null) {
            if (mXTribeChattingDetailPresenterImpl != null) {
                mXTribeChattingDetailPresenterImpl.handleMySelfInfo(conversationType, tribeId);
            }
        }


        if (mConversation == null) {
            conversationId = "";
            context.finish();
            return false;
        }
        // Callers may pass only a user id, so the resolved id replaces it here;
        // setTopConversationId and the image viewer then use the real id.
        conversationId = mConversation.getConversationId();
        // The redirect request runs for contacts whose isNeedByPass check passes, and in debug
        // builds always. The config value "1" for enable_new_dispatch selects asyncNewFengLiu over
        // asyncFengLiu.
        if((mEserviceContact!=null&&mEserviceContact.isNeedByPass(mContactManager)) || IMChannel.DEBUG){
            if ("1".equalsIgnoreCase(ConfigManager.getConfig(longUserId,"im_common","enable_new_dispatch"))){
                asyncNewFengLiu(mEserviceContact);			
    	    } else {
                asyncFengLiu(mEserviceContact);
    	    }			
        }
        // The title: the tribe's name, or the contact's name, else its id.
        if (mConversation.getConversationBody() instanceof YWTribeConversationBody) {
            conversationName = ((YWTribeConversationBody) mConversation.getConversationBody()).getTribe().getTribeName();
        } else if (mConversation.getConversationBody() instanceof YWP2PConversationBody) {
            IYWContact contact = ((YWP2PConversationBody) mConversation.getConversationBody()).getContact();
            if (contact != null) {
                conversationName = TextUtils.isEmpty(contact.getShowName()) ? contact.getUserId() : contact.getShowName();
            }
        }
        // For a tribe or contact without a name, the bundle's user id is used, which can itself be
        // null.
        if (TextUtils.isEmpty(conversationName)) {
            conversationName = userId;
        }
        if (view != null) {
            view.setConversationName(conversationName);
        }

        return true;
    }


    /**
     * A single dialog is built lazily and reused. Its title is fixed by the first call; later
     * calls only replace the message, so a different title passed later is not shown.
     */
    public void showInfoDialog(String title, String msg){
        if(context==null||context.isFinishing())
            return;
        if(alertInfoDialog==null){
            int buttonTxtId= R.string.aliyw_common_confirm;
            alertInfoDialog = new WxAlertDialog.Builder(context, 1009, null, null).setTitle(title)
                    .setMessage(msg).setPositiveButton(buttonTxtId, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    }).create();
        }else{
            alertInfoDialog.setMessage(msg);
        }
        alertInfoDialog.show();
    }

    /**
     * Captures the unread count before marking the conversation read, so getUnreadMsgCountWhenInit
     * reports what the user had not yet seen. It then registers the message and security
     * listeners, and loads either the newest onceReadSize messages or the messages around
     * loadSpecificMsgTime. If mConversation is null, chattingDetaiList is left as it was and
     * nothing is marked read.
     */
    protected void initConversation() {
        //会话未读重置
        int unreadMsgCount = 0;
        if (mConversation != null) {
            unreadMsgCount = mConversation.getUnreadCount();
            mUnreadMsgCountWhenInit = unreadMsgCount;
            mConversation.getMessageLoader().addMessageListener(
                    mModelListener);
            ((YWSecurityMessageSender)mConversation.getMessageSender()).addSecurityListener(mSecurityListener);

            int size = onceReadSize;//每次从数据库中读取的消息条数
            if (loadSpecificMsgTime > 0) {
                MyPresenterResult presenterResult = new MyPresenterResult();
                presenterResult.setScroll(false);
                chattingDetaiList = mConversation.getMessageLoader()
                        .loadMessage(100, loadSpecificMsgTime, false, presenterResult);
            } else {
                chattingDetaiList = mConversation.getMessageLoader()
                        .loadMessage(size, mPresenterResult);
            }
        }

        // Marks this conversation as the one currently open; onPause clears it and onResume
        // restores it.
        imkit.setTopConversationId(conversationId);//设置当前会话

        //有未读消息时标记已读
        if (unreadMsgCount > 0) {
            // Only called when there were unread messages, and then the pending notifications are
            // also cancelled.
            mConversationManager.markReaded(mConversation);
            //清除通知栏的该conversation的消息
            IMPushNotificationHandler.getInstance(mUserContext).cancelNotification();
        }
    }

    /**
     * mListView must be stored before initConversation, because the load callbacks write to it.
     * The returned list is the same shared reference the presenter keeps using.
     */
    public List<YWMessage> loadInfo(IListView listView) {
        mListView = listView;
        initConversation();
        onLoadMsg();
        return chattingDetaiList;
    }

    /**
     * Only isSync reaches the cloud manager; isCloudStateChanged is not used.
     */
    public void setSyncCloudState(boolean isSync,
                                  boolean isCloudStateChanged) {
        mCloudManager.setCloudState(isSync, null);
    }

    /**
     * Resets msgLoad, then posts a check. The loading state is shown only if no load success has
     * set msgLoad by the time the runnable runs on the main thread.
     */
    protected void onLoadMsg() {
        msgLoad = false;
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (!msgLoad) {
                    mListView.onLoadMsg();
                }

            }

        });
    }


    /**
     * Ignores out-of-range positions and null entries, then dispatches on the message subtype.
     * Subtypes 1 and 4 (image bodies) open the viewer, 2 does nothing, 66 handles custom bodies, 3
     * opens short video, 113 goes to the file-transfer plugin and 8 to the fragment's geo handler.
     */
    public void onItemClick(int position, View view) {

        if (position < 0 || position >= chattingDetaiList.size())
            return;
        YWMessage msg = chattingDetaiList.get(position);
        if (msg == null) {
            return;
        }
        int subType = msg.getSubType();
        switch (subType) {
            case 1:
                //图片点击后查看大图
            case 4:
                onImageMessageClick(view, msg, false);
                break;
            case 2:
                break;
            case 66:
                YWMessageBody body = msg.getMessageBody();
                if (body instanceof YWCustomMessageBody && ((YWCustomMessageBody) body).isInternalVoiceChatMsg()) {
                    //空中呼唤
                    StringBuilder sb = new StringBuilder();
                    // The channel id is an absolute random int, an underscore and the current
                    // milliseconds, giving a fresh id on each tap.
                    sb.append(Math.abs(new Random().nextInt())).append("_").append(System.currentTimeMillis());
                    // The contact is looked up only for its avatar; when it is missing, the avatar
                    // extra is left out of the intent.
                    IYWContact contact = imkit.getContactService().getWXIMContact(
                            AccountUtils
                                    .getShortSnick(msg
                                            .getConversationId()));

                    IXVideoChatPluginKitFactory pluginFactory = VideoChatPluginKitFactoryMgr.getInstance().getPluginFactory();
                    // Without the video-chat plugin the tap does nothing, but the case still
                    // breaks out.
                    if (pluginFactory != null) {
                        Intent intent = pluginFactory.createVideoChatKit().getVoiceChatActivity(context);
                        intent.putExtra("EXTRA_CALLING_TYPE", 256);
                        intent.putExtra("EXTRA_CHANNEL_ID", sb.toString());
                        intent.putExtra("EXTRA_OPEN_TYPE", 2);
                        intent.putExtra("VideoChatNick", imkit.getIMCore().getShowName());
                        if (contact != null) {
                            intent.putExtra("VideoChatAvatarUrl", contact.getAvatarPath());
                        }
                        intent.putExtra("EXTRA_TARGET_ID", msg.getConversationId());
                        intent.putExtra("user_context", imkit.getUserContext());
                        context.startActivity(intent);
                    }
                    break;
                }
                // Device messages are handled only in the my-computer conversation. A device
                // message of type 2 is turned into an image message by createDeviceImageMessage
                // and opened with deviceImg set. A JSONException just means the message is not a
                // device message, and the tap is ignored.
                if(mIsMyComputerConv && DeviceMsgPProcesser.isQianniuDeviceMsg(msg)){
                    try {
                        DeviceMsg dmsg = DeviceMsgPProcesser.unpackDeviceMessage(msg);
                        if(SysUtil.isDebug()){
                            WxLog.d("ChattingDetailPresenter@dv", "is device custom msg");
                        }
                        int msgtype=dmsg.getType();
                        if(msgtype== 2){
                            DeviceMsgKProcesser.createDeviceImageMessage(dmsg,(Message)msg);
                            onImageMessageClick(view, msg, true);
                        }

                    } catch (JSONException e) {
                        if(SysUtil.isDebug()){
                            WxLog.d("ChattingDetailPresenter@dv", "not device custom msg");
                        }
                    }
                }
                break;
            case 3:
                // The static guard allows only one short-video open until onPause resets it, so
                // repeated taps do not launch it twice.
                if (!ShortVideoKitProcesser.mHasClickedIMVideo) {
                    ShortVideoKitProcesser.mHasClickedIMVideo = true;
                    ShortVideoKitProcesser.onClickShortVideoItem(msg, this.view, mFragment, mIsMyComputerConv, longUserId, mUserContext, mConversation, false, conversationId);
                    // Only the concrete ChattingDetailAdapter can record that the message has
                    // really been read; other adapters skip this.
                    if (adapter != null && adapter instanceof ChattingDetailAdapter) {
                        ((ChattingDetailAdapter) adapter).setReadllyReaded(msg);
                    }
                }
                break;
            case 113:
                IXFileTransferPluginKitFactory pluginFactory = FileTransferPluginKitFactoryMgr.getInstance().getPluginFactory();
                if (pluginFactory != null) {
                    IXFileTransferKit kit = pluginFactory.createFileTransferKit();
                    if (kit != null) {
                        kit.onClickFileTransferItem(msg, this.view, mFragment, mIsMyComputerConv, longUserId, mUserContext,
                                mConversation, false, conversationId);
                        if (adapter != null && adapter instanceof ChattingDetailAdapter) {
                            ((ChattingDetailAdapter) adapter).setReadllyReaded(msg);
                        }
                    }
                }
                break;
            case 8:
                AspectChattingFragment aspectFragment = getmAspectChattingFragment();
                if (aspectFragment != null) {
                    aspectFragment.onGeoMessageClick(mFragment, msg);
                }
                break;
        }
    }

    /**
     * Asks for storage-read permission first and opens the viewer only from the granted callback;
     * the error and progress callbacks do nothing.
     */
    private void onImageMessageClick(final View view, final YWMessage msg, final boolean deviceImg) {
        WxLog.d(TAG, "onItemClick, msgContent = " + msg.getContent());
        com.alibaba.wxlib.util.IWxCallback callback = new com.alibaba.wxlib.util.IWxCallback() {
            @Override
            public void onSuccess(Object... args) {
                View imagesStub = view
                        .findViewById(R.id.right_gif_stub);
                // Prefers the right-side gif stub, which is used for the own message; it falls
                // back to the left one when the right stub is absent or GONE. With neither stub,
                // nothing opens.
                if (imagesStub == null ||imagesStub.getVisibility()==View.GONE ) {
                    imagesStub = view
                            .findViewById(R.id.left_gif_stub);
                }

                if(imagesStub == null){
                    return;
                }

                Intent intent = new Intent(context, ShowImageActivity.class);
                intent.putExtra("fragmentType", "multiImageViewer");
                intent.putExtra(EXTRA_MYCOMPUTER, mIsMyComputerConv);
                intent.putExtra(ChattingDetailPresenter.EXTRA_LONG_USERID, longUserId);
                intent.putExtra("user_context", mUserContext);
                // Prefers the conversation's own id, then the presenter's copy, and otherwise only
                // logs, so the viewer may start without a conversation id.
                if (!TextUtils.isEmpty(mConversation.getConversationId())) {
                    intent.putExtra("conversation_id", mConversation.getConversationId());
                } else if (!TextUtils.isEmpty(conversationId)) {
                    intent.putExtra("conversation_id", conversationId);
                } else {
                    WxLog.e(TAG, "onItemClick: conversationId == null ");
                }
                if (deviceImg) {
                    intent.putExtra("need_device_img", true);//表示重新从k端拿图片
                } else {
                    intent.putExtra("need_device_img", false);
                }
                intent.putExtra("current_message", msg);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }

            @Override
            public void onProgress(int progress) {

            }
        };
        RequestPermissionUtil.requestReadSdCardPermission(mFragment,callback);
    }

    /**
     * Shows the loading state, then asks the loader for onceReadSize older messages. The shared
     * mPresenterResult snapshots the size in onProgress and repositions the list in onSuccess.
     */
    public void loadMoreMsg() {
        if (mListView != null) {
            mListView.onloadMoreMsg();
        }
        if (mConversation != null) {
            mConversation.getMessageLoader().loadMoreMessage(onceReadSize,
                    mPresenterResult);
        }
    }

    /**
     * Same as loadMoreMsg() but with a caller-chosen page size.
     */
    public void loadMoreMsg(int count) {
        if (mListView != null) {
            mListView.onloadMoreMsg();
        }
        if (mConversation != null){
            mConversation.getMessageLoader().loadMoreMessage(count,
                    mPresenterResult);
        }
    }

    /**
     * Only the concrete Conversation tracks whether history is exhausted; any other implementation
     * reports false, so loading more stays allowed.
     */
    public boolean isNoMoreMessage() {
        if (mConversation instanceof Conversation) {
            return ((Conversation)mConversation).isNoMoreMessage();
        } else {
            return false;
        }
    }

    /**
     * Builds the long-press menu as localized label strings, and the click handler maps the chosen
     * label back by string equality. Labels therefore double as commands, and removing a label
     * disables its action. A list item that is out of range or null shows no menu.
     */
    protected void showOnItemLongClickDialog(final int position, String title, final View view) {

        if (position < 0 || position >= chattingDetaiList.size())
            return;
        final YWMessage message = chattingDetaiList.get(position);
        if (message == null)
            return;
        List<String> menuList = new ArrayList<String>();


        // Subtype 0 gets copy, and, when single-message translation is enabled, translate for
        // status 18 or revert for status 19.
        if (message.getSubType() == 0) {
            menuList.add(context.getResources().getString(R.string.aliyw_common_copy));
            if(mAspectChattingFragment.enableSingleMsgTranslate()){
                if(TranslateManager.getInstance().getShowTranslateEntranceStatus(message, adapter).status == 18){
                    menuList.add(context.getResources().getString(R.string.aliwx_translate));
                }else if(TranslateManager.getInstance().getShowTranslateEntranceStatus(message, adapter).status == 19){
                    menuList.add(context.getResources().getString(R.string.aliwx_back_translate));
                }
            }
        }

        //显示自定义表情的入口
        if (ExpressionPkgPluginKitFactoryMgr.getInstance().getPluginFactory() != null
                && YWAPI.getYWSDKGlobalConfig().enableCustomExpression()
                && (message.getSubType() == 1 ||
                message.getSubType() == 4)) {
            menuList.add(context
                    .getResources().getString(
                            R.string.aliwx_add_custom_expression));
        }
        // Audio (subtype 2) gets convert-to-text only when recognition is enabled, a transcript
        // exists, automatic conversion is off and the text is not already shown.
        if(YWAPI.getYWSDKGlobalConfig().enableRecognizeAudio2Text(mUserContext)
                && message.getSubType() == 2
                && !TextUtils.isEmpty(((YWAudioMessageBody) message.getMessageBody()).getAudioText())
                && (!YWAPI.getYWSDKGlobalConfig().enableAutoRecognizeAudio2Text())
                && (!((YWAudioMessageBody) message.getMessageBody()).getShowText())){
            menuList.add(context.getResources().getString(R.string.aliwx_convert_text));
        }


        // Copy is offered for downloaded images only if the file is on disk. The file name is the
        // MD5 name of the original-resolution content for subtype 4, and of getOriContent for
        // subtype 1, under the storage path.
        if ((message.getSubType() == 1 ||
                message.getSubType() == 4)
                && (((YWImageMessageBody) message
                .getMessageBody()).getDownloadState() != null)
                && (((YWImageMessageBody) message
                .getMessageBody()).getDownloadState() == YWMessageType.DownloadState.success)) {
            File file;
            if (message.getSubType() == 4) {
                file = new File(StorageConstant.getFilePath(), WXUtil.getMD5FileName(((YWImageMessageBody) message
                        .getMessageBody()).getContent(YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE)));
            } else {
                file = new File(StorageConstant.getFilePath(),
                        WXUtil.getMD5FileName(((YWImageMessageBody) message
                                .getMessageBody()).getOriContent()));
            }
            if (file.exists()) {
                menuList.add(context.getResources().getString(R.string.aliyw_common_copy));
            }
        }


        if(mWithdrawTimeGap == 0) {
            mWithdrawTimeGap = mUserContext.getIMCore().getWxAccount().getInternalConfig().getCommonIntPrefs(context, "RevokeMessageTime");
        }
        // Withdraw is offered only for sent messages inside the time window; see
        // isSupportWithdrawMessage.
        if (isSupportWithdrawMessage(message)) {
            menuList.add(context.getResources().getString(R.string.aliwx_with_draw));
        }
        // Resend appears for the user's own messages still in the init send state; the second
        // resend entry below is only for other users' failed downloads, so the two never both
        // apply.
        if (message.getHasSend() == YWMessageType.SendState.init && TextUtils.equals(imkit.getIMCore().getLoginUserId(), message.getAuthorUserId())) {
            menuList.add(context.getResources().getString(R.string.aliyw_chat_resend));
        }
        if (mConversation.isMessageTimeVisible()) {
            menuList.add(context.getString(R.string.aliyw_chat_hide_msg_time));
        } else {
            menuList.add(context.getString(R.string.aliyw_chat_show_msg_time));
        }
        menuList.add(context.getResources().getString(
                R.string.aliwx_del_message));
        if (((message.getSubType() == 1 || message
                .getSubType() == 2))
                && ((YWFileMessageBody) message.getMessageBody())
                .getDownloadState() == YWMessageType.DownloadState.fail
                && !TextUtils.equals(imkit.getIMCore().getLoginUserId(), message.getAuthorUserId())
                ) {
            menuList.add(context.getResources().getString(
                    R.string.aliyw_chat_resend));
        }
        menuList.add(context.getResources().getString(R.string.aliyw_common_more));

        // When viewing a merged-forward message, every changing action is stripped by removing its
        // label. List.remove drops only the first matching string, and labels that were never
        // added are simply skipped.
        if (isViewMergedForwardMsg()) {
            menuList.remove(context.getResources().getString(R.string.aliwx_del_message));
            menuList.remove(context.getResources().getString(R.string.aliyw_chat_resend));
            menuList.remove(context.getResources().getString(R.string.aliyw_common_more));
            menuList.remove(context.getResources().getString(R.string.aliwx_receiver_again));
            menuList.remove(context.getResources().getString(R.string.aliyw_common_reload));
            menuList.remove(context.getResources().getString(R.string.aliwx_add_custom_expression));
            menuList.remove(context.getResources().getString(R.string.aliwx_with_draw));
            menuList.remove(context.getResources().getString(R.string.aliwx_convert_text));
        }


        // The fragment hook can add or remove entries before the list is frozen into the array the
        // dialog shows.
        mAspectChattingFragment.onMessageLongClickForShowMenu(mAspectChattingFragment, message, menuList);
        final String[] strs = new String[menuList.size()];
        menuList.toArray(strs);
        new WxAlertDialog.Builder(context, 1004, mConversation, message)
                .setTitle(title)
                .setItems(strs, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which >= strs.length) {
                            return;
                        }
                        // A true result from the fragment hook means the hook handled the click,
                        // and the built-in actions are skipped.
                        if (mAspectChattingFragment.onMessageMenuClick(mAspectChattingFragment, message, strs[which])) {
                            WxLog.d(TAG, "onMessageMenuClick return true");
                            return;
                        }
                        if (context.getResources().getString(R.string.aliwx_del_message).equals(strs[which])) {
                            mConversation.getMessageLoader().deleteMessage(message);
                        } else if (context.getResources().getString(R.string.aliwx_with_draw).equals(strs[which])) {
                            // Withdrawal sends a new withdraw message through sendMsg, which also
                            // shows the one-time explanation tip.
                            YWMessage withdrawMessage = YWMessageChannel.createWithdrawMessage(message);
                            sendMsg(withdrawMessage);
                        } else if (context.getResources().getString(R.string.aliyw_chat_resend).equals(strs[which])) {
                            resendMsgInternal(message);
                            //上报
                            UTWrapper.controlClick(ChattingFragment.extraUtPageName, "Message_Resend");

                        } else if (context.getResources().getString(R.string.aliyw_common_copy).equals(strs[which])) {
                            UTWrapper.controlClick(ChattingFragment.extraUtPageName, "Message_Copy");
                            ClipboardManager clipboard = (ClipboardManager) context
                                    .getSystemService("clipboard");
                            String content = message.getMessageBody().getContent();
                            switch (message.getSubType()) {
                                case 4:
                                    content = ((YWImageMessageBody) message
                                            .getMessageBody()).getContent(YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE);
                                    break;
                                case 1:
                                    content = ((YWImageMessageBody) message
                                            .getMessageBody()).getOriContent();
                                    break;
                            }

                            if (TextUtils.isEmpty(content)) {
                                return;
                            }
                            if (message.getSubType() == 1
                                    || message.getSubType() == 4) {
                                if(content.startsWith(StorageConstant.getFilePath())){
                                    //已是本地存储路径，直接复制
                                    clipboard.setText(content);
                                    return;
                                }


                                content = WXUtil.getMD5FileName(content);
                                String fileWholePathName = StorageConstant
                                        .getFilePath()
                                        + File.separator
                                        + content;

                                File file = new File(fileWholePathName);
                                if (file.exists()) {
                                    clipboard.setText(fileWholePathName);
                                    return;
                                }
                                try {
                                    clipboard.setText(fileWholePathName);
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                try {
                                    clipboard.setText(content);
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            }

                        } else if (context.getResources().getString(R.string.aliwx_receiver_again).equals(strs[which]) ||
                                context.getResources().getString(R.string.aliyw_common_reload).equals(strs[which])) {
                            // Resetting the download state to init and refreshing with async load
                            // lets the adapter's loader see the message as not yet downloaded.
                            if (message.getSubType() == 1) {
                                ((YWImageMessageBody) message.getMessageBody())
                                        .setHasDownload(YWMessageType.DownloadState.init);
                            } else if (message.getSubType() == 2) {
                                ((YWAudioMessageBody) message.getMessageBody())
                                        .setHasDownload(YWMessageType.DownloadState.init);
                            }
                            adapter.notifyDataSetChangedWithAsyncLoad();

                        } else if (context.getString(R.string.aliyw_chat_hide_msg_time).equals(strs[which]) ||
                                context.getString(R.string.aliyw_chat_show_msg_time).equals(strs[which])) {
                            // The toggle applies to the whole conversation; only the show
                            // direction is reported.
                            mConversation.setMessageTimeVisible(!mConversation.isMessageTimeVisible());
                            //上报
                            if (context.getString(R.string.aliyw_chat_show_msg_time).equals(strs[which])) {
                                UTWrapper.controlClick(mPageName, "Message_ViewTime");
                            }
                        } else if (context.getResources().getString(R.string.aliyw_common_more).equals(strs[which])) {
                            // Enters multi-select mode with this message preselected. When times
                            // are visible, hiding them notifies the adapter, which setAdapter
                            // registered as the time-visibility listener. So an explicit refresh
                            // is only needed in the else branch.
                            if (adapter != null && adapter instanceof ChattingDetailAdapter) {
                                UTWrapper.controlClick(mPageName, "SelectTribesTransfer");
                                ((ChattingDetailAdapter) adapter).getSelectedList().add(message);
                                ((ChattingDetailAdapter) adapter).setSelectMode(true);
                                if (mConversation.isMessageTimeVisible()) {
                                    mConversation.setMessageTimeVisible(false);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                WxLog.e(TAG, "onClick: unsupported adapter ");
                            }
                        } else if (context.getResources().getString(R.string.aliwx_add_custom_expression).equals(strs[which])) {
                            saveCustomExpression(message);
                        } else if (context.getResources().getString(R.string.aliwx_convert_text).equals(strs[which])) {
                            ((YWAudioMessageBody) message.getMessageBody()).setShowText(true);
                            ((Conversation)mConversation).updateToDB((Message)message);
                            adapter.notifyDataSetChanged();
                        } else if (context.getResources().getString(R.string.aliwx_translate).equals(strs[which])) {
                            List iMsgs = new ArrayList();
                            iMsgs.add(message);
                            adapter.doTranslate(iMsgs);
                        } else if (context.getResources().getString(R.string.aliwx_back_translate).equals(strs[which])) {
                            List iMsgs = new ArrayList();
                            iMsgs.add(message);
                            adapter.doBackTranslate(iMsgs);
                        }
                    }
                }).setNegativeButton(context.getResources().getString(R.string.aliyw_common_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        }).create().show();
    }


    /**
     * Rejects images over 2 * 1024 * 1024 = 2,097,152 bytes with a toast; for example, 2,097,153
     * bytes is refused. On success it broadcasts "updateCustomExpressionAction" locally so
     * expression panels can reload. Without the plugin it reports failure.
     */
    public void saveCustomExpression(YWMessage mMessage) {
        if (((YWImageMessageBody) mMessage.getMessageBody()).getFileSize() > 2 * 1024
                * 1024) {//2M
            IMNotificationUtils.getInstance().showToast(
                    context.getString(R.string.aliwx_expression_size_info),
                    context);
            return;
        }

        IXExpressionPkgPluginKitFactory pluginFactory = ExpressionPkgPluginKitFactoryMgr.getInstance().getPluginFactory();
        if (pluginFactory != null) {
            UTWrapper.controlClick("", "Expression_AddToExpression");
            pluginFactory.createExpressionPkgKit().saveCustomExpressions(context, imkit.getIMCore().getWxAccount(), mMessage, new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    IMNotificationUtils.getInstance().showToast(
                            context,
                            context.getString(R.string.aliwx_expressio_added));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateCustomExpressionAction"));
                }

                @Override
                public void onError(int code, String info) {
                    IMNotificationUtils.getInstance().showToast(
                            context,
                            info);
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        } else {
            IMNotificationUtils.getInstance().showToast(
                    context,
                    context.getString(R.string.aliwx_add_failed));
        }
    }

    //判断消息是否支持撤回
    private boolean isSupportWithdrawMessage(YWMessage msg) {
        // All conditions must hold: withdrawal is enabled for the account, the message was sent,
        // the subtype is not 65 or 227, the chat is not an AMP tribe, and the message is recent
        // enough. Example with the default 120 s window and a message time of 10,000: a server
        // time of 10,100,000 ms gives 100 s and is allowed, while 10,130,000 ms gives 130 s and is
        // not.
        int subType = msg.getSubType();
        return YWAPI.getYWSDKGlobalConfig().enableWithdrawMessage(mUserContext.getLongUserId()) &&
                msg.getHasSend() == YWMessageType.SendState.sended &&
                subType != 65 &&
                subType != 227 &&
                imkit.getIMCore().getServerTime() / 1000 - msg.getTime() <= mWithdrawTimeGap &&
                mConversation.getConversationType() != YWConversationType.AMPTribe;
    }

    /**
     * Clears the open-conversation marker, marks read whatever arrived while the screen was
     * visible, and re-arms the short-video click guard used by onItemClick.
     */
    public void onPause() {
        imkit.setTopConversationId("");//关闭之后将topId置空
        int unreadMsgCount = (mConversation != null) ? mConversation.getUnreadCount() : 0;
        if (unreadMsgCount > 0) {
            mConversationManager.markReaded(mConversation);
        }
        ShortVideoKitProcesser.mHasClickedIMVideo = false;
    }

    /**
     * The dialog cannot be dismissed by back or outside taps; confirming deletes every message of
     * the conversation through the loader.
     */
    public void initClearMsgDialog() {
        String title = context.getString(R.string.aliwx_confirm_clear_msg);
        WxAlertDialog.Builder builder = new WxAlertDialog.Builder(context, 1008, null, null);
        final AlertDialog clearMsgDialog = builder.setMessage(title).setCancelable(false)
                .setPositiveButton(R.string.aliyw_common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mConversation != null) {
                            mConversation.getMessageLoader().deleteAllMessage();
                        }
                    }
                }).setNegativeButton(R.string.aliyw_common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        clearMsgDialog.show();
    }

    /**
     * Confirming resets the download state of image (1), audio (2) or video (3) bodies to init and
     * refreshes with async load; other subtypes only refresh. The dialog is skipped while the
     * Activity is finishing.
     */
    public void regetMsg(final YWMessage msg) {
        WxAlertDialog.Builder builder = new WxAlertDialog.Builder(context, 1006, null, null);
        final AlertDialog receiveMsgDialog = builder
                .setTitle(R.string.aliwx_receiver_again)
                .setCancelable(false)
                .setNegativeButton(R.string.aliyw_common_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();

                            }
                        })
                .setPositiveButton(R.string.aliyw_common_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (msg.getSubType() == 1) {
                                    ((YWImageMessageBody) msg.getMessageBody())
                                            .setHasDownload(YWMessageType.DownloadState.init);
                                } else if (msg.getSubType() == 2) {
                                    ((YWAudioMessageBody) msg.getMessageBody())
                                            .setHasDownload(YWMessageType.DownloadState.init);
                                } else if (msg.getSubType() == 3) {
                                    ((YWVideoMessageBody) msg.getMessageBody())
                                            .setHasDownload(YWMessageType.DownloadState.init);
                                }
                                adapter.notifyDataSetChangedWithAsyncLoad();

                            }
                        }).create();

        if (!context.isFinishing() && !receiveMsgDialog.isShowing()) {
            receiveMsgDialog.show();
        }

    }

    /**
     * The title is chosen by the first matching state: resend for init or failed messages, re-sync
     * for failed downloads, and in-progress or finished text for sending or sent messages. On
     * confirm, the first two cases act and the last two do nothing.
     */
    public void resendMsg(final YWMessage msg) {
        WxAlertDialog.Builder builder = new WxAlertDialog.Builder(context, 1005, null, null);
        if (msg != null
                && (msg.getHasSend() == YWMessageType.SendState.init || msg.getHasSend() == YWMessageType.SendState.failed)) {
            builder.setTitle(R.string.aliyw_chat_resend_msg);
        } else if (msg.getSubType() == 1
                && ((YWImageMessageBody) msg.getMessageBody())
                .getDownloadState() == YWMessageType.DownloadState.fail) {
            builder.setTitle(R.string.aliwx_re_sync_msg);
        } else if (msg.getSubType() == 2
                && ((YWAudioMessageBody) msg.getMessageBody())
                .getDownloadState() == YWMessageType.DownloadState.fail) {
            builder.setTitle(R.string.aliwx_re_sync_msg);
        } else if (msg.getSubType() == 3
                && ((YWVideoMessageBody) msg.getMessageBody())
                .getDownloadState() == YWMessageType.DownloadState.fail) {
            builder.setTitle(R.string.aliwx_re_sync_msg);
        } else if (msg.getHasSend() == YWMessageType.SendState.sending) {
            builder.setTitle(R.string.aliwx_re_sync_msg_ing);
        } else if (msg.getHasSend() == YWMessageType.SendState.sended) {
            builder.setTitle(R.string.aliwx_re_sync_msg_finish);
        }
        final AlertDialog receiveMsgDialog = builder
                .setCancelable(false)
                .setNegativeButton(R.string.aliyw_common_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();

                            }
                        })
                .setPositiveButton(R.string.aliyw_common_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (msg != null
                                        && (msg.getHasSend() == YWMessageType.SendState.failed || msg.getHasSend() == YWMessageType.SendState.init)) {
                                    resendMsgInternal(msg);

                                } else if (msg.getSubType() == 1
                                        && ((YWImageMessageBody) msg
                                        .getMessageBody())
                                        .getDownloadState() == YWMessageType.DownloadState.fail) {
                                    ((YWImageMessageBody) msg.getMessageBody())
                                            .setHasDownload(YWMessageType.DownloadState.init);
                                    adapter.notifyDataSetChangedWithAsyncLoad();

                                } else if (msg.getSubType() == 2
                                        && ((YWAudioMessageBody) msg
                                        .getMessageBody())
                                        .getDownloadState() == YWMessageType.DownloadState.fail) {
                                    ((YWAudioMessageBody) msg.getMessageBody())
                                            .setHasDownload(YWMessageType.DownloadState.init);
                                    adapter.notifyDataSetChangedWithAsyncLoad();

                                } else if (msg.getSubType() == 3
                                        && ((YWVideoMessageBody) msg
                                        .getMessageBody())
                                        .getDownloadState() == YWMessageType.DownloadState.fail) {
                                    ((YWVideoMessageBody) msg
                                            .getMessageBody())
                                            .setHasDownload(YWMessageType.DownloadState.init);
                                    adapter.notifyDataSetChangedWithAsyncLoad();
                                }
                            }
                        }).create();
        if (!receiveMsgDialog.isShowing()) {
            receiveMsgDialog.show();
        }

    }

    /**
     * Media messages get a SendMessageResult carrying the content as it is before the upload (the
     * video frame picture for subtype 3). That lets the callback move cached thumbnails and
     * broadcast upload progress; other subtypes get the plain callback.
     */
    public void sendMsg(YWMessage msg) {
        if (msg != null && msg.getMessageBody() != null) {
            WxLog.i(TAG, "@MESSAGE@SEND", "开始发送消息：msgId = " + msg.getMsgId() + ", msgType = " + msg.getSubType());
        }
        IWxCallback result;
        if (msg.getSubType() == 1) {
            result = new SendMessageResult(msg.getMessageBody().getContent(), msg);
        } else if (msg.getSubType() == 3) {
            result = new SendMessageResult(
                    ((YWVideoMessageBody) msg.getMessageBody())
                            .getFramePic(), msg);
        } else if (msg.getSubType() == 4) {
            result = new SendMessageResult(msg.getMessageBody().getContent(), msg);
        } else if (msg.getSubType() == 65360) {
            result = new SendMessageResult(msg.getMessageBody().getContent(), msg);
        } else {
            result = new SendMessageResult(msg);
        }

        Map<String, String> args = new HashMap<String, String>();

        if (msg.getSubType() == 0) {
            args.put("event", "SendMessage");
        } else if (msg.getSubType() == 2) {
            args.put("event", "SendAudioMessage");
        } else if (msg.getSubType() == 1) {
            args.put("event", "SendPicture");
        } else if (msg.getSubType() == 4) {
            args.put("event", "SendGif");
        } else if (msg.getSubType() == 3) {
            args.put("event", "SendVideo");
        } else if (msg.getSubType() == 67) {
            args.put("event", "SendAutoReply");
        }
        mConversation.getMessageSender().sendMessage(msg, 120, result);
        // 首次撤回消息时提示撤回功能说明
        if(msg.getSubType() == 65360
        && FirstTimeUtil.isFirstTimeAfterInstallation(FirstTimeUtil.FirstTimeAction.WITHDRAW_MESSAGE)) {
            showInfoDialog(context.getString(R.string.function_declaration),
                    String.format(context.getString(R.string.aliyw_chat_withdraw_function_tip), mWithdrawTimeGap / 60));
        }
    }

    /**
     * Builds the same callbacks as sendMsg, except that subtype 65360 gets the plain callback, and
     * then sends through the conversation's reSendMsg.
     */
    public void reSendMessage(YWMessage msg) {

        IWxCallback result;
        if (msg.getSubType() == 1) {
            result = new SendMessageResult(
                    msg.getMessageBody().getContent(), msg);
        } else if (msg.getSubType() == 3) {
            result = new SendMessageResult(
                    ((YWVideoMessageBody) msg.getMessageBody())
                            .getFramePic(), msg);
        } else if (msg.getSubType() == 4) {
            result = new SendMessageResult(msg.getMessageBody().getContent(), msg);
        } else {
            result = new SendMessageResult(msg);
        }
        mConversation.reSendMsg(msg, 120, result);
    }

    /**
     * Needs the concrete Conversation; the list is refreshed on success, error and each progress
     * step.
     */
    public void reallySendMsg(YWMessage msg) {
        ((Conversation)mConversation).reallySendMessage(msg, new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int arg0, String arg1) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onProgress(int arg0) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Marks the message failed with CODE_UPLOAD_FAIL; the list is refreshed only when that call
     * reports an error.
     */
    public void failSendMsg(final YWMessage msg) {
        ((Conversation)mConversation).failSendMsg(msg, new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
            }

            @Override
            public void onError(int arg0, String arg1) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onProgress(int arg0) {
            }
        }, CODE_UPLOAD_FAIL, INFO_UPLOAD_FAIL);
    }

    public void sendGoodsUrlMessage(String goodsUrl) {
        YWMessage tempMsg = YWMessageChannel
                .createTextMessage(goodsUrl);
        sendMsg(tempMsg);

    }

    /**
     * Checks the network and the login first and only toasts when either is missing, so nothing is
     * queued for later. Subtype 66 messages without extra info get "cstmMsgTrans" set from the
     * body's transparent flag before resending. The fragment hook may take over the resend
     * entirely.
     */
    public void resendMsgInternal(YWMessage tmpMsg) {

        if (mNetWork.isNetWorkNull()) {
            IMNotificationUtils.getInstance().showToast(
                    R.string.aliyw_common_net_null_setting, context);
            return;
        }

        if (imkit.getAccount().getLoginState() != YWLoginState.success) {
            IMNotificationUtils.getInstance().showToast(
                    R.string.aliwx_server_unconnected, context);
            return;
        }
        if (tmpMsg instanceof Message) {
            Message mMessage = (Message) tmpMsg;
            if (mMessage.getSubType() == 66) {
                if (mMessage.getMsgExInfo() == null || mMessage.getMsgExInfo().size() == 0) {
                    YWMessageBody body = mMessage.getMessageBody();
                    if (body instanceof YWCustomMessageBody) {
                        mMessage.setMsgExInfo("cstmMsgTrans", String.valueOf(((YWCustomMessageBody) body).getTransparentFlag()));
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        if (!mAspectChattingFragment.onResendMessage(mFragment, tmpMsg, mConversation)) {
            // A short video recorded locally ("STVideo") is sent directly only when both its
            // picture and its resource are already http URLs. Otherwise its upload is restarted,
            // and it never reaches reSendMessage.
            if (tmpMsg.getSubType() == 3) {
                Message mMessage = (Message) tmpMsg;
                if (mMessage.getLocalMessageFromType() != null && mMessage.getLocalMessageFromType().equals("STVideo")) {
                    if (mMessage.getPic().startsWith("http") && mMessage.getResource().startsWith("http")) {
                        reallySendMsg(tmpMsg);
                    } else {
                        ShortVideoKitProcesser.startReUploadVideo(tmpMsg.getMsgId(), mMessage.getPic(), mMessage.getResource());
                    }
                    return;
                }
            }
            reSendMessage(tmpMsg);
        }
    }

    /**
     * Send callback bound to one message. preViewContent holds the image or frame content at send
     * time, and getPicUrl reads the message's current content. Once the upload rewrites it, the
     * two differ, which drives the cache copy and the progress broadcasts.
     */
    protected class SendMessageResult implements IWxCallback {
        private YWMessage mMessage;
        private String preViewContent;
        private YWImageMessageBody mImageMessage = null;

        protected SendMessageResult(String previewcontent,
                                    YWMessage msg) {
            preViewContent = previewcontent;
            mMessage = msg;
            // Kept only for image bodies, for tagging the original image file on success.
            if (msg.getMessageBody() instanceof YWImageMessageBody) {
                mImageMessage = (YWImageMessageBody) msg.getMessageBody();
            } else if (msg.getMessageBody() instanceof YWVideoMessageBody) {
                mImageMessage = null;
            }
        }

        protected SendMessageResult(YWMessage msg) {
            mMessage = msg;
        }

        /**
         * Gives a URL only for subtypes 1, 4 and 3; every other subtype yields null, which turns
         * off all upload broadcasts below.
         */
        private String getPicUrl() {
            if (mMessage != null) {
                if (mMessage.getSubType() == 1) {
                    return mMessage.getContent();
                } else if (mMessage.getSubType() == 3) {
                    return ((YWVideoMessageBody) mMessage
                            .getMessageBody()).getFramePic();
                } else if (mMessage.getSubType() == 4) {
                    return mMessage.getContent();
                }
            }
            return null;
        }

        public void updateBitmapCache() {
            ChattingDetailPresenter.updateBitmapCache(preViewContent, getPicUrl());
        }

        private void generateHasOriginalImageTag() {
            if (mImageMessage != null) {
                OriginalImageRelatedProcesser.generateTagHasOriginalImageFile(mImageMessage.getContent(YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE));
            }
        }

        @Override
        public void onSuccess(Object... result) {
            WxLog.d(TAG, "@MESSAGE@SEND", "send message success");
            if(mMessage != null) {
                WxLog.d(TAG, "@MESSAGE@SEND", "msgId = " + mMessage.getMsgId());
            }
            // 撤回文件传输消息后删除对应的文件
            if (mMessage != null
                    && mMessage.getSubType() == 65360
                    && ((Message)mMessage).getOriginalMsgType() == 113) {
                String paramStr = ((Message) mMessage).getMemTempString();
                if (!TextUtils.isEmpty(paramStr)) {
                    final FileTransferMsg fileTransferMsg = new FileTransferMsg();
                    if (fileTransferMsg.unpackData(paramStr) == 0) {
                        IXFileTransferPluginCoreFactory coreFactory = FileTransferPluginCoreFactoryMgr.getInstance().getPluginFactory();
                        if (coreFactory != null) {
                            coreFactory.createFileTransferCore().deleteFile(mUserContext.getIMCore().getWxAccount().getWXContext(),
                                    fileTransferMsg.getNodeId(),
                                    fileTransferMsg.getParentId(),
                                    fileTransferMsg.getNodeName(),
                                    fileTransferMsg.getNodeSize(),
                                    fileTransferMsg.getNodeType(),
                                    fileTransferMsg.getMd5(),
                                    new IWxCallback() {
                                @Override
                                public void onSuccess(Object... result) {
                                    WxLog.d(TAG, "@MESSAGE@SEND",
                                            "delete file success, nodeName = " + fileTransferMsg.getNodeName());
                                }

                                @Override
                                public void onError(int code, String info) {
                                    WxLog.d(TAG, "@MESSAGE@SEND",
                                            "delete file error, code = " + code + ", info = " + info);
                                }

                                @Override
                                public void onProgress(int progress) {

                                }
                            });
                        } else if (SysUtil.isDebug()) {
                            // In debug builds a missing file-transfer core plugin throws with the
                            // manager's hint; release builds skip the deletion.
                            throw new RuntimeException(FileTransferPluginCoreFactoryMgr.getInstance().getPluginNotFoundHint());
                        }
                    }
                }
            }
            // Subtype 67, which sendMsg reports as an auto reply, gets no upload-result broadcast.
            if (getPicUrl() != null) {
                if (mMessage.getSubType() != 67) {
                    Intent intent = new Intent(
                            UPLOAD_PROGRESS_RESULT_ACTION);
                    intent.putExtra(PRE_UPLOAD_URL, preViewContent);
                    intent.putExtra(CURRENT_UPLOAD_URL, getPicUrl());
                    intent.putExtra(UPLOAD_RESULT, true);
                    intent.putExtra(CURRENT_UPLOAD_MSGID, mMessage.getMsgId());
                    LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(intent);
                }
            }
            // The cache copy runs before the list refresh, so the redrawn row already finds its
            // thumbnail under the new URL.
            updateBitmapCache();
            generateHasOriginalImageTag();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (getPicUrl() != null) {
                if ((mMessage.getSubType() == 3)) {
                    Intent intent = new Intent(UPLOAD_VIDEO_PROGRESS_RESULT_ACTION);
                    intent.putExtra(CURRENT_UPLOAD_URL, preViewContent);
                    intent.putExtra(UPLOAD_VIDEO_STATUS, UPLOAD_VIDEO_STATUS_SUCCSESS);
                    intent.putExtra(CURRENT_UPLOAD_MSGID, mMessage.getMsgId());
                    LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(intent);
                }
            }
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            // Error -4 only changes the log text; 1003 with a message shows the server's text in
            // the info dialog.
            if (errorCode == -4) {
                WxLog.i(TAG, "@MESSAGE@SEND", "发送消息失败,未能连接到服务器，请确认网络是否正常, msgId = " + mMessage.getMsgId());
            } else {
                WxLog.i(TAG, "@MESSAGE@SEND", "发送消息失败,错误码： " + errorCode + ", 错误信息：" + errorMessage + ", msgId = " + mMessage.getMsgId());
            }
            if (errorCode == 1003 && !TextUtils.isEmpty(errorMessage))
                showInfoDialog(YWChannel.getApplication().getString(R.string.aliwx_prompt), errorMessage);
            if (getPicUrl() != null) {
                if ((mMessage.getSubType() == 3)) {
                    Intent intent = new Intent(UPLOAD_VIDEO_PROGRESS_RESULT_ACTION);
                    intent.putExtra(CURRENT_UPLOAD_URL, preViewContent);
                    intent.putExtra(UPLOAD_VIDEO_STATUS, UPLOAD_VIDEO_STATUS_FAIL);
                    intent.putExtra(CURRENT_UPLOAD_MSGID, mMessage.getMsgId());
                    LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(intent);
                } else {
                    Intent intent = new Intent(UPLOAD_PROGRESS_RESULT_ACTION);
                    intent.putExtra(CURRENT_UPLOAD_URL, getPicUrl());
                    intent.putExtra(UPLOAD_RESULT, false);
                    intent.putExtra(CURRENT_UPLOAD_MSGID, mMessage.getMsgId());
                    LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(intent);
                }

                //判断是否需要发通知消息给用户
                if (errorCode == 206 && !TextUtils.isEmpty(errorMessage)) {
                    YWMessage systemMsg = YWMessageChannel.createLocalSystemMessage(errorMessage);
                    if (systemMsg != null) {
                        sendMsg(systemMsg);
                    }
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onProgress(int progress) {

            // As soon as the message content turns into a different, non-empty URL during upload,
            // the thumbnail is copied to it, so the preview survives the key change before
            // success. It runs on each progress step.
            if (getPicUrl() != null
                    && !getPicUrl().equals(preViewContent)) {
                if (!TextUtils.isEmpty(getPicUrl())) {
                    updateBitmapCache();

                }
            }

            if (getPicUrl() != null) {
                if ((mMessage.getSubType() == 3)) {
                    Intent intent = new Intent(UPLOAD_VIDEO_PROGRESS_RESULT_ACTION);
                    intent.putExtra(CURRENT_UPLOAD_URL, preViewContent);
                    intent.putExtra(UPLOAD_VIDEO_STATUS, UPLOAD_VIDEO_STATUS_DOING);
                    intent.putExtra(CURRENT_UPLOAD_PROGRESS, progress);
                    intent.putExtra(CURRENT_UPLOAD_MSGID, mMessage.getMsgId());
                    LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(intent);
                } else {
                    Intent intent = new Intent(
                            CURRENT_UPLOAD_PROGRESS_ACTION);
                    intent.putExtra(PRE_UPLOAD_URL, preViewContent);
                    intent.putExtra(CURRENT_UPLOAD_URL, getPicUrl());
                    intent.putExtra(CURRENT_UPLOAD_PROGRESS, progress);
                    intent.putExtra(CURRENT_UPLOAD_MSGID, mMessage.getMsgId());
                    LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(intent);
                }
            }
        }
    }


    /**
     * A concrete ChattingDetailAdapter becomes the conversation's time-visibility listener. The
     * cast of mConversation to Conversation means initView must have succeeded first.
     */
    public void setAdapter(IChattingDetailAdapter adapter) {
        this.adapter = adapter;
        if(adapter instanceof ChattingDetailAdapter){
            ((Conversation)mConversation).setMessageTimeVisibilityChangeListener((ChattingDetailAdapter)adapter);
        }
    }


    /**
     * Unregisters both listeners and the time-visibility listener registered in setAdapter. The
     * tribe plugin is destroyed only when the loader exists.
     */
    public void onDestroy() {
        if (mConversation != null) {
            if (mConversation.getMessageLoader() != null) {
                mConversation.getMessageLoader().removeMessageListener(mModelListener);
                if (mXTribeChattingDetailPresenterImpl != null)
                    mXTribeChattingDetailPresenterImpl.onDestroy();
            }
            if(mConversation.getMessageSender() != null){
                ((YWSecurityMessageSender) mConversation.getMessageSender()).removeSecurityListener(mSecurityListener);
            }
            ((Conversation)mConversation).setMessageTimeVisibilityChangeListener(null);
        }
    }

    /**
     * Restores the open-conversation marker that onPause cleared.
     */
    public void onResume() {
        imkit.setTopConversationId(conversationId);
    }

    @Override
    public void setLastVisible(boolean lastVisible) {
        isLastVisible = lastVisible;

    }

    public void onSetConversationTop() {
        if (mConversation != null)
            mConversationManager.setTopConversation(mConversation);

    }

    /**
     * Scrolls to the end only while the user is at the bottom, matching onItemComing.
     */
    public void scollListToPosition() {
        if (isLastVisible) {
            mListView.scollListToPosition(chattingDetaiList.size());
        }
    }

    /**
     * Set by setTradeFocusMsg and consumed by showTradeFocusMessage after a load; an empty item id
     * means there is nothing to send.
     */
    private String tradeFocusItemId;
    private int tradeFocusMsgType;

    //设置商品消息
    public void setTradeFocusMsg(String itemId, int itemMsgType) {
        tradeFocusItemId = itemId;
        tradeFocusMsgType = itemMsgType;

    }

    //商品消息重置
    public void resetTradeFocusMsg() {
        tradeFocusItemId = "";
        tradeFocusMsgType = 0;
    }
    private Message mTradeFocusMsg;
    //如果会话中最近已发送的TradeFocusMsg与本次不同，则返回本次TradeFocusMsg
    private IMessage getTradeFocusMsgToSend() {
        if (mTradeFocusMsg == null)
            return null;
        if (mTradeFocusMsg.getSubType() == 56)
            return null;
        if (chattingDetaiList.size() <= 0)
            return null;
        for (int i = chattingDetaiList.size() - 1; i >= 0; i--) {
            YWMessage msg = chattingDetaiList.get(i);
            if (msg.getSubType() == 9
                    && msg.getHasSend() == YWMessageType.SendState.sended) {
                String itemId = msg.getMessageBody().getContent();
                if (itemId.equals(mTradeFocusMsg.getContent())) {
                    return null;
                } else {
                    return mTradeFocusMsg;
                }
            }
        }
        return mTradeFocusMsg;
    }

    /**
     * With an empty conversation, the focus message is always sent and the pending item cleared.
     * Otherwise it is sent when the fragment enables custom focus or the latest message differs in
     * subtype or content. When neither holds, the pending item is kept and checked again after the
     * next load.
     */
    private void showTradeFocusMessage() {
        if (!TextUtils.isEmpty(tradeFocusItemId)) {
            YWMessage lastestMessage = mConversation.getLastestMessage();
            if (lastestMessage == null) {
                mTradeFocusMsg = YWMessageChannel
                        .createTradeFocusMessage(tradeFocusItemId,
                                imkit.getIMCore().getLongLoginUserId(),
                                conversationId, tradeFocusMsgType, imkit.getAccount().getServerTime() / 1000);
                if (mConversation != null) {
                    mConversation.getMessageSender().sendMessage(mTradeFocusMsg, 120, new IWxCallback() {
                        @Override
                        public void onSuccess(Object... message) {
                            ((ChattingFragment)mFragment).scrollToBottom(true);
                        }

                        @Override
                        public void onProgress(int progress) {}

                        @Override
                        public void onError(int code, String error) {}
                    });
                }

                // Cleared right after the send is queued, so the next successful load does not
                // send it again.
                resetTradeFocusMsg();
            } else {
                if (mAspectChattingFragment.enableCustomFocusAdvice() || !(lastestMessage.getSubType() == tradeFocusMsgType
                        && lastestMessage.getMessageBody().getContent().equals(tradeFocusItemId))) {
                    mTradeFocusMsg = YWMessageChannel
                            .createTradeFocusMessage(tradeFocusItemId,
                                    imkit.getIMCore().getLoginUserId(),
                                    conversationId, tradeFocusMsgType,imkit.getAccount().getServerTime() / 1000);
                    resetTradeFocusMsg();
                    if (mConversation != null) {
                        mConversation.getMessageSender().sendMessage(mTradeFocusMsg, 120, new IWxCallback() {
                            @Override
                            public void onSuccess(Object... message) {
                                ((ChattingFragment)mFragment).scrollToBottom(true);
                            }

                            @Override
                            public void onProgress(int progress) {}

                            @Override
                            public void onError(int code, String error) {}
                        });
                    }
                }

            }

        }

    }


    private IXHongbaoPresenter hongbaoPresenter;


    /**
     * The screen view that gets the conversation name and check-code prompts, and that is handed
     * to the short-video and file-transfer handlers.
     */
    private IChattingDetailView view;

    private boolean mIsConversationFistCreated;
    protected boolean mIsMyComputerConv;

    private boolean integratedTribeModule;
    private IXTribeChattingDetailPresenter mXTribeChattingDetailPresenterImpl;
    private EServiceContact mEserviceContact;
    private IContactManager mContactManager;
    protected Bundle bundle;


    /**
     * True when initView had to create the conversation rather than find it.
     */
    public boolean getIsConversationFirstCreated() {
        return mIsConversationFistCreated;
    }
    public boolean isLastVisible() {
        return isLastVisible;
    }

    public boolean isMyComputerConv() {
        return mIsMyComputerConv;
    }

    public com.alibaba.mobileim.aop.AspectChattingFragment getmAspectChattingFragment() {
        return mAspectChattingFragment;
    }

    /**
     * Changes scrolling for the shared load callback and so affects every later loadMoreMsg until
     * it is changed back.
     */
    public void setScroll(boolean isScroll) {
        if (mPresenterResult != null) {
            mPresenterResult.setScroll(isScroll);
        }
    }

    /*
        分流
     */
    private void asyncFengLiu(EServiceContact eServiceContact){
        if (eServiceContact != null && eServiceContact.getEserviceParam() != null) {
            if (eServiceContact.getEserviceParam().isEmpty()){
                WxLog.d(TAG,"getEserviceParam is empty");
                return;
            }
            Map<String, String> paramMap = new HashMap<String, String>(eServiceContact.getEserviceParam());
            String myLongId = this.mUserContext.getLongUserId();
            // 如果是大v旺信参数要改是这样
            String fenliuLongUserId = null;
            // For AliGroup accounts, the target is the appkey prefix plus toId, converted with
            // hupanIdToTbId; for other accounts, toId only gets the cn taobao prefix.
            if (AccountUtils.isAliGroupAccount(myLongId)) {
                fenliuLongUserId = paramMap.remove("toId");
                fenliuLongUserId = AccountInfoTools.getPrefix(imkit.getUserContext().getAppkey()) + fenliuLongUserId;
                fenliuLongUserId = AccountUtils.hupanIdToTbId(fenliuLongUserId);
            } else {
                fenliuLongUserId = paramMap.remove("toId");
                fenliuLongUserId = AccountUtils.addCnTaobaoPrefix(fenliuLongUserId);
            }
            HttpChannel.getInstance().asyncRedirectChildAccountForLongUserId(myLongId,
                    fenliuLongUserId,
                    paramMap,
                    new IWxCallback() {
                        @Override
                        public void onSuccess(Object... result) {
                            // Exceptions from applying the result are logged and rethrown only in
                            // debug builds.
                            try {
                                handleFenliuResult((String) result[0]);
                            } catch (Exception e) {
                                WxLog.e(TAG, "handleFenliuResult e=" + e.getMessage());
                                if (IMChannel.DEBUG) {
                                    throw e;
                                }
                            }
                        }

                        @Override
                        public void onError(int code, String info) {
                            WxLog.e(TAG, "asyncRedirectChildAccountForLongUserId code=" + code + " info=" + info);
                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    });
        }
    }

    /**
     * Converts the returned long id with tbIdToHupanId and sets it as the target of a P2P
     * conversation; other conversation types, or an empty result, leave the target unchanged.
     */
    private void handleFenliuResult(String targetLongUserId){
        WxLog.d(TAG, "handleFenliuResult account=" + targetLongUserId + " mEserviceContact=" + mEserviceContact);
        if (!TextUtils.isEmpty(targetLongUserId) && mEserviceContact != null) {
            if (mConversation != null && mConversation instanceof P2PConversation && !TextUtils.isEmpty(targetLongUserId)) {
                String targetUserId = AccountUtils.tbIdToHupanId(targetLongUserId);
                P2PConversation p2PConversation = (P2PConversation) mConversation;
                p2PConversation.setTargetId(targetUserId);
            }
        }
    }

    /*
    新的分流
     */
    private void asyncNewFengLiu(EServiceContact eServiceContact){
        if (eServiceContact == null && IMChannel.DEBUG) {
            eServiceContact = new EServiceContact(AccountUtils.getShortSnick(conversationId),
                    AccountUtils.getPrefixFromUserId(conversationId));
            testValue++;
            WXType.WXEnvType wxEnvType = IMChannel.getEnvType();
            switch (testValue % 3){
                case 0:
                    //eg.itemId、shopId
                    if (wxEnvType == WXType.WXEnvType.daily || wxEnvType == WXType.WXEnvType.test) {
                        eServiceContact.getEserviceParam().put("itemId", "2000100631944");
                    } else {
                        eServiceContact.getEserviceParam().put("itemId", "43660997838");
                    }
                    break;
                case 1:
                    if (wxEnvType == WXType.WXEnvType.daily || wxEnvType == WXType.WXEnvType.test) {
                        eServiceContact.getEserviceParam().put("shopId", "45379710");
                    } else {
                        eServiceContact.getEserviceParam().put("shopId", "58498313");
                    }
                    break;
                case 2:
                    //eg.orderId
                    if (wxEnvType == WXType.WXEnvType.daily || wxEnvType == WXType.WXEnvType.test) {
                        eServiceContact.getEserviceParam().put("orderId", "192390961309180");
                    } else {
                        eServiceContact.getEserviceParam().put("orderId", "22532442632267106");
                    }
                    break;
                default:
                    eServiceContact.getEserviceParam().put("itemId", "2000100631944");
                    break;
            }
        }
        if (eServiceContact != null && eServiceContact.getEserviceParam() != null) {
            if (eServiceContact.getEserviceParam().isEmpty()){
                WxLog.d(TAG,"getEserviceParam is empty");
                return;
            }
            Map<String, String> paramMap = new HashMap<String, String>(eServiceContact.getEserviceParam());
            String myLongId = this.mUserContext.getLongUserId();
            String myTbId = AccountUtils.hupanIdToTbId(myLongId);

            String appkey = eServiceContact.getAppkey();
            // The prefix comes from the contact's own appkey and falls back to the kit's appkey
            // when the contact has none.
            String fenliuPrefix = AccountInfoTools.getPrefix(TextUtils.isEmpty(appkey) ? imkit.getUserContext().getAppkey(): appkey);
            String fenliuIdPrefix = paramMap.remove("toId");
            String fengliuId = AccountUtils.hupanIdToTbId(fenliuPrefix + fenliuIdPrefix);
            if (AccountUtils.isAliGroupAccount(fengliuId) && mContactManager.isShoppingGuide(AccountUtils.getShortUserID(fengliuId))){
                //导购账号不走分流
                WxLog.d(TAG, "导购，不参与分流："+fengliuId);
                return;
            }

            HttpChannel.getInstance().asyncNewRedirectChildAccount(myTbId,
                    fengliuId, paramMap, new IWxCallback() {
                        @Override
                        public void onSuccess(Object... result) {
                            try {
                                handleNewFenliuResult((String) result[0]);
                            } catch (Exception e) {
                                WxLog.e(TAG, "handleFenliuResult e=" + e.getMessage());
                                if (IMChannel.DEBUG) {
                                    throw e;
                                }
                            }
                        }

                        @Override
                        public void onError(int code, String info) {
                            WxLog.e(TAG, "asyncRedirectChildAccountForLongUserId code=" + code + " info=" + info);
                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    });
        }
    }

    /**
     * Expects a JSON object and reads its "dispatchedNick" field. When that field is present and
     * the conversation is P2P, it retargets the conversation and stores the raw response as its
     * dispatch data. Unparseable input is caught and only printed; in debug builds this runs even
     * without a contact.
     */
    private void handleNewFenliuResult(String account){
        WxLog.i(TAG, "handleFenliuResult param=" + account + " mEserviceContact=" + mEserviceContact);
        if ((!TextUtils.isEmpty(account) && mEserviceContact != null)||IMChannel.DEBUG) {
            try {
                JSONObject json = new JSONObject(account);
                String nickName = json.optString("dispatchedNick");
                if (mConversation != null && mConversation instanceof P2PConversation && !TextUtils.isEmpty(nickName)) {
                    String targetUserId = AccountUtils.tbIdToHupanId(nickName);
                    P2PConversation p2PConversation = (P2PConversation) mConversation;
                    p2PConversation.setTargetId(targetUserId);
                    p2PConversation.setFengliuData(account);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
