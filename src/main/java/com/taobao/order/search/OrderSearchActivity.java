/*
 * Builds the order search page. The back button closes it, and both the search button and the
 * keyboard's search action run search(); RecommendListManager fills the list of history and
 * recommendations. An "orderRefresh" broadcast reaches a main-thread Handler, which reloads the
 * history rows on HISTORY_KEY_CHANGE. onDestroy unregisters the receiver and releases the list
 * manager.
 */
package com.taobao.order.search;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.order.common.AbsActivity;
import com.taobao.order.helper.NavigateHelper;
import com.taobao.order.search.receiver.HistoryKeyReceiver;
import com.taobao.order.search.receiver.ReceiverManager;
import com.taobao.order.search.ui.RecommendListManager;
import com.taobao.order.search.utils.HistorySharedPreferences;
import com.taobao.order.utils.OrderProfiler;

/**
 * The order search page: a search box, the search history and recommendations. A search saves its
 * key and opens the results; the history shown follows each change (HistoryKeyReceiver).
 */
public class OrderSearchActivity extends AbsActivity {

    private RecommendListManager mListManager;
    private HistoryKeyReceiver mHistoryReceiver;
    private EditText mSearchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_search_activity);
        mSearchEdit = (EditText) findViewById(R.id.order_search_edit);
        findViewById(R.id.order_search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.order_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false leaves other editor actions
                // to their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });

        mListManager = new RecommendListManager(this);
        mListManager.initView();
        mListManager.bindData();

        // The Handler runs on the main looper, so the history update touches the views on the UI
        // thread.
        mHistoryReceiver = new HistoryKeyReceiver(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The null check covers a message that arrives after onDestroy has cleared the
                // manager.
                if (msg.what == ReceiverManager.HISTORY_KEY_CHANGE && mListManager != null) {
                    mListManager.updateHistoryData();
                }
            }
        });
        // The receiver stays registered until onDestroy, which has to unregister it so that the
        // activity is not leaked.
        registerReceiver(mHistoryReceiver, new IntentFilter("orderRefresh"));
    }

    /** Saves the typed key and opens its results; an empty key does nothing. */
    private void search() {
        // Surrounding spaces are dropped, so "  shoes " is saved and searched as "shoes", and a
        // key of only spaces does nothing.
        String key = mSearchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        OrderProfiler.onClick("Search");
        HistorySharedPreferences.getInstance(this).saveSearchHistory(key);
        NavigateHelper.navigate2SearchResult(this, key);
        finish();
    }

    @Override
    public String getUTPageName() {
        return "OrderSearch";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHistoryReceiver != null) {
            unregisterReceiver(mHistoryReceiver);
            mHistoryReceiver = null;
        }
        if (mListManager != null) {
            mListManager.onDestroy();
            mListManager = null;
        }
    }
}
