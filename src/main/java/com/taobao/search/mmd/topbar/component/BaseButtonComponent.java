/*
 * Base for top-bar buttons. The constructor resolves the shared text colours, builds the rounded
 * white background for a selected button, stores the datasource and then creates the view.
 * Subclasses use the helpers to recolour text and arrows and to swap fold icons. Passing
 * topbarStatus 2 switches the unselected text colour and enables the selected background.
 */
package com.taobao.search.mmd.topbar.component;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.mmd.arch.StandardComponent;
import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarButtonBean;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;

public abstract class BaseButtonComponent extends StandardComponent<TopBarButtonBean, View> {
    /**
     * Fixed at construction; only the value 2 changes behaviour, in the colour choice and in
     * setTextViewSelected.
     */
    protected int currentTopbarStatus;

    protected LayoutInflater mInflater;
    protected Resources mResources;
    protected ViewGroup mParentContainer;

    protected SearchDatasource mDatasource;

    /**
     * These are static, so the most recently constructed button decides the colours for all
     * buttons, including the status-dependent unselected colour.
     */
    public static int sSelectedColor;
    public static int sUnselectedColor;
    public static int sUnselectedArrowColor;

    protected GradientDrawable mSelectedBackground;

    public BaseButtonComponent(Activity activity, IRxLifecycleProvider provider, IRxComponent parent, ViewGroup parentContainer, SearchDatasource datasource, int topbarStatus) {
        super(activity, provider, parent);

        currentTopbarStatus = topbarStatus;

        mInflater = LayoutInflater.from(activity);
        mParentContainer = parentContainer;
        mResources = activity.getResources();

        sSelectedColor = mResources.getColor(R.color.mysearch_sortbar_selected);
        // 状态2为透明顶bar
        sUnselectedColor = topbarStatus == 2 ?
                mResources.getColor(R.color.sortbar_transparent_unselect_text_color) :
                mResources.getColor(R.color.sortbar_unselect_text_color);
        sUnselectedArrowColor = mResources.getColor(R.color.sortbar_unselect_arrow_color);

        mSelectedBackground = new GradientDrawable();
        mSelectedBackground.setColor(Color.WHITE);
        mSelectedBackground.setShape(GradientDrawable.RECTANGLE);
        // A white rectangle with 14dp corners gives a pill shape behind a selected button.
        mSelectedBackground.setCornerRadius(SearchDensityUtil.dip2px(14));

        mDatasource = datasource;

        // This runs after the fields above are set, because the subclass view hooks, such as
        // obtainRootView, use mInflater and mParentContainer.
        createViewIfNeed();
    }

    protected void setTextViewSelected(TextView textView, boolean isSelected) {
        textView.setTextColor(isSelected ? sSelectedColor : sUnselectedColor);

        if (isSelected && currentTopbarStatus == 2) {
            // The background goes on the whole button root, not only the text. In every other case
            // it is cleared, which also removes any background the layout set.
            mView.setBackgroundDrawable(mSelectedBackground);
        } else {
            mView.setBackgroundDrawable(null);
        }
    }

    protected void setFontArrowViewSelected(TextView textView, boolean isSelected) {
        textView.setTextColor(isSelected ? sSelectedColor : sUnselectedArrowColor);
    }

    protected void changeFoldIcon(TextView foldTextView, boolean isUnfolded) {
        // Shows an up triangle when unfolded and a down triangle when folded.
        foldTextView.setText(mResources.getString(isUnfolded ? R.string.uik_icon_triangle_up_fill : R.string.uik_icon_triangle_down_fill));
    }

    /**
     * Does nothing by default; subclasses that track a fold state override it.
     */
    public void resetButton() {

    }
}
