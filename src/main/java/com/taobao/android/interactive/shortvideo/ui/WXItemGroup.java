/*
 * Sizes a FrameLayout from its first child. When that child exists and is VISIBLE, all children
 * are measured and the group reports the first child's measured width and height; otherwise it
 * reports zero by zero. The four constructors only forward to FrameLayout, and the last one needs
 * API 21.
 */
package com.taobao.android.interactive.shortvideo.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import tb.ModuleInitializer;

public class WXItemGroup extends FrameLayout {
    static {
        // Runs once, when the class is first loaded.
        ModuleInitializer.init(-780201728);
    }

    public WXItemGroup(@NonNull Context context) {
        super(context);
    }

    public WXItemGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WXItemGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WXItemGroup(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // An INVISIBLE or GONE first child, or no child at all, collapses the group to zero by
        // zero even when later children are visible.
        if(getChildCount()>0 && getChildAt(0).getVisibility()==VISIBLE){
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            View view = getChildAt(0);
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
            // measureChildren takes only padding into account, so clearing bottomMargin does not
            // change the size used below; it changes where FrameLayout's layout pass places the
            // child. The cast relies on the child holding MarginLayoutParams, as FrameLayout's own
            // layout params do.
            layoutParams.bottomMargin=0;
            // These are the child's sizes from the measure pass just above.
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }else {
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        }

    }
}
