package com.taobao.htao.android.bundle.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.bus.annotation.Subscribe;
import com.alibaba.taffy.core.login.LoginEvent;
import com.alibaba.taffy.core.monitor.AutoTracker;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.NumberUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.TFragment;
import com.alibaba.taffy.mvc.annotation.Page;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.util.RequestUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.taobao.htao.android.bundle.home.adapter.DrawerListAdapter;
import com.taobao.htao.android.bundle.home.model.HomeDrawerItem;
import com.taobao.htao.android.bundle.home.presenter.BasePromotionPresenter;
import com.taobao.htao.android.bundle.home.presenter.PromotionNewPresenter;
import com.taobao.htao.android.bundle.home.presenter.RecommendPresenter;
import com.taobao.htao.android.common.UserConfig;
import com.taobao.htao.android.common.event.ConfigDataChangeEvent;
import com.taobao.htao.android.common.event.ConfigPopLayerUpdateEvent;
import com.taobao.htao.android.common.event.HomeVisiableEvent;
import com.taobao.htao.android.common.event.WXForwardEvent;
import com.taobao.htao.android.common.event.WangXinUnreadMsgEvent;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.model.user.ComTaobaoWirelessUserGetUserInfoRequest;
import com.taobao.htao.android.common.model.user.ComTaobaoWirelessUserGetUserInfoResponse;
import com.taobao.htao.android.common.model.user.ComTaobaoWirelessUserGetUserInfoResponseData;
import com.taobao.htao.android.common.monitor.MonitorUtil;
import com.taobao.htao.android.common.monitor.PageTrackInfo;
import com.taobao.htao.android.common.monitor.RuntimeStatUtil;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.utils.AppCommentController;
import com.taobao.htao.android.common.utils.CommomUtils;
import com.taobao.htao.android.common.utils.ConfigUtil;
import com.taobao.htao.android.common.utils.HexColorValidator;
import com.taobao.login4android.Login;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@Page(name = HomeFragment.PAGE_NAME_HOME, isRoot = true, dockIndex =  0)
public class HomeFragment extends TFragment implements Toolbar.OnMenuItemClickListener, AdapterView.OnItemClickListener {
    
    private static final String TAG = "HomeFragment";

    public final static String  PAGE_NAME_HOME = "Page_Home";
    
    private View holder;
    private ListView            mDrawerListFir;
    private ListView            mDrawerListSec;
    private LinearLayout        mDrawerContent;
    private DrawerLayout        mDrawerLayout;

    private RecommendPresenter presenter;
    private BasePromotionPresenter mPromotionPresenter;

    private ClickDrawerItemInfo     mClickedDrawerItemInfo = null;

    private AutoTracker tracker;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTracker();
    }

    private void initTracker() {
        int maxPointCount = 12;
        tracker = new AutoTracker(PAGE_NAME_HOME,
                maxPointCount, new AutoTracker.TrackerListener() {
            @Override
            public void onTrackEnd(String pageName, Map<String, AutoTracker.TrackItem> map) {
                PageTrackInfo pageTrackInfo = new PageTrackInfo();
                pageTrackInfo.name = pageName;
                AutoTracker.TrackItem prepareTrackItem = map.get("prepare");
                pageTrackInfo.prepare = prepareTrackItem == null ? 0 : prepareTrackItem.getCost();

                //对于network，取这次启动中最长的网络耗时
                pageTrackInfo.network = CommomUtils.findMax(RuntimeStatUtil.getCost(map, "GOOD_SHOP")
                        , RuntimeStatUtil.getCost(map, "RECOMMEND_SELLER")
                        , RuntimeStatUtil.getCost(map, "RECOMMEND_SHOP_INFO")
                        , RuntimeStatUtil.getCost(map, "FLASH_INFO")
                        , RuntimeStatUtil.getCost(map, "home_mayYouLike")
                        , RuntimeStatUtil.getCost(map, "HOME_CONFIG"));

                // Render is the sum of the per-section costs, not the maximum. For example, 40, 60
                // and 25 give render = 125. Network instead takes the single longest request, so
                // costs of 120, 300 and 80 give 300.
                pageTrackInfo.render = RuntimeStatUtil.getCost(map, "file_home_promotion_config_data")
                        + RuntimeStatUtil.getCost(map, "home_goods_rec")
                        + RuntimeStatUtil.getCost(map, "file_home_recommend_seller")
                        + RuntimeStatUtil.getCost(map, "file_home_recommend_shop_info")
                        + RuntimeStatUtil.getCost(map, "file_home_flash_info")
                        + RuntimeStatUtil.getCost(map, "file_home_promotion_hot_shop");
                // Cache cost is always reported as 0 here.
                pageTrackInfo.cache = 0;
                TLog.d(TAG, "PageTrackInfo=" + pageTrackInfo);
                // 提交监控数据
                MonitorUtil.Page.commit(pageTrackInfo);
                // Fired only after the metrics are committed, so listeners see the home page as
                // visible once measurement has finished.
                TBusBuilder.instance().fire(new HomeVisiableEvent());
                //发送冷启动信息
                AppCommentController.getInstace().onAppLaunch();
                RuntimeStatUtil.getInstance().onAppLaunch();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        // 防止重复加载布局
        if (holder == null) {
            holder = inflater.inflate(R.layout.fragment_home, container, false);

            View homeNavIcon = holder.findViewById(R.id.home_nav_icon);

            mDrawerLayout = (DrawerLayout) holder.findViewById(R.id.drawer_layout);
            mDrawerContent = (LinearLayout) holder.findViewById(R.id.left_drawer);

            // 初始化DrawerLayout
            mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
            mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    // The lists and the account area are rebuilt on every open, and
                    // destroyDrawerList undoes them on close. The open and close steps must stay
                    // paired.
                    initDrawerList();
                    updateUserInfo();
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    // The stored click must be handled on close. Otherwise the tap that closed the
                    // drawer would never navigate. The item is held in the stored info, so tearing
                    // down the lists afterwards does not lose it.
                    handleDrawerItemClick();
                    destroyDrawerList();
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });
            
            // 导航栏抽屉按钮
            homeNavIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TBS.Page.buttonClicked("Button-drawer");
                    MonitorUtil.Page.click("a1z5f.7875555.drawer.1");
                    mDrawerLayout.openDrawer(mDrawerContent);
                }
            });

            // 搜索框
            EditText searchBox = (EditText) holder.findViewById(R.id.home_search_box);
            searchBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TBS.Page.buttonClicked("Button-searchbox");
                    MonitorUtil.Page.click("a1z5f.7875555.searchbar.searchbox");
                    getTActivity().getTFragmentManager().forward("htao://search");
                }
            });

            // When the switch is off at creation, the layout's default backgrounds are left in
            // place.
            if (ConfigUtil.getInstance().isShowAtmosphere()) {
                updateSerchBarToPromotion();
            }

            // 旺信按钮
            msgPointView = holder.findViewById(R.id.home_top_bar_msg_point);
            View msgView = holder.findViewById(R.id.home_top_bar_msg);
            msgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TBS.Page.buttonClicked("Button-message");
                    MonitorUtil.Page.click("a1z5f.7875555.searchbar.message");
                    WXForwardEvent event = new WXForwardEvent();
                    TBusBuilder.instance().fire(event);
                }
            });
        }

        // 刚填充的 UI 可能已经属于一个 ViewGroup. 在您把它加到另一个之前，您必须从它的父对象中移除。
        ViewGroup parent = (ViewGroup) holder.getParent();
        if (parent != null) {
            parent.removeView(holder);
        }

        // The same view is returned every time, so views the presenters hold stay valid.
        return holder;
    }

    private void initDrawerList() {
        // The banner background is set only while the drawer is open. destroyDrawerList puts back
        // the plain orange color.
        holder.findViewById(R.id.home_drawer_account_layout).setBackgroundResource(R.drawable.bg_banner);

        AdapterView.OnItemClickListener itemClickListener = new DrawerItemClickListener();

        // 初始化 Drawer 里面的第一行按钮
        List<HomeDrawerItem> drawerItemList1 = new ArrayList<HomeDrawerItem>();

        HomeDrawerItem itemHome = new HomeDrawerItem(getResources().getString(R.string.icon_font_home),
                getResources().getString(R.string.common_dock_label_home), "htao://home", "Button-upperdrawer-home", null);
        // Home is marked selected because this fragment is the home page.
        itemHome.setSelected(true);
        drawerItemList1.add(itemHome);

        drawerItemList1.add(new HomeDrawerItem(getResources().getString(R.string.icon_font_cart),
                getResources().getString(R.string.common_dock_label_cart), "htao://cart", "Button-upperdrawer-cart", "a1z5f.7875555.drawer.cart"));

        drawerItemList1.add(new HomeDrawerItem(getResources().getString(R.string.icon_font_category_dian),
                getResources().getString(R.string.common_dock_label_category), "htao://category", "Button-upperdrawer-cate", "a1z5f.7875555.drawer.cate"));

        drawerItemList1.add(new HomeDrawerItem(getResources().getString(R.string.icon_font_user),
                getResources().getString(R.string.common_dock_label_mytaobao), "htao://mytaobao", "Button-upperdrawer-mytaobao", "a1z5f.7875555.drawer.mytaobao"));

        drawerItemList1.add(new HomeDrawerItem(getResources().getString(R.string.icon_font_scan),
                getResources().getString(R.string.home_action_scan), "htao://activity/scancode", "Button-upperdrawer-scan", "a1z5f.7875555.searchbar.scan"));

        mDrawerListFir = (ListView) holder.findViewById(R.id.left_drawer_list_part1);
        mDrawerListFir.setAdapter(new DrawerListAdapter(getActivity().getBaseContext(), drawerItemList1));
        mDrawerListFir.setOnItemClickListener(itemClickListener);


        // 初始化 Drawer 里面第二行按钮
        List<HomeDrawerItem> drawerItemList2 = new ArrayList<HomeDrawerItem>();

        drawerItemList2.add(new HomeDrawerItem(getString(R.string.icon_font_setup),
                getString(R.string.home_action_setup), "htao://mytaotao/settings", "Button-bottomdrawer-pushset", null));

        drawerItemList2.add(new HomeDrawerItem(getString(R.string.icon_font_comment_logo),
                getString(R.string.home_action_feedback), "htao://mytaotao/feedback", "Button-upperdrawer-feedback", null));

        drawerItemList2.add(new HomeDrawerItem(getString(R.string.icon_font_alicare),
                getString(R.string.home_action_alicare), "https://h5.m.taobao.com/alicare/index.html?from=global_my#", "Button-upperdrawer-alicare", null));

        mDrawerListSec = (ListView) holder.findViewById(R.id.left_drawer_list_part2);
        mDrawerListSec.setAdapter(new DrawerListAdapter(getActivity().getBaseContext(), drawerItemList2));
        mDrawerListSec.setOnItemClickListener(itemClickListener);

    }
    
    /**
     * Drops adapters and listeners while the drawer is closed. The next open builds them again.
     */
    private void destroyDrawerList() {
        holder.findViewById(R.id.home_drawer_account_layout).setBackgroundColor(getResources().getColor(R.color.orange));

        if (mDrawerListFir != null) {
            mDrawerListFir.setOnItemClickListener(null);
            mDrawerListFir.setAdapter(null);
            mDrawerListFir = null;
        }

        if (mDrawerListSec != null) {
            mDrawerListSec.setOnItemClickListener(null);
            mDrawerListSec.setAdapter(null);
            mDrawerListSec = null;
        }
    }
    
    /**
     * Handles both directions of the promotion switch, so it can be rerun on every config change.
     * The holder check covers a config event that arrives before the view exists.
     */
    private void updateSerchBarToPromotion() {
        // 根据配置文件判断是否需要显示大促背景
        if (holder != null) {
            final View searchBar = holder.findViewById(R.id.home_top_bar);
            View searchBoxContainer = holder.findViewById(R.id.home_search_box);
            if (!ConfigUtil.getInstance().isShowAtmosphere()){
                searchBar.setBackgroundResource(R.drawable.background_orange);
                searchBoxContainer.setBackgroundResource(R.drawable.round_background_2dp);
            } else {
                String topBarImg = ConfigUtil.getInstance().getAtmosphereBackgroundImgUrl();
                String bgColor = ConfigUtil.getInstance().getmAtmosphereBackgroundColor();

                //先判断是否有背景图片
                if (StringUtil.isNotBlank(topBarImg)) {
                    //如果有图片那么加载图片
                    searchBar.setBackgroundResource(R.drawable.common_toolbar_1111_background);
                    TImageLoader.loadImage(topBarImg, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {}
                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            searchBar.setBackgroundResource(R.drawable.common_toolbar_1111_background);
                        }
                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // setBackground exists only from API 16. Older devices use the
                            // deprecated setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                searchBar.setBackground(new BitmapDrawable(getActivity().getResources(),bitmap));
                            } else {
                                searchBar.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(),bitmap));
                            }
                        }
                        @Override
                        public void onLoadingCancelled(String s, View view) {}
                    });
                } else if (StringUtil.isNotBlank(bgColor) && HexColorValidator.validate(bgColor)){
                    //如果没有图片那么设置背景色
                    searchBar.setBackgroundColor(Color.parseColor(bgColor));
                } else {
                    //如果没有则采用原有的背景色
                    searchBar.setBackgroundResource(R.drawable.common_toolbar_1111_background);
                }
                // The search box border is applied in every promotion branch, whatever the bar
                // background turned out to be.
                searchBoxContainer.setBackgroundResource(R.drawable.search_box_border_double11);
            }
        }
    }
    
    public ImageView userLogoView;
    public TextView  userNickView;

    /**
     * 刷新用户头像和昵称
     */
    private void updateUserInfo() {
        LinearLayout loginActionArea = (LinearLayout) holder.findViewById(R.id.user_info);
        LinearLayout unLoginActionArea = (LinearLayout) holder.findViewById(R.id.login_action);

        // A valid session decides which of the two account areas is visible.
        boolean flag = TAF.application().getLoginManager().isSessionValid();
        if (flag) {
            unLoginActionArea.setVisibility(View.GONE);
            loginActionArea.setVisibility(View.VISIBLE);
            showMyTaobao();
            showVipLogo();
        } else {
            // Clears the nick and logo, so a logged-out drawer does not keep showing the last
            // user.
            userLogoView = (ImageView) holder.findViewById(R.id.logo);
            userNickView = (TextView) holder.findViewById(R.id.nick);
            userNickView.setText("");
            userLogoView.setImageResource(R.drawable.default_logo);

            loginActionArea.setVisibility(View.GONE);
            unLoginActionArea.setVisibility(View.VISIBLE);

            // 快速登录
            TextView signinBtn = (TextView) holder.findViewById(R.id.signin);
            // 快速注册
            TextView registerBtn = (TextView) holder.findViewById(R.id.register);

            // Listeners are replaced on each open, so repeated opens do not stack them.
            signinBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(mDrawerContent);
                    Login.login(true);
                }
            });

            registerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TBS.Page.buttonClicked("Button-upperdrawer-reg");
                    MonitorUtil.Page.click("Button-upperdrawer-reg");
                    mDrawerLayout.closeDrawer(mDrawerContent);
                    RouterAdapter.forward("https://reg.taobao.com/member/reg/h5/fill_mobile.htm");
                }
            });

        }

    }

    /**
     * Holds a drawer click until the drawer finishes closing.
     */
    private static class ClickDrawerItemInfo {
        public static final int TYPE_TOP_LIST = 1;
        public static final int TYPE_BOTTOM_LIST = 2;

        int type;
        int position;
        HomeDrawerItem drawerItem;

        public ClickDrawerItemInfo(int type, int position, HomeDrawerItem drawerItem) {
            this.type = type;
            this.position = position;
            this.drawerItem = drawerItem;
        }
    }

    /**
     * One instance is shared by both drawer lists.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {

        public DrawerItemClickListener() {

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HomeDrawerItem item = (HomeDrawerItem) parent.getAdapter().getItem(position);

            // Any list other than the first one counts as the bottom list.
            int type = parent.getId() == R.id.left_drawer_list_part1
                    ? ClickDrawerItemInfo.TYPE_TOP_LIST : ClickDrawerItemInfo.TYPE_BOTTOM_LIST;

            // The click is only recorded here. Navigation waits for onDrawerClosed, so the route
            // change starts after the close animation ends. If several clicks land before the
            // drawer closes, only the last one is kept.
            mClickedDrawerItemInfo = new ClickDrawerItemInfo(type, position, item);

            mDrawerLayout.closeDrawer(mDrawerContent);
        }
    }

    private void handleDrawerItemClick() {
        if (mClickedDrawerItemInfo != null) {
            int clickedType = mClickedDrawerItemInfo.type;
            int clickedPosition = mClickedDrawerItemInfo.position;
            HomeDrawerItem clickedDrawerItem = mClickedDrawerItemInfo.drawerItem;
            // Cleared before forwarding, so a later close with no click does not repeat the last
            // navigation.
            mClickedDrawerItemInfo = null;
            // Items built with a null spm, such as home and the bottom list, skip the click
            // monitor but still report their button name.
            boolean hasSpm = StringUtil.isNotEmpty(clickedDrawerItem.spm);
            if(hasSpm) {
                MonitorUtil.Page.click(clickedDrawerItem.spm);
            }
            TBS.Page.buttonClicked(clickedDrawerItem.tbs);
            RouterAdapter.forward(clickedDrawerItem.url);
        }
    }

    /**
     * 显示用户 VIP 等级
     */
    private void showVipLogo() {
        // Asks for the VIP level and requires a session and a login.
        ComTaobaoWirelessUserGetUserInfoRequest request = new ComTaobaoWirelessUserGetUserInfoRequest();
        request.setQueryVipLevel("1");
        Mtop2Request<ComTaobaoWirelessUserGetUserInfoResponse> mtop2Request = RequestUtil.toMtopReuqest(request, ComTaobaoWirelessUserGetUserInfoResponse.class);
        mtop2Request.setNeedSession(true);
        mtop2Request.setNeedLogin(true);
        TNetBuilder
                .instance()
                .async(mtop2Request, new SuccessListener<ComTaobaoWirelessUserGetUserInfoResponse>() {

                    @Override
                    public void onSuccess(ComTaobaoWirelessUserGetUserInfoResponse response) {
                        if (response != null) {
                            if (response.getData() != null && holder != null) {
                                TextView tv = (TextView) holder.findViewById(R.id.vip);
                                if (tv != null) {
                                    ComTaobaoWirelessUserGetUserInfoResponseData data = response.getData();
                                    // A blank level is treated as "0", so the label shows "V0".
                                    if (StringUtil.isBlank(data.getVipLevel())) {
                                        data.setVipLevel("0");
                                    }
                                    int vipLevel = NumberUtil.toInt(data.getVipLevel());
                                    // Levels above 6 are capped. For example, "9" is shown as
                                    // "V6".
                                    if (vipLevel > 6) {
                                        vipLevel = 6;
                                    }
                                    String vipLabel = "V" + vipLevel;
                                    tv.setText(vipLabel);
                                    tv.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onError(TRemoteError error) {
                        // do nothing
                    }
                });
    }
    
    /**
     * 显示用户图像
     */
    private void showMyTaobao() {
        userLogoView = (ImageView) holder.findViewById(R.id.logo);
        userNickView = (TextView) holder.findViewById(R.id.nick);
        TImageLoader.displayImage(Login.getHeadPicLink(), userLogoView, R.drawable.default_logo, true, true);
        userNickView.setText(Login.getNick());
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public static class PlanetFragment extends Fragment {
        public static final String ARG_PLANET_NUMBER = "planet_number";

        public PlanetFragment() {
            // Empty constructor required for fragment subclasses
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(
                    R.layout.fragment_planet, container, false);
            // Requires the ARG_PLANET_NUMBER argument, and the index must fall inside
            // planets_array.
            int i = getArguments().getInt(ARG_PLANET_NUMBER);
            String planet = getResources().getStringArray(R.array.planets_array)[i];

            // The lowercased name is used as the drawable name. For example, "Mars" looks up
            // "mars". getIdentifier returns 0 when no such drawable exists.
            int imageId = getResources().getIdentifier(planet.toLowerCase(Locale.getDefault()),
                    "drawable", getActivity().getPackageName());
            ((ImageView) rootView.findViewById(R.id.image)).setImageResource(imageId);
            getActivity().setTitle(planet);
            return rootView;
        }
    }


    public void onRefresh() {
        showVipLogo();
        showMyTaobao();
    }
    
	@Subscribe(group = "global")
    public void onLoginEvent(LoginEvent event){
        // Only action 0 refreshes the account info. Every other action is ignored.
        int action = event.getAction();
        switch (action){
            case 0:
                onRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

	/**
	 * Back is always consumed. An open drawer is closed first, and only when it is closed does the
	 * page go backward.
	 */
	@Override
	public boolean onBackPressed() {
		 if (mDrawerLayout.isDrawerOpen(mDrawerContent)) {
			 mDrawerLayout.closeDrawer(mDrawerContent);
		 } else {
			 getTActivity().getTFragmentManager().backward();
	     }
		 return true;
	}

    @Override
    protected void onCreatePresenter() {
        super.onCreatePresenter();
        // The "prepare" span begins and ends even when the presenters already exist. That cost is
        // read back in onTrackEnd.
        tracker.begin("prepare");
        // Presenters are created once per fragment, so a second call does not add duplicates to
        // the presenter manager.
        if (presenter == null) {
            View mHomePanel = LayoutInflater.from(getActivity()).inflate(R.layout.view_home_page_promotion_new, null);
            // The promotion presenter is built and shown first, because the recommend presenter
            // takes it as a constructor argument.
            mPromotionPresenter = new PromotionNewPresenter(getTActivity(), mHomePanel);
            mPromotionPresenter.setViewHolder(holder);
            mPromotionPresenter.setTrader(tracker);
            mPromotionPresenter.show();

            presenter = new RecommendPresenter(getTActivity(), holder,mPromotionPresenter);

            presenter.setTrader(tracker);

            getTPresenterManager().addPresenter(presenter);
            getTPresenterManager().addPresenter(mPromotionPresenter);
            presenter.show();
        }
        tracker.end("prepare");        
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes any showing PopLayer container when leaving the page. onResume checks again
        // whether one should pop.
        if(PopLayer.getCurrentWebViewContainer() != null) {
            PopLayer.getCurrentWebViewContainer().removeMe();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        checkShowPopLayer();
    	// The unread count comes from stored preferences on resume, and a missing value defaults
    	// to 0, which hides the dot.
    	int count = new UserConfig(getTActivity()).getPreferenceEditor().getInt("htao.msg_count",0);
    	onMsgCountChange(new WangXinUnreadMsgEvent(count));
    }

    @Subscribe
    public void onConfigChange(ConfigPopLayerUpdateEvent event){
        // Re-checks only when the event asks for a PopLayer.
        if (event.isNeedPopLayer()) {
            checkShowPopLayer();
        }
    }
    /**
     * 大促开关配置变化时更新搜索栏背景
     *
     * @param event
     */
    @Subscribe(group = "global")
    public void onConfigChange(ConfigDataChangeEvent event){
        Set<String> changedKeys = event.getChangedKeys();
        TLog.i(TAG, "onConfigChange " + changedKeys);
        // A null or empty key set means nothing changed, so nothing is redrawn.
        if (changedKeys == null || changedKeys.size() == 0) {
            return;
        }

        for (String key :changedKeys){

            // Only this key affects the search bar background.
            if("Promotion_switch_list".equals(key) ){
                updateSerchBarToPromotion();
            }
        }
    }


    private View msgPointView;


    @Subscribe(group = "global")
    public void onMsgCountChange(WangXinUnreadMsgEvent event){
    	TLog.i(TAG, "onMsgCountChange "+event.getCount());
    	// Zero or negative counts hide the dot.
    	if (event.getCount()>0){
    		msgPointView.setVisibility(View.VISIBLE);
    	}else{
    		msgPointView.setVisibility(View.GONE);
    	}
    	
    }


    /**
     * 根据配置发送 PopLayer 弹出广播
     */
    private void checkShowPopLayer() {

        // The broadcast is built every time but sent only when PopLayer is enabled in config and a
        // pop event is set.
        Intent intent = new Intent("com.alibaba.poplayer.PopLayer.action.POP");

        boolean needPoplayer = ConfigUtil.getInstance().isNeedPopLayer();
        if (needPoplayer) {
            String event = ConfigUtil.getInstance().getPopEvent();

            if (StringUtil.isNotEmpty(event)) {
                intent.putExtra("event", event);

                // The same event value is sent as both extras.
                intent.putExtra("param", event);

                LocalBroadcastManager.getInstance(getTActivity()).sendBroadcast(intent);

                Log.i(TAG, "PopLayer pop broadcast " + event);
            }
        }

    }

}
