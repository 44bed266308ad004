/*
 * Renders a table component as a vertical list of text views, one per row, with each row's cells
 * joined into a single colored string. bindData first grows or shrinks the child list to the row
 * count so existing text views are reused. It then builds the text for every row and records one
 * foreground color span per cell in a SpanWrapper. The spans are attached only after the row
 * string is complete, because SpannableString needs the final text.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.taobao.tao.purchase.core.R;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.TableComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.TableSlot;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.TextStyle;

import java.util.ArrayList;
import java.util.List;

public class TableViewHolder extends PurchaseViewHolder{

	protected LinearLayout linearlayout;
	
	/**
	 * One LayoutParams instance is shared by every text view this holder adds.
	 */
	private LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	
	public TableViewHolder(Context context) {
		super(context);
	}

	@Override
	protected View makeView() {
		View view = View.inflate(context, R.layout.purchase_table, null);
		linearlayout = (LinearLayout) view.findViewById(R.id.ll_table);
		linearlayout.setOrientation(LinearLayout.VERTICAL);
		return view;
	}

	@Override
	protected void bindData() {
		TableComponent tableComponent = (TableComponent) component;
		int lines = linearlayout.getChildCount();
		int rows = tableComponent.getRowNum();
		// E.g. 2 existing children and 5 rows adds three 14dp text views; 5 children and 2 rows
		// removes indices 4, 3 and 2.
		if(lines<rows){
			for(int i=lines;i<rows;i++){
				TextView tvItem = new TextView(context);
				tvItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				linearlayout.addView(tvItem,params);
			}
		}else if(lines>rows){
			// Removing from the last index down keeps the remaining indices valid while views are
			// removed.
			for(int i=lines-1;i>=rows;i--){
				linearlayout.removeViewAt(i);
			}
		}
		for(int i=0;i<rows;i++){
			int columns = tableComponent.getColumnNum(i);
			List<SpanWrapper> spanWrappers = new ArrayList<SpanWrapper>(columns);
			StringBuilder sb = new StringBuilder();
			for(int j=0;j<columns;j++){
				int start = sb.length();
				TableSlot slot = tableComponent.getSlot(i, j);
				String value = slot.getValue();
				if(value==null){
					value = "";
				}
				// Each cell's span covers its value plus the four-space gap, e.g. cells "A" and
				// "BC" give "A    BC    " with spans 0-5 and 5-11.
				sb.append(value).append("    ");//列间距
				int end = sb.length();
				// Cells with no style or no color string are drawn black.
				int color = Color.BLACK;
				TextStyle style = slot.getTextStyle();
				if(style!=null){
					String colorString = style.getColor();
					if(!TextUtils.isEmpty(colorString)){
						color = Color.parseColor(colorString);
					}
				}
				SpanWrapper spanWrapper = new SpanWrapper(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanWrappers.add(spanWrapper);
			}
			SpannableString spannable = new SpannableString(sb.toString());
			for(SpanWrapper spanWrapper : spanWrappers){
				spannable.setSpan(spanWrapper.getSpan(), spanWrapper.getStart(), spanWrapper.getEnd(), spanWrapper.getFlag());
			}
			
			// After the resize above, child i exists for every row index.
			TextView tvItem = (TextView) linearlayout.getChildAt(i);
			tvItem.setText(spannable);
		}
	}

	/**
	 * Holds one span with its start, end and flag until the row's text exists to attach it to.
	 */
	private static class SpanWrapper {
		private ForegroundColorSpan span;
		private int start;
		private int end;
		private int flag;
		
		public SpanWrapper(ForegroundColorSpan span, int start, int end, int flag){
			this.span = span; 
			this.start = start; 
			this.end = end; 
			this.flag = flag;
		}

		public ForegroundColorSpan getSpan() {
			return span;
		}

		public int getStart() {
			return start;
		}

		public int getEnd() {
			return end;
		}

		public int getFlag() {
			return flag;
		}
	}
}
