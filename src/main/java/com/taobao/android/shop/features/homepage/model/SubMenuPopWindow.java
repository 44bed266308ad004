/*
 * Builds a vertical pop-up of sub-menu entries and shows it above an anchor view with an entrance
 * animation. The constructor first inflates the layout and fills its cell container from the
 * sub-menu list, then wraps that view in a PopupWindow; the window needs the inflated view, so the
 * order matters. show positions the window from the anchor's current screen location on each call,
 * and hide dismisses it. The same window and cells are reused across calls.
 */
package com.taobao.android.shop.features.homepage.model;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.features.homepage.request.ShopMenuResult;
import com.taobao.android.shop.utils.ShopViewUtils;
import com.taobao.htao.android.R;
import com.taobao.tao.util.SystemUtils;

import java.util.ArrayList;

public class SubMenuPopWindow {

    /**
     * Cell height, divider thickness and horizontal cell padding, each converted once from dp to
     * pixels when the class loads.
     */
    private static final int H_SUB_CELL = ShopViewUtils.dip2px(45);
    private static final int H_SUB_CELL_DIVIDER = ShopViewUtils.dip2px(0.5f);
    private static final int PADDING = ShopViewUtils.dip2px(12);

    private ShopHomePageActivity activity;
    private PopupWindow popupWindow;
    private View vAnchor;
    private View llPopup;
    private LinearLayout llCells;
    private View.OnClickListener listener;
    private Animation aniPopWindowIn;

    public SubMenuPopWindow(ShopHomePageActivity activity,
                            ArrayList<ShopMenuResult.SubMenuData> subMenuData,
                            View.OnClickListener listener,
                            View viewAnchor) {
        this.activity = activity;
        this.vAnchor = viewAnchor;
        this.listener = listener;
        initButtonGroups(subMenuData);
        initPopupWindow();
    }
    public void show() {
        int[] location = new int[2];
        vAnchor.getLocationOnScreen(location);
        // Measuring with unspecified specs (0, 0) gives the content's natural size. This is needed
        // because the window is WRAP_CONTENT wide and the view has not been laid out before it is
        // first shown.
        llCells.measure(0, 0);
        llPopup.measure(0, 0);
        // The x offset centres the pop-up over the anchor: an anchor at x 300 that is 200 wide,
        // with a pop-up 260 wide, gives 300 - (260 - 200) / 2 = 270. The y is the anchor's top
        // minus the window's fixed height and 5 px, so the window's bottom ends just above the
        // anchor.
        popupWindow.showAtLocation(vAnchor,
                                   Gravity.NO_GRAVITY,
                                   location[0] - (llPopup.getMeasuredWidth() - vAnchor.getWidth()) / 2,
                                   location[1] - popupWindow.getHeight() - 5);
        // The animation is loaded on the first show and reused afterwards.
        if (aniPopWindowIn == null) {
            aniPopWindowIn = AnimationUtils.loadAnimation(activity, R.anim.shop_bottom_menu_pop_in);
        }
        llCells.startAnimation(aniPopWindowIn);
        popupWindow.update();
    }
    public void hide() {
        popupWindow.dismiss();
    }
    private void initPopupWindow() {
        // The height is the screen height minus 350 px, for example 1920 - 350 = 1570. Passing
        // focusable true lets the pop-up take key focus, such as Back, from the activity.
        popupWindow = new PopupWindow(llPopup, LayoutParams.WRAP_CONTENT,
                                      SystemUtils.getScreenHeight(activity) - 350, true);
        ColorDrawable dw = new ColorDrawable(activity.getResources().getColor(R.color.transparent));
        popupWindow.setBackgroundDrawable(dw);
    }
    private void initButtonGroups(ArrayList<ShopMenuResult.SubMenuData> subMenuData) {
        llPopup = LayoutInflater.from(activity).inflate(R.layout.shop_bottom_sub_menu, null);
        llCells = (LinearLayout) llPopup.findViewById(R.id.ll_popup_cells);
        // Each entry adds a cell followed by a divider, so the container holds two children per
        // entry, with a divider after the last one as well. An empty list leaves the container
        // empty.
        for (ShopMenuResult.SubMenuData data : subMenuData) {
            createSubCell(data);
        }
    }
    private void createSubCell(ShopMenuResult.SubMenuData data) {
        Resources res = activity.getResources();

        TextView tvCell = new TextView(activity);
        tvCell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvCell.setGravity(Gravity.CENTER);
        // The entry itself is stored as the tag, so the shared click listener can tell which entry
        // was tapped from the clicked view.
        tvCell.setTag(data);
        tvCell.setText(data.name);
        tvCell.setPadding(PADDING, 0, PADDING, 0);
        if (!TextUtils.isEmpty(data.textColor)) {
            // Color.parseColor throws on a string it cannot parse; the default colour is used then.
            try {
                tvCell.setTextColor(Color.parseColor(data.textColor));
            } catch (IllegalArgumentException e) {
                tvCell.setTextColor(res.getColor(R.color.SC_A_M));
            }
        } else {
            tvCell.setTextColor(res.getColor(R.color.SC_A_M));
        }
        tvCell.setOnClickListener(listener);
        llCells.addView(tvCell);
        // These layout params are set after addView and replace the defaults the container
        // assigned. Each cell is 45 dp high and as wide as its text plus padding.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, H_SUB_CELL);
        tvCell.setLayoutParams(lp);
        //创建pop分割线
        View line = new View(activity);
        line.setBackgroundColor(res.getColor(R.color.SC_A_I));
        llCells.addView(line);
        LayoutParams lpDivider = new LayoutParams(LayoutParams.MATCH_PARENT, H_SUB_CELL_DIVIDER);
        line.setLayoutParams(lpDivider);
    }
}
