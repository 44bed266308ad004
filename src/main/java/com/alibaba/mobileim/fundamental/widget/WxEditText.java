/*
 * Shows the left compound drawable as a search icon and, while there is text, the right one as a
 * delete icon. Lifting a touch over the right edge clears the text. onPreDraw swaps the drawables
 * only when the text changes between empty and non-empty.
 */
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.taobao.htao.android.R;

/**
 * 具有清空功能的EditText。
 *
 */
public class WxEditText extends EditText{

    /**
     * Starts true to match the constructor, which shows only the search icon.
     */
    private boolean mMagnifyingGlassShown = true;
    private Drawable searchIcon;
    private Drawable deleteIcon;

    public WxEditText(Context context, AttributeSet attrs){
        super(context, attrs);

        int searchIconSize = getResources().getDimensionPixelSize(R.dimen.aliwx_search_icon_size);

        searchIcon = getCompoundDrawables()[0];
        if(searchIcon != null) {
            searchIcon.setBounds(0,0,searchIconSize,searchIconSize);
        }

        deleteIcon = getCompoundDrawables()[2];
        if(deleteIcon != null) {
            deleteIcon.setBounds(0, 0, searchIconSize, searchIconSize);
        }
        // The right drawable is dropped so an empty field first shows only the search icon.
        setCompoundDrawables(searchIcon,null,null,null);
    }

    @Override
    public boolean onPreDraw() {
        boolean contentCleared = TextUtils.isEmpty(getText());
        if (mMagnifyingGlassShown != contentCleared) {
            mMagnifyingGlassShown = contentCleared;
            if (mMagnifyingGlassShown) {
                setCompoundDrawables(searchIcon, null, null, null);
            } else {
                setCompoundDrawables(searchIcon, null, deleteIcon, null);
            }
            // Returning false cancels this drawing pass, so the next pass draws the new drawables.
            return false;
        }
        return super.onPreDraw();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && deleteIcon != null) {
            // The hit area is the rightmost strip, as wide as the icon's intrinsic width plus
            // right padding. For example, with width 300, icon 40 and padding 10, any x above 250
            // clears the text.
            if (event.getX() > getWidth() - deleteIcon.getIntrinsicWidth() - getPaddingRight()) {
                setText(null);
                if(searchIcon != null) {
                    setCompoundDrawables(searchIcon, null, null, null);
                }
            }
        }

        return super.dispatchTouchEvent(event);
    }
}
