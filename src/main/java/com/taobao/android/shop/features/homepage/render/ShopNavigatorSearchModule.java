/*
 * Native shop header with a back button, a search box, an optional category entry and an overflow
 * menu, pinned inside the collapsing toolbar. The constructor subscribes to app bar state changes.
 * makeView inflates and pins the bar and wires its clicks. bindingViewPayload fills the payload
 * with defaults, sets texts and applies the default style. When the payload has a specialTheme,
 * collapsing switches to the special style and expanding switches back. Each style is either a
 * solid colour or a background image loaded through Phenix, plus a matching icon theme. Clicks
 * open search or category with the hint, the search word and the special theme, and log an event.
 */
package com.taobao.android.shop.features.homepage.render;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.LayoutRes;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.taobao.TBActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.features.homepage.menu.NavMenuHelper;
import com.taobao.android.shop.features.homepage.protocol.model.NavigatorModel;
import com.taobao.android.shop.util.NavigatorModelUtil;
import com.taobao.android.shop.util.UIUtil;
import com.taobao.android.shop.utils.CollapsingToolbarLayoutState;
import com.taobao.android.shop.utils.NavigatorHelper;
import com.taobao.android.shop.utils.ShopUTUtils;
import com.taobao.android.shop.utils.ShopViewUtils;
import com.taobao.htao.android.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.actionbar.TBActionView;

import tb.AppBarManager;

/**
 * 提供native的店铺头部。提供固定功能，搜索模式、分类模式等。
 */
public class ShopNavigatorSearchModule extends ShopBaseModule<NavigatorModel> implements View.OnClickListener,AppBarManager.AppBarStateStateListener {

    //菜单管理类
    private NavMenuHelper menuHelper;
    /**
     * Filled in by filterPayLoad during binding; onClick and onChange read it without a null
     * check.
     */
    private NavigatorModel.NavPayload payload;
    private TBActionView moreView;
    private ImageButton backBtn;
    private View searchLineView;
    private TextView searchTv;
    private TextView typeTv;

    public ShopNavigatorSearchModule(ShopHomePageActivity activity, NavigatorModel model, int resId, View parentView) {
        super(activity, model, resId, parentView);
        // Registers in the constructor, before makeView and binding have run.
        if (activity != null && activity.getAppBarLayoutManager()!=null) {
            activity.getAppBarLayoutManager().addAppBarStateListener(this);
        }

    }


    @Override
    protected void makeView(@LayoutRes int resId) {
        // Inflated without a parent; it is attached only when the parent is a
        // CollapsingToolbarLayout.
        view = LayoutInflater.from(activity).inflate(resId, null);

        if (parentView instanceof CollapsingToolbarLayout) {
            // The bar height comes from the shop_homepage_bar_height dimension.
            int height = UIUtil.getDimensionPixelSize(parentView, R.dimen.shop_homepage_bar_height, ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置view折叠的方式
            CollapsingToolbarLayout.LayoutParams params = new CollapsingToolbarLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            // PIN keeps the bar fixed while the layout collapses. Adding at the current child
            // count places it last, above earlier children.
            params.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
            ((CollapsingToolbarLayout) parentView).addView(view, ((ViewGroup) parentView).getChildCount(), params);
        }
        // Content insets are cleared so the custom layout starts at the toolbar's edges.
        if (view instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) view;
            toolbar.collapseActionView();
            toolbar.setContentInsetsRelative(0, 0);
        }

        backBtn = (ImageButton) view.findViewById(R.id.shop_search_bar_back_ib);
        backBtn.setOnClickListener(this);

        moreView = (TBActionView) view.findViewById(R.id.shop_expand_action_item);
        initMenu();

        //-----------search------------
        typeTv = (TextView) view.findViewById(R.id.shop_search_bar_type_tv);
        searchLineView = view.findViewById(R.id.shop_search_line);
        searchTv = (TextView) view.findViewById(R.id.shop_search_tv);
        // The whole search background is the click target, not only the hint text.
        view.findViewById(R.id.shop_search_bg_ll).setOnClickListener(this);
    }

    @Override
    protected void bindingViewPayload() {
        filterPayLoad();

        if (payload.centerItem != null) {
            ShopViewUtils.setTextVisible(searchTv, payload.centerItem.value);
        }

        // The category entry is shown, and gets its click listener, only when rightItem.type
        // equals "category".
        if (payload.rightItem != null && TextUtils.equals("category", payload.rightItem.type)) {
            typeTv.setVisibility(View.VISIBLE);
            typeTv.setOnClickListener(this);
        } else {
            typeTv.setVisibility(View.GONE);
        }

        // Binding starts from the default style, which matches the expanded bar.
        setToolBarDefaultBackground();
    }

    private void initMenu() {
        menuHelper = new NavMenuHelper(activity);
        menuHelper.bindMenuToTBActionView(moreView);
    }

    /**
     * 过滤主题数据
     */
    private void filterPayLoad() {
        if (model != null) {
            payload = model.navPayload;
        }
        if (payload == null) {
            payload = new NavigatorModel.NavPayload();
        }
        if (payload.defaultTheme == null) {
            payload.defaultTheme = new NavigatorModel.NavTheme();
        }

        // Defaults to a fully transparent colour and, unlike the plain native bar, to the light
        // item theme.
        if (payload.defaultTheme.bgColor == null) {
            payload.defaultTheme.bgColor = "#00000000";
        }

        if (payload.defaultTheme.itemTheme == null) {
            payload.defaultTheme.itemTheme = "light";
        }
    }

    private void updateTheme(String theme) {
        Resources res = activity.getResources();
        // "dark" gives gray icons and text; any other value gives white.
        if (TextUtils.equals(theme, "dark")) {
            backBtn.setImageDrawable(res.getDrawable(R.drawable.shop_icon_back_gray));
            typeTv.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.shop_icon_type_gray), null, null);
            typeTv.setTextColor(res.getColor(R.color.SC_4_4));

            if (null != moreView) {
                moreView.switchActionStyle(TBActionBar.ActionBarStyle.NORMAL);
            }
            searchTv.setTextColor(res.getColor(R.color.SC_9_4));
            searchTv.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.shop_icon_search_gray), null, null, null);

            searchLineView.setBackgroundColor(res.getColor(R.color.SC_4_4));
        } else {
            backBtn.setImageDrawable(res.getDrawable(R.drawable.shop_icon_back_white));
            typeTv.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.shop_icon_type_white), null, null);
            typeTv.setTextColor(Color.WHITE);
            if (null != moreView) {
                moreView.switchActionStyle(TBActionBar.ActionBarStyle.NORMAL);
                moreView.setIconColor(Color.WHITE);
            }

            searchLineView.setBackgroundColor(Color.WHITE);
            searchTv.setTextColor(Color.WHITE);
            searchTv.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.shop_icon_search_white), null, null, null);
        }
    }


    /**
     * 顶部出现时，设置背景默认的样式
     */
    private void setToolBarDefaultBackground() {
        // The theme type is decided by NavigatorModelUtil; any other type leaves the bar
        // untouched.
        NavigatorModelUtil.NavThemeType type = NavigatorModelUtil.getNavThemeType(payload);
        switch (type) {
            //背景颜色，使用defaultTheme中的样式
            case NavThemeType_Color:
                int bgColor = NavigatorModelUtil.getDefaultBgColorInt(payload);
                UIUtil.setViewBackgroundColor(view, bgColor);
                String theme = NavigatorModelUtil.getDefaultItemTheme(payload);
                if (TextUtils.isEmpty(theme)) {
                    // An empty default theme falls back to light.
                    theme = "light";
                }
                updateTheme(theme);
                break;

            case NavThemeType_Image:
                String url = NavigatorModelUtil.getActiveDefaultBgPic(payload);
                // Alpha 0 makes the default background image fully transparent, so in the expanded
                // state the image is loaded but not visible.
                int alpha = 0;
                setBackgroundImage(url, alpha);

                theme = NavigatorModelUtil.getActiveDefaultItemTheme(payload);
                if (TextUtils.isEmpty(theme)) {
                    theme = "light";
                }
                updateTheme(theme);
                break;
            default:
                break;
        }
    }


    /**
     * 顶部消失时，设置背景特殊的样式
     */
    private void setToolBarSpecialBackground() {
        NavigatorModelUtil.NavThemeType type = NavigatorModelUtil.getNavThemeType(payload);
        switch (type) {
            //背景颜色，使用specialTheme中的样式
            case NavThemeType_Color:
                int bgColor = NavigatorModelUtil.getSpecialBgColorInt(payload);
                UIUtil.setViewBackgroundColor(view, bgColor);
                String theme = NavigatorModelUtil.getSpecialItemTheme(payload);
                if (TextUtils.isEmpty(theme)) {
                    // An empty special colour theme falls back to dark, while the image case below
                    // falls back to light.
                    theme = "dark";
                }
                updateTheme(theme);
                break;
            case NavThemeType_Image:
                String url = NavigatorModelUtil.getActiveSpecialBgPic(payload);
                // Alpha 255 draws the special image fully opaque.
                int alpha = 255;
                setBackgroundImage(url, alpha);

                theme = NavigatorModelUtil.getActiveSpecialItemTheme(payload);
                if (TextUtils.isEmpty(theme)) {
                    theme = "light";
                }
                updateTheme(theme);
                break;
            default:
                break;
        }
    }

    private void setBackgroundImage(String url, final int alpha) {
        // The image arrives asynchronously, and the background is only set in the success
        // callback.
        PhenixCreator creator = Phenix.instance().load(url);
        if (null != creator) {
            creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    // Intermediate results are skipped, so only the final drawable becomes the
                    // background.
                    if (null != event.getDrawable() && !event.isIntermediate()) {
                        BitmapDrawable drawable = event.getDrawable();
                        if (drawable != null) {
                            drawable.setAlpha(alpha);
                            UIUtil.setViewBackgroundFromDrawable(view, drawable);
                        }
                    }
                    return true;
                }
            });

            creator.failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    // On failure the background is left as it was.
                    return false;
                }
            });
            creator.fetch();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        String sellerId = activity.getRootPayload().sellerId;
        String shopId = activity.getRootPayload().shopId;
        // The hint is empty when there is no centerItem.
        String tips = payload.centerItem == null ? "" : payload.centerItem.value;
        String searchWord = payload.searchWord;
        String utString = "seller_id=" + sellerId + ",shop_id=" + shopId;

        if (viewId == R.id.shop_search_bg_ll) {
            NavigatorHelper.gotoSearch(activity, tips, searchWord, payload.specialTheme);
            ShopUTUtils.ShopUtClickOnHomePage("Button", "Search", utString);
        } else if (viewId == R.id.shop_search_bar_type_tv) {
            NavigatorHelper.gotoCategory(activity, tips, searchWord, payload.specialTheme);
            ShopUTUtils.ShopUtClickOnHomePage("Button", "Category", utString);
        } else if (viewId == R.id.shop_search_bar_back_ib) {
            activity.finish();
        }

    }

    @Override
    public void onChange(CollapsingToolbarLayoutState preState, CollapsingToolbarLayoutState currentState, AppBarLayout appBarLayout, int offSet) {
        // Without a specialTheme the style never changes on scroll. Otherwise only a change into
        // COLLAPSED or EXPANDED restyles the bar; intermediate states and repeats of the same
        // state are ignored.
        if(currentState!=null && payload.specialTheme!=null) {
            if (CollapsingToolbarLayoutState.COLLAPSED == currentState) {
                //toolbar的背景 - 折叠
                if (preState != currentState) {
                    setToolBarSpecialBackground();
                }
            } else if (CollapsingToolbarLayoutState.EXPANDED == currentState){
                //toolbar的背景 - 展开
                if (preState != currentState) {
                    setToolBarDefaultBackground();
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (menuHelper != null) {
            menuHelper.onDestroy();
        }
    }
}
