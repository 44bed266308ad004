/*
 * Card view for the shop card: it inflates its layout, fetches the binder cached under key 2, and
 * registers eight view units. Its lifecycle hooks are empty, so ShopFourItemViewBinder does all
 * the data binding.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;

import com.taobao.htao.android.R;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.view.widget.ViewProcessType;

import java.util.List;

/**
 * Container view for the shop four item card
 */

public class ShopFourItemViewContainer extends BaseViewContainer<ShopFourItemViewBinder> {

    /**
     * These values are the keys ShopFourItemViewBinder switches on; changing one means changing
     * its case there too.
     */
    public static final int BINDER_ITEM_TYPE_TITLE_0 = 0;
    public static final int BINDER_ITEM_TYPE_IMAGE1 = 1;
    public static final int BINDER_ITEM_TYPE_IMAGE2 = 2;
    public static final int BINDER_ITEM_TYPE_IMAGE3 = 3;
    public static final int BINDER_ITEM_TYPE_BOSS_SAY = 4;
    public static final int BINDER_ITEM_TYPE_BG = 5;
    public static final int BINDER_ITEM_TYPE_IMAGE_STAR = 6;

    public ShopFourItemViewContainer(Context context) {
        super(context);
    }

    @Override protected void onCreateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.recommend2_card_shop_4item, this, true);
    }

    @Override protected void onFinishInflateFromXML() {}

    @Override protected void onBindData(RecommendBaseModel data) {

    }

    @Override protected void onShow() {

    }

    @Override protected void onHide() {

    }

    @Override protected ShopFourItemViewBinder createBinder() {
        return ViewBinderManager.INSTANCE.getBinderInstance(2);
    }

    @Override protected void buildViewBindList(List<ViewProcessUnit> viewBindList) {
        // Title text and title icon share BINDER_ITEM_TYPE_TITLE_0 and are told apart only by TEXT
        // versus IMAGE, which the binder switches on.
        viewBindList.add(new ViewProcessUnit(ViewProcessType.TEXT, findViewById(R.id.tv_title), BINDER_ITEM_TYPE_TITLE_0));
        viewBindList.add(new ViewProcessUnit(ViewProcessType.IMAGE, findViewById(R.id.iv_title_icon), BINDER_ITEM_TYPE_TITLE_0));
        viewBindList.add(new ViewProcessUnit(ViewProcessType.IMAGE, findViewById(R.id.iv_image1), BINDER_ITEM_TYPE_IMAGE1));
        viewBindList.add(new ViewProcessUnit(ViewProcessType.IMAGE, findViewById(R.id.iv_image2), BINDER_ITEM_TYPE_IMAGE2));
        viewBindList.add(new ViewProcessUnit(ViewProcessType.IMAGE, findViewById(R.id.iv_image3), BINDER_ITEM_TYPE_IMAGE3));
        // Registered as MULTIPLE_FORMAT_TEXT because the binder builds a SpannableString with a
        // coloured prefix for it.
        viewBindList.add(new ViewProcessUnit(ViewProcessType.MULTIPLE_FORMAT_TEXT, findViewById(R.id.tv_boss_say), BINDER_ITEM_TYPE_BOSS_SAY));
        // GENERAL unit: the binder sets the store background picture on the whole container.
        viewBindList.add(new ViewProcessUnit(ViewProcessType.GENERAL, findViewById(R.id.ll_shop_container), BINDER_ITEM_TYPE_BG));
        viewBindList.add(new ViewProcessUnit(ViewProcessType.IMAGE, findViewById(R.id.iv_star_level), BINDER_ITEM_TYPE_IMAGE_STAR));
    }
}
