/*
 * Drives a file-transfer detail screen. It fetches a preview URL for the file, updates the
 * download buttons from local status broadcasts, shows a virus-scan dialog, and closes the screen
 * if the shown message is withdrawn. The constructor registers the broadcast receiver and the IM
 * listeners. start() builds the button presenter and subscribes to network changes; stop() and
 * onDestroy() undo these steps. The receiver, the dialog buttons and the withdrawal handling all
 * work through the button presenter that start() creates, and the loading flag keeps preview
 * requests from overlapping.
 */
package com.alibaba.mobileim.filetransfer.filetransferdetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWTribePushListener;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.itf.mimsc.FileTransferMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.callback.YWProfileCallbackParam;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.filetransfer.Injection;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestDownloadFile;
import com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestGetPreviewUrl;
import com.alibaba.mobileim.filetransfer.base.domain.model.response.ResponseGetPreviewUrl;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.UseCase;
import com.alibaba.mobileim.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail.DownloadFile;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail.GetPreviewUrl;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.filetransfer.utils.FileTransferManager;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.fundamental.widget.uicommon.OutsideUnclickableDialogManager;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.presenter.contact.IContactProfileUpdateListener;
import com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl;
import com.alibaba.mobileim.kit.common.IMProfileUtil;
import com.alibaba.mobileim.lib.model.httpmodel.NetWorkState;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utils.YWDnickUtil;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;
import com.taobao.qui.component.QuiAlertDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the detail contract. Preview fetching is handled here, while button state and
 * downloads are delegated to the FileTransferDetailBtnPresenter built in start().
 */
public class FileTransferDetailPresenter implements FileTransferDetailContract.Presenter {
	private static final String TAG = "@ft";
	private final FileTransferMsg mFileTransferMsg;
	private FileTransferDetailContract.IFileTransferBtnPresenter mFileTransferBtnViewPresenter;

	private FileTransferDetailContract.View mView;

	private GetPreviewUrl mGetPreviewUrl;

	private UseCaseHandler mUseCaseHandler;

	private OutsideUnclickableDialogManager mOutsideUnclickableDialogManager = null;

	private Account account;

	private QuiAlertDialog scanDlg;

	private UserContext mUserContext;

	private NetWorkState mNetWorkState;

	/**
	 * Last preview URL returned by the GetPreviewUrl use case; it is written on success and passed
	 * straight to the view.
	 */
	private String mPreviewUrl;

	private final YWConversation conversation;

    private final Activity activity;

    private final YWConversationManager mConversationManager;

    /**
     * Id of the message this screen shows, taken from the launching intent's "msgId" extra, or 0
     * when the extra is absent. handleWithDrawMsg compares it in string form with the withdrawn
     * message's "msgid".
     */
    private long msgId = 0;

    /**
     * Author of the shown message, taken from the intent's "authorId" extra. When it is null,
     * fromid.equals(authorId) is false, so no withdrawal dialog can appear.
     */
    private String authorId = null;

    /**
     * Set before a preview request starts. It is cleared on success, on error, and on the early
     * no-network and offline exits, so a second call made while a request is in flight returns at
     * once.
     */
    private boolean loading = false;

	/**
	 * The view is bound to this presenter before any state is read. The account comes from the IM
	 * core and may be null, in which case start() finishes the activity. The dialog manager exists
	 * only when an activity was given, and the dialog code below relies on it.
	 */
	public FileTransferDetailPresenter(@NonNull UseCaseHandler useCaseHandler, Activity activity,
			@NonNull FileTransferDetailContract.View view, @NonNull GetPreviewUrl getPreviewUrl, UserContext userContext,
			@NonNull FileTransferMsg fileTransferMsg, YWConversation conversation) {
		mUseCaseHandler = ActivityUtils.checkNotNull(useCaseHandler, "usecaseHandler cannot be null");
		mView = ActivityUtils.checkNotNull(view, "mView cannot be null!");
		mGetPreviewUrl = ActivityUtils.checkNotNull(getPreviewUrl, "mGetPreviewUrl cannot be null!");

		mView.setPresenter(this);
		mUserContext = userContext;
		mFileTransferMsg = ActivityUtils.checkNotNull(fileTransferMsg, "fileTransferMsg cannot be null!");
		account = mUserContext.getIMCore().getWxAccount();

        registerBroadcastReceiver(activity);
        mConversationManager = mUserContext.getIMCore().getConversationManager();
        this.conversation = conversation;
        this.activity = activity;
        if(activity != null){
            Intent intent = activity.getIntent();
            if(intent != null){
                msgId = intent.getLongExtra("msgId", 0);
                authorId = intent.getStringExtra("authorId");
            }
        }
        if(activity != null){
            mOutsideUnclickableDialogManager = new OutsideUnclickableDialogManager(activity);
            mOutsideUnclickableDialogManager.init();
        }
		// Subscribes to profile updates and to P2P and tribe pushes. It does nothing when the user
		// context or its IM core is missing.
		addListeners();
	}

	/**
	 * Checks are made in order: network availability first, then the account's online state. Only
	 * when both pass is a preview request built from the message's node id, parent id, name, size,
	 * type and md5. The view receives either a no-network notice, a not-online notice, or the
	 * preview URL.
	 */
	@Override
	public void getFileTransferDetail() {
		if(loading){
			return ;
		}
		loading = true;
		if(!SysUtil.checkNetAvailable()){
            mView.showNoNetWork();
			loading = false;
		}else if(account == null ||  account.getOnLineState() == WXType.WXOnlineState.offline){
            mView.showNotOnLine();
			loading = false;
		}else {
			RequestGetPreviewUrl requestGetPreviewUrl = new RequestGetPreviewUrl(account.getWXContext(), mFileTransferMsg.getNodeId(),
					mFileTransferMsg.getParentId(), mFileTransferMsg.getNodeName(), mFileTransferMsg.getNodeSize(), mFileTransferMsg.getNodeType(), mFileTransferMsg.getMd5());
			GetPreviewUrl.RequestValues requestValues = new GetPreviewUrl.RequestValues(requestGetPreviewUrl);
			mUseCaseHandler.execute(mGetPreviewUrl, requestValues, 1, new UseCase.UseCaseCallback<GetPreviewUrl.ResponseValue>() {
				@Override
				public void onCancel(GetPreviewUrl.ResponseValue response) {

				}
				@Override
				public void onSuccess(GetPreviewUrl.ResponseValue response) {
					loading = false;
					ResponseGetPreviewUrl responseGetPreviewUrl = response.getResponse();
					// The URL is stored in mPreviewUrl before the view loads it, so the field
					// always holds the last successful result.
					mPreviewUrl = responseGetPreviewUrl.getUrl();
					mView.loadPreview(mPreviewUrl);
				}

				@Override
				public void onError(GetPreviewUrl.ResponseValue response) {
					// Shows the error tip carried in the response, then clears loading so a later
					// network change or user action can retry.
					Utils.showShort(SysUtil.getApplication(), response.getResponse().getErrorTip());
					loading = false;
				}

				@Override
				public void onPaused(GetPreviewUrl.ResponseValue response) {

				}

				@Override
				public void onWaiting(GetPreviewUrl.ResponseValue response) {

				}

				@Override
				public void onProgress(GetPreviewUrl.ResponseValue response) {

				}
			});
		}
	}

	/**
	 * Always returns null, whatever the account field holds.
	 */
	@Override
	public Account getAccount() {
		return null;
	}

	@Override
	public void result(int requestCode, int resultCode) {
	}

	@Override
	public FileTransferMsg getFileTransferMsg() {
		return mFileTransferMsg;
	}

	/**
	 * Without a message, an account and a conversation the screen cannot work, so the activity is
	 * finished (this requires both a view and an activity). Otherwise this message is marked as
	 * the top download detail; its key concatenates the long user id and the unique id, so "u1"
	 * and "x9" give "u1x9". The button presenter is then built and a network listener added.
	 */
	@Override
	public void start() {
        if(mFileTransferMsg == null || account == null || conversation == null){
            if(mView != null){
                if(activity != null){
                    activity.finish();
                }
            }
        }else {
            FileTransferManager.getInstance().setTopFileTransferDownloadDetail(mFileTransferMsg.getLongUserId() + mFileTransferMsg.getUnqId());
            initFileTransferBtnViewPresenter(mFileTransferMsg, mView);
            mNetWorkState = YWChannel.getInstance().getNetWorkState();
            if (mNetWorkState != null) {
                mNetWorkState.addNetWorkChangeListener(mNetWorkStateChangeListener);
            }
        }
	}

	/**
	 * Clears the top download detail by setting an empty key. The network listener is removed only
	 * if start() obtained a NetWorkState.
	 */
	@Override
	public void stop() {
		if (mFileTransferMsg != null) {
			FileTransferManager.getInstance().setTopFileTransferDownloadDetail("");
		}
		if (mNetWorkState != null) {
			mNetWorkState.removeNetWorkChangeListener(mNetWorkStateChangeListener);
		}
	}

	private void initFileTransferBtnViewPresenter(FileTransferMsg fileTransferMsg, FileTransferDetailContract.View view) {
		mFileTransferBtnViewPresenter = new FileTransferDetailBtnPresenter(view, fileTransferMsg, account, conversation);
	}

	/**
	 * Refetches the preview whenever the network state becomes non-null. The loading guard in
	 * getFileTransferDetail drops calls made while a request is still running.
	 */
	NetWorkState.INetWorkStateChangeListener mNetWorkStateChangeListener = new NetWorkState.INetWorkStateChangeListener() {
		@Override
		public void onNetWorkChange() {
			if (!YWChannel.getInstance().getNetWorkState().isNetWorkNull()) {
				getFileTransferDetail();
			}
		}
	};

	/**
	 * Maps a scan status to a message text. Every case uses the same positive-button label. The
	 * local msgId here is the cancel label resource and shadows the message-id field.
	 */
	private void displayDialog(int status, final FileTransferMsg fileTransferMsg){
		if(activity == null){
			WxLog.e(TAG, "activity is null should't happen!");
			return;
		}

		Resources resources = SysUtil.getApplication().getResources();
		int titleId = -1;
		int msgId = R.string.aliyw_common_cancel;
        int resId = -1;
		// virus scan result codes
		switch (status){
			case -1003:
                titleId = R.string.ft_download_blank;
				resId = R.string.ft_scanning_text;
				break;
			case -1005:
                titleId = R.string.ft_download_blank;
				resId = R.string.ft_virus_text;
				break;
            case -1004:
                titleId = R.string.ft_download_blank;
                resId = R.string.ft_warn_text;
                break;
			case -1006:
                titleId = R.string.ft_download_blank;
                resId = R.string.ft_unknow_text;
				break;
			// Any other code, including -1 when the broadcast lacked a scan status, shows the
			// generic text.
			default:
                titleId = R.string.ft_download_blank;
				resId = R.string.ft_other_text;
				break;
		}
		String desc = resources.getString(resId);

		WxAlertDialog.Builder builder = new WxAlertDialog.Builder(activity);
		scanDlg = builder.setMessage(desc)
				.setCancelable(false)
				.setPositiveButton(titleId, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						// Drops the unique id from the downloading set, then restarts the download
						// with the flag true through a fresh DownloadFile use case and a static
						// callback, and finally dismisses the manager's popup.
						mFileTransferBtnViewPresenter.getDownloadingSet().remove(fileTransferMsg.getUnqId());
						RequestDownloadFile requestDownloadFile = new RequestDownloadFile(account.getWXContext(), fileTransferMsg,true);
						DownloadFile.RequestValues requestValues = new DownloadFile.RequestValues(requestDownloadFile);
						DownloadFile downloadFile = Injection.provideDownloadFile();
						UseCaseHandler.getInstance().execute(downloadFile, requestValues, 1, new DownloadFileStaticCallback());
                        mOutsideUnclickableDialogManager.dismissmPopupWindow();
					}
				})
				.setNegativeButton(msgId, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling also removes the id from the downloading set; no new download
						// is started.
						mFileTransferBtnViewPresenter.getDownloadingSet().remove(fileTransferMsg.getUnqId());
						dialog.dismiss();
                        mOutsideUnclickableDialogManager.dismissmPopupWindow();
					}
				})
				.create();
        mOutsideUnclickableDialogManager.showDialog(scanDlg);
	}

	/**
	 * Listens only on the app-local broadcast manager for the download-status action. onDestroy
	 * unregisters it when both a view and an activity exist.
	 */
	private void registerBroadcastReceiver(Activity activity) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_update_ft_download_status");
		LocalBroadcastManager.getInstance(activity).registerReceiver(UIReceiver, filter);

	}

	private void unregisterBroadcastReceiver(Activity activity) {
		if (UIReceiver != null) {
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(UIReceiver);
		}
	}

	/**
	 * Status, progress and scan status default to -1 when their extras are missing. A broadcast is
	 * handled only after start() has built the button presenter, and only for this message's
	 * unique id and this account's long user id.
	 */
	private BroadcastReceiver UIReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("action_update_ft_download_status".equals(intent.getAction())) {
				String unqId = intent.getStringExtra("ft_unqid");
				int progress = intent.getIntExtra("ft_progress", -1);
				int downloadStatus = intent.getIntExtra("ft_download_status", -1);
				int scanVirusStatus = intent.getIntExtra("ft_scan_virus_status", -1);

				if (mFileTransferBtnViewPresenter == null) {
					return;
				}
				FileTransferMsg fileTransferMsg = mFileTransferBtnViewPresenter.getFileTransferMsg();
				if (!fileTransferMsg.getUnqId().equals(unqId)) {
					return;
				}
				// The account is non-null here. The button presenter is created only by start(),
				// and only when the account is present; the account field is never reassigned.
				if (!account.getLid().equals(fileTransferMsg.getLongUserId())) {
					return;
				}

				// status 7: virus scan result available
				if(downloadStatus == 7){
					displayDialog(scanVirusStatus, fileTransferMsg);
				}else {
					// Any status other than 7 is passed on with its progress so the button
					// presenter can redraw its buttons.
					mFileTransferBtnViewPresenter.updateBtnVisibilityStatus(downloadStatus, progress);
				}
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		WxLog.v(TAG, "onActivityResult, requestCode = " + requestCode + ", resultCode = " + resultCode);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// forward message request
				case 1003:
					mFileTransferBtnViewPresenter.onActivityResultForwardMsg(data,false);
					break;
				default:
					break;
			}
		} else if(resultCode == Activity.RESULT_CANCELED){
        	// A cancelled result carrying type "withdrawed" means the message is gone, so the
        	// screen closes unless it is already finishing.
        	if(data != null){
                String type = data.getStringExtra("type");
                if(type != null && type.equals("withdrawed")){
                    if(activity != null && !activity.isFinishing()){
                        activity.finish();
                    }
                }
            }
		}
	}

	/**
	 * Unregisters the receiver, then dismisses the scan and withdrawal dialogs and the popup
	 * through the manager, and finally removes the IM listeners added by the constructor.
	 */
	@Override
	public void onDestroy() {
		if (mView != null) {
			if(activity != null){
				unregisterBroadcastReceiver(activity);
			}
		}
        if(mOutsideUnclickableDialogManager != null){
            mOutsideUnclickableDialogManager.dismissDialog(scanDlg);
            mOutsideUnclickableDialogManager.dismissDialog(handleWithDrawDialog);
            mOutsideUnclickableDialogManager.dismissmPopupWindow();
        }
		removeListeners();
	}

	/**
	 * The contact service is cast to YWContactManagerImpl because profile listeners are registered
	 * on that class.
	 */
	public void addListeners() {
		if (mUserContext == null || mUserContext.getIMCore() == null) {
			return;
		}
		((YWContactManagerImpl)mUserContext.getIMCore().getContactService()).addProfileUpdateListener(mContactProfileUpdateListener);
        mUserContext.getIMCore().getConversationService().addP2PPushListener(mP2PPushListener);
        mUserContext.getIMCore().getConversationService().addTribePushListener(mTribePushListener);
	}

	public void removeListeners() {
		if (mUserContext == null || mUserContext.getIMCore() == null) {
			return;
		}
		mUserContext.getIMCore().getConversationService().removeP2PPushListener(mP2PPushListener);
        mUserContext.getIMCore().getConversationService().removeTribePushListener(mTribePushListener);
		((YWContactManagerImpl)mUserContext.getIMCore().getContactService()).removeProfileUpdateListener(mContactProfileUpdateListener);
	}

	/**
	 * While the withdrawal dialog is showing, a profile update for the withdrawn message's author
	 * recomputes the text. This lets a name that has just arrived replace the earlier fallback
	 * nick.
	 */
	private IContactProfileUpdateListener mContactProfileUpdateListener = new IContactProfileUpdateListener() {
		@Override
		public void onProfileUpdate(String anotherId, String appkey) {
			if(handleWithDrawDialog == null || cachedWithdrawMsg == null){
				return;
			}
			if(handleWithDrawDialog.isShowing()){
				if(anotherId != null){
					// Builds the long user id from the appkey and raw id so it can be compared
					// with the message's author id.
					String userId = AccountInfoTools.getLongUserId(appkey, anotherId);
					String authorId = cachedWithdrawMsg.getAuthorId();
					if(userId.equals(authorId)){
						String text = getShowText(cachedWithdrawMsg);
						if(!TextUtils.isEmpty(text)){
							handleWithDrawDialog.setMessage(text);
						}
					}
				}
			}
		}
	};

	private IYWP2PPushListener mP2PPushListener = new IYWP2PPushListener() {
		@Override
		public void onPushMessage(IYWContact ywContact, List<YWMessage> messages) {
			handleWithDrawMsg(messages);
		}
	};

	private IYWTribePushListener mTribePushListener = new IYWTribePushListener() {
		@Override
		public void onPushMessage(YWTribe ywTribe, List<YWMessage> messages) {
			handleWithDrawMsg(messages);
		}
	};

	/**
	 * The withdrawal message behind the dialog. It is kept so the profile listener can rebuild the
	 * dialog text.
	 */
	private YWMessage cachedWithdrawMsg;

	private QuiAlertDialog handleWithDrawDialog = null;

	/**
	 * Scans the pushed messages for a withdrawal of the message shown here. It reads "fromid",
	 * "toid" and "msgid" from the JSON content and turns them into the conversation id they refer
	 * to. On the first match it shows the dialog, cancels this file transfer and stops. A message
	 * whose content fails to parse is skipped.
	 */
	private void handleWithDrawMsg(List<YWMessage> messages){
		for(YWMessage msg : messages){
			if(msg == null){
				continue;
			}
			// sub type 65360: message withdrawn by its sender
			if(msg.getSubType() == 65360){
				try {
					JSONObject jsonObject = new JSONObject(msg.getContent());
					String fromid = jsonObject.getString("fromid");
					String toid = jsonObject.getString("toid");
					String id = jsonObject.getString("msgid");
					fromid = AccountUtils.tbIdToHupanId(fromid);
					toid = AccountUtils.tbIdToHupanId(toid);
					// An all-digit receiver names a tribe, so "12345" becomes the conversation id
					// "tribe12345". Other receivers are P2P peers.
					if (toid!=null && TextUtils.isDigitsOnly(toid)) {
						toid = "tribe" + toid;
					} else {
						// When the current user is neither sender nor receiver, the method
						// returns, and any later messages in the list are not examined.
						if(mUserContext.getLongUserId().equals(fromid)){
							// sent by the current user: the conversation id is the receiver
						}else if(mUserContext.getLongUserId().equals(toid)){
							toid = fromid;
						}else {
							return;
						}
					}
					// The match requires three checks: the msgid equals the msgId field in text
					// form, the conversation id matches, and the sender matches the intent's
					// author.
					if(id.equals(String.valueOf(msgId)) && conversation.getConversationId().equals(toid) && fromid.equals(authorId)){
						cachedWithdrawMsg = msg;
						QuiAlertDialog.Builder builder = new WxAlertDialog.Builder(activity);
						handleWithDrawDialog = builder.setMessage(getShowText(msg))
								.setTitle(R.string.aliwx_ft_withdraw_title)
								.setCancelable(false)
								.setPositiveButton(R.string.aliyw_common_iknow, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialogInterface, int i) {
										// Acknowledging closes the dialog and the screen, because
										// the file no longer exists in the conversation.
										dialogInterface.cancel();
										activity.finish();
									}
								})
								.create();
						mOutsideUnclickableDialogManager.showDialog(handleWithDrawDialog);
						FileTransferMsg fileTransferMsg = mFileTransferBtnViewPresenter.getFileTransferMsg();
						if(fileTransferMsg != null){
							mFileTransferBtnViewPresenter.cancel(fileTransferMsg);
						}
						return;
					}
				} catch (JSONException e) {
				}
			}
		}
	}

	/**
	 * Picks a display name in this order: the custom profile's show name for the chat type, then
	 * the author user name, then the display nick for the current user. The name is then joined
	 * with the withdraw description string.
	 */
	private String getShowText(YWMessage msg){
		boolean isTribeChat;
		// Both Tribe and HJTribe conversations look up the profile as a tribe chat. Every other
		// conversation type uses the P2P profile.
		if(conversation.getConversationType() == YWConversationType.Tribe
				|| conversation.getConversationType() == YWConversationType.HJTribe){
			isTribeChat = true;
		}else{
			isTribeChat = false;
		}
		IYWContact contact = IMProfileUtil.getCustomProfileInfo(mUserContext, msg, isTribeChat ? YWProfileCallbackParam.ProfileType.TribeChat : YWProfileCallbackParam.ProfileType.P2pChat);
		String nick = msg.getAuthorUserName();
		if(contact != null){
			nick = contact.getShowName();
		}
		if (TextUtils.isEmpty(nick)) {
			nick = msg.getAuthorUserName();
			if(TextUtils.isEmpty(nick)){
				nick = YWDnickUtil.getDnickIfCan(mUserContext.getLongUserId(), msg.getAuthorId());
			}
		}
		Resources res = SysUtil.getApplication().getResources();
		return nick+res.getString(R.string.aliwx_ft_withdraw_preview_desc);
	}
}
