package com.alibaba.mobileim.lib.presenter.conversation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.conversation.YWSystemConversation;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.lib.model.conversation.ConversationModel;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.model.provider.ConversationsConstract;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.cloudmessage.CollectCloudDataHelper;
import com.alibaba.mobileim.lib.presenter.contact.ContactManager;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.message.MessageList;
import com.alibaba.mobileim.lib.presenter.message.MsgPacker;
import com.alibaba.mobileim.utility.DoubleCacheList;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.TaskReceiverMgr;
import com.alibaba.mobileim.utils.YWDnickUtil;
import com.alibaba.mobileim.xplugin.ampsdk.interfacex.IXAmpSdkBridge;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeConversationManager;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-memory conversation list for one account, with a child map of AMP tribes and a running unread
 * total.
 */
public class ConversationListModel implements IConversation.IConversationListListener{

	private static final String TAG = "ConversationListModel"; 
    /**
     * The DoubleCacheList casts in this class depend on this type.
     */
    private List<YWConversation> list = new DoubleCacheList<YWConversation>();
	private Context mContext;
	/**
	 * Ids already listed or handled; this set decides between insert and update in the database.
	 */
	private Set<String> distinct = new HashSet<String>();
	private EgoAccount mWxContext;
	private IConversationModelListener mListener;
	/**
	 * Time of the last row loaded; 0 means no page has been read yet.
	 */
	private long mMinMsgTime;
	/**
	 * True while the page being merged is the first one, which has no upper time bound.
	 */
	private boolean mAmpMergeFirstPage;
	private IContactManager mContactManager;
	private MsgPacker mPacker;
	private Handler handler = new Handler(Looper.getMainLooper());
	private long mTotalUnreadCount;
	private boolean isHasMoreTopConversation = true;
	private Account mWxAccount;
    /**
     * Child AMP tribe conversations, keyed by virtual code.
     */
    private Map<String,List< YWConversation >> ampTribeListWithoutVirtual = new HashMap<String, List< YWConversation>>();
	private static final int MAX_LOCAL_READ_COUNT = 20;
	public ConversationListModel(Context context,Account account){
		mWxAccount = account;
        mWxContext=account.getWXContext();
		mContext = context;
		mContactManager = mWxAccount.getContactManager();
		mPacker = MsgPacker.getMsgPacker(mWxContext.getID());
	}

	void loadConversations(String uid) {
		loadConversations(uid,null);
	}
	/**
	 * Loads one page. On the first call it reads all top rows, then reads up to
	 * MAX_LOCAL_READ_COUNT rows by messageTime, newest first. The local distinct set only merges
	 * P2P ids within this load; this.distinct decides what enters the list.
	 */
	private void loadConversations(final String uid,final IWxCallback result) {
	    long start=System.currentTimeMillis();
        WxLog.d(TAG,"@MESSAGE", "loadConversations() called with: " + " [" + uid + "] "+mMinMsgTime);	
        Cursor cursor = null;
		Cursor cursor2 = null;
		final List<Conversation> conversations = new ArrayList<Conversation>();
		final Set<String> distinct=new HashSet<String>();
		List<ConversationModel> models=new ArrayList<ConversationModel>(MAX_LOCAL_READ_COUNT);
		try {
			// Top rows are read once per model. If the query throws before the flag is cleared,
			// the next load reads them again.
			if (isHasMoreTopConversation){
			    cursor = DataBaseUtils
	                    .doContentResolverQueryWrapper(mContext, ConversationsConstract.Conversations.CONTENT_URI,
	                            uid, null, "top>?",
	                            new String[] {"0"}, "top desc ");
                convertConversation(uid, conversations, distinct, models, cursor);
                isHasMoreTopConversation=false;
			}
			// The bound is inclusive, so rows at the boundary time come back on the next page and
			// are dropped by this.distinct. Example: a page ending at time 1000 is followed by a
			// query for messageTime<=1000, which returns that row again.
			String where = "messageTime<=?";
			String[] args = new String[] { String.valueOf(mMinMsgTime) };
			// mMinMsgTime is 0 until the first page is loaded, so the first page has no bound and
			// holds the newest rows.
			if (mMinMsgTime <= 0) {
				where = null;
				args = null;
			}

			long time1=System.currentTimeMillis();
			cursor2 = DataBaseUtils
					.doContentResolverQueryWrapper(mContext, ConversationsConstract.Conversations.CONTENT_URI,
							uid, null, where, args,
							"messageTime desc limit "+MAX_LOCAL_READ_COUNT);
			long time2=System.currentTimeMillis();
			CollectCloudDataHelper.collectConversationSqlTime(time2-time1);
			convertConversation(uid, conversations, distinct, models, cursor2);
		} catch (Exception e) {
			WxLog.e(TAG, "loadConversations exception=" + e.getMessage());
		} finally{
			if(cursor != null){
				cursor.close();
			}
			if(cursor2 != null){
				cursor2.close();
			}
		}
		
		// Every row read, including unsupported, blocked or dropped ones, costs one message query
		// here. Tribe rows take the conversation name as their author name.
		for (ConversationModel conversationModel : models) {
			setLatestMessage(conversationModel, uid);
			if (!TextUtils.isEmpty(conversationModel.getLatestAuthorId())){
			    if(conversationModel.getConversationType() == YWConversationType.Tribe){
                    conversationModel.setLatestAuthorName(conversationModel.getConversationName());
                }else{
                    conversationModel.setLatestAuthorName(YWDnickUtil.getDnickIfCan(mWxContext.getAccount(), conversationModel.getLatestAuthorId()));
                }
			}
		}
		
		if(conversations.size() > 0){
		    long start1=-1l;
		    long end1=-1l;
		    if ( conversations.get(0).getConversationModel()!= null) {
                start1= conversations.get(0).getConversationModel().getLatestMsgTime();
                WxLog.d(TAG,"@MESSAGE", "start ConversationID " + conversations.get(0).getConversationModel().getConversationId());
            }
		    if ( conversations.get(conversations.size()-1).getConversationModel()!= null) {
		        end1 = conversations.get(conversations.size()-1).getConversationModel().getLatestMsgTime();
                WxLog.d(TAG,"@MESSAGE", "end ConversationID " + conversations.get(conversations.size()-1).getConversationModel().getConversationId());
            }
			
			WxLog.d(TAG,"@MESSAGE", "db load size is " + conversations.size()+"startTime is "+start1 +"endTime is "+ end1 +" userid "+uid);	
		}
			
		// The page cursor moves to the last entry's time. That is the last time-ordered row, or
		// the last top row when the time query yielded nothing.
		mAmpMergeFirstPage = mMinMsgTime <= 0;
		if(conversations.size() > 0){
			mMinMsgTime = conversations.get(conversations.size() - 1).getLatestTime();
		}
		
		// The AMP merge runs only for app id 1, and after the cursor is set, so AMP-only entries
		// never move the page cursor.
		if(IMChannel.getAppId() == 1 ){
	        mergeConversatonListFromIMAndFromAMP(conversations);
		    if(conversations.size() > 0){
		    	WxLog.d(TAG,"@MESSAGE", "merge AMP size is " + conversations.size()+" "+mWxAccount.getLid() );
		    }
	    }
			
		for (Conversation conversation : conversations) {
			if(conversation != null){
				// Entries already in the list from an earlier page or update are skipped here.
				if(this.distinct.add(conversation.getConversationId())){
					addConversation(conversation, -1);
				}
			}
		}
		
		// Sorts under the cache lock and then calls sync(), the same order mergeConversations
		// uses.
		synchronized(((DoubleCacheList)list).getCacheLock()){
			sortConversationList();
		}
		((DoubleCacheList)list).sync();
		WxLog.d(TAG,"before handler post");
		long time=System.currentTimeMillis();
		CollectCloudDataHelper.collectConversationLoadTime(time-start);
		
		// The listener and the callback run on the main thread. The callback receives the whole
		// list, not only the new page.
		handler.post(new Runnable() {

			
			@Override
			public void run() {
				if(list != null){
				    WxLog.d(TAG,"loadConversations run: "+ list.size()+" "+uid);
				}
				notifyUpdate();
				if(result != null){
					result.onSuccess(list);
				}
			}
		});
	}

	/**
	 * Every row goes into models, but only supported types become conversations. HJTribe rows are
	 * handed to TaskReceiverMgr and never listed. "sysTribe" is listed only when the global config
	 * enables it, and unknown types are skipped. The caller closes the cursor.
	 */
	private void convertConversation(final String uid, final List<Conversation> conversations,
			final Set<String> distinct, List<ConversationModel> models, Cursor cursor) {
		if(cursor != null){
		    WxLog.d(TAG,"@MESSAGE", "conversaion cursor size is " + cursor.getCount()+" userid "+uid);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				ConversationModel cm = new ConversationModel(cursor, mWxAccount);
				models.add(cm);
				if(cm.isSupportConversation()){
				    if (cm.getConversationType() == YWConversationType.P2P) {
						handleP2PConversation(conversations, cm, distinct, uid);
				    } else if (cm.getConversationType() == YWConversationType.SHOP) {
                        IWxContact contact = mContactManager.getContact(cm.getConversationId());
                        if (contact != null && contact.isBlocked()) {
                            // nothing to do
                        } else {
                            conversations.add(new ShopConversation(mWxAccount, this, cm, mContext));
                        }
				    } else if (cm.getConversationType() == YWConversationType.Tribe) {
		                Conversation tribeConversationItem = createTribeConversation(cm, YWConversationType.Tribe);
		                if(tribeConversationItem != null){
		                	conversations.add(tribeConversationItem);
		                }
				    } else if (cm.getConversationType() == YWConversationType.AMPTribe) {
		                Conversation tribeConversationItem = createTribeConversation(cm, YWConversationType.AMPTribe);
		                if(tribeConversationItem != null){
		                    conversations.add(tribeConversationItem);
                        }
		            } else if (cm.getConversationType() == YWConversationType.Custom) {
                        if ("sysTribe".equals(cm.getConversationId())) {
                            if(YWAPI.getYWSDKGlobalConfig().enableTribeSystemConversation()){
                                conversations.add(new YWSystemConversation(mWxAccount, this, cm, mContext));
                            }
                        }else{
                            conversations.add(new CustomConversation(mWxAccount, this, cm, mContext));
                        }
				    } else if (cm.getConversationType() == YWConversationType.HJTribe) {
							TaskReceiverMgr.getInstance().beginTask(
									3,
									createTribeConversation(cm,
											YWConversationType.HJTribe), null);
				    } else if (cm.getConversationType() == YWConversationType.CustomViewConversation) {
				        CustomViewConversation customViewConversation = new CustomViewConversation(mWxAccount, this, cm, mContext);
				        conversations.add(customViewConversation);
				    }
				}
				cursor.moveToNext();
			}
		}
	}
	
	/**
	 * Merges AMP conversations into the IM page. Only AMP entries whose latest time falls within
	 * the page's [min, max] window, with no upper bound on the first page, are considered; the
	 * others wait for a page that covers their
	 * time. Example: IM times 100..500 take an AMP entry at 300 and ignore one at 50. With an
	 * empty IM page, min stays Long.MAX_VALUE and max stays Long.MIN_VALUE, so nothing is taken.
	 */
	private void mergeConversatonListFromIMAndFromAMP(List<Conversation> icas, List<Conversation> cas){
		if(cas != null && icas != null){
		    long max=Long.MIN_VALUE;
		    long min=Long.MAX_VALUE;
		    for ( int i=0;i<icas.size();i++) {
		        Conversation ico = icas.get(i);
		        if(ico.getLatestTime() >= max){
		            max=ico.getLatestTime();
	            }
		        if(ico.getLatestTime()<= min){
		            min=ico.getLatestTime();
		        }
		    }
		    
		    Map<String, Conversation> map_cas =new HashMap<String, Conversation>();
		    for ( int i=0;i<cas.size();i++) {
		       Conversation ca = cas.get(i);
		       if(ca.getLatestTime() >= min && (mAmpMergeFirstPage || ca.getLatestTime()<= max)){
		           map_cas.put(ca.getConversationId(), ca);
		       }
		    }
			
		    WxLog.i(TAG,"@conversation","merge AMP HashMap size= " + map_cas.size());
            List<Conversation> dstconvatin = new ArrayList<Conversation>();
			for (int i = 0; i < icas.size(); i++) {
		        Conversation ico = icas.get(i);
		        // Only AMPTribe entries are matched. An AMPTribe entry with no AMP counterpart in
		        // the window is dropped from the page and deleted from the database.
		        if (ico.getConversationType() != YWConversationType.AMPTribe) {
                    continue;
                }
				if(map_cas.containsKey(ico.getConversationId())){
					Conversation ca = map_cas.remove(ico.getConversationId());
					mergeConversatonFromIMsdkOrFromAMPsdk(ico, ca);
                } else {
					dstconvatin.add(ico);
                    WxLog.i(TAG,"@conversation","delete ca is " + ico.getConversationName()+" "+ico.getLatestContent());
					ico.deleteFromDB();
                }
        }
			
			// Unmatched AMP entries are appended unsorted and inserted into the database. The list
			// is sorted later, after they are added.
			icas.addAll(map_cas.values());
            icas.removeAll(dstconvatin);
			
			for (Map.Entry<String, Conversation> l : map_cas.entrySet()) {
				(l.getValue()).insertToDB();
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private void  mergeConversatonListFromIMAndFromAMP(List<Conversation> icas){
    	IXAmpSdkBridge ampbridge = mWxAccount.getAmpSdkBridge();
    	if(ampbridge == null){
    		return;
    	}
		List cas = ampbridge.loadConversation();
    	if(cas == null){
    		return;
    	}
    	
    	WxLog.i(TAG,"@conversation","mergeFromAMP AMP ca  size="+cas.size());
    	mergeConversatonListFromIMAndFromAMP(icas, cas);
    }
	
	/**
	 * The AMP side wins for name, type, content, author, latest message, time and unread count.
	 * The merged result is then written back to the database.
	 */
	private void mergeConversatonFromIMsdkOrFromAMPsdk(Conversation ico,Conversation ca){
		ico.setConversationName(ca.getConversationName());

        if(mWxAccount != null && mWxAccount.getAmpSdkBridge() != null) {
            ico.setIsAmpRemind(mWxAccount.getAmpSdkBridge().getConversationRemindType(ca.getConversationId()));
        }
		
		ConversationModel ac = ico.getConversationModel();
		ConversationModel bc = ca.getConversationModel();
		
		ac.setConversationType(bc.getConversationType());
		ac.setContent(bc.getContent());
		ac.setLatestAuthorId(bc.getLatestAuthorId());
		ac.setLatestAuthorName(bc.getLatestAuthorName());
		ac.setLastestMessage(bc.getLastestMessage());
		ac.setMessageTime(bc.getLatestTime());
		ac.setUnReadCount(bc.getUnreadCount());
		
		ico.updateToDB();
	}
	
	public void loadMoreConversations(IWxCallback result){
		loadConversations(mWxAccount.getLid(), result);
	}

	/**
	 * Normalizes a P2P row's id through ConversationIdFetcher before it is listed. When the
	 * fetched id differs, the messages and the conversation row are re-keyed to it and the entry
	 * becomes a SHOP conversation. Rows whose id is the team account string are dropped, and so
	 * are rows whose contact is blocked.
	 */
	private void handleP2PConversation(List<Conversation> conversations,
			ConversationModel conversationModel, Set<String> distinct,
			final String uid) {
		String sdkIdOrLid = conversationModel.getConversationId();
		
		String teamAccount = mContext.getString(R.string.hupan_wangxin_team_account);
		if(teamAccount.equals(sdkIdOrLid)){
			return ;
		}

		ContactManager contactManager = (ContactManager)mContactManager;
		String uidOrCnhaccount = ConversationIdFetcher.fetchConversationId(contactManager, sdkIdOrLid);

		IWxContact contact = mContactManager.getContact(uidOrCnhaccount);
        if (contact != null && contact.isBlocked()) {
            // nothing to do
            return;
        }
		
		// The message rows are re-keyed first, so they follow the new id whether this row is
		// folded into another entry or renamed.
		if (!TextUtils.equals(sdkIdOrLid,uidOrCnhaccount)) {
			conversationModel.setConversationId(uidOrCnhaccount);
			ContentValues cv = new ContentValues();
			cv.put("conversationId",uidOrCnhaccount);
			DataBaseUtils
             .updateValue(
                     mContext,
                     Constract.Messages.CONTENT_URI,
                     uid,
                     "conversationId=?",
                     new String[] { sdkIdOrLid },
                     cv);
			// Another row in this load already mapped to the same id. This row's unread count and
			// id are folded into that entry, and only the old row is deleted.
			if(!distinct.add(uidOrCnhaccount)){
				appendId(conversationModel,uidOrCnhaccount,conversations);
                DataBaseUtils
                        .deleteValue(
                                mContext,
                                ConversationsConstract.Conversations.CONTENT_URI,
                                uid,
                                "conversationId=?",
                                new String[] { sdkIdOrLid });
				return ;
			}
			// Any stored row already under the new id is deleted before the rename, so the update
			// cannot leave two rows with one conversationId.
			DataBaseUtils
            .deleteValue(
                    mContext,
                    ConversationsConstract.Conversations.CONTENT_URI,
                    uid,
                    "conversationId=?",
                    new String[] { uidOrCnhaccount });
			ContentValues conversationCV = new ContentValues();
			conversationCV.put("conversationId", uidOrCnhaccount);
            DataBaseUtils.updateValue(mContext,
                    ConversationsConstract.Conversations.CONTENT_URI,
                    uid,
                    "conversationId=?",
                    new String[] { sdkIdOrLid },
                    conversationCV);
            conversationModel.setConversationType(YWConversationType.SHOP);
            conversations.add(new ShopConversation(mWxAccount, this,
					conversationModel, mContext));
		} else{
			if(!distinct.add(sdkIdOrLid)){
				appendId(conversationModel,uidOrCnhaccount,conversations);
				return;
			}
			
			if (contact != null && contact.isSeller()) {
				conversations.add(new ShopConversation(mWxAccount, this, conversationModel, mContext));
			} else {
				conversations.add(new P2PConversation(mWxAccount, this, conversationModel, mContext));
			}
		}
	}
	
	/**
	 * Loads the latest non-deleted message of the conversation and takes its author as the latest author.
	 */
	private void setLatestMessage(ConversationModel cm, String uid) {
		Cursor cursor = null;
		try {
			cursor = DataBaseUtils
					.doContentResolverQueryWrapper(mContext,
							Constract.Messages.CONTENT_URI, uid,
							null, "conversationId=? and deleted=?",
							new String[] { cm.getConversationId() , "0"},
							"time desc limit 1");
			if (cursor != null && cursor.moveToFirst()) {
				Message msg = new Message(cursor);
				cm.setLatestAuthorId(msg.getAuthorId());
				cm.setLastestMessage(msg);
                MessageList.addMessageKey(MessageList.getDistinctKey(msg.getConversationId(), msg, uid));
			}
		} catch (Exception e) {
			WxLog.e(TAG, "setLatestMessage e="+e.getMessage());
		}finally{
			if (cursor != null){
				cursor.close();
			}
		}
	}

	/**
	 * Folds conversationModel into the first entry with the target id. Its id is prepended to that
	 * entry's contact ids and the unread counts are summed; nothing happens when no entry matches.
	 * Example: ids ["a"] plus model "b" give ["b","a"], and unread 2 and 3 give 5.
	 */
	private void appendId(ConversationModel conversationModel,
			String uidOrCnhaccount, List<Conversation> conversations) {
		int count = conversations.size();
		for (int i = 0; i < count; i++) {
			Conversation conversation = conversations.get(i);
			if(conversation.getConversationId().equals(uidOrCnhaccount)) {
				String[] myUserIds = conversation.getContactLids();
				if (myUserIds == null) {
					myUserIds = new String[]{conversationModel.getConversationId()};
				} else {
					int len = myUserIds.length;
					String[] userIds = new String[len + 1];
					userIds[0] = conversationModel.getConversationId();
					for (int j = 0; j < len; j++) {
						userIds[j + 1] = myUserIds[j];
					}
					myUserIds = userIds;
				}
				if (conversation.getConversationType() == YWConversationType.SHOP) {
					conversation.getConversationModel().setUserIds(myUserIds);
					conversation.getConversationModel().setUnReadCount(conversationModel.getUnreadCount() + conversation.getConversationModel().getUnreadCount());
					conversation.updateToDB();
				} else {
					// A non-SHOP entry is saved as SHOP and then replaced at the same index by a
					// new ShopConversation built on the same model.
					ConversationModel model = conversation.getConversationModel();
					model.setUserIds(myUserIds);
					model.setConversationType(YWConversationType.SHOP);
					model.setUnReadCount(model.getUnreadCount() + conversationModel.getUnreadCount());
					conversations.remove(i);
					conversation.updateToDB();
					conversations.add(i, new ShopConversation(mWxAccount, this, model, mContext));
				}
				return;
			}
		}
	}

	public List<YWConversation> getList() {
		return list;
	}

    public YWConversation getAMPChildConversation(String conversationId){
        List < YWConversation> child=null ;
        for (Map.Entry< String,List<YWConversation>> entry : ampTribeListWithoutVirtual.entrySet()) {
            child=entry.getValue();
            for (YWConversation ws:child) {
                if(TextUtils.equals(conversationId,ws.getConversationId()))
                   return ws;
            }
        }
        return null;
    }
	
	/**
	 * An empty list is created and kept for an unknown parent, so later additions reach the list
	 * the caller holds.
	 */
	public List<YWConversation> getChildAmpTrileConversationList(String parentId){
	   List<YWConversation>  list=	ampTribeListWithoutVirtual.get(parentId);
	   if(list == null){
		   list=new ArrayList<YWConversation>();
		   ampTribeListWithoutVirtual.put(parentId, list);
	   }
	   return list;
	}

	/**
	 * Returns the stored list at once; the bridge fills it later on the main thread. Callers keep
	 * the same list instance, so they see the late additions.
	 */
	public List<YWConversation> loadListFromVirtualCcode(final String virtualCcode){
		List<YWConversation> list=ampTribeListWithoutVirtual.get(virtualCcode);
		if (list == null){
			list= new ArrayList<YWConversation>();
			ampTribeListWithoutVirtual.put(virtualCcode,list);
		}
		if(mWxAccount.getAmpSdkBridge() != null)
		WXThreadPoolMgr.getInstance().doAsyncRun(
				new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						final List childConversations=mWxAccount.getAmpSdkBridge().getAllChildConversationFromVirtualCode(virtualCcode);
						if(childConversations != null) {
							if(childConversations.isEmpty()){
								WxLog.w(TAG,"childConversations is empty");
							}
							handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    boolean isAdd;
                                    List<YWConversation> l=ampTribeListWithoutVirtual.get(virtualCcode);
                                    // A child is skipped when its id is already in this list, or
                                    // when this.distinct already holds it from anywhere else.
                                    for (YWConversation ywc : (List<YWConversation>) childConversations) {
                                        isAdd=true;
                                        for (YWConversation ws : l) {
                                            if(TextUtils.equals(ws.getConversationId(), ywc.getConversationId())){
                                                isAdd=false;
                                                break;
                                            }
                                        }
                                        if(isAdd){
                                            if(distinct.add(ywc.getConversationId())) {
                                                l.add(ywc);
                                            }
                                        }
                                    }
                                    notifyUpdate();
                                }
                            });
						} else{
                            WxLog.e(TAG,"loadListFromVirtualCcode childConversations is null");
				        }
					}
				}
				);
		return list;	
	}
	
	/**
	 * Must run on the main thread; otherwise it logs the stack and throws. Child AMPTribe
	 * conversations go to the child map instead of the main list. HJTribe entries are only stored
	 * and handed to TaskReceiverMgr.
	 */
	public void updateConversation(Conversation conversation) {
	    WxLog.d(TAG,"@MESSAGE", "updateConversation, conversationId = " + conversation.getConversationId());
		if(conversation.getConversationType() == YWConversationType.AMPTribe && !conversation.isParentConversation()){
		    updateChildTribeConversation(conversation);
		    return;
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
            StringWriter sw = new StringWriter();
            RuntimeException exception = new RuntimeException("updateConversation 方法必须在UI线程调用");
            exception.printStackTrace(new PrintWriter(sw));
            WxLog.e(TAG,"@MESSAGE",sw.toString());
            throw exception;
        }
		if(conversation.getConversationType() == YWConversationType.HJTribe){
			if(distinct.add(conversation.getConversationId())){
				conversation.insertToDB();
			} else {
				conversation.updateToDB();
			}
			TaskReceiverMgr.getInstance().beginTask(3, conversation, null);
			return;
		}
		conversation.setTemp(false);
		// A new id is inserted into the database and placed by sort order. A known id is removed
		// and re-added, using its old index as the tie position, and then updated in the database.
		if(distinct.add(conversation.getConversationId())){
		    WxLog.d(TAG,"@MESSAGE","updateConversation: add with not in distinct :"+conversation.getConversationId());
			conversation.insertToDB();
			add(conversation, -1);
		} else {
		    int curPos = -1;
			// When the list is empty, a known id is only updated in the database and is not put
			// back in the list.
			if(list.size() > 0){
				for (int i = 0, count = list.size(); i < count; i++) {
					YWConversation cvs = list.get(i);
					if(cvs.getConversationId().equals(conversation.getConversationId())){
						curPos = i;
						removeConversation((Conversation) cvs);
						break;
					}
				}
				add(conversation,curPos);
			}
			conversation.updateToDB();
		}
		notifyUpdate();
	}
	
	/**
	 * Files a child AMP tribe under its virtual code. Debug builds throw on bad input, and other
	 * builds log and return. An id already in distinct returns without notifying.
	 */
	private void updateChildTribeConversation(Conversation conversation){
	    if(conversation.getConversationType() != YWConversationType.AMPTribe || conversation.isParentConversation()){
	        WxLog.e(TAG, "updateChildTribeConversation type="+conversation.getConversationType()+" isParentConversation="+conversation.isParentConversation());
	        if(SysUtil.isDebug()){
	            throw new WXRuntimeException("updateChildTribeConversation illegal param");
	        }

	        return;
	    }
	    IXAmpSdkBridge ampSdkBridge = mWxAccount.getAmpSdkBridge();
	    if(ampSdkBridge == null){
	        if(SysUtil.isDebug()){
	            throw new WXRuntimeException("ampSdkBridge is null");
            }
	        
	        return;
	    }
	    if(!(distinct.add(conversation.getConversationId()))) return ;
        WxLog.d(TAG,"add tribeConversation to listWithoutVirtual id="+conversation.getConversationId());

	    // Every "tribe" in the id is removed before the virtual code lookup. An empty code files
	    // nothing and only notifies.
	    String virtualCode=ampSdkBridge.getVirtalCcodeByChildCcode(conversation.getConversationId().replace("tribe", ""));
        if(!TextUtils.isEmpty(virtualCode)){
            List<YWConversation> l=ampTribeListWithoutVirtual.get(virtualCode);
            if(l == null){
                l=new ArrayList<YWConversation>();
                ampTribeListWithoutVirtual.put(virtualCode, l);
            }
            l.add(conversation);
        }
        notifyUpdate();
        return;
	}
	
	YWConversation getConversation(String conversationId){
		synchronized (((DoubleCacheList)list).getCacheLock()) {
			for (YWConversation cvs : list) {
				if(cvs.getConversationId().equals(conversationId)){
					return cvs;
				}
			}
		}
		return null;
	}

	public void removeConversation(String conversationId){
		List<String> list = new ArrayList<String>();
		list.add(conversationId);
		removeConversation(list);
	}
	
	/**
	 * Each id leaves distinct even when it is not in the list. Only the first list match is
	 * removed, after its unread listener is detached and its data deleted.
	 */
	public void removeConversation(List<String> ids){
		for (String id : ids) {
			distinct.remove(id);
			Iterator<YWConversation> it = list.iterator();
			while(it.hasNext()){
				YWConversation conversation = it.next();
				if(conversation.getConversationId().equals(id)){
					((Conversation) conversation).removeUnreadCountChangeListeners(this.mUnreadCountChangeListener);
	                ((Conversation) conversation).deleteFromDB();
	                // App id 1 deletes message and cloud timeline rows directly. Other apps delete
	                // messages through the conversation, except when the account app id is 3.
	                if (YWChannel.getAppId() == 1) {
	                    DataBaseUtils
                        .deleteValue(
                                mContext,
                                Constract.Messages.CONTENT_URI,
                                mWxAccount.getLid(),
                                "conversationId=?",
                                new String[] { id });
	                    
                        DataBaseUtils
                                .deleteValue(
                                        mContext,
                                        ContactsConstract.CloudMsgNewTimeLine.CONTENT_URI,
                                        mWxAccount.getLid(),
                                        "conversationid=?",
                                        new String[] { id });
	                } else {
	                    if(3 != mWxAccount.getAppid()){
	                        ((Conversation)conversation).deleteAllMessage();
	                    }
	                }
					it.remove();
					break;
				}
			}
		}
		notifyUpdate();
	}

	/**
	 * Memory is cleared and listeners are notified before the database rows are deleted.
	 */
	void removeAllConversation() {
        distinct.clear();
        list.clear();
        ampTribeListWithoutVirtual.clear();
        notifyUpdate();
        DataBaseUtils.deleteValue(mContext, ConversationsConstract.Conversations.CONTENT_URI, mWxContext.getID(),null, null);
        DataBaseUtils.deleteValue(mContext, Constract.Messages.CONTENT_URI, mWxContext.getID(), null, null);
        DataBaseUtils.deleteValue(mContext, ContactsConstract.CloudMsgNewTimeLine.CONTENT_URI, mWxAccount.getLid(),null, null);
    }
	
	/**
	 * Inserts by the sort order: top entries come first, ordered by setTopTime descending, and the
	 * rest follow by latest operation time descending. On a tie it inserts only at the given
	 * position, otherwise after the equal entries. Example: with times [9,7,7,5], a new 7 goes to
	 * index 2 when position is 2 and to index 3 when position is -1.
	 */
	private void add(Conversation covIn, int position) {
        WxLog.d(TAG, "add() called with: conversation = [" + covIn + "], index = ["+position+"]"+"ConversationId = "+covIn.getConversationId());
		ConversationModel cm = covIn.getConversationModel();
		int count = list.size();
		int i;
		for (i = 0; i < count; i++) {
			YWConversation cov = list.get(i);
			if(cov != null){
				ConversationModel model = ((Conversation) cov).getConversationModel();
				if(cm.isTop() && model.isTop()){
					if (cm.getSetTopTime() > model.getSetTopTime()) {
						addConversation(covIn, i);
						break;
					} else if (cm.getSetTopTime() == model.getSetTopTime() && i == position){
						addConversation(covIn, i);
						break;
					}
				}else if(cm.isTop() && !model.isTop()){
					addConversation(covIn, i);
					break;
				}else if(!covIn.isTop() && model.isTop()){
					continue;
				} else if(covIn.getLatestOperationTime() > cov.getLatestOperationTime()){
					addConversation(covIn, i);
					break;
				} else if(covIn.getLatestOperationTime() == cov.getLatestOperationTime() && i == position) {
					addConversation(covIn, i);
					break;
				}
			}
		}
		// No later slot matched, so the entry is appended.
		if(i == count){
			addConversation(covIn, -1);
		}
	}
	
	/**
	 * Every entry added here gets the unread listener, and -1 appends.
	 * removeConversation(Conversation) detaches it again.
	 */
	private void addConversation(Conversation cvs, int index){
		cvs.addUnreadCountChangeListener(mUnreadCountChangeListener);
		if(index != -1){
			list.add(index, cvs);  
		} else {
			list.add(cvs);
		}
	}

	private void removeConversation(Conversation cvs){
		cvs.removeUnreadCountChangeListeners(mUnreadCountChangeListener);
		boolean result = list.remove(cvs);
        WxLog.d(TAG, "removeConversation id =  " + cvs.getConversationId() + " with result = " + result);
	}

	/**
	 * Applies the server's recent conversations. Unknown P2P, SHOP and Tribe entries are created
	 * and inserted, and other types are skipped. Known entries only move their time forward, take
	 * the server's top state, and take the server's unread count.
	 */
	public void mergeConversations(List<ConversationModel> convList) {
		if(convList == null || convList.isEmpty()){
			WxLog.d(TAG,"mergeConversations param is illegal");
			return ;
		}
		WxLog.d(TAG, "@conversation", " 开始合并server最近联系人会话，count = " + convList.size());
		List<Conversation> convNewList = new ArrayList<Conversation>();
		for (ConversationModel cm : convList) {
			Conversation dbCvs = (Conversation) getConversation(cm.getConversationId());
			if(dbCvs == null){
				Conversation cvs = null;
		        if (cm.getConversationType() == YWConversationType.P2P) {
		        	cvs = new P2PConversation(mWxAccount, this, cm, mContext); 
			    }else if (cm.getConversationType() == YWConversationType.SHOP) {
				    cvs = new ShopConversation(mWxAccount, this, cm, mContext);
			    } else if (cm.getConversationType() == YWConversationType.Tribe) {
			    	cvs = createTribeConversation(cm, YWConversationType.Tribe);
			    }else {
					WxLog.d(TAG, "unknown cvs type=" + cm.getConversationType());
			    	continue;
				}
				
				if(cvs != null){
					convNewList.add(cvs);
					distinct.add(cvs.getConversationId());
					cvs.insertOrUpdateToDB();
				} 
				continue;
			}
				if (dbCvs.getLatestTime() < cm.getLatestTime()) {
				dbCvs.getConversationModel().setMessageTime(cm.getLatestTime());
			}
			
			if(cm.isTop()){
				dbCvs.getConversationModel().setSetTopTime(cm.getSetTopTime());
			} else {
				dbCvs.setTop(false);
			}
			dbCvs.getConversationModel().setUnReadCount(cm.getUnreadCount());
			dbCvs.updateToDB();
		}
		synchronized (((DoubleCacheList)list).getCacheLock()) {
			((DoubleCacheList)list).addAll(convNewList);
			sortConversationList();
		}
		((DoubleCacheList)list).sync();
		notifyUpdate();

        // Total-unread listeners fire once after the whole batch.
        Set<IYWConversationUnreadChangeListener> listeners = mWxAccount.getConversationManager().getTotalConversationUnreadChangeListeners();
        if (listeners != null && listeners.size() > 0){
            for (IYWConversationUnreadChangeListener listener : listeners){
                listener.onUnreadChange();
            }
        }
	}
	
	/**
	 * Points the old object at the new one's model, message list and listeners, so code holding
	 * the old reference sees the new state.
	 */
	protected void replaceConversation(Conversation oldC, Conversation newC){
		oldC.mConversationListeners = newC.mConversationListeners;
		oldC.mConversationListListener = newC.mConversationListListener;
		oldC.mConversationModel = newC.mConversationModel;
		oldC.mListener = newC.mListener;
		oldC.mMessageList = newC.mMessageList;
		oldC.mMessagePresenter = newC.mMessagePresenter;
	}
	
	/**
	 * Content changes only when the message is not older than the conversation's latest time. The
	 * message time is raised only when it is strictly newer, and listeners are notified in every
	 * case.
	 */
	void updateContent(String conId, IMsg message){
		YWConversation conversation = getConversation(conId);
		if(conversation != null && conversation instanceof Conversation){
			if(message.getSubType() != 65360 && TextUtils.isEmpty(message.getContent())){
				// messages without content are skipped unless they are of sub type 65360
			}else if(conversation.getLatestTime() <= message.getTime()){
				ConversationModel conversationModel = ((Conversation)conversation).getConversationModel();
				conversationModel.setContent(IMUtil.getContent((YWMessage) message, AccountUtils.getShortSnick(mWxContext.getID()),((Conversation)conversation).getConversationType()));
				((Conversation)conversation).getConversationModel().setLastestMessage((YWMessage)message);
				((Conversation)conversation).updateToDB();
				
				conversationModel = ((Conversation)conversation).getConversationModel();
				if(conversationModel != null && conversationModel.getLatestTime() < message.getTime()){
					conversationModel.setMessageTime(message.getTime());
				}
			}
		}
		notifyUpdate();
	}

	/**
	 * Returns true only when a stored message with this message id and sender has deleted set to
	 * 1. It returns false when unpacking fails, when no row exists, or when the query throws.
	 */
	public boolean hasDeleted(IMsg msgDeleted) {
		Message unpackMessage = mPacker.unpackMessage(msgDeleted, null);
		if(unpackMessage == null){
			return false;
		}
		
		Cursor cursor = null;
		
		try {
			cursor = DataBaseUtils.doContentResolverQueryWrapper(
									mContext, 
									Constract.Messages.CONTENT_URI, 
									mWxContext.getID(),
									new String[] {"deleted"}, 
									"messageId =? AND sendId =?",
									new String[]{String.valueOf(msgDeleted.getMsgId()), msgDeleted.getAuthorId()}, null);
		
			if(cursor.getCount() <= 0){
				return false;
			}
			
			if(cursor.moveToNext()){
				int deleted = cursor.getInt(0);
				if(deleted == 1){
					return true;
				}
			}
		} catch (Exception e) {
			WxLog.e(TAG, "hasDeleted:", e);
			return false;
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return false;
	}
	
	/**
	 * The map key is the conversation id. Each message is marked read. Content is set when it is
	 * non-empty and not older; when it is strictly newer, or there is no latest message yet, the
	 * message becomes the latest and its row is replaced.
	 */
	public void updateContent(Map<String, IMsg>  msgDeleteds) {
		if(msgDeleteds == null || msgDeleteds.isEmpty()){
			return ;
		}
		
		for (Map.Entry<String, IMsg> msgDeleted : msgDeleteds.entrySet()) {
			YWConversation conversation = getConversation(msgDeleted.getKey());
			IMsg msg = msgDeleted.getValue();
			if(msg != null){
				Message message = mPacker.unpackMessage(msg, null);
				if(conversation != null && message != null){
					message.setConversationId(conversation.getConversationId());
					message.setHasRead(YWMessageType.ReadState.read);
					if(conversation instanceof Conversation){
						if(!TextUtils.isEmpty(message.getContent()) && conversation.getLatestTime() <= message.getTime()){
							ConversationModel conversationModel = ((Conversation)conversation).getConversationModel();
							conversationModel.setContent(IMUtil.getContent((YWMessage) message, AccountUtils.getShortSnick(mWxContext.getID()),conversation.getConversationType()));
							
							conversationModel = ((Conversation)conversation).getConversationModel();
							if((conversationModel != null && conversationModel.getLatestTime() < message.getTime()) || conversationModel.getLastestMessage() == null){
								conversationModel.setMessageTime(message.getTime());
								conversationModel.setLastestMessage((YWMessage) message);
                                DataBaseUtils.replaceValue(mContext, Constract.Messages.CONTENT_URI,
                                        mWxContext.getID(),
                                        message
                                                .getContentValues());
							}
							((Conversation)conversation).updateToDB();
						}
					}
				}
			}
		}
		notifyUpdate();
	}
	
	protected void notifyUpdate(){
		if(mListener != null){
			mListener.onItemUpdated();
		}
		doCountTrack(list.size());
	}
	
	private int convCount = -1;
	private long lastTime;
	private static String KEY = "covCountKey";
	private long endTime = 1497888000000L;
	/**
	 * Keeps the largest conversation count seen for this account and reports it at most every 30 minutes.
	 * @param newCovSize
	 */
	private void doCountTrack(final int newCovSize) {
		if(convCount == newCovSize){
			return ;
		}
		// Tracking stops for good once the clock passes endTime.
		if(System.currentTimeMillis() >= endTime){
			return ;
		}
		WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
			
			@Override
			public void run() {
				if(convCount == -1){
					convCount = IMPrefsTools.getIntPrefs(YWChannel.getApplication(), KEY + mWxAccount.getLid());
				}
				if(convCount < newCovSize){
					convCount = newCovSize;
					IMPrefsTools.setIntPrefs(YWChannel.getApplication(), KEY + mWxAccount.getLid(), convCount);
				}
				
				if(System.currentTimeMillis() - lastTime >= 1800000){
					lastTime = System.currentTimeMillis();
					AppMonitorWrapper.statCommit("IMKit", "Conversation", 
												new String[] { "userid"},
												new String[] { mWxAccount.getLid() + ":" + lastTime }, 
												new String[] { "conversationCount"},
												new String[] { String.valueOf(convCount) });
				}
			}
		});
	}

    interface IConversationModelListener {
		public void onItemUpdated();
		public void onItemLoaded();
	}
    
    /**
     * 未读消息数变化监听器
     */
    IUnreadCountChangeListener mUnreadCountChangeListener = new IUnreadCountChangeListener() {
        
        @Override
        public void onUnreadCountChange(int oldUnreadCount, int newUnreadCount) {
            mTotalUnreadCount+=newUnreadCount-oldUnreadCount;
        }
    };
    
	public void setListener(IConversationModelListener listener) {
		mListener = listener;
	}
	
	/**
	 * Only the first "tribe" is stripped. A "0_V" ccode drops that key's non-empty child list, and
	 * a "0_G" ccode is removed from its parent's child list. In both cases the entry leaves the
	 * main list, but distinct and the database stay unchanged.
	 */
	public void removeAmpConversation(YWConversation ywConversation){
		if(ywConversation == null || !Conversation.class.isInstance(ywConversation)){
			return;
		}
		Conversation conastion = (Conversation) ywConversation;
		String conversationId = conastion.getConversationId();
		if (TextUtils.isEmpty(conversationId)) {
            return;
        }
		String ccode = conversationId.replaceFirst("tribe", "");
		if(ccode.startsWith("0_V")){
	        List< YWConversation> child=this.ampTribeListWithoutVirtual.get(ccode);
	        if (child != null && !child.isEmpty()) {
	        	this.ampTribeListWithoutVirtual.remove(ccode);
            } 
		} else if(ccode.startsWith("0_G")){
			String parentIddd = conastion.getParentConversationId();
			parentIddd = parentIddd.replaceFirst("tribe", "");
	        List< YWConversation> child=this.ampTribeListWithoutVirtual.get(parentIddd);
	        if (child == null || child.isEmpty()) {
	        	return;
            } 
	        for (Iterator<YWConversation> iterator = child.iterator(); iterator.hasNext();) {
	        	YWConversation ywConversationInner = iterator.next();
	        	if(ywConversationInner != null && TextUtils.equals(conversationId,ywConversationInner.getConversationId())){
	        		iterator.remove();
	        	}
            }
		}
		removeConversation(conastion);
	}

	@Override
	public void onSelfAdded(IConversation conversation) {
		updateConversation((Conversation)conversation);
	}

	@Override
	public void onSelfRemoved(IConversation conversation) {
		removeConversation(conversation.getConversationId());
	}
	
	/**
	 * Moves the conversation to the position that matches its latest operation time,
	 * inserting it when it is not in the list yet.
	 */
	public void updateConversationPosition(Conversation conversation) {
		int position = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getConversationId().equals(conversation.getConversationId())) {
				position = i;
			}
		}
		
		if(position >= 0) {
			Conversation c= (Conversation) this.list.get(position);
			removeConversation(c);
			add(c, position);
		} else {
			if(distinct.add(conversation.getConversationId())){
				conversation.insertToDB();
			}
			add(conversation, position);
		}
	}
	
    /**
     * Uses the same order as add. Collections.sort is stable, so equal entries keep their order.
     * Callers hold the cache lock.
     */
    private void sortConversationList() {
        Collections.sort(list, new Comparator<YWConversation>() {

            @Override
            public int compare(YWConversation lhs, YWConversation rhs) {
                if (lhs.isTop() && rhs.isTop()) {
                    Conversation lhsCon = (Conversation) lhs;
                    ConversationModel lhsRm = lhsCon.getConversationModel();
                    ConversationModel rhsRm = ((Conversation) rhs).getConversationModel();
                    if (lhsRm.getSetTopTime() > rhsRm.getSetTopTime()) {
                        return -1;
                    } else {
                        if (lhsRm.getSetTopTime() == rhsRm.getSetTopTime()) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                } else {
                    if (lhs.isTop()) {
                        return -1;
                    } else {
                        if (rhs.isTop()) {
                            return 1;
                        } else {
                            return compareNonTopConversation((Conversation) lhs, (Conversation) rhs);
                        }
                    }
                }
            }
        });
    }
	
	private int compareNonTopConversation(Conversation l, Conversation r) {
		long lTime = l.getLatestOperationTime();
		long rTime = r.getLatestOperationTime();
		if (lTime > rTime) {
			return -1;
		} else {
			if (lTime == rTime) {
				return 0;
			} else {
				return 1;
			}
		}
	}
	
	/**
	 * With no arguments it returns Integer.MIN_VALUE.
	 */
	private long getMax(long... values){
		long max = Integer.MIN_VALUE;
		for (long value : values) {
			if(value > max){
				max = value;
			}
		}
		return max;
	}

    public void addUnreadCountChangeListener(Conversation conversation) {
        conversation.addUnreadCountChangeListener(mUnreadCountChangeListener);
    }
   
    /**
     * Returns null unless the type is AMPTribe and the tribe plugin is present.
     */
    private Conversation createAMPTribeConversation(ConversationModel cm, YWConversationType type){
        if(type != YWConversationType.AMPTribe)
           return null;
        IXTribeConversationManager ixTribeConversationMgr = mWxAccount.getConversationManager().getIXTribeConversationMgr();
        if(ixTribeConversationMgr == null){
            return null;
        }
        return ixTribeConversationMgr.newHJTribeConversationItem(mWxAccount, this, cm);
    }
    
	/**
	 * Creates a tribe conversation through the tribe plugin.
	 * @param cm
	 * @param type
	 * @return null for non-tribe types or when the tribe plugin is missing
	 */
	private Conversation createTribeConversation(ConversationModel cm, YWConversationType type){
		if(type != YWConversationType.HJTribe && type != YWConversationType.Tribe
                && type != YWConversationType.AMPTribe)
			return null;
		IXTribeConversationManager ixTribeConversationMgr = mWxAccount.getConversationManager().getIXTribeConversationMgr();
		if(ixTribeConversationMgr == null){
			return null;
		}
		
		if(type == YWConversationType.HJTribe){
			return ixTribeConversationMgr.newHJTribeConversationItem(mWxAccount, this, cm);
		} else if(type == YWConversationType.AMPTribe){
            return ixTribeConversationMgr.newAMPTribeConversationItem(mWxAccount, this, cm);
        }
		
		return ixTribeConversationMgr.newTribeConversationItem(mWxAccount, this, cm);


	}
}
