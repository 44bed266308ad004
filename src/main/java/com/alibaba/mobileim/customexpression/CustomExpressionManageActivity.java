/*
 * Hosts CustomExpressionManageFragment in the shared container layout. It forwards activity
 * results and pause events to that fragment, which does the actual management work.
 */
package com.alibaba.mobileim.customexpression;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.taobao.htao.android.R;

public class CustomExpressionManageActivity extends IMBaseActivity {
    CustomExpressionManageFragment mExpressionManageFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aliwx_common_container);
        mExpressionManageFragment = (CustomExpressionManageFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentContainer);

        // After recreation the fragment manager has already restored the fragment into the
        // container. It is created and added only when none was found; without this check a second
        // copy would be stacked in the container.
        if (mExpressionManageFragment == null) {
            mExpressionManageFragment = CustomExpressionManageFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    mExpressionManageFragment, R.id.contentContainer);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Relies on onCreate having set the field, since results are handed straight to the
        // fragment.
        mExpressionManageFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        // The fragment's onPause runs before the activity's own pause handling.
        mExpressionManageFragment.onPause();
        super.onPause();
    }
}
