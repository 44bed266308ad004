package com.taobao.order.template;

import java.io.Serializable;

/**
 * One entry of the order templates (a tab, an operation button, an outer url): its code, the text
 * shown, whether it is highlighted, and the events that it triggers.
 */
public class BasicInfo implements Serializable {
    public String code;
    public String text;
    public boolean highlight;
    public String eventId;
    public String nextEventId;
    public boolean isDoAny;

    @Override
    public String toString() {
        return "BasicInfo{code=" + code + ", text=" + text + ", eventId=" + eventId + "}";
    }
}
