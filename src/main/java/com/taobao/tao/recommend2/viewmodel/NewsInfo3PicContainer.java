/*
 * Three-picture variant of the news card. It inflates its own layout and keeps the parent's binder
 * (slot 4) and units. It then appends the second and third images under codes 5 and 6, which
 * NewsInfoViewBinder fills from model images 0 and 1.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;

import com.taobao.htao.android.R;
import com.taobao.tao.recommend2.view.widget.ViewProcessType;

import java.util.List;

public class NewsInfo3PicContainer extends NewsInfoContainer{
    public NewsInfo3PicContainer(Context context) {
        super(context);
    }

    @Override
    protected void onCreateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.recommend2_card_news_info_3_pic, this, true);
    }

    @Override
    protected void buildViewBindList(List<ViewProcessUnit> list) {
        super.buildViewBindList(list);
        list.add(new ViewProcessUnit(ViewProcessType.IMAGE, findViewById(R.id.iv_image2), 5));
        list.add(new ViewProcessUnit(ViewProcessType.IMAGE, findViewById(R.id.iv_image3), 6));
    }
}
