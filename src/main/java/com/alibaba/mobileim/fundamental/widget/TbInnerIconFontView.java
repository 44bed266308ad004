/*
 * Icon-font text view that shows one of two string resource ids according to a checked flag, using
 * a Typeface shared by all attached instances. Attaching registers the view through refer, which
 * loads the font from assets on first use. Detaching unregisters it, and when no views remain the
 * font is dropped so the next refer reloads it.
 */
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.mobileim.YWChannel;
import com.taobao.qui.cell.CeIconFontTextView;

import java.util.WeakHashMap;

public class TbInnerIconFontView extends CeIconFontTextView {

    public interface ITbInnerIconFontView {
        boolean performClick();
        void initResId(int checkedResId, int uncheckedResId);
        void setChecked(boolean checked);
        boolean isChecked();
        void setImageResource(@DrawableRes int resId);
        void setImageBitmap(Bitmap bitmap);
    }

    private int checkedResId;
    private int uncheckedResId;

    public TbInnerIconFontView(Context context) {
        super(context);
    }

    public TbInnerIconFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TbInnerIconFontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public Typeface getTypeface() {
        // Reading the typeface also registers this view, since it goes through refer.
        return refer(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        setTypeface(refer(this));
        setIncludeFontPadding(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before unRefer so this view stops holding the shared font before the font may be
        // released.
        setTypeface(null);
        unRefer(this);

        super.onDetachedFromWindow();
    }

    /**
     * Null until first loaded or after the last view unregisters; it stays null if loading threw,
     * so the next refer tries again.
     */
    private static Typeface sIconfont;
    /**
     * Used as a set of registered views; values are always null, and weak keys let collected views
     * drop out.
     */
    private static WeakHashMap<View, Void> sReference = new WeakHashMap<View, Void>();
    public static Typeface refer(View ref) {
        if (sIconfont == null) {
            try {
                if (YWChannel.getAppId() == 3 ||
                        YWChannel.getAppId() == 214128)
                    sIconfont = Typeface.createFromAsset(ref.getContext().getApplicationContext().getAssets(),"uik_iconfont.ttf");
                else
                    sIconfont = Typeface.createFromAsset(ref.getContext().getApplicationContext().getAssets(),"iconfont/iconfont.ttf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        sReference.put(ref, null);
        return sIconfont;
    }

    public static void unRefer(View ref) {
        sReference.remove(ref);

        if (sReference.size() == 0) {
            sIconfont = null;
        }
    }

    @Override
    public boolean performClick() {
        // Toggles before delegating so click listeners see the new state.
        setChecked(!isChecked());
        return super.performClick();
    }

    public void initResId(int checkedResId, int uncheckedResId) {
        // Only positive ids replace stored ones: after initResId(3, 4), initResId(0, 5) leaves
        // checked 3 and unchecked 5.
        if (checkedResId > 0) {
            this.checkedResId = checkedResId;
        }
        if (uncheckedResId > 0) {
            this.uncheckedResId = uncheckedResId;
        }
        setText(!isChecked() ? this.uncheckedResId : this.checkedResId);
    }

    private static final Object CHECKED_VALUE = new Object();
    public void setChecked(boolean checked) {
        // Checked state is kept in the tag: any non-null tag reads as checked, so other setTag
        // calls on this view change it.
        setTag(checked ? CHECKED_VALUE : null);
        setText(checked ? checkedResId : uncheckedResId);
    }

    public boolean isChecked() {
        return getTag() != null;
    }

    public void setImageResource(@DrawableRes int resId) {
        // Images are not supported by the icon font view
    }

    public void setImageBitmap(Bitmap bm) {
        // Images are not supported by the icon font view
    }
}
