package com.taobao.cainiao.logistic.ui.view.amap.model;

/**
 * The model that moves at the head of a line (LineModel.model3d), found again under its key; the
 * map shows it with its icon.
 */
public class ArrowModel {
    public String key;
    public int iconRes;
    /** the model's file (MarkerFactory.loadModel) */
    public String model;
}
