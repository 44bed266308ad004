/*
 * Lets the user type a log tag and view matching logcat output. The confirm button rejects an
 * empty tag with a tip; otherwise showLog runs logcat on a background AsyncTask, reads its whole
 * output and shows it in the log TextView on the UI thread.
 */
package com.taobao.trade.debug;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.trade.debug.utils.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class TradeLogActivity extends AbsDebugActivity {
  private EditText etInput;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.trade_log_activity);
    initView();
  }

  private void initBackBtn() {
    getSupportActionBar().setTitle(getResources().getString(R.string.trade_log_title));
  }

  private void initView() {
    etInput = (EditText) findViewById(R.id.input_log_tag_et);
    findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String tag = etInput.getText().toString();
        if (TextUtils.isEmpty(tag)) {
          Tools.showTips(TradeLogActivity.this, "请输入需要查看的日志tag");
        } else {
          showLog(tag);
        }
      }
    });

    initBackBtn();
  }

  @TargetApi(Build.VERSION_CODES.CUPCAKE)
  private void showLog(final String tag) {
    // exec and reading the full dump block, so they run off the UI thread; onPostExecute runs back
    // on the UI thread to update the view.
    new AsyncTask<String, Void, String>() {
      @Override
      protected String doInBackground(String... strings) {
        // -d dumps the current log and exits, so the read loop ends
        String cmd = "logcat -d -v long";
        String rst = "";
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
          if(!TextUtils.isEmpty(tag)) {
            // With tag "Order" the command becomes "logcat -d -v long -s Order", which silences
            // every other tag.
            cmd = cmd+ " "+"-s"+" "+tag;
          }

          process = Runtime.getRuntime().exec(cmd);
          bufferedReader = new BufferedReader(
              new InputStreamReader(process.getInputStream()));

          StringBuilder log=new StringBuilder();
          String line = "";
          while ((line = bufferedReader.readLine()) != null) {
            log.append(line).append("\n");
          }
          // The text is returned from inside try, but the finally block still closes the reader
          // and destroys the process first.
          return log.toString();
        } catch (IOException e) {
        } finally {
          if (bufferedReader != null) {
            try {
              bufferedReader.close();
            } catch (IOException e) {
            }
          }
          if (process != null) {
            process.destroy();
          }
        }
        // Reached only after an IOException was caught, giving an empty string.
        return rst;
      }

      @Override
      protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // An empty result, from an IOException or from no matching lines, leaves the previous text
        // on screen.
        if (!TextUtils.isEmpty(s)) {
          TextView tvLog = (TextView) findViewById(R.id.log_tv);
          tvLog.setText(s);
        }
      }
    }.execute();
  }
}
