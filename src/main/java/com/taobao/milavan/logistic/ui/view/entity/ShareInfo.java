package com.taobao.milavan.logistic.ui.view.entity;

/**
 * What the logistics page shares through the host's share service.
 */
public class ShareInfo {
}
