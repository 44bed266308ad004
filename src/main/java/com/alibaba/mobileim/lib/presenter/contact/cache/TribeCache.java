/*
 * Keeps one account's tribes in two lists by cache type: type 1 goes to cacheList, any other type
 * to cacheQuitList. It also keeps a map of members' tribe nicknames keyed by tribe id joined with
 * user id. initTribe reloads both lists from the tribes provider. getCacheNick answers at once
 * from the nick map, or from a fallback taken from ContactsCache. On a miss it posts to the main
 * thread a GetNickTask, which queries the tribe-users provider in the background and stores the
 * result in nickCache when it finishes.
 */
package com.alibaba.mobileim.lib.presenter.contact.cache;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.model.tribe.WxTribe;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.lib.presenter.contact.IContact;
import com.alibaba.mobileim.utility.IMLRUMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TribeCache {
    /**
     * Tribes with cache type 1; getItem scans this list before cacheQuitList.
     */
    private List<WxTribe> cacheList = new ArrayList<WxTribe>();
    private List<WxTribe> cacheQuitList = new ArrayList<WxTribe>();
    
    /**
     * Keys are string concatenations, e.g. tribe 12 and user "ab" give "12ab". The map is built
     * with 200 as its argument.
     */
    private Map<String, String> nickCache = new IMLRUMap<String, String>(200);
    private Handler mHandler;
    /**
     * Number of GetNickTasks started and not yet finished. It is changed only on the main thread,
     * from the posted Runnable and from onPostExecute.
     */
    private int mGetNickTaskCount;

    private ContactsCache mContactCache;

    public TribeCache(ContactsCache contactsCache) {
    	mHandler = new Handler(Looper.getMainLooper());
    	mGetNickTaskCount = 0;
    	mContactCache = contactsCache;
	}

    /**
     * Linear scans; the first match in cacheList wins, otherwise the first match in cacheQuitList,
     * otherwise null.
     */
    public WxTribe getItem(long id) {
    	WxTribe item = null;
    	for(int i=0, length = cacheList.size(); i<length; i++){
    		WxTribe cacheItem = cacheList.get(i);
    		if (id == cacheItem.getTribeId() ){
    			item = cacheItem;
    			break;
    		}
    	}
    	if (item == null ){
    		for(int i=0, length = cacheQuitList.size(); i<length; i++){
        		WxTribe cacheItem = cacheQuitList.get(i);
        		if (id == cacheItem.getTribeId() ){
        			item = cacheItem;
        			break;
        		}
        	}
    	}
        return item;
    }

    /**
     * Removing first keeps a tribe id in one list. For example, a tribe re-added with a type other
     * than 1 leaves cacheList and joins cacheQuitList.
     */
    public void addItem(WxTribe tribe) {
        removeItem(tribe.getTribeId());
        if(tribe.getCacheType() == 1) {
        	cacheList.add(tribe);
        } else {
        	cacheQuitList.add(tribe);
        }
    }

    /**
     * Each loop returns right after remove, so the for-each never advances past a modification and
     * cannot throw ConcurrentModificationException. Only the first match is removed.
     */
    public WxTribe removeItem(long id) {
        for (WxTribe item : cacheList) {
			if (item.getTribeId() == id) {
				cacheList.remove(item);
				return item;
			}
		}
        for (WxTribe item : cacheQuitList) {
			if (item.getTribeId() == id) {
				cacheQuitList.remove(item);
				return item;
			}
		}
        return null;
    }

    public List<WxTribe> getCacheList(){
    	return cacheList;
    }
    
    /**
     * Does nothing for a null account or empty userId. Posting to the main looper means the
     * AsyncTask is created and executed there, and the counter is only changed on that thread.
     */
    private void asyncReadUserNick(final EgoAccount wxContext,final String userId,
    		final long tid) {
        if(wxContext !=null && !TextUtils.isEmpty(userId)){
        	mHandler.post(new Runnable() {
				@Override
				public void run() {
					GetNickTask task = new GetNickTask(wxContext.getID(), userId, tid);
					task.start();
				}
			});
        }
    }
    
    /**
     * Never waits for the lookup. On a miss it caches a provisional name, the contact's show name
     * or else the short id, to be replaced later by GetNickTask. If mContactCache is null on a
     * miss, it returns null and caches nothing.
     */
    public String getCacheNick(Context context,final EgoAccount wxContext,final String userId,final long tid){
        String succNick = nickCache.get(tid+userId);
        if(succNick == null){
            asyncReadUserNick(wxContext,userId,tid);
            if(mContactCache != null){
            	IContact user = mContactCache.getItem(userId);
            	if(user!=null){
            		succNick = user.getShowName();
            	}else{
            		succNick = AccountUtils.getShortUserID(userId);
            	}
            	nickCache.put(tid+userId, succNick);
            }
        }else {
        	String shortLid = AccountUtils.getShortUserID(userId);
			// If the cached nick is just the short id, it tries the contact's show name. The
			// result is returned but not written back to nickCache.
			if(succNick.equalsIgnoreCase(shortLid)){
        		if(mContactCache != null){
                	IContact user = mContactCache.getItem(userId);
                	if(user != null){
                		succNick = user.getShowName();
                	}
                }
        	}
		}
        return succNick;
    }
    
    /**
     * Empty nicks are ignored, so any earlier entry for that key stays.
     */
    public void saveNewNick(String lid,long tribeId,String newNick){
        if(!TextUtils.isEmpty(newNick)){
            nickCache.put(tribeId+lid, newNick);
        }
    }

	/**
	 * Fills the lists directly rather than through addItem, so duplicate ids across rows are kept.
	 * Returns true only if at least one tribe of type 1 was read.
	 */
	public boolean initTribe(Context context,EgoAccount account) {
		cacheList.clear();
		cacheQuitList.clear();
		Cursor c = null;
		try {
			c = DataBaseUtils.doContentResolverQueryWrapper(context,
					TribesConstract.Tribes.CONTENT_URI,
					account.getID(), null, null, null, null);
			if (c != null) {
				while (c.moveToNext()) {
					WxTribe tribe = new WxTribe();
					tribe.setTribe(c);
					if (tribe.getCacheType() == 1) {
						cacheList.add(tribe);
					} else {
						cacheQuitList.add(tribe);
					}
				}
			}
		} finally{
			if(c!=null){
				c.close();
			}
		}
		return !cacheList.isEmpty();
	}
	
	private class GetNickTask extends AsyncTask<String, Void, String>{
        private String currentUserId;
        private String targetUserId;
        private long tribeId;
        
        public GetNickTask(String currentUserId,String targetUserId,long tribeId){
            this.currentUserId = currentUserId;
            this.targetUserId = targetUserId;
            this.tribeId = tribeId;
        }
        
        /**
         * With more than 5 tasks in flight, the request is only logged in debug builds and not
         * retried. The provisional nick then stays until saveNewNick or another task replaces it.
         */
        public void start() {
            if(mGetNickTaskCount >5){
                if(IMChannel.DEBUG){
                    WxLog.w("TribeCache", "getTribeNickTask exceed max count="+mGetNickTaskCount);
                }
            }else{
                mGetNickTaskCount++;
                this.execute("");
            }
        }
        @Override
        protected String doInBackground(String... params) {
            // Starting from the short id means a null cursor still yields a non-empty result.
            String nick = AccountUtils.getShortUserID(targetUserId);
            Cursor c = null;
            try{
                c = DataBaseUtils.doContentResolverQueryWrapper(IMChannel.getApplication(), 
                        TribesConstract.TribeUsers.CONTENT_URI,
                        currentUserId,
                        null,
                        "tribe_id=? and user_id=?",
                        new String[]{String.valueOf(tribeId),targetUserId},
                        null);
                if(c!=null){
                    if(c.moveToFirst()){
                        nick = c.getString(c.getColumnIndex("user_tribe_nick"));
                    }
                    // An empty tribe nick, including when no row matched, falls back to the
                    // contact's show name, or else the short id.
                    if(TextUtils.isEmpty(nick)){
                    	IContact user = mContactCache != null ? mContactCache.getItem(targetUserId) : null;
                    	if(user != null){
                    		nick = user.getShowName();
                    	}else{
                    		nick = AccountUtils.getShortUserID(targetUserId);
                    	}
                    }
                }
            }finally{
                if(c != null){
                    c.close();
                }
            }
            return nick;
        }

        @Override
        protected void onPostExecute(String result) {
            // Frees a task slot whatever the result. A non-empty result overwrites the provisional
            // nick stored by getCacheNick.
            mGetNickTaskCount--;
            if(!TextUtils.isEmpty(result)){
                nickCache.put(tribeId+targetUserId, result);
            }
        }
        
    }
}
