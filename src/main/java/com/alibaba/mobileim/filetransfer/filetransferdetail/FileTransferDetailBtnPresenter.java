/*
 * Drives the action buttons of a detail screen for one file-transfer message. It maps the stored
 * download status to the buttons the view shows, and turns clicks into download, pause, cancel,
 * open and forward actions. Download, pause and cancel run as use cases from Injection through the
 * shared UseCaseHandler. downloadingSet holds the unique ids of downloads started here, so
 * repeated taps never queue a second request. Forwarding takes two calls in order: forward() keeps
 * the message and opens a friend picker for a result, then onActivityResultForwardMsg sends it to
 * the first picked target.
 */
package com.alibaba.mobileim.filetransfer.filetransferdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.aop.custom.YWFileTransferCustomizer;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.FileTransferMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.filetransfer.Injection;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestCancelDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestDownloadFile;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestPauseDownload;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestReadOrSaveDownloadPosition;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail.CancelDownload;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail.DownloadFile;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail.PauseDownload;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail.SaveDownloadPosition;
import com.alibaba.mobileim.filetransfer.utils.FileTools;
import com.alibaba.mobileim.filetransfer.utils.FileTransferManager;
import com.alibaba.mobileim.filetransfer.utils.FileTransferUtils;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.xplugin.selectfriend.FriendSelectPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.selectfriend.interfacex.IXFriendSelect;
import com.alibaba.mobileim.xplugin.selectfriend.interfacex.IXFriendSelectPluginKitFactory;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class FileTransferDetailBtnPresenter implements FileTransferDetailContract.IFileTransferBtnPresenter {

    /**
     * Log tag for every WxLog call in this class.
     */
    private static final String TAG = "FileTransferBtnHandler";
    private final FileTransferDetailContract.View view;
    private Account account;
    private final YWConversation conversation;
    /**
     * Unique ids of messages whose download this presenter has started and not yet seen end.
     * getDownloadingSet hands out this same instance, so callers share the duplicate-download
     * guard.
     */
    private HashSet<String> downloadingSet = new HashSet<String>();
    /**
     * Assigned in initBtnView. Every click handler, and the progress math in
     * updateBtnVisibilityStatus, work on this message.
     */
    private FileTransferMsg fileTransferMsg;
    /**
     * Bound to the main looper, so the toast checks in the forward callbacks run on the UI thread
     * whichever thread calls them.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by forward() just before the picker opens, and read when its result arrives. While it
     * stays null, a picker result only produces the forward-error toast.
     */
    private YWMessage msgToForward;

    /**
     * The fields must be set before initBtnView, because it reads account.getLid() and a null
     * account throws there. One listener serves all buttons and dispatches by view id.
     */
    public FileTransferDetailBtnPresenter(FileTransferDetailContract.View mView,
                                          FileTransferMsg fileTransferMsg,
                                          Account account, YWConversation conversation) {
        this.view = mView;
        this.account = account;
        this.conversation = conversation;

        initBtnView(fileTransferMsg);
        view.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleOnClick(view);
            }
        });
    }

    /**
     * Download and resume both call downloadFile, so resume also sends needContinue false. Ids not
     * listed here are ignored.
     */
    private void handleOnClick(View v) {
        int id = v.getId();
        if (id == R.id.aliwx_forward || id == R.id.aliwx_forward2) {
            forward();
        } else if (id == R.id.aliwx_download_rela) {//下载
            downloadFile();
        } else if (id == R.id.aliwx_cancel || id == R.id.aliwx_cancel2) {//取消
            cancel(fileTransferMsg);
        } else if (id == R.id.aliwx_pause) {//暂停
            pause(fileTransferMsg);
        } else if (id == R.id.aliwx_resume) {//继续
            downloadFile();
        } else if (id == R.id.aliwx_open_file) {
            openFile();
        }
    }

    /**
     * Checks run in order: storage space (returns silently), network (toast), then account online
     * state. Only after all three pass is the id marked as downloading.
     */
    private void downloadFile() {
        if (FileTransferUtils.noSpace(SysUtil.getApplication()))
            return;

        if (YWChannel.getInstance().getNetWorkState().isNetWorkNull()) {
            Utils.showShort(SysUtil.getApplication(), view.getFragment().getString(R.string.aliyw_common_net_null_setting));
            return;
        }

        if (account == null || account.getOnLineState() == WXType.WXOnlineState.offline) {
            view.showNotOnLine();
            return;
        }
        // If the id is already in the set, a second tap does nothing, so only one request goes out
        // per download.
        if (!downloadingSet.contains(fileTransferMsg.getUnqId())) {
            downloadingSet.add(fileTransferMsg.getUnqId());
            download(fileTransferMsg, false);
        }
    }

    /**
     * The path is built from the unique name, node id and long user id. If the path is null or the
     * file is gone, the user is told to download again. Any download-success tag file for that
     * path is deleted and the buttons go to status 2.
     */
    private void openFile() {
        String fullPath = FileTransferUtils.getFileTransferFilePath(fileTransferMsg.getUnqName(), String.valueOf(fileTransferMsg.getNodeId()), fileTransferMsg.getLongUserId());
        if (fullPath == null || !new File(fullPath).exists()) {
            Utils.showShort(SysUtil.getApplication(), SysUtil.getApplication().getString(R.string.ft_file_lost_and_re_download));
            String destTagFileFullPath = FileTransferUtils.getDestFileDownloadSuccessTagFile(fullPath);
            if (destTagFileFullPath != null) {
                File destTagFile = new File(destTagFileFullPath);
                if (destTagFile.exists()) {
                    destTagFile.delete();
                }
            }
            updateBtnVisibilityStatus(2, -1);
            return;
        }
        // A null intent shows the cannot-open toast. A startActivity failure, such as
        // ActivityNotFoundException when no app handles the file, shows the no-app toast.
        Intent intent = FileTools.getOpenFileIntent(fullPath);
        if (intent != null) {
            try {
                view.getFragment().getActivity().startActivity(intent);
            } catch (Exception e) {
                Utils.showShort(SysUtil.getApplication(), SysUtil.getApplication().getString(R.string.ft_download_no_app_can_open_file));
            }
        } else {
            Utils.showShort(SysUtil.getApplication(), SysUtil.getApplication().getString(R.string.ft_file_can_not_open));
        }
    }


    @Override
    public void initBtnView(FileTransferMsg fileTransferMsg) {
        if (fileTransferMsg != this.fileTransferMsg) {
            this.fileTransferMsg = fileTransferMsg;
            fileTransferMsg.setLongUserId(account.getLid());
        }
        int status = getFileTransferStatus(fileTransferMsg);
        if (status == 4) {
            status = 2;
        }
        updateBtnVisibilityStatus(
                status,
                -1);
    }

    @Override
    public FileTransferMsg getFileTransferMsg() {
        return fileTransferMsg;
    }

    @Override
    public HashSet<String> getDownloadingSet() {
        return downloadingSet;
    }

    @Override
    public void updateBtnVisibilityStatus(int status, int progress) {
        if (status == 3 || status == 6) {
            downloadingSet.remove(fileTransferMsg.getUnqId());
        }
        // The multiply happens before the division. For example, size 1050 at 50 percent gives
        // 525. With progress -1, as passed inside this class, the result is 0.
        long currentTransfered = progress < 0 ? 0 : progress * fileTransferMsg.getNodeSize() / 100;
        long fileSize = fileTransferMsg.getNodeSize();
        view.updateBtnVisibilityStatus(status, currentTransfered, fileSize);
    }

    @Override
    public int getFileTransferStatus(FileTransferMsg msg) {
        return FileTransferUtils.getFileDownloadStatus(msg.getUnqName(), msg.getUnqId(), fileTransferMsg.getLongUserId());
    }

    /**
     * Every call in this class passes needContinue false. The callback object is built with no
     * arguments, so it receives nothing from this presenter.
     */
    private void download(FileTransferMsg fileTransferMsg, boolean needContinue) {
        RequestDownloadFile requestDownloadFile = new RequestDownloadFile(account.getWXContext(), fileTransferMsg, needContinue);
        DownloadFile.RequestValues requestValues = new DownloadFile.RequestValues(requestDownloadFile);
        DownloadFile downloadFile = Injection.provideDownloadFile();
        UseCaseHandler.getInstance().execute(downloadFile, requestValues, 1, new DownloadFileStaticCallback());
    }


    /**
     * The id is removed before the pause runs, with no callback, so a resume tap right after can
     * start a new download at once.
     */
    private void pause(FileTransferMsg msg) {
        RequestPauseDownload requestPauseDownload = new RequestPauseDownload(account.getWXContext(), msg.getUnqId(), msg.getLongUserId());
        PauseDownload.RequestValues requestValues = new PauseDownload.RequestValues(requestPauseDownload);
        PauseDownload pauseDownload = Injection.providePauseDownload();
        downloadingSet.remove(msg.getUnqId());
        UseCaseHandler.getInstance().execute(pauseDownload, requestValues, 1, null);
    }

    @Override
    public void cancel(FileTransferMsg msg) {
        RequestCancelDownload requestCancelDownload = new RequestCancelDownload(account.getWXContext(), msg.getUnqId(), msg.getLongUserId());
        CancelDownload.RequestValues requestValues = new CancelDownload.RequestValues(requestCancelDownload);
        CancelDownload cancelDownload = Injection.provideCancelDownload();
        UseCaseHandler.getInstance().execute(cancelDownload, requestValues, 1, null);
        asyncSavePos(0);
        downloadingSet.remove(msg.getUnqId());
        updateBtnVisibilityStatus(
                2,
                -1);
    }

    /**
     * Calls saveDownloadPosition on the use case directly instead of through UseCaseHandler. The
     * key is the stored fileTransferMsg's unique id, not any message passed to cancel.
     */
    private void asyncSavePos(final int pos) {
        RequestReadOrSaveDownloadPosition requestReadOrSaveDownloadPosition = new RequestReadOrSaveDownloadPosition(account.getWXContext(), fileTransferMsg.getUnqId());
        requestReadOrSaveDownloadPosition.setCurrentPosition(pos);
        SaveDownloadPosition saveDownloadPosition = Injection.provideSaveDownloadPosition();
        SaveDownloadPosition.RequestValues requestValues = new SaveDownloadPosition.RequestValues(requestReadOrSaveDownloadPosition);
        saveDownloadPosition.saveDownloadPosition(requestValues);
    }

    /**
     * Uses the same network and online checks as downloadFile. The message is found through the
     * msgId and authorId extras of the hosting activity's intent, which default to 0 and null. The
     * lookup casts conversation to Conversation, so any other YWConversation type throws
     * ClassCastException.
     */
    private void forward() {
        if (YWChannel.getInstance().getNetWorkState().isNetWorkNull()) {
            Utils.showShort(SysUtil.getApplication(), view.getFragment().getString(R.string.aliyw_common_net_null_setting));
            return;
        }
        if (account == null || account.getOnLineState() == WXType.WXOnlineState.offline) {
            view.showNotOnLine();
            return;
        }

        Intent intent = view.getFragment().getActivity().getIntent();
        if (intent == null) {
            return;
        }

        long msgId = 0;
        String authorId = null;

        msgId = intent.getLongExtra("msgId", 0);
        authorId = intent.getStringExtra("authorId");
        YWMessage normalMessageFromMsgDistinct = ((Conversation) conversation).getNormalMessage(msgId, authorId);
        // A failed lookup shows the forward-error toast and does not open any picker.
        if (normalMessageFromMsgDistinct == null) {
            WxLog.d(TAG, "normalMessageFromMsgDistinct == null");
            Utils.showShort(SysUtil.getApplication(), SysUtil.getApplication().getString(R.string.ft_forward_err));
            return;
        }

        // For this app id the message goes to an external selection activity, started by intent
        // action, and msgToForward is not set on this path.
        if (view.getUserContext().getAppid() == 164738) {
            Intent intentSeletAct = new Intent("com.taobao.qianniu.activity.SELECT");
            intentSeletAct.putExtra("type", "transfer");
            intentSeletAct.putExtra("transfer_msg", normalMessageFromMsgDistinct);
            view.getFragment().startActivity(intentSeletAct);
            return;
        }


        IXFriendSelectPluginKitFactory pluginFactory = FriendSelectPluginKitFactoryMgr.getInstance()
                .getPluginFactory();

        // A missing picker plugin throws IllegalStateException with the manager's hint. A factory
        // that returns no selector just ends the forward silently.
        if (pluginFactory == null) {
            throw new IllegalStateException(FriendSelectPluginKitFactoryMgr.getInstance()
                    .getPluginNotFoundHint());
        }
        IXFriendSelect xFriendSelect = pluginFactory.createFriendSelector();

        if (xFriendSelect == null)
            return;

        // The picker opens for a single choice with tribes listed, and carries the message and the
        // source conversation's type and id. Its result comes back under request code 1003.
        Intent selectIntent = xFriendSelect
                .getSelectFriendsActivityIntent(view.getFragment().getActivity());
        selectIntent.putExtra("user_context", view.getUserContext());
        selectIntent.putExtra("action_param_flag", "actionGetSelectedFriends");

        selectIntent.putExtra("show_tribe", true);
        selectIntent.putExtra("needMultiChoose", false);
        selectIntent.putExtra("message", normalMessageFromMsgDistinct);
        selectIntent.putExtra("conversation_type", conversation.getConversationType().getValue());
        selectIntent.putExtra("conversation_id", conversation.getConversationId());
        msgToForward = normalMessageFromMsgDistinct;
        view.getFragment().startActivityForResult(selectIntent, 1003);
        view.getFragment().getActivity().overridePendingTransition(R.anim.aliwx_slide_bottom_in, 0);
    }

    /**
     * Shows the customizer's delete dialog. On confirm, the activity finishes with RESULT_OK and
     * returns msgId and authorId from its own intent. If either extra is missing, it shows a toast
     * and stays open. Cancel does nothing.
     */
    private void delete() {
        YWFileTransferCustomizer fileTransferCustomer = FileTransferManager.getInstance().getFileTransferCustomer();
        YWFileTransferCustomizer.Params params = new YWFileTransferCustomizer.Params();
        params.setFragment(view.getFragment());
        fileTransferCustomer.showDeleteFileTransferMsgDialog(new YWFileTransferCustomizer.IDialogCb() {
            @Override
            public void onConfirm() {
                Intent data = new Intent();
                Intent intent = view.getFragment().getActivity().getIntent();
                long msgId = 0;
                String authorId = null;

                if (intent != null) {
                    msgId = intent.getLongExtra("msgId", 0);
                    authorId = intent.getStringExtra("authorId");
                    data.putExtra("msgId", msgId);
                    data.putExtra("authorId", authorId);
                }
                if (msgId == 0 || authorId == null) {
                    WxLog.d(TAG, "msgId== 0||authorId == null");
                    Utils.showShort(SysUtil.getApplication(), SysUtil.getApplication().getString(R.string.ft_delete_err));
                    return;
                }
                view.getFragment().getActivity().setResult(Activity.RESULT_OK, data);
                view.getFragment().getActivity().finish();
            }

            @Override
            public void onCancel() {

            }
        }, params);
    }

    @Override
    public void onActivityResultForwardMsg(Intent data, boolean isMsg) {
        if (data == null) {
            return;
        }
        UTWrapper.controlClick(IMUtil.getActivityPageName(view.getFragment().getActivity()), "SendTransferMsg");
        ArrayList<String> contactList = data.getStringArrayListExtra("contactList");
        ArrayList<String> tribeList = data.getStringArrayListExtra("tribeList");
        boolean forwardToTribe = false;
        String targetId = "";
        if (contactList != null && !contactList.isEmpty()) {
            forwardToTribe = false;
            targetId = contactList.get(0);
        } else if (tribeList != null && !tribeList.isEmpty()) {
            forwardToTribe = true;
            targetId = tribeList.get(0);
        }

        IWxCallback iWxCallback = new IWxCallback() {
            @Override
            public void onSuccess(Object... args) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity can be gone or finishing by the time the post runs, so the
                        // toast is skipped then.
                        if (view.getFragment().getActivity() != null && !view.getFragment().getActivity().isFinishing()) {
                            Utils.showShort(SysUtil.getApplication(), SysUtil.getApplication().getString(R.string.ft_forward_suc));
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String info) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view.getFragment().getActivity() != null && !view.getFragment().getActivity().isFinishing()) {
                            Utils.showShort(SysUtil.getApplication(), SysUtil.getApplication().getString(R.string.ft_forward_err));
                        }
                    }
                });
            }

            @Override
            public void onProgress(int i) {

            }
        };

        if (msgToForward != null) {
            // getShortSnick is applied to the target id whether it came from the contact list or
            // the tribe list.
            forwardMsgImpl(AccountUtils.getShortSnick(targetId), msgToForward, forwardToTribe, iWxCallback);
        } else {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (view.getFragment().getActivity() != null && !view.getFragment().getActivity().isFinishing()) {
                        Utils.showShort(SysUtil.getApplication(), SysUtil.getApplication().getString(R.string.ft_forward_err));
                    }
                }
            });
        }


    }

    /**
     * The tribe target must parse as a long. A non-numeric id, an unknown contact, a null message
     * or an empty target are only logged, and the callback is never invoked, so no toast appears.
     */
    private void forwardMsgImpl(String targetID, YWMessage normalMessage, boolean forwardToTribe, IWxCallback iWxCallback) {
        if (normalMessage == null) {
            WxLog.e(TAG, "forward msg is null");
            return;
        }
        if (TextUtils.isEmpty(targetID)) {
            WxLog.e(TAG, "forward msg target is null");
            return;
        }

        IYWConversationService service = view.getUserContext().getIMCore().getConversationService();

        if (forwardToTribe) {
            try {
                long tribe = Long.valueOf(targetID);
                service.forwardMsgToTribe(tribe, normalMessage, iWxCallback);
            } catch (NumberFormatException e) {
                WxLog.e(TAG, "forward msg to tribe e=" + e.getMessage());
            }

        } else {
            // The contact is looked up once for the null check and again for the forward call.
            if (view.getUserContext().getIMCore().getContactService().getWXIMContact(targetID) != null) {
                service.forwardMsgToContact(view.getUserContext().getIMCore().getContactService().getWXIMContact(targetID),
                        normalMessage, iWxCallback);
            } else {
                WxLog.e(TAG, "forward msg to p2p contact is null id=" + targetID);
            }
        }
    }
}
