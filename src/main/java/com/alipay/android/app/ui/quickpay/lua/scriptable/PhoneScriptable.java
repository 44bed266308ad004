/*
 * Carries out phone actions for Lua, sending a text message and starting a call, both through the
 * context held by GlobalContext. In a debug build with a stored flag set, a message is not sent as
 * an SMS. Instead it becomes a request URL handed to MsgSubject inside an MspMessage. Otherwise
 * the SMS goes through SmsManager with sent and delivered PendingIntents, whose broadcasts reach
 * an SmsSendReceiver registered just before sending.
 */
package com.alipay.android.app.ui.quickpay.lua.scriptable;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.SmsManager;

import com.alipay.android.app.SmsSendReceiver;
import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;

import java.lang.reflect.Method;
import java.net.URLEncoder;

/**
 * Phone接口实现类
 * 
 * 
 */
public class PhoneScriptable implements IPhoneScriptable {
    /**
     * 发送短信
     */
    @Override
    public void msg(String phone, String msg) {

        Context context = GlobalContext.getInstance().getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "demo_global_settings", Context.MODE_PRIVATE);
        // The flag defaults to false, so without the stored preference the real SMS path is taken
        // even in a debug build.
        boolean isAutoSendFakeSms = sharedPreferences.getBoolean("is_auto_send_fake_sms", false);
        try {
            if (GlobalConstant.DEBUG && isAutoSendFakeSms) {
                // The number comes from preferences, with a fixed fallback. The text is
                // URL-encoded as UTF-8 so it can sit in the query string.
                String phoneNumber = sharedPreferences.getString("sim_imsi_number", "10000000000");
                String encodedMsg = URLEncoder.encode(msg, "UTF-8");
                String Notif = String.format("http://fake-sms.example/test/sms.htm?mobile=%s&message=%s", phoneNumber, encodedMsg);
                MspMessage message = new MspMessage();
                // These type and what codes and the three-element array form the message that
                // MsgSubject subscribers receive. Only the third element carries the URL.
                message.mType = 12;
                message.mWhat = 1026;
                message.mObj = new Object[] { "", "", Notif };
                MsgSubject.getInstance().distributeMessage(message);
            }
            else {

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.alipay.receiver.sms.sent");
                intentFilter.addAction("com.alipay.receiver.sms.successed");
                // The receiver is registered for both actions before sending, so both broadcasts
                // have a listener. Registration happens on every call.
                context.registerReceiver(new SmsSendReceiver(), intentFilter);
                SmsManager manager = SmsManager.getDefault();

                Intent sentIt = new Intent();
                sentIt.setAction("com.alipay.receiver.sms.sent");
                // Each intent carries the time the send began, in milliseconds, under time_start.
                sentIt.putExtra("time_start", System.currentTimeMillis());
                // Both PendingIntents use request code 0 with FLAG_UPDATE_CURRENT. They stay
                // distinct because their actions differ. A later send updates the extras of the
                // existing one instead of making a new one.
                PendingIntent piSent = PendingIntent.getBroadcast(context, 0, sentIt, PendingIntent.FLAG_UPDATE_CURRENT);
                // 处理送达返回信息的intent
                Intent it = new Intent();
                it.setAction("com.alipay.receiver.sms.successed");
                it.putExtra("time_start", System.currentTimeMillis());
                PendingIntent pi = PendingIntent.getBroadcast(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);

                try {
                    // setPreferredSmsSubscription is looked up by reflection with the slot from
                    // GlobalContext. If the platform lacks it or the call fails, the error is
                    // logged and the message still goes out through the default SmsManager.
                    Method method = manager.getClass().getMethod("setPreferredSmsSubscription", int.class);
                    method.invoke(manager, GlobalContext.getInstance().getSlot());
                }
                catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
                // A null service-center address lets the platform use its default center.
                manager.sendTextMessage(phone, null, msg, piSent, pi);
            }
        }
        catch (Exception ignore) {
            // Any failure, such as an encoding or send error, is logged and swallowed, so callers
            // get no signal that the send failed.
            LogUtils.printExceptionStackTrace(ignore);
        }
    }

    /**
     * 拨打电话
     */
    @Override
    public void call(String phone) {
        // The number is appended to a tel: URI unchanged. ACTION_CALL places the call directly,
        // and FLAG_ACTIVITY_NO_HISTORY keeps the call activity out of the back stack.
        Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        GlobalContext.getInstance().getContext().startActivity(it);
    }
}
