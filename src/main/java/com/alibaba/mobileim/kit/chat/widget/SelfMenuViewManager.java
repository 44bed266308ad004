/*
 * Drives the self-help menu bar and the custom chat background for P2P and shop conversations, and
 * shows a timed bubble popup above the reply bar. The required call order is: construct, then
 * initChattingSelfHelpMenuBar, then requestSelfHelpMenuData. That request builds a
 * SelfHelpMenuUtil, makes it the bar's click listener, and asks the presenter to load the menu or
 * background with runnables. The runnables reread the manager's menu and update the fragment.
 * destroy sets a shared cancel flag so that pending runnables do nothing.
 */
package com.alibaba.mobileim.kit.chat.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.mobileim.channel.WxThreadHandler;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.gingko.presenter.selfhelpmenu.ISelfHelpMenuManager;
import com.alibaba.mobileim.kit.chat.ChattingDetailContract;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.selfhelpmenu.SelfHelpMenuUtil;
import com.alibaba.mobileim.kit.selfhelpmenu.TBSMenuEvent;
import com.alibaba.mobileim.kit.widget.BubblePopupWindow;
import com.alibaba.mobileim.kit.widget.BubbleRelativeLayout;
import com.alibaba.mobileim.lib.model.selfhelpmenu.SelfHelpMenu;
import com.alibaba.mobileim.ui.selfhelpmenu.SelfHelpMenuBar;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.exception.WXRuntimeException;

public class SelfMenuViewManager {
    private static final String TAG = "SelfMenuViewManager";
    private UserContext mUserContext;
    private ChattingFragment mFragment;
    private ChattingReplayBar chattingReplyBar;
    private ChattingDetailContract.Presenter chattingUIPresenter;
    private SelfHelpMenu selfHelpMenu;
    private ISelfHelpMenuManager selfHelpMenuManager;
    private SelfHelpMenuBar selfHelpMenuBar;
    private SelfHelpMenuUtil selfHelpMenuUtil;
    private View selfHelpMenuBarContainer;
    private String mConversationId;
    private Activity mContext;
    /**
     * Defaults to true; when false, the menu runnable hides the bar even if the menu has items.
     */
    private boolean bShowMenuBar = true;
    private String pageName;
    private BubblePopupWindow bubblePopupWindow;

    public SelfMenuViewManager(UserContext userContext,
                               ChattingFragment fragment, ChattingReplayBar rep,
                               String mConversationId) {
        mUserContext = userContext;
        mFragment = fragment;
        // The activity is captured once here; checkActivityState later tests it to guard all UI
        // updates.
        mContext = fragment.getActivityWrapper();
        chattingReplyBar = rep;
        this.mConversationId = mConversationId;
    }

    public void setShowMenuBar(boolean isShow) {
        bShowMenuBar = isShow;
    }

    /**
     * Must run before requestSelfHelpMenuData for P2P or shop conversations, or that call throws
     * WXRuntimeException.
     */
    public void initChattingSelfHelpMenuBar(View selfHelpMenuBarContainer, SelfHelpMenuBar selfHelpMenuBar, ChattingDetailContract.Presenter chattingUIPresenter) {
        this.selfHelpMenuBarContainer = selfHelpMenuBarContainer;
        this.selfHelpMenuBar = selfHelpMenuBar;
        this.chattingUIPresenter = chattingUIPresenter;
    }

    /**
     * Looks up the manager lazily and passes it to the presenter, so chattingUIPresenter must
     * already be set by initChattingSelfHelpMenuBar.
     */
    private void initSelfHelpMenu() {
        if (selfHelpMenuManager == null)
            selfHelpMenuManager = mUserContext.getIMCore().getSelfHelpMenuManager();
        chattingUIPresenter.initSelfHelpMenu(selfHelpMenuManager, mConversationId);
    }

    /**
     * Set by destroy and never cleared, so once destroyed neither runnable touches the fragment
     * again.
     */
    private boolean cancelRunnable;

    public void requestSelfHelpMenuData(int conversationType, long chatId) {

        // Only P2P and shop conversation types are handled; any other type makes this call do
        // nothing.
        if (conversationType == YWConversationType.P2P.getValue()
                || conversationType == YWConversationType.SHOP
                .getValue()) {
            if (selfHelpMenuBar == null) {
                throw new WXRuntimeException(
                        "请求菜单数据前需要先调用initChattingSelfHelpMenuBar(View, SelfHelpMenuBar, ChattingDetailContract.Presenter)方法");
            }

            // Negative ids are clamped, e.g. -5 becomes 0 before SelfHelpMenuUtil is built.
            if (chatId < 0)
                chatId = 0;
            selfHelpMenuUtil = new SelfHelpMenuUtil(mUserContext, mFragment,
                    mConversationId, chatId, selfHelpMenuBar);
            selfHelpMenuBar
                    .setOnMenuItemClickListener(selfHelpMenuUtil);
            initSelfHelpMenu();
            // Second lazy lookup; if the manager is still null, neither load is started.
            if (selfHelpMenuManager == null)
                selfHelpMenuManager = mUserContext.getIMCore().getSelfHelpMenuManager();
            if (selfHelpMenuManager != null) {
                selfHelpMenu = selfHelpMenuManager.getMenuForShop(mConversationId);
                // The util checks the cached menu separately for the menu and the background, so
                // either load can start without the other.
                if (selfHelpMenuUtil.needRequest(selfHelpMenu)) {
                    chattingUIPresenter.loadSelfHelpMenu(mConversationId, updateSelfHelpMenuRunnable);
                }
                if (selfHelpMenuUtil.needRequestChatBg(selfHelpMenu)) {
                    chattingUIPresenter.loadCustomChatBg(mConversationId,
                            updateChatBgRunnable);
                }
            }
        }
    }

    public SelfHelpMenuUtil getSelfHelpMenuUtil() {
        return selfHelpMenuUtil;
    }


    public void destroy() {
        cancelRunnable = true;
        if (selfHelpMenuUtil != null) {
            selfHelpMenuUtil.destroy();
        }
    }

    /**
     * Posted through the presenter's menu load; rereads the cached menu and skips everything if
     * the activity is finishing or destroy ran.
     */
    private Runnable updateSelfHelpMenuRunnable = new Runnable() {

        @Override
        public void run() {
            if (checkActivityState() && !cancelRunnable) {
                selfHelpMenu = selfHelpMenuManager.getMenuForShop(mConversationId);
                if (selfHelpMenu != null) {
                    // An empty or null item list, or bShowMenuBar false, hides the bar instead of
                    // initialising it.
                    if (selfHelpMenu.getNewMenuItems() == null || selfHelpMenu.getNewMenuItems().size() <= 0 || !bShowMenuBar) {
                        hideMenuBar();
                        return;
                    }
                    selfHelpMenuBar.init(selfHelpMenu.getNewMenuItems());

                    mFragment.setMenuIcon(selfHelpMenu);
                    // The show event, show call and scroll happen only when the container is not
                    // yet visible, so repeated updates do not log or scroll again.
                    if (selfHelpMenuBarContainer.getVisibility() != View.VISIBLE) {
                        TBSMenuEvent.doCustomClickEvent(pageName, "Page_Message_Button-Bmenu-Show", mConversationId, null);
                        mFragment.showSelfHelpMenu(true);
                        mFragment.scrollToBottom(false);
                    }
                } else {
                    hideMenuBar();
                }
            }
        }
    };

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    private void hideMenuBar() {
        mFragment.showSelfHelpMenu(false);
    }

    /**
     * Posted through the background load; applies the cached menu's chat background under the same
     * activity and cancel guards.
     */
    private Runnable updateChatBgRunnable = new Runnable() {

        @Override
        public void run() {
            if (checkActivityState() && !cancelRunnable) {
                selfHelpMenu = selfHelpMenuManager.getMenuForShop(mConversationId);
                if (selfHelpMenu != null) {
                    mFragment.setChattingBg(selfHelpMenu);
                }
            }
        }
    };

    /**
     * False when there is no activity or it is finishing.
     */
    private boolean checkActivityState() {
        return mContext != null && !mContext.isFinishing();

    }

    /**
     * 自定义气泡提示
     *
     * @param labgbeView      气泡View
     * @param durationSeconds 气泡显示的秒数
     */
    public void showSelfOperateMenuBubble(View labgbeView, final int durationSeconds) {
        if (labgbeView == null) {

            return;
        }
        // No bubble is shown while the fragment's chat-layer flag is set.
        if (mFragment.isWxChatLayerFlag()) {

            return;
        }
        View anchor = chattingReplyBar.getExpanderViewContainer();
        // Any earlier bubble is dismissed before the field is replaced, so at most one bubble is
        // tracked.
        if (bubblePopupWindow != null && bubblePopupWindow.isShowing()) {
            bubblePopupWindow.dismiss();
        }
        bubblePopupWindow = new BubblePopupWindow(mContext);
        bubblePopupWindow.setBubbleView(labgbeView);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Space right of the anchor, e.g. screen 1080, anchor x 900, width 100 gives 80; offsetX
        // is reply-bar width minus bubble width minus that space plus PADDING, clamped at 0.
        int space = DensityUtil.getScreenWidth() - location[0] - anchor.getMeasuredWidth();
        int offsetX = chattingReplyBar.getReplyBarLayout().getWidth() - bubblePopupWindow.getMeasuredWidth() - space + BubbleRelativeLayout.PADDING;
        if (offsetX < 0) {
            offsetX = 0;
        }
        // The same array is reused and now holds the reply bar's screen position; subtracting the
        // bubble height puts the bubble just above the bar.
        chattingReplyBar.getReplyBarLayout().getLocationOnScreen(location);

        int offsetY = location[1] - bubblePopupWindow.getMeasureHeight();
        final Runnable dimissRunnable = new Runnable() {
            @Override
            public void run() {
                if (bubblePopupWindow != null && bubblePopupWindow.isShowing()) {
                    bubblePopupWindow.dismiss();
                }
            }
        };
        bubblePopupWindow.show(chattingReplyBar.getReplyBarLayout(), Gravity.TOP, offsetX, offsetY, 0);
        // Removing the delayed runnable here means a bubble closed early leaves no pending dismiss
        // on the UI handler.
        bubblePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WxThreadHandler.getInstance().getUIHandler().removeCallbacks(dimissRunnable);
            }
        });
        // The duration is converted to milliseconds, e.g. 3 seconds posts the dismiss after 3000
        // ms.
        WxThreadHandler.getInstance().getUIHandler().postDelayed(dimissRunnable, 1000 * durationSeconds);
    }

    /**
     * Dismisses only while the activity is alive and a bubble is actually showing.
     */
    public void dismissSelfOperateMenuBubble() {
        if (checkActivityState()) {
            if (bubblePopupWindow != null && bubblePopupWindow.isShowing()) {
                bubblePopupWindow.dismiss();
            }
        }

    }
}
