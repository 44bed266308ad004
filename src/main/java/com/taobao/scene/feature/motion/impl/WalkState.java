/*
 * Motion state for walking that reacts to accelerometer, Wi-Fi, cell and location events by giving
 * the state machine a new state object, chosen by the Utils checks. Every transition constructs a
 * new instance, including one that stays in WalkState. Each WalkState construction registers
 * accelerometer collection again.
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

public class WalkState implements IMotionState {

    public WalkState(MotionStateMachine ms) {

        // Turns accelerometer collection on for this processor with interval 1800 and a 60 s time
        // range; cancelAlarm registers the same type switched off.
        SwitchOption so = new SwitchOption(SwitchOption.CollectionType.ACC, true);
        so.setInterval(1800);
        so.setTimeRange(60 * 1000L);
        ms.getIC().registerCollectionListener(ms.getIp(), so);

    }

    @Override
    public void accEvent(Event e, MotionStateMachine ms) {
        List<float[]> data = (List<float[]>) e.getData();
        if (Utils.isWalk(data)) {
            ms.setState(new WalkState(ms));
        } else {
            // A sample set that is not walking but still shaking keeps the walking state; only a
            // quiet set drops to SleepState.
            if(Utils.isShakeByAcc(data)){
                ms.setState(new WalkState(ms));
            }else{
                ms.setState(new SleepState(ms));
            }
        }
    }

    @Override
    public void wifiEvent(Event e, MotionStateMachine ms) {
        WifiRecord wr = (WifiRecord) e.getData();
        Set<String> cur = wr.getBssids();
        Map<Long, Set<String>> data = wr.getCa();
        if (Utils.isWifiChange(cur, data)) {
            ms.setState(new WalkState(ms));
        }else{
            // A stable Wi-Fi environment moves the machine to ShakeState.
            ms.setState(new ShakeState(ms));
        }
    }

    @Override
    public void cellEvent(Event e, MotionStateMachine ms) {
        CellRecord cr = (CellRecord) e.getData();
        // More than three cell records counts as driving; otherwise the state drops to SleepState.
        if (Utils.isDrive(cr.getRecord())) {
            ms.setState(new DriveState(ms));
        }else{
            ms.setState(new SleepState(ms));
        }
    }

    @Override
    public void locationEvent(Event e, MotionStateMachine ms) {
        PosRecord pr = (PosRecord) e.getData();
        int charge = Utils.posCharge(pr);
        // posCharge only returns 0, 1 or 2, so one of these branches always runs.
        if (charge == 0)
            ms.setState(new SleepState(ms));
        else if (charge == 1)
            ms.setState(new WalkState(ms));
        else if (charge == 2)
            ms.setState(new DriveState(ms));
    }

    @Override
    public void cancelAlarm(MotionStateMachine ms) {

        SwitchOption so = new SwitchOption(SwitchOption.CollectionType.ACC, false);
        so.setInterval(-1);
        so.setTimeRange(2 * 1000L);
        ms.getIC().registerCollectionListener(ms.getIp(), so);

    }

    @Override
    public String getStateName() {
        return "WalkState";
    }

}
