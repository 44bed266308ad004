/*
 * Notification and sound settings screen with two toggles. The built-in sound toggle stores a
 * boolean under "systemSound" in the default shared preferences and reads it back with a default
 * of true. The push toggle logs a click, binds or unbinds Agoo push, and stores "1" or "0" as
 * agooState in the settings preferences. In bindData each listener is attached before the saved
 * state is applied with setChecked.
 */
package com.taobao.htao.android.mytaobao.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.taobao.agoo.TaobaoRegister;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.htao.android.R;
import com.taobao.htao.android.mytaobao.util.SharedPrefsUtil;
import com.taobao.htao.android.mytaobao.util.TrackerUtil;
import com.taobao.htao.android.mytaobao.util.Utils;
import com.taobao.htao.android.mytaobao.widget.SwitchCallView;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.Globals;

/**
 * 通知和音效界面
 */
public class TaobaoSettingCallActivity extends CustomBaseActivity {

  private static final String KEY_SETTINGS_SYSTEM_SOUND = "systemSound";
  private SwitchCallView mSongView;
  private SwitchCallView mCallView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Utils.setupLightStatusBar(getSystemBarDecorator());
    setContentView(R.layout.mytaobao_setting_call);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    setTitle("通知和音效");
    initViews();
    bindData();
  }

  private void initViews(){
    mSongView = (SwitchCallView) findViewById(R.id.setting_song_toggle);
    mCallView = (SwitchCallView) findViewById(R.id.setting_call_toggle);
  }

  private void bindData(){
    //内置音效
    mSongView.bindData("内置音效");
    mSongView.setOnSwitchListener(new SwitchCallView.OnSwitchListener() {
      @Override
      public void onSwitch(boolean isOpen) {
        writeDefaultSharedPreference(KEY_SETTINGS_SYSTEM_SOUND, isOpen);
      }
    });
    boolean sound = getDefaultSharedPreference(KEY_SETTINGS_SYSTEM_SOUND);
    mSongView.setChecked(sound);
    //推播通知
    mCallView.bindData("推播通知");
    mCallView.setOnSwitchListener(new SwitchCallView.OnSwitchListener() {
      @Override
      public void onSwitch(boolean isOpen) {
        //open agoo
        if (isOpen){
          TBS.Adv.ctrlClicked("Page_Setting", CT.Button, TrackerUtil.makeSPM("setting", "push", "1"));
          // Both bindAgoo and unbindAgoo get null as their second argument. The stored agooState
          // is written once the call returns.
          TaobaoRegister.bindAgoo(TaobaoSettingCallActivity.this, null);
          SharedPrefsUtil.writeSettingSharedPreference(TaobaoSettingCallActivity.this, "agooState","1");
        }else {
          TBS.Adv.ctrlClicked("Page_Setting", CT.Button, TrackerUtil.makeSPM("setting", "push", "0"));
          TaobaoRegister.unbindAgoo(TaobaoSettingCallActivity.this, null);
          SharedPrefsUtil.writeSettingSharedPreference(TaobaoSettingCallActivity.this, "agooState","0");
        }
      }
    });
    String agooState = SharedPrefsUtil.getSettingSharedPreference(this, "agooState");
    // The push toggle shows on unless agooState is a non-empty value other than "1". For example,
    // a missing value or "1" gives on, and "0" gives off.
    if (!TextUtils.isEmpty(agooState) && !agooState.equals("1")){
      mCallView.setChecked(false);
    }else {
      mCallView.setChecked(true);
    }
  }

  public void writeDefaultSharedPreference(String key, boolean value) {
    // A null key is ignored and nothing is written.
    if (key != null) {
      SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(Globals.getApplication());
      settings.edit().putBoolean(key, value).apply();
    }
  }

  public boolean getDefaultSharedPreference(String key) {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(Globals.getApplication());
    // A missing key reads as true, so the sound toggle starts on until the user changes it.
    return settings.getBoolean(key, true);
  }

}
