/*
 * Draws one group of the activate page: a title row with an optional image, a delete or hide
 * button, and a FlowLayout of keyword tags, or a hint in place of the tags when the group is
 * hidden. render stores the group and its history flag, then picks the buttons, title and colors.
 * It either fills the tags or shows the hint, depending on a boolean preference kept per group
 * type. Clicks and long presses become events sent to the parent: a tap on a tag emits
 * ActivateClickEvent, the delete button emits ClearHistoryEvent, and a long press on a history tag
 * emits ActivateLongClickEvent. The hide button toggles the preference and swaps tags and hint
 * with a fade.
 */
package com.taobao.search.searchdoor.activate.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.common.util.SearchPreferenceManager;
import com.taobao.search.mmd.arch.StandardComponent;
import com.taobao.search.mmd.recommendtip.FlowLayout;
import com.taobao.search.mmd.util.ParseUtil;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.component.RxComponentEvent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;
import com.taobao.search.searchdoor.activate.data.ActivateBean;
import com.taobao.search.searchdoor.activate.data.ActivateGroupBean;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * Activate Group component for activate page, there are two
 * kind of view here, one is history, another is normal activate
 * group.
 *
 * When button is clicked, ActivateClickEvent will be emitted,
 * component who hold current ActivateGroupComponent should deal
 * with click event properly.
 *
 */
public class ActivateGroupComponent extends StandardComponent<ActivateGroupBean, View>
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Emitted when a tag is tapped. position is the tag's index among its container's children,
     * counted from 0.
     */
    public class ActivateClickEvent extends RxComponentEvent {
        public ActivateBean activateItem;
        public int position;

        public ActivateClickEvent() {

        }
    }

    public class ClearHistoryEvent extends RxComponentEvent{
        public ClearHistoryEvent(){

        }
    }

    /**
     * Emitted only from history groups, for a long press on a tag.
     */
    public class ActivateLongClickEvent extends RxComponentEvent{
        public ActivateBean activateItem;
        public ActivateLongClickEvent(){

        }
    }

    /**
     * Group last passed to render. createButton reads its query colors, so it must be set before
     * any tags are built.
     */
    protected ActivateGroupBean bean;

    protected TextView mGroupTitle;
    protected TIconFontTextView mCloseButton;
    protected FlowLayout mActivateItemContainer;
    protected TextView mCloseHint;
    protected View mDeleteButton;

    protected TUrlImageView mTitleImg;

    /**
     * Set by render; decides whether a long press emits a delete event.
     */
    private boolean mIsHistory;

    public ActivateGroupComponent(Activity activity, IRxComponent parentComponent) {
        // The activity must also implement IRxLifecycleProvider, because it is cast to one here
        // and the cast throws otherwise.
        super(activity, (IRxLifecycleProvider)activity, parentComponent);
        createViewIfNeed();
    }

    @Override
    protected View obtainRootView() {
        return LayoutInflater.from(mActivity).inflate(R.layout.tbsearchdoor_activate_group,
                new LinearLayout(mActivity), false);
    }

    @Override
    protected void findAllViews() {
        // The view stays hidden until render finds items to show, and the hint starts hidden as
        // well.
        mView.setVisibility(View.GONE);
        mGroupTitle = (TextView)mView.findViewById(R.id.group_title);
        mTitleImg = (TUrlImageView)mView.findViewById(R.id.imv_title);
        mDeleteButton = mView.findViewById(R.id.delete_btn);
        mDeleteButton.setOnClickListener(this);
        mCloseButton = (TIconFontTextView)mView.findViewById(R.id.close_btn);
        mCloseButton.setOnClickListener(this);
        mActivateItemContainer = (FlowLayout)mView.findViewById(R.id.activate_item_container);
        mCloseHint = (TextView) mView.findViewById(R.id.close_hint);
        mCloseHint.setVisibility(View.GONE);
    }

    public void render(@Nullable ActivateGroupBean activateGroup, boolean isHistory) {
        bean = activateGroup;
        mIsHistory = isHistory;

        // A null group, or one without items, hides the whole view and skips everything below, so
        // old titles and tags stay hidden rather than being updated.
        if (activateGroup == null) {
            mView.setVisibility(View.GONE);
            return;
        }
        if(activateGroup.activateItems == null || activateGroup.activateItems.size() == 0) {
            mView.setVisibility(View.GONE);
            return;
        }

        mGroupTitle.setVisibility(View.VISIBLE);
        // templateType "normal" shows neither button and also drops the title when the name is
        // empty. Any other template shows the delete button for history groups and the hide button
        // for all other groups.
        if (activateGroup.templateType != null && activateGroup.templateType.equals("normal")) {
            mDeleteButton.setVisibility(View.GONE);
            mCloseButton.setVisibility(View.GONE);
            if (TextUtils.isEmpty(activateGroup.name)) {
                mGroupTitle.setVisibility(View.GONE);
            }
        } else {
            if (isHistory) {
                mDeleteButton.setVisibility(View.VISIBLE);
                mCloseButton.setVisibility(View.GONE);
            } else {
                mDeleteButton.setVisibility(View.GONE);
                mCloseButton.setVisibility(View.VISIBLE);
            }
        }

        mGroupTitle.setText(activateGroup.name);
        // The group is stored on the hide button so onClick can toggle that group's preference.
        mCloseButton.setTag(activateGroup);
        
        // A group hidden earlier shows only the hint, and its tags are not built until the user
        // shows the group again.
        if (SearchPreferenceManager.getBoolean(getActivateModuleCloseKey(activateGroup.type), false)) {
            showContentHiddenHint(activateGroup.name);
        } else {
            renderContent(activateGroup.activateItems, activateGroup.rownum);
            showContent(activateGroup.name);
        }

        if(TextUtils.isEmpty(bean.titlePic)){
            mTitleImg.setVisibility(View.GONE);
        }else{
            if(bean.titlePicHeight > 0 && bean.titlePicWidth > 0) {
                mTitleImg.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = mTitleImg.getLayoutParams();
                if(layoutParams != null){
                    // The width keeps the picture's ratio at a fixed 15dp height. For example,
                    // titlePicWidth 60 and titlePicHeight 20 give 60*15/20 = 45dp wide. Both sizes
                    // must be positive, otherwise the image is hidden.
                    layoutParams.width = SearchDensityUtil.dip2px(bean.titlePicWidth * 15 / bean.titlePicHeight);
                    layoutParams.height = SearchDensityUtil.dip2px(15);
                }
                mTitleImg.setImageUrl(bean.titlePic);
            }else{
                mTitleImg.setVisibility(View.GONE);
            }
        }

        // A non-empty titleText replaces the name set above as the title text.
        if(!TextUtils.isEmpty(bean.titleText)){
            mGroupTitle.setText(bean.titleText);
        }

        if(!TextUtils.isEmpty(bean.titleColor)){
            // The title and the hide icon share one color. An unparsable titleColor falls back to
            // #333333, the same color used when none is given.
            int textColor = ParseUtil.parseColor(bean.titleColor, Color.parseColor("#333333"));
            mGroupTitle.setTextColor(textColor);
            mCloseButton.setTextColor(textColor);
        }else{
            int textColor = Color.parseColor("#333333");
            mGroupTitle.setTextColor(textColor);
            mCloseButton.setTextColor(textColor);
        }

        mView.setVisibility(View.VISIBLE);
    }
    /**
     * Pixel sizes converted from dp, computed once when the class loads.
     */
    private static final int BUTTON_VERTICAL_MARGIN = SearchDensityUtil.dip2px(10);
    private static final int BUTTON_HORIZONTAL_MARGIN = SearchDensityUtil.dip2px(10);
    private static final int ICON_SIZE = SearchDensityUtil.dip2px(16);
    private static final int TEXT_VERTICAL_PADDING = SearchDensityUtil.dip2px(5);
    private static final int TEXT_HORIZONTAL_PADDING = SearchDensityUtil.dip2px(12);
    private static final int TEXT_MARGIN_RIGHT = SearchDensityUtil.dip2px(5);
    private void renderContent(@Nullable List<ActivateBean> activateItems, String rowNums) {
        // Old tags are always removed first, so a null list leaves the container empty.
        mActivateItemContainer.removeAllViews();
        if (activateItems == null) {
            return;
        }
        // rownum caps the number of flow lines: "2" gives 2 lines, while an empty or null value
        // means no cap via Integer.MAX_VALUE. A non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        int rows = Integer.MAX_VALUE;
        if (!TextUtils.isEmpty(rowNums)) {
            rows = Integer.parseInt(rowNums);
        }
        mActivateItemContainer.setMaxLines(rows);
        for (ActivateBean activateItem : activateItems) {
            // Null items are skipped, so click positions count only the tags actually added.
            if (activateItem == null)
                continue;

            View activateView = createButton(activateItem);
            // Tags share this component's click handler with the buttons. They are told apart by
            // view id and by their ActivateBean tag.
            activateView.setOnClickListener(this);
            activateView.setOnLongClickListener(this);
            mActivateItemContainer.addView(activateView);
        }
    }

    protected View createButton(ActivateBean activateItem) {
        // Each tag is a FrameLayout holding the text, with a 16dp icon pinned at the top-right
        // corner over it. The frame carries the ActivateBean as its tag for the click handlers.
        FrameLayout buttonLayout = new FrameLayout(mActivity);

        ViewGroup.MarginLayoutParams activateLp = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        buttonLayout.setLayoutParams(activateLp);
        // The margins go into the params object already set on the frame, giving 10dp of space to
        // the right of and below each tag.
        activateLp.setMargins(0,0,BUTTON_HORIZONTAL_MARGIN, BUTTON_VERTICAL_MARGIN);

        buttonLayout.setTag(activateItem);

        TUrlImageView iconView = new TUrlImageView(mActivity);
        FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(ICON_SIZE, ICON_SIZE);
        iconLp.gravity = Gravity.RIGHT | Gravity.TOP;
        iconView.setLayoutParams(iconLp);
        if (!TextUtils.isEmpty(activateItem.iconUrl)){
            iconView.setImageUrl(activateItem.iconUrl);
        }

        TextView activateView = new TextView(mActivity);

        Drawable roundCornerBg = mActivity.getResources().getDrawable(R.drawable.tbsearch_activate_tag_background);
        activateView.setBackgroundDrawable(roundCornerBg);
        activateView.setPadding(TEXT_HORIZONTAL_PADDING, TEXT_VERTICAL_PADDING, TEXT_HORIZONTAL_PADDING, TEXT_VERTICAL_PADDING);

        activateView.setLines(1);
        activateView.setEllipsize(TextUtils.TruncateAt.END);

        FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLp.rightMargin = TEXT_MARGIN_RIGHT;
        activateView.setLayoutParams(textLp);

        activateView.setTextColor(mActivity.getResources().getColor(R.color.D));
        activateView.setText(activateItem.keyword);
        activateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        activateView.setGravity(Gravity.CENTER);
        // Any custom background or border color switches to the alternative drawable. mutate()
        // gives this view its own drawable state, so the recoloring below does not change other
        // views loaded from the same resource.
        if(!TextUtils.isEmpty(bean.queryBg) || !TextUtils.isEmpty(bean.queryBorder)){
            Drawable roundCornerBgAtmos = mActivity.getResources().getDrawable(R.drawable.tbsearch_activate_tag_background_atmos).mutate();
            activateView.setBackgroundDrawable(roundCornerBgAtmos);
        }
        if(!TextUtils.isEmpty(bean.queryFg)){
            int textColor = ParseUtil.parseColor(bean.queryFg, Color.parseColor("#333333"));
            activateView.setTextColor(textColor);
        }
        // The background is cast to GradientDrawable, which both tag drawables must be for this
        // cast to succeed.
        GradientDrawable gradientDrawable = (GradientDrawable) activateView.getBackground();
        if(!TextUtils.isEmpty(bean.queryBg)){
            int bgColor = ParseUtil.parseColor(bean.queryBg, Color.parseColor("#f5f5f5"));
            gradientDrawable.setColor(bgColor);
        }
        if(!TextUtils.isEmpty(bean.queryBorder)){
            // A parse failure yields 0, and 0 draws no stroke, so an unreadable border color
            // leaves the tag without a border. A valid color draws a 1dp stroke.
            int borderColor = ParseUtil.parseColor(bean.queryBorder, 0);
            if(borderColor != 0){
                gradientDrawable.setStroke(SearchDensityUtil.dip2px(1), borderColor);
            }
        }
        // The text is added before the icon, so the icon draws on top of it.
        buttonLayout.addView(activateView);
        buttonLayout.addView(iconView);
        return buttonLayout;
    }

    private void showContentHiddenHint(@Nullable String moduleName) {
        // The tags are hidden and the button shows the forbid glyph. The hint and the
        // accessibility description include the module name when there is one, otherwise a generic
        // text.
        mActivateItemContainer.setVisibility(View.GONE);
        mCloseButton.setText(R.string.uik_icon_attention_forbid);
        if (!TextUtils.isEmpty(moduleName)) {
            mCloseHint.setText("当前" + moduleName + "已隐藏");
            mCloseButton.setContentDescription("显示" + moduleName);
        } else {
            mCloseHint.setText("当前内容已隐藏");
            mCloseButton.setContentDescription("显示当前内容");
        }
        mCloseHint.setVisibility(View.VISIBLE);
    }

    private void showContentHiddenHintWithAnim(String moduleName) {
        // The hint fades in over 500ms while the state switches to hidden.
        AlphaAnimation closeHintAnimation = new AlphaAnimation(0, 1);
        closeHintAnimation.setDuration(500L);
        mCloseHint.startAnimation(closeHintAnimation);
        showContentHiddenHint(moduleName);
    }

    private void showContent(String name) {
        // Reverses the hidden state: tags visible, normal glyph shown, hint gone. The description
        // offers to hide the named module.
        mActivateItemContainer.setVisibility(View.VISIBLE);
        mCloseButton.setText(R.string.uik_icon_attention);
        if (TextUtils.isEmpty(name)) {
            mCloseButton.setContentDescription("隐藏当前内容");
        } else {
            mCloseButton.setContentDescription("隐藏" + name);
        }
        mCloseHint.setVisibility(View.GONE);
    }

    private void showContentWithAnim(String name) {
        AlphaAnimation contentAnimation = new AlphaAnimation(0, 1);
        contentAnimation.setDuration(500L);
        mActivateItemContainer.startAnimation(contentAnimation);
        showContent(name);
    }

    @Override
    public void onClick(View v) {
        // The delete check does not end the method. A delete click also reaches the else branch
        // below, but there only a view tagged with an ActivateBean emits a click event.
        if(v.getId() == mDeleteButton.getId()){
            emitEvent(new ClearHistoryEvent());
        }
        if (v.getId() == mCloseButton.getId()) {
            Object closeButtonTag = v.getTag();
            if (closeButtonTag instanceof ActivateGroupBean) {
                onCloseButtonClicked((ActivateGroupBean) closeButtonTag);
            }
        } else {
            // position stays 0 when the view has no parent.
            int position = 0;
            ViewGroup parent = (ViewGroup)v.getParent();
            if (parent != null) {
                position = parent.indexOfChild(v);
            }
            Object activateItemTag = v.getTag();
            if (activateItemTag instanceof ActivateBean) {
                ActivateClickEvent clickEvent = new ActivateClickEvent();
                clickEvent.activateItem = (ActivateBean) activateItemTag;
                clickEvent.position = position;
                emitEvent(clickEvent);
            }
        }
    }

    private void onCloseButtonClicked(ActivateGroupBean activateGroup) {
        // A missing group or an empty type logs an error and changes nothing.
        if (activateGroup == null) {
            Log.e("ActivateGroupComponent", "activate group is null");
            return;
        }

        if (TextUtils.isEmpty(activateGroup.type)) {
            Log.e("ActivateGroupComponent", "activate group type is empty");
            return;
        }
        
        String closeKey = getActivateModuleCloseKey(activateGroup.type);
        // The stored flag is flipped. false (shown) becomes true and the hint fades in. true
        // becomes false, and the tags are rebuilt from the group and faded in, because the hidden
        // state may have skipped building them.
        boolean updatedCloseValue = !SearchPreferenceManager.getBoolean(closeKey, false);
        if (updatedCloseValue) {
            showContentHiddenHintWithAnim(activateGroup.name);
        } else {
            renderContent(activateGroup.activateItems, activateGroup.rownum);
            showContentWithAnim(activateGroup.name);
        }

        // The new hidden state is reported as a click, then stored, so later render calls for this
        // type start hidden or shown to match.
        ArrayMap<String, String> args = new ArrayMap<>();
        args.put("isHide", String.valueOf(updatedCloseValue));
        RainbowUTUtil.ctrlClicked("HideActivate", args);
        String s = "close " + activateGroup.type
                + " " + updatedCloseValue;
        SearchPreferenceManager.putBoolean(closeKey, updatedCloseValue);
    }

    @Override
    public boolean onLongClick(View v) {
        // Only history tags emit the event. true is returned for every view, so the long press is
        // consumed and no click follows it.
        if(mIsHistory){
            ActivateBean activateItem = (ActivateBean)v.getTag();
            if(activateItem != null){
                ActivateLongClickEvent longClickEvent = new ActivateLongClickEvent();
                longClickEvent.activateItem = activateItem;
                emitEvent(longClickEvent);
            }
        }
        return true;
    }

    /**
     * One preference key per group type: type "hot" uses activate_closed_hot, while groups with no
     * type share the bare prefix.
     */
    private static String getActivateModuleCloseKey(@Nullable String moduleName) {
        return TextUtils.isEmpty(moduleName) ? "activate_closed_" : "activate_closed_" + moduleName;
    }
}
