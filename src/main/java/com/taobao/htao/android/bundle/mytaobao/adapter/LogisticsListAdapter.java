/*
 * Backs the logistics order list, where each row shows one BizOrderInfoDTO: its status text and
 * action, the shop name and count, and a nested ScrollableListView of the order's products.
 * bindView fills a row in that order, calling getLogisticsStatus and getBuyerShop, then building a
 * fresh LogisticsListProductAdapter for the nested list. Every click handler first checks that the
 * adapter's context is a TAppCompatActivity, so a row built with another kind of Context shows its
 * data but its taps do nothing. Product taps read the auction id that LogisticsListProductAdapter
 * stores as each product row's tag.
 */
package com.taobao.htao.android.bundle.mytaobao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.taffy.core.StandardCharsets;
import com.alibaba.taffy.core.util.lang.NumberUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.core.util.net.URLEncodedUtil;
import com.alibaba.taffy.mvc.TAppCompatActivity;
import com.taobao.htao.android.bundle.mytaobao.R;
import com.taobao.htao.android.bundle.mytaobao.model.logisticslist.BizOrderInfoDTO;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.uikit.listview.ScrollableListView;

import java.util.ArrayList;
import java.util.List;

public class LogisticsListAdapter extends BaseAdapter {

    private Context       context;

    private List<BizOrderInfoDTO> data = new ArrayList<BizOrderInfoDTO>();

    public LogisticsListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    public void addItem(BizOrderInfoDTO item) {
        this.data.add(item);
    }

    public void addItems(List<BizOrderInfoDTO> list) {
        // Appends to the existing rows; only clear empties them.
        this.data.addAll(list);
    }

    @Override
    public BizOrderInfoDTO getItem(int position) {
        // Returns null for a position past the end instead of throwing.
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.logistics_list_item, parent, false);
        }
        bindView(convertView, data.get(position), position);
        return convertView;
    }

    private void bindView(View viewItem, BizOrderInfoDTO bizOrderInfoDTO, int position) {
        getLogisticsStatus(viewItem, bizOrderInfoDTO);
        getBuyerShop(viewItem, bizOrderInfoDTO);
        final ScrollableListView listViewProduct = (ScrollableListView) viewItem.findViewById(R.id.order_list_item);
        // A new product adapter and item listener are set on every bind, so a recycled row never
        // keeps the products of the order it showed before.
        LogisticsListProductAdapter productAdapter = new LogisticsListProductAdapter();
        productAdapter.addItems(bizOrderInfoDTO.getDetailOrders());
        listViewProduct.setAdapter(productAdapter);
        listViewProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is the auction id string set in LogisticsListProductAdapter.bindView; it
                // is parsed and passed as the long extra "itemId" only when NumberUtil.isNumber
                // accepts it.
                String AuctionId =(String)view.getTag();
                if(NumberUtil.isNumber(AuctionId)){
                    Bundle bundle = new Bundle();
                    bundle.putLong("itemId",Long.valueOf(AuctionId));
                    RouterAdapter.forward("htao://detail",bundle);
                }
            }
        });
    }

    public void clear() {
        data.clear();
    }

    /**
     * Fills the status block from getLogisticsStatus(): the title always, the subtitle and action
     * only when non-null. The action's tap behavior depends on the status code. With 300 the icon
     * is hidden and a tap opens actionUrl. With 500 the icon stays and a tap forwards the decoded
     * user nick to a fixed route. With any other code the action text shows with no listener. The
     * method also sets the detail link's listener.
     */
    public void getLogisticsStatus(View viewItem, final BizOrderInfoDTO bizOrderInfoDTO) {
                TextView logisticsStateText = (TextView) viewItem.findViewById(R.id.logistics_state_text);
                TextView logisticsStateSubText = (TextView) viewItem.findViewById(R.id.logistics_contact);
                final TextView logisticsActionTitle = (TextView) viewItem.findViewById(R.id.logistics_actiontitle);
        final TextView wangwangIcon = (TextView) viewItem.findViewById(R.id.wangwang_icon);// 旺旺图标
                String Title = bizOrderInfoDTO.getLogisticsStatus().getTitle();
                final String SubTitle = bizOrderInfoDTO.getLogisticsStatus().getSubTitle();
                final String ActionTitle = bizOrderInfoDTO.getLogisticsStatus().getActionTitle();
                bizOrderInfoDTO.getLogisticsStatus().getUserId().longValue();
                bizOrderInfoDTO.getLogisticsStatus().getUserNick();
                final String encodingUserNick = bizOrderInfoDTO.getLogisticsStatus().getEncodingUserNick();
                final int StatusCode = bizOrderInfoDTO.getLogisticsStatus().getStatus();
                final String actionUrl = bizOrderInfoDTO.getLogisticsStatus().getActionUrl();
                logisticsStateText.setText(Title);
                // A null subtitle hides the view rather than showing empty text; because rows are
                // recycled, both branches set visibility.
                if (SubTitle != null) {
                  logisticsStateSubText.setText(SubTitle);
                  logisticsStateSubText.setVisibility(View.VISIBLE);
                } else {
                  logisticsStateSubText.setVisibility(View.GONE);
                }
                if (ActionTitle != null) {
                  logisticsActionTitle.setText(ActionTitle);
          wangwangIcon.setVisibility(View.VISIBLE);
          logisticsActionTitle.setVisibility(View.VISIBLE);
          // Clears any listener left on this recycled view by an earlier row, so a status code
          // other than 300 or 500 gets no click action.
          logisticsActionTitle.setOnClickListener(null);

                    // Status 300 turns the icon back off, so only the action text shows, and a tap
                    // forwards actionUrl through RouterAdapter.
                    if (StatusCode == 300) {
            wangwangIcon.setVisibility(View.GONE);

                        final TextView logisticsActiontitle =
                                (TextView) viewItem.findViewById(R.id.logistics_actiontitle);
                        logisticsActiontitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(context instanceof TAppCompatActivity) {
                                    RouterAdapter.forward(actionUrl);
                                }
                            }
                        });
                }

                    // For status 500 the icon stays visible. The tap does nothing when
                    // encodingUserNick is null or empty; otherwise the nick is URL-decoded as
                    // UTF-8 and sent under the "nick" key.
                    if (StatusCode == 500) {
                        final TextView logisticsActiontitle =
                                (TextView) viewItem.findViewById(R.id.logistics_actiontitle);
                        logisticsActiontitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(context instanceof TAppCompatActivity && StringUtil.isNotEmpty(encodingUserNick)) {
                                    String decodeNIck=URLEncodedUtil.decode(encodingUserNick, StandardCharsets.UTF_8.name());
                                    Bundle data = new Bundle();
                                    data.putString("nick", decodeNIck);
                                    RouterAdapter.forward("htao://wangxin",data);
                                 }
                            }
                        });
                    }
                } else {
          wangwangIcon.setVisibility(View.GONE);
          logisticsActionTitle.setVisibility(View.GONE);
                }
                // The detail link routes through the activity's own TFragmentManager rather than
                // RouterAdapter, passing getPayOrderId as "key_logistic_detail_trade_id"; with no
                // BizOrder the tap does nothing.
                TextView detailObg = (TextView) viewItem.findViewById(R.id.goto_detail);
                detailObg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(context instanceof  TAppCompatActivity) {
                           Bundle bundle = new Bundle();
                           if(bizOrderInfoDTO.getBizOrder() != null) {
                               bundle.putLong("key_logistic_detail_trade_id", bizOrderInfoDTO.getBizOrder().getPayOrderId());
                              ((TAppCompatActivity) context).getTFragmentManager().forward("htao://logistics/order/detail", bundle);
                           }
                        }
                    }
                });
            }

    /**
     * Shows the shop title and the buy amount as decimal text via String.valueOf; tapping the shop
     * name forwards getShopUrl through RouterAdapter.
     */
    public void getBuyerShop(View viewItem, BizOrderInfoDTO BizOrderInfoDTO1) {
        String shopTitle = BizOrderInfoDTO1.getBizOrder().getShopTitle();
        String buyAmount = String.valueOf(BizOrderInfoDTO1.getBizOrder().getBuyAmount());
        TextView orderNum = (TextView) viewItem.findViewById(R.id.buy_num);
        TextView shopName = (TextView) viewItem.findViewById(R.id.shop_name);
        final String shopUrl = BizOrderInfoDTO1.getBizOrder().getShopUrl();
        shopName.setText(shopTitle);
        orderNum.setText(buyAmount);
        shopName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(context instanceof TAppCompatActivity) {
                        RouterAdapter.forward(shopUrl);
                    }
                }
            }
        );
    }
}
