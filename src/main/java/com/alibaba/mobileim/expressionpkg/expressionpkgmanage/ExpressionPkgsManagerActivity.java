/*
 * Hosts the expression package management screen: it inflates a plain container layout and adds
 * the management fragment only when the fragment manager does not already hold one under that
 * container id. A recreated activity therefore reuses the restored fragment instead of stacking a
 * second copy.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgmanage;

import android.os.Bundle;

import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.taobao.htao.android.R;

public class ExpressionPkgsManagerActivity extends IMBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aliwx_common_container);

        ExpressionPkgsManagerFragment expressionPkgsManagerFragment =
                (ExpressionPkgsManagerFragment) getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        if (expressionPkgsManagerFragment == null) {
            expressionPkgsManagerFragment = ExpressionPkgsManagerFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), expressionPkgsManagerFragment, R.id.contentContainer);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
