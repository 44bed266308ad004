/*
 * Maps the protocol eventType strings to constants, each with a numeric index and a string value
 * that toString also returns. The lookup map is filled in the static initializer. After free sets
 * it to null, getEventType rebuilds it on first use.
 */
package com.taobao.order.template.event;

import java.util.HashMap;

public enum EventType {
	URL(1, "url"), 
	NATIVEURL(2, "nativeUrl"),
	MTOP(3, "mtop"), 
	ALERT(5,"alert"), 
	TOAST(6,"toast"),
	NATIVE(7, "native"),
	CURRENT_VIEW_URL(8, "currentViewUrl");
	
	private int index;
	private String value;
	/**
	 * Keyed by the protocol string, for example "url" maps to URL.
	 */
	private static HashMap<String ,EventType> eventMap = new HashMap<String ,EventType>();

	static{
		EventType[] events = EventType.values();
		for ( EventType enumInstance: events ){
			eventMap.put(enumInstance.value,enumInstance);
		}
	}
	private EventType(int index, String value){
		this.index = index;
		this.value = value;
	}

	public int getIndex() {
		return index;
	}

	private static void initEventMap(){
		EventType[] events = EventType.values();
		for ( EventType enumInstance: events ){
			eventMap.put(enumInstance.value,enumInstance);
		}
	}
	
	public static EventType getEventType(String value){
        // Rebuilds the map after free. The lookup is case-sensitive, so "URL" gives null, and a
        // null or unknown value also gives null.
        if(null == eventMap){
        	eventMap = new HashMap<String ,EventType>();
        	initEventMap();
        }
		EventType eventType = null;
		if( eventMap.containsKey( value ) ){
			eventType = eventMap.get(value);
		}
		return eventType;
	}
	
	public static void free() {
		if (null != eventMap) {
			eventMap.clear();
			eventMap = null;
		}
	}
	
	/**
	 * Returns the protocol string, not the constant name: CURRENT_VIEW_URL gives "currentViewUrl".
	 */
	@Override
	public String toString(){
		return this.value;
	}
}
