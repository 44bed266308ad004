package com.taobao.cainiao.logistic.ui.view.entity;

/**
 * The texts of the dialog that a map bubble opens: its title, message and button.
 */
public class BubbleContent {
    public String title;
    public String desc;
    public String buttonText;
}
