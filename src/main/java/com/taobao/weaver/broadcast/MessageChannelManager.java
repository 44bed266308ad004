/*
 * Maps each channel name to weakly held MessageChannel objects and relays a message from one
 * channel to every other live channel under the same name. A single instance is created lazily
 * from the application context. Register, unregister and postMessage each lock the map, so
 * delivery runs on the posting thread under that lock.
 */
package com.taobao.weaver.broadcast;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MessageChannelManager {

	/**
	 * Weak references let an unreachable channel be collected without unregistering; its cleared
	 * entry is skipped when posting and dropped on the next unregister for that name.
	 */
	private final HashMap<String, ArrayList<WeakReference<MessageChannel>>> mReceivers = new HashMap<String, ArrayList<WeakReference<MessageChannel>>>();

	private Context context;
	private static MessageChannelManager mInstance;
	private static final Object mLock = new Object();

	private MessageChannelManager(Context context) {
		this.context = context;
	}

	/**
	 * Only the first call's context is used; later calls return the existing instance.
	 */
	public static MessageChannelManager getInstance(Context context) {
		if (mInstance == null) {
			synchronized (mLock) {
				if (mInstance == null) {
					mInstance = new MessageChannelManager(
							context.getApplicationContext());
				}
			}
		}
		return mInstance;
	}

	void register(MessageChannel messageChannel) {
		synchronized (mReceivers) {
			if (messageChannel != null) {
				ArrayList<WeakReference<MessageChannel>> callbacks = mReceivers
						.get(messageChannel.getChannel());
				if (callbacks == null) {
					callbacks = new ArrayList<WeakReference<MessageChannel>>();
					mReceivers.put(messageChannel.getChannel(), callbacks);
				}
				callbacks.add(new WeakReference<MessageChannel>(messageChannel));
			}
		}
	}

	void unregister(MessageChannel from) {
		synchronized (mReceivers) {
			if (from != null) {
				ArrayList<WeakReference<MessageChannel>> callbacks = mReceivers
						.get(from.getChannel());
				if (callbacks != null) {
				    Iterator<WeakReference<MessageChannel>> iterator = callbacks.iterator();
				    while(iterator.hasNext()){
				        WeakReference<MessageChannel> channelWeakReference = iterator.next();
				        MessageChannel target = channelWeakReference.get();
				        // Removes every entry for this object, duplicates included, and any
				        // cleared entries; other live channels stay.
				        if(target !=null &&target != from){
				            continue;
				        }
				        iterator.remove();
				    }
					if (callbacks.size() == 0)
						mReceivers.remove(from.getChannel());
				}
			}
		}
	}

	void postMessage(MessageChannel from, Object message) {
		synchronized (mReceivers) {
			if (from != null) {
				String channel = from.getChannel();
				ArrayList<WeakReference<MessageChannel>> callbacks = mReceivers
						.get(channel);
				if (callbacks != null) {
				    try{
						// Iterating a copy lets a receiver's onMessage change the list, since the
						// lock is reentrant on this thread; one throwing receiver ends delivery to
						// the rest.
						for (WeakReference<MessageChannel> messageChannelRef : new ArrayList<WeakReference<MessageChannel>>(callbacks)) {
							MessageChannel target = messageChannelRef.get();
							if (target != null && target != from) {
								target.onMessage(message);
							}
						}
					} catch (Exception e) {
						Log.e("MessageChannelManager",String.valueOf(e.getMessage()));
					}
				}
			}
		}
	}
}
