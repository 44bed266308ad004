/*
 * Holds the "event" template section: a version string v and a templates object whose keys are
 * event ids. parseTemplate creates the instance and passes that object to setTemplates.
 * setTemplates builds each event through EventFactory.makeEvent and then readFromJson, and stores
 * it in mEventMap, where getEvent looks it up by id.
 */
package com.taobao.order.template.event;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.template.Templates;
import com.taobao.order.template.event.helper.EventFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EventTemplate extends Templates {
	
	private JSONObject templates;
	private Map<String, BaseEvent> mEventMap;
	
	
	
	public JSONObject getTemplates() {
		return templates;
	}

	public void setTemplates(JSONObject templates) {
		this.templates = templates;
		
		// The map is rebuilt on every call so it always matches the stored JSON; a null object
		// gives a null map, and getEvent then returns null.
		mEventMap = parseEvents(templates);
	}

	public Map<String, BaseEvent> getEventMap() {
		return mEventMap;
	}

	public BaseEvent getEvent(String strEventId) {
		
		if( null != mEventMap )
			return mEventMap.get(strEventId);
		else
			return null;
	}

	/**
	 * 解析协议中的events模板部分,具体Event根据协议定义,将这些事件,列表解析到hash映射表中
	 * */
	private Map<String, BaseEvent> parseEvents(JSONObject eventJson) {
		Map<String, BaseEvent> eventMap = null;

		if (eventJson == null) {
			return null;
		}
		eventMap = new HashMap<String, BaseEvent>();

		try {
			JSONObject jsonObj = eventJson;
			String eventId = null;
			for (Iterator<String> iter = eventJson.keySet().iterator(); iter.hasNext();) {
				eventId = iter.next();
				JSONObject singleEventJson = jsonObj.getJSONObject(eventId);
				// Entries for which makeEvent returns null are skipped. An exception on one entry
				// ends the loop, and the events already built are kept.
				BaseEvent eventInfo = EventFactory.makeEvent(singleEventJson);
				if (eventId != null && eventInfo != null) {
					//根据参数内容,构建出相应参数型对象
					eventInfo.readFromJson(singleEventJson);
					//最终保存事件,及其事件id的映射表
					eventMap.put(eventId, eventInfo);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return eventMap;
	}

	public static Templates parseTemplate(JSONObject jsonObj) {
		EventTemplate eventTemplate = null;
		
		if( null == jsonObj ){
			return null;
		}
		
		eventTemplate = new EventTemplate();
		try {
			// If reading throws here, mEventMap stays null but a non-null template is still
			// returned, and isValidContent stores it as present.
			eventTemplate.v = jsonObj.getString("v");
			eventTemplate.setTemplates(jsonObj.getJSONObject("templates"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return eventTemplate;
	}
}
