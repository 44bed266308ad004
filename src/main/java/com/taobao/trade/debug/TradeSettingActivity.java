/*
 * Shows and edits the settings of one debug module. Its TradeDebugData comes from the "moduleData"
 * extra, or else from a JSON asset named by the intent URI's moduleAssetName parameter; with
 * neither, the screen closes. The moduleInfo items pass through Tools.filter with the module's
 * SharedPreferences and are bound by TradeSettingAdapter. The adapter's list is saved with
 * Tools.saveData when the user leaves by Back or Up.
 */
package com.taobao.trade.debug;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.taobao.htao.android.R;
import com.taobao.trade.debug.adapter.TradeSettingAdapter;
import com.taobao.trade.debug.business.TradeDebugData;
import com.taobao.trade.debug.business.TradeDebugEngine;
import com.taobao.trade.debug.utils.SharedPreferenceHelper;
import com.taobao.trade.debug.utils.Tools;

import java.util.List;

/**
 * 配置页面：数据来自intent中的moduleData，或来自uri参数moduleAssetName指定的asset文件
 */
public class TradeSettingActivity extends AbsDebugActivity {
  /**
   * Set in parseIntent and replaced by clearSetting; initBackBtn, initRecyclerView and the save
   * paths all read it, so it must be non-null before initView.
   */
  private TradeDebugData debugData;

  private TradeSettingAdapter mAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.trade_setting_activity);
    parseIntent();
  }

  private void parseIntent() {
    if (getIntent() != null) {
      debugData = (TradeDebugData) getIntent().getSerializableExtra("moduleData");
      if (debugData == null) { // 需要拼接inent，是从asset的文件里面读取
        // This branch runs when the screen was opened by URI rather than from the module list.
        String moduleAssetName = getIntent().getData().getQueryParameter("moduleAssetName");
        if (!TextUtils.isEmpty(moduleAssetName)) {
          String str = TradeDebugEngine.getStringFromAssets(this, moduleAssetName);
          if (TextUtils.isEmpty(str)) {
            Toast.makeText(this, "asset中没有" + moduleAssetName + "文件", Toast.LENGTH_LONG).show();
            finish();
          } else {
            debugData = TradeDebugEngine.parseJson(str);
          }
        }
      }
    }

    // Any path that left debugData null, such as no extra and no asset name, closes the screen
    // here.
    if (debugData != null) {
      initView(debugData.moduleInfo);
    } else {
      finish();
    }
  }

  private void initView(List<TradeDebugData.ModuleInfo> list) {
    initBackBtn();
    initRecyclerView(list);
  }

  public void clearSetting(View view) {
    if (Tools.clearSetting(debugData, this)) {
      Tools.showTips(this, getResources().getString(R.string.trade_debug_clear_tips));
      // After clearing, defaults are reloaded from finalAssetsFileName and the list is rebuilt; if
      // that asset yields no data, the old list stays on screen.
      String str = TradeDebugEngine.getStringFromAssets(this, debugData.finalAssetsFileName);
      TradeDebugData data = TradeDebugEngine.parseJson(str);
      if (data != null) {
        debugData = data;
        initView(debugData.moduleInfo);
      }
    }
  }

  public void showLog(View view) {
    Intent intent = new Intent(this, TradeLogActivity.class);
    startActivity(intent);
  }

  private void initBackBtn() {
    getSupportActionBar().setTitle(debugData.moduleDesc);
  }

  private void initRecyclerView(List<TradeDebugData.ModuleInfo> list) {
    // Each module has its own preferences file, named by moduleName; Tools.filter combines it with
    // the list to give the rows shown.
    SharedPreferences sp = SharedPreferenceHelper.getPreferences(this, debugData.moduleName);
    List<TradeDebugData.ModuleInfo> rstList = Tools.filter(list, sp);
    RecyclerView rcv = (RecyclerView) findViewById(R.id.setting_rcv);
    rcv.setHasFixedSize(true);
    rcv.setLayoutManager(new LinearLayoutManager(this));
    mAdapter = new TradeSettingAdapter(rstList, debugData.moduleName);
    rcv.setAdapter(mAdapter);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // The save runs before super handles Back and closes the screen, so the adapter's current
      // list is stored.
      Tools.saveData(mAdapter.getData(), debugData, this);
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean rst = false;
    // Up saves the same way as Back before closing, whereas the base class only finishes.
    if (item.getItemId() == android.R.id.home) {  // Respond to the action bar's Up/Home button
      Tools.saveData(mAdapter.getData(), debugData, this);
      finish();
      rst = true;
    } else {
      rst = super.onOptionsItemSelected(item);
    }
    return rst;
  }
}
