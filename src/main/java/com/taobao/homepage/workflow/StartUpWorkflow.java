package com.taobao.homepage.workflow;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.taobao.tao.homepage.MainActivity3;

/**
 * What the home page does at each step of its activity's life, for one way the page was reached
 * (a cold start, a return to the running app, a wake up from another page). The home activity
 * hands each of its lifecycle calls to its current workflow; a step a workflow does not take
 * does nothing.
 */
public abstract class StartUpWorkflow implements IWorkflow {

    protected final MainActivity3 activity;

    public StartUpWorkflow(MainActivity3 activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** Whether the workflow took the panel key; none does by default. */
    public boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
