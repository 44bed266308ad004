/*
 * Shows a list of styled pieces as one TextView text, and folds it to a fixed number of lines with
 * a trailing ellipsis and an expand label. Callers add or change pieces and then call display().
 * The next onDraw rebuilds the text: it joins the piece texts, trims them by measuring with
 * StaticLayout while folded, applies each piece's spans over its offset range and sets the result.
 * The isFold, isDrawed and isTailoredFlag fields carry the fold state between draws, and taps on
 * titles, URL tags and the expand label go to one listener.
 */
package com.taobao.android.interactive.timeline.recommend.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.nav.Nav;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.AppContextHolder;
import tb.DisplayHelper;
import tb.Logger;
import tb.ModuleInitializer;

/**
 * TextView，支持文字、图片组合
 */
public class OceanRichText extends TextView {

	public static final String TAG = "OceanRichText";
	static {
		ModuleInitializer.init(-382141282);
	}
	private int foldLine;
	private static final String FOLD_TEXT = "";
	/**
	 * Label appended after the ellipsis while folded; its two characters are the range
	 * createFoldSpan makes clickable, and resetText strips it together with the ellipsis when no
	 * trimming was needed.
	 */
	private static final String UNFOLD_TEXT = "展开";


	private static final String ELLIPSIS = "...";
	private String fullText;
	private List<Piece> mPieces;
	/**
	 * Set by tailorText once the text had to be cut to fit the fold lines; it decides whether
	 * resetText keeps the ellipsis and label and whether createFoldSpan adds the expand click.
	 */
	private boolean isTailoredFlag = false;
	/**
	 * isFold chooses folded or full text; isDrawed false makes the next onDraw rebuild the text,
	 * and both display() and the expand click clear it.
	 */
	private boolean isFold = true;
	private boolean isDrawed = false;
	private boolean isInner = false;
	private float mSpacingMult = 1.0f;// 行间距的倍数。
	private float mSpacingAdd = 0.0f; // 行间距的额外增加值
	/**
	 * Static, so each new instance overwrites it with its own text size in init(); Piece.Builder
	 * reads it as the default textSize when a builder is created.
	 */
	private static int DEFAULT_ABSOLUTE_TEXT_SIZE;
	private static float DEFAULT_RELATIVE_TEXT_SIZE = 1.0f;
	private OnOceanRichTextClickListener mClickListener;

	public OceanRichText(Context context) {
		super(context);
		init();
	}

	public OceanRichText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OceanRichText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPieces = new ArrayList<Piece>();
		DEFAULT_ABSOLUTE_TEXT_SIZE = (int) getTextSize();
		// LinkMovementMethod is what delivers taps to the ClickableSpan and URLSpan instances on
		// the text; resetText sets it again after each rebuild.
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 添加一个部件
	 */
	public void addPiece(Piece piec) {
		mPieces.add(piec);
	}

	/**
	 * Swaps the drawable of the piece at index, for example once an image has loaded; an index
	 * outside the list throws, and the new image shows only after the text is rebuilt.
	 */
	public void updatePiece(int index,Drawable drawable){
		mPieces.get(index).image = drawable;
	}
	/**
	 * 添加一个部件到指定位置
	 */
	public void addPiece(Piece piece, int at) {
		mPieces.add(at, piece);
	}

	public void replacePieceAt(int index, Piece replace) {
		mPieces.set(index, replace);
	}

	/**
	 * 去除某个部件
	 */
	public void removePiece(int at) {
		mPieces.remove(at);
	}

	/**
	 * 获取某个部件 有可能为空。业务处要注意
	 *
	 * @param at 游标值
	 * @return 对应的部件。 如果游标超标还是越下 都为null。
	 */
	public Piece getPiece(int at) {
		// Guards both ends, so -1 or size() yields null instead of throwing.
		if (at < 0 || mPieces.size() <= at) {
			return null;
		}
		return mPieces.get(at);
	}

	/**
	 * 获取集合大小。主要用来作为遍历或者业务上的其他小用处
	 *
	 * @return list大小
	 */
	public int getPieceSize() {
		return mPieces == null ? 0 : mPieces.size();
	}


	/**
	 * Only resets the fold state and marks the text stale; it does not invalidate, so the rebuilt
	 * text, folded again, appears on the next onDraw.
	 */
	public void display() {
		isFold = true;
		isDrawed = false;
		isTailoredFlag = false;
	}

	/**
	 * Applies every style of one piece over [start, end) of the shared string, first clamping end
	 * to the string length. When folded, the string can be shorter than all pieces together, so
	 * later pieces get clamped or invalid ranges, which secureSetSpan absorbs. Each span uses flag
	 * 0x21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
	 */
	private SpannableString getSpannablesString(Piece piece,
			SpannableString spannString, int start, int end) {

		if (end > spannString.length()) {
			end = 0 + spannString.length();
		}
		if (piece.subscript) {
			secureSetSpan(spannString, new SubscriptSpan(), start, end, 0x21);
		}
		if (piece.superscript) {
			secureSetSpan(spannString, new SuperscriptSpan(), start, end,
					0x21);
		}
		if (piece.strikethrough) {
			secureSetSpan(spannString, new StrikethroughSpan(), start, end, 0x21);
		}
		if (piece.underline) {
			secureSetSpan(spannString, new UnderlineSpan(), start, end, 0x21);
		}
		// A piece with no URL gets a TitleSpan that reports title taps; a piece with a URL gets an
		// OceanURLSpan that navigates and reports its tag type. Both end two characters before the
		// piece end.
		if(TextUtils.isEmpty(piece.url)) {
			secureSetSpan(spannString, new TitleSpan(), start, end - 2, 0x21);
		}else {
			secureSetSpan(spannString, new OceanURLSpan(piece.url, piece.tagType), start, end - 2, 0x21);
		}
		if (piece.isImage) {
			// A ready drawable takes precedence; otherwise the image is loaded from the resource
			// id through the piece's context.
			if (piece.image != null) {
				secureSetSpan(spannString,
						new ResourceImageSpan(piece.image, piece.imageWidth, piece.imageHeight),
						start,
						end,
						0x21);
			} else {
				secureSetSpan(spannString,
						new ResourceImageSpan(piece.context, piece.imageId, piece.imageWidth, piece.imageHeight),
						start,
						end,
						0x21);
			}
		}
		if (piece.typeface != null) {
			secureSetSpan(spannString, new BTypefaceSpan(FOLD_TEXT, piece.typeface),
					start, end, 0x21);
		}
		if (piece.icon != null) {
			secureSetSpan(spannString, new DrawableSpan(piece.icon, piece.imageWidth), start, end, 0x21);
		}

		secureSetSpan(spannString, new StyleSpan(piece.style), start, end,
				0x21);
		// Image pieces take the size in pixels via the one-argument AbsoluteSizeSpan; text pieces
		// honour isDip, so 14 with isDip true means 14dp.
		if (piece.isImage) {
			secureSetSpan(spannString, new AbsoluteSizeSpan(piece.textSize),
					start, end, 0x21);
		} else {
			secureSetSpan(spannString, new AbsoluteSizeSpan(piece.textSize,
					piece.isDip), start, end, 0x21);
		}
		secureSetSpan(spannString, new RelativeSizeSpan(piece.relativeSize),
				start, end, 0x21);
		secureSetSpan(spannString, new ForegroundColorSpan(piece.color),
				start, end, 0x21);
		// -1 is the builder default and means no background span.
		if (piece.bgColor != -1) {
			secureSetSpan(spannString, new BackgroundColorSpan(piece.bgColor),
					start, end, 0x21);
		}
		return spannString;
	}

	/**
	 * Clamps end to the string length and logs instead of throwing when setSpan rejects the range.
	 * For a string of length 10, start 12 and end 15 become start 12 and end 10, which setSpan
	 * refuses.
	 */
	private void secureSetSpan(SpannableString spannString, Object what,
			int start, int end, int flags) {
		int len = spannString.length();
		int endSafety = len < end ? len : end;
		try {
			spannString.setSpan(what, start, endSafety, flags);
		} catch (Throwable e) {
			Logger.log(TAG,"set span error: " + e.toString());
		}
	}

	/**
	 * Drops every piece and clears the visible text; the fold flags are left as they were.
	 */
	public void reset() {
		mPieces = new ArrayList<Piece>();
		setText(FOLD_TEXT);
	}

	/**
	 * Recolours every piece; the new color shows on the next rebuild, which display() requests.
	 */
	public void changeTextColor(int color) {
		for (Piece piece : mPieces) {
			piece.setTextColor(color);
		}
		this.display();
	}

	private void extendSelf() {
		setMaxLines(100);
		setEllipsize(null);
		invalidate();
	}


	/**
	 * The fold limit is fixed at two lines; tailorText trims until the measured text fits within
	 * it.
	 */
	public int getFoldLine() {
		return 2;
	}

	public void setOceanRichTextClickListener(OnOceanRichTextClickListener l) {
		mClickListener = l;
	}

	/**
	 * URL span for a piece with a link. It hides the default underline, opens the URL through Nav
	 * when it is not empty, then passes the piece's tag type to the listener.
	 */
	class OceanURLSpan extends URLSpan {

		public OceanURLSpan(String url) {
			super(url);
		}

		private String tag_type;

		public OceanURLSpan(String url, String type) {
			super(url);
			tag_type = type;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View view) {
			if (!TextUtils.isEmpty(getURL())) {
				Nav.from(AppContextHolder.getContext()).toUri(getURL());
			}
			if(mClickListener != null){
				mClickListener.onTagClick(tag_type);
			}
		}
	}

	/**
	 * Clickable span for pieces without a URL; the empty updateDrawState keeps the piece's own
	 * color with no underline instead of ClickableSpan's link look.
	 */
	class TitleSpan extends ClickableSpan {

		public TitleSpan() {
			super();
		}

		@Override
		public void updateDrawState(TextPaint ds) {

		}
		@Override
		public void onClick(View view) {
			if(mClickListener != null){
				mClickListener.onTitleClick();
			}
		}
	}

	/**
	 * Style data for one run of text or one image. Most fields are final; color can change through
	 * setTextColor, and image through the outer view's updatePiece.
	 */
	public static class Piece {
		static {
			ModuleInitializer.init(-1448370360);
		}
		private String text;
		private final int textSize;
		private int color;
		private final int bgColor;
		private final float relativeSize;
		private final int style;
		private final boolean underline;
		private final boolean superscript;
		private final boolean subscript;
		private final boolean strikethrough;
		private final Typeface typeface;
		private final boolean isImage;
		private final int imageWidth;
		private final int imageHeight;
		private final int imageId;
		private Drawable image;
		private Context context;
		private String url;
		private String tagType;

		private boolean isDip;
		private Drawable icon;

		public Piece(Builder builder) {
			this.text = builder.text;
			this.textSize = builder.textSize;
			this.color = builder.textColor;
			this.bgColor = builder.bgColor;
			this.relativeSize = builder.relativeSize;
			this.style = builder.style;
			this.underline = builder.underline;
			this.superscript = builder.superscript;
			this.subscript = builder.subscript;
			this.strikethrough = builder.strikethrough;
			this.isImage = builder.isImage;
			this.context = builder.context;
			this.imageId = builder.imageId;
			this.imageWidth = builder.imageWidth;
			this.imageHeight = builder.imageHeight;
			this.image = builder.drawable;
			this.typeface = builder.typeface;
			this.isDip = builder.isDip;
			this.icon = builder.icon;
			this.url = builder.url;
			this.tagType = builder.tagType;
		}

		public void setTextColor(int color) {
			this.color = color;
		}

		/**
		 * Collects piece settings; fields without a setter keep their defaults, and textSize is
		 * the static size captured when the builder is created.
		 */
		public static class Builder {
			static {
				ModuleInitializer.init(260222495);
			}
			private String text = "";
			private int textSize = DEFAULT_ABSOLUTE_TEXT_SIZE;
			private int textColor = 0xff000000;
			private int bgColor = -1;
			private Drawable icon = null;
			private float relativeSize = DEFAULT_RELATIVE_TEXT_SIZE;
			private int style = Typeface.NORMAL;
			private int imageId = -1;
			private int imageWidth = 0;
			private int imageHeight = 0;
			private Drawable drawable = null;
			private Typeface typeface = null;
			private boolean underline = false;
			private boolean strikethrough = false;
			private boolean superscript = false;
			private boolean subscript = false;
			private boolean isImage = false;
			private boolean isDip = false;
			private int flag = -1;
			private Context context;
			private String url;
			private String tagType;

			public Builder() {
				this.text = "";
			}

			public Builder(String str) {
				this.text = str;
			}

			public Builder setTextSize(int textSize, boolean isDip) {
				this.textSize = textSize;
				this.isDip = isDip;
				return this;
			}

			public Builder setTextColor(int color) {
				this.textColor = color;
				return this;
			}

			public Builder setStyle(int style) {
				this.style = style;
				return this;
			}

			/**
			 * Marks the piece as an image; imageHeight stays 0 because this builder has no setter
			 * for it.
			 */
			public Builder setImage(Drawable drawable, int width) {
				this.isImage = true;
				this.drawable = drawable;
				this.imageWidth = width;
				return this;
			}

			public Builder setUrl(String url) {
				this.url = url;
				return this;
			}

			public Builder setTagType(String type) {
				this.tagType = type;
				return this;
			}

			public Piece build() {
				return new Piece(this);
			}
		}
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilds only while isDrawed is false, so the setText inside resetText, which schedules
		// another draw, does not trigger a second rebuild.
		if (!isDrawed) {
			resetText();
		}
		super.onDraw(canvas);
		isDrawed = true;
		isInner = false;

	}

	/**
	 * Joins all piece texts, folds them if needed, styles each piece's range and sets the result.
	 * For example, pieces "ab" and "cd" give "abcd". If that fits, tailorText returns it with the
	 * ellipsis and label appended, and the 5-character suffix is cut off again, leaving "abcd"
	 * with no expand span.
	 */
	private void resetText() {
		StringBuilder sb = new StringBuilder();
		for (Piece piece : mPieces) {
			sb.append(piece.text);
		}
		String text = isFold ? tailorText(sb.toString()) : sb.toString();
		if (isFold && !isTailoredFlag) {
			text = text.substring(0, text.length()
					- (ELLIPSIS + UNFOLD_TEXT).length());
		}

		SpannableString spannableString = new SpannableString(text);

		try {
			int index = 0;
			// index advances by each piece's text length, so a piece with null or empty text gets
			// no spans and takes up no characters.
			for (Piece piece : mPieces) {
				if (piece != null) {
					if (!TextUtils.isEmpty(piece.text)) {
						spannableString = getSpannablesString(piece,
								spannableString, index, index + piece.text.length());
						index += piece.text.length();
					}
				}
			}
		} catch (Throwable e) {
			// pieces whose spans fail are left unstyled
		}

		spannableString = (isFold ? createFoldSpan(spannableString)
				: createUnFoldSpan(spannableString));
		setUpdateText(spannableString);
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	private SpannableString createUnFoldSpan(SpannableString spannableString) {
		String temp = spannableString + UNFOLD_TEXT;
		return spannableString;
	}

	/**
	 * Styles a measuring string the same way as the shown text, so StaticLayout in tailorText sees
	 * each piece's size and typeface; the appended suffix stays unstyled.
	 */
	private SpannableString spanStr(String str) {
		SpannableString ss = new SpannableString(str);

		try {
			int index = 0;
			for (Piece piece : mPieces) {
				if (piece != null) {
					if (!TextUtils.isEmpty(piece.text)) {
						ss = getSpannablesString(piece, ss, index, index
								+ piece.text.length());
						index += piece.text.length();
					}
				}
			}
		} catch (Throwable e) {
			// pieces whose spans fail are left unstyled
		}
		return ss;
	}

	/**
	 * When the text was trimmed, makes the final two characters (the expand label) clickable. A
	 * tap flips isFold, marks the text stale, notifies the listener and invalidates, so the next
	 * draw rebuilds the full or folded text. The label is drawn white at 13dp.
	 */
	private SpannableString createFoldSpan(SpannableString spannableString) {
		int srcEnd = spannableString.length();
		final int srcStart = srcEnd - UNFOLD_TEXT.length();
		if (isTailoredFlag) {
			secureSetSpan(spannableString, new ClickableSpan() {

				@Override
				public void onClick(View widget) {
					isFold = !isFold;
					isDrawed = false;
					if (mClickListener != null)
						mClickListener.onExtendClick();
					invalidate();
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(Color.WHITE);
					ds.setTextSize(DisplayHelper.dip2px(getContext(), 13.0f));
				}
			}, srcStart, srcEnd, 0x21);
		}
		return spannableString;
	}

	/**
	 * Measures sequence plus ellipsis and label. If that takes more than two lines, it keeps the
	 * text up to the end of the second line minus one character and tries again. For example, 60
	 * characters whose second line ends at offset 40 retry with the first 39. Either branch
	 * returns a string ending in the ellipsis and label.
	 */
	private String tailorText(String sequence) {
		String bf = sequence + ELLIPSIS + UNFOLD_TEXT;
		SpannableString spannableString = spanStr(bf);
		Layout layout = makeTextLayout(spannableString);
		if (layout.getLineCount() > getFoldLine()) {
			isTailoredFlag = true;
			int end = layout.getLineEnd(getFoldLine() - 1);
			end = sequence.length() < end ? sequence.length() : end;
			sequence = sequence.substring(0, end - 1);
			return tailorText(sequence);
		} else {
			return bf;
		}
	}

	private Layout makeTextLayout(CharSequence source) {
		// Uses the view's current content width and paint with the same spacing values, so
		// trimming measures lines the way the text will wrap.
		int width = (int) ((getWidth() - getPaddingLeft() - getPaddingRight()) * 1.0f);
		return new StaticLayout(source, getPaint(), width,
				Layout.Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, false);
	}

	/**
	 * Marks the text as set from inside and swallows any exception setText throws.
	 */
	private void setUpdateText(CharSequence spanStr) {
		isInner = true;
		try {
			setText(spanStr);
		} catch (Throwable e) {
		}
	}

	/**
	 * Bold Type Face Span.
	 */
	public static class BTypefaceSpan extends TypefaceSpan {
		static {
			ModuleInitializer.init(2102553693);
		}
		private final Typeface mTypeface;

		/**
		 * Creates a new Bold Type Face Span.
		 * 
		 * @param family
		 *            The font family for this typeface. Examples include
		 *            "monospace", "serif", and "sans-serif".
		 * @param type
		 *            The typeface to include.
		 */
		public BTypefaceSpan(String family, Typeface type) {
			super(family);
			mTypeface = type;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			applyCustomTypeFace(ds, mTypeface);
		}

		/**
		 * Applied while measuring too, so line breaking uses the same typeface as drawing.
		 */
		@Override
		public void updateMeasureState(TextPaint paint) {
			applyCustomTypeFace(paint, mTypeface);
		}

		/**
		 * Sets tf and fakes any style the previous typeface had that tf lacks: bold through fake
		 * bold text, italic through a -0.25 skew. For example, an old style of BOLD_ITALIC (3)
		 * with a NORMAL tf (0) gives fake 3, so both are faked.
		 */
		private static void applyCustomTypeFace(Paint paint, Typeface tf) {
			int oldStyle = 0;
			Typeface old = paint.getTypeface();
			if (old != null) {
				oldStyle = old.getStyle();
			}

			int fake = oldStyle & ~tf.getStyle();
			if ((fake & Typeface.BOLD) != 0) {
				paint.setFakeBoldText(true);
			}

			if ((fake & Typeface.ITALIC) != 0) {
				paint.setTextSkewX(-0.25f);
			}

			paint.setTypeface(tf);
		}
	}

	/**
	 * Callbacks for taps on the expand label, on URL tags (with their tag type) and on title
	 * pieces.
	 */
	public interface OnOceanRichTextClickListener extends IMTOPDataObject {
		public void onExtendClick();
		public void onTagClick(String type);
		public void onTitleClick();
	}

}
