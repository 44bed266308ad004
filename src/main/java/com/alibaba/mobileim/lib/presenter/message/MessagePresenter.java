/*
 * Sends outgoing one-to-one and tribe chat messages and reports each send's outcome to the caller
 * on the main thread. The two chunk-send methods wrap the caller's callback in a
 * SendMessageStateNotify, lazily create the shared chunkPosition store, and pass both to
 * WXMsgSendHandler. Messages of sub type 65 skip this and go to SocketChannel.reqCascSiteApp with
 * the raw callback. The notifier sets the message's send state, copies the server send time,
 * throttles image progress, and records success or failure timings to AppMonitorWrapper and
 * UTWrapper before posting the callback. Auto-reply responses are built from the message's JSON
 * content.
 */
package com.alibaba.mobileim.lib.presenter.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.helper.WXMsgSendHandler;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspSendimmessage;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;
import com.alibaba.mobileim.channel.upload.ChunkPosition;
import com.alibaba.mobileim.channel.util.UTWrapper;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.IImageMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.upload.UploadDatabasePosition;
import com.alibaba.wxlib.util.AppMonitorWrapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one handler and one lazily created chunk store for the whole presenter, so every send made
 * through the same instance shares them.
 */
public class MessagePresenter implements IMessagePresenter {

    private static final String TAG = MessagePresenter.class.getSimpleName();
    /**
     * Bound to the main looper when the presenter is built, so every callback the notifier posts
     * through it runs on the UI thread, whichever thread the channel reports on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * These two values are passed as the notifier's type argument and decide which analytics
     * dimension ("p2p" or "tribe") and which UT page and event id (65106 or 65107) a send is
     * recorded under.
     */
    private static final int P2P_TYPE = 1;
    private static final int TRIBE_TYPE = 2;

    /**
     * Creates the store only once: the first account passed in supplies the user ID, and later
     * calls reuse that store even if they pass a different account. The account must be non-null
     * on that first call, because its ID is read.
     */
    private void initChunkPosition(EgoAccount account){
        if (chunkPosition == null) {
            Context context = IMChannel.getApplication();
            String userId = account.getID();
            chunkPosition = new UploadDatabasePosition(context, userId);
        }
    }

    /**
     * Messages of sub type 65 are handed to sendCascSiteMessage with the caller's callback
     * unwrapped, so they get no send-state updates, no analytics and no main-thread posting. All
     * other messages must be Message instances, or the cast throws ClassCastException.
     */
    @Override
    public void sendTribeChunkMessage(final EgoAccount account, long conversationId, YWMessage message, final IWxCallback result) {
        if (message.getSubType() == 65) {
            sendCascSiteMessage(account, result, message);
        } else {
            Message messageInner = (Message) message;
            // Type 2 marks this as a tribe send for the notifier's analytics; the notifier also
            // starts its duration clock here, so the recorded time includes the chunk upload.
            SendMessageStateNotify sendResult = new SendMessageStateNotify(messageInner, 2, result);
            // Must run before the send call, since chunkPosition is null until the first chunk
            // send.
            initChunkPosition(account);
            // The tribe path passes a fixed timeout of 10 and leaves the message's send state as
            // it is until the notifier reports a result.
            WXMsgSendHandler.sendTribeChunkMessage(account, chunkPosition, sendResult, messageInner, conversationId, 10);
        }
    }

    /**
     * Follows the same routing as the tribe method: sub type 65 goes to sendCascSiteMessage, and
     * everything else is cast to Message and sent in chunks through WXMsgSendHandler.
     */
    @Override
    public void sendP2PChunkMessage(final EgoAccount account, String peerId, YWMessage message, long timeout, final IWxCallback result) {
        if (message.getSubType() == 65) {
            sendCascSiteMessage(account, result, message);
        } else {
            Message messageInner = (Message) message;
            // Marks the message as sending before the request starts; the notifier later moves it
            // to sended on success or back to init on failure.
            messageInner.setHasSend(YWMessageType.SendState.sending);
            // Type 1 tags this as a one-to-one send so the notifier records it under "p2p" and
            // page id 65106.
            SendMessageStateNotify sendResult = new SendMessageStateNotify(messageInner, 1, result);
            initChunkPosition(account);
            // The timeout is narrowed from long to int, so a value above Integer.MAX_VALUE wraps
            // to a different number.
            WXMsgSendHandler.sendP2PChunkMessage(account, chunkPosition, sendResult, messageInner, peerId,(int)timeout);
        }
    }

    /**
     * The message content must be a JSON object; fields missing from it become empty strings
     * through optString, and a missing "data" object becomes null through optJSONObject.
     */
    @Override
    public void sendAutoReplyRsp(EgoAccount account, YWMessage message, long timeout, final IWxCallback result) {
        Message messageInner = (Message) message;
        JSONObject obj;
        try {
            // If the content is not valid JSON, the constructor throws JSONException, the catch
            // below prints the stack trace, and no request is sent.
            obj = new JSONObject(messageInner.getContent());
            // The callback given to the channel only writes the outcome to the log, so success or
            // failure of the auto-reply is visible only there.
            SocketChannel.getInstance().reqAutoReply(account, new IWxCallback() {

                @Override
                public void onSuccess(Object... args) {
                    WxLog.d(TAG, "reqAutoReply success");
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onError(int code, String info) {
                    WxLog.w(TAG, "reqAutoReply error" + code + "  info:" + info);
                }
            }, obj.optString("serviceType"), obj.optJSONObject("data"),
                    obj.optString("fromId"), obj.optString("toId"),(int)timeout);
        } catch (JSONException e) {
            // Parse failures are swallowed here, so the caller gets no error back for malformed
            // content.
            e.printStackTrace();
        }
    }

    /**
     * Adapter placed between WXMsgSendHandler and the caller's callback. It changes the message's
     * send state and time on whichever thread the channel calls it on, records analytics, and then
     * posts the caller's callback through the main-looper handler. A null caller callback is
     * allowed; each posted Runnable checks for it.
     */
    private class SendMessageStateNotify implements IWxCallback {
        private YWMessage mMessage;
        private IWxCallback result;
        private long mType;/*通知用的，区分单聊还是群聊*/
        /**
         * Taken from elapsedRealtime, which does not jump when the wall clock changes; success and
         * failure subtract it to get the duration in milliseconds that is reported.
         */
        private long mSendMsgStartTime;

        public SendMessageStateNotify(YWMessage message, int type, IWxCallback callback) {
            mMessage = message;
            result = callback;
            mType = type;
            //埋点记录发送的开始时间
            mSendMsgStartTime = SystemClock.elapsedRealtime();
        }

        /**
         * Progress must rise by more than this many points before it is forwarded. Example: after
         * 0 is forwarded, 3 is dropped (3 > 4 is false), 5 is forwarded, 9 is dropped (9 - 5 = 4),
         * and 10 is forwarded.
         */
        private static final int progressStep = 4;
        // 将发送进度缩小25倍减少频繁回调
        protected int preProgress = -100;

        /**
         * Only image messages forward progress; progress for other message types is logged and
         * then dropped.
         */
        @Override
        public void onProgress(final int progress) {
            WxLog.d(TAG, "progress" + progress);
            if (mMessage instanceof IImageMessage) {
                if (progress - preProgress > progressStep) {// 每发送进度增加4%以上时才会执行回调
                    preProgress = progress;

                    // Copies the value into a final local so the Runnable, which runs later on the
                    // main thread, reports the value that passed the threshold.
                    final int localProgress = progress;
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (result != null) {
                                result.onProgress(localProgress);
                            }
                        }
                    });
                }
            }
        }

        /**
         * Success is accepted only with exactly one result argument. A tribe response with retcode
         * 21 is turned into onError(21, "msg denied by server"), so it is marked as a failure in
         * the message state and analytics. If the message is not a Message, nothing is posted to
         * the caller.
         */
        @Override
        public void onSuccess(Object... object) {
            if (object != null && object.length > 0) {
                // Checks only the first argument; a retcode of 21 in a later position is not
                // examined.
                if (object[0] instanceof ImRspTribe) {
                    ImRspTribe rspTribe = (ImRspTribe) object[0];
                    if (rspTribe.getRetcode() == 21) {//特殊情况，相当于onError
                        onError(rspTribe.getRetcode(), "msg denied by server");
                        return;
                    }
                }
            }
            // Every state change and analytics call below needs the concrete Message type.
            if (mMessage instanceof Message) {
                Message message = (Message) mMessage;
                WxLog.d("tribe", "recieve atFlag = " + message.getAtFlag() + "getDirection = " + message.getDirection());
                // Null, empty or multi-argument results fall through to the else branch, which
                // sets the state back to init and posts onError(0, "").
                if (object != null && object.length == 1) {
                    message.setHasSend(YWMessageType.SendState.sended);
                    // A server send time of 0 is treated as absent, so the message keeps its
                    // locally assigned time.
                    if (object[0] != null && object[0] instanceof ImRspSendimmessage) {
                        ImRspSendimmessage rsp = (ImRspSendimmessage) object[0];
                        if (rsp.getSendTime() != 0) {
                            ((Message) mMessage).setTime(rsp.getSendTime());//设置由后台返回的时间
                        }
                    }

                    // The state and time are already set on the message before this post, so the
                    // caller sees the updated message when onSuccess runs on the main thread.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (result != null) {
                                result.onSuccess(mMessage);
                            }
                        }
                    });

                    //埋点发送成功
                    long successTime = SystemClock.elapsedRealtime();
                    // Elapsed milliseconds since the notifier was built. The same value goes to
                    // AppMonitor as a string metric and to UT as the sixth argument.
                    long duration = successTime - mSendMsgStartTime;
                    // Analytics cover only sub types 8, 0, 1, 2 and 4 (labelled IM_GEO, IM_TEXT,
                    // IM_IMAGE, IM_AUDIO and IM_GIF), and only when mType is 1 or 2. In the UT
                    // call the boolean is false and the fifth argument is "1" for success; the
                    // fourth argument is the sub type as a string.
                    if (message.getSubType() == 8) {
                        //AppMonitor sdk埋点
                        if (mType == P2P_TYPE) {
                            String[] dimensionName = new String[]{"type", "state", "chat"};
                            String[] dimensionValue = new String[]{"IM_GEO", "suc", "p2p"};
                            String[] measureName = new String[]{"duration"};
                            String[] metricsValue = new String[]{String.valueOf(duration)};
                            AppMonitorWrapper.statCommit("Msg", "Send", dimensionName, dimensionValue, measureName, metricsValue);

                            //sdk UT（用户行为监控）埋点
                            UTWrapper.commitCustomUTEvent("Page_P2PChat", 65106, false,
                                    "8", "1", String.valueOf(duration), null);
                        } else if (mType == TRIBE_TYPE) {
                            String[] dimensionName = new String[]{"type", "state", "chat"};
                            String[] dimensionValue = new String[]{"IM_GEO", "suc", "tribe"};
                            String[] measureName = new String[]{"duration"};
                            String[] metricsValue = new String[]{String.valueOf(duration)};
                            AppMonitorWrapper.statCommit("Msg", "Send", dimensionName, dimensionValue, measureName, metricsValue);

                            //sdk UT（用户行为监控）埋点
                            UTWrapper.commitCustomUTEvent("Page_TribeChat", 65107, false,
                                    "8", "1", String.valueOf(duration), null);
                        }
                    } else if (message.getSubType() == 0) {
                        if (mType == P2P_TYPE) {
                            String[] dimensionName = new String[]{"type", "state", "chat"};
                            String[] dimensionValue = new String[]{"IM_TEXT", "suc", "p2p"};
                            String[] measureName = new String[]{"duration"};
                            String[] metricsValue = new String[]{String.valueOf(duration)};
                            AppMonitorWrapper.statCommit("Msg", "Send", dimensionName, dimensionValue, measureName, metricsValue);

                            //sdk UT（用户行为监控）埋点
                            UTWrapper.commitCustomUTEvent("Page_P2PChat", 65106, false
                                    , "0", "1", String.valueOf(duration), null);
                        } else if (mType == TRIBE_TYPE) {
                            String[] dimensionName = new String[]{"type", "state", "chat"};
                            String[] dimensionValue = new String[]{"IM_TEXT", "suc", "tribe"};
                            String[] measureName = new String[]{"duration"};
                            String[] metricsValue = new String[]{String.valueOf(duration)};
                            AppMonitorWrapper.statCommit("Msg", "Send", dimensionName, dimensionValue, measureName, metricsValue);

                            //sdk UT（用户行为监控）埋点
                            UTWrapper.commitCustomUTEvent("Page_TribeChat", 65107, false
                                    , "0", "1", String.valueOf(duration), null);
                        }
                    } else if (message.getSubType() == 1) {
                        if (mType == P2P_TYPE) {
                            String[] dimensionName = new String[]{"type", "state", "chat"};
                            String[] dimensionValue = new String[]{"IM_IMAGE", "suc", "p2p"};
                            String[] measureName = new String[]{"duration"};
                            String[] metricsValue = new String[]{String.valueOf(duration)};
                            AppMonitorWrapper.statCommit("Msg", "Send", dimensionName, dimensionValue, measureName, metricsValue);

                            //sdk UT（用户行为监控）埋点
                            UTWrapper.commitCustomUTEvent("Page_P2PChat", 65106, false
                                    , "1", "1", String.valueOf(duration), null);
                        } else if (mType == TRIBE_TYPE) {
                            String[] dimensionName = new String[]{"type", "state", "chat"};
                            String[] dimensionValue = new String[]{"IM_IMAGE", "suc", "tribe"};
                            String[] measureName = new String[]{"duration"};
                            String[] metricsValue = new String[]{String.valueOf(duration)};
                            AppMonitorWrapper.statCommit("Msg", "Send", dimensionName, dimensionValue, measureName, metricsValue);

                            //sdk UT（用户行为监控）埋点
                            UTWrapper.commitCustomUTEvent("Page_TribeChat", 65107, false
                                    , "1", "1", String.valueOf(duration), null);
                        }
                    } else if (message.getSubType() == 2) {
                        if (mType == P2P_TYPE) {
                            String[] dimensionName = new String[]{"type", "state", "chat"};
                            String[] dimensionValue = new String[]{"IM_AUDIO", "suc", "p2p"};
                            String[] measureName = new String[]{"duration"};
                            String[] metricsValue = new String[]{String.valueOf(duration)};
                            AppMonitorWrapper.statCommit("Msg", "Send", dimensionName, dimensionValue, measureName, metricsValue);

                            //sdk UT（用户行为监控）埋点
                            UTWrapper.commitCustomUTEvent("Page_P2PChat", 65106, false
                                    , "2", "1", String.valueOf(duration), null);
                        } else if (mType == TRIBE_TYPE) {
                            String[] dimensionName = new String[]{"type", "state", "chat"};
                            String[] dimensionValue = new String[]{"IM_AUDIO", "suc", "tribe"};
                            String[] measureName = new String[]{"duration"};
                            String[] metricsValue = new String[]{String.valueOf(duration)};
                            AppMonitorWrapper.statCommit("Msg", "Send", dimensionName, dimensionValue, measureName, metricsValue);

                            //sdk UT（用户行为监控）埋点
                            UTWrapper.commitCustomUTEvent("Page_TribeChat", 65107, false
                                    , "2", "1", String.valueOf(duration), null);
                        }
                    } else if (message.getSubType() == 4) {
                        if (mType == P2P_TYPE) {
                            String[] dimensionName = new String[]{"type", "state", "chat"};
                            String[] dimensionValue = new String[]{"IM_GIF", "suc", "p2p"};
                            String[] measureName = new String[]{"duration"};
                            String[] metricsValue = new String[]{String.valueOf(duration)};
                            AppMonitorWrapper.statCommit("Msg", "Send", dimensionName, dimensionValue, measureName, metricsValue);

                            //sdk UT（用户行为监控）埋点
                            UTWrapper.commitCustomUTEvent("Page_P2PChat", 65106, false
                                    , "4", "1", String.valueOf(duration), null);
                        } else if (mType == TRIBE_TYPE) {
                            String[] dimensionName = new String[]{"type", "state", "chat"};
                            String[] dimensionValue = new String[]{"IM_GIF", "suc", "tribe"};
                            String[] measureName = new String[]{"duration"};
                            String[] metricsValue = new String[]{String.valueOf(duration)};
                            AppMonitorWrapper.statCommit("Msg", "Send", dimensionName, dimensionValue, measureName, metricsValue);

                            //sdk UT（用户行为监控）埋点
                            UTWrapper.commitCustomUTEvent("Page_TribeChat", 65107, false
                                    , "4", "1", String.valueOf(duration), null);
                        }
                    }
                }else{
                    // Resetting to init rather than leaving the state as sending lets the message
                    // be treated like a failed send.
                    message.setHasSend(YWMessageType.SendState.init);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (result != null) {
                                result.onError(0, "");
                            }
                        }
                    });
                }
            }

        }

        /**
         * Called by the channel on failure and from onSuccess when the tribe retcode is 21. The
         * caller's callback always receives the original code and info, posted to the main thread
         * after the analytics.
         */
        @Override
        public void onError(final int code, final String info) {
            // If the message is not a Message, this skips the state change and analytics and only
            // forwards the error.
            if (!(mMessage instanceof Message)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            result.onError(code, info);
                        }
                    }
                });
                return;
            }

            Message message = (Message) mMessage;
            // Puts the send state back to init, undoing the sending state set in
            // sendP2PChunkMessage.
            message.setHasSend(YWMessageType.SendState.init);
            //失败 埋点sdk AppMonitor信息
            long faildTime = SystemClock.elapsedRealtime();
            // Measured from construction, like the success duration, so failure timings include
            // any upload time that happened before the error.
            long duration = faildTime - mSendMsgStartTime;
            // Mirrors the success analytics with state "fail". In the UT call the boolean is true
            // and the fifth argument is "0"; sub types outside 8, 0, 1, 2 and 4 are not recorded.
            if (message.getSubType() == 8) {
                if (mType == P2P_TYPE) {
                    String[] dimensionName = new String[]{"type", "state", "chat"};
                    String[] dimensionValue = new String[]{"IM_GEO", "fail", "p2p"};
                    String[] measureName = new String[]{"duration"};
                    String[] metricsValue = new String[]{String.valueOf(duration)};
                    AppMonitorWrapper.statCommit("Msg", "Send", dimensionName, dimensionValue, measureName, metricsValue);

                    //sdk UT（用户行为监控）埋点
                    UTWrapper.commitCustomUTEvent("Page_P2PChat", 65106, true
                            , "8", "0", String.valueOf(duration), null);
                } else if (mType == TRIBE_TYPE) {
                    String[] dimensionName = new String[]{"type", "state", "chat"};
                    String[] dimensionValue = new String[]{"IM_GEO", "fail", "tribe"};
                    String[] measureName = new String[]{"duration"};
                    String[] metricsValue = new String[]{String.valueOf(duration)};
                    AppMonitorWrapper.statCommit("Msg", "Send", dimensionName, dimensionValue, measureName, metricsValue);

                    //sdk UT（用户行为监控）埋点
                    UTWrapper.commitCustomUTEvent("Page_TribeChat", 65107, true
                            , "8", "0", String.valueOf(duration), null);
                }
            } else if (message.getSubType() == 0) {
                if (mType == P2P_TYPE) {
                    String[] dimensionName = new String[]{"type", "state", "chat"};
                    String[] dimensionValue = new String[]{"IM_TEXT", "fail", "p2p"};
                    String[] measureName = new String[]{"duration"};
                    String[] metricsValue = new String[]{String.valueOf(duration)};
                    AppMonitorWrapper.statCommit("Msg", "Send", dimensionName, dimensionValue, measureName, metricsValue);

                    //sdk UT（用户行为监控）埋点
                    UTWrapper.commitCustomUTEvent("Page_P2PChat", 65106, true
                            , "0", "0", String.valueOf(duration), null);
                } else if (mType == TRIBE_TYPE) {
                    String[] dimensionName = new String[]{"type", "state", "chat"};
                    String[] dimensionValue = new String[]{"IM_TEXT", "fail", "tribe"};
                    String[] measureName = new String[]{"duration"};
                    String[] metricsValue = new String[]{String.valueOf(duration)};
                    AppMonitorWrapper.statCommit("Msg", "Send", dimensionName, dimensionValue, measureName, metricsValue);

                    //sdk UT（用户行为监控）埋点
                    UTWrapper.commitCustomUTEvent("Page_TribeChat", 65107, true
                            , "0", "0", String.valueOf(duration), null);
                }
            } else if (message.getSubType() == 1) {
                if (mType == P2P_TYPE) {
                    String[] dimensionName = new String[]{"type", "state", "chat"};
                    String[] dimensionValue = new String[]{"IM_IMAGE", "fail", "p2p"};
                    String[] measureName = new String[]{"duration"};
                    String[] metricsValue = new String[]{String.valueOf(duration)};
                    AppMonitorWrapper.statCommit("Msg", "Send", dimensionName, dimensionValue, measureName, metricsValue);

                    //sdk UT（用户行为监控）埋点
                    UTWrapper.commitCustomUTEvent("Page_P2PChat", 65106, true
                            , "1", "0", String.valueOf(duration), null);
                } else if (mType == TRIBE_TYPE) {
                    String[] dimensionName = new String[]{"type", "state", "chat"};
                    String[] dimensionValue = new String[]{"IM_IMAGE", "fail", "tribe"};
                    String[] measureName = new String[]{"duration"};
                    String[] metricsValue = new String[]{String.valueOf(duration)};
                    AppMonitorWrapper.statCommit("Msg", "Send", dimensionName, dimensionValue, measureName, metricsValue);

                    //sdk UT（用户行为监控）埋点
                    UTWrapper.commitCustomUTEvent("Page_TribeChat", 65107, true
                            , "1", "0", String.valueOf(duration), null);
                }
            } else if (message.getSubType() == 2) {
                if (mType == P2P_TYPE) {
                    String[] dimensionName = new String[]{"type", "state", "chat"};
                    String[] dimensionValue = new String[]{"IM_AUDIO", "fail", "p2p"};
                    String[] measureName = new String[]{"duration"};
                    String[] metricsValue = new String[]{String.valueOf(duration)};
                    AppMonitorWrapper.statCommit("Msg", "Send", dimensionName, dimensionValue, measureName, metricsValue);

                    //sdk UT（用户行为监控）埋点
                    UTWrapper.commitCustomUTEvent("Page_P2PChat", 65106, true
                            , "2", "0", String.valueOf(duration), null);
                } else if (mType == TRIBE_TYPE) {
                    String[] dimensionName = new String[]{"type", "state", "chat"};
                    String[] dimensionValue = new String[]{"IM_AUDIO", "fail", "tribe"};
                    String[] measureName = new String[]{"duration"};
                    String[] metricsValue = new String[]{String.valueOf(duration)};
                    AppMonitorWrapper.statCommit("Msg", "Send", dimensionName, dimensionValue, measureName, metricsValue);

                    //sdk UT（用户行为监控）埋点
                    UTWrapper.commitCustomUTEvent("Page_TribeChat", 65107, true
                            , "2", "0", String.valueOf(duration), null);
                }
            } else if (message.getSubType() == 4) {
                if (mType == P2P_TYPE) {
                    String[] dimensionName = new String[]{"type", "state", "chat"};
                    String[] dimensionValue = new String[]{"IM_GIF", "fail", "p2p"};
                    String[] measureName = new String[]{"duration"};
                    String[] metricsValue = new String[]{String.valueOf(duration)};
                    AppMonitorWrapper.statCommit("Msg", "Send", dimensionName, dimensionValue, measureName, metricsValue);

                    //sdk UT（用户行为监控）埋点
                    UTWrapper.commitCustomUTEvent("Page_P2PChat", 65106, true
                            , "4", "0", String.valueOf(duration), null);
                } else if (mType == TRIBE_TYPE) {
                    String[] dimensionName = new String[]{"type", "state", "chat"};
                    String[] dimensionValue = new String[]{"IM_GIF", "fail", "tribe"};
                    String[] measureName = new String[]{"duration"};
                    String[] metricsValue = new String[]{String.valueOf(duration)};
                    AppMonitorWrapper.statCommit("Msg", "Send", dimensionName, dimensionValue, measureName, metricsValue);

                    //sdk UT（用户行为监控）埋点
                    UTWrapper.commitCustomUTEvent("Page_TribeChat", 65107, true
                            , "4", "0", String.valueOf(duration), null);
                }
            }

            // Posted last, so the message already holds its init state when the caller's onError
            // runs.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (result != null) {
                        result.onError(code, info);
                    }
                }
            });

        }
    }

    /**
     * Set once by initChunkPosition and then shared by every tribe and one-to-one chunk send made
     * through this presenter.
     */
    private ChunkPosition chunkPosition;

    /**
     * Used for messages of sub type 65. It passes the content and MIME type straight to the
     * channel with a fixed timeout of 10, and the result goes directly to the caller's callback,
     * on whatever thread the channel uses.
     */
    private void sendCascSiteMessage(EgoAccount account,IWxCallback result,YWMessage message){
        Message messageInner = (Message) message;
        // The message must be a Message, or the cast above throws before any request is made.
        SocketChannel.getInstance().reqCascSiteApp(
                account,
                result,
                messageInner.getContent(), messageInner.getMimeType(), 10);
    }
}
