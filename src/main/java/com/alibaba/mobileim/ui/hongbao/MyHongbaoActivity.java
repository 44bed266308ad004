/*
 * Portrait screen that hosts a MyHongbaoFragment in its container. It has a back button that
 * finishes the activity and a title button that asks the fragment to show its menu.
 * showMyHongbaoFragment reuses a fragment that the manager restored into the container after
 * recreation, or otherwise creates one from the inherited mUserContext. It then adds or shows that
 * fragment, so only one instance ever sits in the container.
 */
package com.alibaba.mobileim.ui.hongbao;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.mobileim.utility.IMClickManager;
import com.taobao.htao.android.R;

public class MyHongbaoActivity extends IMBaseActivity {

    private MyHongbaoFragment mMyHongbaoFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.aliwx_my_hongbao_container_layout);
        initTitle();
        showMyHongbaoFragment();
    }

    private void showMyHongbaoFragment() {
        if (mMyHongbaoFragment == null) {
            // After recreation the fragment manager has already restored the fragment; looking it
            // up here avoids adding a second copy on top of it.
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.my_hongbao_container_layout);
            if (restored instanceof MyHongbaoFragment) {
                mMyHongbaoFragment = (MyHongbaoFragment) restored;
            } else {
                mMyHongbaoFragment = MyHongbaoFragment.newInstance(mUserContext);
            }
        }

        if (!mMyHongbaoFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.my_hongbao_container_layout, mMyHongbaoFragment);
            // Allowing state loss lets the commit run even after state was saved, instead of
            // throwing.
            transaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(mMyHongbaoFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    private void initTitle() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.title_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when IMClickManager.isClickable700ms reports false for this button
                // id.
                if (!IMClickManager.getInstance().isClickable700ms(R.id.title_button)) {
                    return;
                }
                // The fragment field is set in onCreate before this listener can fire.
                mMyHongbaoFragment.showMenu();
            }
        });
    }
}
