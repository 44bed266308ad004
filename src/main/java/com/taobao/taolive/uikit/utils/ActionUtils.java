package com.taobao.taolive.uikit.utils;

/**
 * The live pages' navigation; the home page's ActionUtils (com.taobao.taolivehome.utils) adds its
 * own jumps on it.
 */
public class ActionUtils {
}
