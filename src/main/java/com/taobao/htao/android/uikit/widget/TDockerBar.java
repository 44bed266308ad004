/*
 * Keeps a list of DockItem objects next to their views inside this LinearLayout and makes
 * selection exclusive. Clicking an item's view, or calling switchTo, selects that item. When its
 * select call returns true, every other item is deselected silently.
 */
package com.taobao.htao.android.uikit.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.htao.android.uikit.dockbar.DockItem;

import java.util.ArrayList;
import java.util.List;

public class TDockerBar extends LinearLayout {
	private List<DockItem> dockList = new ArrayList<>();

	public TDockerBar(Context context) {
		super(context);
	}

	public TDockerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TDockerBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TDockerBar(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void add(final DockItem item) {
		// Duplicates are found with equals, so an equal item is neither added again nor given a
		// second view.
		if(dockList.contains(item)) {
			return ;
		}
		View view = item.getView();
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTo(item,false);
			}
		});
		addView(view);
		dockList.add(item);
	}

	public void switchTo(DockItem dst,boolean isSilent) {
		// Other items are cleared only when select returns true.
		boolean flag = dst.select(true,isSilent);
		if(flag) {
			for(DockItem item:dockList) {
				if(!item.equals(dst)) {
					item.select(false,true);
				}
			}
		}
	}

	public void switchTo(int index,boolean isSilent) {
		// An index outside the list throws IndexOutOfBoundsException.
		DockItem dst = dockList.get(index);
		boolean flag = dst.select(true,isSilent);
		for(int i=0; flag && i<dockList.size(); ++i) {
			if(i != index) {
				dockList.get(i).select(false,true);
			}
		}
	}

	public void remove(DockItem item) {
		// A null item skips view removal, but removal from the list is still attempted.
		if(item!=null) {
			removeView(item.getView());
		}
		dockList.remove(item);
	}

	public void clear() {
		removeAllViews();
		dockList.clear();
	}
}
