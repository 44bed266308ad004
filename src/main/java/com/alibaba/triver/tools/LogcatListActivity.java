package com.alibaba.triver.tools;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/** The current mini app's log, opened from the tools' app info panel: the log viewer on its own screen. */
public class LogcatListActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, LogcatViewerFragment.newInstance())
                    .commitAllowingStateLoss();
        }
    }
}
