/*
 * Mutable danmaku display settings: whether nicknames show, the row limit and the items per row.
 */
package com.taobao.taobaoavsdk.widget.extra.danmu;

public class DWDanmakuConfig {
    //是否需要显示昵称
    public boolean needNick = true;

    //最大行
    public int maxRow = 4;

    //每行展示条目数量
    public int itemPerRow = 3;
}
