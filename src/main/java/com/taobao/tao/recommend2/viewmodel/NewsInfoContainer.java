/*
 * News card container. It inflates the news layout, takes NewsInfoViewBinder from
 * ViewBinderManager slot 4, and registers each child view under a code that matches a case in that
 * binder. Icon and text views share codes 3 and 4, and the binder tells them apart by
 * ViewProcessType.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.htao.android.R;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.view.ImageCoverIconBox;
import com.taobao.tao.recommend2.view.widget.ViewProcessType;

import java.util.List;

public class NewsInfoContainer extends BaseViewContainer<NewsInfoViewBinder> {
    public NewsInfoContainer(Context context) {
        super(context);
    }

    @Override
    protected void onCreateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.recommend2_card_news_info, this, true);
    }

    @Override
    protected void onFinishInflateFromXML() {

    }

    @Override
    protected void onBindData(RecommendBaseModel model) {

    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onHide() {

    }

    @Override
    protected NewsInfoViewBinder createBinder() {
        return (NewsInfoViewBinder) ViewBinderManager.INSTANCE.getBinderInstance(4);
    }

    /**
     * NewsInfo3PicContainer calls this first and then appends to the list, so every code
     * registered here is shared with the three-picture card.
     */
    @Override
    protected void buildViewBindList(List<ViewProcessUnit> list) {
        list.add(new ViewProcessUnit(ViewProcessType.IMAGE, findViewById(R.id.iv_image), 0));
        list.add(new ViewProcessUnit(ViewProcessType.TEXT, findViewById(R.id.tv_title), 2));
        list.add(new ViewProcessUnit(ViewProcessType.IMAGE, findViewById(R.id.iv_left_icon), 3));
        list.add(new ViewProcessUnit(ViewProcessType.TEXT, findViewById(R.id.tv_left_text), 3));
        list.add(new ViewProcessUnit(ViewProcessType.IMAGE, findViewById(R.id.iv_right_icon), 4));
        list.add(new ViewProcessUnit(ViewProcessType.TEXT, findViewById(R.id.tv_right_text), 4));
        list.add(new ViewProcessUnit(ViewProcessType.TEXT, findViewById(R.id.tv_desc), 7));

        View leftBottomImageView = findViewById(R.id.iv_image_icon_left_bottom);
        View centerImageView = findViewById(R.id.iv_image_icon_center);
        // The two cover icons go into one box under code 8 with a null target view.
        // NewsInfoViewBinder handles that unit in its unit-based onBindView, where the model's
        // icon location decides which of the two icons is shown.
        ImageCoverIconBox box = new ImageCoverIconBox(leftBottomImageView, centerImageView);

        list.add(new ViewProcessUnit(ViewProcessType.IMAGE, null, 8, box));
    }
}
