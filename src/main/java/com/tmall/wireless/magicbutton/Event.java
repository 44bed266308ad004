/*
 * Defines the string action names the magic button's click handler recognizes, plus integer event
 * codes 101 to 103 counted from a base of 100.
 */
package com.tmall.wireless.magicbutton;

public class Event {
    public static final String ACTION_BACK_TO_TOP = "mb_action_to_top";
    public static final String ACTION_TO_TM_ASSISTANT = "mb_action_to_tm_assistant";

    public static final int EVENT_BASE = 100;
    public static final int EVENT_NAV_URI = EVENT_BASE + 1;
    public static final int EVENT_BACK_TO_TOP = EVENT_BASE + 2;
    public static final int EVENT_TO_TM_ASSISTANT = EVENT_BASE + 3;
}
