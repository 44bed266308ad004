package com.alibaba.mobileim.tribe.conversation.amp;

import com.alibaba.mobileim.gingko.model.tribe.WxTribe;

/**
 * amp群：按amp群id(会话id)标识，本地不缓存
 */
public class AmpTribe extends WxTribe {
}
