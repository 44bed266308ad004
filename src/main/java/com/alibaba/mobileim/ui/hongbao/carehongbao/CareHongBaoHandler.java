/*
 * Decides what happens when the user opens a care red packet (hongbao). It first queries the
 * packet's status, then shows the packet's detail dialog, shows a toast, or tries to claim it. The
 * single shared instance sends handle into handleHongBao. The query callback there branches first
 * on whether the packet's author is the current user, then on the status code. Status 1 leads to
 * tryGetMoney, which sends a claim request and acts on its result. Both error callbacks and the
 * claim-result handling are posted to a Handler on the main looper before they show a Toast or
 * dialog.
 */
package com.alibaba.mobileim.ui.hongbao.carehongbao;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.model.hongbao.QueryHongbaoStatusResponse;
import com.alibaba.mobileim.lib.model.hongbao.TryGetHongbaoResponse;
import com.alibaba.mobileim.lib.presenter.hongbao.HongbaoKitProcesser;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

public class CareHongBaoHandler {
    public static final String TAG = "CareHongBaoHandler";
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static CareHongBaoHandler instance = new CareHongBaoHandler();
    /**
     * Bound to the main looper, so posted Runnables run on the UI thread whichever thread delivers
     * the network callback.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private CareHongBaoHandler() {
    }

    public static CareHongBaoHandler getInstance() {
        return instance;
    }

    /**
     * The author id reaches handleHongBao as user_nick and the packet id as hongbaoId;
     * imPluginType is passed through to the dialogs.
     */
    public void handle(String authorIdStr, String packetId, final FragmentActivity fragmentActivity, final UserContext userContext, int statusType,int channelId,int imPluginType) {
        handleHongBao(fragmentActivity, userContext, authorIdStr, packetId, imPluginType);
    }

    private void handleHongBao(final FragmentActivity fragmentActivity, final UserContext userContext, final String user_nick, final String hongbaoId,final int imPluginType) {
        WxLog.i(TAG, "start handleHongBao user_nick=" + user_nick + ",hongbaoId=" + hongbaoId);
        // The status query is keyed by the current account, the packet id and the packet's author.
        HongbaoKitProcesser.queryHongbaoStatus(userContext.getIMCore().getWxAccount(), hongbaoId, user_nick, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                // A success with no usable payload is only logged and shows nothing. This covers
                // null, an empty array, or a first element that is not a
                // QueryHongbaoStatusResponse.
                if (result == null || result.length <= 0
                        || !(result[0] instanceof QueryHongbaoStatusResponse)) {
                    WxLog.i(TAG, "handleHongBao onSuccess,but result=" + result);
                    return;
                }

                QueryHongbaoStatusResponse response = (QueryHongbaoStatusResponse) result[0];
                WxLog.i(TAG, "handleHongBao status=" + response.getStatus());
                // Both ids go through tbIdToHupanId, so the author string and the current long
                // user id are compared in the same form. When they match, the sender is looking at
                // their own packet, and the detail dialog opens with the four-argument init
                // whatever the status. A null author goes to the status switch.
                if (user_nick != null && (AccountUtils.tbIdToHupanId(user_nick).equals(AccountUtils
                        .tbIdToHupanId((userContext.getLongUserId()))))) {
                    CheckCareHongBaoDialogFragment dialog = new CheckCareHongBaoDialogFragment();
                    dialog.init(userContext, hongbaoId, user_nick, imPluginType);
                    dialog.showDialogFragment(fragmentActivity.getSupportFragmentManager(), "CheckCareHongBaoDialogFragment");
                } else {
                    // Only codes 0 to 4 are handled; any other status does nothing. For example, a
                    // status of 1 from someone else's packet leads to a claim attempt.
                    switch (response.getStatus()) {
                        case 0:
                            Toast.makeText(IMChannel.getApplication(), R.string.not_allow_grab, Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            tryGetMoney(fragmentActivity, userContext, user_nick, hongbaoId, imPluginType);
                            break;
                        case 2:
                            // Status 2 opens the detail dialog with the flag false. Expired
                            // packets (status 4) use true.
                            CheckCareHongBaoDialogFragment dialog = new CheckCareHongBaoDialogFragment();
                            dialog.init(userContext, hongbaoId, user_nick, imPluginType, false);
                            dialog.showDialogFragment(fragmentActivity.getSupportFragmentManager(), "CheckCareHongBaoDialogFragment");
                            break;

                        case 3:
                            //未抢到
                            Toast.makeText(IMChannel.getApplication(), R.string.not_get, Toast.LENGTH_SHORT).show();
                            break;
                        // The expiry toast is shown, and the detail dialog still opens afterwards.
                        case 4:
                            Toast.makeText(IMChannel.getApplication(), R.string.hongbao_expired, Toast.LENGTH_SHORT).show();
                            CheckCareHongBaoDialogFragment dialog2 = new CheckCareHongBaoDialogFragment();
                            dialog2.init(userContext, hongbaoId, user_nick, imPluginType, true);
                            dialog2.showDialogFragment(fragmentActivity.getSupportFragmentManager(), "CheckCareHongBaoDialogFragment");
                            break;
                    }
                }
            }

            @Override
            public void onError(final int code, final String info) {
                WxLog.i(TAG, "handleHongBao onError,code=" + code + ",info=" + info);
                // The toast is posted to the main thread. An empty or null info falls back to the
                // generic server_busy text.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(info)) {
                            Toast.makeText(IMChannel.getApplication(), R.string.server_busy, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(IMChannel.getApplication(), info, Toast.LENGTH_SHORT).show();
                        }
                        String msg = "queryHongbaoStatus@RemoteAPI onError >> code = " + code + "; info = " + info;
                    }
                });
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Sends the claim request. It returns early, with no request, when the author matches the
     * current user (same id conversion as in handleHongBao), so a sender's own packet is never
     * claimed.
     */
    private void tryGetMoney(final FragmentActivity context, final UserContext userContext, final String user_nick, final String hongbaoId,final int imPluginType) {
        //不自抢
        if (user_nick != null && AccountUtils.tbIdToHupanId(user_nick).equals(AccountUtils.tbIdToHupanId(userContext.getLongUserId()))) {
            return;
        }
        WxLog.i(TAG, "start tryGetMoney user_nick=" + user_nick + ",hongbaoId=" + hongbaoId);
        HongbaoKitProcesser.tryGetHongbao(userContext.getIMCore().getWxAccount(), user_nick, hongbaoId, new IWxCallback() {
            @Override
            public void onSuccess(final Object... result) {
                // All result handling runs on the main thread, because it shows toasts and a
                // dialog.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Requires exactly one element, which is stricter than the status query's
                        // check. A malformed result is dropped silently.
                        if (result == null || result.length != 1
                                || !(result[0] instanceof TryGetHongbaoResponse)) {
                            return;
                        }
                        TryGetHongbaoResponse response = (TryGetHongbaoResponse) result[0];
                        int status = response.getStatus();
                        // Status 2 (already claimed) is only logged and falls through to tracking
                        // and the dialog. Status 3 shows a toast and returns, with no tracking and
                        // no dialog. Status 4 shows a toast and continues. Any other status goes
                        // straight to tracking and the dialog.
                        if (status == 2) {
                            WxLog.i(TAG, "tryGetMoney 已经抢过了");
                        } else if (status == 3) {
                            WxLog.i(TAG, "tryGetMoney 没有抢到");
                            Toast.makeText(IMChannel.getApplication(), context.getString(R.string.not_get), Toast.LENGTH_SHORT).show();
                            return;
                        } else if (status == 4) {
                            WxLog.i(TAG, "tryGetMoney 该红包已经过期");
                            Toast.makeText(IMChannel.getApplication(), context.getString(R.string.hongbao_expired), Toast.LENGTH_SHORT).show();
                        }
                        // The click event is recorded for every well-formed result except status
                        // 3.
                        UTWrapper.controlClick("", "Hongbao_Received");
                        CheckCareHongBaoDialogFragment dialog = new CheckCareHongBaoDialogFragment();
                        dialog.init(userContext, hongbaoId, user_nick, imPluginType, true);
                        dialog.showDialogFragment(context.getSupportFragmentManager(), "CheckCareHongBaoDialogFragment");
                    }
                });
            }

            @Override
            public void onError(final int code, final String info) {
                WxLog.w(TAG, "tryGetMoney onError code=" + code + ",info=" + info);
                // Failure feedback is posted to the main thread. An empty info falls back to the
                // claim-failed string instead of the server's message.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(info)) {
                            Toast.makeText(IMChannel.getApplication(), IMChannel.getApplication().getString(R.string.aliwx_hongbao_query_hongbao_get_fail), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(IMChannel.getApplication(), info, Toast.LENGTH_SHORT).show();
                        }
                        String msg = "tryGetHongbao@RemoteAPI onError >> code = " + code + "; info = " + info;
                    }
                });
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }
}
