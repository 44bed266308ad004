/*
 * Card view for a share list: it inflates its layout into itself, fetches the binder cached under
 * key 3 in ViewBinderManager, and registers which child view receives which binder item type. The
 * lifecycle hooks do nothing here, so all data reaches the views through the binder.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;

import com.taobao.htao.android.R;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.view.ImageCoverIconBox;
import com.taobao.tao.recommend2.view.widget.ViewProcessType;

import java.util.List;

public class ShareListViewContainer extends BaseViewContainer<ShareListViewBinder> {

    /**
     * Item types start at 4 because ShareListViewBinder uses 0 to 3 as image indices.
     */
    public static final int BINDER_ITEM_TYPE_BACKGROUND = 4;
    public static final int BINDER_ITEM_TYPE_TITLE = 5;
    public static final int BINDER_ITEM_TYPE_DESC = 6;
    public static final int BINDER_ITEM_TYPE_NICK = 7;
    public static final int BINDER_ITEM_TYPE_BOTTOM_TV = 8;
    public static final int BINDER_ITEM_TYPE_BOTTOM_PIC = 9;
    public static final int BINDER_ITEM_TYPE_IMAGE_ICON = 10;

    public ShareListViewContainer(Context context) {
        super(context);
    }

    @SuppressWarnings("ConstantConditions")
    @Override protected void onCreateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.recommend2_card_share_list, this, true);
    }

    @Override protected void onFinishInflateFromXML() {

    }

    @Override protected void onBindData(RecommendBaseModel data) {
    }

    @Override protected void onShow() {

    }

    @Override protected void onHide() {

    }

    @Override protected ShareListViewBinder createBinder() {
        return ViewBinderManager.INSTANCE.getBinderInstance(3);
    }

    /**
     * The image slots pass raw 0 to 3 as item types. The icon unit has no view of its own and
     * carries both icon views in an ImageCoverIconBox, which the binder's unit-based overload
     * unpacks.
     */
    @Override protected void buildViewBindList(List<ViewProcessUnit> viewBindList) {
        viewBindList.add(new ViewProcessUnit(ViewProcessType.TEXT, findViewById(R.id.tv_title), BINDER_ITEM_TYPE_TITLE));
        viewBindList.add(new ViewProcessUnit(ViewProcessType.TEXT, findViewById(R.id.tv_content), BINDER_ITEM_TYPE_DESC));
        viewBindList.add(new ViewProcessUnit(ViewProcessType.TEXT, findViewById(R.id.tv_tip), BINDER_ITEM_TYPE_BOTTOM_TV));
        viewBindList.add(new ViewProcessUnit(ViewProcessType.TEXT, findViewById(R.id.tv_nick), BINDER_ITEM_TYPE_NICK));
        viewBindList.add(new ViewProcessUnit(ViewProcessType.IMAGE, findViewById(R.id.iv_image1), 0));
        viewBindList.add(new ViewProcessUnit(ViewProcessType.IMAGE, findViewById(R.id.iv_image2), 1));
        viewBindList.add(new ViewProcessUnit(ViewProcessType.IMAGE, findViewById(R.id.iv_image3), 2));
        viewBindList.add(new ViewProcessUnit(ViewProcessType.IMAGE, findViewById(R.id.iv_image4), 3));
        viewBindList.add(new ViewProcessUnit(ViewProcessType.IMAGE, null, BINDER_ITEM_TYPE_IMAGE_ICON,
                new ImageCoverIconBox(findViewById(R.id.iv_image_icon_left_bottom), findViewById(R.id.iv_image_icon_center))));
    }
}
