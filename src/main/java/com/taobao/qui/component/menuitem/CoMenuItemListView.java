/*
 * Builds a vertical list of settings rows from a list of SettingsItem descriptions.
 * initSettingItems stores the list, and initItemViews recreates one child view per item: it picks
 * the row class from the item's type and decides which separator lines each row shows from its
 * neighbours. Each row view carries its item as a tag, so onClick can look up the item and its
 * index and pass them to the registered OnItemClickListener. notifyDataSetChanged rebuilds every
 * row from the stored list. notifyDataItemChanged refreshes one row in place, unless that row's
 * title was changed, which forces a full rebuild. initSettingItems must be called first, since the
 * notify methods and click handling read the stored list.
 */
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.htao.android.R;
import com.taobao.qui.cell.CeDivider;

import java.util.List;

public class CoMenuItemListView extends LinearLayout implements View.OnClickListener {

    /**
     * The list last passed to initSettingItems, kept by reference, so changes made to its items
     * are picked up by the notify methods.
     */
    private List<SettingsItem> settingsItemList;


    private OnItemClickListener onItemClickListener;

    public CoMenuItemListView(Context context) {
        this(context, null);
    }

    public CoMenuItemListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoMenuItemListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Rows are stacked top to bottom, one child per item in list order, so child index matches
        // list position.
        setOrientation(VERTICAL);
    }

    /**
     * Keeps the list for later notify calls and click lookups, then builds the rows at once.
     */
    public void initSettingItems(List<SettingsItem> settingsItemList) {
        this.settingsItemList = settingsItemList;
        initItemViews(settingsItemList);
    }

    private void initItemViews(List<SettingsItem> settingsItemList) {
        // Old rows are cleared first so that child index stays equal to list position;
        // notifyDataItemChanged relies on this when it calls getChildAt(position).
        removeAllViews();
        Context context = getContext();
        for (int position = 0; position < settingsItemList.size(); position++) {
            View view = null;
            int size = settingsItemList.size();
            SettingsItem item = settingsItemList.get(position);
            int type = item.getType();
            // Picks the row class from the item type: SWITCH gets a toggle row, NAV a navigation
            // row, NORMAL a CoMenuNormalView, and DIVIDER a spacer. CoMenuNormalView extends
            // CoMenuNavView, so NORMAL rows also take the navigation branch below.
            switch (type) {
                case SettingsItem.TYPE_SWITCH:
                    view = new CoMenuSwitchView(context);
                    break;
                case SettingsItem.TYPE_NAV:
                    view = new CoMenuNavView(context);
                    break;
                case SettingsItem.TYPE_NORMAL:
                    view = new CoMenuNormalView(context);
                    break;
                case SettingsItem.TYPE_DIVIDER:
                    view = new CeDivider(context);
                    break;
                default:
                    break;
            }
            // The item is stored as a tag under a fixed id, so onClick can map the clicked view
            // back to its data without keeping a separate index.
            view.setTag(R.id.tag_setting_item, item);
            // Covers both NAV and NORMAL rows, because CoMenuNormalView is a CoMenuNavView.
            if (view instanceof CoMenuNavView) {
                //设置颜色
                ((CoMenuNavView) view).setTopLineColor(getResources().getColor(R.color.qui_line_light));
                ((CoMenuNavView) view).setBottomLineColor(getResources().getColor(R.color.qui_line_light));
                ((CoMenuNavView) view).setIconText(item.getIconFontText());
                ((CoMenuNavView) view).setIconTextColor(item.getIconFontTextColor());
                ((CoMenuNavView) view).setIconDrawable(item.getIcon());
                ((CoMenuNavView) view).setTitleText(item.getTitleText());
                ((CoMenuNavView) view).setText(item.getSettingText());
                // Bold is applied only when the flag is set; otherwise the row keeps its default
                // text style.
                if(item.isSettingTextBold()) {
                    ((CoMenuNavView) view).setTextBold();
                }
                ((CoMenuNavView) view).setSubText(item.getSettingSubText());
                ((CoMenuNavView) view).setRightTextLeftIcon(item.getSettingRightTextLeftIcon());
                ((CoMenuNavView) view).setRightTextLeftIconText(item.getSettingRightTextLeftIconFontText());
                ((CoMenuNavView) view).setRightTextLeftIconTextColor(item.getSettingRightTextLeftIconFontTextColor());
                ((CoMenuNavView) view).setRightText(item.getSettingRightText());
                ((CoMenuNavView) view).setRightImageDrawable(item.getSettingRightDrawable());
                ((CoMenuNavView) view).setRightTextBackground(item.getSettingRightTextBg());
                ((CoMenuNavView) view).setAnnotationText(item.getAnnotationText());
                ((CoMenuNavView) view).needShowRightImage(item.isNeedShowRightImage());
                //第一个item不显示top line
                if (position == 0 && item.getType() != SettingsItem.TYPE_DIVIDER) {
                    ((CoMenuNavView) view).setNeedTopLine(false);
                    // The first row never has a top line. It gets a bottom line only when a next
                    // item exists and is either a divider or starts a new titled group. For
                    // example, [nav, divider] gives the nav row a bottom line, while [nav, nav]
                    // does not, and the second row's top line draws the separator instead.
                    if (position + 1 < size && (settingsItemList.get(position + 1).getType() == SettingsItem
                                .TYPE_DIVIDER
                            || !TextUtils.isEmpty(settingsItemList.get(position + 1).getTitleText()))) {
                        ((CoMenuNavView) view).setNeedBottomLine(true);
                    } else {
                        ((CoMenuNavView) view).setNeedBottomLine(false);
                    }
                }

                //中间item 根据情况设置top、bottom 分割线
                if (position > 0 && position < settingsItemList.size() - 1) {
                    ((CoMenuNavView) view).setNeedTopLine(true);
                    // For a middle row, the bottom line is dropped only when the next row
                    // continues the same group (not a divider, no title) and this row has no
                    // annotation; the next row's top line then separates them.
                    if (settingsItemList.get(position + 1).getType() != SettingsItem.TYPE_DIVIDER &&
                            TextUtils.isEmpty(settingsItemList.get(position + 1).getTitleText()) && TextUtils
                            .isEmpty(settingsItemList.get
                                    (position).getAnnotationText())) {
                        ((CoMenuNavView) view).setNeedBottomLine(false);
                    } else { //其他情况下面显示分割线
                        ((CoMenuNavView) view).setNeedBottomLine(true);
                    }
                    // True when this row starts a new group: the row before is a divider or
                    // carries an annotation, or this row has its own title. Such a row's top line
                    // gets no left margin; a row inside a group gets one.
                    if (settingsItemList.get(position - 1).getType() == SettingsItem.TYPE_DIVIDER ||
                            !TextUtils.isEmpty(settingsItemList.get(position - 1).getAnnotationText()) || !TextUtils
                            .isEmpty(item.getTitleText())) { //说明当前item分在两组数据
                        // After a divider or an annotated row, the top line is hidden unless this
                        // row has a title. For example, in [nav, divider, nav, nav] the row at
                        // position 2 shows no top line, because the divider above already
                        // separates it.
                        if ((settingsItemList.get(position - 1).getType() == SettingsItem
                                .TYPE_DIVIDER
                                || !TextUtils.isEmpty(settingsItemList.get(position - 1).getAnnotationText()))
                                && TextUtils.isEmpty(settingsItemList.get
                                (position).getTitleText())) {
                            ((CoMenuNavView) view).setNeedTopLine(false);
                        }
                        ((CoMenuNavView) view).needTopLineLeftMargin(false);
                    } else {
                        ((CoMenuNavView) view).needTopLineLeftMargin(true);
                    }
                    // A titled next row starts a new group, so this row's bottom line gets a left
                    // margin. The following check overrides this when this row itself has a title.
                    // If neither check applies, the view keeps its current setting.
                    if (!TextUtils.isEmpty(settingsItemList.get(position + 1).getTitleText())) {
                        ((CoMenuNavView) view).needBottomLineLeftMargin(true);
                    }
                    // This row's own title removes the bottom line's left margin, even when the
                    // next row is titled too.
                    if (!TextUtils.isEmpty(settingsItemList.get(position).getTitleText())) {
                        ((CoMenuNavView) view).needBottomLineLeftMargin(false);
                    }
                }
                //最后一个item 显示top、bottom 分割线
                if (position == settingsItemList.size() - 1) {
                    ((CoMenuNavView) view).setNeedTopLine(true);
                    // The last row shows both lines. Its top line gets a left margin only when the
                    // row before is an ordinary row of the same group (not a divider, no
                    // annotation). A one-item list is both first and last, so this block overrides
                    // the first-row settings: the top line comes back on, without a margin, and
                    // the bottom line is shown.
                    if (position - 1 >= 0 && settingsItemList.get(position - 1).getType() != SettingsItem
                            .TYPE_DIVIDER && TextUtils.isEmpty(settingsItemList.get(position - 1)
                            .getAnnotationText())) {
                        ((CoMenuNavView) view).needTopLineLeftMargin(true);
                    } else {
                        ((CoMenuNavView) view).needTopLineLeftMargin(false);
                    }
                    ((CoMenuNavView) view).setNeedBottomLine(true);
                }

                // setOnClickListener makes the view clickable, so the item's flag must be applied
                // after it, or a non-clickable item would still respond to taps.
                view.setOnClickListener(this);
                view.setClickable(item.isClickable());
            } else if (view instanceof CoMenuSwitchView) {
                //设置颜色
                ((CoMenuSwitchView) view).setTopLineColor(getResources().getColor(R.color.qui_line_light));
                ((CoMenuSwitchView) view).setBottomLineColor(getResources().getColor(R.color.qui_line_light));
                ((CoMenuSwitchView) view).setTitleText(item.getTitleText());
                ((CoMenuSwitchView) view).setText(item.getSettingText());
                if(item.isSettingTextBold()) {
                    ((CoMenuSwitchView) view).setTextBold();
                }
                ((CoMenuSwitchView) view).setChecked(item.isChecked());
                ((CoMenuSwitchView) view).setAnnotationText(item.getAnnotationText());
                //第一个item不显示top line
                if (position == 0 && item.getType() != SettingsItem.TYPE_DIVIDER) { //说明当前item为第一个
                    ((CoMenuSwitchView) view).setNeedTopLine(false);
                    // Same first-row rule as for navigation rows, except that only a following
                    // divider, not a titled next row, gives the first switch row a bottom line.
                    if (position + 1 < size && settingsItemList.get(position + 1).getType() == SettingsItem
                            .TYPE_DIVIDER) {
                        ((CoMenuSwitchView) view).setNeedBottomLine(true);
                    } else {
                        ((CoMenuSwitchView) view).setNeedBottomLine(false);
                    }
                }

                //中间item 根据情况设置top、bottom 分割线
                if (position > 0 && position < settingsItemList.size() - 1) {
                    ((CoMenuSwitchView) view).setNeedTopLine(true);
                    // Middle switch rows use the same top and bottom line rules as middle
                    // navigation rows.
                    if (settingsItemList.get(position + 1).getType() != SettingsItem.TYPE_DIVIDER &&
                            TextUtils.isEmpty(settingsItemList.get(position + 1).getTitleText()) && TextUtils
                            .isEmpty(settingsItemList.get(position)
                                    .getAnnotationText())) {
                        ((CoMenuSwitchView) view).setNeedBottomLine(false);
                    } else { //其他情况下面显示分割线
                        ((CoMenuSwitchView) view).setNeedBottomLine(true);
                    }
                    if (settingsItemList.get(position - 1).getType() == SettingsItem.TYPE_DIVIDER ||
                            !TextUtils.isEmpty(settingsItemList.get(position - 1).getAnnotationText()) || !TextUtils
                            .isEmpty(item.getTitleText())) { //说明当前item分在两组数据
                        if ((settingsItemList.get(position - 1).getType() == SettingsItem
                                .TYPE_DIVIDER
                                || !TextUtils.isEmpty(settingsItemList.get(position - 1).getAnnotationText()))
                                && TextUtils.isEmpty(settingsItemList.get
                                (position).getTitleText())) {
                            ((CoMenuSwitchView) view).setNeedTopLine(false);
                        }
                        ((CoMenuSwitchView) view).needTopLineLeftMargin(false);
                    } else {
                        ((CoMenuSwitchView) view).needTopLineLeftMargin(true);
                    }
                    if (!TextUtils.isEmpty(settingsItemList.get(position + 1).getTitleText())) {
                        ((CoMenuSwitchView) view).needBottomLineLeftMargin(true);
                    }
                    // Here the navigation branch checks this row's title, but switch rows drop the
                    // bottom line's left margin when this row has an annotation.
                    if (!TextUtils.isEmpty(settingsItemList.get(position).getAnnotationText())) {
                        ((CoMenuSwitchView) view).needBottomLineLeftMargin(false);
                    }
                }

                if (position == settingsItemList.size() - 1) {
                    ((CoMenuSwitchView) view).setNeedTopLine(true);
                    if (position - 1 >= 0 && settingsItemList.get(position - 1).getType() != SettingsItem
                            .TYPE_DIVIDER && TextUtils.isEmpty(settingsItemList.get(position - 1)
                            .getAnnotationText())) {
                        ((CoMenuSwitchView) view).needTopLineLeftMargin(true);
                    } else {
                        ((CoMenuSwitchView) view).needTopLineLeftMargin(false);
                    }
                    ((CoMenuSwitchView) view).setNeedBottomLine(true);
                }

                // Same order as for navigation rows: the listener is attached first, and then the
                // item's clickable flag is applied.
                view.setOnClickListener(this);
                view.setClickable(item.isClickable());
            } else if (view instanceof CeDivider) {
                ((CeDivider) view).setBackgroundColor(getResources().getColor(R.color.transparent));
                // Divider rows show as a transparent, full-width gap whose height comes from a
                // dimension resource, and they are not clickable.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources
                        ().getDimensionPixelSize(R.dimen.setting_item_divider_height));
                view.setLayoutParams(params);
                view.setClickable(false);
            }
            // Each item adds exactly one child, which keeps child indexes in step with list
            // positions.
            addView(view);
        }
    }

    /**
     * Only one listener is kept; a new call replaces the previous one, and null turns click
     * reporting off.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * With no listener registered, nothing happens, and the switch state is not copied into the
     * item either.
     */
    @Override
    public void onClick(View v) {

        if (onItemClickListener != null) {
            // Gets back the item tagged in initItemViews; a divider never gets here because it has
            // no click listener.
            SettingsItem data = (SettingsItem) v
                    .getTag(R.id.tag_setting_item);
            if (v instanceof CoMenuSwitchView) {
                // Copies the view's current checked state into the item, so both the listener and
                // later rebuilds see the toggled value.
                data.isChecked = ((CoMenuSwitchView) v).isChecked();
            }
            // The position comes from indexOf, which returns the first match. If the same item
            // object appears twice in the list, the first index is reported.
            onItemClickListener.onItemClick(v, data, settingsItemList.indexOf(data));
        }
    }

    /**
     * Throws away every row and rebuilds all of them from the stored list. This is needed after
     * items are added, removed or reordered, because the separator lines depend on neighbouring
     * rows.
     */
    public void notifyDataSetChanged() {
        initItemViews(settingsItemList);
    }

    /**
     * Refreshes one row. A changed title also changes the separator lines of neighbouring rows, so
     * that case rebuilds the whole list and then clears the flag. Otherwise the row's content is
     * updated in place, and its separator lines are left as they are.
     */
    public void notifyDataItemChanged(int position) {
        SettingsItem data = settingsItemList.get(position);
        if(data.titleOrAnnotationChanged) {
            notifyDataSetChanged();
            data.titleOrAnnotationChanged = false;
        } else {
            // The child at the same index is this item's row, because initItemViews adds one child
            // per item in list order.
            View view = getChildAt(position);
            if (view instanceof CoMenuNavView) {
                ((CoMenuNavView) view).setIconText(data.getIconFontText());
                ((CoMenuNavView) view).setIconTextColor(data.getIconFontTextColor());
                ((CoMenuNavView) view).setIconDrawable(data.getIcon());
                ((CoMenuNavView) view).setTitleText(data.getTitleText());
                ((CoMenuNavView) view).setText(data.getSettingText());
                if(data.isSettingTextBold()) {
                    ((CoMenuNavView) view).setTextBold();
                }
                ((CoMenuNavView) view).setSubText(data.getSettingSubText());
                ((CoMenuNavView) view).setRightTextLeftIconText(data.getSettingRightTextLeftIconFontText());
                ((CoMenuNavView) view).setRightTextLeftIconTextColor(data.getSettingRightTextLeftIconFontTextColor());
                ((CoMenuNavView) view).setRightTextLeftIcon(data.getSettingRightTextLeftIcon());
                ((CoMenuNavView) view).setRightText(data.getSettingRightText());
                ((CoMenuNavView) view).setRightImageDrawable(data.getSettingRightDrawable());
                ((CoMenuNavView) view).setRightTextBackground(data.getSettingRightTextBg());
                ((CoMenuNavView) view).setAnnotationText(data.getAnnotationText());
                ((CoMenuNavView) view).needShowRightImage(data.isNeedShowRightImage());
            } else if (view instanceof CoMenuSwitchView) {
                ((CoMenuSwitchView) view).setTitleText(data.getTitleText());
                ((CoMenuSwitchView) view).setText(data.getSettingText());
                if(data.isSettingTextBold()) {
                    ((CoMenuSwitchView) view).setTextBold();
                }
                ((CoMenuSwitchView) view).setChecked(data.isChecked());
                ((CoMenuSwitchView) view).setAnnotationText(data.getAnnotationText());
            }
            view.setClickable(data.isClickable());
        }
    }

    /**
     * Plain data for one row, filled through chained setters that return this. The outer list
     * reads it through the getters, reads and clears titleOrAnnotationChanged directly, and writes
     * isChecked directly on switch clicks.
     */
    public static class SettingsItem {
        /**
         * Row kinds that initItemViews switches on to choose the view class.
         */
        public static final int TYPE_SWITCH = 0;
        public static final int TYPE_NAV = 1;
        public static final int TYPE_NORMAL = 2;
        public static final int TYPE_DIVIDER = 3;

        private int type;
        private Drawable icon;
        private CharSequence iconFontText;
        private CharSequence settingText;
        private CharSequence settingSubText;
        private Drawable settingRightTextLeftIcon;
        private CharSequence settingRightTextLeftIconFontText;
        private int settingRightTextLeftIconFontTextColor;
        private CharSequence titleText;
        private CharSequence annotationText;
        private CharSequence settingRightText;
        private boolean isSettingTextBold = false;
        private Drawable settingRightDrawable;
        private Drawable settingRightTextBg;
        private boolean isChecked;
        private boolean needShowRightImage;
        private int iconFontTextColor;
        /**
         * Rows are clickable unless an item turns this off.
         */
        private boolean clickable = true;
        /**
         * Set by setTitleText; notifyDataItemChanged reads it to choose a full rebuild and then
         * resets it.
         */
        private boolean titleOrAnnotationChanged;

        public int getType() {
            return type;
        }

        public Drawable getIcon() {
            return icon;
        }

        public CharSequence getIconFontText(){return iconFontText;}

        public CharSequence getTitleText() {
            return titleText;
        }

        public CharSequence getAnnotationText() { return annotationText; }

        public boolean isSettingTextBold() {
            return isSettingTextBold;
        }

        public CharSequence getSettingText() {
            return settingText;
        }

        public CharSequence getSettingSubText() {
            return settingSubText;
        }

        public Drawable getSettingRightTextLeftIcon(){ return settingRightTextLeftIcon;}

        public CharSequence getSettingRightTextLeftIconFontText(){return settingRightTextLeftIconFontText;}

        public CharSequence getSettingRightText() {
            return settingRightText;
        }

        public Drawable getSettingRightDrawable() {
            return settingRightDrawable;
        }

        public Drawable getSettingRightTextBg() {
            return settingRightTextBg;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public int getIconFontTextColor() {
            return iconFontTextColor;
        }

        public int getSettingRightTextLeftIconFontTextColor(){
            return settingRightTextLeftIconFontTextColor;
        }

        public boolean isNeedShowRightImage() {
            return needShowRightImage;
        }

        public boolean isClickable() {
            return clickable;
        }

        public SettingsItem setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * A group title above the row; the separator lines around it change, so the next
         * notifyDataItemChanged rebuilds the list.
         */
        public SettingsItem setTitleText(CharSequence titleText) {
            this.titleText = titleText;
            this.titleOrAnnotationChanged = true;
            return this;
        }

        public SettingsItem setSettingText(CharSequence settingText) {
            this.settingText = settingText;
            return this;
        }

        public SettingsItem setSettingRightText(CharSequence settingRightText) {
            this.settingRightText = settingRightText;
            return this;
        }

        /**
         * Only changes the data; the switch view shows the new value after the next notify call.
         */
        public SettingsItem setChecked(boolean checked) {
            this.isChecked = checked;
            return this;
        }

    }

    /**
     * position is the item's index in the stored list, as found by indexOf.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, SettingsItem settingsItem, int position);
    }
}
