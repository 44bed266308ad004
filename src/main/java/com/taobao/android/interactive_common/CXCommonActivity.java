package com.taobao.android.interactive_common;

import com.taobao.baseactivity.CustomBaseActivity;

/**
 * The common interactive container's page, to which the full screen video page hands its xsl
 * links. Its Weex page controller (viewcontroller.CXViewController) is not in the build yet, so
 * the page stays empty.
 */
public class CXCommonActivity extends CustomBaseActivity {
}
