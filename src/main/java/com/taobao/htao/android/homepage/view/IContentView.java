/*
 * Contract for the homepage content area: the shell gives it a ViewStub to inflate into, asks it
 * to refresh, reload a URL, fill itself or scroll to top, and forwards key, touch and back input,
 * activity results and lifecycle callbacks, while the content calls refreshComplete itself when a
 * refresh ends.
 */
package com.taobao.htao.android.homepage.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewStub;

public interface IContentView {
    /**
     * 初始化首页内容区域，重置状态等
     */
    void initContentView(ViewStub containerStub);

    /**
     * 获取内容是否已经在最顶部
     */
    boolean isAtTop();

    /**
     * 刷新当前状态，由外部主动调
     */
    void refresh();

    /**
     * 加载一个URL
     */
    void reload(String url);

    /**
     * 填充当前内容
     * @return True 成功填充了当前内容
     */
    boolean fillContent();

    /**
     * 刷新完成，由内容自己触发，通知外壳自己
     */
    void refreshComplete(boolean isSuccess);

    /**
     * 滚动到顶部
     */
    void scrollToTop();

    /**
     * 由外部通知事件
     * @return True 事件已由内容消费
     */
    boolean onKeyDown(int keyCode, KeyEvent event);
    boolean dispatchTouchEvent(MotionEvent event);

    boolean onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
