/*
 * Reads stored chat messages of one conversation for one account from the messages content
 * provider and turns each row into a Message, returning lists oldest first. Every unpacked row's
 * key goes into a shared distinct set; paging loads skip rows already keyed, so messages pushed or
 * loaded earlier are not returned twice. msgMinTime is the paging bound: each paging load asks for
 * rows older than it and then moves it back to the oldest row read, and clear() resets it together
 * with the key sets. Template rows are parsed from their JSON. Image rows without a thumbnail size
 * get a rewritten preview url that is saved back to the row. The load-all methods run on new
 * threads and deliver their list through an IWxCallback.
 */
package com.alibaba.mobileim.lib.presenter.message;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Rect;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.helper.ImageMsgPacker;
import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.template.ITemplatePackerMsg;
import com.alibaba.mobileim.channel.message.template.TemplateMsgPacker;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.SystemMessage;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.contact.IContact;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class MessageLoader {
	private static final String TAG = MessageLoader.class.getSimpleName();
	
	protected Context mContext;
	protected String mUserId;//登录用户id
	protected String mConversationId;
	protected Account mWxAccount;
	protected YWConversationType mConversationType;
	protected IContactManager mContactManager;
	protected EgoAccount mEgoAccount;
	
	/**
	 * Keys (conversation id, message id, author id) of every message unpacked so far, whether or
	 * not it was returned; the set is shared by all loads until clear().
	 */
	protected Set<String> mDistinct = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * From, author and subtype keys of system messages loaded by loadSysMessage.
	 */
	protected Set<String> sysMsgIds = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * Keys of tribe system messages already shown (from, author and subtype joined).
	 */
	protected Set<String> tribeSysIds = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * Time of the oldest row read by the paging loads; 0 means no bound, because getCursor adds
	 * the time filter only when it is above 0.
	 */
	protected long msgMinTime;
 	/**
 	 * Set only by the five-argument constructor.
 	 */
 	protected long mTribeId;
 	
 	
	/**
	 * Static, so one instance serves every loader; the first four-argument constructor creates it
	 * with its own context, and image rows skip size fixing while it is null.
	 */
	protected static ImageMsgPacker mImageService;
	
 	public MessageLoader(Context context, Account account) {
	  mContext = context;
	  mWxAccount = account;
	  mEgoAccount = mWxAccount.getWXContext();
 	}

	public MessageLoader(Context context, Account account,
			 String conversationId, YWConversationType convType){
	  mContext = context;
	  mUserId = account.getLid();
	  mConversationId = conversationId;
	  mConversationType = convType;
	  mContactManager = account.getContactManager();
	  mEgoAccount = account.getWXContext();
	  mWxAccount=account;
	  if (mImageService == null) {
		  mImageService = new ImageMsgPacker(mContext);
		}
	}
	
	/**
	 * Leaves the account, contact manager and conversation type unset, so getAuthorName never
	 * consults contacts for this loader.
	 */
	public MessageLoader(Context context, String userId) {
		mContext = context;
		mUserId = userId;
	}

	public MessageLoader(Context context, Account account,
			 String conversationId, YWConversationType convType, long tid){
		this(context, account, conversationId, convType);
		mTribeId = tid;
	}

	/**
	 * Parts are joined without a separator, e.g. conversation "c1", message id 23, author "u" give
	 * "c123u".
	 */
	protected static String getDistinctKey(String conversationId, IMsg chunkMsg) {
		StringBuilder sb = new StringBuilder(64);
		sb.append(conversationId).append(chunkMsg.getMsgId()).append(chunkMsg.getAuthorId());
		return sb.toString();
	}


	/**
	 * Key of a message of the given user's store; the same as the two-argument key, so keys seeded
	 * from the database match the keys of pushed messages.
	 */
	public static String getDistinctKey(String conversationId, IMsg chunkMsg, String userId) {
		return getDistinctKey(conversationId, chunkMsg);
	}

	/**
	 * @return false when the key was already recorded, i.e. the message is a duplicate
	 */
	protected boolean addToDistinct(String key, IMsg msg) {
		return mDistinct.add(key);
	}

	/**
	 * Builds the paging query: with count 20 and minTime 1000 the selection is deleted=0,
	 * conversationId matching and time<1000, newest first. The row limit rides on the sort order
	 * because the query wrapper takes no separate limit.
	 */
	private Cursor getCursor(int count, long minTime) {
		StringBuilder desc = new StringBuilder("deleted=? ");
		List<String> params = new ArrayList<String>();
		params.add("0");
		if(!TextUtils.isEmpty(mConversationId)){
		  desc.append(" and conversationId=?");
		  params.add(mConversationId);
		}
		if (minTime > 0) {
			desc.append(" and time<?");
			params.add(String.valueOf(minTime));
		}
	   Cursor cursor = DataBaseUtils.doContentResolverQueryWrapper(mContext, Constract.Messages.CONTENT_URI,
							   mUserId, null,
							   desc.toString(), params.toArray(new String[params.size()]),
							   "time desc, _id desc limit " + count);
			
			return cursor;
	}


	/**
	 * Keeps fetching older rows while the last batch held duplicates, asking for as many rows as
	 * were skipped. E.g. count 20, cursor returns 20, 5 duplicates: 15 added, then 5 rows older
	 * than msgMinTime are fetched. The oldest fetched row, duplicate or not, is the new bound.
	 */
	protected List<Message> loadMessages(int count){
		List<Message> msgs = new LinkedList<Message>();
		//首次加载Message，偏移量为0,获取count条数据
		int msgCount = count;
		do{
		  Cursor cursor = null;
		  try {
			cursor = getCursor( msgCount, msgMinTime);
			if(cursor != null && cursor.getCount() > 0){
				//去重计数
				int msgSize = msgs.size();
				unpackMessage(msgs, cursor,true);
				msgCount = msgs.size() - msgSize;//本次加载有效数据
				
				// Rows come newest first, so the last row holds the oldest time, which becomes the
				// bound for the next pass.
				if(cursor.moveToLast()){
					msgMinTime = cursor.getLong(cursor.getColumnIndex("time"));
				}
				Cursor mCursor = cursor;
				int size = mCursor.getCount();
				msgCount = size - msgCount;//减去重叠消息
			}else{
				// An empty cursor ends the loop, so loading stops when no older rows remain.
				msgCount = 0;//没有更多数据
			}
		  } finally{
			if(cursor != null){
			  cursor.close();
			}
		  }
		}while(msgCount > 0);
		
		return msgs;
	}

	/**
	 * @param updatePosition false keeps the paging bound where it was
	 * @param distinct false also returns messages whose keys are already recorded
	 */
	protected List<Message> loadMessages(int count, boolean updatePosition, boolean distinct) {
		// Kept so the bound can be restored when updatePosition is false.
		long minTime = msgMinTime;
		List<Message> msgs;
		if (distinct) {
			msgs = loadMessages(count);
		} else {
			msgs = new LinkedList<Message>();
			Cursor cursor = null;
			try {
				cursor = getCursor(count, msgMinTime);
				if (cursor != null && cursor.getCount() > 0) {
					unpackMessage(msgs, cursor, false);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			if (msgs.size() > 0) {
				// unpackMessage inserts at the front, so index 0 is the oldest message and its
				// time becomes the bound.
				msgMinTime = msgs.get(0).getTime();
			}
		}
		if (!updatePosition) {
			msgMinTime = minTime;
		}
		return msgs;
	}

	/**
	 * System conversations (friend requests, tribe system messages) keep their messages in the
	 * same table under their own conversation id; they come back as system messages, newest first,
	 * and their keys (from, author, sub type: MessageList.onPushSysMessage's) are recorded in
	 * sysMsgIds and tribeSysIds.
	 */
	protected List<Message> loadSysMessage(int count) {
		List<Message> msgs = new LinkedList<Message>();
		Cursor cursor = getCursor(count, msgMinTime);
		try {
			// Walks the rows newest first; each row overwrites msgMinTime, so the bound ends at
			// the oldest row read, duplicate or not.
			for (boolean row = cursor != null && cursor.moveToFirst(); row; row = cursor.moveToNext()) {
				SystemMessage msg = new SystemMessage(cursor);
				msgMinTime = msg.getTime();
				// Keys go into mDistinct directly, without unpackMessage, so these rows get
				// neither author-name lookup nor template or image handling.
				if (mDistinct.add(getDistinctKey(msg.getConversationId(), msg))) {
					msgs.add(msg);
					sysMsgIds.add(msg.getFrom() + msg.getAuthorId() + msg.getSubType());
					tribeSysIds.add(msg.getFrom() + msg.getAuthorId() + msg.getSubType());
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return msgs;
	}

	/**
	 * Loads the newest fetch messages up to msgTime (0: no bound) on a worker thread and gives them
	 * oldest-first to modelResult.onSuccess.
	 */
	public void loadLatestMessagesFromDB(final int fetch, final long msgTime, final IWxCallback modelResult) {
		loadLatestMessagesFromDBWithSendId(fetch, msgTime, null, modelResult);
	}

	/**
	 * As loadLatestMessagesFromDB; with a sendId only messages of that author are given.
	 */
	public void loadLatestMessagesFromDBWithSendId(final int fetch, final long msgTime, final String sendId,
			final IWxCallback modelResult) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Message> msgs = new LinkedList<Message>();
				Cursor cursor = null;
				try {
					// Uses msgTime instead of msgMinTime and leaves the paging bound alone; rows
					// are not skipped as duplicates, yet their keys are still recorded.
					cursor = getCursor(fetch, msgTime);
					if (cursor != null && cursor.getCount() > 0) {
						unpackMessage(msgs, cursor, false);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// The author filter runs after the row limit, so fewer than fetch may come back,
				// e.g. fetch 20 with 8 rows by sendId gives 8.
				if (!TextUtils.isEmpty(sendId)) {
					for (Iterator<Message> it = msgs.iterator(); it.hasNext();) {
						if (!TextUtils.equals(sendId, it.next().getAuthorId())) {
							it.remove();
						}
					}
				}
				if (modelResult != null) {
					modelResult.onSuccess(msgs);
				}
			}
		}).start();
	}

	/**
	 * All stored custom messages (subtypes 17 and 66) of this conversation, oldest first, given
	 * to callback.onSuccess on a worker thread.
	 */
	public void loadAllCustomMessage(final IWxCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// No row limit, so every matching row is loaded; an SQLite error inside
				// queryMessages yields an empty list rather than no callback.
				List<Message> msgs = queryMessages("deleted=? and conversationId=? and "
						+ Constract.Messages.MIME_TYPE + " in (?,?)", new String[]{"0", mConversationId, "17", "66"},
						"time desc, _id desc");
				if (callback != null) {
					callback.onSuccess(msgs);
				}
			}
		}).start();
	}

	/**
	 * All stored image, gif and video messages of this conversation, oldest first, given to
	 * callback.onSuccess on a worker thread.
	 */
	public void loadAllImageMessage(final IWxCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Message> msgs = new LinkedList<Message>();
				Cursor cursor = null;
				try {
					cursor = DataBaseUtils.doContentResolverQueryWrapper(mContext, Constract.Messages.CONTENT_URI,
							mUserId, null, "deleted=? and conversationId=? and " + Constract.Messages.MIME_TYPE
									+ " in (?,?,?)", new String[]{"0", mConversationId, "1", "3", "4"},
							"time desc, _id desc");
					if (cursor != null && cursor.getCount() > 0) {
						unpackMessage(msgs, cursor, false);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				if (callback != null) {
					callback.onSuccess(msgs);
				}
			}
		}).start();
	}

	/**
	 * Stored messages matching selection, in sortOrder, unpacked oldest-first without the distinct
	 * check.
	 */
	protected List<Message> queryMessages(String selection, String[] selectionArgs, String sortOrder) {
		List<Message> msgs = new LinkedList<Message>();
		Cursor cursor = null;
		try {
			cursor = DataBaseUtils.doContentResolverQueryWrapper(mContext, Constract.Messages.CONTENT_URI,
					mUserId, null, selection, selectionArgs, sortOrder);
			if (cursor != null && cursor.getCount() > 0) {
				unpackMessage(msgs, cursor, false);
			}
		} catch (SQLiteException e) {
			WxLog.e("SQLiteException", e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return msgs;
	}

	private void unpackMessage(List<Message> msgs, Cursor cursor, boolean distinct) {
		WxLog.d(TAG, "cursor count" + cursor.getCount());
		// Rows arrive newest first and each is inserted at index 0, so rows with times 30, 20, 10
		// end as 10, 20, 30. In the paging loop, older batches also land in front of newer ones.
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			Message chunkMsg;
			// Rows with mimeType 65 are template messages: the blob is parsed when present,
			// otherwise the content.
			if(cursor.getInt(cursor.getColumnIndex("mimeType")) == 65){
				chunkMsg = new TemplateMessage(cursor);
				if(chunkMsg.getBlob() != null){
					JsonPacker packer = new TemplateMsgPacker((ITemplatePackerMsg)chunkMsg);
					// When the blob parses to nothing, it is cleared and the row rewritten, so the
					// next load parses the content instead.
					if(packer.unpackData(new String(chunkMsg.getBlob())) <= 0){
						chunkMsg.setBlob(null);
						updateToDB(chunkMsg);
					}
				}else{
					if(!TextUtils.isEmpty(chunkMsg.getContent())){
						JsonPacker packer = new TemplateMsgPacker((ITemplatePackerMsg)chunkMsg);
						packer.unpackData(chunkMsg.getContent());
					}
				}
			} else {
				chunkMsg = new Message(cursor);
				// An image whose preview url is http and lacks thumb_width gets the thumbnail size
				// appended. It uses the stored width and height when both are above 0, otherwise a
				// preview size computed from the content. Saving the row means the next load finds
				// thumb_width and skips this step.
				if(chunkMsg.getSubType() == 1 && mImageService != null){
					if(!TextUtils.isEmpty(chunkMsg.getImagePreUrl())
							&&!TextUtils.isEmpty(chunkMsg.getContent())
							&&chunkMsg.getImagePreUrl().startsWith("http")
							&&chunkMsg.getImagePreUrl().indexOf("thumb_width") < 0){//需要更新缩略图大小
						if(chunkMsg.getWidth()>0&&chunkMsg.getHeight()>0){
							//归一化url
							chunkMsg.setPreviewUrl(generateNewImageUrl(chunkMsg.getImagePreUrl(), chunkMsg.getWidth(), chunkMsg.getHeight()));
							updateToDB(chunkMsg);
						}else{
							Rect bounds = chunkMsg.generateImageSize(chunkMsg.getContent());
							Rect preSize = mImageService.getPreImageSize(bounds);
							chunkMsg.setWidth(preSize.width());
							chunkMsg.setHeight(preSize.height());
							//归一化url
							chunkMsg.setPreviewUrl(generateNewImageUrl(chunkMsg.getImagePreUrl(), preSize.width(), preSize.height()));
							updateToDB(chunkMsg);
						}
					}
				}
			}
			// The add runs before the distinct test, so even non-distinct loads record the key;
			// only a distinct load skips a message whose key was already there.
			if(!mDistinct.add(getDistinctKey(chunkMsg.getConversationId(), chunkMsg)) && distinct){//需要去重的消息
				WxLog.d(TAG, "msg duplicate" + chunkMsg.getMsgId());
			}else{//不需去重的消息主要是历史消息
				chunkMsg.setAuthorName(getAuthorName(chunkMsg.getAuthorId(), chunkMsg.getAuthorName()));
				msgs.add(0, chunkMsg);	
			}
			cursor.moveToNext();
		}
	}


	private String generateNewImageUrl(String imagePreUrl, int width, int height) {
		String newUrl = "";
        if (TextUtils.isEmpty(imagePreUrl)) {
            newUrl = "";
        } else {
            if (imagePreUrl.indexOf('?') == -1) {
            	imagePreUrl += "?";
            }
            newUrl = imagePreUrl;
            if (!TextUtils.isEmpty(newUrl)) {
                newUrl += "&thumb_width=" + width + "&thumb_height=" + height;
            }
        }
		return newUrl;
	}

	/**
	 * For P2P and SHOP conversations the contact's show name wins. An empty result falls back to
	 * the stored name, then to the short user id; e.g. no contact and no stored name yields
	 * getShortUserID(authorId).
	 */
	protected String getAuthorName(String authorId, String authorName) {
		String author = authorName;
		
		if(mConversationType == YWConversationType.P2P
		  || mConversationType == YWConversationType.SHOP){
			if(mContactManager != null){
			   IContact contact = mContactManager.getContact(authorId);
			   if(contact != null){
				 author = contact.getShowName();
			   }
			}
		}
		
		if(TextUtils.isEmpty(author)){
			if(TextUtils.isEmpty(authorName)){
				author = AccountUtils.getShortUserID(authorId);
			}else{
				author = authorName;
			}
		}
		
		return author;
	}

	/**
	 * startId is compared with the time column, inclusive; messages in startEdgeMessage are
	 * excluded by message id and deleted rows are left out, newest mPageCount rows only.
	 */
	protected List<Message> getFromLocal(long startId, List<Message> startEdgeMessage, int mPageCount) {
		List<String> params = new ArrayList<String>();
		StringBuilder desc = new StringBuilder("conversationId=?");
		params.add(mConversationId);
		if(startId > 0){
			desc.append(" and time<=?");
			params.add(String.valueOf(startId));
		}
		List<Message> msgs = new ArrayList<Message>();
		Cursor cursor = null;
		try{
		  cursor = getDBCursor(desc,params,startEdgeMessage,mPageCount);
		  if(cursor != null && cursor.getCount() > 0){
			
			unpackMessage(msgs, cursor,false);
		  }
		}catch(SQLiteException e){
			WxLog.e("SQLiteException", e.getMessage(), e);
		}finally{
			if(cursor != null){
			  cursor.close();
			}
		}
		return msgs;
	}
	/**
	 * Messages with startTime <= time <= endTime (a bound of 0 or less is open), at most count,
	 * leaving out those already in msgs.
	 */
	protected List<Message> getFromLocal(long startTime, long endTime, List<Message> msgs, int count) {
		List<String> params = new ArrayList<String>();
		StringBuilder desc = new StringBuilder("conversationId=?");
		params.add(mConversationId);
		if (startTime > 0) {
			desc.append(" and time>=?");
			params.add(String.valueOf(startTime));
		}
		if (endTime > 0) {
			desc.append(" and time<=?");
			params.add(String.valueOf(endTime));
		}
		return queryLocal(desc, params, msgs, count);
	}

	/**
	 * No row limit and no excluded messages.
	 */
	protected List<Message> getFromLocal(long startTime, long endTime) {
		return getFromLocal(startTime, endTime, null, Integer.MAX_VALUE);
	}

	/**
	 * Messages deleted locally (deleted=1) in the time range, at most count.
	 */
	protected List<Message> getDeletedMessageFromLocal(long startTime, long endTime, int count) {
		// Only rows marked deleted=1, newest count rows, inclusive bounds; SQLite errors give an
		// empty or partial list.
		List<String> params = new ArrayList<String>();
		StringBuilder desc = new StringBuilder("conversationId=? and deleted=?");
		params.add(mConversationId);
		params.add("1");
		if (startTime > 0) {
			desc.append(" and time>=?");
			params.add(String.valueOf(startTime));
		}
		if (endTime > 0) {
			desc.append(" and time<=?");
			params.add(String.valueOf(endTime));
		}
		List<Message> msgs = new ArrayList<Message>();
		Cursor cursor = null;
		try {
			cursor = DataBaseUtils.doContentResolverQueryWrapper(mContext, Constract.Messages.CONTENT_URI,
					mUserId, null, desc.toString(), params.toArray(new String[params.size()]),
					"time desc, _id desc limit " + count);
			if (cursor != null && cursor.getCount() > 0) {
				unpackMessage(msgs, cursor, false);
			}
		} catch (SQLiteException e) {
			WxLog.e("SQLiteException", e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return msgs;
	}

	private List<Message> queryLocal(StringBuilder desc, List<String> params, List<Message> edge, int count) {
		List<Message> msgs = new ArrayList<Message>();
		Cursor cursor = null;
		try {
			cursor = getDBCursor(desc, params, edge, count);
			if (cursor != null && cursor.getCount() > 0) {
				unpackMessage(msgs, cursor, false);
			}
		} catch (SQLiteException e) {
			WxLog.e("SQLiteException", e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return msgs;
	}

	/**
	 * Appends one exclusion per edge message plus deleted=0 to the caller's desc and params, e.g.
	 * ids 5 and 9 add "messageId !=?" twice with args "5", "9", then "0". A null desc gives a null
	 * cursor.
	 */
	private Cursor getDBCursor(StringBuilder desc, List<String> params, List<Message> mStartEdgeMessage, int PageCount) {
		Cursor cursor = null;
		if (desc != null) {
			if (mStartEdgeMessage != null) {
				for (Message mesage: mStartEdgeMessage) {
					desc.append(" and messageId !=?");
					params.add(String.valueOf(mesage.getMsgId()));
					if(IMChannel.DEBUG){
					   WxLog.d("mStartEdgeMessage", "AutoCloudChatManager ===mStartEdgeMessage == " + mesage.getContent());
					}
				}
			}
			desc.append(" and deleted = ?");
			params.add("0");

			cursor = DataBaseUtils.doContentResolverQueryWrapper(mContext, Constract.Messages.CONTENT_URI,
																 mUserId, null,
																 desc.toString(), params.toArray(new String[params.size()]),
																 "time desc, _id desc limit " + PageCount);
		}
		return cursor;
	}
	
    /**
     * Matches the row by message id, author id as sendId and conversation id, and writes all of
     * the message's content values.
     */
    protected  void updateToDB(Message message){
    	StringBuilder where = new StringBuilder(64);
    	where.append("messageId").append("=? and ")
    		 .append("sendId").append("=? and ")
    		 .append("conversationId").append("=?");
    	DataBaseUtils.updateValue(mContext, Constract.Messages.CONTENT_URI, mUserId, where.toString(),
    			new String[]{String.valueOf(message.getMsgId()), message.getAuthorId(), message.getConversationId()},
    			message.getContentValues());
    }
    
    /**
     * Paging restarts from the newest rows and earlier keys no longer count as duplicates;
     * tribeSysIds is left as it is.
     */
    protected void clear(){
    	mDistinct.clear();
    	sysMsgIds.clear();
    	msgMinTime = 0;
    }

}
