/*
 * Shows a tips bubble for a bottom-menu entry near a given screen point. The bubble closes when it
 * is tapped, when its close icon is tapped, or after five seconds. Each showPopWindow call
 * inflates a fresh layout and window, renders the tip's icon, title and link into it, then starts
 * a timer whose background task waits and posts a dismiss message to a handler. The manager keeps
 * only the latest window and timer in fields, so the dismiss listener compares its own window with
 * the current one before cancelling. Showing a tip also records a cache flag and an exposure
 * tracking event.
 */
package com.taobao.android.shop.features.homepage.model;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.android.shop.features.homepage.request.ShopMenuResult;
import com.taobao.android.shop.util.GlobalUtil;
import com.taobao.android.shop.util.NavUtil;
import com.taobao.android.shop.util.UIUtil;
import com.alibaba.taffy.core.config.PreferenceEditor;
import com.taobao.android.shop.utils.ShopUTUtils;
import com.taobao.android.shop.utils.ShopUtils;
import com.taobao.htao.android.R;
import com.taobao.tao.log.TLog;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.lang.ref.WeakReference;

public class TipsPopWindowManager {


    private static final String TAG = TipsPopWindowManager.class.getSimpleName();

    /**
     * Replaced on every show; earlier windows are no longer referenced from this field.
     */
    private PopupWindow popupWindow;

    private View memberTipsLayout;

    private TipsTimer tipsTimer;

    private View baseView;

    public TipsPopWindowManager() {
    }

    public void showPopWindow(ShopMenuResult.MicroMenuData menuData,
                              View baseView,
                              int x,
                              int y) {
        if (!isValid(menuData, baseView)) {
            return;
        }
        // Kept for tipsIsShown, which uses its context for the preference write.
        this.baseView = baseView;
        initPopupWindow();
        renderTips(menuData.tips);
        memberTipsLayout.measure(0, 0);
        // Places the bubble so its bottom-right corner lies 12 dp left of and 26 dp above (x, y).
        // For a 200 x 80 px bubble at density 3 (12 dp = 36 px, 26 dp = 78 px), the point (900,
        // 1700) gives (664, 1542).
        int popX = x - memberTipsLayout.getMeasuredWidth() - UIUtil.dp2px(12);
        int popY = y - memberTipsLayout.getMeasuredHeight() - UIUtil.dp2px(26);
        popupWindow.showAtLocation(baseView, Gravity.NO_GRAVITY, popX, popY);
        // A new timer is created for every show. Only the current window's dismiss listener cancels
        // the timer this field holds.
        tipsTimer = new TipsTimer();
        tipsTimer.start(popupWindow);

        tipsIsShown(menuData);
    }

    private void tipsIsShown(ShopMenuResult.MicroMenuData menuData) {

        // For tips marked to show by cache, false is stored under the key derived from the menu
        // entry's name once the tip has been shown.
        if (menuData.tips.shouldShowByCache) {
            PreferenceEditor preferenceEditor = new PreferenceEditor(baseView.getContext());
            preferenceEditor.putBoolean(ShopUtils.genTipsCacheKey(menuData.name), false);
            preferenceEditor.apply();
        }
        // The exposure event is sent only when a control name is present. A missing page falls
        // back to "Page_Shop", and the control is named page + "_" + control name, e.g.
        // "Page_Shop_Coupon".
        if (menuData.tips.userTrack != null && !TextUtils.isEmpty(menuData.tips.userTrack.controlName)) {
            String pageName = menuData.tips.userTrack.page;
            if (TextUtils.isEmpty(pageName)) {
                pageName = "Page_Shop";
            }
            ShopUTUtils.utNewExposeEvent(pageName,
                                         pageName + "_" + menuData.tips
                                                 .userTrack.controlName,
                                         BottomMenuDataUtil.getUserTrackArgsToString(menuData.tips.userTrack));
        }
    }

    /**
     * baseView is checked because it anchors showAtLocation and supplies the context for the
     * preference write.
     */
    private boolean isValid(ShopMenuResult.MicroMenuData menuData, View baseView) {
        return menuData != null
                && menuData.tips != null
                && baseView != null;
    }

    private void initPopupWindow() {
        // The layout is inflated from the global context rather than the base view's, and with no
        // parent.
        memberTipsLayout = LayoutInflater.from(GlobalUtil.getGlobalContext()).inflate(R.layout.shop_member_tips_layout,
                                                                                      null);

        if (memberTipsLayout == null) {
            TLog.loge(TAG, "cannot inflater memberTipsLayout");
            return;
        }

        popupWindow = new PopupWindow(memberTipsLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                                      ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(
                GlobalUtil.getGlobalContext().getResources().getDrawable(R.drawable.tips_bg));
        // With a background drawable set, these flags let taps inside reach the layout and let
        // taps outside dismiss the window.
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

    }

    private void renderTips(final ShopMenuResult.TipsData tipsData) {
        // Icon and title are set only when non-empty, so empty fields keep whatever the layout
        // defines.
        if (!TextUtils.isEmpty(tipsData.icon)) {
            TUrlImageView tipIconView = (TUrlImageView) memberTipsLayout.findViewById(R.id.iv_tip_icon);
            tipIconView.setImageUrl(tipsData.icon);
        }
        if (!TextUtils.isEmpty(tipsData.title)) {
            TextView titleView = (TextView) memberTipsLayout.findViewById(R.id.tv_tip_title);
            titleView.setText(tipsData.title);
        }

        // Only a tip with a link makes the whole bubble tappable. A tap dismisses the bubble, then
        // navigates, then sends a click event if both page and control name are present.
        if (!TextUtils.isEmpty(tipsData.href)) {
            memberTipsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    NavUtil.nav(GlobalUtil.getGlobalContext(), tipsData.href);

                    if (tipsData.userTrack != null
                            && !TextUtils.isEmpty(tipsData.userTrack.page)
                            && !TextUtils.isEmpty(tipsData.userTrack.controlName)) {

                        ShopUTUtils.utClickOnPage(tipsData.userTrack.page, "Button",
                                                  tipsData.userTrack.controlName,
                                                  BottomMenuDataUtil.getUserTrackArgsToString(tipsData.userTrack)
                        );
                    }
                }
            });
        }

        memberTipsLayout.findViewById(R.id.icon_tip_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Captured so the listener can tell whether the window being dismissed is still the
        // current one. If a later show has replaced it, the current timer belongs to the newer
        // window and is left running.
        final PopupWindow window = popupWindow;
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (tipsTimer != null && window == popupWindow) {
                    tipsTimer.cancel();
                }
            }
        });
    }

    /**
     * Processes messages on the looper of the thread that creates it, so the dismiss runs there
     * rather than on the timer's background thread.
     */
    private static class TipsHandler extends Handler {

        public static final int DISMISS_TIPS = 1;

        /**
         * Held weakly so a pending message does not keep a closed window alive.
         */
        WeakReference<PopupWindow> popupWindowRef;

        public TipsHandler(PopupWindow popupWindow) {
            popupWindowRef = new WeakReference<>(popupWindow);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISMISS_TIPS:
                    PopupWindow popupWindow = popupWindowRef.get();

                    if (popupWindow != null && popupWindow.isShowing()) {
                        try {
                            popupWindow.dismiss();
                        } catch (Exception e) {
                            // the window may already be detached
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Each start runs one AsyncTask that sleeps five seconds and then, if the window is still
     * showing, posts DISMISS_TIPS to a handler created in start.
     */
    private static class TipsTimer {

        private AsyncTask<Object, Void, Void> asyncTask;

        public void start(final PopupWindow popupWindow) {

            // Created in start, on the caller's thread, so the handler binds to that thread's
            // looper.
            final Handler handler = new TipsHandler(popupWindow);
            asyncTask = new AsyncTask<Object, Void, Void>() {
                @Override
                protected Void doInBackground(Object[] params) {
                    try {
                        // The sleep is 5000 ms. cancel(true) interrupts it, and execution then
                        // falls through to the showing check, which is false when the cancel came
                        // from the window's own dismissal.
                        Thread.sleep(1000 * 5);
                    } catch (InterruptedException e) {
                        // cancelled; still check whether to dismiss
                    }
                    if (popupWindow.isShowing()) {
                        Message message = new Message();
                        message.what = TipsHandler.DISMISS_TIPS;
                        message.obj = System.currentTimeMillis();
                        handler.sendMessage(message);
                    }
                    return null;
                }
            };
            asyncTask.execute();

        }

        public void cancel() {
            // Calling cancel before start does nothing, because no task exists yet.
            if (asyncTask != null) {
                asyncTask.cancel(true);
            }
        }
    }

}
