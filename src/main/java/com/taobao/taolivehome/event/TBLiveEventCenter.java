/*
 * Process-wide publish and subscribe hub. Observers register, and postEvent synchronously calls
 * onEvent on each observer whose observeEvents list contains the posted type. Every access to the
 * observer list locks on the class object, the same lock used to create the singleton. Removing
 * the last observer tears the center down, so the next getInstance call creates an empty one.
 */
package com.taobao.taolivehome.event;

import java.util.ArrayList;

/**
 * 信息事件中心   用于各模块之间同步用
 */
public class TBLiveEventCenter implements IEventCenter {
	private static final String TAG = TBLiveEventCenter.class.getSimpleName();
	private static TBLiveEventCenter sInstance = null;
	private ArrayList<IEventObserver> mObservers;
	
	/**
	 * 单例入口
	 */
	public static TBLiveEventCenter getInstance() {
		// Double-checked: the inner check stops a second construction when two threads pass the
		// outer check together.
		if (sInstance == null) {
			synchronized(TBLiveEventCenter.class) {
				if(sInstance == null) {
					sInstance = new TBLiveEventCenter();
				}
			}
		}
		
		return sInstance;
	}
	
	private TBLiveEventCenter() {
		mObservers = new ArrayList<IEventObserver>();
	}

	/**
	 * Null and already registered observers are ignored, so each observer is notified at most once
	 * per event.
	 */
	public void registerObserver(IEventObserver observer) {
		synchronized(TBLiveEventCenter.class) {
			if(observer != null && !mObservers.contains(observer)) {
				mObservers.add(observer);
			}
		}
	}

	public void unregisterObserver(IEventObserver observer) {
		synchronized(TBLiveEventCenter.class) {
			if(observer != null && mObservers.contains(observer)) {
				mObservers.remove(observer);
				// destroy runs only when this call empties the list.
				if(mObservers.isEmpty()) {
					destroy();
				}
			}
		}
	}
	
	public void notifyObserver(String type, Object arg) {
		synchronized(TBLiveEventCenter.class) {
			// Iterates over a copy so that onEvent may register or unregister observers without
			// disturbing the loop.
			ArrayList<IEventObserver> observers = new ArrayList<IEventObserver>(mObservers);
			for(int i = 0; i < observers.size(); i++) {
				IEventObserver observer = observers.get(i);
				String[] toReceiveEventList = observer.observeEvents();
				// Observers that return null or an empty array receive nothing.
				if(toReceiveEventList != null && toReceiveEventList.length > 0) {
					boolean foundMatchEventId = false;
					for(String eventId : toReceiveEventList) {
						if(type.equals(eventId)) {
							foundMatchEventId = true;
							break;
						}
					}
					
					if(foundMatchEventId) {
						observer.onEvent(type, arg);
					}
				}
				
			}
		}
	}

	private void destroy() {
		if(mObservers != null) {
			mObservers.clear();
		}
		
		sInstance = null;
	}

    public void postEvent(String type) {
        postEvent(type, null);
    }

    public void postEvent(String type, Object arg) {
        notifyObserver(type, arg);
    }
	
}
