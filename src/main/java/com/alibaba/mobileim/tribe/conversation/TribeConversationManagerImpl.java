/*
 * Turns group-chat ("tribe") traffic from the messaging channel into conversation updates, system
 * notices and listener calls. Ordinary and AMP group batches both pass through onTribeMessageImpl,
 * which resolves tribe data and sender names on the calling thread, then posts to a main-looper
 * Handler that picks or creates the matching conversation, pushes the messages and notifies push
 * listeners. System notices run on a worker pool: names are prefetched, each notice becomes a
 * SystemMessage with text built from string resources, and the results go back through
 * onTribeMessage or into the shared "sysTribe" conversation. init must run before the callbacks,
 * because they read the fields it sets.
 */
package com.alibaba.mobileim.tribe.conversation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.IYWTribePushListener;
import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXConstant;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.ITribeMessageCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.IOfflineMsg;
import com.alibaba.mobileim.channel.message.IReadedNotify;
import com.alibaba.mobileim.channel.message.ITribeSysMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.contact.callback.YWProfileCallbackParam;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomConversationUpdateModel;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeCheckMode;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.lib.model.conversation.ConversationModel;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.SystemMessage;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.cloudmessage.CloudMessagePresenter;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.conversation.AmpTribeRelationBiz;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.lib.presenter.conversation.ConversationManager;
import com.alibaba.mobileim.lib.presenter.conversation.IConversation;
import com.alibaba.mobileim.lib.presenter.conversation.ITribeConversation;
import com.alibaba.mobileim.lib.presenter.conversation.TribeConversation;
import com.alibaba.mobileim.lib.presenter.message.IMsgReadedHandlerItf;
import com.alibaba.mobileim.lib.presenter.message.MsgPacker;
import com.alibaba.mobileim.tribe.conversation.amp.AMPTribeConversation;
import com.alibaba.mobileim.tribe.conversation.amp.AmpTribe;
import com.alibaba.mobileim.tribe.conversation.amp.IAmpTribeMessageCallback;
import com.alibaba.mobileim.tribe.util.TribeMessageUtil;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMBaseProfileUtil;
import com.alibaba.mobileim.utility.IMMessageUtil;
import com.alibaba.mobileim.utility.TaskReceiverMgr;
import com.alibaba.mobileim.utils.YWDnickUtil;
import com.alibaba.mobileim.xplugin.tribe.ITribeMsg;
import com.alibaba.mobileim.xplugin.tribe.TribeAtMember;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeConversationManager;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeItem;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the channel's tribe callback, the AMP callback and the tribe conversation
 * manager, so all three roles share the same account, managers and main-thread Handler;
 * getTribeMsgCallback hands out this same object.
 */
public class TribeConversationManagerImpl implements ITribeMessageCallback, IAmpTribeMessageCallback,
        IXTribeConversationManager {

    private static final String TAG = "TribeConversationManagerImpl";

    /**
     * Main-looper Handler. The delivery paths below (normal batches, security notices, leaving a
     * tribe, sysTribe notices) post their conversation and list-model changes through it, so those
     * changes run on the UI thread even when the callback arrives on a channel or pool thread.
     * Runnables posted here run in the order they were posted, which pushTribeSystemMessages
     * depends on.
     */
    final private Handler handler = new Handler(Looper.getMainLooper());

    private Account mWxAccount;
    /**
     * Login context of the current user; its getID is compared with author and changer ids to
     * detect notices about the user, and its getServerTime stamps the system messages built here.
     */
    private EgoAccount mWxContext;
    /**
     * Taken from the account in init; may be null, which isTribeMgrOK checks before message
     * handling starts.
     */
    private IXTribeManager mTribeManager;
    private IContactManager mContactManager;
    private ConversationManager mConversationMgr;
    private Context mContext;
    /**
     * Set separately through setYWContactMgr rather than in init; every profile lookup in
     * syncFetchContact, syncFetchAmpTribeMemberContact and the name fallbacks in
     * onTribeSysMessageImpl passes it, so it should be set before tribe messages arrive.
     */
    private YWContactManager mYwContactManager;

    @Override
    public void init(Account account, IContactManager contactManager, ConversationManager conversationMgr) {
        mWxAccount = account;
        mWxContext = mWxAccount.getWXContext();
        mTribeManager = mWxAccount.getIXTribeManager();
        mContactManager = contactManager;
        mConversationMgr = conversationMgr;
        mContext = IMChannel.getApplication();
    }

    @Override
    public void setYWContactMgr(YWContactManager ywContactManager) {
        mYwContactManager = ywContactManager;
    }

    @Override
    public Conversation newTribeConversationItem(Account wxAccount, IConversation.IConversationListListener listener,
            ConversationModel model) {
        // Each of these three factory methods delegates to createConversation with a fixed
        // conversation type; the caller supplies account, list listener and model.
        return createConversation(wxAccount, listener, model, YWConversationType.Tribe);
    }

    @Override
    public Conversation newHJTribeConversationItem(Account wxAccount, IConversation.IConversationListListener listener,
            ConversationModel model) {
        return createConversation(wxAccount, listener, model, YWConversationType.HJTribe);
    }

    @Override
    public Conversation newAMPTribeConversationItem(Account wxAccount, IConversation.IConversationListListener listener,
            ConversationModel model) {
        return createConversation(wxAccount, listener, model, YWConversationType.AMPTribe);
    }

    /**
     * Picks the conversation subclass from the type: HJTribe and AMPTribe get their own classes
     * and every other type falls through to a plain TribeConversation. The type is then written
     * onto the result, so the object reports exactly the type requested even when it is the
     * generic class.
     */
    private Conversation createConversation(Account wxAccount, IConversation.IConversationListListener listener,
            ConversationModel model, YWConversationType type) {
        Conversation conversation;
        if (type == YWConversationType.HJTribe) {
            conversation = new HJTribeConversation(wxAccount, listener, model, mContext);
        } else if (type == YWConversationType.AMPTribe) {
            // AMP conversations built here start with an empty parent conversation id; when the
            // AMP bridge exists, the remind type is requested asynchronously, so it is not known
            // yet when this method returns.
            conversation = new AMPTribeConversation(wxAccount, listener, model, mContext, "");
            if (mWxAccount.getAmpSdkBridge() != null) {
                mWxAccount.getAmpSdkBridge().asyncGetConversationRemindType(conversation);
            }
        } else {
            conversation = new TribeConversation(wxAccount, listener, model, mContext);
        }
        conversation.setConversationType(type);
        return conversation;
    }

    @Override
    public boolean onTribeMessage(final long tribeId, final List<IMsg> msgItems, int unReadCount, boolean dingdong) {
        // Numeric ids are passed on as decimal strings with isWWTribe true, so the shared
        // implementation parses them back into a long; for example tribe 12345 travels as "12345"
        // and returns as 12345L.
        return onTribeMessageImpl(String.valueOf(tribeId), msgItems, unReadCount, dingdong, true);
    }

    /**
     * Shared path for ordinary (isWWTribe true) and AMP (false) group batches, returning true on
     * every path: empty input, no tribe manager, security notices, a missing AMP bridge in release
     * builds and normal delivery all report handled, so callers cannot learn about failures from
     * the result. Lookups, server fetches and sender-name fetches run synchronously on the
     * caller's thread; conversation updates and listener calls are posted to the main thread and
     * finish after this returns.
     */
    private boolean onTribeMessageImpl(final String tribeId, final List<IMsg> msgItems, int unReadcount,
            boolean dingdong, final boolean isWWTribe) {
        WxLog.i(TAG, "@MESSAGE@RECEIVE", "onTribeMessageImpl tribeId=" + tribeId);
        // Checked before the debug log below, which reads element 0 and would fail on an empty
        // list.
        if (msgItems == null || msgItems.isEmpty()) {
            return true;
        }
        WxLog.d(TAG, "@MESSAGE@RECEIVE",
                "msgCount = " + msgItems.size() + ", msgId = " + msgItems.get(0).getMsgId() + ", msgType = "
                        + msgItems.get(0).getSubType());
        if (!isTribeMgrOK()) {
            WxLog.i(TAG, "@MESSAGE@RECEIVE", "onTribeMessage mTribeManager is null");
            return true;
        }
        // AMP tribe ids are string codes, so wwTribeId stays 0 for them and is only used on the
        // ordinary path; the final copy exists because the posted Runnable can only capture final
        // locals.
        long tempTribeId = 0;
        if (isWWTribe) {
            tempTribeId = Long.valueOf(tribeId);
        }
        final long wwTribeId = tempTribeId;
        if(msgItems != null && msgItems.size() > 0){
        	IMsg msg0 = msgItems.get(0);
        	int subType = msg0.getSubType();
        	// Only the first message's subtype is checked: if it is a security notice, the whole
        	// batch goes to onTribeMsgSecurity and none of it is delivered as chat messages.
        	if(WXType.WXTribeMsgType.securityNotify.getValue() == subType){
        		onTribeMsgSecurity(wwTribeId, msgItems);
        		return true;
        	}
        }
        String tempVirtualCcode = "";
        boolean isAmpType = true;
        // Conversation ids are the tribe id with a "tribe" prefix, e.g. "12345" gives
        // "tribe12345"; the create*Conversation methods add the same prefix only when it is
        // missing, so both forms find the same conversation.
        String conversationId = "tribe" + tribeId;
        if (!isWWTribe) {
            // AMP delivery needs the bridge to map the child code to its virtual code and to read
            // the remind setting; without it, debug builds throw WXRuntimeException and release
            // builds drop the batch while still returning true.
            if (mWxAccount.getAmpSdkBridge() == null) {
                if (SysUtil.isDebug()) {
                    throw new WXRuntimeException("ampSdkBridge is empty");
                } else {
                    return true;
                }
            }
            tempVirtualCcode = mWxAccount.getAmpSdkBridge().getVirtalCcodeByChildCcode(tribeId);
            // The remind flag stays true for ordinary tribes; for AMP it comes from the bridge and
            // later sets both the conversation's remind flag and the AmpTribe receive type (2 when
            // reminding, 1 otherwise).
            isAmpType = mWxAccount.getAmpSdkBridge().getConversationRemindType(conversationId);
            // An empty virtual code is only logged; processing continues and the parent
            // conversation id is derived from the empty string.
            if (TextUtils.isEmpty(tempVirtualCcode)) {
                WxLog.e(TAG, "@MESSAGE@RECEIVE", "tempVirtualCcode is null");
            }

        }
        final String virtualCcode = tempVirtualCcode;
        final boolean ampIsRemind = isAmpType;
        if (isWWTribe) {
            // An unknown ordinary tribe triggers a server fetch, but delivery does not wait for
            // it; the listener step later falls back to a bare tribe item that carries only the
            // id.
            if (mTribeManager.getSingleTribe(wwTribeId) == null) {
                mTribeManager.getTribeFromServer(null, wwTribeId);
            }
        } else {
            // Both the child code and its virtual code are looked up in the AMP tribe cache; the
            // return values are not used here.
            mTribeManager.getSingleAmpTribe(tribeId);
            mTribeManager.getSingleAmpTribe(tempVirtualCcode);
        	// Each AMP message is cast to MessageItem and its author name is replaced with the
        	// show name from a synchronous, group-scoped profile lookup when that name is
        	// non-empty. This runs once per message on the calling thread, before the batch is
        	// posted.
        	for (IMsg imsg : msgItems) {
                MessageItem msgItem = (MessageItem) imsg;
                IYWContact yWTribeMemberInfo = syncFetchAmpTribeMemberContact(imsg.getAuthorId(), tribeId);
                if (yWTribeMemberInfo != null && !TextUtils.isEmpty(yWTribeMemberInfo.getShowName())) {
                    msgItem.setAuthorName(yWTribeMemberInfo.getShowName());
                }
            }
        }
        if (msgItems != null && msgItems.size() > 0) {
            // From here on everything runs later on the main thread; the captured final copies
            // (virtualCcode, ampIsRemind, wwTribeId) are the values from the time of the call.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //是否为离线批量消息
                    IMsg lastMsg = msgItems.get(0);
                    // Only ordinary-tribe batches whose first item reports isOffline can be
                    // parked: if onPrePushTribeMessage stores them for later, nothing else in this
                    // Runnable runs.
                    if (lastMsg instanceof IOfflineMsg) {
                        if (((IOfflineMsg) lastMsg).isOffline() && isWWTribe) {
                            if (onPrePushTribeMessage(wwTribeId, msgItems)) {
                            	WxLog.d(TAG, "@MESSAGE@RECEIVE", "onTribeMessageImpl, offline tribeMsg");
                                return;
                            }
                        }
                    }
                    // The conversation class follows the first message's tribe type, defaulting to
                    // a chatting group when that message is not a MessageItem; AMP, HJ and plain
                    // tribes each get their own conversation subtype below.
                    int tribeType = YWTribeType.CHATTING_GROUP.getTribeType();
                    if (lastMsg instanceof MessageItem) {
                        tribeType = ((MessageItem) lastMsg).getTribeType();
                    }
                    WxLog.d(TAG, "@MESSAGE@RECEIVE", "onTribeMessageImpl, tribeType = " + tribeType);
                    // msgList is what getPushMessages returns for this batch and is what the
                    // conversations receive; items it leaves out are counted below as
                    // transMsgCount and still reach listeners.
                    List<IMsg> msgList = IMMessageUtil.getPushMessages(msgItems);
                    final TribeConversation tribeCon;
                    AMPTribeConversation amptribeCon = null;
                    // For AMP groups the child conversation is created or reused with a parent id
                    // derived from the virtual code; when that parent id is non-empty, the parent
                    // conversation is fetched or created too, so both receive the batch.
                    if (tribeType == YWTribeType.AMP_TRIBE.getTribeType()) {
                        tribeCon = (AMPTribeConversation) createAMPTribeConversation(conversationId,
                                AmpTribeRelationBiz.getParentConversationId(virtualCcode));
                    	((AMPTribeConversation) tribeCon).setIsAmpRemind(ampIsRemind);
                    	String parentConversationId = ((AMPTribeConversation) tribeCon).getParentConversationId();
                    	if(!TextUtils.isEmpty(parentConversationId)){
                    		amptribeCon = (AMPTribeConversation) createAMPTribeConversation(parentConversationId,"");
                    	}
                    } else if (tribeType == YWTribeType.HJ_TRIBE.getTribeType()) {
                        tribeCon = (HJTribeConversation) createHJTribeConversation(conversationId);
                    } else {
                    	tribeCon = (TribeConversation) createTribeConversation(conversationId);
                    }
                    // amptribeCon stays null except for AMP groups with a parent, and
                    // dispatchMsgToConversation returns false at once for null, so this call does
                    // nothing for other types. The parent is pushed first and its result is
                    // ignored; only the child's result decides whether listeners run.
                    dispatchMsgToConversation(amptribeCon, msgList, unReadcount, dingdong);
                    boolean pushResult = dispatchMsgToConversation(tribeCon, msgList, unReadcount, dingdong);
                    int transMsgCount = msgItems.size() - msgList.size();//透传消息
                    WxLog.i(TAG, "@MESSAGE@RECEIVE", "onTribeMessage, pushResult = " + pushResult + ", transMsgCount = " + transMsgCount);
                    // Listeners run when the conversation accepted the push or when some items
                    // were left out of msgList. Example: 5 items with 3 push messages gives
                    // transMsgCount 2, so listeners are notified even if pushResult is false.
                    if (pushResult || transMsgCount > 0) {
                        List<YWMessage> ywMsgs = new ArrayList<YWMessage>(msgItems.size());
                        IXTribeItem tribe;
                        // Ordinary tribes use the cached tribe or a new item carrying just the id;
                        // AMP tribes get a fresh AmpTribe with the string code, the AMP tribe type
                        // and a receive type of 2 or 1 depending on the remind flag.
                        if (isWWTribe) {
                            tribe = mTribeManager.getSingleTribe(wwTribeId);
                            if (tribe == null) {
                                tribe = mTribeManager.createTribeItem();
                                tribe.setTribeId(wwTribeId);
                            }
                        } else {
                            tribe = new AmpTribe();
                            ((AmpTribe) tribe).setAmpTribeId(tribeId);
                            ((AmpTribe) tribe).setTribeType(YWTribeType.AMP_TRIBE.getTribeType());
                			if(ampIsRemind){
                				((AmpTribe) tribe).setMsgRecType(2);
                			} else {
                				((AmpTribe) tribe).setMsgRecType(1);
                			}	
                        }
                        // Every original item is unpacked, not just msgList, so items left out of
                        // the push still reach listeners; null unpack results are skipped. An
                        // empty conversation id is filled with the batch's id before each
                        // conversation listener gets the single message.
                        for (int i = 0; i < msgItems.size(); i++) {
                            Message message = tribeCon.getMessageList().unpackMsg(msgItems.get(i));
                            WxLog.i(TAG, "@MESSAGE@RECEIVE", "onTribeMessage, message = " +message);
                            if (message != null) {
                                ywMsgs.add(message);
                                if (TextUtils.isEmpty(message.getConversationId())) {
                                    message.setConversationId(conversationId);
                                }
                                for (IYWPushListener listener : mConversationMgr.getConversationListeners()) {
                                    listener.onPushMessage(tribe, message);
                                }
                            }
                        }
                        // Tribe push listeners get the whole collected list once, after all
                        // per-message calls; the list is empty if every unpack returned null.
                        List<IYWTribePushListener> tribePushListeners = mConversationMgr.getTribePushListeners();
                        for (IYWTribePushListener listener : tribePushListeners) {
                            listener.onPushMessage(tribe, ywMsgs);
                            WxLog.d(TAG, "@MESSAGE@RECEIVE", "onTribeMessage, listener = "+listener);
                        }
                    }
                }
            });
        }
        return true;
    }

    /**
     * Pushes one batch into one conversation on the main thread. A null conversation or empty list
     * logs an error and returns false. The last-read time (from the first message) and the total
     * unread count are read before onPushMessage, and the conversation is registered for
     * unread-count changes. The conversation and the list model are refreshed when the push
     * succeeded or when the last message's subtype is 65360 (the hasHideTimeGap case); the return
     * value reports only the push result.
     */
    private boolean dispatchMsgToConversation(final TribeConversation tribeCon, List<IMsg> msgList, int unReadcount,
            boolean dingdong) {
        if (tribeCon == null || msgList == null || msgList.isEmpty()) {
            WxLog.e(TAG, "@MESSAGE@RECEIVE", "conversation="+tribeCon +", pushMsgs="+msgList);
            return false;
        }
        long lastReadTime = mConversationMgr.getConversationReadTimeStamp(msgList.get(0), tribeCon.getConversationId());
        int totalUnread = mConversationMgr.getTotalUnreadMsgCount();
        mConversationMgr.getConversationListModel().addUnreadCountChangeListener(tribeCon);
        boolean pushResult = tribeCon.onPushMessage(msgList, lastReadTime, unReadcount,totalUnread,dingdong);
        boolean hasHideTimeGap = false;
        if(msgList.size()>0){
        	IMsg msgEnd = msgList.get(msgList.size() - 1);
        	hasHideTimeGap = msgEnd.getSubType() == 65360;
        }
        
        if (pushResult || hasHideTimeGap) {
            // Refresh uses the number of pushed messages, the total unread count read before the
            // push and the model's unread count after it.
            tribeCon.updateConversation(msgList.size(), dingdong, totalUnread, tribeCon.getConversationModel()
                    .getUnreadCount());
            mConversationMgr.getConversationListModel().updateConversation(tribeCon);
        }
        return pushResult;
    }

    @Override
    public boolean onTribeMessage(final long tribeId, final List<IMsg> msgItems, final boolean dingdong) {
        // Overload without an unread count; it forwards -1 in that argument.
        return onTribeMessage(tribeId, msgItems, -1, dingdong);
    }

    /**
     * 离线消息
     * 
     * @param tribeId
     * @param msgItems
     * @return true表示已经被处理
     */
    private boolean onPrePushTribeMessage(long tribeId, List<IMsg> msgItems) {
        IMsgReadedHandlerItf msgReadedHandler = getMsgReadedHandlerItf();
        if (msgReadedHandler == null) {
            return false;
        }
        if (!msgReadedHandler.isDataReady()) {
            msgReadedHandler.saveOfflineTribeMsg(tribeId, msgItems);
            return true;
        } else {
            return false;
        }
    }

    private IMsgReadedHandlerItf getMsgReadedHandlerItf() {
        // A null account is logged and yields null, which makes onPrePushTribeMessage return false
        // so the batch is delivered at once.
        if (mWxAccount == null) {
            WxLog.e(TAG, "getMsgReadedHandler wangXinAccount is null");
            return null;
        } else {
            return mWxAccount.getMsgReadedHandlerItf();
        }
    }

    /**
     * 推送云上的@消息
     * 
     * @param msgItems
     */
    private void disposeOfflineAtMsgs(List<IMsg> msgItems, long tribeId) {
        String conversationId = "tribe" + tribeId;
        CloudMessagePresenter presenter = new CloudMessagePresenter(mContext, mWxAccount, conversationId);
        List<IMsg> offlineAtMessages = new ArrayList<IMsg>();
        for (IMsg msg : msgItems) {
            if (msg instanceof IOfflineMsg) {
                if (((IOfflineMsg) msg).isOffline()) {
                    ITribeMsg tribeMsg = (ITribeMsg) msg;
                    if (IMChannel.getAppId() == 2) {
                        if ((tribeMsg.getAtFlag() == 1 && msg.getContent().contains("@" + mWxAccount.getShowName()))
                                || tribeMsg.getAtFlag() == 2) {
                            offlineAtMessages.add(msg);
                        }
                    } else if ((IMChannel.getAppId() == WXConstant.APPID.APPID_OPENIM)) {
                        if (tribeMsg.getAtFlag() == 2 || (tribeMsg.getAtMemberList() != null && tribeMsg.getAtMemberList().size() > 0)) {
                            List<TribeAtMember> atmemberlist = tribeMsg.getAtMemberList();
                            if (atmemberlist != null) {
                            	for (TribeAtMember tribeAtMember : atmemberlist) {
									if (TextUtils.equals(tribeAtMember.getUserId(), mWxAccount.getLid())) {
										offlineAtMessages.add(msg);
									}
								}
                            }
                        }
                    }
                }
            }
        }
        if (offlineAtMessages.size() > 0) {
            List<IMsg> messages = new ArrayList<IMsg>();
            if (offlineAtMessages.size() > 0) {
                MsgPacker msgPacker = MsgPacker.getMsgPacker(mWxAccount.getLid());
                for (IMsg msg : offlineAtMessages) {
                    Message message = msgPacker.unpackMessage(msg, null);
                    if (message != null) {
                        messages.add(message);
                    }
                }
            }
            presenter.insertCloudTribeMessage(messages);
        }
    }

    /**
     * Normalises the id with the "tribe" prefix and returns any existing conversation that
     * implements ITribeConversation, whatever its subtype. Otherwise a new AMPTribeConversation
     * with model type AMPTribe and the id as its only user id is built, and the remind type is
     * requested asynchronously when the bridge exists. Unlike createHJTribeConversation, it
     * neither marks the object temporary nor calls updateTempConversation.
     */
    @Override
    public YWConversation createAMPTribeConversation(String conversationId, String parentConversationId) {
        if (!conversationId.startsWith("tribe")) {
            conversationId = "tribe" + conversationId;
        }
        YWConversation conversation = mConversationMgr.getConversation(conversationId);
        if (conversation instanceof ITribeConversation) {
            return conversation;
        }
        ConversationModel model = new ConversationModel(conversationId, mWxAccount);
        model.setConversationType(YWConversationType.AMPTribe);
        model.setUserIds(new String[] { conversationId });
        AMPTribeConversation tribeConversation = new AMPTribeConversation(mWxAccount,
                        mConversationMgr.getConversationListModel(), model, mContext, parentConversationId);
        if (mWxAccount.getAmpSdkBridge() != null) {
            mWxAccount.getAmpSdkBridge().asyncGetConversationRemindType(tribeConversation);
        }
        return tribeConversation;
    }

    @Override
    public YWConversation createHJTribeConversation(String conversationId) {
        if (!conversationId.startsWith("tribe")) {
            conversationId = "tribe" + conversationId;
        }
        YWConversation conversation = mConversationMgr.getConversation(conversationId);
        // Only an existing HJTribeConversation is reused; any other conversation under the same id
        // is ignored and a new HJ conversation is built.
        if (conversation instanceof HJTribeConversation) {
            return conversation;
        }
        ConversationModel model = new ConversationModel(conversationId, mWxAccount);
        model.setConversationType(YWConversationType.HJTribe);
        model.setUserIds(new String[] { conversationId });
        HJTribeConversation tribeConversation = new HJTribeConversation(mWxAccount,
                mConversationMgr.getConversationListModel(), model, mContext);
        // New HJ conversations are marked temporary, passed to updateTempConversation and started
        // with TaskReceiverMgr task 3 before being returned.
        tribeConversation.setTemp(true);
        mConversationMgr.updateTempConversation(tribeConversation);
        TaskReceiverMgr.getInstance().beginTask(3, tribeConversation, null);
        return tribeConversation;
    }

    @Override
    public YWConversation createTribeConversation(String conversationId) {
        if (!conversationId.startsWith("tribe")) {
            conversationId = "tribe" + conversationId;
        }
        YWConversation conversation = mConversationMgr.getConversation(conversationId);
        // Any existing tribe conversation is reused; a new plain one is only marked temporary and
        // is not handed to the conversation manager here.
        if (conversation instanceof ITribeConversation) {
            return conversation;
        }
        ConversationModel model = new ConversationModel(conversationId, mWxAccount);
        model.setConversationType(YWConversationType.Tribe);
        model.setUserIds(new String[] { conversationId });
        TribeConversation tribeConversation = new TribeConversation(mWxAccount,
                mConversationMgr.getConversationListModel(), model, mContext);
        tribeConversation.setTemp(true);
        return tribeConversation;
    }

    @Override
    public boolean onTribeSysMessage(final long tid, final List<ITribeSysMsg> msgItems, final boolean dingdong) {
        // Processing moves to a pool thread because fetchShowName makes synchronous profile
        // lookups; the method reports success at once and the results arrive later.
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                onTribeSysMessageImpl(tid, msgItems, dingdong, fetchShowName(msgItems));
            }
        });
        return true;
    }

    /**
     * Builds a map from user id to show name for every changer and author in the batch and, for
     * multi-join notices, for each userId in msgContent.userList. containsKey keeps repeated ids
     * from being looked up twice, but ids whose lookup gives no name are not stored and are looked
     * up again when they reappear. Null or empty input gives an empty map.
     */
    private Map<String, String> fetchShowName(List<ITribeSysMsg> msgItems) {
        if (msgItems == null || msgItems.isEmpty()) {
            return new HashMap<String, String>();
        }
        Map<String, String> showNames = new HashMap<String, String>();
        for (ITribeSysMsg msgItem : msgItems) {
            if (!showNames.containsKey(msgItem.getChangerId())) {
                IYWContact yWTribeMemberInfo = syncFetchContact(msgItem.getChangerId(),
                        YWProfileCallbackParam.ProfileType.TribeChat);
                if (yWTribeMemberInfo != null && !TextUtils.isEmpty(yWTribeMemberInfo.getShowName())) {
                    showNames.put(msgItem.getChangerId(), yWTribeMemberInfo.getShowName());
                }
            }
            if (!showNames.containsKey(msgItem.getAuthorId())) {
                IYWContact yWTribeMemberInfo = syncFetchContact(msgItem.getAuthorId(),
                        YWProfileCallbackParam.ProfileType.TribeChat);
                if (yWTribeMemberInfo != null && !TextUtils.isEmpty(yWTribeMemberInfo.getShowName())) {
                    showNames.put(msgItem.getAuthorId(), yWTribeMemberInfo.getShowName());
                }
            }
            if (msgItem.getSubType() == WXType.WXTribeMsgType.joinTribeMulti.getValue()) {
                // Malformed multi-join JSON is printed and skipped; the names collected so far are
                // kept.
                try {
                    JSONObject jsonObject = new JSONObject(msgItem.getContent());
                    JSONObject jo = jsonObject.getJSONObject("msgContent");
                    JSONArray userList = null;
                    if (jo.has("userList")) {
                        userList = jo.getJSONArray("userList");
                    }
                    if (userList != null) {
                        for (int i = 0; i < userList.length(); i++) {
                            // Each user entry has its own try, so a bad entry is skipped without
                            // stopping the rest of the list.
                            try {
                                JSONObject userJsonObj = userList.optJSONObject(i);
                                String userName = userJsonObj.optString("userId");
                                if (!showNames.containsKey(userName)) {
                                    IYWContact yWTribeMemberInfo = syncFetchContact(userName,
                                            YWProfileCallbackParam.ProfileType.TribeChat);
                                    if (yWTribeMemberInfo != null
                                            && !TextUtils.isEmpty(yWTribeMemberInfo.getShowName())) {
                                        showNames.put(userName, yWTribeMemberInfo.getShowName());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return showNames;
    }

    /**
     * Returns null for an empty id; otherwise builds a TribeChat profile request from the short id
     * and the app key taken from the user id, sets isSync, and returns what
     * getContactProfileInfoEx gives back through mYwContactManager.
     */
    private IYWContact syncFetchContact(String userId, YWProfileCallbackParam.ProfileType type) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        YWProfileCallbackParam param = new YWProfileCallbackParam(
                AccountUtils.getShortSnick(userId),
                AccountInfoTools.getAppkeyFromUserId(userId),
                type);
        param.isSync = true;
        return IMBaseProfileUtil.getContactProfileInfoEx(mYwContactManager, param);
    }

    /**
     * Same lookup as syncFetchContact, but with the AmpTribeChat profile type and the group code
     * in ccode, so the name is looked up for that AMP group.
     */
    private IYWContact syncFetchAmpTribeMemberContact(String userId, String ccode) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        YWProfileCallbackParam param = new YWProfileCallbackParam(
            AccountUtils.getShortSnick(userId),
            AccountInfoTools.getAppkeyFromUserId(userId),
            YWProfileCallbackParam.ProfileType.AmpTribeChat);
        param.ccode = ccode;
        param.isSync = true;
        return IMBaseProfileUtil.getContactProfileInfoEx(mYwContactManager, param);
    }

    /**
     * Turns raw system notices into SystemMessages in batch order. The loop stops at the first
     * HJ-tribe notice, at a closed tribe, and when the current user was removed or quit; the last
     * three go to quiteTribe. Messages built before a stop are still delivered at the end. Join
     * requests and refusals go straight to the sysTribe conversation and are not collected.
     */
    private void onTribeSysMessageImpl(long tid, final List<ITribeSysMsg> msgItems, boolean dingdong,
            Map<String, String> showNames) {
        List<IMsg> msgs = new ArrayList<IMsg>();
        IXTribeItem tribe = mTribeManager.getSingleTribe(tid);
        int size = msgItems.size();
        for (int i = 0; i < size; i++) {
            ITribeSysMsg msgItem = msgItems.get(i);
            String changerUserId = msgItem.getChangerId();
            if(msgItem instanceof MessageItem){
            	if(((MessageItem) msgItem).getTribeType() == YWTribeType.HJ_TRIBE.getTribeType()){
            		//直播群目前不接受系统消息
            		break;
            	}
            }
            int subType = msgItem.getSubType();
            // Breaking here means any later notices in the same batch are not processed.
            if (subType == WXType.WXTribeMsgType.sysCloseTribe.getValue()) {
                quiteTribe(tid, msgItem, dingdong);
                break;
            } else if (subType == WXType.WXTribeMsgType.sysDelMember.getValue() &&
                    changerUserId.equals(mWxContext.getID())) {
                quiteTribe(tid, msgItem, dingdong);
                break;
            } else if (subType == WXType.WXTribeMsgType.sysQuitTribe.getValue() &&
                    changerUserId.equals(mWxContext.getID())) {
                quiteTribe(tid, msgItem, dingdong);
                break;
            }
            // Fields shared by every collected notice; subtype -1 is kept for all kinds except the
            // nick update, which restores the original subtype.
            SystemMessage message = new SystemMessage();
            message.setAuthorId(msgItem.getAuthorId());
            message.setChangerId(changerUserId);
            message.setConversationId("tribe" + tid);
            message.setMsgId(msgItem.getMsgId());
            message.setTime(msgItem.getTime());
            message.setSubType(-1);
            // The author's name comes from getShowName (tribe nick, then profile, then short id);
            // the changer's comes from the map prefetched by fetchShowName.
            String authorShowName = getShowName(tid, msgItem.getAuthorId());
            String changerShowName = showNames.get(changerUserId);
            if (TextUtils.isEmpty(authorShowName)) {
                if(!TextUtils.isEmpty(msgItem.getAuthorId())) {
                    String tcAppkey = AccountInfoTools.getAppkeyFromUserId(msgItem.getAuthorId());
                    IYWContact contact = IMBaseProfileUtil.getContactProfileInfoEx(
                            mYwContactManager, new YWProfileCallbackParam(
                                    AccountUtils.getShortSnick(msgItem.getAuthorId()), tcAppkey,
                                    YWProfileCallbackParam.ProfileType.TribeChat));
                    if (contact != null) {
                        authorShowName = contact.getShowName();
                    }
                    if (TextUtils.isEmpty(authorShowName)) {
                        authorShowName = msgItem.getAuthorName();
                        if (TextUtils.isEmpty(authorShowName)) {
                            authorShowName = YWDnickUtil
                                    .getDnickIfCan(mWxContext.getAccount(), msgItem.getAuthorId());
                        }
                    }
                }
            }
            // If the prefetch found no changer name: profile lookup, then the name carried in the
            // notice, then getDnickIfCan on the changer id; an empty changer id leaves it empty.
            if (TextUtils.isEmpty(changerShowName)) {
                if(!TextUtils.isEmpty(changerUserId)) {
                    String tcAppkey = AccountInfoTools.getAppkeyFromUserId(changerUserId);
                    IYWContact contact = IMBaseProfileUtil.getContactProfileInfoEx(
                            mYwContactManager, new YWProfileCallbackParam(
                                    AccountUtils.getShortSnick(changerUserId), tcAppkey,
                                    YWProfileCallbackParam.ProfileType.TribeChat));
                    if (contact != null) {
                        changerShowName = contact.getShowName();
                    }
                    if (TextUtils.isEmpty(changerShowName)) {
                        changerShowName = msgItem.getChangerName();
                        if (TextUtils.isEmpty(changerShowName)) {
                            changerShowName = YWDnickUtil
                                    .getDnickIfCan(mWxContext.getAccount(), changerUserId);
                        }
                    }
                }
            }
            // Multi-join notice: managerId and userList come from msgContent; if the JSON cannot
            // be parsed both stay null and the generic joined text below is used.
            if (subType == WXType.WXTribeMsgType.joinTribeMulti.getValue()) {
                message.setTribeSysMsgType(9);
                JSONArray userList = null;
                String managerId = null;
                try {
                    JSONObject jsonObject = new JSONObject(msgItem.getContent());
                    JSONObject jo = jsonObject.getJSONObject("msgContent");
                    if (jo.has("managerId")) {
                        managerId = jo.getString("managerId");
                    }
                    if (jo.has("userList")) {
                        userList = jo.getJSONArray("userList");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (userList != null) {
                    StringBuilder nameStrBuilder = new StringBuilder();
                    JSONArray newJsonArray = new JSONArray();
                    // Each userId goes into newJsonArray and each show name into the builder,
                    // separated by the ideographic comma "、" except after the last entry; e.g.
                    // users A and B give "A、B". The loop stops at the entry whose userId equals
                    // managerId.
                    for (int j = 0; j < userList.length(); j++) {
                        try {
                            JSONObject userJsonObj = userList.optJSONObject(j);
                            String userName = userJsonObj.optString("userName");
                            String userId = userJsonObj.optString("userId");
                            newJsonArray.put(userId);
                            if (managerId != null && userId != null && managerId.equals(userId)) {
                                if (TribeMessageUtil.isShowRoomMessage(tribe)) {
                                    message.setContent(SysUtil.getApplication().getString(
                                            R.string.aliyw_tribe_discussion_group));
                                } else {
                                    message.setContent(SysUtil.getApplication().getString(
                                            R.string.aliyw_tribe_joined_tribe));
                                }
                                break;
                            }
                            nameStrBuilder.append(getShowName(tid, userId));
                            if (j != userList.length() - 1) {
                                nameStrBuilder.append("\u3001");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // When no names were collected, e.g. the manager is the first entry, the
                    // author's show name is used; the chosen name is wrapped in quotes and
                    // formatted into the welcome text.
                    String displayName = authorShowName;
                    if (!TextUtils.isEmpty(nameStrBuilder)) {
                        displayName = nameStrBuilder.toString();
                    }
                    if (TribeMessageUtil.isShowRoomMessage(tribe)) {
                        message.setContent(String.format(SysUtil.getApplication().getString(
                                R.string.core_tribe_welcome_people_join_discussion_group), "\"" + displayName + "\""));
                    } else {
                        message.setContent(String.format(SysUtil.getApplication().getString(
                                R.string.core_tribe_welcome_people_join_tribe_group), "\"" + displayName + "\""));
                    }

                    // Extra info holds the collected ids as a JSON array string, e.g. ["a","b"].
                    message.setTribeExtraInfo(newJsonArray.toString());
                } else {
                    WxLog.i(TAG, "joinTribeMulti but jsonArray is null");
                    if (TribeMessageUtil.isShowRoomMessage(tribe)) {
                        message.setContent(SysUtil.getApplication().getString(R.string.aliyw_tribe_discussion_group));
                    } else {
                        message.setContent(SysUtil.getApplication().getString(R.string.aliyw_tribe_joined_tribe));
                    }
                }
                msgs.add(message);
            } else if (subType == WXType.WXTribeMsgType.sysQuitTribe.getValue()) {
                // Reached only when someone else quit, since a quit by the current user already
                // stopped the loop; the text is the author's name followed by the quit phrase.
                message.setTribeSysMsgType(1);
                if (TribeMessageUtil.isShowRoomMessage(tribe)) {
                    message.setContent(authorShowName
                            + SysUtil.getApplication().getString(R.string.aliyw_tribe_quit_discussion_group));
                } else {
                    message.setContent(authorShowName + SysUtil.getApplication().getString(R.string.aliyw_tribe_quit_tribe));
                }
                msgs.add(message);
            } else if (subType == WXType.WXTribeMsgType.sysDelMember.getValue()) {
                // Someone else removed: author name, removal phrase, then the changer's name.
                message.setTribeSysMsgType(2);
                message.setContent(authorShowName + SysUtil.getApplication().getString(R.string.core_tribe_out_user)
                        + changerShowName);
                msgs.add(message);
            } else if (subType == WXType.WXTribeMsgType.sysTribeInfoChanged.getValue()) {
                int tempFlag;
                if (mWxContext != null && mWxContext.getID() != null &&
                        mWxContext.getID().equals(msgItem.getAuthorId())) {
                    tempFlag = 1;
                } else {
                    tempFlag = 0;
                }
                final int flag = tempFlag;
                JSONObject jo;
                try {
                    jo = new JSONObject(msgItem.getContent());
                    if (jo.has("msgContent")) {
                        // Last seen name and notice are kept in prefs under the lid, tid and
                        // suffix joined as one string; lid "u1" and tid 42 give "u142name" and
                        // "u142notice".
                        String tribeNameSaved = IMPrefsTools.getStringPrefs(mContext, mWxAccount.getLid() + tid
                                + "name");
                        String tribeNoticeSaved = IMPrefsTools.getStringPrefs(mContext, mWxAccount.getLid() + tid
                                + "notice");
                        String content = "";
                        jo = jo.getJSONObject("msgContent");
                        if (jo.has("bulletin")) {
                            String notice = jo.getString("bulletin");
                            if (!TextUtils.isEmpty(notice)) {
                                // Comparing with the stored value means a repeated bulletin
                                // produces text only the first time; the new value is saved right
                                // away.
                                if (!notice.equals(tribeNoticeSaved)) {
                                    message.setTribeSysMsgType(4);
                                    if (TribeMessageUtil.isShowRoomMessage(tribe)) {
                                        content = SysUtil.getApplication().getString(
                                                R.string.core_tribe_update_discussion_group_announcement);
                                    } else {
                                        content = SysUtil.getApplication().getString(R.string.core_tribe_update_tribe_announcement);
                                    }
                                    IMPrefsTools.setStringPrefs(mContext, mWxAccount.getLid() + tid + "notice", notice);
                                }
                            }
                        }
                        if (jo.has("tribeName")) {
                            String name = jo.getString("tribeName");
                            if (!TextUtils.isEmpty(name)) {
                                if (!name.equals(tribeNameSaved)) {
                                    // A name change on its own gives type 3; when the bulletin
                                    // also changed in the same notice the type becomes 10. The
                                    // name is saved and carried as tribe info.
                                    if (TextUtils.isEmpty(content)) {
                                        message.setTribeSysMsgType(3);
                                    } else {
                                        message.setTribeSysMsgType(10);
                                    }
                                    IMPrefsTools.setStringPrefs(mContext, mWxAccount.getLid() + tid + "name", name);
                                    message.setTribeInfo(name);
                                    if (TribeMessageUtil.isShowRoomMessage(tribe)) {
                                        content += SysUtil.getApplication().getString(
                                                R.string.core_tribe_update_discussion_group_name_)
                                                + "\"" + name + "\"";
                                    } else {
                                        content += SysUtil.getApplication().getString(R.string.aliyw_ribe_update_tribe_name_) + "\"" + name
                                                + "\"";
                                    }
                                }
                            }
                        }
                        if (jo.has("icon")) {
                            if (TribeMessageUtil.isShowRoomMessage(tribe)) {
                                content += SysUtil.getApplication().getString(
                                        R.string.aliyw_tribe_update_discussion_group_head_img);
                            } else {
                                content += SysUtil.getApplication().getString(R.string.aliyw_tribe_update_tribe_head_img);
                            }
                        }
                        // Check mode is read when earlier steps produced text or when the payload
                        // has no "atall" key; a payload carrying "atall" with no other change
                        // skips it.
                        if(!TextUtils.isEmpty(content) || !jo.has("atall")){
	                        if (jo.has("checkMode")) {
	                            int checkMode = jo.getInt("checkMode");
	                            // A mode of -1 is ignored; any other value sets type 5, overriding
	                            // earlier types, and appends the description from
	                            // YWTribeCheckMode.
	                            if (checkMode != -1) {
	                                message.setTribeSysMsgType(5);
	                                message.setTribeInfo(YWTribeCheckMode.getEnumType(checkMode).description);
	                                if (TribeMessageUtil.isShowRoomMessage(tribe)) {
	                                    content += SysUtil.getApplication().getString(
	                                            R.string.aliyw_tribe_update_discussion_group_mode_)
	                                            + "\""
	                                            + YWTribeCheckMode.getEnumType(checkMode).description
	                                            + "\"";
	                                } else {
	                                    content += SysUtil.getApplication().getString(R.string.aliyw_tribe_update_tribe_mode_)
	                                            + "\""
	                                            + YWTribeCheckMode.getEnumType(checkMode).description
	                                            + "\"";
	                                }
	                            }
	                        }
                        }
                        // The notice is only added when some text was built; otherwise this info
                        // change produces no message. JSON errors are logged at debug level and
                        // drop the notice.
                        if (!TextUtils.isEmpty(content)) {
                            if (flag == 1) {
                                content = SysUtil.getApplication().getString(R.string.core_tribe_you) + content;
                            } else {
                                content = "\"" + authorShowName + "\"" + content;
                            }
                            message.setContent(content);
                            msgs.add(message);
                        }                        
                    }
                } catch (JSONException e) {
                    WxLog.d(TAG, "onTribeSysMessage: " + e);
                }
            } else if (subType == WXType.WXTribeMsgType.updateMemberNick.getValue()) {
                // Same self-check as for info changes: the current user's own nick change gets the
                // "you" prefix and no tribe system message type, while others get type 6 with the
                // nick as tribe info.
                final int flag;
                if (mWxContext != null && mWxContext.getID() != null &&
                        mWxContext.getID().equals(msgItem.getAuthorId())) {
                    flag = 1;
                } else {
                    flag = 0;
                }
                String nickChType = "";
                if (TribeMessageUtil.isShowRoomMessage(tribe)) {
                    nickChType = SysUtil.getApplication().getString(R.string.core_tribe_update_discussion_group_name_);
                } else {
                    nickChType = SysUtil.getApplication().getString(R.string.aliyw_ribe_update_tribe_name_);
                }
                String content = "";
                JSONObject jo;
                String nick = "";
                try {
                    jo = new JSONObject(msgItem.getContent());
                    jo = jo.getJSONObject("msgContent");
                    if (jo.has("nick")) {
                        nick = jo.getString("nick");
                    }
                    String uid = "";
                    if (jo.has("uid")) {
                        uid = jo.getString("uid");
                    }
                    // A non-empty nick is saved for the uid in this tribe even when building the
                    // message text fails later.
                    if (!TextUtils.isEmpty(nick)) {
                        mTribeManager.saveNewNick(uid, tid, nick);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (flag == 1) {
                    content = SysUtil.getApplication().getString(R.string.core_tribe_you) + nickChType + "\"" + nick + "\"";
                } else {
                    message.setTribeSysMsgType(6);
                    message.setTribeInfo(nick);
                    content = "\"" + authorShowName + "\"" + nickChType + "\"" + nick
                            + "\"";
                }
                message.setContent(content);
                message.setAuthorName(msgItem.getAuthorName());
                message.setSubType(msgItem.getSubType());
                msgs.add(message);
            } else if (subType == WXType.WXTribeMsgType.sysManagerChanged.getValue()
                    || subType == WXType.WXTribeMsgType.sysDelManager.getValue()) {
                String content;
                if (subType == WXType.WXTribeMsgType.sysManagerChanged.getValue()) {
                    message.setTribeSysMsgType(7);
                    String managerRole;
                    if (TribeMessageUtil.isShowRoomMessage(tribe)) {
                        managerRole = SysUtil.getApplication().getString(R.string.core_tribe_bei_str) + "\""
                                + authorShowName + "\"";
                        content = "\"" + changerShowName + "\"" + managerRole + SysUtil.getApplication().getString(R.string.core_tribe_setted_main_tribe);
                    } else {
                        managerRole = SysUtil.getApplication().getString(R.string.aliyw_tribe_of_admin) + "\"" + authorShowName + "\"";
                        content = "\"" + changerShowName + "\""+ managerRole + SysUtil.getApplication().getString(R.string.core_tribe_setted_main_tribe);
                    }
                    
                } else {
                    message.setTribeSysMsgType(8);
                    String managerRole;
                    if (TribeMessageUtil.isShowRoomMessage(tribe)) {
                        managerRole = SysUtil.getApplication().getString(R.string.core_tribe_bei_str) + "\""
                                + authorShowName + "\"";
                        content = "\"" + changerShowName+ "\"" + managerRole + SysUtil.getApplication().getString(R.string.core_tribe_cancel_main_group);
                    }else {
                        managerRole = SysUtil.getApplication().getString(R.string.aliyw_tribe_of_admin) + "\"" + authorShowName + "\"";
                        content = "\"" + changerShowName + "\""+ managerRole + SysUtil.getApplication().getString(R.string.core_tribe_cancel_main_group);
                    }
                }
                message.setContent(content);
                message.setAuthorName(msgItem.getAuthorName());
                msgs.add(message);
            } else if (subType == WXType.WXTribeMsgType.sysAskJoinTribe.getValue()) {
                // Join requests and refusals are pushed to the sysTribe conversation by their
                // handlers and are not added to msgs.
                onAskJoinTribe(tid, msgItem, dingdong);
            } else if (subType == WXType.WXTribeMsgType.sysRefuseJoin.getValue() ||
                    subType == WXType.WXTribeMsgType.sysRefuseJoinSpam.getValue() ||
                    subType == WXType.WXTribeMsgType.sysRefuseAsk.getValue()) {
                refuseToJoinTribe(tid, msgItem, dingdong);
            }
        }
        if (msgs.size() > 0) {
            // Collected notices re-enter the normal path with unread count -1; that path posts
            // delivery to the main thread.
            onTribeMessage(tid, msgs, -1, dingdong);
        }
    }

    /**
     * Builds a sysTribe notice for a refused join. userId, managerId and tribeName come from
     * msgContent, with the cached tribe's name as fallback. For an ask refusal the text starts
     * with the manager's name; for the other refusal subtypes it starts with the target's. The
     * time is server time divided by 1000, as in the other sysTribe notices built here.
     */
    private void refuseToJoinTribe(long tid, ITribeSysMsg msgItem, boolean dingdong) {
        String strExtJson = msgItem.getContent();
        String targetId = null;
        String managerId = null;
        String tribeName = null;
        IXTribeItem tribe = mWxAccount.getTribeManager().getSingleTribe(tid);
        try {
            JSONObject jsonObject = new JSONObject(strExtJson);
            jsonObject = jsonObject.getJSONObject("msgContent");
            if (jsonObject != null) {
                if (jsonObject.has("userId")) {
                    targetId = jsonObject.getString("userId");
                }
                if (jsonObject.has("managerId")) {
                    managerId = jsonObject.getString("managerId");
                }
                if (jsonObject.has("tribeName")) {
                    tribeName = jsonObject.getString("tribeName");
                } else if (tribe != null) {
                    tribeName = tribe.getTribeName();
                }
            }
        } catch (JSONException e) {
            WxLog.w(TAG, e.toString());
        }
        SystemMessage msg = new SystemMessage();
        msg.setTribeName(tribeName);
        msg.setAuthorId(String.valueOf(tid));
        msg.setAuthorName(msgItem.getAuthorName());
        msg.setFrom(targetId);
        msg.setConversationId("sysTribe");
        msg.setTime(mWxContext.getServerTime() / 1000);
        msg.setMsgId(WXUtil.getUUID());
        msg.setSubType(128);
        if (msgItem.getSubType() == WXType.WXTribeMsgType.sysRefuseAsk.getValue()) {
            if (TribeMessageUtil.isShowRoomMessage(tribe)){
                msg.setContent(YWDnickUtil.getDnickIfCan(mWxContext.getAccount(), managerId)
                        + SysUtil.getApplication().getString(R.string.aliyw_tribe_refused_join_discussion_group_apply));
            } else {
                msg.setContent(YWDnickUtil.getDnickIfCan(mWxContext.getAccount(), managerId)
                        + SysUtil.getApplication().getString(R.string.aliyw_tribe_refused_join_tribe_apply));
            }
        } else {
            if (TribeMessageUtil.isShowRoomMessage(tribe)) {
                msg.setContent(YWDnickUtil.getDnickIfCan(mWxContext.getAccount(), targetId)
                        + SysUtil.getApplication().getString(R.string.aliyw_tribe_refused_join_tribe_discussion));
            } else {
                msg.setContent(YWDnickUtil.getDnickIfCan(mWxContext.getAccount(), targetId)
                        + SysUtil.getApplication().getString(R.string.aliyw_tribe_refused_join_tribe));
            }
        }
        pushTribeSystemMessages(msg, dingdong);
    }

    /**
     * Builds a sysTribe notice for a join request with subtype 3: the requester's name plus the
     * apply text, the tribe name from the payload or the cache, and the request's "info" string
     * kept as tribe extra info. Parse errors are logged and the notice is still sent with whatever
     * fields were read.
     */
    private void onAskJoinTribe(long tribeId, ITribeSysMsg msgItem, boolean dingdong) {
        String strExtJson = msgItem.getContent();
        String targetId = null;
        String reason = null; 
        String tribeName = null;
        IXTribeItem tribe = mTribeManager.getSingleTribe(tribeId);
        try {
            JSONObject jsonObject = new JSONObject(strExtJson);
            jsonObject = jsonObject.getJSONObject("msgContent");
            if (jsonObject != null) {
                if (jsonObject.has("userId")) {
                    targetId = jsonObject.getString("userId");
                }
                if (jsonObject.has("info")) {
                	reason = jsonObject.getString("info");
                }
                if (jsonObject.has("tribeName")) {
                    tribeName = jsonObject.getString("tribeName");
                } else if (tribe != null) {
                    tribeName = tribe.getTribeName();
                }
            }
        } catch (JSONException e) {
            WxLog.w(TAG, e.toString());
        }
        SystemMessage msg = new SystemMessage();
        msg.setTribeName(tribeName);
        msg.setAuthorId(String.valueOf(tribeId));
        msg.setAuthorName(msgItem.getAuthorName());
        msg.setFrom(targetId);
        msg.setConversationId("sysTribe");
        msg.setSubType(3);
        if (TribeMessageUtil.isShowRoomMessage(tribe)){
        	msg.setContent(YWDnickUtil.getDnickIfCan(mWxContext.getAccount(), targetId)
        			+ SysUtil.getApplication().getString(R.string.aliyw_tribe_apply_discussion_group));
        } else {
        	msg.setContent(YWDnickUtil.getDnickIfCan(mWxContext.getAccount(), targetId)
        			+ SysUtil.getApplication().getString(R.string.aliyw_tribe_apply_tribe));
        }
        msg.setTribeExtraInfo(reason);
        msg.setTime(mWxContext.getServerTime() / 1000);
        msg.setMsgId(WXUtil.getUUID());
        pushTribeSystemMessages(msg, dingdong);
    }

    /**
     * Ensures the shared "sysTribe" conversation exists and pushes one message into it. When it is
     * missing, a custom-conversation update is posted first; the push Runnable is posted after it
     * on the same Handler, so creation runs before the lookup. If the conversation is still
     * missing at that point, the message is dropped.
     */
    private void pushTribeSystemMessages(final SystemMessage msg, boolean dingdong) {
        WxLog.d(TAG, "pushTribeSystemMessages");
        Conversation sysTribeConversation = (Conversation) mConversationMgr.getConversation("sysTribe");
        if (sysTribeConversation == null) {
            final YWCustomConversationUpdateModel mCustomConversation = new YWCustomConversationUpdateModel();
            mCustomConversation.setIdentity("sysTribe");
            mCustomConversation.setContent(msg.getContent());
            mCustomConversation.setLastestTime(System.currentTimeMillis());
            handler.post(new Runnable() {
                
                @Override
                public void run() {
                    mConversationMgr.updateCustomConversation(mCustomConversation);    
                }
            });
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread: names the conversation, registers it for unread
                // changes, pushes the single message and refreshes the list only if the push was
                // accepted.
                Conversation conversation = (Conversation) mConversationMgr.getConversation("sysTribe");
                if (conversation != null) {
                    int totalUnreadMsg = mConversationMgr.getTotalUnreadMsgCount();
                    conversation.setConversationName(SysUtil.getApplication().getString(R.string.aliyw_tribe_tribe_sys_msg));
                    List<Message> sysMsgList = new ArrayList<Message>();
                    boolean pushResult;
                    sysMsgList.add(msg);
                    mConversationMgr.getConversationListModel().addUnreadCountChangeListener(conversation);
                    pushResult = conversation.onPushSysMessage(sysMsgList, totalUnreadMsg,dingdong);
                    if (pushResult) {
                        mConversationMgr.getConversationListModel().updateConversation(conversation);
                    }
                }
            }
        });
    }

    /**
     * Handles closure, self-quit and self-removal. Returns quietly without a tribe manager. On the
     * main thread it builds the text, lets any existing tribe conversation show it through
     * onQuiteTribe and removes that conversation. If there was no conversation or it did not
     * accept the text, a sysTribe notice is pushed instead, except for the two app-id cases below.
     */
    private void quiteTribe(final long tid, final ITribeSysMsg msg, final boolean dingdong) {
        if (!isTribeMgrOK()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                IXTribeItem tribe = mTribeManager.getSingleTribe(tid);
                boolean pushResult = false;
                final SystemMessage msgSystem = new SystemMessage();
                String content;
                int subType = msg.getSubType();
                if (subType == WXType.WXTribeMsgType.sysQuitTribe.getValue()) {
                	String tribeShowName = getTribeShowName(tribe, tid, msg);
                    if (TribeMessageUtil.isShowRoomMessage(tribe)){
                    	content = SysUtil.getApplication().getString(R.string.aliyw_tribe_out_discussion_group);
                    } else {
                    	content = SysUtil.getApplication().getString(R.string.core_tribe_out_) + "["
                      		  + tribeShowName + "]";
                    }
          
                } else if (msg.getSubType() == WXType.WXTribeMsgType.sysCloseTribe.getValue()) {
                	String tribeShowName = getTribeShowName(tribe, tid, msg);
                	if (TribeMessageUtil.isShowRoomMessage(tribe)){
                		content = SysUtil.getApplication().getString(R.string.aliyw_tribe_discussion_group_stopped);
                	} else {
	                    content = "["
	                        + tribeShowName + "]" + SysUtil.getApplication().getString(R.string.core_tribe_disbanded);
                	}

                } else {
                	String tribeShowName = getTribeShowName(tribe, tid, msg);
                    if(TribeMessageUtil.isShowRoomMessage(tribe)){
                    	content = SysUtil.getApplication().getString(R.string.core_tribe_out_discussion_group_info);
                        // For show-room groups the removal text is a format filled with the
                        // author's role in the tribe and the tribe's show name.
                        content = String.format(content, mTribeManager.getTribeRole(msg.getAuthorId(), tid),
                                tribeShowName);
                    } else {
                    	content = SysUtil.getApplication().getString(R.string.aliyw_tribe_you_outed) + " [" + tribeShowName + "]";
                    }
                }
                ITribeConversation wxConversation = (ITribeConversation) mConversationMgr.getConversation("tribe" + tid);
                if (wxConversation != null) {
                    pushResult = wxConversation.onQuiteTribe(content);
                    mConversationMgr.removeConversation(wxConversation.getConversationId());
                }
                if (msg.getSubType() == WXType.WXTribeMsgType.sysQuitTribe.getValue()
                        && mWxAccount != null && mWxAccount.getYwAccount() != null
                        && mWxAccount.getYwAccount().getUserContext() != null
                        && mWxAccount.getYwAccount().getUserContext().getAppid() == 164738) {
                	// 该应用里退出群时，不发系统消息
                    return;
                }
                if (msg.getSubType() == WXType.WXTribeMsgType.sysCloseTribe.getValue()
                        && mWxAccount != null && mWxAccount.getYwAccount() != null
                        && mWxAccount.getYwAccount().getUserContext() != null
                        && mWxAccount.getYwAccount().getUserContext().getAppid() == 164738
                        && mWxAccount.getYwAccount().getLongLoginUserId() != null
                        && mWxAccount.getYwAccount().getLongLoginUserId().equals(msg.getMasterId())) {
                	// 该应用里收到自己解散群，不发系统消息
                    return;
                }
                // pushResult is false both when no conversation existed and when onQuiteTribe
                // declined; the tribe name comes from the notice payload or the cache.
                if (!pushResult) {
                    msgSystem.setConversationId("sysTribe");
                    msgSystem.setTribeName(getTribeName(tid, msg.getContent()));
                    msgSystem.setAuthorId(String.valueOf(tid));
                    msgSystem.setTime(mWxContext.getServerTime() / 1000);
                    msgSystem.setMsgId(WXUtil.getUUID());
                    msgSystem.setSubType(128);
                    msgSystem.setContent(content);
                    msgSystem.setViceContent(content);
                    pushTribeSystemMessages(msgSystem, dingdong);
                }
            }

        });
    }
    
	/**
	 * Priority: cached tribe show name, then the name carried in the notice, then the numeric id;
	 * e.g. tid 42 with no cache and no name gives "42".
	 */
	private String getTribeShowName(IXTribeItem tribe, long tid, ITribeSysMsg msg) {
		String tribeIdString = String.valueOf(tid);
    	String tribeShowName = !TextUtils.isEmpty(msg.getTribeName()) ? msg.getTribeName() : tribeIdString;
    	if(tribe != null && !TextUtils.isEmpty(tribe.getShowName())) {
    		tribeShowName = tribe.getShowName();
    	}
		return tribeShowName;
	}
	
    /**
     * Returns msgContent.tribeName, otherwise the cached tribe's name, otherwise ""; malformed
     * JSON is logged as a warning and gives "".
     */
    private String getTribeName(long tid, String content) {
        String tribeName = "";
        JSONObject jo;
        try {
            jo = new JSONObject(content);
            jo = jo.getJSONObject("msgContent");
            if (jo != null) {
                if (jo.has("tribeName")) {
                    tribeName = jo.getString("tribeName");
                } else {
                    IXTribeItem tribe = mWxAccount.getTribeManager().getSingleTribe(tid);
                    if (tribe != null) {
                        tribeName = tribe.getTribeName();
                    }
                }
            }
        } catch (JSONException e) {
            WxLog.w(TAG, e.toString());
        }
        return tribeName;
    }

    /**
     * Returns false, with no notice, for the chatting, enterprise and work group types; other
     * types get a sysTribe invite notice with subtype 2 and the channel stored as mime type. A
     * non-empty creator replaces hupanId as the inviter. The name comes from the conversation
     * manager, with getDnickIfCan as fallback.
     */
    @Override
    public boolean onTribeInvite(long tribeID, String tribeName, int tribeType, String hupanId, String creator,
            String channel, boolean dingdong) {
        if (YWTribeType.CHATTING_GROUP.type == tribeType
                || YWTribeType.CHATTING_ENTERPRISE.type == tribeType
                || YWTribeType.CHATTING_WORK.type == tribeType) {
            return false;
        }
        if (!TextUtils.isEmpty(creator)) {
            hupanId = creator;
        }
        String showName = mConversationMgr.getUserShowName(hupanId);
        if (TextUtils.isEmpty(showName)) {
        	showName = YWDnickUtil.getDnickIfCan(mWxAccount.getLid(), hupanId);
        }
        SystemMessage systemMessage = new SystemMessage();
        systemMessage.setAuthorId(String.valueOf(tribeID));
        systemMessage.setConversationId("sysTribe");
        systemMessage.setAuthorName(showName);
        systemMessage.setSubType(2);
        systemMessage.setContent(showName + SysUtil.getApplication().getString(R.string.aliyw_tribe_invite_join_tribe));
        systemMessage.setMimeType(channel);
        systemMessage.setTime(mWxContext.getServerTime() / 1000);
        systemMessage.setMsgId(WXUtil.getUUID());
        // With no inviter id, the show name is stored as recommender; otherwise the id is.
        if (TextUtils.isEmpty(hupanId)) {
            hupanId = "cnhhupan" + showName;
            systemMessage.setRecommender(showName);
        } else {
            systemMessage.setRecommender(hupanId);
        }
        pushTribeSystemMessages(systemMessage, dingdong);
        return true;
    }

    private boolean isTribeMgrOK() {
        if (mTribeManager == null) {
            return false;
        }
        return true;
    }

    @Override
    public void onAmpTribeMessage(final String tribeId, final List<IMsg> msgItems) {
        // AMP batches use the string group code, unread count -1, dingdong true and the AMP branch
        // of the shared path.
        onTribeMessageImpl(tribeId, msgItems, -1, true, false);
    }

    /**
     * A null item counts as an info change, so the cache is still refreshed. The item's subtype is
     * read and then reset to -1 before delivery. Quit or removal by the current user (compared via
     * tbIdToHupanId) and any closure produce a sysTribe notice and return without a cache refresh
     * or group delivery.
     */
    @Override
    public void onAmpTribeOperationMessage(String conversationId, IMsg msgItem) {
        int subType = WXType.WXTribeMsgType.sysTribeInfoChanged.getValue();
        if (msgItem != null) {
            subType = msgItem.getSubType();
            ((MessageItem) msgItem).setSubType(-1);
            if (subType == WXType.WXTribeMsgType.sysQuitTribe.getValue()
                    || subType == WXType.WXTribeMsgType.sysDelMember.getValue()
                    || subType == WXType.WXTribeMsgType.sysCloseTribe.getValue()) {
                String hupanId = AccountUtils.tbIdToHupanId(msgItem.getAuthorId());
                if (TextUtils.equals(hupanId, AccountUtils.tbIdToHupanId(mWxAccount.getLid()))
                        || subType == WXType.WXTribeMsgType.sysCloseTribe.getValue()) {
                    IXTribeItem tribe = mTribeManager.getSingleAmpTribe(conversationId);
                    SystemMessage msg = new SystemMessage();
                    if (tribe != null) {
                        msg.setTribeName(tribe.getTribeName());
                    } else {
                        msg.setTribeName(SysUtil.getApplication().getString(R.string.core_tribe_tb_tribe));
                    }
                    // When the item carries AMP_MSG_ID in its extra info, author and sender become
                    // "cnhhupan" + that value + "amp", e.g. "9" gives "cnhhupan9amp".
                    if (msgItem != null && msgItem.getMsgExInfo() != null && msgItem.getMsgExInfo().get("AMP_MSG_ID") != null) {
                        hupanId = "cnhhupan" + msgItem.getMsgExInfo().get("AMP_MSG_ID")
                                + "amp";
                    }
                    msg.setAuthorId(hupanId);
                    msg.setAuthorName(msgItem.getAuthorName());
                    msg.setFrom(hupanId);
                    msg.setConversationId("sysTribe");
                    msg.setTime(mWxContext.getServerTime() / 1000);
                    msg.setMsgId(WXUtil.getUUID());
                    msg.setSubType(128);
                    msg.setContent(msgItem.getContent());
                    pushTribeSystemMessages(msg, true);
                    return;
                }
            }

        }
        // Membership and info changes evict and reload the cached AMP group for the child code
        // and, when the bridge maps one, for its virtual code, so later name lookups see the
        // update; the item is then delivered as an ordinary AMP message.
        if (subType == WXType.WXTribeMsgType.sysTribeInfoChanged.getValue()
                || subType == WXType.WXTribeMsgType.sysAdd2Tribe.getValue()
                || subType == WXType.WXTribeMsgType.sysDelMember.getValue()
                || subType == WXType.WXTribeMsgType.sysQuitTribe.getValue()) {
            mTribeManager.removeAmpTribe(conversationId);
            mTribeManager.getSingleAmpTribe(conversationId);
            if(mWxAccount != null && mWxAccount.getAmpSdkBridge() != null){
		    	String tempVirtualCCode = mWxAccount.getAmpSdkBridge().getVirtalCcodeByChildCcode(conversationId);
		    	if(!TextUtils.isEmpty(tempVirtualCCode)){
		    		mTribeManager.removeAmpTribe(tempVirtualCCode);
		    		mTribeManager.getSingleAmpTribe(tempVirtualCCode);
		    	}
            }
        }
        if(null != msgItem){
	        List<IMsg> msgs = new ArrayList<IMsg>();
	        msgs.add(msgItem);	
	        onAmpTribeMessage(conversationId, msgs);
        }
    }

    @Override
    public void onAmpTribeEvent(String conversationId, WXType.WXTribeMsgType subType) {
    }

    @Override
    public void onTribeReadTime(long tid, int timestamp){
    	
    }
    
    @Override
    public void onTribeReadTimes(List<IReadedNotify> readedNotifyList, boolean dataExchangeFinish){
        
    }
    
    /**
     * Reads the cached tribe on the caller's thread and starts a server fetch if it is missing;
     * without a cache entry the plain conversation type is used. On the main thread, each message
     * whose JSON has "msgid" and "tips" contributes the first tip's ntf_msg as a hint inserted at
     * that message id; JSON errors are logged and the loop moves on.
     */
    private void onTribeMsgSecurity(final long wwTribeId, final List<IMsg> msgItems) {
    	final String conversationId = "tribe" + wwTribeId;
		final IXTribeItem tribe = mTribeManager.getSingleTribe(wwTribeId);
		if (tribe == null) {
			mTribeManager.getTribeFromServer(null, wwTribeId);
		}
        handler.post(new Runnable() {
            @Override
            public void run() {
            	TribeConversation tribeCon = null;
        		if(tribe != null && tribe.getTribeType().type == YWTribeType.HJ_TRIBE.getTribeType()){
        			tribeCon = (HJTribeConversation) createHJTribeConversation(conversationId);
        		} else{
	        		tribeCon = (TribeConversation) createTribeConversation(conversationId);
        		}
            	for(IMsg imsg : msgItems){
            		String content = imsg.getContent();
            		try {
						JSONObject jsonObj = new JSONObject(content);
	            		if(jsonObj.has("msgid") && jsonObj.has("tips")){
	            			String msgId = jsonObj.getString("msgid");
	            			JSONArray tips = jsonObj.getJSONArray("tips");
	            			if(tips != null){
	            				JSONObject tipsObj = (JSONObject) tips.get(0);
	            				String hintMsg = tipsObj.getString("ntf_msg");
	            				List<String> hintMsgList = new ArrayList<String>();
	            				hintMsgList.add(hintMsg);
	                    		tribeCon.insertMessageWithContent(Long.valueOf(msgId), hintMsgList, 1, 2);
	            			}
	            		}
            		} catch (JSONException e) {
						WxLog.e(TAG, "onTribeMsgSecurity error", e);
					}
            		
            	}
            }
        });
    }
    
    /**
     * Returns null for an empty id. When the "showTribeMemberNick" pref is on (default true), the
     * tribe nick comes first; then the TribeChat profile from the IM core contact service; then
     * the short user id.
     */
    private String getShowName(long tribeId, String shortUserId) {
        String showName = null;
        if (TextUtils.isEmpty(shortUserId)) {
            return null;
        }
        if (IMPrefsTools.getBooleanPrefs(IMChannel.getApplication(), "showTribeMemberNick", true)) {
            IXTribeManager ywTribeManager = mWxAccount.getYwAccount().getWXTribeManager();
            if (ywTribeManager != null) {
                showName = ywTribeManager.getTribeShowName(tribeId, shortUserId, null);
            }
        }
        if (TextUtils.isEmpty(showName)) {
            IYWContact contact = IMBaseProfileUtil.getContactProfileInfoEx(mWxAccount.getUserContext()
                    .getIMCore().getContactService(), new YWProfileCallbackParam(
                    AccountUtils.getShortUserID(shortUserId), AccountInfoTools.getAppkeyFromUserId(shortUserId),
                    YWProfileCallbackParam.ProfileType.TribeChat));
            if (contact != null) {
                showName = contact.getShowName();
            }
        }
        if (TextUtils.isEmpty(showName)) {
            showName = AccountUtils.getShortUserID(shortUserId);
        }
        return showName;
    }

	@Override
	public void onOtherTribeMsg(String entityName, String uid, int subType,
			int ver_req, String info, boolean dataExchangeFinish) {
	}

	/**
	 * Writes {"tribe": {"<tribeId>": conversationName}} into json, replacing any existing "tribe"
	 * entry; e.g. tribe 42 named "Team" gives "tribe":{"42":"Team"}. The conversation must be a
	 * TribeConversation for the cast to work.
	 */
	@Override
	public void handleExtinfoTribeName(YWConversation conversation,
			JSONObject json) {
		TribeConversation tribeCon = (TribeConversation)conversation;
        String conversationName = tribeCon.getConversationName();
        try {
			JSONObject dataJson = new JSONObject();
			dataJson.put(String.valueOf(tribeCon.getTribeId()), conversationName);
			json.put("tribe", dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public ITribeMessageCallback getTribeMsgCallback() {
		// Returns this object, so channel callbacks reach the same instance and state that init
		// set up.
		return this;
	}
}
