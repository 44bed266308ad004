/*
 * Carries an opening-ceremony result and its tag set to subscribers of EVENT_PROCESS_OPENING_DATA.
 * getParam returns null, so handlers must read both values through the typed getters.
 */
package com.taobao.homepage.event;

import com.taobao.android.trade.event.Event;
import com.taobao.homepage.request.OpeningCeremonyResult;

public class ProcessOpeningDataEvent implements Event {
    private OpeningCeremonyResult result;
    private String tagSet;

    public ProcessOpeningDataEvent(OpeningCeremonyResult result, String tagSet) {
        this.result = result;
        this.tagSet = tagSet;
    }

    @Override
    public int getEventId() {
        return HomePageEventIDs.EVENT_PROCESS_OPENING_DATA;
    }

    @Override
    public Object getParam() {
        return null;
    }

    public OpeningCeremonyResult getResult() {
        return result;
    }

    public String getTagSet() {
        return tagSet;
    }
}
