package com.taobao.android.interactive.shortvideo;

/**
 * The open short video page's values under the name that the page's activity gives them: the same
 * fields as ShortVideoConfig's.
 */
public class ShortVideoContext extends ShortVideoConfig {
}
