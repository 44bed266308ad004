/*
 * Takes child boxes already relative to the root view and compares them with the container's own
 * root-relative top. Returns the covered share of its height, capped at 1.
 */
package com.taobao.monitor.impl.data;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按纵向线段算已绘制子 view 覆盖容器高度的比例：子 view 的上下边投影成线段，
 * 间隔小于阈值的线段连成一段
 */
public class LineTreeCalculator {
    private final int gap;

    public LineTreeCalculator(int gap) {
        this.gap = gap;
    }

    public float calculate(ViewGroup viewGroup, List<ViewInfo> children, View rootView) {
        int height = viewGroup.getHeight();
        // With no height or no children it returns 0, which also avoids dividing by zero.
        if (height <= 0 || children == null || children.isEmpty()) {
            return 0;
        }
        int top = ViewUtils.positionInRoot(viewGroup, rootView)[1];
        int bottom = top + height;
        List<int[]> lines = new ArrayList<>();
        for (ViewInfo info : children) {
            int start = Math.max(info.top, top);
            int end = Math.min(info.bottom, bottom);
            if (end > start) {
                lines.add(new int[]{start, end});
            }
        }
        Collections.sort(lines, new Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                return a[0] - b[0];
            }
        });
        int covered = 0;
        int[] current = null;
        for (int[] line : lines) {
            if (current == null) {
                current = line.clone();
            } else if (line[0] - current[1] < gap) {
                current[1] = Math.max(current[1], line[1]);
            } else {
                covered += current[1] - current[0];
                current = line.clone();
            }
        }
        if (current != null) {
            covered += current[1] - current[0];
        }
        // For example, height 400 with merged spans 0–200 and 300–350 gives 250/400 = 0.625.
        return Math.min(1f, covered / (float) height);
    }
}
