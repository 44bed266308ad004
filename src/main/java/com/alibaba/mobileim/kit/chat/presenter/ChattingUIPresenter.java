/*
 * Presenter for the chat detail screen: it loads the chat background and self-help menu icons
 * through the shared HighDefinitionImageLoader, starts the self-help menu and custom background
 * tasks through TaskReceiverMgr, and reads a shop's menu. Image results come back through
 * LoadImageCallback, which holds the view only weakly and routes each result by load type to the
 * matching success or failure method. If the loader returns no request, failure is reported at
 * once through the strongly held baseView. Each load creates a new callback and stores it in a
 * field, replacing the previous one.
 */
package com.alibaba.mobileim.kit.chat.presenter;

import android.graphics.Bitmap;

import com.alibaba.mobileim.gingko.presenter.selfhelpmenu.ISelfHelpMenuManager;
import com.alibaba.mobileim.kit.chat.ChattingDetailContract;
import com.alibaba.mobileim.kit.chat.view.ILoadBigImageView;
import com.alibaba.mobileim.kit.imageviewer.HighDefinitionImageLoader;
import com.alibaba.mobileim.lib.model.selfhelpmenu.SelfHelpMenu;
import com.alibaba.mobileim.utility.TaskReceiverMgr;
import com.alibaba.mobileim.utility.UserContext;

import java.lang.ref.WeakReference;

public class ChattingUIPresenter implements ChattingDetailContract.Presenter {

    /**
     * Load types choose which view methods a callback reports to.
     */
    private static final int LOAD_CHAT_BG_TYPE = 0;
    private static final int LOAD_MENU_ICON_TYPE = 1;
    private HighDefinitionImageLoader imageLoader;
    private ChattingDetailContract.BaseView baseView;
    /**
     * Each field keeps a strong reference to the latest callback of its kind; the previous one is
     * overwritten on the next load.
     */
    private LoadImageCallback loadChatBgCallback;
    private LoadImageCallback loadMenuIconCallback;
    private UserContext mUserContext;

    public ChattingUIPresenter(ChattingDetailContract.BaseView baseView,UserContext mUserContext) {
        this.baseView = baseView;
        imageLoader = HighDefinitionImageLoader.getInstance();
        this.mUserContext = mUserContext;
    }

    @Override
    public void loadChattingBgImage(String url) {
        loadChatBgCallback = new LoadImageCallback(baseView,LOAD_CHAT_BG_TYPE);
        // The url's hash code and the user id go to bind along with the url, so a null url throws
        // before any request is made.
        HighDefinitionImageLoader.ImageRequest request = imageLoader.bind(loadChatBgCallback, url.hashCode(), url, 0,mUserContext.getLongUserId());
        // A null request counts as an immediate failure; the callback will not fire for it.
        if (request == null && baseView != null){
            baseView.onLoadChattingBgImageFailed(url);
        }
    }

    @Override
    public void loadMenuItemIcon(String url,int index) {
        loadMenuIconCallback = new LoadImageCallback(baseView,LOAD_MENU_ICON_TYPE);
        // The slot index is set before bind so it is already in place whenever the loader calls
        // back.
        loadMenuIconCallback.setIndex(index);
        HighDefinitionImageLoader.ImageRequest request = imageLoader.bind(loadMenuIconCallback, url.hashCode(), url, 0,mUserContext.getLongUserId());
        if (request == null && baseView != null){
            baseView.onLoadMenuItemIconFailed(url,index);
        }
    }


    @Override
    public void loadSelfHelpMenu(String targetId, Runnable completeTask) {
        // Starts task code 7 for the target; completeTask is passed through untouched for
        // TaskReceiverMgr to run.
        TaskReceiverMgr.getInstance().beginTask(7,targetId,completeTask);
    }

    @Override
    public void loadCustomChatBg(String targetId, Runnable completeTask) {
        // Same pattern as loadSelfHelpMenu, with task code 8.
        TaskReceiverMgr.getInstance().beginTask(8,targetId,completeTask);
    }

    @Override
    public void initSelfHelpMenu(ISelfHelpMenuManager selfHelpMenuManager, String targetId) {
        // With no manager the view is never notified; any menu the manager returns, including
        // null, is forwarded as is.
        if (selfHelpMenuManager != null){
            SelfHelpMenu selfHelpMenu = selfHelpMenuManager.getMenuForShop(targetId);
            if (baseView != null){
                baseView.onInitSelfHelpMenuFinished(selfHelpMenu);
            }
        }
    }

    /**
     * Routes one image load's outcome to the view, holding the view weakly so a pending load does
     * not keep it reachable through this callback.
     */
    class LoadImageCallback implements ILoadBigImageView {

        WeakReference<ChattingDetailContract.BaseView> baseViewWeakReference;
        int loadType;
        /**
         * Only used for menu icons; left at 0 for background loads.
         */
        int index;

        public LoadImageCallback (ChattingDetailContract.BaseView baseView, int loadType) {
            baseViewWeakReference = new WeakReference<>(baseView);
            this.loadType = loadType;
        }


        public void setIndex(int index){
            this.index = index;
        }

        @Override
        public void onLoadImage(Bitmap bitmap, String filePath, int errCode, boolean isDefaultImage, int from) {
            // Unknown load types fall through and nothing is reported.
            switch (loadType){
                case LOAD_CHAT_BG_TYPE:
                    if (baseViewWeakReference.get() == null){
                        return;
                    }
                    // A null bitmap is treated as failure and reported with filePath, not the
                    // requested url.
                    if (bitmap == null){
                        baseViewWeakReference.get().onLoadChattingBgImageFailed(filePath);
                        return;
                    }
                    baseViewWeakReference.get().onLoadChattingBgImageSuccess(bitmap,filePath);
                    return;
                case LOAD_MENU_ICON_TYPE:
                    if (baseViewWeakReference.get() == null){
                        return;
                    }
                    if (bitmap == null){
                        baseViewWeakReference.get().onLoadMenuItemIconFailed(filePath,index);
                        return;
                    }
                    // Icon success reports the bitmap and slot index but not the path.
                    baseViewWeakReference.get().onLoadMenuItemIconSuccess(bitmap,index);
                    return;
            }
        }

        /**
         * GIF data and progress are ignored, so neither reaches the view.
         */
        @Override
        public void onLoadGif(byte[] data, String filePath, int errCode) {

        }

        @Override
        public void notfiyProgress(int progress, String url) {

        }

        @Override
        public void notifyError(String url, int errCode) {
            // Mirrors the null-bitmap path in onLoadImage; errCode is dropped and the view only
            // receives the url.
            switch (loadType){
                case LOAD_CHAT_BG_TYPE:
                    if (baseViewWeakReference.get() == null){
                        return;
                    }
                    baseViewWeakReference.get().onLoadChattingBgImageFailed(url);
                    return;
                case LOAD_MENU_ICON_TYPE:
                    if (baseViewWeakReference.get() == null){
                        return;
                    }
                    baseViewWeakReference.get().onLoadMenuItemIconFailed(url,index);
                    return;
            }
        }
    }
}
