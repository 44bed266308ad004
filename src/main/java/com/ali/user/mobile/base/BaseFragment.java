/*
 * Base for login SDK fragments. onAttach captures the host activity; onCreateView inflates the
 * subclass's layout and hands it to initViews; and afterViews, which subclasses call once their
 * views are found, leads to initPageViews. Toast, progress and alert calls reach the host only
 * when it is a BaseFragmentActivity and otherwise do nothing, while dismissAlertDialog goes
 * through an ActivityUIHelper that is built for any host.
 */
package com.ali.user.mobile.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ali.user.mobile.base.helper.ActivityUIHelper;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录SDK页面Fragment基类：宿主Activity的提示、进度和对话框，输入法开关，以及视图就绪后的afterViews
 */
public class BaseFragment extends Fragment {
    protected BaseFragmentActivity mAttachedActivity;
    protected ActivityUIHelper mActivityHelper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host leaves mAttachedActivity null, and the forwarding methods below check for
        // that before each call.
        if (activity instanceof BaseFragmentActivity) {
            mAttachedActivity = (BaseFragmentActivity) activity;
        }
        mActivityHelper = new ActivityUIHelper(activity);
    }

    /**
     * 子类给出布局时，在这里填充并交给initViews找控件；没有布局时由子类自己建视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getLayoutContent();
        // Zero or a negative id means there is no layout: the default Fragment path then supplies
        // the view, and initViews is not called.
        if (layout <= 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(layout, container, false);
        initViews(root);
        return root;
    }

    protected int getLayoutContent() {
        return 0;
    }

    protected void initViews(View root) {
    }

    /**
     * 返回键先交给页面，返回true表示页面已处理
     */
    public boolean onBackPressed() {
        return false;
    }

    protected ActionBar getSupportActionBar() {
        // Null when the host is not an AppCompatActivity or has no support action bar.
        return getActivity() instanceof AppCompatActivity ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
    }

    /**
     * 视图都已找到后由子类调用，在这里注册页面上要观察的控件
     */
    protected void afterViews() {
        initPageViews();
    }

    protected void initPageViews() {
    }

    /**
     * 页面曝光，带当前账号的登录类型和页面名
     */
    protected void onPage(String account, String loginType, String page) {
        // Attaches loginType and page to this fragment's page in the UT tracker; the values are
        // put as given, nulls included.
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("loginType", loginType);
        properties.put("page", page);
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, properties);
    }

    public void toast(String msg, int duration) {
        if (mAttachedActivity != null) {
            mAttachedActivity.toast(msg, duration);
        }
    }

    public void showProgress(String msg) {
        if (mAttachedActivity != null) {
            mAttachedActivity.showProgress(msg);
        }
    }

    public void dismissProgress() {
        if (mAttachedActivity != null) {
            mAttachedActivity.dismissProgress();
        }
    }

    public void alert(String title, String msg, String confirmText, DialogInterface.OnClickListener confirmListener,
                      String cancelText, DialogInterface.OnClickListener cancelListener) {
        if (mAttachedActivity != null) {
            mAttachedActivity.alert(title, msg, confirmText, confirmListener, cancelText, cancelListener);
        }
    }

    public void dismissAlertDialog() {
        if (mActivityHelper != null) {
            mActivityHelper.dismissAlertDialog();
        }
    }

    /**
     * 让输入框获得焦点并弹出输入法
     */
    protected void showInputMethodPannel(EditText editText) {
        if (editText == null || getActivity() == null) {
            return;
        }
        // Focus comes first because the input method manager shows the keyboard for the focused
        // view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may not show
            // it.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    protected void closeInputMethod(View view) {
        // Does nothing for a null view or a detached fragment, since the input method service is
        // taken from the activity.
        if (view == null || getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token, so any view in the window can close the keyboard; flag
            // 0 adds no conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
