/*
 * Carries a location result under event id 50015; getParam returns null, so subscribers read the
 * location only through getLocationDTO.
 */
package com.taobao.homepage.event;

import com.taobao.android.trade.event.Event;
import com.taobao.location.common.TBLocationDTO;

public class ProcessRefreshSuccessEvent implements Event {

    private TBLocationDTO locationDTO;

    public ProcessRefreshSuccessEvent(TBLocationDTO locationDTO) {
        this.locationDTO = locationDTO;
    }

    @Override
    public Object getParam() {
        return null;
    }

    @Override
    public int getEventId() {
        return 50015;
    }

    public TBLocationDTO getLocationDTO(){
        return this.locationDTO;
    }
}
