/*
 * Records behaviour on login pages and reads login history for the account page. Listeners
 * attached by the onKey, onFocusChange and onTouchScreen methods call record, which appends
 * "control:event:time" entries to a per-page list in one static map; initPage resets a page's
 * list. The history methods open a LoginHistoryOperater per call and close it in finally, and
 * buildWSecurityData collects the device tokens sent with login.
 */
package com.ali.user.mobile.login.data;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ali.user.mobile.db.LoginHistoryOperater;
import com.ali.user.mobile.info.AlipayInfo;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.LoginHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录登录、注册页上的用户行为（按键、焦点、点击、触屏），按页面存放，供风控使用。
 * 只记控件名、事件和时间，不记输入内容。
 */
public class SecurityGuardManagerWraper {
    /**
     * Guarded by the class lock, since record and initPage are both static synchronized.
     */
    private static final Map<String, List<String>> sBehaviors = new HashMap<String, List<String>>();

    private static synchronized void record(String page, String ctrl, String event) {
        List<String> list = sBehaviors.get(page);
        if (list == null) {
            list = new ArrayList<String>();
            sBehaviors.put(page, list);
        }
        // An entry looks like "pwd:pwdkey:<currentTimeMillis>", so each password edit adds one
        // such string. A page without an initPage call still gets a list on its first record.
        list.add(ctrl + ":" + event + ":" + System.currentTimeMillis());
    }

    /**
     * 进入页面，清空这个页面之前的记录
     */
    public static synchronized void initPage(String page) {
        sBehaviors.put(page, new ArrayList<String>());
    }

    public static void onKeyDown(EditText editText, String page, String ctrl) {
        watchKeys(editText, page, ctrl, "key");
    }

    public static void onKeyPwdDown(EditText editText, String page, String ctrl) {
        watchKeys(editText, page, ctrl, "pwdkey");
    }

    /**
     * Each call adds another TextWatcher, so attaching twice records every text change twice. Only
     * afterTextChanged records, once per change, and the Editable is never read.
     */
    private static void watchKeys(EditText editText, final String page, final String ctrl, final String event) {
        if (editText == null) {
            return;
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                record(page, ctrl, event);
            }
        });
    }

    /**
     * 记录焦点变化，原有的焦点监听照常调用
     */
    public static void onFocusChange(View view, final String page, final String ctrl) {
        if (view == null) {
            return;
        }
        // The existing listener is captured and called after recording, so earlier focus handling
        // keeps working.
        final View.OnFocusChangeListener old = view.getOnFocusChangeListener();
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                record(page, ctrl, hasFocus ? "focus" : "blur");
                if (old != null) {
                    old.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    public static void onControlClick(String page, String ctrl) {
        record(page, ctrl, "control");
    }

    /**
     * 记录触屏，不消费触摸事件
     */
    public static void onTouchScreen(View view, final String page, final String ctrl) {
        if (view == null) {
            return;
        }
        // setOnTouchListener replaces any touch listener the view already had. Only ACTION_DOWN is
        // recorded, so one tap yields one entry.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    record(page, ctrl, "touch");
                }
                // Returning false leaves the event unconsumed, so the view's own click and focus
                // handling still run.
                return false;
            }
        });
    }

    /**
     * 账号页的历史账号（登录历史里的淘宝、支付宝账号，最近登录的在前），没有时为null
     */
    public static LoginHistory getLoginHistory() {
        List<HistoryAccount> accounts = getHistoryAccounts();
        if (accounts.isEmpty()) {
            return null;
        }
        // Built with index 0, pointing at the first account in the list.
        LoginHistory history = new LoginHistory();
        history.accountHistory = accounts;
        history.index = 0;
        return history;
    }

    public static List<HistoryAccount> getHistoryAccounts() {
        LoginHistoryOperater operater = new LoginHistoryOperater();
        List<HistoryAccount> accounts = new ArrayList<HistoryAccount>();
        try {
            for (com.ali.user.mobile.login.history.LoginHistory item : operater.getHistoryList(null)) {
                accounts.add(new HistoryAccount(item.loginAccount, item.loginType));
            }
        } finally {
            // Closes the operater even when reading the list throws.
            operater.close();
        }
        return accounts;
    }

    /**
     * 输入的账号在历史账号里时返回它，否则null
     */
    public static HistoryAccount matchHistoryAccount(String account) {
        // Reads the history store on every call and compares case-sensitively; a null account
        // never matches.
        for (HistoryAccount historyAccount : getHistoryAccounts()) {
            if (historyAccount.userInputName != null && historyAccount.userInputName.equals(account)) {
                return historyAccount;
            }
        }
        return null;
    }

    /**
     * 登录请求带上的风控数据：设备的umid token和支付宝设备标识
     */
    public static Map<String, String> buildWSecurityData() {
        Map<String, String> data = new HashMap<String, String>();
        // Either value may be null when the security components have nothing yet.
        data.put("umidToken", AppInfo.getInstance().getUmidToken());
        data.put("apdId", AlipayInfo.getInstance().getApdid());
        return data;
    }

    public static void removeHistoryAccount(HistoryAccount historyAccount) {
        if (historyAccount == null) {
            return;
        }
        // A null account is ignored; otherwise the stored entry with the same name and login type
        // is deleted and the operater is closed.
        LoginHistoryOperater operater = new LoginHistoryOperater();
        try {
            operater.deleteLoginHistory(historyAccount.userInputName, historyAccount.loginType);
        } finally {
            operater.close();
        }
    }
}
