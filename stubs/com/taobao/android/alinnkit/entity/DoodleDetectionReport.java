// Stand-in for the on-device vision kit's doodle report (com.taobao.android.alinnkit.entity.DoodleDetectionReport):
// the ranked categories of a drawing and their scores.
package com.taobao.android.alinnkit.entity;

public class DoodleDetectionReport {
    public int[] category;
    public float[] category_score;
}
