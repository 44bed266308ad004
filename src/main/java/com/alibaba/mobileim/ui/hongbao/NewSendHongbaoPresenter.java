/*
 * Runs the send-a-red-envelope flow for a view: it makes a new envelope id and message id, asks
 * NewHongbaoManager to create the envelope, and when that succeeds takes the payment order text
 * from the query part of the returned URL. Payment goes first to the custom
 * HongbaoCustomOperation; if that is absent or declines, a PayTask is used instead. After a
 * successful payment, or a failure whose status is "8000", the server is notified with the same
 * envelope id, and the notify result decides whether the view gets onPaySuccess or onPayError.
 * Every nested callback captures the arguments and the envelope id from the one handleSendHongbao
 * call and checks mView for null before using it. sendHongbaoMsg turns a template string into a
 * local template message and sends it on the main thread.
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
import com.alibaba.mobileim.lib.presenter.hongbao.NewHongbaoManager;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.alipay.android.app.pay.PayTask;

public class NewSendHongbaoPresenter implements SendHongbaoContract.Presenter {

    /**
     * May be null; every callback tests it before reporting, so a missing view simply drops the
     * result.
     */
    private SendHongbaoContract.View mView;
    /**
     * Bound to the main looper, so runnables posted from any thread run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The constructor's activity, not the per-call activity argument, is the one handed to both
     * payment paths.
     */
    private Activity mActivity;



    public NewSendHongbaoPresenter(Activity activity, SendHongbaoContract.View mView) {
        mActivity = activity;
        this.mView = mView;
    }

    /**
     * The presenter needs no setup, so start does nothing.
     */
    @Override
    public void start() {}

    @Override
    public void handleSendHongbao(final Account account, final long totalAmount,
                                  final int hbType, final int size, final String note, final String toId,
                                  final Activity activity) {
        // Same flow with systemSubType set to 0.
        handleSendHongbao(account,totalAmount,hbType,size,note,toId,activity,0);
    }

    @Override
    public void handleSendHongbao(final Account account, final long totalAmount,
                                  final int hbType, final int size, final String note, final String toId,
                                  final Activity activity, final int systemSubType) {
        // With no account the request is only logged and the view gets no callback.
        if (account == null) {
            WxLog.w(TAG, "handleSendHongbao account null");
            return;
        }
        // Both ids are made before the request. hongbaoId is captured by every nested callback, so
        // the post-payment notify names the same envelope that was created; msgId goes into the
        // create call.
        final String hongbaoId = NewHongbaoManager.getInstance().createHongbaoId(account);
        final long msgId = WXUtil.getUUID();

        final IWxCallback callback = new IWxCallback() {

            @Override
            public void onSuccess(Object... result) {
                // Any result that is not a CreateHongbaoResponse ends the flow silently, with no
                // payment and no view callback.
                if (result == null || result.length <= 0
                        || !(result[0] instanceof CreateHongbaoResponse))
                    return;
                UTWrapper.controlClick("", "Hongbao_Pay");
                CreateHongbaoResponse response = (CreateHongbaoResponse) result[0];
                AlipayParam alipayParam = response.getAlipayParam();
                response.getTemplateData();

                // Keeps only the text after the first "?", so "p?a=1&b=2" becomes "a=1&b=2". With
                // no "?", indexOf gives -1, so substring(0) keeps the whole string.
                String alipayOrderInfo = alipayParam.getUrl();
                alipayOrderInfo = alipayOrderInfo.substring(alipayOrderInfo
                        .indexOf("?") + 1);
                HongbaoCustomOperation hongbaoCustomOperation = HongbaoCustomManager
                        .getInstance().getHongbaoCustomOperation();
                // This callback is used only when the custom operation takes on the payment.
                IWxCallback payCallBack = new IWxCallback() {

                    @Override
                    public void onSuccess(Object... result) {
                        // A paid envelope still needs the server notify. Its success shows
                        // onPaySuccess, and its failure passes the notify's own errorCode with an
                        // empty message.
                        IWxCallback callback = new IWxCallback() {

                            @Override
                            public void onSuccess(Object... result) {

                                WxLog.e(TAG,
                                        "payCallBack onSuccess sendHongbaoMsg :"
                                                + hongbaoId + "  "
                                                + account.getLid() + " "
                                                + totalAmount + " " + hbType
                                                + " " + size + " " + toId
                                                + " " + note + " "
                                                + systemSubType);
                                if (mView != null) {
                                    mView.onPaySuccess();
                                }

                                UTWrapper.controlClick(
                                        "SendHongbao",
                                        "Hongbao_SendPayed");
                            }

                            @Override
                            public void onProgress(int arg0) {
                            }

                            @Override
                            public void onError(final int errorCode,
                                                final String info) {
                                if (mView != null)
                                    mView.onPayError(errorCode, "");
                            }
                        };
                        // The notify runs asynchronously, so this click event is logged before the
                        // notify result comes back.
                        NewHongbaoManager.getInstance().sendHongbaoNotify(account, hongbaoId, callback);
                        UTWrapper.controlClick(
                                "SendHongbao",
                                "Hongbao_Pay");
                    }

                    @Override
                    public void onProgress(int arg0) {
                    }

                    @Override
                    public void onError(final int errorCode,
                                        final String resultStatus) {
                        // resultStatus为8000可能是正在处理中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            WxLog.e(TAG,
                                    "payCallBack onError, resultStatus is 8000: "
                                            + hongbaoId + "  "
                                            + account.getLid() + " "
                                            + totalAmount + " " + hbType
                                            + " " + size + " " + toId + " "
                                            + note + " " + systemSubType);
                            IWxCallback callback = new IWxCallback() {

                                @Override
                                public void onSuccess(Object... result) {
                                    if (mView != null) {
                                        mView.onPaySuccess();
                                    }
                                }

                                @Override
                                public void onProgress(int arg0) {

                                }

                                @Override
                                public void onError(final int errorCode,
                                                    final String info) {
                                    if (mView != null) {
                                        // If the status is not a number, the view gets -1. The
                                        // message passed on is always empty.
                                        int code = -1;
                                        try {
                                            code = Integer.parseInt(resultStatus);
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                        mView.onPayError(code, "");
                                    }
                                }
                            };
                            NewHongbaoManager.getInstance().sendHongbaoNotify(account, hongbaoId, callback);
                            return;
                        }
                        // Any other status is reported as an error straight away. A numeric status
                        // such as "123" becomes 123, while null or non-numeric text makes parseInt
                        // throw, so the code stays -1.
                        if (mView != null) {
                            int code = -1;
                            try {
                                code = Integer.parseInt(resultStatus);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            mView.onPayError(code, "");
                        }
                    }
                };
                // Short-circuit order matters: alipay is called only on a non-null operation, and
                // a false return means it declined, so the built-in PayTask takes over.
                if (hongbaoCustomOperation == null
                        || !hongbaoCustomOperation.alipay(
                        alipayOrderInfo, mActivity, payCallBack)) {
                    // This listener repeats payCallBack's rules for the PayTask path: a success
                    // triggers the notify, and a failure goes through the same "8000" and
                    // parse-to-int handling.
                    PayTask payTask = new PayTask(mActivity,
                            new PayTask.OnPayListener() {

                                @Override
                                public void onPaySuccess(Context context,
                                                         String resultStatus, String result,
                                                         String memo) {
                                    // On success the server is notified as in the custom path, and
                                    // the notify result alone decides what the view is told.
                                    IWxCallback callback = new IWxCallback() {

                                        @Override
                                        public void onSuccess(
                                                Object... result) {
                                            WxLog.e(TAG,
                                                    "onPaySuccess sendHongbaoMsg :"
                                                            + hongbaoId + "  "
                                                            + account.getLid()
                                                            + " " + totalAmount
                                                            + " " + hbType + " "
                                                            + size + " " + toId
                                                            + " " + note + " "
                                                            + systemSubType);
                                            if (mView != null) {
                                                mView.onPaySuccess();
                                            }
                                            UTWrapper.controlClick(
                                                    "SendHongbao",
                                                    "Hongbao_SendPayed");
                                        }

                                        @Override
                                        public void onProgress(int arg0) {
                                        }

                                        @Override
                                        public void onError(final int errorCode,
                                                            final String info) {
                                            if (mView != null)
                                                mView.onPayError(errorCode, "");
                                        }
                                    };
                                    NewHongbaoManager.getInstance().sendHongbaoNotify(account, hongbaoId, callback);
                                    UTWrapper
                                            .controlClick("SendHongbao",
                                                    "Hongbao_Pay");
                                }

                                @Override
                                public void onPayFailed(Context context,
                                                        final String resultStatus, String result,
                                                        String memo) {
                                    // The same special status is handled here: the notify still
                                    // runs, and return skips the direct error report.
                                    if (TextUtils.equals(resultStatus,
                                            "8000")) {
                                        WxLog.e(TAG,
                                                "onPayFailed resultStatus is 8000: "
                                                        + hongbaoId + "  "
                                                        + account.getLid() + " "
                                                        + totalAmount + " "
                                                        + hbType + " " + size
                                                        + " " + toId + " "
                                                        + note + " "
                                                        + systemSubType);
                                        IWxCallback callback = new IWxCallback() {

                                            @Override
                                            public void onSuccess(Object... result) {
                                                if (mView != null)
                                                    mView.onPaySuccess();
                                            }

                                            @Override
                                            public void onProgress(int arg0) {

                                            }

                                            @Override
                                            public void onError(final int errorCode,
                                                                final String info) {
                                                if (mView != null) {
                                                    int code = -1;
                                                    try {
                                                        code = Integer.parseInt(resultStatus);
                                                    } catch (Throwable e) {
                                                        e.printStackTrace();
                                                    }
                                                    mView.onPayError(code, "");
                                                }
                                            }
                                        };
                                        NewHongbaoManager.getInstance().sendHongbaoNotify(account, hongbaoId, callback);
                                        return;
                                    }
                                    // For other failures the status is parsed the same way, with
                                    // -1 when it is not an integer string.
                                    if (mView != null) {
                                        int code = -1;
                                        try {
                                            code = Integer.parseInt(resultStatus);
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                        mView.onPayError(code, "");
                                    }

                                }
                            });
                    // Payment starts with the extracted order text and an empty second argument;
                    // the listener above receives the outcome.
                    payTask.pay(alipayOrderInfo, "");
                }

            }

            @Override
            public void onProgress(int arg0) {
            }

            // A failed create stops the flow before any payment and hands the server's code and
            // info to the view unchanged.
            @Override
            public void onError(final int errorCode, final String info) {
                if (mView != null)
                    mView.onCreateHongbaoError(errorCode, info);
            }
        };
        WxLog.d(TAG, hongbaoId + "  " + account.getLid() + " " + totalAmount + " "
                + hbType + " " + size + " " + toId + " " + note + " "
                + systemSubType);
        // Everything after this point, from payment to notify to view update, runs from the
        // callback defined above.
        NewHongbaoManager.getInstance().createHongbao(account, hongbaoId, totalAmount, hbType, size, note, toId, msgId, callback, systemSubType);
    }

    /**
     * Does nothing when tmpl is empty. Otherwise it unpacks the template into a TemplateMsg,
     * copies its fields onto a local TemplateMessage tagged with the envelope id, and sends it
     * from the main thread to the conversation named by to.
     */
    private void sendHongbaoMsg(final long msgId, String tmpl, final Account account, String to, final String hongbaoId, YWMessageType.SendState hasSend){
        if (!TextUtils.isEmpty(tmpl)) {
            WxLog.e(TAG, "sendHongbaoMsg is called: " + hongbaoId + "  "
                    + account.getLid() + " " + to);
            TemplateMsg templateMsg = new TemplateMsg(msgId);
            TemplateMsgPacker packer = new TemplateMsgPacker(templateMsg);
            packer.unpackData(tmpl);
            final TemplateMessage msg = new TemplateMessage();
            // The author id is converted from the account's login id by AccountUtils.
            msg.setAuthorId(AccountUtils.tbIdToHupanId(account.getLid()));
            // A numeric target is taken as a group and prefixed, so "12345" becomes "tribe12345";
            // a target that already has letters is left unchanged.
            if (TextUtils.isDigitsOnly(to))
                to = "tribe" + to;
            msg.setConversationId(to);
            // getServerTime is divided by 1000 with integer division, so 5999 becomes 5.
            msg.setTime(account.getServerTime()/1000);
            msg.setSubType(65);
            msg.setContent(tmpl);
            msg.setMsgId(msgId);
            msg.setTmpid(templateMsg.getTmpid());
            msg.setTmp(templateMsg.getTmp());
            msg.setTitle(templateMsg.getTitle());
            msg.setSummary(templateMsg.getSummary());
            msg.setIcon(templateMsg.getIcon());
            msg.setGroupid(templateMsg.getGroupid());
            msg.setGroupType(templateMsg.getGroupType());
            msg.setDegreeText(templateMsg.getDegreeText());
            msg.setDegreeType(templateMsg.getDegreeType());
            msg.setExpiretime(templateMsg.getExpiretime());
            msg.setAction(templateMsg.getAction());
            msg.setUsertrackArgs(templateMsg.getUsertrackArgs());
            msg.setData(templateMsg.getData());
            msg.setLayout(templateMsg.getLayout());
            msg.setBgRight(templateMsg.getBgRight());
            msg.setBgLeft(templateMsg.getBgLeft());
            msg.setBgCenter(templateMsg.getBgCenter());
            msg.setWd(templateMsg.getWd());
            msg.setIsLocal(true);
            // hasSend is copied from the caller, so the local message starts in whatever send
            // state it asks for.
            msg.setHasSend(hasSend);
            msg.setExtraKeyValue("hongbao_id", hongbaoId);
            // A final copy is needed because to was reassigned above and the runnables can only
            // capture final locals.
            final String cvsId = to;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The conversation lookup and the send both happen on the main thread; a
                    // missing manager or conversation is only logged, and nothing is sent.
                    if (account != null && account.getConversationManager() != null) {
                        YWConversation cvs = account.getConversationManager().getConversation(cvsId);
                        if (cvs != null) {
                            // Sends with 2 * 60L, that is 120, as the second argument and no
                            // callback, so the send result is not seen here.
                            cvs.getMessageSender().sendMessage(msg, 2 * 60L, null);
                            // One second after the send, a local broadcast carrying cvsId asks
                            // in-process listeners to scroll that conversation to its bottom.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent("ACTION_SCROLL_TO_BOTTOM");
                                    intent.putExtra("cvsId", cvsId);
                                    LocalBroadcastManager.getInstance(IMChannel.getApplication()).sendBroadcast(intent);
                                }
                            }, 1000);
                        } else {
                            WxLog.e(TAG, "sendHongbaoMsg YWConversation null");
                        }
                    } else {
                        WxLog.e(TAG, "account null or getConversationManager null");
                    }

                }
            });

        }
    }

    public static final int ALIPAY_REQUEST_CODE = 1;

    /**
     * Static, so every nested anonymous callback above can log with it.
     */
    private static final String TAG = "SendHongbaoPresenter";
}
