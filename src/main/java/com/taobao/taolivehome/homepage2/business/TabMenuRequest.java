package com.taobao.taolivehome.homepage2.business;

import com.taobao.taolivehome.business.menuv4.TaoLiveMenuRequestV4;

/**
 * The second live home's tab menu request: the live home's tab menu API
 * (mtop.mediaplatform.live.tabmenu) with the device's place as {@code lbsJson}.
 */
public class TabMenuRequest extends TaoLiveMenuRequestV4 {
}
