/*
 * Lists the built-in event names and the handler class for each. The constant name is the event's
 * string type, so matching is exact and case-sensitive: "onScroll" matches but "onscroll" does
 * not.
 */
package com.taobao.weapp.event;

import com.taobao.weapp.event.defaults.WeAppClickEvent;
import com.taobao.weapp.event.defaults.WeAppOnBlurEvent;
import com.taobao.weapp.event.defaults.WeAppOnChangeEvent;
import com.taobao.weapp.event.defaults.WeAppOnFocusEvent;
import com.taobao.weapp.event.defaults.WeAppOnInputEvent;
import com.taobao.weapp.event.defaults.WeAppOnLoadEvent;
import com.taobao.weapp.event.defaults.WeAppOnScrollEvent;
import com.taobao.weapp.event.defaults.WeAppOnScrollStopEvent;
import com.taobao.weapp.event.defaults.WeAppOnTimerDidEndEvent;
import com.taobao.weapp.register.WeAppRegisterType;

/**
 * WeAppEventType事件列表类
 */
public enum WeAppEventType implements WeAppRegisterType<Class<? extends WeAppEvent>> {
	//点击事件
	click(WeAppClickEvent.class),
	//组件加载事件
	onload(WeAppOnLoadEvent.class),
	//组件滚动事件
	onScroll(WeAppOnScrollEvent.class),
	//组件滚动停止事件
	onScrollStop(WeAppOnScrollStopEvent.class),
	//组件焦点事件
	focus(WeAppOnFocusEvent.class),
	//组件输入事件
	input(WeAppOnInputEvent.class),
	//组件焦点变化（失去焦点）事件
	blur(WeAppOnBlurEvent.class),
	//组件选择事件
	change(WeAppOnChangeEvent.class),
	//Timer触发事件
	onTimerDidEnd(WeAppOnTimerDidEndEvent.class);
	
	private Class<? extends WeAppEvent> mEventClazz;
	
	private WeAppEventType(Class<? extends WeAppEvent> eventClazz) {
		this.mEventClazz = eventClazz;
	}
	
	public Class<? extends WeAppEvent> getEventClass() {
		return mEventClazz;
	}


	/**
	 * getName is name(), so it always has the constant's spelling in this list.
	 */
	@Override
	public String getName() {
		return name();
	}
	
	@Override
	public boolean isEqualTo(String typeName) {
		// name() is never null, so a null typeName always yields false; otherwise the constant's
		// name must equal typeName exactly.
		return ((typeName == null) ? name() == null : getName().equals(typeName));
	}

	@Override
	public Class<? extends WeAppEvent> getType() {
		return getEventClass();
	}
}
