/*
 * Main settings screen: it shows the logged-in user's avatar and nicknames and routes taps to
 * notifications, About, account, region switching, cache clearing and logout through one onClick.
 * Clearing the cache first asks for confirmation in a dialog that is built once. It then runs
 * ClearSDCacheTask in the background to wipe external cache files, login history names, module
 * caches, the image cache and the WindVane cache directories, and shows a toast when done. Logout
 * registers a login broadcast receiver that closes the screen on NOTIFY_LOGOUT, then starts the
 * logout.
 */
package com.taobao.htao.android.mytaobao.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.taobao.windvane.cache.WVCacheManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.fresco.common.file.FileTree;
import com.taobao.android.editionswitcher.EditionPositionSwitcher;
import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.htao.android.common.ui.HTaoActivity;
import com.taobao.htao.android.mytaobao.fetcher.UserProfileFetcher;
import com.taobao.htao.android.mytaobao.util.Utils;
import com.taobao.htao.android.mytaobao.widget.RichLinkView;
import com.taobao.login4android.api.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.phenix.intf.Phenix;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.Globals;
import com.taobao.tao.log.TLog;
import com.taobao.tao.util.TBDialog;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.File;

/**
 * taobao设置界面
 */
public class TaobaoSettingActivity extends HTaoActivity implements View.OnClickListener {

  private View mLogout;
  private RichLinkView mClearCache;
  private RichLinkView mLocationSwitcher;
  private TBDialog clearCacheDialog;
  private TUrlImageView mUserIcon;
  private TextView mJianghuNick;
  private TextView mNick;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Utils.setupLightStatusBar(getSystemBarDecorator());
    setContentView(R.layout.mytaobao_activity_setting);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    setTitle(R.string.mytaobao_setting_title);
    initView();
  }

  private void initView() {
    View phone = findViewById(R.id.notification_and_sound_effect);
    phone.setOnClickListener(this);
    View about = findViewById(R.id.about);
    about.setOnClickListener(this);
    findViewById(R.id.user_layout).setOnClickListener(this);

    mUserIcon = (TUrlImageView) findViewById(R.id.user_icon);
    mJianghuNick = (TextView) findViewById(R.id.jianghu_nick);
    mNick = (TextView) findViewById(R.id.nick);
    // User details are filled only when the session is valid; otherwise the avatar and nick views
    // keep their layout defaults. The fetcher is given the jianghu nick view to fill.
    if (Login.checkSessionValid()) {
      mUserIcon.asyncSetImageUrl(Login.getHeadPicLink());
      new UserProfileFetcher().fetch(new TextView[]{mJianghuNick});
      // 展示会员名nick
      mNick.setText(" 会员名：" + Login.getNick() + " ");
    }

    mLocationSwitcher = (RichLinkView) findViewById(R.id.location_switcher);
    mLocationSwitcher.setOnClickListener(this);
    mClearCache = (RichLinkView) findViewById(R.id.clear_cache);
    mClearCache.setOnClickListener(this);
    mLogout = findViewById(R.id.setting_logout);
    mLogout.setOnClickListener(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Refreshing here rather than in onCreate picks up a region chosen on the switcher page when
    // the user comes back.
    reloadWhenLocationChanged();
  }

  private void reloadWhenLocationChanged() {
    mLocationSwitcher.setDesc("当前选择国家/地区：" + EditionPositionSwitcher.getSelectedPosition(this.getApplicationContext()).countryName);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.notification_and_sound_effect) {
      Intent phone = new Intent(this, TaobaoSettingCallActivity.class);
      startActivity(phone);
    } else if (v.getId() == R.id.about) {
      Intent about = new Intent(this, TaobaoSettingAboutActivity.class);
      startActivity(about);
    } else if (v.getId() == R.id.user_layout) {
      Intent user = new Intent(this, TaobaoSettingPhoneActivity.class);
      startActivity(user);
    } else if (v.getId() == R.id.location_switcher) {
      // The region switcher page is opened through Nav from the application context, not from this
      // activity.
      Nav.from(Globals.getApplication()).toUri("https://m.taobao.com/editionSwitcher.html");
    } else if (v.getId() == R.id.clear_cache) {
      confirmClearCache();
    } else if (v.getId() == R.id.setting_logout) {
      doLogout();
    }
  }

  private void doLogout() {

    // The receiver is registered before Login.logout, so the NOTIFY_LOGOUT broadcast cannot arrive
    // before it is listening. It is registered on the application context and unregisters itself
    // after finishing this activity. Other login actions leave it registered.
    LoginBroadcastHelper.registerLoginReceiver(Globals.getApplication(), new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
          // An action string that matches no LoginAction constant makes valueOf throw
          // IllegalArgumentException.
          LoginAction action = LoginAction.valueOf(intent.getAction());
          switch (action) {
            case NOTIFY_LOGOUT:
              finish();
              LoginBroadcastHelper.unregisterLoginReceiver(getApplicationContext(),this);
              break;
          }
        }
      }
    });

    Login.logout(true);
    try {
      // The logout flag is written inside a try, so a failure here is only printed. apply() saves
      // the value asynchronously.
      SharedPreferences myShared = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
      SharedPreferences.Editor editor = myShared.edit();
      editor.putBoolean("settings_LOGOUT", true);
      editor.apply();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void confirmClearCache() {

    // The dialog is created on the first tap and reused afterwards. Each show logs a click event,
    // and each button logs its own yes or no event.
    if (clearCacheDialog == null) {
      String message = getResources().getString(R.string.clear_cache_tip);
      clearCacheDialog = new TBDialog(this, getString(R.string.prompt_title), message);
      clearCacheDialog.setPositiveButton(new View.OnClickListener() {
        public void onClick(View v) {
          // The dialog is dismissed before the task starts, so it is gone while clearing runs in
          // the background.
          clearCacheDialog.dismiss();
          clearSDCache();
          TBS.Adv.ctrlClicked("Page_Setting", CT.Button, "ClearCacheYes");
        }
      });
      clearCacheDialog.setNegativeButton(new View.OnClickListener() {
        public void onClick(View v) {
          clearCacheDialog.dismiss();
          TBS.Adv.ctrlClicked("Page_Setting", CT.Button, "ClearCacheNO");
        }
      });
    }
    clearCacheDialog.show();
    TBS.Adv.ctrlClicked("Page_Setting", CT.Button, "ClearCache Show");
  }

  private void clearSDCache() {
    // doInBackground ignores the string argument.
    new ClearSDCacheTask().execute("");
  }

  class ClearSDCacheTask extends AsyncTask<String, Integer, Boolean> {
    @Override
    protected Boolean doInBackground(String... strings) {
      // Without mounted external storage this step is skipped, but the remaining caches are still
      // cleared.
      if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        deleteFilesByDirectory(getApplication().getExternalCacheDir());
      }

      // A failure while clearing history names is logged and does not stop the later steps.
      try {
        clearHistoryUserName();
      } catch (Exception e) {
        TLog.logi("CommonSettingActivity", "clear mytaobao cache failed: " + e.toString());
      }

      AVFSCacheManager.getInstance().removeCacheForModule("tao_sdk");
      AVFSCacheManager.getInstance().removeCacheForModule("MyTaobao");
      Phenix.instance().clearAll();

      String windvaneCache1 = WVCacheManager.getInstance().getCacheDir(true);
      String windvaneCache2 = WVCacheManager.getInstance().getCacheDir(false);
      if (!TextUtils.isEmpty(windvaneCache1)) {
        FileTree.deleteContents(new File(windvaneCache1));
      }
      if (!TextUtils.isEmpty(windvaneCache2)) {
        FileTree.deleteContents(new File(windvaneCache2));
      }

      TBS.Adv.ctrlClickedOnPage("Page_Setting", CT.Button, "ClearCacheSucceed");
      // doInBackground only ever returns true, so onPostExecute shows the success toast whenever
      // the task completes.
      return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
      if (aBoolean) {
        // The toast uses the application context, so it does not depend on this activity still
        // being open.
        Toast.makeText(Globals.getApplication(), R.string.clear_cache_success_tip, Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(Globals.getApplication(), R.string.clear_cache_failed_tip, Toast.LENGTH_SHORT).show();
      }
    }

    /**
     * 清除登录历史用户名
     */
    private void clearHistoryUserName() {
      Login.clearHistoryNames();
    }

    private void deleteFilesByDirectory(File directory) {
      // Only direct children are deleted. File.delete fails on a non-empty subdirectory, so such
      // folders and their contents remain, and each delete result is ignored.
      if (directory != null && directory.exists() && directory.isDirectory()) {
        if (directory.listFiles() != null) {
          for (File item : directory.listFiles()) {
            item.delete();
          }
        }
      }
    }
  }
}
