/*
 * Backs a list of card images, each bound by setting a drawable resource as an image view's
 * background. The constructor builds the list once. An optional first card appears only when the
 * config lookup returns a non-null config, and two fixed cards always follow. getView inflates a
 * row only when no recycled view is given and keeps the image view in a ViewHolder tag.
 */
package com.taobao.htao.android.bundle.mytaobao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taobao.htao.android.bundle.mytaobao.R;
import com.taobao.htao.android.bundle.mytaobao.model.vipcard.VipCardListItem;
import com.taobao.htao.android.common.configs.ConfigSwitcherDO;
import com.taobao.htao.android.common.utils.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class VipCardListViewAdapter extends BaseAdapter {

    private List<VipCardListItem> data;
    private Context context;

    public VipCardListViewAdapter(Context context) {
        this.context = context;
        data = new ArrayList<VipCardListItem>();
        // When this returns null, the optional card is skipped and the list has two items.
        // Otherwise it has three, and the fixed cards move to positions 1 and 2.
        ConfigSwitcherDO config = ConfigUtil.getInstance().getVipCardConfig();
        if (config != null) {
            // This card's target comes from the config's linkTo field rather than from a literal.
            data.add(new VipCardListItem(config.linkTo, R.drawable.mytaobao_vipcard_double11_coupon, ""));
        }
        data.add(new VipCardListItem("http://mobile.shop.example/vip/appredpack2.html", R.drawable.mytaobao_vipcard_alipay, ""));
        data.add(new VipCardListItem("http://mobile.shop.example/awp/coupon/list.htm", R.drawable.mytaobao_vipcard_coupon, ""));
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View reuseView = convertView;
        if (reuseView == null) {
            reuseView = LayoutInflater.from(context).inflate(R.layout.view_vipcard_list_item, parent, false);
            ViewHolder viewCache = new ViewHolder();
            viewCache.imageView = (ImageView) reuseView.findViewById(R.id.vipcard_background);
            reuseView.setTag(viewCache);
        }

        VipCardListItem item = data.get(position);
        ViewHolder viewCache = (ViewHolder) reuseView.getTag();
        // The card image is set as the view's background, not its source, so it is drawn to fill
        // the view's bounds.
        viewCache.imageView.setBackgroundResource(item.getBackgroundImage());

        return reuseView;
    }

    private static class ViewHolder {
        public ImageView imageView;
    }
}
