/*
 * Holds the current motion state and routes each collection event to it by type. The machine is a
 * lazily created singleton: the first call fixes the processor, and later calls only replace
 * context and query. Each exe call first has the current state cancel its collection request. The
 * state's handler then installs a successor through setState, and that successor's constructor
 * registers a fresh request; setState also records when the change happened.
 */
package com.taobao.scene.feature.motion.impl;

import com.taobao.collection.common.Event;
import com.taobao.collection.common.SwitchOption;
import com.taobao.passivelocation.utils.Log;
import com.taobao.scene.components.IContext;
import com.taobao.scene.components.IProcessor;
import com.taobao.scene.components.IQuery;
import com.taobao.scene.feature.motion.IMotionState;

/**
 * 用户身体状态机，此状态机负责由于环境改变之后状态的转移
 */
public class MotionStateMachine {
	
	private IMotionState state = null;
	
	/**
	 * Milliseconds of the last setState call. It stays 0 until the first transition, because the
	 * initial SleepState is assigned directly.
	 */
	private Long time = 0L;
	
	private static MotionStateMachine instance;
	
	private IProcessor<?> processor;
	private IContext context;
	private IQuery query;
	private MotionStateMachine(IProcessor<?> processor,IContext context,IQuery query){
		this.processor = processor;
		this.context = context;
		this.query = query;
		// Assigned directly, not through setState, so there is no log and time stays 0.
		// SleepState's constructor calls getIC and getIp, which works only because processor and
		// context are set above.
		state = new SleepState(this);
	}
	
	/**
	 * After the first call the processor argument is ignored, while context and query are replaced
	 * by the new arguments.
	 */
	public static MotionStateMachine getMotionStateMachineInstance(IProcessor<?> processor, IContext context,IQuery query){
		if(instance == null){
			instance = new MotionStateMachine(processor,context,query);
		}else{
			instance.context = context;
			instance.query = query;
		}
		return instance;
	}
	
	public void exe(Event e){
		// A null event or null data is logged and returns before cancelAlarm, so the current
		// request and state stay as they are.
		if(e == null || e.getData() == null){
			Log.e("Motion State Machine", "Receive Event is NULL!");
			return;
		}
		Log.i("Motion State Machine", "Receive Event! e = "+e.getType());
		
		// Cancelling happens even for unsupported event types, which then set no new state, so no
		// new request is registered.
		state.cancelAlarm(this);
		
		if (e.getType() == SwitchOption.CollectionType.ACC) {
			this.state.accEvent(e, instance);
		} else if (e.getType() == SwitchOption.CollectionType.WIFI) {
			this.state.wifiEvent(e, instance);
		} else if (e.getType() == SwitchOption.CollectionType.POS) {
			this.state.locationEvent(e, instance);
		} else if (e.getType() == SwitchOption.CollectionType.CELL) {
			this.state.cellEvent(e, instance);
		} else {
			Log.e("Motion State Machine", "Receive Event is unsupported!");
		}
	}
	
	public void setState(IMotionState state){
		// The old name is read before the assignment; a null new state would throw here, before
		// time is updated.
		Log.i("Motion State Machine", "state change! old = "+(this.state == null ? null : this.state.getStateName())+" new = "+state.getStateName());
		time  = System.currentTimeMillis();
		this.state  = state;
	}
	
	public IContext getIC(){
		return context;
	}
	
	public IProcessor<?>   getIp(){
		return processor;
	}
	
	public String getState(){
		return state.getStateName();
	}
	
	public Long getTime(){
		return time;
	}
}
