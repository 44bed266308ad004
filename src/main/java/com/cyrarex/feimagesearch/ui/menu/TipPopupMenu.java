/*
 * Popup menu that lays its items out as a horizontal or vertical row of inflated item views. The
 * choice comes from comparing the model value with LinearLayout.VERTICAL. The model picks the item
 * layout once in the constructor and the build path on every show. Both paths create a fresh
 * LinearLayout as mView and inflate one view per MenuItem. They hide the divider on the last item
 * and wire each click to the listener and an optional dismissal. They differ in item gravity,
 * container margins and popup width.
 */
package com.cyrarex.feimagesearch.ui.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrarex.imagesearch.utils.ISUtil;
import com.taobao.htao.android.R;

import java.util.List;

public class TipPopupMenu extends BasePopupMenu {
    /**
     * Any value other than LinearLayout.VERTICAL takes the horizontal path. This includes the
     * default 0, which equals LinearLayout.HORIZONTAL.
     */
    private int mModel = 0;
    /**
     * Applied to items of the vertical menu only; horizontal items are always centred.
     */
    private int mGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    private Drawable mBackgroundDrawable;
    private int mMenuItemLayoutResId;

    /**
     * The model must be stored before setMenuItemLayoutResId runs, since that method reads mModel.
     * The background is kept and applied to the popup each time the content is built.
     */
    public TipPopupMenu(Context context, List<MenuItem> menuItemList, int model, Drawable backGround) {
        super(context, menuItemList);
        mModel = model;
        setMenuItemLayoutResId();
        this.mBackgroundDrawable = backGround;
    }

    /**
     * Whichever layout is chosen must contain the divider and title ids that both build paths look
     * up.
     */
    public void setMenuItemLayoutResId() {
        if (mModel == LinearLayout.VERTICAL) {
            mMenuItemLayoutResId = R.layout.feis_vmenu_item;
        } else {
            mMenuItemLayoutResId = R.layout.feis_hmenu_item;
        }
    }

    @Override
    protected void setMenuView() {
        if (mModel == LinearLayout.VERTICAL) {
            createVerticalMenu();
        } else {
            createHorizontalMenu();
        }
    }

    private void createHorizontalMenu() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Raw pixel margins: 200 on the left, right and bottom, none on top.
        params.setMargins(200, 0, 200, 200);

        mView = new LinearLayout(mContext);
        mView.setLayoutParams(params);
        ((LinearLayout) mView).setOrientation(mModel);

        if (mMenuItemList != null && mMenuItemList.size() > 0) {
            // Counts items only to find the last one. With three items it reaches 3 on the third
            // pass, and 3 >= size hides that divider alone.
            int i = 0;
            for (final MenuItem item : mMenuItemList) {
                // Inflated with a null parent, so the root's layout attributes from XML are
                // dropped and addView gives the item default params.
                LinearLayout itemView = (LinearLayout) mInflater.inflate(
                        mMenuItemLayoutResId, null);
                itemView.setGravity(Gravity.CENTER);
                View divid = itemView.findViewById(R.id.feis_capture_menu_divid);
                TextView title = (TextView) itemView
                        .findViewById(R.id.feis_capture_menu_title);
                title.setText(item.title);
                i++;
                // The last item has no divider
                if (i >= mMenuItemList.size()) {
                    divid.setVisibility(View.GONE);
                }

                // Reads the field as a color resource. Zero, the default, leaves the inflated
                // color untouched.
                if (item.itemTextColor > 0) {
                    title.setTextColor(mContext.getResources().getColor(item.itemTextColor));
                }

                // The listener runs before any dismissal, so it sees the popup still open. Each
                // click handler captures its own final item, so every view reports its own entry.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onMenuItemClick(mView, v, item);
                        }
                        if (item.isDismiss) {
                            mPopupWindow.dismiss();
                        }
                    }
                });
                ((LinearLayout) mView).addView(itemView);
            }
        } else {
            // With a null or empty list the container stays empty, but the popup below is still
            // sized and styled.
            Log.e("TipPopupMenu", "menuList is empty");
        }

        // The horizontal popup wraps its content on both axes.
        mPopupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(mBackgroundDrawable);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
    }

    private void createVerticalMenu() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        mView = new LinearLayout(mContext);
        mView.setLayoutParams(params);
        ((LinearLayout) mView).setOrientation(mModel);

        if (mMenuItemList != null && mMenuItemList.size() > 0) {
            int i = 0;
            for (final MenuItem item : mMenuItemList) {
                LinearLayout itemView = (LinearLayout) mInflater.inflate(
                        mMenuItemLayoutResId, null);
                 itemView.setGravity(mGravity);
                View divid = itemView.findViewById(R.id.feis_capture_menu_divid);
                TextView title = (TextView) itemView
                        .findViewById(R.id.feis_capture_menu_title);
                i++;
                // The last item has no divider
                if (i >= mMenuItemList.size()) {
                    divid.setVisibility(View.GONE);
                }
                title.setText(item.title);

                if (item.itemTextColor > 0) {
                    title.setTextColor(mContext.getResources().getColor(item.itemTextColor));
                }

                // Same click order as the horizontal path: the listener first, then a dismissal
                // only when isDismiss is set.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onMenuItemClick(mView, v, item);
                        }
                        if (item.isDismiss) {
                            mPopupWindow.dismiss();
                        }
                    }
                });
                ((LinearLayout) mView).addView(itemView);
            }
        } else {
            Log.e("TipPopupMenu", "menuList is empty");
        }

        // Width comes from ISUtil.dip2px applied to 120 instead of wrapping content, so every
        // vertical menu opens at the same width whatever its titles.
        mPopupWindow.setWidth(ISUtil.dip2px(mContext, 120.0F));
        mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(mBackgroundDrawable);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
    }
}
