/*
 * Watches the SMS inbox on a background thread for a new message from an accepted sender, pulls a
 * verification code out of it with a regular expression, and hands the code to the callback.
 * readsms starts at most one reader at a time. That reader records the newest inbox id, then
 * circleRead polls readSms about every 2.5 seconds until a code is found, the time limit passes,
 * or dispose is called. The volatile fields mStop, mReading and mReader are shared between the
 * caller and the reader thread, and they decide when a run ends and whether a new one may start.
 */
package com.ali.user.mobile.app.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.log.AliUserLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 读取短信验证码和判断短信验证码发送该时间视为同一时间
 * 
 *
 */
public class AutoReadSmsCheckCode {
    private static final String TAG = "login.AutoReadSmsCheckCode";
    private AutoReadSmsCheckCodeCallBack mCallBack;
    private long mlastSmsTime = System.currentTimeMillis();
    private long mBaseTime;//用户判断发送和收到验证码时间
    /**
     * Newest message id present when reading began; only rows with a greater id are examined, so
     * older messages never yield a code.
     */
    private long mLastSmsId = 0;
    /**
     * mStop ends polling, mReading blocks a second start, and mReader names the current reader, so
     * a replaced thread stops itself and skips the reset.
     */
    private volatile boolean mStop = true;
    private volatile boolean mReading = false;
    private volatile Thread mReader;

    public AutoReadSmsCheckCode(AutoReadSmsCheckCodeCallBack callback) {
        mCallBack = callback;
        mLastSmsId = 0;
    }

    /**
     * Stops the reader without waiting: clearing mReader makes its loop condition fail at the next
     * check, and because it no longer matches mReader, its finally block leaves the fields alone,
     * so readsms can start a fresh reader at once.
     */
    public void dispose() {
        this.mStop = true;
        this.mReading = false;
        mLastSmsId = 0;
        mReader = null;
    }

    /**
     * 读取短信列表中的指定内容，并保证持续读取时间
     * 
     * @param template
     *            短信内容过滤模板
     * @param temGroup
     *            短信内容过滤模板subid
     * @param baseTime
     *            用户判断发送和收到验证码时间
     * @param readTime
     *            短信读取持续读取时间
     * @param callback
     *            回调
     * @param senderRule
     *            短信列表中的指定内容
     */
    public void readsms(final String template, final int temGroup, final Long baseTime, final int readTime,
            final String callback, final String... senderRule) {

       // Updated on every call, even when a reader is already running, so the running reader logs
       // against the latest value.
       mBaseTime = baseTime;
       // While a reader runs, repeated calls change only mBaseTime; their template, sender rules
       // and time limit are ignored.
       if (!mReading) {
           mReading = true;
           mStop = false;
           mLastSmsId = 0;

           final Runnable t = new Runnable() {
               @Override
               public void run() {

                   try {
                       long start = System.currentTimeMillis();
                       // readTime is in seconds: 60 gives a 60000 ms polling window measured from
                       // start.
                       long ts = readTime * 1000;
                       // Also sets mLastSmsId to the newest inbox id, so messages received before
                       // the reader began are never matched.
                       mlastSmsTime = readLastSmsDate();

                       circleRead(senderRule, template, temGroup, callback, start, ts);
                   } catch (Exception e) {

                   } finally {
                       // State is reset however the run ends, including on an exception such as an
                       // invalid group index, unless a newer reader has taken over.
                       if (Thread.currentThread() == mReader) {
                           mReading = false;
                           mStop = true;
                           mLastSmsId = 0;
                           mReader = null;
                       }
                   }
               }
           };

           // mReader is assigned before start so that the new thread passes its own currentThread
           // checks from its first step.
           Thread reader = new Thread(t);
           mReader = reader;
           reader.start();
       }
   }
    
    /**
     * 根据指定时间长度，循环读取最新短信
     */
    private void circleRead(final String[] senderRule, final String template, final int temGroup,
            final String callback, long start, long ts) {
        String sms = null;
        long lastTime = System.currentTimeMillis();
        // Polling goes on only while the reader is not stopped, is still the current reader, is
        // inside the time window and has no code yet.
        while (!mStop && Thread.currentThread() == mReader && (System.currentTimeMillis() - start < ts) && TextUtils.isEmpty(sms)) {
            long sleep = 2500;
            try {
                // Sleeps whatever remains of 2500 ms since the last poll; on the first pass
                // lastTime is fresh, so nearly the full 2.5 s passes before the first read, and an
                // interrupt only cuts a wait short.
                sleep = sleep - (System.currentTimeMillis() - lastTime);
                if (sleep > 0) {
                    Thread.sleep(sleep);
                }
            } catch (InterruptedException e1) {

            }

            lastTime = System.currentTimeMillis();

            // 读取短信
            sms = readSms(senderRule, template, temGroup);

            if (TextUtils.isEmpty(sms)) {
                if(Debuggable.isDebug()) {
                    AliUserLog.d(TAG, "read sms value is empty");
                }
                continue;
            } else {
                // The callback runs on the reader thread, at most once per run, since the loop
                // breaks right after it.
                mCallBack.OnAutoReadSms(sms);
                if(Debuggable.isDebug()) {
                    AliUserLog.d(TAG, "sms is:" + sms);
                }
                break;
            }
        }
    }

    /**
     * Reads the newest inbox row; if the inbox is empty or cannot be queried, the current time is
     * returned and mLastSmsId stays 0, which leaves every message eligible.
     */
    private long readLastSmsDate() {
        Cursor cur = null;
        try {
            Uri uri = Uri.parse("content://sms/inbox");
            String[] projection = new String[] { "_id", "date" };
            cur = DataProviderFactory.getApplicationContext().getContentResolver()
                    .query(uri, projection, null, null, "date desc limit 1");

            if (cur != null && cur.moveToFirst()) {
                int indexDate = cur.getColumnIndex("date");
                mLastSmsId = cur.getLong(cur.getColumnIndex("_id"));

                long l = cur.getLong(indexDate);

                if (l == 0) {
                    l = System.currentTimeMillis();
                }
                return l;
            }
        } catch (SQLiteException se) {
            AliUserLog.e(TAG, "can not read sms", se);
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return System.currentTimeMillis();
    }

    /**
     * 读取短信内容
     * 
     * @param senderRule
     *            短信内容来源确认规则字符
     * @param temp
     *            短信内容有效性规则字符
     * @param temGroup
     *            信内容有效性规则字符中标记subid
     * @return 匹配到的验证码，未匹配时为null
     */
    private String readSms(String[] senderRule, String temp, int temGroup) {
        String sms = null;

        Cursor cur = null;
        try {
            // The template is compiled on every poll; an invalid pattern throws outside the
            // SQLiteException catch and ends the reader through the catch in run.
            Pattern p = Pattern.compile(temp);

            Uri uri = Uri.parse("content://sms/inbox");
            String[] projection = new String[] { "_id", "address", "person", "body", "date", "type", "protocol", "read" };
            cur = DataProviderFactory.getApplicationContext().getContentResolver()
                    .query(uri, projection, "address=95188", null, "date desc limit 5");

            if (cur != null && cur.moveToFirst()) {
                int indexAddress = cur.getColumnIndex("address");
                int idIndex = cur.getColumnIndex("_id");
                int indexBody = cur.getColumnIndex("body");
                int indexDate = cur.getColumnIndex("date");
                int indexType = cur.getColumnIndex("type");
                int indexProtocol = cur.getColumnIndex("protocol");

                sms = matchSmsContent(senderRule, temGroup, cur, p, indexAddress, indexBody, indexDate, indexType, indexProtocol, idIndex);
            }

        } catch (SQLiteException se) {
            AliUserLog.e(TAG, "can not read sms", se);
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return sms;
    }

    /** 校验和匹配短信内容
     * @param senderRule 短信内容来源确认规则字符
     * @param temGroup  信内容有效性规则字符中标记subid
     * @param cur       短信内容Cursor
     * @param p         正则表达式Pattern
     * @param indexAddress  address 索引
     * @param indexBody     短信内容 body索引
     * @param indexDate     短信收下日期索引
     * @param indexType     短信来源类型索引
     * @param indexProtocol 先关协议
     * @param idIndex       短信id索引
     * @return 匹配到的验证码，未匹配时为null
     */
    private String matchSmsContent(String[] senderRule, int temGroup, Cursor cur, Pattern p, int indexAddress, 
            int indexBody, int indexDate, int indexType, int indexProtocol, int idIndex) {
        String sms = null;

        do {
            if (mStop) {
                break;
            }

            String address = cur.getString(indexAddress);
            String body = cur.getString(indexBody);
            long date = cur.getLong(indexDate);
            int type = cur.getInt(indexType);
            int protocol = cur.getInt(indexProtocol);
            if(Debuggable.isDebug()) {
                AliUserLog.d(TAG, "address:" + address);
                AliUserLog.d(TAG, "body:" + body);
            }
            
            // ts is only logged; the decision below rests on message id, sender prefix, type and
            // protocol.
            long ts = date - mBaseTime;
            if(Debuggable.isDebug()) {
                AliUserLog.d(TAG, "date:" + date);
                AliUserLog.d(TAG, "mBaseTime:" + mBaseTime);
                AliUserLog.d(TAG, "ts=date - mBaseTime:" + ts);
            }
            
            Long smsId = cur.getLong(idIndex);
            if(Debuggable.isDebug()) {
                AliUserLog.d(TAG, "smsId:" + smsId);
            }

            // Ids at or below the baseline were present before the reader started and are skipped.
            if (smsId > mLastSmsId) {
                boolean isAddBySender = false;
                // An empty senderRule means that no row can ever match.
                for (String sender : senderRule) {
                    if (!TextUtils.isEmpty(address) && address.startsWith(sender)) {
                        isAddBySender = true;
                        break;
                    }
                }

                // Only rows with type 1 and protocol 0 are tested; find searches the whole body,
                // and temGroup picks the capture group returned, so pattern "(\d{6})" with group 1
                // gives "123456" from "code 123456".
                if (isAddBySender && type == 1 && protocol == 0) {
                    Matcher m = p.matcher(body);
                    if (m.find()) {
                        sms = m.group(temGroup);
                    }
                }
            } else {
                if(Debuggable.isDebug()) {
                    AliUserLog.d(TAG, "mLastSmsId:" + mLastSmsId);
                }
            }
        } while (TextUtils.isEmpty(sms) && cur.moveToNext());
        return sms;
    } 
}
