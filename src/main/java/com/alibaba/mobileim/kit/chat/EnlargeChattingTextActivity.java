/*
 * Shows one chat text enlarged and without a title bar: the text arrives as a string extra on the
 * launching intent and is handed unchanged to an EnlargeChattingTextFragment placed in the
 * layout's container. onCreate must call initContent before createFragment, because the fragment's
 * argument bundle is built from the field that initContent fills.
 */
package com.alibaba.mobileim.kit.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.alibaba.mobileim.channel.util.WxLog;
import com.taobao.htao.android.R;

public class EnlargeChattingTextActivity extends FragmentActivity {

    private static final String TAG = "EnlargeChattingTextActivity";

    private EnlargeChattingTextFragment mFragment;
    private String mEnhancedChattingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set; Android throws if this
        // comes after setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aliwx_enlarge_enhanced_text_activity);
        initContent();
        createFragment();
        WxLog.i(TAG, "onCreate");
    }



    private void initContent() {
        Intent intent = getIntent();
        if (intent != null) {
            // With no intent or no such extra the field stays null, and the fragment then receives
            // null and leaves its text view untouched.
            mEnhancedChattingText = intent.getStringExtra(EnlargeChattingTextFragment.ENHANCED_CHATTING_TEXT);
        }
    }

    private void createFragment() {
        mFragment = new EnlargeChattingTextFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EnlargeChattingTextFragment.ENHANCED_CHATTING_TEXT, mEnhancedChattingText);
        mFragment.setArguments(bundle);
        // savedInstanceState is not checked, so every onCreate, including one after a
        // configuration change, builds a new fragment and replaces whatever sits in the container.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.container, mFragment).commit();
    }
}
