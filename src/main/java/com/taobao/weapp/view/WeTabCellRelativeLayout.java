/*
 * Builds one tab cell: a centered row holding a hidden icon and a label, plus a red-dot image and
 * a message-count text that both sit in the top-right corner and start hidden. Callers reach the
 * parts through the public fields and set their content and visibility themselves. Only the
 * constructor that takes attributes builds and attaches this tree; the context-only constructor
 * leaves every view field null.
 */
package com.taobao.weapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.weapp.utils.ViewUtils;

public class WeTabCellRelativeLayout extends RelativeLayout {
    public TextView mTvTabNewMsgNum, mTvTabLabel;
    public ImageView mImgTabRedHot;
    public ImageView mImgIcon;
    public RelativeLayout tabCellRel;
    /**
     * Starts at 0 and is not changed anywhere in this class.
     */
    public int tabCellIndex = 0;

    public WeTabCellRelativeLayout(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public WeTabCellRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // These MATCH_PARENT params replace the weighted LinearLayout params set in initView, so
        // the inner layout fills this cell.
        addView(tabCellRel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void initView(Context context){
        tabCellRel = new RelativeLayout(context);

        LinearLayout.LayoutParams tabCellRelLP = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        tabCellRel.setLayoutParams(tabCellRelLP);

        // A LinearLayout lays out horizontally by default, so the icon sits to the left of the
        // label, both centered, after 5dp of left padding.
        LinearLayout iconTitle = new LinearLayout(context);
        LayoutParams iconTitleLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        iconTitle.setGravity(Gravity.CENTER);
        iconTitle.setLayoutParams(iconTitleLayoutParam);
        iconTitle.setPadding(ViewUtils.dip2px(5), 0, 0, 0);
        tabCellRel.addView(iconTitle);

        mImgIcon = new ImageView(context);
        LinearLayout.LayoutParams tabIconLP1 = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mImgIcon.setLayoutParams(tabIconLP1);
        mImgIcon.setScaleType(ScaleType.CENTER_CROP);
        // GONE takes no space, so the label is centered alone until a caller shows the icon.
        mImgIcon.setVisibility(View.GONE);
        iconTitle.addView(mImgIcon);

        mTvTabLabel = new TextView(context);
        LinearLayout.LayoutParams tabLabelLP1 = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mTvTabLabel.setLayoutParams(tabLabelLP1);
        iconTitle.addView(mTvTabLabel);

        mImgTabRedHot = new ImageView(context);
        LayoutParams tabIconLP2 = new LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mImgTabRedHot.setLayoutParams(tabIconLP2);
        // The rules are added after setLayoutParams on the same params object, so they still apply
        // when the view is laid out.
        tabIconLP2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tabIconLP2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tabIconLP2.setMargins(0, ViewUtils.dip2px(5), ViewUtils.dip2px(5), 0);
        mImgTabRedHot.setScaleType(ScaleType.CENTER_CROP);
        mImgTabRedHot.setVisibility(View.GONE);


        tabCellRel.addView(mImgTabRedHot);

        mTvTabNewMsgNum = new TextView(context);
        LayoutParams tabLabelLP2 = new LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mTvTabNewMsgNum.setLayoutParams(tabLabelLP2);
        // Uses the same corner and margins as the red dot, so if both are shown they overlap at
        // one spot.
        tabLabelLP2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tabLabelLP2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tabLabelLP2.setMargins(0, ViewUtils.dip2px(5), ViewUtils.dip2px(5), 0);
        mTvTabNewMsgNum.setVisibility(View.GONE);

        tabCellRel.addView(mTvTabNewMsgNum);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
