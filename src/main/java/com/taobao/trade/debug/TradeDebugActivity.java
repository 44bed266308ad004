/*
 * Lists the debug modules from TradeDebugEngine in a vertical RecyclerView; tapping a row, which
 * TradeDebugAdapter handles, opens TradeSettingActivity for that module.
 */
package com.taobao.trade.debug;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.taobao.htao.android.R;
import com.taobao.trade.debug.adapter.TradeDebugAdapter;
import com.taobao.trade.debug.business.TradeDebugData;
import com.taobao.trade.debug.business.TradeDebugEngine;

import java.util.List;

public class TradeDebugActivity extends AbsDebugActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.trade_debug_activity);
    getSupportActionBar().setTitle("基础业务debug设置");
    initView();
  }

  private void initView() {
    // The list is built on the UI thread before the view is wired; a null list shows no rows
    // because the adapter then counts zero items.
    List<TradeDebugData> list = TradeDebugEngine.getTradeDebugResponse(this);
    RecyclerView rcv = (RecyclerView) findViewById(R.id.debug_rcv);
    rcv.setHasFixedSize(true);
    rcv.setLayoutManager(new LinearLayoutManager(this));
    rcv.setAdapter(new TradeDebugAdapter(list));
  }
}
