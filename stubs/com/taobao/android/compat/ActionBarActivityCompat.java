// Stand-in for the maker's compat library base activity (com.taobao.android.compat.ActionBarActivityCompat):
// an activity with the support action bar; called members only (those of the activity itself).
package com.taobao.android.compat;

import android.support.v7.app.AppCompatActivity;

public class ActionBarActivityCompat extends AppCompatActivity {
}
