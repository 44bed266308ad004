/*
 * Renders a TableComponent as a vertical list with one TextView per row, where each row's cells
 * are joined into one colored string. bindData first grows or shrinks the LinearLayout's children
 * to the current row count, reusing the TextViews that already exist, and then rebuilds every
 * row's text. For each cell, the text range and its color are collected as SpanWrapper entries
 * while the string is built, and they are applied once the SpannableString exists.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.TableComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.TableSlot;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.TextStyle;

import java.util.ArrayList;
import java.util.List;

public class TableViewHolder extends PurchaseViewHolder {

    protected LinearLayout ll;
    /**
     * This single LayoutParams instance is passed for every row that gets added: full width, with
     * height wrapping the text.
     */
    private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);

    public TableViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        View view = View.inflate(context, R.layout.purchase_holder_table, null);
        ll = (LinearLayout) view.findViewById(R.id.ll_table);
        ll.setOrientation(LinearLayout.VERTICAL);
        return view;
    }

    @Override
    protected void bindData() {
        final TableComponent table = (TableComponent) component;
        int lastChildCount = ll.getChildCount();
        int curRowCount = table.getRowNum();
        // Keeps exactly one child per row. Example: 2 children and 4 rows adds 2 new 14dip
        // TextViews. 5 children and 3 rows removes index 4 and then index 3, working from the end
        // so the remaining indices stay valid.
        if (lastChildCount < curRowCount) {
            for (int i = lastChildCount; i < curRowCount; i++) {
                TextView tv = new TextView(context);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                ll.addView(tv, params);
            }
        } else if (lastChildCount > curRowCount) {
            for (int i = lastChildCount - 1; i >= curRowCount; i--) {
                ll.removeViewAt(i);
            }
        }
        for (int i = 0; i < curRowCount; i++) {
            int curColumnCount = table.getColumnNum(i);
            List<SpanWrapper> spanWrappers = new ArrayList<SpanWrapper>(curColumnCount);
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < curColumnCount; j++) {
                // start and end bracket the cell text together with its four-space separator, so
                // the gap takes the cell's color too. Example: cells "A" and "BC" build "A    BC
                // " with spans 0 to 5 and 5 to 11.
                int start = sb.length();

                TableSlot tableSlot = table.getSlot(i, j);
                String value = tableSlot.getValue();
                // A null value is treated as empty text. The cell still adds its separator, which
                // keeps the offsets of later cells aligned.
                if (value == null) {
                    value = "";
                }
                sb.append(value).append("    ");
                int end = sb.length();

                int color = Color.BLACK;    // 默认给黑色,防止null指针问题
                TextStyle textStyle = tableSlot.getTextStyle();
                if (textStyle != null) {
                    String colorStr = textStyle.getColor();
                    // Only a non-empty color string is parsed. A string Color.parseColor cannot
                    // read makes it throw IllegalArgumentException.
                    if (!TextUtils.isEmpty(colorStr)) {
                        color = Color.parseColor(colorStr);
                    }
                }
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                // Spans are held back until the row string is complete, because the
                // SpannableString is created from the finished builder.
                SpanWrapper wrapper = new SpanWrapper(colorSpan, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanWrappers.add(wrapper);
            }
            SpannableString ss = new SpannableString(sb.toString());
            for (SpanWrapper wrapper : spanWrappers) {
                ss.setSpan(wrapper.getSpan(), wrapper.getStart(), wrapper.getEnd(),
                    wrapper.getFlag());
            }
            // Child i is known to be a TextView, because the resize step above added TextViews for
            // every index up to curRowCount.
            TextView tv = (TextView) ll.getChildAt(i);
            tv.setText(ss);
        }
    }

    /**
     * Holds one color span with its range and flags until the span can be set on the row's
     * SpannableString.
     */
    private static class SpanWrapper {
        private ForegroundColorSpan span;
        private int start;
        private int end;
        private int flag;

        public SpanWrapper(ForegroundColorSpan span, int start, int end, int flag) {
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
