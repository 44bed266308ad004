/*
 * Handles a tap on the album entry of the chat reply bar. execute records a click event, then
 * either hands the tap to a listener attached to the ReplyBarItem or, once read-storage permission
 * is granted and the free-space check passes, opens MultiPickGalleryActivity for up to nine images
 * and tells the presenter to prepare a message. The gallery result comes back through the
 * fragment's activity-result handling under request code 10.
 */
package com.alibaba.mobileim.kit.chat.replybar;

import android.content.Intent;

import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.ui.multi.lightservice.MultiPickGalleryActivity;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.RequestPermissionUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

/**
 * 相册插件
 */
public class AlbumPluginActionHandler implements YWReplyBarPluginItemHandler {

    private ReplyBarItem replyBarItem;
    private final ChattingFragment fragment;
    private final NormalChattingDetailPresenter presenter;
    private final UserContext userContext;


    public AlbumPluginActionHandler(ReplyBarItem replyBarItem, ChattingFragment fragment, NormalChattingDetailPresenter presenter, UserContext userContext) {
        this.replyBarItem = replyBarItem;
        this.fragment = fragment;
        this.presenter = presenter;
        this.userContext = userContext;
    }

    @Override
    public void execute() {
        UTWrapper.controlClick(ChattingFragment.extraUtPageName, "Plugin_Photo");
        // A listener set on the item replaces the built-in flow entirely, so the permission
        // request and gallery launch are skipped.
        if(replyBarItem.getOnClicklistener() != null) {
            // AOP插件
            replyBarItem.getOnClicklistener().onClick(replyBarItem.getView());
            return;
        }
        RequestPermissionUtil.requestReadSdCardPermission(fragment, new IWxCallback(){

            @Override
            public void onSuccess(Object... result) {
                long freeSize = IMUtil.getSDFreeSize();
                // A negative size is not treated as low space, so the gallery still opens; only
                // the values 0 and 1 show the low-storage toast.
                if (freeSize >= 0 && freeSize < 2) {
                    IMNotificationUtils.getInstance().showToast(R.string.aliwx_no_enough_sdcard_size, fragment.getActivityWrapper());
                } else {
                    Intent intent = new Intent(fragment.getActivityWrapper(), MultiPickGalleryActivity.class);
                    // 允许用户选择的最大图片数量
                    int maxCount = 9;
                    intent.putExtra("maxCount", maxCount);
                    // 在图片数量达到上限后，用户选择图片时给出提示的String
                    String toast = String.format(fragment.getResources().getString(R.string.aliyw_chat_image_count_limit), maxCount);
                    intent.putExtra("max_toast", toast);
                    intent.putExtra("user_context", userContext);
                    fragment.startActivityForResult(intent, 10);

                    // Runs right after the gallery is started, without waiting for its result.
                    presenter.onPrepareMsg(1);
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errCode, String errorMessage) {
                IMNotificationUtils.getInstance().showToast(R.string.aliwx_no_permission, fragment.getActivityWrapper());
            }
        });

    }
}
