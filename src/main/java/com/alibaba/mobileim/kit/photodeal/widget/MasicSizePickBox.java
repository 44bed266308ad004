/*
 * Horizontal bar of mosaic brush sizes, each shown as its number in an equal-width cell. Clicking
 * a cell selects only that cell and sends its size to every registered listener.
 */
package com.alibaba.mobileim.kit.photodeal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 马赛克笔触大小选择条
 */
public class MasicSizePickBox extends LinearLayout {

	public interface MasicSizePickListener {
		void onMasicSizePick(int size);
	}

	/**
	 * Listeners stay registered when init rebuilds the bar.
	 */
	private List<MasicSizePickListener> mListeners = new ArrayList<MasicSizePickListener>();

	public MasicSizePickBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Replaces any existing cells, one per argument in the given order. Called with no sizes, it
	 * leaves the bar empty.
	 */
	public void init(int... sizes) {
		removeAllViews();
		// size is final so each click handler keeps its own value.
		for (final int size : sizes) {
			TextView item = new TextView(getContext());
			item.setText(String.valueOf(size));
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the tapped cell stays selected.
					for (int i = 0; i < getChildCount(); i++)
						getChildAt(i).setSelected(getChildAt(i) == v);
					for (MasicSizePickListener l : mListeners)
						l.onMasicSizePick(size);
				}
			});
			addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void addMasicSizePickListener(MasicSizePickListener listener) {
		mListeners.add(listener);
	}
}
