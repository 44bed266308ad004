/*
 * Processor that reports the activity state held by the shared motion state machine. It feeds the
 * machine either the event it was called with or, after ten idle minutes, the latest accelerometer
 * reading.
 */
package com.taobao.scene.processor.impl;

import com.taobao.collection.common.Event;
import com.taobao.collection.common.SwitchOption;
import com.taobao.scene.components.IContext;
import com.taobao.scene.components.IProcessor;
import com.taobao.scene.components.IQuery;
import com.taobao.scene.feature.motion.impl.MotionStateMachine;

public class ActivityStateProcess extends IProcessor<String>{
	
	public ActivityStateProcess(String key) {
		super(key);
	}

	@Override
	public void pre(IContext c) {
		// Registers accelerometer (interval 60, 2 s range), Wi-Fi and position collection, with
		// this processor as the listener.
		SwitchOption aso = new SwitchOption(SwitchOption.CollectionType.ACC, true);
		aso.setInterval(60);
        aso.setTimeRange(2 * 1000L);// 计时
		c.registerCollectionListener(this, aso);// 统一放此处
        
        SwitchOption so = new SwitchOption(SwitchOption.CollectionType.WIFI, true);
		c.registerCollectionListener(this, so);// 统一放此处
        
		c.registerCollectionListener(this, new SwitchOption(SwitchOption.CollectionType.POS, true));
	}

	@Override
	public String exe(IContext c, IQuery q, Object... os) {
		
		MotionStateMachine instance = MotionStateMachine.getMotionStateMachineInstance(this, c, q);
		Event e = null;
		if(os!=null&&os.length>0&&os[0] instanceof Event){
			e = (Event)os[0];
			instance.exe(e);
		}else{
			// This is 600000 ms since the machine's recorded time; otherwise the current state is
			// returned without feeding the machine.
			if(System.currentTimeMillis()-instance.getTime()>10*60*1000){
				e = c.readCollectionData(SwitchOption.CollectionType.ACC);
				instance.exe(e);
			}
		}
		
		return instance.getState();
	}

}
