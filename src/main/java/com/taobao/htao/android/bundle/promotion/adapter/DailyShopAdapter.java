/*
 * Backs a list of daily shop rows. Items are appended with addItem or addItems and dropped
 * together with clear; getView inflates a row or reuses a recycled one and hands it to bindView.
 * bindView shows one large and two small images sized from the screen width, plus the category
 * name, and makes the row open the item's web page on click. None of these data methods calls
 * notifyDataSetChanged, so callers that change the list must do it themselves.
 */
package com.taobao.htao.android.bundle.promotion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.taffy.core.util.lang.ScreenUtil;
import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.bundle.promotion.R;
import com.taobao.htao.android.bundle.home.model.portalshop.DailyShopDataInfo;
import com.taobao.htao.android.common.monitor.MonitorUtil;
import com.taobao.htao.android.common.utils.RouterUtil;
import com.taobao.htao.android.common.imageloader.TImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DailyShopAdapter extends BaseAdapter {

    private Context context;
    /**
     * Insertion order is display order; duplicates are kept and each gets its own row.
     */
    private List<DailyShopDataInfo> data = new ArrayList<>();

    public DailyShopAdapter(Context context) {

        this.context = context;
    }

    @Override
    public int getCount() {

        return data.size();
    }

    public void addItem(DailyShopDataInfo item) {

        data.add(item);
    }

    public void addItems(List<DailyShopDataInfo> list) {

        data.addAll(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row skips inflation. bindView sets all three images, the text and the click
        // listener again, so nothing from the previous item stays on it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_promotion_daily_shop_item, parent, false);
        }

        bindView(convertView, data.get(position));

        return convertView;
    }

    private void bindView(View viewItem, DailyShopDataInfo dailyShopInfo) {
        ImageView imageFirView = (ImageView) viewItem.findViewById(R.id.daily_shop_banner_1);
        ImageView imageSecView =  (ImageView) viewItem.findViewById(R.id.daily_shop_banner_2);
        ImageView imageThrView =  (ImageView) viewItem.findViewById(R.id.daily_shop_banner_3);
        TextView dailyShopDesView = (TextView) viewItem.findViewById(R.id.daily_shop_des);
        // The item must carry at least three image URLs, since indexes 0 to 2 are read with no
        // check; any further URLs are ignored.
        List <String>Images = dailyShopInfo.getImgs();
        String FirstImage = Images.get(0);
        String SecondImage = Images.get(1);
        String ThirdImage = Images.get(2);
        Context appContext = TApplication.instance().getApplicationContext();
        int screenWidth = TApplication.instance().getScreen().getWidthPixels();

        // Unit size: the first image spans 2x2 units, the other two 1x1
        int padding = ScreenUtil.dp2px(appContext, 10);
        int cellPadding = ScreenUtil.dp2px(appContext, 20);
        int margin = ScreenUtil.dp2px(appContext, 6);
        int smallCellPadding = ScreenUtil.dp2px(appContext, 2);
        int lineWidth = ScreenUtil.dp2px(appContext, 1);
        // One unit is a sixth of the width left after the fixed gaps. Example at 3 px per dp on a
        // 1080 px screen: padding 30, cellPadding 60, margin 18, smallCellPadding 6, lineWidth 3,
        // so 1080 - 96 - 60 - 12 - 3 = 909, and 909 / 6 = 151 by integer division. The first image
        // becomes 302 px square and the other two 151 px.
        int size = (screenWidth - (padding + margin) * 2 - cellPadding * 1 - smallCellPadding * 2 - lineWidth) / 6;

        // The layout params are changed in place on every bind, so a recycled row always takes the
        // size for the current screen width.
        imageFirView.getLayoutParams().width = size * 2;
        imageFirView.getLayoutParams().height = size * 2;
        imageSecView.getLayoutParams().width = size;
        imageSecView.getLayoutParams().height = size;
        imageThrView.getLayoutParams().width = size;
        imageThrView.getLayoutParams().height = size;
        // Only the first image gets the placeholder drawable and the two extra flags; the small
        // images use the loader's default call.
        TImageLoader.displayImage(FirstImage, imageFirView,R.drawable.common_no_pic_taobao,true,true);
        TImageLoader.displayImage(SecondImage, imageSecView);
        TImageLoader.displayImage(ThirdImage, imageThrView);
        dailyShopDesView.setText(dailyShopInfo.getCategoryName());
        // Copied into a final local so the listener keeps the URL of this item; the next bind
        // replaces the listener.
        final String url = dailyShopInfo.getUrl();

        viewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged first and then the web page is opened, with null as the
                // first argument.
                MonitorUtil.Page.click("Button-Goodshop", "Button");
                RouterUtil.forwardWebPage(null, url);
            }
        });
    }

    @Override
    public DailyShopDataInfo getItem(int position) {

        // A position past the end gives null instead of throwing.
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        // The position serves as the id, so ids change when items are added before it or the list
        // is cleared.
        return position;
    }

    public void clear() {
        data.clear();
    }
}
