package com.taobao.cainiao.logistic.ui.view.entity;

import android.view.View;

/**
 * One tip line of the logistics detail: its text, whether it is highlighted, and what a tap does.
 */
public class LogisticTipsData {
    public String text;
    public boolean highlighted;
    public View.OnClickListener clickListener;
}
