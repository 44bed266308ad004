/*
 * Keeps the in-memory list of messages shown for one conversation, mList, in step with the local
 * database and, for P2P, Tribe, SHOP and HJTribe conversations, with cloud message managers. Loads
 * put older messages at the front of mList: local reads run in an AsyncTask and are added on the
 * UI thread, while cloud results come back through onFinishSync, which removes duplicates,
 * prepends, re-sorts and notifies. Pushed messages go through pushMessage, onPushSysMessage or
 * onPushContactSysMessage. These check a static LRU key cache shared by every instance and the
 * inherited mDistinct set, write to the database and update mList. Listeners get onItemChanged
 * after plain edits and onItemComing for new arrivals. When no listener reports onItemComing as
 * handled, clear() is called. The time indexer on each message is built from running totals
 * (mIndexTime, cloudIndexTime), so callers should keep to the order in which messages are added.
 */
package com.alibaba.mobileim.lib.presenter.message;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IImageContentMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MsgFeatureUtil;
import com.alibaba.mobileim.channel.message.dynamic.DynamicMsg;
import com.alibaba.mobileim.channel.message.template.TemplateMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.config.ConfigUtils;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.lib.presenter.contact.IContact;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.datamodel.IAtTargetDBModel;
import com.alibaba.mobileim.lib.model.datamodel.IDBModel;
import com.alibaba.mobileim.lib.model.message.AddDynamicMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.SystemMessage;
import com.alibaba.mobileim.lib.model.message.UpdateDynamicMessage;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.cloud.AutoCloudChatNotify;
import com.alibaba.mobileim.lib.presenter.cloud.AutoSyncInfo;
import com.alibaba.mobileim.lib.presenter.cloud.CloudManagerFactory;
import com.alibaba.mobileim.lib.presenter.cloud.ICloudMessageManager;
import com.alibaba.mobileim.lib.presenter.cloud.callback.ICloudAtMessageManager;
import com.alibaba.mobileim.lib.presenter.cloudmessage.CloudSynInfo;
import com.alibaba.mobileim.utility.IMMessageUtil;
import com.alibaba.mobileim.utility.UIThreadArrayList;
import com.alibaba.mobileim.utils.YWDnickUtil;
import com.alibaba.mobileim.xplugin.tribe.TribeAtMember;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.UIHandler;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 消息数据列表，包括内存中的列表和硬盘上的数据库
 * 
 */
public class MessageList extends MessageLoader implements AutoCloudChatNotify{
	private static final String TAG = "MessageList";

	/**
	 * Set only by the four- and six-argument constructors. The two-argument constructor leaves it
	 * null, so an instance built that way must not reach unpackMsg, pushMessage or any other
	 * method that uses the packer.
	 */
	private MsgPacker mPacker;
	/**
	 * Chat messages are appended at the end and loaded history is inserted at index 0, so the last
	 * element is the newest visible message. System-message pushes instead insert at index 0,
	 * which is why getLatestSysMsg reads the first element.
	 */
	private List<YWMessage> mList = new UIThreadArrayList<YWMessage>();
	// 群系统消息列表
	public List<YWMessage> mTribeList = new ArrayList<YWMessage>();
	/**
	 * Handed to the cloud @-message manager in loadAtMsgFromCloud. This class never fills it
	 * itself.
	 */
	private List<YWMessage> mAtMsgList = new ArrayList<YWMessage>();
	/**
	 * A HashSet, so listeners are called in no fixed order. This matters in onPushMessage, which
	 * stops calling onItemComing once one listener returns true.
	 */
	private Set<IMessagePresenter.IMessageListener> mListeners = new HashSet<IMessagePresenter.IMessageListener>();
	private Set<IMessageInvisibleListener> messageInvisibleListeners = new HashSet<IMessageInvisibleListener>();

	private static Handler handler = UIHandler.handler;
	// distinctKey 缓存
	private static int MAX_CACHE = 50;
	/**
	 * Static and shared by every MessageList. It holds at most MAX_CACHE distinct keys, each
	 * mapped to itself, and only the presence of a key is checked. A key pushed out by 50 newer
	 * ones is no longer seen as a duplicate here; mDistinct can still catch it.
	 */
	private static LruCache<String,String> mCacheMessages = new LruCache<String, String>(MAX_CACHE);

	/**
	 * The single hint row added by changeTarget. It is kept so that the next call can remove the
	 * old hint before adding a new one.
	 */
	private Message mHintMessage;

	/**
	 * Cached result of getLastestMsg. The withdraw branch of pushMessage also sets it directly,
	 * and getLatestSysMsg overwrites it.
	 */
	private YWMessage mLastestMsg;
	// 是否显示输入某人中
	private boolean isShowInputStatusMsg = false;

	/**
	 * True only for P2P, Tribe, SHOP and HJTribe conversations. It decides whether loadMessage and
	 * loadMoreMessage read from the cloud manager or from the database.
	 */
	private boolean mIsCloud = false;
	private ICloudMessageManager mCloudMsgMgr;
	private ICloudAtMessageManager mCloudAtMsgMgr;

	/**
	 * Only loadMsgContext reads it. A Tribe conversation with this set to false asks for context
	 * with the flag false, and every other case passes true.
	 */
	private boolean mIsTribeUnBlocked = true;

	/**
	 * Running total passed through setMsgTimeIndexer for messages added one by one: pushes,
	 * addMessage and the changeTarget hint. removeAll resets it to 0 so the next message starts a
	 * fresh sequence.
	 */
	private long mIndexTime = 0;
	private boolean mIsFirstTimeUserActionSuccess;
	/**
	 * Refreshed from AutoSyncInfo on each loadAtMsgFromCloud call, before it is passed to the
	 * @-message manager.
	 */
	private boolean mIsBatchSuccess = false;
	private String mNextKey = null;

	/**
	 * Only the four listed conversation types load through the cloud. All other types keep
	 * mIsCloud false and read from the local database.
	 */
	public MessageList(Context context, Account account, String cvsId,YWConversationType conversationType) {
		super(context, account, cvsId,conversationType);
		if(mConversationType == YWConversationType.P2P || mConversationType == YWConversationType.Tribe
                || mConversationType == YWConversationType.SHOP || mConversationType == YWConversationType.HJTribe)
		    mIsCloud = true;
		mPacker =  MsgPacker.getMsgPacker(mUserId);
	}
	/*
	 * 可以根据初始化时指定的清除时间，进行清除以前的消息
	 */
	public MessageList(Context context, Account account, String cvsId,YWConversationType conversationType, long anchorTimeMin, boolean isTribeUnBlocked){
		// anchorTimeMin goes to the loader, which uses it as the lower time bound for cleared
		// history.
		super(context, account, cvsId,conversationType,anchorTimeMin);
        if(mConversationType == YWConversationType.P2P || mConversationType == YWConversationType.Tribe
                || mConversationType == YWConversationType.SHOP || mConversationType == YWConversationType.HJTribe)
            mIsCloud = true;
		mPacker =  MsgPacker.getMsgPacker(mUserId);
		this.mIsTribeUnBlocked = isTribeUnBlocked;
	}

	/**
	 * Leaves mPacker null and mIsCloud false. initCacheMessage uses this constructor only to call
	 * loadMessages.
	 */
	public MessageList(Context context,String cvsId){
		super(context, cvsId);
	}

	public Set<String> getSysMsgIds() {
		return sysMsgIds;
	}
	public Set<String> getTribeSysIds() {
		return tribeSysIds;
	}
	public List<YWMessage> getTribeList() {
		return mTribeList;
	}

	/**
	 * Any msgMinTime passed here is used only by the cloud path. The local path uses the
	 * msgMinTime field that the loader already holds.
	 */
	public void loadMessage(int fetchCount, IWxCallback result,long msgMinTime) {
		if (!mIsCloud) {
			loadFromLocal(fetchCount, result);
		} else {
            loadFromCloud(fetchCount, result, msgMinTime);
		}
	}

	//重新拉取最新消息
	public void reloadLatestMsg(final int fetch, final IWxCallback result){
		// Only P2P and SHOP are refetched; any other type returns without calling result. A fresh
		// manager is built for each call instead of reusing mCloudMsgMgr, and it is recycled on
		// both success and error. Server time is divided by 1000 to get seconds, and the sync
		// covers a fixed span ending at that time.
		if(mConversationType == YWConversationType.P2P || mConversationType == YWConversationType.SHOP){
			final ICloudMessageManager cloudMessageManager = CloudManagerFactory.createCloudMessageManager(mConversationId, mContext, mWxAccount, mConversationType, mTribeId,fetch);
			long serverTime = mWxAccount.getServerTime()/1000;
			cloudMessageManager.onlySyncMsgAndSave(serverTime, serverTime - 311040000L, fetch, new IWxCallback(){
				@Override
				public void onError(int code, String errorMsg) {
					// On error only the manager is recycled. result is not told of the failure.
					cloudMessageManager.recycleManager();
				}
				@Override
				public void onProgress(int progress) {
				}
				@Override
				public void onSuccess(Object... result2) {
					// The first callback argument is expected to be the synced message list. It is
					// handed to the UI thread before it touches mList.
					final List<YWMessage> list = (List<YWMessage>) result2[0];
					onReloadLatesgMsg(list,result);
					cloudMessageManager.recycleManager();
				}
			});
		}
	}
	
	private void onReloadLatesgMsg(final List<YWMessage> msgList , final IWxCallback result){
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Code 43 makes doFinishSync call onItemComing instead of onItemChanged, so
				// listeners treat the reloaded batch as new arrivals.
				onFinishSync(mConversationId, 43, msgList,result);
			}
		});		
	}

	public void loadMessageFromlocal(int fetchCount,long anchorTimeMin, boolean isNormal,IWxCallback result) {
		// Overwrites the loader's lower time bound before the read. Later local loads use this
		// value too.
		msgMinTime = anchorTimeMin;
		loadFromDb(fetchCount, isNormal, result, false);
	}

	public void loadAtMessage(int fetch, IWxCallback result) {
		loadAtMsgFromCloud(fetch, result);
	}

	public void loadAtMessage(YWMessage msg,int position, IWxCallback result) {
		// The manager is created with position as its fetch size and is reused on later calls.
		// HJTribe creates a manager, but only Tribe sends a request here.
		if (mConversationType == YWConversationType.Tribe || mConversationType == YWConversationType.HJTribe) {
			if(mCloudAtMsgMgr == null){
				mCloudAtMsgMgr = CloudManagerFactory.createCloudAtMessageManager(mConversationId, mContext, mWxAccount, mConversationType, mTribeId,position);
			}
			if (mCloudAtMsgMgr != null) {
				List<YWMessage> msgList = new ArrayList<YWMessage>();
				msgList.add(msg);
				if (mConversationType == YWConversationType.Tribe) {
					mCloudAtMsgMgr.getCloudAtMessages(result, msgList, mNextKey, 1,
							false, position);
				}
			}
		}
	}

	public void loadAtMessage(YWMessage msg,int position,int fetch, IWxCallback result) {
		if (mConversationType == YWConversationType.Tribe || mConversationType == YWConversationType.HJTribe) {
			if(mCloudAtMsgMgr == null){
				// If an earlier call already created the manager, this call reuses it, and the
				// fetch passed here does not change its size.
				mCloudAtMsgMgr = CloudManagerFactory.createCloudAtMessageManager(mConversationId, mContext, mWxAccount, mConversationType, mTribeId,fetch);
			}
			if (mCloudAtMsgMgr != null) {
				List<YWMessage> msgList = new ArrayList<YWMessage>();
				msgList.add(msg);
				if (mConversationType == YWConversationType.Tribe) {
					mCloudAtMsgMgr.getCloudAtMessages(result, msgList, mNextKey, 1,
							false, fetch,position);
				}
			}
		}
	}

	private void loadAtMsgFromCloud(int fetch, IWxCallback result) {
		if (mConversationType == YWConversationType.Tribe || mConversationType == YWConversationType.HJTribe) {
			if(mCloudAtMsgMgr == null){
				mCloudAtMsgMgr = CloudManagerFactory.createCloudAtMessageManager(mConversationId, mContext, mWxAccount, mConversationType, mTribeId,fetch);
			}
			if (mCloudAtMsgMgr != null) {
				// 判断是否是第一次做自动同步
				mIsBatchSuccess = AutoSyncInfo.getAutoSyncSuccess(mConversationId);
				if (mConversationType == YWConversationType.Tribe) {
					mCloudAtMsgMgr.getCloudAtMessages(result, this, mAtMsgList,
							mIsBatchSuccess, mNextKey, 1,
							false, mIsFirstTimeUserActionSuccess,
							false);
				}
			}
		}
	}
	
	private void loadFromCloud(int fetch, IWxCallback result,long msgMinTime) {
		// A Tribe whose receive setting is 0 (see isShieldTribe) does not use getCloudMessages. It
		// pages back with loadMoreCloudMessages from the current server time in seconds, and
		// msgMinTime is ignored.
		if (mConversationType == YWConversationType.P2P || mConversationType == YWConversationType.Tribe|| 
				mConversationType == YWConversationType.SHOP || mConversationType == YWConversationType.HJTribe){
			if(mCloudMsgMgr == null){
				mCloudMsgMgr = CloudManagerFactory.createCloudMessageManager(mConversationId, mContext, mWxAccount, mConversationType, mTribeId,fetch);
			}
			if (mCloudMsgMgr != null) {
				if(!isShieldTribe()){
					mCloudMsgMgr.getCloudMessages(result, this, msgMinTime,
							fetch);
				}else{
					WxLog.i(TAG,"loadShieldTribe Message");
					mCloudMsgMgr.loadMoreCloudMessages(result, this, mWxAccount.getServerTime() / 1000, fetch);
				}
			}
		}
	}
	
	/**
	 * 是否为关闭消息接收的群
	 * @return
	 */
	private boolean isShieldTribe() {
		if(mConversationType == YWConversationType.Tribe){
			// Drops the first five characters of the conversation id and parses the rest as a
			// tribe id, so a non-numeric remainder throws NumberFormatException. An unknown tribe
			// counts as not muted.
			long tribeId=Long.parseLong(mConversationId.substring(5));
			YWTribe tribe = mWxAccount.getTribeManager().getSingleTribe(tribeId);
			if(tribe != null){
				if(tribe.getMsgRecType() == 0)
					return true;
			}
		} 
		return false;
	}

	private void loadFromLocal(final int fetchCount, final IWxCallback result) {
		// A bound of 0 or less clears the loader state and reads from the database. A positive
		// bound skips the database and posts the current mList to result on the UI thread.
		if (msgMinTime <= 0) {
			super.clear();
			loadFromDb(fetchCount, true, result, false);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (result != null) {
						result.onSuccess(mList);
					}
				}
			});
		}
	}

	public void loadMsgContext(YWMessage msg,int position,int length, IWxCallback result) {
		if (mCloudMsgMgr == null) {
			mCloudMsgMgr = CloudManagerFactory.createCloudMessageManager(
					mConversationId, mContext, mWxAccount, mConversationType,  mTribeId,position);
		}
		if (mCloudMsgMgr != null) {
			// The author id is normalised by formatUserId before the request, so ids with the
			// other prefix are converted first.
			String authId = formatUserId(msg.getAuthorId());
            if (mConversationType == YWConversationType.Tribe
                    && !mIsTribeUnBlocked) {
                // Only a Tribe whose mIsTribeUnBlocked is false passes false. The HJTribe branch
                // and the default branch pass the same arguments.
                mCloudMsgMgr.getCloudMsgContextMsgs(result, false, length, msg.getTime(), authId, msg.getMsgId(),position);
            }else if(mConversationType == YWConversationType.HJTribe){
                mCloudMsgMgr.getCloudMsgContextMsgs(result, true, length, msg.getTime(), authId, msg.getMsgId(),position);
            }else{
				mCloudMsgMgr.getCloudMsgContextMsgs(result, true, length,  msg.getTime(), authId, msg.getMsgId(),position);
            }

		}
	}

	/**
	 * Set by doFinishSync: true only when the last sync finished with code 3, and reset by any
	 * other code.
	 */
	private boolean isNoMoreMessage;

	public boolean isNoMoreMessage() {
		return isNoMoreMessage;
	}

	public void loadMoreMessage(final int fetch, final IWxCallback result) {
		// Passes every callback straight to result, so a null result just drops progress, success
		// and error.
		IWxCallback modelResult = new IWxCallback() {
			@Override
			public void onError(int code,final String info) {
				if (result != null) {
                    result.onError(code, info);
				}
			}

			@Override
			public void onProgress(int progress) {
				if (result != null) {
					result.onProgress(progress);
				}
			}

			@Override
			public void onSuccess(final Object... result1) {
				if (result != null) {
                    result.onSuccess(result1);
				}
			}
		};
		// 非云端会话从本地数据库加载
		if (!mIsCloud) {
			loadFromDb(fetch, true, modelResult, true);
		} else {
			if (mCloudMsgMgr == null) {
				mCloudMsgMgr = CloudManagerFactory.createCloudMessageManager(
						mConversationId, mContext, mWxAccount, mConversationType,  mTribeId,fetch);
			}
			if (mCloudMsgMgr != null) {
				if (mConversationType == YWConversationType.P2P
						|| mConversationType == YWConversationType.Tribe
						|| mConversationType == YWConversationType.SHOP || mConversationType == YWConversationType.HJTribe) {
					long minTime = 0;
					// Paging anchors on the time of mList's first element, its oldest entry. With
					// an empty list it anchors on the server time in seconds, for example
					// 1700000000000 ms gives 1700000000.
					if (mList != null && mList.size() > 0) {
						minTime = mList.get(0).getTime();

					} else {
						minTime = mWxAccount.getServerTime() / 1000;

					}
					mCloudMsgMgr.loadMoreCloudMessages(modelResult, this,
							minTime, fetch);
				}
			}
		}
	}

	@Override
    public void loadLatestMessagesFromDB(final int fetch,long msgTime, final IWxCallback modelResult) {
		super.loadLatestMessagesFromDB(fetch,msgTime,modelResult);
	}
	
	public void loadLatestMessagesFromDBWithSendId(final int fetch,long msgTime,String sendId, final IWxCallback modelResult) {
		super.loadLatestMessagesFromDBWithSendId(fetch,msgTime,sendId,modelResult);
	}
	
	public  Message unpackMsg(IMsg msg) {
		if(msg == null){
			return null;
		}
		String authorName = msg.getAuthorName();
		// An empty name in the raw message is replaced by a lookup on the author id before
		// unpacking, so unpacked messages carry a display name when one can be found.
		if(TextUtils.isEmpty(authorName)){
			authorName = getAuthorName(msg.getAuthorId(), msg.getAuthorName()); 
		}
		return mPacker.unpackMessage(msg,authorName);
	}

    /**
     * 从DB中读取消息，这个读取的过程是在另一个线程中，而不是在UI线程中的
     *
     * @param fetchCount
     * @param updatePostion
     * @param result
     */
    private void loadFromDb(final int fetchCount,
                            final boolean updatePostion, final IWxCallback result, final boolean isLoadMoreMessage) {
        // onPreExecute and onPostExecute run on the main thread, while doInBackground does the
        // database read. mList is therefore only changed on the UI thread.
        new AsyncTask<Void, Void, Integer>() {
            private List<Message> list = new LinkedList<Message>();

            @Override
            protected void onPreExecute() {
                if (result != null) {
                    result.onProgress(0);
                }
                super.onPreExecute();
            }

            @Override
            protected Integer doInBackground(Void... params) {
                long startTime = System.currentTimeMillis();
                // These two conversation ids hold system messages and are read through
                // loadSysMessage, which takes no position flag.
                boolean isSysTagMessage = TextUtils.equals(mConversationId, "sysfrdreq") || TextUtils.equals(mConversationId, "sysTribe");
                if (!isSysTagMessage) {
                    WxLog.d(TAG, "start loadFromDb!");
                    list = loadMessages(fetchCount, updatePostion, true);
                } else {
                    list = loadSysMessage(fetchCount);
                }
                long endTime = System.currentTimeMillis();
                // 读取db时间小于200ms，线程睡眠，使hud不至于一闪而过
                long queryTime = endTime - startTime;
                // Only a load-more read that took under 200 ms sleeps, and it sleeps for as long
                // as the query took. A 50 ms read returns after about 100 ms, and a read of 200 ms
                // or more does not sleep.
                boolean needSleep = queryTime < 200 ? true : false;
                if (needSleep) {
                    try {
                        if (isLoadMoreMessage) {
                            Thread.sleep(queryTime);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return list.size();
            }

            @Override
            protected void onPostExecute(final Integer count) {
                // The indexer for the loaded block is worked out from server time before the block
                // joins mList.
                IMMessageUtil.setMsgTimeIndexer(list, mWxAccount.getServerTime());
                WxLog.w(TAG, "end loadFromDb!");
                // The loaded block is put ahead of whatever mList already holds. result receives
                // the whole mList, not only the new rows.
                mList.addAll(0, list);
                for (IMessagePresenter.IMessageListener listener : mListeners) {
                    listener.onItemChanged();
                }
                if (result != null) {
                    result.onSuccess(mList);
                }
                super.onPostExecute(count);
            }
        }.execute();
    }

	public int size() {
		return mList.size();
	}

	/**
	 * 增加消息会话监听，第一次展示消息是onChanged
	 * 
	 * @param listener
	 */
	public void addListener(IMessagePresenter.IMessageListener listener) {
		mListeners.add(listener);
	}

	/**
	 * 删除消息监听
	 * 
	 * @param listener
	 */
	public void removeListener(IMessagePresenter.IMessageListener listener) {
		mListeners.remove(listener);
	}
	//不可见消息监听
	/**
	 * 增加不可见消息监听
	 *
	 * @param listener
	 */
	public void addListener(IMessageInvisibleListener listener) {
		messageInvisibleListeners.add(listener);
	}

	/**
	 * 删除不可见消息监听
	 *
	 * @param listener
	 */
	public void removeListener(IMessageInvisibleListener listener) {
		messageInvisibleListeners.remove(listener);
	}

	@Override
	public void clear() {
		// Listeners are told before the loader's own state is cleared, so a listener that reads
		// the size sees 0.
		mList.clear();
		for (IMessagePresenter.IMessageListener listener : mListeners) {
			listener.onItemChanged();
		}
		super.clear();
	}

	/**
	 * 清空当前的会话，清空内存中的消息 标记数据库中的数据已读
	 */
	public void removeAll() {
		mIndexTime = 0;
		mList.clear();
		super.clear();
		ContentValues cv = new ContentValues();
		cv.put("deleted", 1);
		cv.put("hasRead", 1);
		DataBaseUtils.updateValue(mContext, Constract.Messages.CONTENT_URI,
				mUserId, "conversationId=?", new String[]{mConversationId}, cv);
		for (IMessagePresenter.IMessageListener listener : mListeners) {
			listener.onItemChanged();
		}
	}

    /**
     * 删除这条消息仅仅内存，避免过多的数据库操作
     */
    public IMsg delMessage(IMsg msg,boolean needRemoveDB) {
        IMsg ret = null;
        YWMessage lastMsg = null;
        if (msg instanceof Message) {
            int sz = mList.size();
            if (sz > 0) {
                lastMsg = mList.get(mList.size()-1);
            }
            mList.remove(msg);
            // The key is also dropped from mDistinct, so the same message can be added again
            // later. Removing the author id from sysMsgIds lets a new system message from that
            // author be inserted rather than merged.
            mDistinct.remove(getDistinctKey(((Message) msg).getConversationId(),
                    msg));
            sysMsgIds.remove(msg.getAuthorId());
            long totalTime = 0;
            // The indexer of every remaining message is recomputed from zero, because removing one
            // entry shifts the running total of all that follow it.
            for (YWMessage v : mList) {
                Message message = (Message) v;
                totalTime = setMsgTimeIndexer(message, totalTime);
            }
            if(needRemoveDB){
                deleteFromDB((Message) msg);
                // Rows in the @ tables are hard-deleted only for messages with a positive @ flag
                // and only when needRemoveDB is true.
                if (((Message) msg).getAtFlag() > 0) {
                    deleteAtMsgFromDB((Message) msg);
                }
            }
            for (IMessagePresenter.IMessageListener listener : mListeners) {
                listener.onItemChanged();
            }
            if (mList.size() > 0) {
                ret = (IMsg) mList.get(mList.size()-1);
            }
            if (ret == lastMsg) {
                ret = msg;
            }
            return ret;
        } else {
            return msg;
        }
    }

	/**
	 * 人消息会话消息包括onpush消息和本地存储消息
	 * 
	 * @param cvsId
	 * @param msgs
	 */
	public boolean onPushContactSysMessage(String cvsId, List<SystemMessage> msgs,int count) {
		boolean firstTime = false;
		boolean flag = false;
		for (SystemMessage msg : msgs) {
			// 最后一条消息需要更新会话入口
			String nkey = getDistinctKey(msg.getConversationId(), msg);
			boolean existInCacheMsg = isMessageKeyExist(nkey);
			addMessageKey(nkey);
			// The key is registered before the duplicate check, so the first sighting always
			// passes and any later sighting with count above 0 is skipped.
			if (existInCacheMsg && count > 0 ) {
				WxLog.i(TAG, "onpush message duplicate" + msg.getMsgId()
						+ msg.getContent());
				continue;
			}
			if(sysMsgIds.add(msg.getAuthorId())){
				// 最后一条消息流入到session list,需要入口更新显示，后续的系统消息不需要再通知入口
				msg.setConversationId(cvsId);
				insertToDB(msg);
				mList.add(0, msg);
				if(firstTime==false){
					firstTime= true;
				}
				WxLog.d(TAG, "onPushSysMessage, add to list");
			}else{
				// sysMsgIds中已经存在 审批事件时，需要更新会话
				YWMessage existMsg = null;
				int size = mList.size();
				for(int i = 0;i<size; i++){
					YWMessage listMsg = mList.get(i);
					if(msg.getAuthorId().equals(listMsg.getAuthorId())){
						existMsg = listMsg;
						mList.remove(i);
						break;
					}
					
				}
				
				// If no row with that author is found in mList, nothing is updated or re-added for
				// this message.
				if(existMsg instanceof SystemMessage){
					SystemMessage oldMsg = (SystemMessage)existMsg;
					oldMsg.setContent(msg.getContent());
					oldMsg.setTime(msg.getTime());
					oldMsg.setSubType(msg.getSubType());
					oldMsg.setAuthorName(msg.getAuthorName());
					oldMsg.setRecommender(msg.getRecommender());
					oldMsg.setMimeType(msg.getMimeType());
					// 更新到DB
					updateToDB(oldMsg);
					mList.add(0, existMsg);
					WxLog.d(TAG, "onPushSysMessage, add to list");
				}
			}

		}
		// Every listener is asked. flag becomes true if any of them returns true from
		// onItemComing.
		for (IMessagePresenter.IMessageListener listener : mListeners) {
			boolean itemComing = listener.onItemComing();
			if (flag == false) {
				flag = itemComing;
			}
		}
		// No listener claimed the new items, so clear() empties mList and tells the listeners.
		if (!flag) {
			// 防止多次通知入口更新, 可能最前面没有监听的页面，已经更新一次了
			clear();
		}
		return firstTime;
	}

	/**
	 * 系统消息包括群系统消息，人消息，好友消息，同事消息，云旺消息，公众号管理消息
	 * 
	 * @param cvsId
	 * @param msgs
	 * @param count 
	 * @return 是否是第一次新消息
	 */
	public boolean onPushSysMessage(String cvsId, List<SystemMessage> msgs, int count) {
		boolean firstTime = false;
		boolean flag = false;
		for (SystemMessage msg : msgs) {
			// 申请同事关系数据，存DB时需要设置会话id，否则申请同事事件不能被恢复到会话
			if(msg.getSubType() == 128){
				msg.setConversationId(cvsId);
				insertToDB(msg);
				mList.add(0, msg);
				if("sysTribe".equals(cvsId)){
					mTribeList.add(msg);
				}
				WxLog.i(TAG, "insertToDB");
				if(firstTime==false){
					firstTime=true;
				}
			}else{
				String nkey = getDistinctKey(msg.getConversationId(), msg);
				boolean existInCacheMsg = isMessageKeyExist(nkey);
				addMessageKey(nkey);
				if (existInCacheMsg && count != 0) {
					WxLog.i(TAG, "onpush message duplicate" + msg.getMsgId()
							+ msg.getContent());
					continue;
				}
				WxLog.i(TAG, "tribeList ="+mTribeList.size());
				WxLog.i(TAG, "key = "+msg.getFrom() + msg.getAuthorId() + msg.getSubType()+msg.getTribeExtraInfo());
				// sysMsgIds takes the key unconditionally. Only the result of tribeSysIds.add
				// chooses the branch.
				sysMsgIds.add(msg.getFrom() + msg.getAuthorId() + msg.getSubType());
				if(tribeSysIds.add(msg.getFrom() + msg.getAuthorId() + msg.getSubType())){
					//最后一条消息流入到session list,需要入口更新显示，后续的系统消息不需要再通知入口
					msg.setConversationId(cvsId);
					insertToDB(msg);
					mList.add(0, msg);
					if("sysTribe".equals(cvsId)){
						mTribeList.add(msg);
					}
					if(firstTime==false){
						firstTime=true;
					}
					WxLog.i(TAG, "insertToDB");
				}else{//sysMsgIds中已经存在 审批事件时，需要更新会话
					YWMessage existMsg = null;
					int size = mList.size();
					for(int i = 0;i<size; i++){
						YWMessage listMsg = mList.get(i);
						// Matching uses the author id and subtype joined as one string. For
						// example, author "a1" with subtype 2 becomes "a12". Only the first match
						// is taken out of the list.
						if((msg.getAuthorId()+msg.getSubType()).equals(listMsg.getAuthorId()+listMsg.getSubType())){
							existMsg = listMsg;
							mList.remove(i);
							break;
						}
					}
					// 内存列表中没有时，在群系统消息列表中查找
					if(existMsg == null && "sysTribe".equals(cvsId)){
						int mTribeSize = mTribeList.size();
						for(int i = 0;i<mTribeSize; i++){
							YWMessage tribeMsg = mTribeList.get(i);
							if((msg.getAuthorId()+msg.getSubType()).equals(tribeMsg.getAuthorId()+tribeMsg.getSubType())){
								mTribeList.remove(i);
								existMsg = tribeMsg;
								break;
							}
						}
					}
					// When neither list holds the old row, the update is dropped. The old row
					// takes the new content, time, sender and tribe extra info before it is moved
					// to the front.
					if(existMsg instanceof SystemMessage){
						SystemMessage oldMsg = (SystemMessage)existMsg;
						oldMsg.setFrom(msg.getFrom());
						oldMsg.setContent(msg.getContent());
						oldMsg.setTribeExtraInfo(msg.getTribeExtraInfo());
						oldMsg.setTime(msg.getTime());
						oldMsg.setSubType(msg.getSubType());
						oldMsg.setAuthorName(msg.getAuthorName());
						oldMsg.setRecommender(msg.getRecommender());
						oldMsg.setMimeType(msg.getMimeType());
						// 更新到DB
						updateToDB(oldMsg);
						mList.add(0, existMsg);
						if("sysTribe".equals(cvsId)){
							mTribeList.add(existMsg);
						}
						if(count  == 0){
							if(firstTime==false){
								firstTime=true;
							}
						}
						WxLog.i(TAG, "updateToDB");
					}
				}
			}
		}
		// Same listener handling as onPushContactSysMessage: every listener is called, and clear()
		// runs when none returns true.
		for (IMessagePresenter.IMessageListener listener : mListeners) {
			boolean itemComing = listener.onItemComing();
			if (flag == false) {
				flag = itemComing;
			}
		}
		if (!flag) {
			// 防止多次通知入口更新, 可能最前面没有监听的页面，已经更新一次了
			clear();
		}
		return firstTime;
	}

	public boolean onPushMessage(String cvsId, List<IMsg> msgs) {
        // When something was stored, listeners are asked through onItemComing until one returns
        // true, and later listeners are skipped. When nothing was stored, only IMessageUIListener
        // instances get onUIChanged.
        boolean flag = pushMessage(cvsId, msgs);
        if (flag) {
            boolean lazy = false;
            for (IMessagePresenter.IMessageListener listener : mListeners) {
                if (lazy == false) {
                    lazy = listener.onItemComing();
                }
            }
            if (!lazy) {
                // 防止多次通知入口更新, 可能最前面没有监听的页面，已经更新一次了
                clear();
            }
        } else {
            for (IMessagePresenter.IMessageListener listener : mListeners) {
                if (listener != null && listener instanceof IMessagePresenter.IMessageUIListener) {
                    ((IMessagePresenter.IMessageUIListener) listener).onUIChanged();
                }
            }
        }
        WxLog.d(TAG, "@MESSAGE@RECEIVE", "flag = " + flag);
        return flag;
    }

	private long setMsgTimeIndexer(Message msg, long totalTime) {
		// Returns the new running total. The caller must keep it and pass it into the next call
		// for the sequence to continue.
		return IMMessageUtil.setMsgTimeIndexerImpl(msg, totalTime, mWxAccount.getServerTime());
	}

	/**
	 * true 本地插入 false 本地没有插入
	 */
	private boolean pushMessage(String cvsId, List<IMsg> msgList) {
		Set<Integer> set = new HashSet<Integer>();
		List<IDBModel> models = new ArrayList<IDBModel>();
		List<Message> atList = new ArrayList<Message>(msgList.size());
		List<IDBModel> atModels = new ArrayList<IDBModel>();
		boolean flag = false;
		Set<Message> msgSet = new HashSet<Message>();
		for (IMsg v : msgList) {
			WxLog.d(TAG, "@MESSAGE@RECEIVE", "msgId = " + v.getMsgId() + ", msgType = "
					+ v.getSubType() + ", pushMessage: msg = " + v + ", cvsId:" + cvsId);
			// Subtype 9 messages whose content is exactly one of these two literals are dropped
			// before any other handling.
			if (v.getSubType() == 9
					&& ("itemsId=".equals(v.getContent()) || "$bizOrder.itemID:"
							.equals(v.getContent()))) {
				continue;
			}
            resolveMessageShowType(v);
            // Show-type messages never reach mList or the message table. Their content is saved in
            // preferences under the login id, the conversation id and a suffix per show type, the
            // invisible listeners are notified, and the loop moves on.
            if (needResolveType(v.getShowType()) && ConfigUtils.enableChatMenu(mWxAccount.getLid())) {
                String msgContent = v.getContent();
				SharedPreferences sp = IMPrefsTools.getPreferences(IMChannel.getApplication(), "showTypeContent");
				SharedPreferences.Editor spEditor = sp.edit();
				// Only templates with these three ids are kept for the template show types. A
				// CHAT_TOP_TIP message is saved whatever its subtype.
				if(v.getSubType()== 65 && v instanceof TemplateMsg){
					TemplateMsg msg = (TemplateMsg) v;
					if(msg.getTmpid() == 20001||msg.getTmpid() == 20002||msg.getTmpid() == 20014){
						if(v.getShowType().getValue() == YWEnum.MessageShowType.DIALOG.getValue()){
							spEditor.putString(mWxAccount.getLid() + cvsId + "showTypeDialogTmp", msgContent).apply();
						}else if(v.getShowType().getValue() == YWEnum.MessageShowType.CHATTOP.getValue()){
				          spEditor.putString(mWxAccount.getLid() + cvsId + "showTypeChatTopTmp", msgContent);
						  spEditor.apply();
						}else if(v.getShowType().getValue() == YWEnum.MessageShowType.UNDERINPUT.getValue()){
							spEditor.putString(mWxAccount.getLid() + cvsId + "showTypeUnderInputTmp", msgContent).apply();
						}else if(v.getShowType().getValue() == YWEnum.MessageShowType.UPONINPUT.getValue()){
							spEditor.putString(mWxAccount.getLid() + cvsId + "showTypeUponInputTmp", msgContent).apply();
						}else if(v.getShowType().getValue() == YWEnum.MessageShowType.MENU_BUBBLE.getValue()){
							spEditor.putString(mWxAccount.getLid() + cvsId + "showTypeMenuBubbleTmp", msgContent);
						    if(!TextUtils.isEmpty(v.getMsgExInfo().get("show_params"))){
							   spEditor.putString(mWxAccount.getLid() + cvsId + "showTypeMenuBubbleParam", v.getMsgExInfo().get("show_params"));
						    }
							spEditor.apply();
						}
					}
				}else if(v.getShowType().getValue() == YWEnum.MessageShowType.CHAT_TOP_TIP.getValue()){
					spEditor.putString(mWxAccount.getLid() + cvsId + "showTypeChatTopTipTmp", msgContent);
					if(!TextUtils.isEmpty(v.getMsgExInfo().get("show_params"))){
						spEditor.putString(mWxAccount.getLid() + cvsId + "showTypeChatTopTipParam", v.getMsgExInfo().get("show_params"));
					}
                    spEditor.apply();
				}
                for (IMessageInvisibleListener listener : messageInvisibleListeners) {
                    listener.OnInvisibleItemComing();
                }
				continue;
            }

			String nkey = getDistinctKey(cvsId, v);
			boolean hasSame = false;
			WxLog.i(TAG, "@MESSAGE@RECEIVE", "接收到消息, msgId = " + v.getMsgId() + ", msgTime = " + v.getTime());
			boolean existInCacheMsg = isMessageKeyExist(nkey);
			WxLog.i(TAG, "@MESSAGE@RECEIVE", "on push message, key = " + nkey
					+ ", existInCacheMsg = " + existInCacheMsg + ", msg.getSubtype = " + v.getSubType());
			// Subtype 7 never enters the key cache and is never checked for duplicates. Subtype
			// 65360 enters the cache but is still handled even when already seen.
			if (v.getSubType() != 7) {
				addMessageKey(nkey);
			}
			if (v.getSubType() != 7
					&& v.getSubType() != 65360) {
				// A message counts as a repeat if its key was already cached or if mDistinct
				// refuses it. Because the key is cached just above, the second arrival of a key is
				// always caught.
				if (existInCacheMsg || !addToDistinct(nkey, v)) {
					hasSame = true;
				}
			}
			if (hasSame) {
				WxLog.d(TAG, "@MESSAGE@RECEIVE", "msgId = " + v.getMsgId()
						+ ", onpush message duplicate: " + v.getContent());
				// A repeated subtype 0 message is still passed to CloudSynInfo before being
				// skipped.
				if (v.getSubType() == 0) {
					// 云端存在本地不存在的map和会话
					CloudSynInfo.addIfTransferConversations(v.getContent(), mWxAccount.getLid() + cvsId);
				}
				continue;
			}

			if(v.getSubType() == 112 && !ConfigUtils.disableTaoBaoDynamicCardMessage(mUserId)){
				// Only an add-type dynamic message sets flag. flag stays true once set because of
				// the OR.
				flag = handleDynamicMsg((DynamicMsg)v, cvsId, models) || flag;
				continue;
			}else if(v.getSubType() != 7 && v.getSubType() != 65360){
				Message msg = unpackMsg(v);
				if (msg != null) {
					msg.setConversationId(cvsId);
					WxLog.d(TAG, "@MESSAGE@RECEIVE", "msgId = " + msg.getMsgId());
					// Acknowledgements are stored in a separate batch and never shown. They update
					// the read and unread counts of the matching original in mList instead.
					if (msg.isAtMsgAck()){
						atModels.add(msg);
					}else{
						models.add(msg);
					}
					if(msg.getAtFlag()>0){
						atList.add(msg);
					}
					// The indexer is advanced for acknowledgements too, even though they are not
					// added to mList.
					mIndexTime = setMsgTimeIndexer(msg, mIndexTime);
					if (!msg.isAtMsgAck()) {
						if (IMChannel.DEBUG) {
							WxLog.d(TAG, "@MESSAGE@RECEIVE",
									"msgId = " + msg.getMsgId() + ", msgType = " + msg.getSubType());
						}
						mList.add(msg);
						for (IMessagePresenter.IMessageListener listener : mListeners) {
							listener.onItemChanged();
						}
					} else {
						String uuid = msg.getAtMsgAckUUid();
						for(YWMessage myMsg: mList){
							if(!(myMsg instanceof Message)){
								continue;
							}
							if(String.valueOf(myMsg.getMsgId()).equals(uuid)){
								boolean needUpdate = needUpdateUnreadCount(myMsg.getConversationId(),uuid,msg.getAuthorId());
								if(needUpdate){
									int unReadCount = ((Message) myMsg).getUnreadCount();
									int readCount = ((Message) myMsg).getReadCount();
									// For example, an original with unread 3 and read 1 becomes
									// unread 2 and read 2. Counts stop changing once unread
									// reaches 0.
									if(unReadCount > 0){
										((Message) myMsg).setUnreadCount(--unReadCount);
										((Message) myMsg).setReadCount(++readCount);
									}
								}
								// An acknowledgement sent by the current user marks the original
								// as read by that user.
								if(msg.getAuthorId().equals(mUserId)){
									((Message) myMsg).setAtMsgHasRead(true);
								}
							}
						}
					}
					flag = true;
				} else {
					// 无法解析的消息类型
					set.add(v.getSubType());
				}
			}else if (v.getSubType() != 7) { // 对方撤回消息
				mPacker.setAccount(mWxAccount);
				// The packer needs the account before it resolves the withdraw against mList and
				// the pending models. The returned message is written back by updateToDB after the
				// loop.
				Message msg = mPacker.unpackWithdrawMessage(mList,models, v,cvsId);
				if (msg != null) {
					msgSet.add(msg);
					mLastestMsg = msg;
				}
				flag = true;
			}else{
				// One image content update can change several stored messages. They are only
				// written back through msgSet and do not set flag.
				List<Message> messages = mPacker.unpackImageContentMsg((IImageContentMsg)v);
				for(Message msg: messages){
					msgSet.add(msg);
				}
			}
			// 云端存在本地不存在的map和会话
			if (v.getSubType() == 0) {
				CloudSynInfo.addIfTransferConversations(v.getContent(), mWxAccount.getLid() + cvsId);
			}
		}//end for

		if (models.size() > 0) {
			DataBaseUtils.insertValue(mContext, Constract.Messages.CONTENT_URI,
					mUserId, models);
		}
		if(atList.size()>0){
			// Each @ message also gets one row in the AtMessageRelated table, and saveAtMsgUsers
			// then records who was mentioned.
			ContentValues[] values = new ContentValues[atList.size()];
			int i = 0;
			for(Message msg: atList){
				values[i++] = msg.getAtMsgContentValues();
			}
			DataBaseUtils.insertValue(mContext, Constract.AtMessageRelated.CONTENT_URI, mUserId, values);
			
			saveAtMsgUsers(atList);
		}
		
		if(atModels.size()>0){
			int toInsertCount = 0;
			// values is indexed by j, so skipped acknowledgements from the current user leave null
			// slots. The second pass compacts it: three acknowledgements with the middle one from
			// self give [v0, null, v2], toInsertCount 2 and siftedValues [v0, v2].
			ContentValues[] values = new ContentValues[atModels.size()];
			int i = 0;
			for(int j=0;j<atModels.size();j++){
				if((atModels.get(j) instanceof  Message) && ((Message) atModels.get(j)).getAuthorId().equals(mUserId)){
					continue;
				}else{
					toInsertCount++;
					values[j] = ((IAtTargetDBModel)atModels.get(j)).getAtMsgTargetAckValues();
				}
			}
			if(toInsertCount>0){
				ContentValues[] siftedValues = new ContentValues[toInsertCount];
				i = 0;
				for(ContentValues value: values){
					if(value == null){
						continue;
					}else{
						siftedValues[i] = value;
						i++;
					}
				}
				DataBaseUtils.replaceValue(mContext, Constract.AtUserList.CONTENT_URI, mUserId, siftedValues);
			}
			
			// The @ counters are updated in the database for every acknowledgement, including the
			// current user's own.
			updateUnreadCount(atModels);
		}
		
		for (Message msg : msgSet) {
			// Messages of the updateMemberNick subtype are not written back.
			if (msg.getSubType() != WXType.WXTribeMsgType.updateMemberNick
					.getValue()) {
				updateToDB(msg);
			}

		}
		// Called to refresh mLastestMsg after the batch. Its return value is not used.
		this.getLastestMsg();
		return flag;
	}

	/**
	 * Returns true only for add messages, which are appended to mList and queued for insert.
	 * Update messages change the stored add message in place. Any other result only makes
	 * listeners redraw.
	 */
	private boolean handleDynamicMsg(DynamicMsg v, String cvsId, List<IDBModel> models) {
		boolean flag = false;
		Message msg = mPacker.unpackMessage(v, v.getAuthorName());
		msg.setConversationId(cvsId);
		if(msg instanceof AddDynamicMessage){
			handleAddDynamicMsg(msg, models);
			flag = true;
		}else if(msg instanceof  UpdateDynamicMessage){
			handleUpdateDynamicMsg(msg);
		}else{
			notifyMsgListChanged();
		}
		return flag;
	}

	private void handleUpdateDynamicMsg(Message msg) {
		/*
		 *   update过程中需要考虑如下的场景:
		 *   1.收到update消息的时候，人当前在当前会话中
		 *   2.人当前不在该会话中
		 *   因此内存和数据库中的add消息都需要更新
		 */
		UpdateDynamicMessage updateMsg = (UpdateDynamicMessage)msg;
		WxLog.i(TAG,"收到update消息 msgid="+updateMsg.getMsgId()+",bizUuid="+updateMsg.bizUuid+",bizType="+updateMsg.bizType+"bizAccount,="+updateMsg.originMsgId);
		//注意ui内存中对应的只有Add消息，遍历找到Add消息替换成具体的update消息
		for (Iterator<YWMessage> iterator = mList.iterator(); iterator.hasNext(); ) {
			YWMessage nextMsg = iterator.next();
			// The update is matched to an add message in mList by comparing the message id as a
			// string with the update's original id.
			if(((""+nextMsg.getMsgId()).equals(updateMsg.getOriginMsgId())) && nextMsg instanceof AddDynamicMessage){
				AddDynamicMessage next = (AddDynamicMessage) nextMsg;
				// 只用更新时间更新的update消息覆盖
				if(next.getRecentUpdateTime() < updateMsg.getTime()){
					WxLog.i(TAG, "内存中找到 msgid=" + updateMsg.getOriginMsgId()+" to update");
					next.setStatus(1);
					next.setRecentUpdateTime(updateMsg.getTime());
					// 在ui中更新
					next.setNeedUpdateUI(true);
				}
			}
		}

		String selection = new String("messageId=? and sendId=? and conversationId=?");
		String userId = mWxAccount.getLid();
		String[] selectionArgs = new String[]{String.valueOf(updateMsg.getOriginMsgId()), msg.getAuthorId(), msg.getConversationId()};
		Cursor query = null;
		try {
			// Looks up the add message by original id, sender and conversation, taking the
			// earliest row. This covers the case where the add message is not in memory.
			query = DataBaseUtils.doContentResolverQueryWrapper(YWChannel.getApplication(), Constract.Messages.CONTENT_URI, userId, null, selection, selectionArgs, "time asc, _id asc  limit 1");
			if(query!= null && query.moveToFirst()){
				AddDynamicMessage message = new AddDynamicMessage(query);
				WxLog.i(TAG,"数据库中找到 msgid="+message.getMsgId()+" to update");
				if(message.getRecentUpdateTime() < updateMsg.getTime()){
					message.setRecentUpdateTime(updateMsg.getTime());
					message.setStatus(1);
					message.updateTemplate(mContext, mUserId);
				}else{
					WxLog.i(TAG,updateMsg.getTime()+" newsest update time is older than last "+message.getRecentUpdateTime());
				}
			}else{
				WxLog.i(TAG,"can not find msgid="+updateMsg.getOriginMsgId()+" to update");
			}
		}finally {
			if(query!= null){
				query.close();
			}
		}
	}

	private void handleAddDynamicMsg(Message msg, List<IDBModel> models) {
		AddDynamicMessage message = (AddDynamicMessage)msg;
		WxLog.i(TAG, "收到add消息 msgid=" + message.getMsgId()+",bizUuid="+message.bizUuid+",bizType="+message.bizType);
		// The expand data is built before the message is queued, so the batch insert in
		// pushMessage writes it. Listeners are not notified here; onPushMessage does that
		// afterwards because flag is true.
		message.createAddExpand();
		models.add(message);
		mList.add(msg);
	}

	/**
	 * 保存@消息标记
	 * @param msgList
	 */
	private void saveAtMsgUsers(List<Message> msgList){
		for(int i=0; i<msgList.size();i++){
			Message msg = msgList.get(i);
			// Only messages with @ flag 1, direction 1 and a non-null member list are saved, with
			// one AtUserList row per mentioned member, written by replace.
			if((msg.getAtFlag()==1)&&(msg.getDirection()==1)&&(msg.getAtMemberList()!=null)){
				ContentValues[] atMsgValues = new ContentValues[msg.getAtMemberList().size()];
				for(int j = 0;j<atMsgValues.length;j++){
					ContentValues values = new ContentValues();
					values.put("atMsgCvsId",msg.getConversationId());
					values.put("atMsgId",msg.getMsgId());
					values.put("uid",msg.getAtMemberList().get(j).getUserId());
					values.put("showName",msg.getAtMemberList().get(j).getTribeNick());
					atMsgValues[j]=values;
				}
				
				DataBaseUtils.replaceValue(mContext, Constract.AtUserList.CONTENT_URI, mUserId, atMsgValues);
			}
		}
	}

	/**
	 * 记录是否显示“you are talking with...”
	 * 
	 * @param cvsId
	 * @param hint
	 */
	public void changeTarget(String cvsId, String hint) {
		if (mHintMessage != null) {
			// Only one hint exists at a time: the previous one is removed from mList before the
			// new one is built.
			mList.remove(mHintMessage);
		}

		mHintMessage = new Message();
		mHintMessage.setMsgId(WXUtil.getUUID());
		mHintMessage.setAuthorId(cvsId);
		mHintMessage.setAuthorName(YWDnickUtil.getDnickIfCan(mWxAccount.getLid(), cvsId));
		// The hint is a local subtype -3 row with a random UUID id and is never written to the
		// database. getLastestMsg skips subtype -3, so the hint never becomes the conversation's
		// latest message.
		mHintMessage.setSubType(-3);
		mHintMessage.setTime(mEgoAccount.getServerTime() / 1000);
		mHintMessage.setContent(hint);
		mIndexTime = setMsgTimeIndexer(mHintMessage, mIndexTime);
		mList.add(mHintMessage);
		for (IMessagePresenter.IMessageListener listener : mListeners) {
			// The return value of onItemComing is ignored, so clear() is not called here.
			listener.onItemComing();
		}
	}

	private void insertToDB(Message msg) {
		// The message row is written first. For @ flag 1 the unread count is the size of the
		// member list. For flag 2 it is every tribe member except the current user.
		DataBaseUtils.insertValue(mContext, Constract.Messages.CONTENT_URI,
				mUserId, msg);
		if(msg.getAtFlag()==1){
			msg.setReadCount(0);
			msg.setUnreadCount(msg.getAtMemberList().size());
			DataBaseUtils.insertValue(mContext, Constract.AtUserList.CONTENT_URI, mUserId, msg.getAtMsgTargetsValues());
		}
		if (msg.getAtFlag()==2) {
			Cursor userIdCursor = null;
			try{
				userIdCursor = DataBaseUtils.doContentResolverQueryWrapper(mContext,
						TribesConstract.TribeUsers.CONTENT_URI, mUserId, new String[]{"user_id"},
						"tribe_id=?", new String[]{String.valueOf(mTribeId)}, null);
				if(userIdCursor!=null && userIdCursor.moveToFirst()){
					// The array size assumes the current user appears exactly once in the member
					// rows. For example, 5 rows including self give 4 entries and an unread count
					// of 4.
					ContentValues[] userIdValue = new ContentValues[userIdCursor.getCount()-1];
					msg.setReadCount(0);
					msg.setUnreadCount(userIdCursor.getCount()-1);
					int index = 0;
					do{
						String accountId = userIdCursor.getString(userIdCursor.getColumnIndex("user_id"));
						if(!accountId.equals(mUserId)){
							ContentValues value = new ContentValues();
							value.put("atMsgCvsId",msg.getConversationId());
							value.put("uid", accountId );
							value.put("atMsgId",msg.getMsgId());
							value.put("readState", 0);
							userIdValue[index] = value;
							index++;
						}
					}while(userIdCursor.moveToNext());
					DataBaseUtils.insertValue(mContext, Constract.AtUserList.CONTENT_URI, mUserId, userIdValue);
				}
				
			}catch (Exception e){
				WxLog.d(TAG, e.toString());
			}finally{
				if(userIdCursor != null){
					userIdCursor.close();
				}
			}
		}
		// For any positive @ flag, the related row is built after the counts above are set.
		if(msg.getAtFlag()>0){
			ContentValues value = msg.getAtMsgContentValues();
			DataBaseUtils.insertValue(mContext, Constract.AtMessageRelated.CONTENT_URI,mUserId, value);
		}
		
	}
	
	private static boolean isMessageKeyExist(String key){
		// A null key is never treated as cached.
		if(key == null)
			return false;
		
		return mCacheMessages.get(key) != null;
	}
	
	/**
	 * Static, so a key added from any conversation counts as seen for all MessageList instances.
	 */
	public static void addMessageKey(String key){
		if(key == null){
			return;
		}
		mCacheMessages.put(key,key);
	}

	public static void removeMessageKey(String key){
		if(key == null){
			return;
		}
		mCacheMessages.remove(key);
	}

	private static void clearMesssageKey(){
		mCacheMessages.evictAll();
	}
	public static void initCacheMessage(Context context,String cvsId){
		// A temporary list built with the two-argument constructor reads up to MAX_CACHE rows. The
		// shared cache is emptied after the read and refilled from them, using the three-argument
		// key form with cvsId.
		List<Message> tmpMsgs = new MessageList(context,cvsId).loadMessages(MAX_CACHE, true, false);
		clearMesssageKey();
		for(Message msg:tmpMsgs){
			addMessageKey(getDistinctKey(msg.getConversationId(), msg, cvsId));
		}
	}

	private void deleteFromDB(Message msg) {
		// A soft delete. The four columns together identify the row, and the full content is
		// written back with the deleted and read flags set.
		ContentValues value = msg.getContentValues();
		value.put("deleted", 1);
		value.put("hasRead", 1);
		DataBaseUtils
				.updateValue(
						mContext,
						Constract.Messages.CONTENT_URI,
						mUserId,
						"messageId = ? and sendId = ? and conversationId = ? and time = ?", new String[] {
								String.valueOf(msg.getMsgId()),
								msg.getAuthorId(), msg.getConversationId(),
								String.valueOf(msg.getTime()) }, value);
	}
	private void deleteAtMsgFromDB(Message msg){
		// Unlike deleteFromDB, both @ tables lose their rows outright.
		DataBaseUtils.deleteValue(mContext, Constract.AtMessageRelated.CONTENT_URI, mUserId, 
				"msgId=? and conversationId=? and senderId=?", 
				new String[]{String.valueOf(msg.getMsgId()),msg.getConversationId(),msg.getAuthorId()});
		DataBaseUtils.deleteValue(mContext, Constract.AtUserList.CONTENT_URI, mUserId, "atMsgId=? and atMsgCvsId=?", 
				new String[]{String.valueOf(msg.getMsgId()),msg.getConversationId()});
	}
	
	public List<YWMessage> getList() {
		return mList;
	}

	/**
	 * 添加一条消息到内存列表，可选择同时写入数据库
	 */
	public boolean addMessage(YWMessage msg, boolean needSaveDB) {
		// The key is cached even when the message turns out to be a repeat. A repeat returns false
		// without changing the list, the database or the listeners.
		String nkey = getDistinctKey(msg.getConversationId(), (IMsg) msg);
		addMessageKey(nkey);
		if (addToDistinct(nkey, (IMsg) msg)) {
			WxLog.d(TAG, "@MESSAGE@SEND", "addMessage mDistinct add, msgId = " + msg.getMsgId());
			if (isShowInputStatusMsg) {
				// 输入状态消息保持在最后
				if (mList.size() > 0) {
					// While the input-status row is shown it must stay last, so the new message
					// goes just before it. With 4 rows it is inserted at index 3.
					mList.add(mList.size() - 1, msg);
				} else {
					mList.add(msg);
				}
			} else {
				mList.add(msg);
			}
			if (needSaveDB) {
				WxLog.d(TAG, "@MESSAGE@SEND", "addMessage insertToDB, msgId = " + msg.getMsgId());
				insertToDB((Message) msg);
			}
			mIndexTime = setMsgTimeIndexer((Message) msg, mIndexTime);
			for (IMessagePresenter.IMessageListener listener : mListeners) {
				listener.onItemChanged();
				// onItemUpdated is sent only when the message was also saved, after onItemChanged
				// for that same listener.
				if (needSaveDB) {
					listener.onItemUpdated();
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * 在指定消息之后插入安全提示
	 */
	public Message insertMessage(long msgId, boolean needSaveDB) {
		Message message = new Message();
		for (YWMessage msg : mList) {
			if (msg.getMsgId() != msgId) {
				continue;
			}
			int index = mList.indexOf(msg);
			message.setMsgId(msg.getMsgId() + 1);
			message.setConversationId(msg.getConversationId());
			message.setTime(msg.getTime());
			message.setAuthorId(msg.getAuthorId());
			message.setSubType(-3);
			message.setContent(mContext.getString(R.string.aliyw_chat_security_tips));
			mList.add(index + 1, message);
			if (needSaveDB) {
				insertToDB(message);
			}
			for (IMessagePresenter.IMessageListener listener : mListeners) {
				listener.onItemChanged();
			}
			break;
		}
		return message;
	}

	/**
	 * 更新指定消息的发送状态，并在其后插入提示
	 */
	public Message insertMessage(long msgId, List<String> hints, boolean needSaveDB, int state, int type) {
		// Only type 1 changes the send state: state 2 marks it sent, and state 1 marks it failed
		// with a banned word. The matched message is written back whatever the type.
		Message message = new Message();
		for (YWMessage msg : mList) {
			if (msg.getMsgId() != msgId) {
				continue;
			}
			if (type == 1) {
				if (state == 2) {
					((Message) msg).setHasSend(YWMessageType.SendState.sended);
				} else if (state == 1) {
					((Message) msg).setHasSend(YWMessageType.SendState.failed);
					((Message) msg).setHasBannedWord();
				}
			}
			updateToDB((Message) msg);
			int index = mList.indexOf(msg);
			for (int i = 0; i < hints.size(); i++) {
				int next = index + 1;
				// A hint is added when there is nothing after the current position, when the next
				// row or its content is null, or when the next row is image content whose text
				// differs from this hint.
				if (mList.size() <= next
						|| mList.size() > next
						&& (mList.get(next) == null || mList.get(next).getMessageBody().getContent() == null)
						|| mList.size() > next && mList.get(next) != null && mList.get(next) instanceof IImageContentMsg
						&& mList.get(next).getContent() != null
						&& !mList.get(next).getMessageBody().getContent().equalsIgnoreCase(hints.get(i))) {
					message = new Message();
					// Hint ids are msgId + i + state. For example, msgId 100, state 2 and two
					// hints give ids 102 and 103. index moves to each added hint so they stay in
					// order.
					message.setMsgId(msg.getMsgId() + i + state);
					message.setConversationId(msg.getConversationId());
					message.setTime(msg.getTime());
					message.setAuthorId(msg.getAuthorId());
					message.setSubType(-3);
					message.setContent(hints.get(i));
					mList.add(next, message);
					if (needSaveDB) {
						insertToDB(message);
					}
					index = next;
				}
			}
			for (IMessagePresenter.IMessageListener listener : mListeners) {
				listener.onItemChanged();
			}
			break;
		}
		// Returns the last hint added. If no hint was added or msgId was not found, an empty
		// Message is returned.
		return message;
	}

	public void showInputStatus(IContact contact) {
	}

	public void stopInputStatus() {
	}
	
	/**
	 * Callback used to update the conversation entry with a message.
	 */
	public interface ICloudFastCallback {
		/**
		 * 入口更新接口
		 * 
		 * @param msg
		 */
		public void updateConversation(YWMessage msg);
	}

	public YWMessage getLastestMsg() {
		// Walks back from the newest row past subtype -3 rows, rows flagged by isNoLastRct and
		// updateMemberNick rows. If every row is skipped, the first row is returned. An empty list
		// returns the last cached value.
		if (mList.size() > 0) {
			mLastestMsg = mList.get(mList.size() - 1);
			int n = mList.size() - 1;
			while (mLastestMsg.getSubType() == -3
					||MsgFeatureUtil.isNoLastRct((IMsg)mLastestMsg)
					|| mLastestMsg.getSubType() == WXType.WXTribeMsgType.updateMemberNick
					.getValue()) {
				n--;
				if (n < 0)
					break;
				mLastestMsg = mList.get(n);
			}
		}
		return mLastestMsg;
	}

	public YWMessage getLatestSysMsg(){
		// System pushes insert at index 0, so the first row is the newest system message.
		if(mList.size()>0){
			mLastestMsg=mList.get(0);
			return mLastestMsg;
		}
		return null;
	}
	/**
	 * 已听的语音消息更新到数据库
	 */
	public void markAllRead() {
		// Subtype 2 rows are cast to audio bodies. Only those already marked read are written
		// back.
		for (YWMessage msg : mList) {
			if (msg.getSubType() == 2) {
				YWAudioMessageBody body = (YWAudioMessageBody) msg
						.getMessageBody();
				if (body.getHasRead() == YWMessageType.ReadState.read) {
					updateToDB((Message) msg);
				}
			}
		}
	}
	
	
	@Override
  public	void onStartAutoSync(IWxCallback listener) {
		// Only reports zero progress. The data itself arrives later through onFinishSync.
		if(listener!=null){
			listener.onProgress(0);
		}
	}
	
	/**
	 * Changes the list in place and returns it. addToDistinct registers every new key as a side
	 * effect, so messages kept now count as repeats in later syncs.
	 */
	private List<YWMessage> removeRepetition(List<YWMessage> list) {
		if(list == null || list.isEmpty())
			return list;
		
		List<YWMessage> temp = new ArrayList<YWMessage>();
		for(YWMessage msg:list){
			String nkey = getDistinctKey(msg.getConversationId(), (IMsg) msg);
			boolean hasSame = !addToDistinct(nkey, (IMsg) msg);
			if(hasSame){
				temp.add(msg);
			}
		}
		
		for(YWMessage temp_msg:temp){
			list.remove(temp_msg);
		}
		
		return list;
	}
	
	@Override
  	public void onFinishSync(String cvsId, int code, List<YWMessage> list,IWxCallback result) {
		// Just logs and passes on to doFinishSync. The cloud managers and onReloadLatesgMsg both
		// come in through here.
		if (IMChannel.DEBUG) {
			WxLog.d(TAG, "devlog onFinishSync:" + code+" "+cvsId);
		}
	    doFinishSync(code,list,result);
	}

	/**
	 * Allows the code 17 error to reach a callback only once for the life of this instance. Later
	 * code 17 results are silent.
	 */
	private int notifyNetErrorCount = 0;
	private void doFinishSync(int code, List<YWMessage> list,IWxCallback result){
		if(list != null){
			WxLog.i("CloudMessageLoadManager","MessageList message size is "  + list.size() + "code is "+code);
		}
		// With no list, the callback gets 0 and nothing else runs.
		if(mList == null){
			if(result!=null){
				result.onSuccess(0);
			}
			return;
		}
		if(code == 3){
			isNoMoreMessage = true;
		}else{
			isNoMoreMessage = false;
		}
		// Code 28 results skip the mDistinct check but still pass removeDuplicateById.
		if(code != 28) {
			list = removeRepetition(list);
		}
		if(list!= null){
			// Incoming rows get indexers from cloudIndexTime before merging, and the merged list
			// is then sorted by time and id.
			setIndexerAndDistinct(list);
			removeDuplicateById(mList, list);
			WxLog.e("CloudMessageLoadManager","removeDuplicateById 后 size is "  + list.size() );
			mList.addAll(0, list);
			sortList(mList);
		}
		for(IMessagePresenter.IMessageListener listener : mListeners){
			if(code == 43){
				listener.onItemComing();
			}else{
				listener.onItemChanged();
			}
		}
		// onSuccess always comes first. For codes 17 and 2, onError follows on the same callback,
		// so callers can get both.
		if(result != null){
			result.onSuccess(list);
		}
		
		switch (code) {
			case 17:
				if(notifyNetErrorCount<=0){
					if(result != null){
						notifyNetErrorCount++;
						result.onError(17, "");
					}
				}
				break;
			case 2:
				if(result != null){
					result.onError(2, "");
				}
				break;
			case 28:
			default:
				break;
		}
	}
	/**
	 * Drops from list2 every message that list1 already holds with the same id, time and author.
	 * list1 is never changed.
	 */
	private void removeDuplicateById(List<YWMessage> list1, List<YWMessage> list2){
		if(list2!=null&&list2.size()>0&&list1!=null&&list1.size()>0){
			List<YWMessage> delList = new ArrayList<YWMessage>();
			for(YWMessage msg2:list2){
				for(YWMessage msg1:list1){
					if(msg2.getMsgId() == msg1.getMsgId() && msg2.getTime() ==msg1.getTime() && msg2.getAuthorId().equals(msg1.getAuthorId())){
						delList.add(msg2);
						WxLog.d(TAG, "removeDuplicateById: msgId = "+msg2.getMsgId()+" msgTime = "+msg2.getTime()+" msg.getAuthorId = " + msg2.getAuthorId());
					}
				}
			}
			
			list2.removeAll(delList);
		}
		
	}
	
	/**
	 * Running total for indexers of cloud batches, kept apart from mIndexTime.
	 */
	private long cloudIndexTime = 0;
	//设置消息indexer值，用于消息在屏幕中显示提示排序
	private void  setIndexerAndDistinct(List<YWMessage> resultList){
		Iterator<YWMessage> iterator = resultList.iterator();
		while(iterator.hasNext()){
			YWMessage next =  iterator.next();
			//设置消息indexer值，用于消息在屏幕中显示提示排序
			cloudIndexTime = setMsgTimeIndexer((Message)next, cloudIndexTime);
		}
	}
	
	private int removeDuplicate(long topMsgTime, List<YWMessage> cloudList){
		if(cloudList.isEmpty()){
			return 0;
		}
		List<YWMessage> listDelete = new ArrayList<YWMessage>();
		for(int i=0;i<cloudList.size();i++){
			// Keeps rows at or after topMsgTime. For example, with topMsgTime 100, times 90, 100
			// and 120 leave two rows and return 2.
			if(cloudList.get(i).getTime() < topMsgTime){
				listDelete.add(cloudList.get(i));
			}
		}
		cloudList.removeAll(listDelete);
		return cloudList.size();
		
	}
	private int removeDuplicateAndSort(List<YWMessage> cloudList, List<YWMessage> localList) {
		if(localList == null || cloudList == null || cloudList.isEmpty()){
			return 0;
		}
		List<YWMessage> cloudListTemp = new ArrayList<YWMessage>();
		for(YWMessage cloudMsg:cloudList){
			for(YWMessage msg:localList){
				// Cloud rows that match a local row by id and time are dropped. The rest join the
				// local list, which is sorted and whose size is returned.
				if(msg.getMsgId() == cloudMsg.getMsgId() && msg.getTime() == cloudMsg.getTime()){//完全相同的消息只保留一份最旧的即可
					cloudListTemp.add(cloudMsg);
					WxLog.d(TAG, "devlog cloudMsg == " + cloudMsg.getMessageBody().getContent());
				}
			}
			
		}
		cloudList.removeAll(cloudListTemp);
		localList.addAll(0, cloudList);
		sortList(localList);
		return localList.size();
	}
	
	private void sortList(List<YWMessage> cloudList){
		if (cloudList == null || cloudList.isEmpty()) {
			return;
		}
		// Sorts ascending by time, ties broken by message id, so the newest message ends up last
		// as the rest of the class expects.
		Collections.sort(cloudList, new Comparator<YWMessage>(){
			@Override
			public int compare(YWMessage arg0, YWMessage arg1) {
				if (arg0.getTime() > arg1.getTime()) {
					return 1;
				} else if(arg0.getTime() < arg1.getTime()){
					return -1;
				} else{
					if (arg0.getMsgId() > arg1.getMsgId()) {
						return 1;
					} else if(arg0.getMsgId() < arg1.getMsgId()){
						return -1;
					} else {
						return 0;
					}
				}
			}
		});
	}
	
	public void recycle() {
		// Only the message manager is released. mCloudAtMsgMgr is kept.
		if(mCloudMsgMgr!=null){
			mCloudMsgMgr.recycleManager();
			mCloudMsgMgr=null;
		}
	}

	public void setSyncState(boolean syncState,IWxCallback result) {
		// Does nothing until a cloud load has created the manager.
		if(mCloudMsgMgr != null){
			mCloudMsgMgr.setCloudState(syncState,result);
		}
	}

	public void cancelLoadMessage(String path, Object msgId,IWxCallback result) {
		// Same as setSyncState: does nothing before the manager exists.
		if(mCloudMsgMgr != null){
			mCloudMsgMgr.cancelLoadMessage(path,msgId,this,result);
		}
	}
	
	/**
	 * For each acknowledgement the related @ row gains one read, and its unread count drops by one
	 * but not below 0. An acknowledgement from the current user also sets readState 1. A missing
	 * row or any failure skips that message, and the cursor is closed in finally on every path.
	 */
	private void updateUnreadCount(List<IDBModel> models) {
		Cursor cursor = null;
		for (IDBModel model : models) {
			if (model instanceof Message) {
				Message msg = (Message) model;
                try {
                    cursor = DataBaseUtils.doContentResolverQueryWrapper(mContext,
                            Constract.AtMessageRelated.CONTENT_URI, mUserId, new String[]{
                                    "readCount",
                                    "unReadCount",
                                    "senderId"},
                            "msgId=? and conversationId=?",
                            new String[]{String.valueOf(msg.getAtMsgAckUUid()),
                                    msg.getConversationId()}, null);
                    if (cursor == null || !cursor.moveToFirst()) {
                        continue;
                    } else {
                        int readCount = cursor.getInt(cursor.getColumnIndex("readCount"));
                        int unReadCount = cursor.getInt(cursor.getColumnIndex("unReadCount"));
                        String senderId = cursor.getString(cursor.getColumnIndex("senderId"));

                        readCount += 1;
                        if (unReadCount > 0) {
                            unReadCount -= 1;
                        }
                        ContentValues values = new ContentValues();
                        if(msg.getAuthorId().equals(mUserId)){
                            values.put("readState", 1);
                        }
                        values.put("readCount", readCount);
                        values.put("unReadCount", unReadCount);
                        DataBaseUtils.updateValue(mContext, Constract.AtMessageRelated.CONTENT_URI, mUserId,
                                "msgId=? and conversationId=? and senderId=?",
                                new String[]{msg.getAtMsgAckUUid(),
                                        msg.getConversationId(), senderId},
                                values);
                    }
                } catch (Exception e) {
                    continue;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
	}
    /*
		判断是否需要更新未读@计数
		当且仅当 被@未读，且消息未读时
	 */
    private boolean needUpdateUnreadCount(String cvsId, String msgId, String sendId) {
        // Returns true when no rows exist or the query fails. Returns false if the sender's own
        // row is already read. Otherwise it counts rows belonging to others: with 3 rows and an
        // unread sender the count is 2, not 3, so true. If the sender is not among them the count
        // is 3 and false is returned.
        int allMentionedCount = 0;
        int alreadyReadCount = 0;
        Cursor cursor = null;
        try {
            cursor = DataBaseUtils.doContentResolverQueryWrapper(mContext,
                    Constract.AtUserList.CONTENT_URI, mUserId, new String[]{"uid", "readState"},
                    "atMsgCvsId=? and atMsgId=?", new String[]{cvsId, msgId},
                    null);
            if (cursor == null) {
                return true;
            } else {
                if (!cursor.moveToFirst()) {
                    return true;
                } else {
                    allMentionedCount = cursor.getCount();
                    do {
                        String userId = cursor.getString(cursor.getColumnIndex("uid"));
                        int readState = cursor.getInt(cursor.getColumnIndex("readState"));
                        if (sendId.equals(userId) && readState == 1) {
                            return false;
                        }
                        if(!sendId.equals(userId)){
                            alreadyReadCount += 1;
                        }
                    } while (cursor.moveToNext());
                    if(alreadyReadCount == allMentionedCount){
                        return false;
                    }else{
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

	private String formatUserId(String aid){
		// aid must be non-null. An id without the first literal prefix but starting with the
		// AccountUtils prefix is converted, and any other id is returned unchanged.
		if(!aid.startsWith("cntaobao")){
			if(aid.startsWith(AccountUtils.getHupanPrefix())){
				aid = AccountUtils.hupanIdToTbId(aid);
			}
		}
		return aid;
	}

    public void notifyMsgListChanged(){
        // Only onItemChanged is sent, so listeners redraw without treating anything as new.
        for(IMessagePresenter.IMessageListener listener:mListeners){
            listener.onItemChanged();
        }
    }

    /**
     * 是否是要解析的showType
     *
     * @param type
     * @return
     */
    boolean needResolveType(YWEnum.MessageShowType type) {
        // Six show types are routed away from the list in pushMessage. Any other value, including
        // a type never set, keeps the message in the normal path.
        if (type.getValue() == YWEnum.MessageShowType.DIALOG.getValue()) {
            return true;
        }
        if (type.getValue() == YWEnum.MessageShowType.CHATTOP.getValue()) {
            return true;
        }
        if (type.getValue() == YWEnum.MessageShowType.UNDERINPUT.getValue()) {
            return true;
        }
        if (type.getValue() == YWEnum.MessageShowType.UPONINPUT.getValue()) {
            return true;
        }
        if (type.getValue() == YWEnum.MessageShowType.MENU_BUBBLE.getValue()) {
            return true;
        }
        if(type.getValue() == YWEnum.MessageShowType.CHAT_TOP_TIP.getValue()){
            return true;
        }
        return false;
    }

    /**
     * Runs before needResolveType in pushMessage, so a show_type value in the extension map
     * decides whether the message is shown or saved to preferences.
     */
    void resolveMessageShowType(IMsg message) {
        try {
            // show_type is parsed as an int; a bad value is caught and printed, and the show type
            // stays as it was. Messages from the cloud's list (offline ones) carry no extension map.
            if (message.getMsgExInfo() == null) {
                return;
            }
            String showTypeValue = message.getMsgExInfo().get("show_type");
            if (!TextUtils.isEmpty(showTypeValue)) {
                message.setShowType(YWEnum.MessageShowType.valueOf(Integer.parseInt(showTypeValue)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
