package com.taobao.homepage.business.exitproxy;

/**
 * What the home page does when the user leaves the app from it; the page holds one when it is
 * set, and none by default.
 */
public class TaoAppExitProxy {
}
