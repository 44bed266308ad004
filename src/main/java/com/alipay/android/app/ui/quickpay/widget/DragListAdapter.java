/*
 * A list adapter that shows each IUIElement as one row whose text, size and colour come from its
 * "channels" child element, with a drag handle visible only in edit mode. setList must be called
 * before rows are read. insert and remove change that same list in place, and getView rebuilds
 * each row from it.
 */
package com.alipay.android.app.ui.quickpay.widget;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.android.app.ui.quickpay.uielement.BaseComponent;
import com.alipay.android.app.ui.quickpay.uielement.BaseElement;
import com.alipay.android.app.ui.quickpay.uielement.IUIElement;
import com.alipay.android.app.ui.quickpay.util.BlockEditModeUtil;
import com.alipay.android.app.ui.quickpay.util.UIPropUtil;
import com.alipay.android.app.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class DragListAdapter extends BaseAdapter {

	protected ArrayList<IUIElement<? extends View>> mList;
	private Activity mContext;
	private boolean mIsEditMode = false;

	/**
	 * The two int parameters are unused, and context must be an Activity or the cast throws.
	 */
	public DragListAdapter(Context context, int textViewResourceId,
			int textViewID) {
		mContext = (Activity) context;
	}

	public void setList(List<IUIElement<? extends View>> list) {
		// The list must really be an ArrayList or the cast fails. It is kept by reference, so
		// insert and remove change the caller's list.
		mList = (ArrayList<IUIElement<? extends View>>) list;
	}

	public void setEditMode(boolean isEditMode) {
		mIsEditMode = isEditMode;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	public void remove(Object item) {
		mList.remove(item);
	}

	public void insert(Object item, int position) {
		mList.add(position, (IUIElement<? extends View>) item);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when it is moved.
		return position;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IUIElement item = mList.get(position);
		// convertView is ignored, and a new row is inflated on every call.
		View v = View.inflate(mContext,
				ResUtils.getLayoutId("mini_list_item_handle_right"), null);

		// Each item must be a BaseComponent. When it has no "channels" element, the row is
		// returned unfilled.
		BaseElement textNode = BlockEditModeUtil.getInstance().findElementByName((BaseComponent) item, "channels");

		TextView textView = (TextView) v.findViewById(ResUtils.getId("drag_text"));
		if (textView != null && textNode != null) {
			textView.setText(textNode.getText());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textNode.getSize());
			textView.setTextColor(UIPropUtil.getColorByValue(textNode.getColor()));
			ImageView dragImg = (ImageView) v.findViewById(ResUtils.getId("drag_handle"));

			if (mIsEditMode) {
				dragImg.setVisibility(View.VISIBLE);
				v.setBackgroundResource(ResUtils.getDrawableId("mini_block_item_normal_bg"));
			} else {
				dragImg.setVisibility(View.GONE);
				v.setBackgroundResource(ResUtils.getDrawableId("mini_block_item_normal_bg"));
			}
		}
		return v;
	}

}
