/*
 * Shared base for top-bar button widgets: the constructor loads colours and a selected background,
 * then attaches the widget, and subclasses get helpers that colour text and arrows by selection
 * state and swap the fold icon. The unselected text colour depends on whether the top bar is
 * opaque (1) or transparent (2). On a transparent bar, a selected button also gets a white rounded
 * background.
 */
package com.taobao.search.sf.widgets.topbar.button;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.android.searchbaseframe.widget.ViewWidget;
import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarButtonBean;
import com.taobao.search.sf.CommonModelAdapter;

public abstract class BaseButtonWidget<ROOT_VIEW extends View> extends ViewWidget<TopBarButtonBean, ROOT_VIEW, CommonModelAdapter> {
    /**
     * These colours are static, so all button widgets share them. Each constructor reassigns them,
     * so sUnselectedColor follows the top-bar status of the most recently constructed widget.
     */
    public static int sUnselectedColor;
    public static int sSelectedColor;
    public static int sUnselectedArrowColor;

    protected LayoutInflater mInflater;
    protected Resources mResources;
    protected GradientDrawable mSelectedBackground;
    // 1: opaque top bar, 2: transparent top bar
    protected int currentTopbarStatus = 1;

    public BaseButtonWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, CommonModelAdapter modelAdapter, @Nullable ViewGroup container, @Nullable ViewSetter setter, int topbarStatus) {
        super(activity, parent, modelAdapter, container, setter);

        this.currentTopbarStatus = topbarStatus;

        mInflater = LayoutInflater.from(activity);
        mResources = activity.getResources();

        sSelectedColor = mResources.getColor(R.color.mysearch_sortbar_selected);
        sUnselectedColor = currentTopbarStatus == 2
                ? mResources.getColor(R.color.sortbar_transparent_unselect_text_color)
                : mResources.getColor(R.color.sortbar_unselect_text_color);
        sUnselectedArrowColor = mResources.getColor(R.color.sortbar_unselect_arrow_color);

        // Used only for a selected button on a transparent top bar. The corner radius is 14dp
        // converted to pixels.
        mSelectedBackground = new GradientDrawable();
        mSelectedBackground.setColor(Color.WHITE);
        mSelectedBackground.setShape(GradientDrawable.RECTANGLE);
        mSelectedBackground.setCornerRadius(SearchDensityUtil.dip2px(14));
        // Attaching comes last, after the inflater, resources and colours above are set.
        attachToContainer();
    }

    protected void setTextViewSelected(TextView textView, boolean selected) {
        textView.setTextColor(selected ? sSelectedColor : sUnselectedColor);
        // The background goes on the whole button view, not the text view. Any other case clears
        // it, so a deselected button loses the white pill.
        if (selected && currentTopbarStatus == 2) {
            getView().setBackgroundDrawable(mSelectedBackground);
        } else {
            getView().setBackgroundDrawable(null);
        }
    }

    protected void setFontArrowViewSelected(TextView textView, boolean selected) {
        textView.setTextColor(selected ? sSelectedColor : sUnselectedArrowColor);
    }

    protected void changeFoldIcon(TextView arrow, boolean isUnfold) {
        arrow.setText(mResources.getString(isUnfold ? R.string.uik_icon_triangle_up_fill : R.string.uik_icon_triangle_down_fill));
    }

    /**
     * Does nothing by default. Subclasses that have a fold state override it to return to folded.
     */
    public void resetButton() {

    }

}
