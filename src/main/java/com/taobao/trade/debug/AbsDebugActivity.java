/*
 * Base for the debug screens: it applies a light AppCompat theme with an action bar that shows Up,
 * and it closes the screen when Up is pressed.
 */
package com.taobao.trade.debug;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.Window;

import com.taobao.htao.android.R;

public class AbsDebugActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The window feature and theme are set before super.onCreate because the window decor is built
    // from them, and getSupportActionBar depends on that action bar existing.
    requestWindowFeature(Window.FEATURE_ACTION_BAR);
    setTheme(R.style.Theme_AppCompat_Light);
    super.onCreate(savedInstanceState);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayUseLogoEnabled(true);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean rst = false;
    if (item.getItemId() == android.R.id.home) {  // Respond to the action bar's Up/Home button
      finish();
      rst = true;
    } else {
      rst = super.onOptionsItemSelected(item);
    }
    return rst;
  }
}
