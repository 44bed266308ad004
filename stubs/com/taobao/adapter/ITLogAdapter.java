/*
 * Stand-in for the video SDK's log adapter interface (com.taobao.adapter.ITLogAdapter): the app
 * hands the player an adapter that takes its log lines.
 */
package com.taobao.adapter;

public interface ITLogAdapter {

    void tlogD(String tag, String msg);

    void tlogE(String tag, String msg);
}
