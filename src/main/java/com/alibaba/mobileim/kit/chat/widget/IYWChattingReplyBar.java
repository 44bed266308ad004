package com.alibaba.mobileim.kit.chat.widget;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.alibaba.mobileim.ui.common.clipboard.OnEditTextDrawableClickListener;

/**
 * 聊天输入区域接口，有关聊天输入区域的封装，如果有如下需求，请调用本接口：

 1、调用输入键盘或录音键盘

 2、调用gif或装饰区域的键盘

 3、显示输入键盘或者gif或装饰区域键盘

 4、获取输入框
 *
 */
public interface IYWChattingReplyBar {

    /**
     * 收起输入键盘
     */
    public void hideKeyBoard();

    /**
     * 获取输入框对于view ，可以调用view的一些方法，比如monitor 文本内容变化 ；设置字数限制
     *
     * 注意：使用该方法不能直接获取输入内容，需要用getText()方法
     *
     * @return
     */
    public EditText getInputEditTextView();

    /**
     * 设置键盘右边的view，目前只支持用一个layout文件表示
     *
     * @param layout
     */
    public void setInputEditTextRightView(int layout);

    /**
     * 设置键盘右边的view对应的事件，目前只支持用一个layout文件中的view的对应事件
     *
     * @param layout
     * @param id     按钮的View id
     * @param l
     */
    public void setInputEditTextRightView(int layout, int id, View.OnClickListener l);

    /**
     * 如果需要气泡等漂浮层，请使用这个方法
     *
     * @param drawable
     * @param listener
     */
    public void setInputEditTextRightDrawable(final Drawable drawable, final OnEditTextDrawableClickListener listener);

    /**
     * Counterpart of hideKeyBoard.
     */
    public void showKeyboard();

    /**
     * 网络gif动态图片搜索
     *
     * @param match
     */
    public void searchGif(final String match);

    /**
     * Asks the reply bar to refresh its grid of items after their data has changed.
     */
    public void notifyGridViewDataSetChanged();

    /**
     * Counterpart of showReplyFragment(Fragment, int).
     */
    public void hideReplyFragment();

    /**
     * Pairs with hideRecordWindow. Callers showing the window are expected to hide it again.
     */
    public void showRecordWindow();

    public void hideRecordWindow();

    /**
     * 显示回复区域的Fragment
     *
     * @param fragment
     * @param id
     */
    public void showReplyFragment(Fragment fragment, int id);

    /**
     * 设置聊天输入区域背景颜色
     *
     */
    public void setBackgroundColor(int color);

}
