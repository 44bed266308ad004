/*
 * Stand-in for the Alipay cashier SDK's base activity (com.alipay.android.msp.ui.views.AbsActivity).
 */
package com.alipay.android.msp.ui.views;

import android.app.Activity;

public class AbsActivity extends Activity {
}
