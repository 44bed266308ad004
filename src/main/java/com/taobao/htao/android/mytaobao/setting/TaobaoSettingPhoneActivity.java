/*
 * A settings screen with two rows that send the user to the login library's change-mobile or
 * change-password flows. onCreate styles the status bar, inflates the layout, installs the toolbar
 * as the action bar and sets the title. It then finds the rows and labels them. initView has to
 * run before bindData, because bindData writes into the views that initView looks up.
 */
package com.taobao.htao.android.mytaobao.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.taobao.htao.android.R;
import com.taobao.htao.android.common.ui.HTaoActivity;
import com.taobao.htao.android.mytaobao.util.Utils;
import com.taobao.htao.android.mytaobao.widget.LinkView;
import com.taobao.login4android.api.Login;

public class TaobaoSettingPhoneActivity extends HTaoActivity implements View.OnClickListener{

    private LinkView mPhoneView,   mPwdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setupLightStatusBar(getSystemBarDecorator());

        setContentView(R.layout.mytaobao_setting_phone);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("个人资料");
        initView();
        bindData();
    }

    private void initView() {
        mPhoneView = (LinkView) findViewById(R.id.set_phone);
        mPwdView = (LinkView) findViewById(R.id.set_pwd);
        mPhoneView.setOnClickListener(this);
        mPwdView.setOnClickListener(this);
    }
    private void bindData() {
        mPhoneView.bindData("修改手机号", "");
        mPwdView.bindData("修改登录密码", "");
    }

    @Override
    public void onClick(View v) {
        // Routing is by view id, and a click on any other view does nothing.
        if(v.getId() == R.id.set_phone) {
            Login.navByScene(this, "changeMobile");
        }else if(v.getId() == R.id.set_pwd) {
            Login.navByScene(this, "changePassword");
        }
    }
}
