/*
 * Debug screen that saves the local tracker debug flag, shows a toast and closes at once.
 * SceneTracker reads that flag as a fallback the next time it re-reads its switch.
 */
package com.taobao.android.guidescene.tracker;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.taobao.android.guidescene.tracker.util.DebugUtil;

public class TrackerDebugActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DebugUtil.saveDebugFlag(this);
        Toast.makeText(this,"Scene Tracker 本地开关已打开", Toast.LENGTH_SHORT).show();
        finish();
    }

}
