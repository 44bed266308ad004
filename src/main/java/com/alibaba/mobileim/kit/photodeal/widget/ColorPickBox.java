/*
 * Horizontal bar of colour swatches built from colour strings. Clicking a swatch marks only that
 * swatch as selected and passes its colour to every registered listener, in the order they were
 * added.
 */
package com.alibaba.mobileim.kit.photodeal.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 颜色选择条：每种颜色一个色块，点击后通知监听者
 */
public class ColorPickBox extends LinearLayout {

	public interface ColorPickListener {
		void onColorPick(int color);
	}

	/**
	 * Listeners stay registered when initByString rebuilds the swatches.
	 */
	private List<ColorPickListener> mListeners = new ArrayList<ColorPickListener>();

	public ColorPickBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Replaces any existing swatches. Each string must be in a format Color.parseColor accepts,
	 * which otherwise throws IllegalArgumentException. An empty list leaves an empty bar.
	 */
	public void initByString(List<String> colors) {
		removeAllViews();
		// 32 dp in pixels, e.g. 96 px at density 3. The width comes from equal weights.
		int size = (int) (32 * getResources().getDisplayMetrics().density);
		for (String c : colors) {
			// Declared final so that each click listener keeps its own colour.
			final int color = Color.parseColor(c);
			View block = new View(getContext());
			block.setBackgroundColor(color);
			block.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The clicked swatch becomes selected and all others are cleared.
					for (int i = 0; i < getChildCount(); i++)
						getChildAt(i).setSelected(getChildAt(i) == v);
					for (ColorPickListener l : mListeners)
						l.onColorPick(color);
				}
			});
			addView(block, new LayoutParams(0, size, 1));
		}
	}

	public void addColorPickListener(ColorPickListener listener) {
		mListeners.add(listener);
	}
}
