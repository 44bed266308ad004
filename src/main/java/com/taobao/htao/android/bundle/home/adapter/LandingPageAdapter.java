/*
 * Backs a ViewPager of landing pages, with one page per LandingDataInfo. addItems replaces the
 * whole list, and instantiateItem inflates a page showing either the entry's local drawable or its
 * remote image. destroyItem removes that page again, and isViewFromObject matches because the
 * inflated view itself is the page key. Overriding notifyDataSetChanged lets a registered listener
 * react after each data refresh.
 */
package com.taobao.htao.android.bundle.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.taffy.core.util.lang.ScreenUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.taobao.htao.android.bundle.home.R;
import com.taobao.htao.android.bundle.home.model.LandingDataInfo;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.utils.HexColorValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页适配器
 */
public class LandingPageAdapter extends PagerAdapter {

    private List<LandingDataInfo> data     = new ArrayList<LandingDataInfo>();
    private Context               context;

    private LandingPageAdapter.Listener        listener;
    /**
     * Bundled guide drawables that serve as placeholders for the first three remote pages.
     */
    public static int[] LOCAL_GUIDE_IMGS = {R.drawable.htao_guide_1, R.drawable.htao_guide_2, R.drawable.htao_guide_3};

    public interface Listener {
        public void onNotifyDataSetChanged(LandingPageAdapter adapter);
    }

    public void setListener(LandingPageAdapter.Listener listener) {
        this.listener = listener;
    }

    public LandingPageAdapter(Context context){
        this.context = context;
    }

    /**
     * Replaces rather than appends, and does not call notifyDataSetChanged itself.
     */
    public void addItems(List<LandingDataInfo> infos) {
        data.clear();
        data.addAll(infos);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LandingDataInfo info = data.get(position);
        View view = LayoutInflater.from(context)
                              .inflate(R.layout.view_landing_page_item, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.slider_item_picture);

        // An entry with no image URL shows its local resource, fitted inside 20dp of horizontal
        // padding.
        if (StringUtil.isEmpty(info.getImgurl())){
            image.setImageResource(info.getLocalRes());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int px = ScreenUtil.dp2px(context, 20);
            image.setPadding(px, 0, px, 0);
        } else {
            int defaultRes;
            // Page 1 uses the second guide drawable as placeholder, while page 4 falls back to the
            // first because only three exist.
            if (position >= 3) {
                //如果超出本地默认图片的范围，那么就使用第一张默认图即可
                defaultRes = R.drawable.htao_guide_1;
            } else {
                defaultRes = LOCAL_GUIDE_IMGS[position];
            }
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setPadding(0, 0, 0, 0);
            // The background color is applied only when it passes hex validation, so
            // Color.parseColor only receives a validated string.
            if (HexColorValidator.validate(info.getBackgroundColor())) {
                image.setBackgroundColor(Color.parseColor(info.getBackgroundColor()));
            }
            TImageLoader.displayImage(info.getImgurl(), image, defaultRes, true, true);
        }

        // PagerAdapter expects the page to be added to the container here, and returning the same
        // view lets isViewFromObject match it by identity.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        
        // The listener runs after the base refresh, so it sees the pager's updated state.
        if (listener != null){
            listener.onNotifyDataSetChanged(this);
        }
    }
    
    private class ViewHolder{
        public View container;
        public ImageView image;
        public TextView text;
    }
}
