/*
 * Keys and defaults shared by the assistant: remote config keys for the display switch and page
 * address, and shared-preference keys recording whether the guide was seen and whether the user
 * switch is on.
 */
package com.taobao.accesibility.utils;

/**
 * @Description ：常量
 */
public class Constants {


    public static final String JSON_SHAREDPREFERENCES = "json_sharedpreferences";
    public static final String VOICEOVER_HELPER_ENABLE = "voiceOverHelperOrangeSwitch";
    public static final String VOICEOVER_HELPER_URL = "voiceOverHelperUrl";
    public static final String DEFAULT_ASSISTANT_URL = "https://market.m.taobao.com/app/accesibility/assistant-rax/pages/index?wh_weex=true";
    public static final String GUIDE_VISIBLE_KEY = "assistant_guide_visible";
    public static final String ASSISTANT_SWITCH_ENABLE = "assistant_switch_enable";

}
