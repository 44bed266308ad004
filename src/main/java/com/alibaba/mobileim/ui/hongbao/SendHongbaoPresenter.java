/*
 * Sends a red packet in three stages: HongbaoManager creates it, the returned Alipay parameters
 * are paid, then the server is notified and the red-packet template message is posted into the
 * conversation. Payment goes through a registered HongbaoCustomOperation, or through PayTask when
 * none is registered or it declines. Each stage reports to the view: creation failures through
 * onCreateHongbaoError, payment or notify failures through onPayError, and success through
 * onPaySuccess. One hongbao id and one message id are made per call and reused by creation,
 * notification and the local message. Message delivery is posted to a main-looper Handler, so
 * conversation calls run on the UI thread whatever thread the callbacks arrive on.
 */
package com.alibaba.mobileim.ui.hongbao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.template.TemplateMsg;
import com.alibaba.mobileim.channel.message.template.TemplateMsgPacker;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.custom.HongbaoCustomManager;
import com.alibaba.mobileim.lib.custom.HongbaoCustomOperation;
import com.alibaba.mobileim.lib.model.hongbao.AlipayParam;
import com.alibaba.mobileim.lib.model.hongbao.CreateHongbaoResponse;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.hongbao.HongbaoManager;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.alipay.android.app.pay.PayTask;

/**
 * 发送红包presenter实现
 */
public class SendHongbaoPresenter implements SendHongbaoContract.Presenter {
    private static final String TAG = "SendHongbaoPresenter";
    //支付宝回调请求码
    public static final int ALIPAY_REQUEST_CODE = 1;
    /**
     * Host activity handed to both payment paths, the custom hook and PayTask.
     */
    private Activity mActivity;
    private SendHongbaoContract.View mView;
    /**
     * Bound to the main looper, so sendHongbaoMsg's conversation calls and the delayed scroll
     * broadcast run on the UI thread even when network callbacks do not.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The view may be null; every callback below checks mView before reporting, so results are
     * simply dropped without a view.
     */
    public SendHongbaoPresenter(Activity activity, SendHongbaoContract.View view) {
        mActivity = activity;
        mView = view;
    }

    /**
     * Nothing to prepare; all work starts in handleSendHongbao.
     */
    @Override
    public void start() {

    }

    @Override
    public void handleSendHongbao(final Account account, final long money, final int receiverType, final int num, final String wish, final String receiver, Activity activity) {
        // Delegates with subType 0.
        handleSendHongbao(account, money, receiverType, num, wish, receiver, activity, 0);
    }

    @Override
    public void handleSendHongbao(final Account account, final long money, final int receiverType, final int num, final String wish, final String receiver, Activity activity, final int subType) {
        // With no account the request ends here and no view callback fires, so the UI gets no
        // error.
        if (account == null) {
            WxLog.w(TAG, "handleSendHongbao account null");
            return;
        }
        // Made before creation so the same id goes to createHongbao, every sendHongbaoNotify call
        // and the message's hongbao_id extra.
        final String hongbaoId = HongbaoManager.getInstance().createHongbaoId(account);
        // Passed to createHongbao and reused as the id of the TemplateMsg and TemplateMessage, so
        // the server record and the local message share it.
        final long msgId = WXUtil.getUUID();
        IWxCallback iWxCallback = new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                // A success without a CreateHongbaoResponse at index 0 is ignored, and the view
                // hears nothing.
                if (result != null && result.length > 0 && result[0] instanceof CreateHongbaoResponse) {
                    UTWrapper.controlClick("", "Hongbao_Pay");
                    CreateHongbaoResponse response = (CreateHongbaoResponse) result[0];
                    final AlipayParam alipayParam = response.getAlipayParam();
                    final String templateData = response.getTemplateData();
                    final String payString = alipayParam.getUrl();
                    // Keeps only the query part of the pay URL, e.g. "pay?a=1&b=2" gives
                    // "a=1&b=2"; with no "?" indexOf returns -1, so the whole string is kept.
                    final String param = payString.substring(payString.indexOf("?")+1);
                    HongbaoCustomOperation hongbaoCustomOperation = HongbaoCustomManager.getInstance().getHongbaoCustomOperation();
                    // Result handler for the custom payment hook; on failure the hook's status
                    // string arrives as info.
                    IWxCallback callback = new IWxCallback() {
                        public void onSuccess(Object... args) {
                            IWxCallback sendHongbaoCallback = new IWxCallback() {
                                @Override
                                public void onSuccess(Object... result) {
                                    WxLog.e(TAG, "payCallBack onSuccess sendHongbaoMsg :" +hongbaoId + "  " + account.getLid() + " " + money + " " + receiverType + " " + num + " " + receiver + " " + wish + " " +subType);
                                    sendHongbaoMsg(msgId, templateData, account, receiver, hongbaoId, YWMessageType.SendState.received);
                                    if (mView != null) {
                                        mView.onPaySuccess();
                                    }
                                    UTWrapper.controlClick("SendHongbao", "Hongbao_SendPayed");
                                }

                                @Override
                                public void onError(int code, String info) {
                                    if (mView != null) {
                                        mView.onPayError(code, "");
                                    }
                                }

                                @Override
                                public void onProgress(int i) {

                                }
                            };
                            //通知server红包支付成功
                            HongbaoManager.getInstance().sendHongbaoNotify(account, hongbaoId, sendHongbaoCallback);
                            UTWrapper.controlClick("SendHongbao", "Hongbao_Pay");
                        }

                        public void onError(int code, String info) {
                            String resultStatus = info;
                                // Status "8000" is not treated as failure: the server is asked
                                // through sendHongbaoNotify, and a server success still posts the
                                // message and reports pay success.
                                if (TextUtils.equals(resultStatus, "8000")) {
                                    // resultStatus 为8000时仍通知服务端确认红包状态
                                    WxLog.e(TAG, "payCallBack onError, resultStatus is 8000: " + hongbaoId + "  " + account.getLid() + " " + money + " " + receiverType + " " + num + " " + receiver + " " + wish + " " +subType);
                                    IWxCallback queryCallback = new IWxCallback() {
                                        @Override
                                        public void onSuccess(Object... result) {
                                            sendHongbaoMsg(msgId, templateData, account, receiver, hongbaoId, YWMessageType.SendState.received);
                                            if (mView != null) {
                                                mView.onPaySuccess();
                                            }
                                        }

                                        @Override
                                        public void onError(int code, String info) {
                                            if (mView != null) {
                                                int errorCode = -1;
                                                try {
                                                    // The error code comes from the notify call's own
                                                    // info string; a non-numeric or null string leaves
                                                    // -1.
                                                    errorCode = Integer.parseInt(info);
                                                } catch (Throwable e) {
                                                    e.printStackTrace();
                                                }
                                                mView.onPayError(errorCode, "");
                                            }
                                        }

                                        @Override
                                        public void onProgress(int i) {

                                        }
                                    };
                                    HongbaoManager.getInstance().sendHongbaoNotify(account, hongbaoId, queryCallback);
                                } else {
                                    // Any other status fails the payment: "6001" is reported as
                                    // 6001, while null or non-numeric text is reported as -1.
                                    if (mView != null) {
                                        int errorCode = -1;
                                        try {
                                            errorCode = Integer.parseInt(resultStatus);
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                        mView.onPayError(errorCode, "");
                                    }
                                }
                        }

                        public void onProgress(int progress) {

                        }
                    };
                    // Short-circuit order matters: a missing hook or a hook returning false falls
                    // back to PayTask, while true means the hook has taken over and must invoke
                    // callback itself.
                    if (hongbaoCustomOperation == null ||
                            !hongbaoCustomOperation.alipay(param, mActivity, callback)) {
                        // Same flow as the custom callback above, driven by PayTask's success and
                        // failure events.
                        PayTask payTask = new PayTask(mActivity, new PayTask.OnPayListener() {
                            @Override
                            public void onPaySuccess(Context context, String resultStatus1, String memo, String result) {
                                IWxCallback sendHongbaoCallback = new IWxCallback() {
                                    @Override
                                    public void onSuccess(Object... result) {
                                        WxLog.e(TAG, "onPaySuccess sendHongbaoMsg :" +hongbaoId + "  " + account.getLid() + " " + money + " " + receiverType + " " + num + " " + receiver + " " + wish + " " +subType);
                                        sendHongbaoMsg(msgId, templateData, account, receiver, hongbaoId, YWMessageType.SendState.received);
                                        if (mView != null) {
                                            mView.onPaySuccess();
                                        }
                                        UTWrapper.controlClick("SendHongbao", "Hongbao_SendPayed");
                                    }

                                    @Override
                                    public void onError(int code, String info) {
                                        if (mView != null) {
                                            mView.onPayError(code, "");
                                        }
                                    }

                                    @Override
                                    public void onProgress(int i) {

                                    }
                                };
                                //通知server红包支付成功
                                HongbaoManager.getInstance().sendHongbaoNotify(account, hongbaoId, sendHongbaoCallback);
                                UTWrapper.controlClick("SendHongbao", "Hongbao_Pay");
                            }

                            @Override
                            public void onPayFailed(Context context, String resultStatus1, String memo, String result) {
                                // Same "8000" handling as the custom path: confirm with the server
                                // instead of failing.
                                if (TextUtils.equals(resultStatus1, "8000")) {
                                    // resultStatus 为8000时仍通知服务端确认红包状态
                                    WxLog.e(TAG, "onPayFailed resultStatus is 8000: " + hongbaoId + "  " + account.getLid() + " " + money + " " + receiverType + " " + num + " " + receiver + " " + wish + " " +subType);
                                    IWxCallback queryCallback = new IWxCallback() {
                                        @Override
                                        public void onSuccess(Object... result) {
                                            sendHongbaoMsg(msgId, templateData, account, receiver, hongbaoId, YWMessageType.SendState.received);
                                            if (mView != null) {
                                                mView.onPaySuccess();
                                            }
                                        }

                                        @Override
                                        public void onError(int code, String info) {
                                            if (mView != null) {
                                                int errorCode = -1;
                                                try {
                                                    // Unlike the custom path, the code is taken from the
                                                    // payment status, so in this branch a notify failure
                                                    // is reported as 8000.
                                                    errorCode = Integer.parseInt(resultStatus1);
                                                } catch (Throwable e) {
                                                    e.printStackTrace();
                                                }
                                                mView.onPayError(errorCode, "");
                                            }
                                        }

                                        @Override
                                        public void onProgress(int i) {

                                        }
                                    };
                                    HongbaoManager.getInstance().sendHongbaoNotify(account, hongbaoId, queryCallback);
                                } else {
                                    if (mView != null) {
                                        int errorCode = -1;
                                        try {
                                            errorCode = Integer.parseInt(resultStatus1);
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                        mView.onPayError(errorCode, "");
                                    }
                                }
                            }
                        });
                        // Starts payment with the extracted query string; results come back
                        // through the listener above.
                        payTask.pay(param, "");
                    }
                }
            }

            @Override
            public void onError(int code, String info) {
                if (mView != null) {
                    mView.onCreateHongbaoError(code, info);
                }
            }

            @Override
            public void onProgress(int i) {

            }
        };
        WxLog.d(TAG, hongbaoId + "  " + account.getLid() + " " + money + " " + receiverType + " " + num + " " + receiver + " " + wish + " " +subType);
        // Starts the chain; everything above runs only when iWxCallback is invoked.
        HongbaoManager.getInstance().createHongbao(account, hongbaoId, money, receiverType, num, wish, receiver, msgId, iWxCallback, subType);
    }

    /**
     * Builds a local TemplateMessage from the server's templateData and sends it into the
     * receiver's conversation, tagged with the hongbao id.
     */
    private void sendHongbaoMsg(final long msgId, final String templateData, final Account account, final String receiver, final String hongbaoId, YWMessageType.SendState sendState) {
        // With empty templateData nothing is sent, yet callers still report pay success.
        if (!TextUtils.isEmpty(templateData)) {
            WxLog.e(TAG, "sendHongbaoMsg is called: " + hongbaoId + "  " + account.getLid() + " " + receiver);
            TemplateMsg msg = new TemplateMsg(msgId);
            TemplateMsgPacker packer = new TemplateMsgPacker(msg);
            // Parses templateData into msg, whose fields are copied onto templateMessage below.
            packer.unpackData(templateData);
            final TemplateMessage templateMessage = new TemplateMessage();
            templateMessage.setAuthorId(AccountUtils.tbIdToHupanId(account.getLid()));
            String cvsId = receiver;
            // A digits-only receiver is prefixed with "tribe", e.g. "12345" becomes "tribe12345";
            // any other receiver is used unchanged.
            if (TextUtils.isDigitsOnly(cvsId)) {
                cvsId = "tribe" + cvsId;
            }
            templateMessage.setConversationId(cvsId);
            // Integer division by 1000 drops the remainder, e.g. 123456789 becomes 123456.
            templateMessage.setTime(account.getServerTime() / 1000);
            templateMessage.setSubType(65);
            templateMessage.setContent(templateData);
            templateMessage.setMsgId(msgId);
            templateMessage.setTmpid(msg.getTmpid());
            templateMessage.setTmp(msg.getTmp());
            templateMessage.setTitle(msg.getTitle());
            templateMessage.setSummary(msg.getSummary());
            templateMessage.setIcon(msg.getIcon());
            templateMessage.setGroupid(msg.getGroupid());
            templateMessage.setGroupType(msg.getGroupType());
            templateMessage.setDegreeText(msg.getDegreeText());
            templateMessage.setDegreeType(msg.getDegreeType());
            templateMessage.setExpiretime(msg.getExpiretime());
            templateMessage.setAction(msg.getAction());
            templateMessage.setUsertrackArgs(msg.getUsertrackArgs());
            templateMessage.setData(msg.getData());
            templateMessage.setLayout(msg.getLayout());
            templateMessage.setBgRight(msg.getBgRight());
            templateMessage.setBgLeft(msg.getBgLeft());
            templateMessage.setBgCenter(msg.getBgCenter());
            templateMessage.setWd(msg.getWd());
            // Marked local with the caller's send state, which every caller passes as received.
            templateMessage.setIsLocal(true);
            templateMessage.setHasSend(sendState);
            // Links the message to the red packet through the same id used for creation and
            // notification.
            templateMessage.setExtraKeyValue("hongbao_id", hongbaoId);
            // cvsId is reassigned above, so a final copy is needed to capture it in the Runnables.
            final String cvsId1 = cvsId;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked on the UI thread; with no account, manager or conversation the
                    // message is only logged and dropped.
                    if (account != null && account.getConversationManager() != null) {
                        YWConversation conversation = account.getConversationManager().getConversation(cvsId1);
                        if (conversation == null) {
                            WxLog.e(TAG, "sendHongbaoMsg YWConversation null");
                            return;
                        }
                        // No callback is passed, so the outcome of this send is never reported to
                        // the view.
                        conversation.getMessageSender().sendMessage(templateMessage, 120, null);
                        // After one second a local broadcast carrying the conversation id is sent;
                        // only receivers registered with LocalBroadcastManager in this app get it.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent("ACTION_SCROLL_TO_BOTTOM");
                                intent.putExtra("cvsId", cvsId1);
                                LocalBroadcastManager.getInstance(IMChannel.getApplication()).sendBroadcast(intent);
                            }
                        }, 1000);
                    } else {
                        WxLog.e(TAG, "account null or getConversationManager null");
                    }
                }
            });
        }
    }
}
