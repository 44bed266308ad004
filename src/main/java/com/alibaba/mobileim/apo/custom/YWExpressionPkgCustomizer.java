/*
 * Supplies the default drawable and color resource IDs for the expression-package store and
 * custom-expression management screens, plus the intent that opens the management screen. Each
 * getter returns one fixed resource, so a subclass can override a single getter to restyle one
 * element. The intent method puts the user context and the package id into extras under the keys
 * "user_context" and PACKAGEID.
 */
package com.alibaba.mobileim.apo.custom;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.customexpression.CustomExpressionManageActivity;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.htao.android.R;

/**
 * 阿里表情包定制实现类
 */
public class YWExpressionPkgCustomizer extends BaseAdvice {
    /**
     * Extra key for the package id in the intent built by getCustomExpressionManageActivityIntent;
     * anything reading that id must use the same key.
     */
    public static final String PACKAGEID = "packageId";

    public YWExpressionPkgCustomizer(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * 表情包商店的空自定义View
     */
    public int getStoreActivityEmptyImageResId() {
        return R.drawable.aliwx_expressionpkg_cry;
    }

    /**
     * 表情包管理界面的空自定义View
     */
    public int getManageActivityEmptyImageResId() {
        return R.drawable.aliwx_expression_empty_face;
    }

    /**
     * 表情包商店界面 按钮下载按钮背景色
     */
    public int getDownloadButtonBackgroundColorResId() {
        return R.color.aliwx_dark_blue;
    }

    /**
     * 自定义表情底部view上、下架时选择的选择框
     */
    public int getSelectedCheckboxResId() {
        return R.drawable.aliwx_common_checkbox_pressed_20;
    }

    /**
     * 自定义表情管理界面 编辑、取消、下架等textview
     */
    public int getCustomExpressionManageTextColorResId() {
        return R.color.aliwx_dark_blue;
    }

    /**
     * 自定义表情管理界面 进入intent，提供定制接口
     */
    public Intent getCustomExpressionManageActivityIntent(final Context context,
                                                          final UserContext userContext, final long packageId) {
        Intent i = new Intent(context, CustomExpressionManageActivity.class);
        i.putExtra("user_context", userContext);
        // Stored as a long extra, so it has to be read back as a long and not as an int.
        i.putExtra(PACKAGEID, packageId);
        return i;
    }
    
    /**
     * 设置自定义表情Activity标题返回键
     */
    public int getCustomExpressionManageTitleBackIcon() {
    	return R.drawable.aliwx_common_back_btn_bg;
    }
    
    /**
     * 设置自定义表情Activity标题文字颜色
     */
    public int getCustomExpressionManageTitleTextColor() {
    	return R.color.aliwx_dark_blue;
    }
}
