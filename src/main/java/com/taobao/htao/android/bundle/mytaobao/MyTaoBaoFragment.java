/*
 * Builds the personal account page. It is a pull-to-refresh screen showing the user's avatar,
 * nick, VIP level label and order counts by status, along with entry lists and a toolbar menu. In
 * develop builds it also shows site switching and a detail test tool. Views are inflated and wired
 * once into a ViewHolder and then reused. On each onResume, each pull-down and each login event
 * with action 0, refresh runs. With a valid session it starts two asynchronous requests whose
 * callbacks fill the views; without one it starts login. onDestroy cancels the pending order-count
 * request.
 */
package com.taobao.htao.android.bundle.mytaobao;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.taffy.bus.annotation.Subscribe;
import com.alibaba.taffy.core.login.LoginEvent;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.NumberUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.keeper.configs.search.ConfigSearchModel;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.TFragment;
import com.alibaba.taffy.mvc.annotation.Page;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.TNetTask;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.response.Response;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.bundle.mytaobao.adapter.MyTaoBaoFuncAdapter;
import com.taobao.htao.android.bundle.mytaobao.adapter.MyTaoBaoOrderAdapter;
import com.taobao.htao.android.bundle.mytaobao.model.MtopTaobaoMclarenGetMyTaobaoPageRequest;
import com.taobao.htao.android.bundle.mytaobao.model.MtopTaobaoMclarenGetMyTaobaoPageResponse;
import com.taobao.htao.android.bundle.mytaobao.model.MyTaobaoData;
import com.taobao.htao.android.common.bussiness.CommonMtopBusiness;
import com.taobao.htao.android.common.constant.ConfigConstant;
import com.taobao.htao.android.common.constant.UriConstant;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.model.location.AreaCode;
import com.taobao.htao.android.common.model.user.ComTaobaoWirelessUserGetUserInfoRequest;
import com.taobao.htao.android.common.model.user.ComTaobaoWirelessUserGetUserInfoResponse;
import com.taobao.htao.android.common.model.user.ComTaobaoWirelessUserGetUserInfoResponseData;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.utils.LocationUtils;
import com.taobao.login4android.Login;

@Page(dockIndex = 4, name = "Page_MyTaobao", requireLogin = true)
public class MyTaoBaoFragment extends TFragment implements SwipeRefreshLayout.OnRefreshListener, Toolbar.OnMenuItemClickListener {

  private static final String TAG = "MyTaobaoFragment";

  /**
   * This is the root view inflated on the first onCreateView. The VIP callback looks up its label
   * through it.
   */
  private View parent;
  /**
   * Null until the first onCreateView, so a non-null value means the view has already been built.
   */
  private ViewHolder holder;

  private Toolbar actionBar;

  /**
   * Holds the task of the latest order-count request so onDestroy can cancel it; each refresh
   * replaces it.
   */
  private TNetTask<Response<MtopTaobaoMclarenGetMyTaobaoPageResponse>> mLoadTask;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup parentView;

    // The first call inflates and wires everything. The fresh view is inflated with attachToRoot
    // false, so it has no parent yet and needs no detaching.
    if (holder == null) {
      parent = inflater.inflate(R.layout.fragment_mytaobao_new, container, false);

      SwipeRefreshLayout swpie = (SwipeRefreshLayout)parent.findViewById(R.id.swipe);
      swpie.setOnRefreshListener(this);
      swpie.setColorSchemeResources(R.color.orange);

      holder = new ViewHolder(parent);

      // The site radio group is set up before the test tool. Both are shown only when
      // ConfigConstant.DEVELOP is true and are hidden otherwise.
      initDebugSite(parent);
      //初始化测试入口
      View debugToolsView = parent.findViewById(R.id.mytaobao_test_tools);
      if (ConfigConstant.DEVELOP) {
        debugToolsView.setVisibility(View.VISIBLE);
        ToolTestViewHolder toolTestViewHolder = new ToolTestViewHolder(debugToolsView, getTActivity());
        toolTestViewHolder.bindViewEvent();
      } else {
        debugToolsView.setVisibility(View.GONE);
      }

      actionBar = (Toolbar) parent.findViewById(R.id.top_bar);
      // Clicks on the menu items are handled by onMenuItemClick, which this fragment implements.
      actionBar.inflateMenu(R.menu.mytaobao_menu_page);
      actionBar.setOnMenuItemClickListener(this);

      //购物车入口
      parent.findViewById(R.id.action_cart).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          getTActivity().getTFragmentManager().forward("htao://cart");
        }
      });

      View backButton = actionBar.findViewById(R.id.top_bar_back);
      backButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onBackPressed();
        }
      });

      TextView titleView = (TextView) actionBar.findViewById(R.id.top_bar_title);
      titleView.setText(R.string.common_dock_label_mytaobao);

    } else {

      // On later calls the kept view is detached from its old container before being returned,
      // because a view can have only one parent.
      parentView = (ViewGroup) holder.parent.getParent();
      if (parentView != null) {
        parentView.removeView(holder.parent);
      }
    }

    return holder.parent;
  }

  @Override
  public boolean onBackPressed() {
    getTActivity().getTFragmentManager().backward();
    return true;
  }

  //onResume时刷新数据
  @Override
  public void onResume() {
    super.onResume();
    // This runs on every resume, so the order counts and VIP level are reloaded each time the page
    // comes back into view.
    refresh();
  }

  /**
   * Shared by onResume, onRefresh and onLoginEvent. Both requests go out only when the session is
   * valid. Otherwise login starts and the views keep their previous content.
   */
  private void refresh() {
    // 需要登录
    if (TAF.application().getLoginManager().isSessionValid()) {
      showVipLogo();
      showMyTaobao();
    } else {
      Login.login(true);
    }
  }

  /**
   * 展示VIP LOGO
   */
  private void showVipLogo() {
    // Builds the user-info request with its VIP-level query field set. The request is marked as
    // needing a session and login.
    ComTaobaoWirelessUserGetUserInfoRequest req = new ComTaobaoWirelessUserGetUserInfoRequest();
    req.setQueryVipLevel("1");

    Mtop2Request<ComTaobaoWirelessUserGetUserInfoResponse> request = RequestUtil.toMtopReuqest(req, ComTaobaoWirelessUserGetUserInfoResponse.class);
    request.setNeedSession(true);
    request.setNeedLogin(true);
    //通过mtop接口获取VIP等级，并将等级显示在TextView上
    TNetBuilder.instance().async(request, new SuccessListener<ComTaobaoWirelessUserGetUserInfoResponse>() {
      @Override
      public void onSuccess(ComTaobaoWirelessUserGetUserInfoResponse result) {
        // A missing result or missing data leaves the label unchanged.
        if (result == null || result.getData() == null) {
          return;
        }

        TextView vipTextView = (TextView) parent.findViewById(R.id.vip);
        if (vipTextView != null) {
          ComTaobaoWirelessUserGetUserInfoResponseData userData = result.getData();
          // A blank level becomes 0 and levels above 6 are capped. For example, "" gives V0, "4"
          // gives V4 and "9" gives V6.
          if (StringUtil.isBlank(userData.getVipLevel())) userData.setVipLevel("0");
          int flag = NumberUtil.toInt(userData.getVipLevel());
          if (flag > 6) flag = 6;
          String vipLabel = "V" + flag;
          vipTextView.setText(vipLabel);
        }
      }
    }, new ErrorListener() {
      // Failures are ignored, so the label keeps whatever it showed before.
      @Override
      public void onError(TRemoteError error) {

      }
    });
  }

  public void showMyTaobao() {
    // The avatar and nick come from the local login state and show at once, before the order
    // counts arrive.
    TImageLoader.displayImage(Login.getHeadPicLink(), holder.userLogoView, R.drawable.default_logo, true, true);
    holder.userNickView.setText(Login.getNick());

    //获取各状态订单数量并显示
    MtopTaobaoMclarenGetMyTaobaoPageRequest req = new MtopTaobaoMclarenGetMyTaobaoPageRequest();
    req.setPageName("index");

    Mtop2Request<MtopTaobaoMclarenGetMyTaobaoPageResponse> request = RequestUtil.toMtopReuqest(req, MtopTaobaoMclarenGetMyTaobaoPageResponse.class);
    request.setNeedSession(true);
    request.setNeedLogin(true);

    mLoadTask = TNetBuilder.instance().async(request, new SuccessListener<MtopTaobaoMclarenGetMyTaobaoPageResponse>() {
      @Override
      public void onSuccess(MtopTaobaoMclarenGetMyTaobaoPageResponse result) {
        // The response can arrive after the fragment has left its activity. In that case nothing
        // is updated.
        if (MyTaoBaoFragment.this.getTActivity() == null) {
          return;
        }

        // An empty response stops the spinner but leaves the old counts on screen.
        if (result == null || result.getData() == null) {
          holder.swpie.setRefreshing(false);
          return;
        }

        MyTaobaoData userData = result.getData();
        // Each count is shown exactly as returned, one per status view.
        holder.unpaidnumView.setText(userData.getSimpleInfo().getOrder2Pay());
        holder.undeliverynumView.setText(userData.getSimpleInfo().getOrder2Deliver());
        holder.unreceiptnumView.setText(userData.getSimpleInfo().getOrder2Receive());
        holder.unratenumView.setText(userData.getSimpleInfo().getOrder2Rate());

        holder.swpie.setRefreshing(false);
      }
    }, new ErrorListener() {
      @Override
      public void onError(TRemoteError error) {
        // Errors are passed to the shared handler with the activity. The spinner is then stopped
        // so the page does not stay in the refreshing state.
        CommonMtopBusiness.handleError(MyTaoBaoFragment.this.getActivity(), error);
        holder.swpie.setRefreshing(false);
      }
    });
  }

  @Override //下拉刷新
  public void onRefresh() {
    // A pull-down reloads the same data as a resume does.
    refresh();
  }

  //登录、登出监听
  @Subscribe(group = "global")
  public void onLoginEvent(LoginEvent e) {
    int action = e.getAction();
    // Only action 0 shows the spinner and reloads; any other action is ignored.
    switch (action) {
      case 0:
        holder.swpie.setRefreshing(true);
        refresh();
        break;
      default:
        break;
    }
  }

  /**
   * In develop builds this shows a radio group of sites and checks the one for the current area
   * code. When the choice changes, it stores the new code and clears the search settings.
   */
  private void initDebugSite(View parent) {
    RadioGroup siteGroup = (RadioGroup) parent.findViewById(R.id.rg_sites);
    final View debugSiteTitleView = parent.findViewById(R.id.view_debug_site_title);

    if (ConfigConstant.DEVELOP) {

      debugSiteTitleView.setVisibility(View.VISIBLE);
      siteGroup.setVisibility(View.VISIBLE);

      // The listener is set before the check() call below, so that check fires it whenever it
      // changes the selection. The current code is then stored again and the search settings are
      // cleared. For example, a current code of HK checks rb_hk, which maps back to HK.
      siteGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int itemId) {
          AreaCode areaCode;
          if (itemId == R.id.rb_asan) {
            areaCode = AreaCode.ASAN;
          } else if (itemId == R.id.rb_hk) {
            areaCode = AreaCode.HK;
          } else if (itemId == R.id.rb_sg) {
            areaCode = AreaCode.SG;
          } else if (itemId == R.id.rb_tw) {
            areaCode = AreaCode.TW;
          } else {
            // Any id not listed above, including rb_other, maps to OTHER.
            areaCode = AreaCode.OTHER;
          }
          TLog.i(TAG, "onCheckedChanged isCheck at " + itemId + "  areaCode = " + areaCode.toString());
          LocationUtils.getInstance().setAreaCode(areaCode);
          //重置搜索条件
          ConfigSearchModel.getInstance().clear();
        }
      });

      //当前是那个site
      final AreaCode curr = LocationUtils.getInstance().getAreaCode();
      int checkedAreaViewId;
      switch (curr) {
        case TW:
          checkedAreaViewId = R.id.rb_tw;
          break;
        case HK:
          checkedAreaViewId = R.id.rb_hk;
          break;
        case SG:
          checkedAreaViewId = R.id.rb_sg;
          break;
        case ASAN:
          checkedAreaViewId = R.id.rb_asan;
          break;
        // Any area code not listed above selects rb_other, which matches the listener's fallback.
        default:
          checkedAreaViewId = R.id.rb_other;
          break;
      }

      siteGroup.check(checkedAreaViewId);
    } else {
      siteGroup.setVisibility(View.GONE);
      debugSiteTitleView.setVisibility(View.GONE);
    }
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    boolean result = true;
    int id = menuItem.getItemId();
    //点击菜单后，隐藏menu
    actionBar.hideOverflowMenu();

    if (id == R.id.action_home) {
      RouterAdapter.forward("htao://home");
    } else if (id == R.id.action_cart) {
      RouterAdapter.forward("htao://cart");
    } else if (id == R.id.action_alicare) {
      RouterAdapter.forward("https://h5.m.taobao.com/alicare/index.html?from=global_menu#");
    } else {
      // Unknown ids return false so the click is left to other handlers.
      result = false;
    }
    return result;
  }

  @Override
  public void onDestroy() {
    //销毁时取消加载任务
    if (mLoadTask != null) {
      mLoadTask.cancel(true);
    }
    super.onDestroy();
  }

  /**
   * Finds the page's views once and wires their clicks. It calls the fragment's getString and
   * getActivity, so it must be constructed while the fragment is attached.
   */
  private class ViewHolder {
    public View parent;

    public SwipeRefreshLayout swpie;

    public ImageView userLogoView;
    public TextView userNickView;
    public ImageView vipView;

    public TextView unpaidnumView;
    public TextView undeliverynumView;
    public TextView unreceiptnumView;
    public TextView unratenumView;
    public View unpaidLayout;
    public View undeliveryLayout;
    public View unreceiptLayout;
    public View unrateLayout;

    public TextView setupView;
    public TextView unpaidView;
    public TextView undeliveryView;
    public TextView unreceiptView;
    public TextView unrateView;

    public ViewHolder(View parent) {
      this.parent = parent;

      this.swpie = (SwipeRefreshLayout)parent.findViewById(R.id.swipe);

      this.userLogoView = (ImageView)parent.findViewById(R.id.logo);
      this.userNickView = (TextView)parent.findViewById(R.id.nick);

      this.unpaidLayout = parent.findViewById(R.id.unpaid_layout);
      this.undeliveryLayout = parent.findViewById(R.id.undelivery_layout);
      this.unpaidnumView = (TextView)parent.findViewById(R.id.unpaidnum);
      this.userLogoView = (ImageView)parent.findViewById(R.id.logo);
      this.unreceiptnumView = (TextView)parent.findViewById(R.id.unreceiptnum);
      this.unratenumView = (TextView)parent.findViewById(R.id.unratenum);
      this.undeliverynumView = (TextView)parent.findViewById(R.id.undeliverynum);
      this.setupView = (TextView)parent.findViewById(R.id.setup);

      this.unpaidView = (TextView)parent.findViewById(R.id.unpaidtxt);
      this.undeliveryView = (TextView)parent.findViewById(R.id.undelivery);

      this.unreceiptLayout = parent.findViewById(R.id.unreceipt_layout);
      this.unreceiptView = (TextView)parent.findViewById(R.id.unreceipttxt);

      this.unrateLayout = parent.findViewById(R.id.unrate_layout);
      this.unrateView = (TextView)parent.findViewById(R.id.unratetxt);

      //设置设置
      setupView.setText(getString(R.string.mytaobao_setup_text));
      setupView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getTActivity().getTFragmentManager().forward("htao://mytaotao/settings");
        }
      });

      //设置未付款
      unpaidView.setText(getString(R.string.mytaobao_unpaid_text));
      // Each order-status entry opens the order list page for its status. The entries differ only
      // in the sta value in the path.
      unpaidLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          RouterAdapter.forward(UriConstant.getH5OrderUrl("/awp/mtb/olist.htm?h5Request=true&sta=0"));
        }
      });

      //设置待发货
      undeliveryView.setText(getString(R.string.mytaobao_undelivery_text));
      undeliveryLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          RouterAdapter.forward(UriConstant.getH5OrderUrl("/awp/mtb/olist.htm?h5Request=true&sta=6"));
        }
      });

      //设置待收货
      unreceiptView.setText(getString(R.string.mytaobao_unreceive_text));
      unreceiptLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          RouterAdapter.forward(UriConstant.getH5OrderUrl("/awp/mtb/olist.htm?h5Request=true&sta=1"));
        }
      });

      //设置待评价
      unrateView.setText(getString(R.string.mytaobao_unrate_text));
      unrateView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          RouterAdapter.forward(UriConstant.getH5OrderUrl("/awp/mtb/olist.htm?h5Request=true&sta=7"));
        }
      });

      ListView listView = (ListView) parent.findViewById(R.id.mytaobao_list);
      // Each list item carries its own route. A tap forwards to that url, and a null item is only
      // logged.
      listView.setAdapter(new MyTaoBaoOrderAdapter(getActivity().getBaseContext()));
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
          MyTaoBaoOrderAdapter.MyTaoBaoOrderItem orderItem = (MyTaoBaoOrderAdapter.MyTaoBaoOrderItem) adapterView.getAdapter().getItem(position);
          if (orderItem == null) {
            TLog.e(TAG, "cannot found item by position:" + position);
          } else {
            RouterAdapter.forward(orderItem.url);
          }
        }
      });


      ListView listView1 = (ListView) parent.findViewById(R.id.mytaobao_list_1);
      // The second list uses the function adapter with the same tap handling.
      listView1.setAdapter(new MyTaoBaoFuncAdapter(getActivity().getBaseContext()));
      listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
          MyTaoBaoFuncAdapter.MyTaoBaoFuncItem orderItem = (MyTaoBaoFuncAdapter.MyTaoBaoFuncItem) adapterView.getAdapter().getItem(position);
          if (orderItem == null) {
            TLog.e(TAG, "cannot found item by position:" + position);
          } else {
            RouterAdapter.forward(orderItem.url);
          }
        }
      });

    }
  }
}
