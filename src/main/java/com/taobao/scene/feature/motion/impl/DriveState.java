/*
 * Motion state for driving. Its constructor asks the context for accelerometer collection with
 * interval 1800 and range 60000, keyed to the machine's processor. Each handler picks the next
 * state and installs it through setState. Because the successor is always a new object, even
 * staying in DriveState re-runs this constructor and re-registers collection. cancelAlarm sends a
 * disabled request before the machine dispatches each event.
 */
package com.taobao.scene.feature.motion.impl;

import com.taobao.collection.common.Event;
import com.taobao.collection.common.SwitchOption;
import com.taobao.collection.dto.CellRecord;
import com.taobao.collection.dto.PosRecord;
import com.taobao.collection.dto.WifiRecord;
import com.taobao.scene.feature.motion.IMotionState;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class DriveState implements IMotionState{
	
	public DriveState(MotionStateMachine machine){
		SwitchOption so  =  new SwitchOption(SwitchOption.CollectionType.ACC,true);
		so.setInterval(1800);
		so.setTimeRange(60000L);
		machine.getIC().registerCollectionListener(machine.getIp(), so);
	}

	@Override
	public void accEvent(Event e, MotionStateMachine m) {
		// Walking is checked before shaking, so data matching both moves to WalkState; data
		// matching neither moves to SleepState.
		List<float[]> data = (List<float[]>)e.getData();
		if(Utils.isWalk(data)){
			//离开车状态,走路状态
			m.setState(new WalkState(m));
		}else if(Utils.isShakeByAcc(data)){
			m.setState(new DriveState(m));
			
		}else{
			//离开车状态，静止状态
			m.setState(new SleepState(m)); 
		}
	}

	@Override
	public void wifiEvent(Event e, MotionStateMachine m) {
		WifiRecord wr = (WifiRecord)e.getData();
		Set<String> cur  = wr.getBssids();
		Map<Long,Set<String>> data  = wr.getCa();
		// Changing access points keep the drive going, while a stable set drops to ShakeState
		// rather than straight to sleep.
		if(Utils.isWifiChange(cur, data)){
			m.setState(new DriveState(m));
		}else{
			m.setState(new ShakeState(m));
		}
	}

	@Override
	public void cellEvent(Event e, MotionStateMachine m) {
		CellRecord cr = (CellRecord)e.getData();
		// A cell-station change keeps DriveState; otherwise the machine goes to SleepState.
		if(Utils.isDrive(cr.getRecord())){
			//检测到换基站
			m.setState(new DriveState(m));
		}else{
			m.setState(new SleepState(m));
		}
	}

	@Override
	public void locationEvent(Event e, MotionStateMachine m) {
		PosRecord pr = (PosRecord)e.getData();
		// Charge 0, 1 and 2 map to sleep, walk and drive. Any other value sets no state, so the
		// disabled request sent by cancelAlarm before dispatch is not followed by a new one.
		int charge = Utils.posCharge(pr);
		if (charge == 0) { // 静止
			m.setState(new SleepState(m));
		} else if (charge == 1) { // 走
			m.setState(new WalkState(m));
		} else if (charge == 2) { // 汽车
			m.setState(new DriveState(m));
		}
	}

	@Override
	public void cancelAlarm(MotionStateMachine m) {
		// Sends a disabled accelerometer option under the same processor key that the state
		// constructors use; the machine calls this before every dispatch.
		SwitchOption so  =  new SwitchOption(SwitchOption.CollectionType.ACC,false);
		so.setInterval(-1);
		so.setTimeRange(2000L);
		m.getIC().registerCollectionListener(m.getIp(), so);
	}

	@Override
	public String getStateName() {
		return "DriveState";
	}

}
