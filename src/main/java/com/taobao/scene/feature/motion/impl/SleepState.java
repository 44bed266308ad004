/*
 * Motion state for a device at rest, and the machine's initial state. Its constructor requests
 * accelerometer collection with interval 1800 and range 2000, shorter than the 60000 used by the
 * moving states. Quiet readings install a new SleepState, which re-runs the constructor and so
 * re-registers collection. Shaking leads to ShakeState, access-point changes lead to WalkState,
 * and cell changes lead to DriveState.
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

public class SleepState implements IMotionState{
	
	 public SleepState(MotionStateMachine machine){
		 SwitchOption so  =  new SwitchOption(SwitchOption.CollectionType.ACC,true);
		 so.setInterval(1800);
		 so.setTimeRange(2000L);
		 machine.getIC().registerCollectionListener(machine.getIp(), so);
	 }

	@Override
	public void accEvent(Event e, MotionStateMachine m) {
		List<float[]> data = (List<float[]>)e.getData();
		// Any shake detected by the accelerometer moves the machine to ShakeState, which collects
		// at the shorter 900 interval.
		if(Utils.isShakeByAcc(data)){
			//开始抖动
			m.setState(new ShakeState(m));
		}else{
			m.setState(new SleepState(m)); 
		}
	}

	@Override
	public void wifiEvent(Event e, MotionStateMachine m) {
		WifiRecord wr = (WifiRecord)e.getData();
		Set<String> cur  = wr.getBssids();
		Map<Long,Set<String>> data  = wr.getCa();
		// A changed access-point set counts as leaving the room, so the machine goes directly to
		// WalkState without passing through ShakeState.
		if(Utils.isWifiChange(cur, data)){
			//离开房间,走
			m.setState(new WalkState(m));
		  }else{
			  m.setState(new SleepState(m));
		  }
	}

	@Override
	public void cellEvent(Event e, MotionStateMachine m) {
		CellRecord cr = (CellRecord)e.getData();
		// A cell-station change jumps straight to DriveState; otherwise the machine stays asleep
		// with a fresh registration.
		if(Utils.isDrive(cr.getRecord())){
			//开车拉,Drive状态
			m.setState(new DriveState(m));
		}else{
			m.setState(new SleepState(m));
		}
	}

	@Override
	public void locationEvent(Event e, MotionStateMachine m) {
		PosRecord pr = (PosRecord)e.getData();
		// Charge 0, 1 and 2 map to sleep, walk and drive. Other values set no state, so the
		// disabled request sent before dispatch is not renewed.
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
		// Same disabled accelerometer request as the other states, sent by the machine before each
		// dispatch.
		SwitchOption so  =  new SwitchOption(SwitchOption.CollectionType.ACC,false);
		so.setInterval(-1);
		so.setTimeRange(2000L);
		m.getIC().registerCollectionListener(m.getIp(), so);
	}

	@Override
	public String getStateName() {
		return "SleepState";
	}

}
