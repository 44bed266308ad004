/*
 * Declares callbacks for measuring and drawing one child of a view group, each given the child's
 * index.
 */
package com.taobao.weapp.view;

import android.graphics.Canvas;
import android.view.View;

public interface ViewGroupHelper {
	public void measureChild(View child, int parentWidthMeasureSpec,
			int parentHeightMeasureSpec, int childIndex);

	public boolean drawChild(Canvas canvas, View child, long drawingTime, int childIndex);
}
