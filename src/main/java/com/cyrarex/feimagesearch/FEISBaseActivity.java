package com.cyrarex.feimagesearch;

import android.app.Activity;

/**
 * The image search bundle's activities' base.
 */
public class FEISBaseActivity extends Activity {
}
