/*
 * Contract for one state of the motion state machine: one handler per collection type, each given
 * the machine so it can install a successor, plus cancelling the state's collection request and
 * reporting a name.
 */
package com.taobao.scene.feature.motion;

import com.taobao.collection.common.Event;
import com.taobao.scene.feature.motion.impl.MotionStateMachine;

/**
 * 用户行为状态机状态接口，描述状态流转和对应状态所有的行为的确定
 */
public interface IMotionState {
	
	public void accEvent(Event e, MotionStateMachine m);
	
	public void wifiEvent(Event e, MotionStateMachine m);
	
	public void cellEvent(Event e, MotionStateMachine m);
	
	public void locationEvent(Event e, MotionStateMachine m);
	
	public void cancelAlarm(MotionStateMachine m);
	
	public String getStateName();
}
