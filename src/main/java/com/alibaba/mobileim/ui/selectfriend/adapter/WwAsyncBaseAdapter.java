package com.alibaba.mobileim.ui.selectfriend.adapter;

import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;

/**
 * 选择联系人页各列表的Adapter基类：刷新后再加载可见项的异步数据（kit的AsyncBaseAdapter）
 */
public abstract class WwAsyncBaseAdapter extends AsyncBaseAdapter {
}
