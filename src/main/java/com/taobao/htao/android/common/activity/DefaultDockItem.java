package com.taobao.htao.android.common.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.common.R;
import com.taobao.htao.android.common.utils.ConfigUtil;
import com.taobao.htao.android.uikit.dockbar.DockItem;
import com.taobao.htao.android.uikit.dockbar.DockItemListener;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

/**
 * A dock-bar entry that inflates common_view_dock_item, shows a title and an icon-font glyph, and
 * swaps the glyph between a normal mask and a selected mask as its selection changes. Selecting
 * through select asks the listener first, and the listener can veto unless force is set.
 * Deselecting is never passed to the listener.
 */
public class DefaultDockItem implements DockItem {
    private View view;
    private TIconFontTextView icon;
    private TextView text;
    private DockItemListener listener;
    private String iconNormal;
    private String iconActivated;
    /**
     * Items start unselected, matching the normal glyph set in the constructor.
     */
    private boolean isSelected = false;

    public DefaultDockItem(Context context, ViewGroup container, String title, String iconFontMaskNormal, String iconFontMaskSelected, DockItemListener listener) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);

        iconNormal = iconFontMaskNormal;
        iconActivated = iconFontMaskSelected;

        // The view is inflated with attachToRoot false, so the caller must add getView() to a
        // parent itself.
        view = mLayoutInflater.inflate(R.layout.common_view_dock_item, container, false);

        icon = (TIconFontTextView) view.findViewById(R.id.docker_icon);
        icon.setText(iconFontMaskNormal);

        text = (TextView) view.findViewById(R.id.docker_text);
        text.setText(title);

        this.listener = listener;
        // When atmosphere mode is on, the icon gets a color-state list; a later configColor call
        // replaces it with a single flat color.
        if (ConfigUtil.getInstance().isShowAtmosphere()){
            icon.setTextColor(TApplication.instance().getResources().getColorStateList(R.color.common_docker_bar_double11_text_color));
        }
    }

    public void configColor(int backgroundColor, int textColor) {
        this.view.setBackgroundColor(backgroundColor);
        icon.setTextColor(textColor);
        text.setTextColor(textColor);
    }

    @Override
    public boolean select(boolean selected) {
        return select(selected, false);
    }

    @Override
    public boolean select(boolean selected, boolean force) {
        // Asking for the state the item already has returns at once, with no listener call and no
        // glyph change.
        if (this.isSelected == selected) {
            return this.isSelected;
        }

        // A veto applies only when selecting, unforced, with a listener present. For example,
        // select(true) with a listener returning false returns false, and the item stays
        // unselected with its normal glyph.
        if (selected && !force && listener != null && !listener.onDockItemClick(this)) {
            return false;
        }

        if (selected) {
            icon.setText(iconActivated);
        } else {
            icon.setText(iconNormal);
        }
        this.isSelected = selected;
        // Setting the selected flag on both views lets state-list colors, such as the atmosphere
        // one, follow the selection.
        icon.setSelected(selected);
        text.setSelected(selected);
        return isSelected;
    }

    @Override
    public boolean isSelected() {
        return this.isSelected;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setListener(DockItemListener listener) {
        this.listener = listener;
    }

}
