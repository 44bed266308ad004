/*
 * Shows a cell's gallery component as a banner through a TradeBannerViewHolder created in the
 * constructor. The banner's callbacks post holder events (10 with the clicked info as url, 15 with
 * the cell on close) and report click and exposure stats. Image loading rounds corners according
 * to the bound cell's corner type. bindDataInternal copies the first picture into the component
 * fields, hands them to the banner and sets mOrderCell, which the callbacks read.
 */
package com.taobao.android.order.kit.component.biz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.imagecompat.AliImageView;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.event.EventParam;
import com.taobao.android.order.kit.render.ICellHolderFactory;
import com.taobao.android.order.kit.utils.ImageManagerHelper;
import com.taobao.android.order.kit.utils.Tools;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.Component;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.GalleryComponent;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.trade.decker.model.BannerComponent;
import com.taobao.trade.decker.view.holder.TradeBannerViewHolder;

import java.util.List;

/**
 * 广告位holder
 *
 */

public class GalleryHolder extends AbsHolder<OrderCell> {
    //圆角dp
    private final int CORNER_SIZE = 12;
    /**
     * The cell from the last successful bind; the close and image callbacks read it.
     */
    private OrderCell mOrderCell;
    private int mCornerSize = 0;
    private TradeBannerViewHolder viewHolder;

    public GalleryHolder(Context context) {
        super(context);
        viewHolder = new TradeBannerViewHolder(mContext);
        viewHolder.setBannerEvent(new TradeBannerViewHolder.BannerEvent() {
            @Override
            public void onBannerClick(String info) {
                // The clicked banner's info string travels as the event's url.
                postEvent(10, new EventParam().setUrl(info));
                OrderProfiler.onClick(new String[]{"OperateEnter"});
            }

            @Override
            public void onCloseButtonClick() {
                // Hands the bound cell along under the extra key "orderCell".
                postEvent(15, new EventParam().addExtraParams("orderCell", mOrderCell));
                OrderProfiler.onClick(new String[]{"OperateDel"});
            }

            @Override
            public void onLoadImg(String path, AliImageView imageView, int width, int height) {
                // Images load with rounded corners, except for a NONE corner type, which loads
                // them without rounding.
                int cornerSize = 0;
                // Any corner type other than NONE gets a radius of 12 dp in pixels; for example,
                // at density 3.0 that is 36 px.
                if (mOrderCell.getCornerType() != OrderCell.CornerType.NONE) {
                    cornerSize = Tools.dp2px(getContext(), CORNER_SIZE); //圆角
                }
                ImageManagerHelper.getInstance().loadImageUrl(path, imageView, 0, 0, false, 0, cornerSize);
            }

            @Override
            public void onBannerExposure(String info) {
                OrderProfiler.onExposure(new String[]{"_Button-OperateExpo"});
            }
        });
    }

    @Override
    protected View makeViewInternal(ViewGroup parent) {
        return viewHolder.makeView();
    }

    @Override
    protected boolean bindDataInternal(OrderCell cell) {

        boolean isSuccess = false;

        Component component = cell.getComponent(ComponentType.BIZ, ComponentTag.GALLERY);
        // Only a GALLERY-tagged GalleryComponent binds; anything else returns false and leaves
        // mOrderCell as it was.
        if (component != null && component instanceof GalleryComponent) {
            mOrderCell = cell;
            List<GalleryComponent.PicField> picField = ((GalleryComponent) component).getPicField();
            JSONObject field = component.getFields();
            // Only the first picture is used: its img and href go into the fields under "pic" and
            // "url", and an empty list leaves the fields as they are.
            if (picField != null && !picField.isEmpty()) {
                field.put("pic", picField.get(0).img);
                field.put("url", picField.get(0).href);
            }
            BannerComponent bannerComponent = new BannerComponent(field);
            viewHolder.bindData(bannerComponent);
            // Success is reported once the banner has been given the data; the result of bindData
            // is not checked.
            isSuccess = true;
        }
        return isSuccess;
    }

    public static class Factory implements ICellHolderFactory<GalleryHolder> {
        @Override
        public GalleryHolder create(Context context) {
            return new GalleryHolder(context);
        }
    }
}
