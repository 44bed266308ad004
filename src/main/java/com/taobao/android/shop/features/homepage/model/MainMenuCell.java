/*
 * Builds one bottom-menu cell view from a MainMenuData entry. It inflates the cell layout, then
 * shows an icon, a title or both according to displayType. The constructor does all the work, so
 * the view returned by getMenuItemRoot is complete as soon as the object exists. The caller
 * attaches that view and sets its click listener.
 */
package com.taobao.android.shop.features.homepage.model;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.features.homepage.request.ShopMenuResult.MainMenuData;
import com.taobao.android.shop.utils.ShopViewUtils;
import com.taobao.htao.android.R;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class MainMenuCell {

    private ShopHomePageActivity activity;
    private MainMenuData mainMenuData;
    private RelativeLayout rlMenuItemRoot;
    private TextView tvTitle;
    private ImageView ivMore;
    private TUrlImageView tivIcon;

    public MainMenuCell(ShopHomePageActivity activity, MainMenuData mainMenuData) {
        this.activity = activity;
        this.mainMenuData = mainMenuData;
        init();
    }

    public RelativeLayout getMenuItemRoot() {
        return rlMenuItemRoot;
    }

    public void setOnclickListener(View.OnClickListener listener) {
        rlMenuItemRoot.setOnClickListener(listener);
    }

    private void init() {
        findViews();
        fillMenuItem();
    }

    private void findViews() {
        // Inflated with no parent, so the root gets no layout params here; the container supplies
        // them when the caller adds the view.
        rlMenuItemRoot = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.shop_bottom_menu_cell, null);
        tvTitle = (TextView) rlMenuItemRoot.findViewById(R.id.tv_menu_title);
        ivMore = (ImageView) rlMenuItemRoot.findViewById(R.id.iv_menu_more);
        tivIcon = (TUrlImageView) rlMenuItemRoot.findViewById(R.id.tiv_menu_icon);

    }

    private void fillMenuItem() {

        // Any type outside 1..4 is treated as 1 and written back into the data object, so later
        // readers of mainMenuData see the corrected value.
        if (mainMenuData.displayType <= 0 || mainMenuData.displayType > 4) {
            mainMenuData.displayType = 1;
        }

        int displayType = mainMenuData.displayType;

        // Only type 4 with a non-empty sub-menu list makes the more indicator visible; in every
        // other case the indicator keeps its layout visibility.
        if (displayType == 4 && mainMenuData.subMenuList != null && mainMenuData.subMenuList.size() > 0) {
            ivMore.setVisibility(View.VISIBLE);
        }

        // Types 1 and 4 fall through to the last branch and show text only; type 2 is icon only
        // and type 3 is icon above text.
        if (displayType == 2) { //如果为icon菜单
            tvTitle.setVisibility(View.GONE);
            showIcon(displayType);
        } else if (displayType == 3) {   //如果是图文
            showIcon(displayType);
            showTitle(displayType);
        } else {  //其他的都为文字
            tivIcon.setVisibility(View.GONE);
            showTitle(displayType);
        }

    }



    /**
     * 显示icon图片
     */
    private void showIcon( int type) {
        ImageStrategyConfig configuration = ImageStrategyConfig.newBuilderWithName("shop", 90).skip(true).enableWebP(false).build();
        tivIcon.setStrategyConfig(configuration);
        tivIcon.setImageUrl(mainMenuData.menuIcon);
        tivIcon.setVisibility(View.VISIBLE);

        // An icon-only cell gets a 39dp icon centred in the cell. An icon-and-text cell gets a
        // 24dp icon at the top centre, 5dp down, leaving room for the title below it.
        if (type == 2) {
            RelativeLayout.LayoutParams iconLP = new RelativeLayout.LayoutParams(ShopViewUtils.dip2px(39), ShopViewUtils.dip2px(39));
            iconLP.addRule(RelativeLayout.CENTER_IN_PARENT);
            tivIcon.setLayoutParams(iconLP);
        } else if (type == 3) {
            RelativeLayout.LayoutParams iconLP = new RelativeLayout.LayoutParams(ShopViewUtils.dip2px(24), ShopViewUtils.dip2px(24));
            iconLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iconLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            iconLP.topMargin = ShopViewUtils.dip2px(5);
            tivIcon.setLayoutParams(iconLP);
        }
    }
    /**
     * 显示title
     */
    private void showTitle(int type) {
        tvTitle.setVisibility(View.VISIBLE);
        ShopViewUtils.getWidth();
        // For a special tab whose title is wider than 73dp, the size is scaled by the limit over
        // the text width. For example, a 30px size with 200px of text and a 146px limit gives 30 *
        // 146 / 200 = 21px, using integer division.
        if (mainMenuData.specialTab) {
            int singleViewWidth = ShopViewUtils.getTextWidth(mainMenuData.name, tvTitle);
            int maxWidth = ShopViewUtils.dip2px(73);
            if(singleViewWidth > maxWidth ){
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)tvTitle.getTextSize() * maxWidth/singleViewWidth);
            }
        }
        tvTitle.setText(mainMenuData.name);
        if (!TextUtils.isEmpty(mainMenuData.textColor)) {
            try {
                tvTitle.setTextColor(Color.parseColor(mainMenuData.textColor));
            } catch (IllegalArgumentException e) {
                // a colour it cannot parse keeps the default colour
            }
        }

        // New params are built here, so any rules the title had from the layout file are replaced
        // rather than added to.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (type == 3) {
            layoutParams.topMargin = ShopViewUtils.dip2px(3);
            // Places the title under the icon by the icon's id, so the icon view must keep an id
            // from the layout.
            layoutParams.addRule(RelativeLayout.BELOW, tivIcon.getId());
            tvTitle.setLayoutParams(layoutParams);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            tvTitle.setLayoutParams(layoutParams);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        }
        tvTitle.setBackgroundColor(Color.TRANSPARENT);
    }
}
