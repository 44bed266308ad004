/*
 * Formats a price for display. The currency symbol is prefixed once, and the symbol and any
 * decimal part are drawn at three quarters of the view's current text size.
 */
package com.taobao.tao.purchase.ui.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class PriceView extends TextView {

	public PriceView(Context context) {
		super(context);
	}

	public PriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PriceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Prefixes the currency symbol and shrinks the symbol and the decimal part.
	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null is passed through as it is, with no symbol added.
		if (text == null) {
			super.setText(null, type);
		} else {
			String content = text.toString();
			if (!content.startsWith("\uffe5")) {
				content = "\uffe5" + content;
			}
			try {
				float bigSize = getTextSize();
				float smallSize = 3.0f * bigSize / 4;
				// Content always begins with the symbol, so dotIndex is either -1 or at least 1.
				// For text "12.50" at 40px, content is "￥12.50" and dotIndex is 3, giving spans
				// [0,1) at 30px, [1,3) at 40px and [3,6) at 30px.
				int dotIndex = content.indexOf(".");
				int symbolLength = "\uffe5".length();

				Spannable span = new SpannableString(content);
				span.setSpan(new AbsoluteSizeSpan((int) smallSize), 0, symbolLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (dotIndex > 0) {
					span.setSpan(new AbsoluteSizeSpan((int) bigSize), symbolLength, dotIndex,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					span.setSpan(new AbsoluteSizeSpan((int) smallSize), dotIndex, content.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					span.setSpan(new AbsoluteSizeSpan((int) bigSize), symbolLength, content.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				super.setText(span, type);
			} catch (Throwable e) {
				// If building the spans throws, the prefixed string is shown without sizing.
				super.setText(content, type);
			}
		}
	}

}
