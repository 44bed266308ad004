package com.taobao.android.tmghklocal.ui;

/**
 * What the page asks the loading dialog to show.
 */
public class LoadingSet {
    public String text;
}
