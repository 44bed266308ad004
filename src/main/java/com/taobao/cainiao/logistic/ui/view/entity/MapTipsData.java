package com.taobao.cainiao.logistic.ui.view.entity;

/**
 * The tip line shown over the detail page's map: a {@link LogisticTipsData}, as the tips view
 * takes it.
 */
public class MapTipsData extends LogisticTipsData {
}
