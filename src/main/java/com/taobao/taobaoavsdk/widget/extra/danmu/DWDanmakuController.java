package com.taobao.taobaoavsdk.widget.extra.danmu;

/**
 * 弹幕控制器
 */

public class DWDanmakuController {
}
