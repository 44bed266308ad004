/*
 * Fills the two holder registries with the default factories: the frame index gets one per
 * FrameViewType and the cell index one per listed CellType, each under the type's getDesc() text.
 * In FrameHolderIndexImp an add under an existing name replaces the factory. Calling this after a
 * page has set its own frame holder therefore puts the default back, so a page's replacements must
 * come after this call.
 */
package com.taobao.order.common.helper;

import com.taobao.android.order.kit.component.basic.BundleDividerView;
import com.taobao.android.order.kit.component.basic.ItemDividerViewBgHolder;
import com.taobao.android.order.kit.component.basic.ItemDividerViewHolder;
import com.taobao.android.order.kit.component.basic.LabelHolder;
import com.taobao.android.order.kit.component.basic.LineDividerViewHolder;
import com.taobao.android.order.kit.component.biz.AddressHolder;
import com.taobao.android.order.kit.component.biz.AgentPayHolder;
import com.taobao.android.order.kit.component.biz.DetailLeaseStatusHolder;
import com.taobao.android.order.kit.component.biz.GalleryHolder;
import com.taobao.android.order.kit.component.biz.HeadHolder;
import com.taobao.android.order.kit.component.biz.LeaseStatusHolder;
import com.taobao.android.order.kit.component.biz.LogisticsHolder;
import com.taobao.android.order.kit.component.biz.MemoHolder;
import com.taobao.android.order.kit.component.biz.OperateHolder;
import com.taobao.android.order.kit.component.biz.OrderEmptyViewHolder;
import com.taobao.android.order.kit.component.biz.OrderInfoHolder;
import com.taobao.android.order.kit.component.biz.OrderTimeoutHolder;
import com.taobao.android.order.kit.component.biz.OrderWalletHolder;
import com.taobao.android.order.kit.component.biz.PayDetailHolder;
import com.taobao.android.order.kit.component.biz.PayDetailV2Holder;
import com.taobao.android.order.kit.component.biz.PayHolder;
import com.taobao.android.order.kit.component.biz.PreSellBannerHolder;
import com.taobao.android.order.kit.component.biz.SellerHolder;
import com.taobao.android.order.kit.component.biz.StatusHolder;
import com.taobao.android.order.kit.component.biz.StepHolder;
import com.taobao.android.order.kit.component.biz.SubHolder;
import com.taobao.android.order.kit.component.biz.SubOperateHolder;
import com.taobao.android.order.kit.component.biz.SubServiceHolder;
import com.taobao.android.order.kit.component.biz.TalkSellerHolder;
import com.taobao.android.order.kit.render.CellHolderIndexImp;
import com.taobao.order.cell.CellType;
import com.taobao.order.common.holder.ErrorHolder;
import com.taobao.order.common.holder.LoadingHolder;
import com.taobao.order.common.holder.NoDataHolder;
import com.taobao.order.common.holder.TopBarHolder;

/**
 * Registers the default holders of the order pages: the frame holders (top bars, loading mask,
 * error and empty views) and the holder of each cell type. A page may replace any of them after.
 */
public class PageHolderRegister {

    /**
     * Each call makes new factory instances, so calling it more than once just replaces the frame
     * entries with equal defaults.
     */
    public static void viewHolderFactoryRegister() {
        FrameHolderIndexImp frames = FrameHolderIndexImp.INSTANCE;
        // Both top bars use TopBarHolder.Factory as separate instances; here list and detail
        // differ only by name.
        frames.add(FrameViewType.LIST_TOP_BAR_VIEW.getDesc(), new TopBarHolder.Factory());
        frames.add(FrameViewType.DETAIL_TOP_BAR_VIEW.getDesc(), new TopBarHolder.Factory());
        // The loading, error and no-data views each have their own holder type.
        frames.add(FrameViewType.LOADING_VIEW.getDesc(), new LoadingHolder.Factory());
        frames.add(FrameViewType.ERROR_VIEW.getDesc(), new ErrorHolder.Factory());
        frames.add(FrameViewType.NO_DATA_VIEW.getDesc(), new NoDataHolder.Factory());

        // Cells are keyed by CellType.getDesc(), the same kind of text key as the frames above.
        CellHolderIndexImp cells = CellHolderIndexImp.INSTANCE;
        cells.add(CellType.HEAD.getDesc(), new HeadHolder.Factory());
        cells.add(CellType.SUB.getDesc(), new SubHolder.Factory());
        cells.add(CellType.ORDER_OP.getDesc(), new OperateHolder.Factory());
        cells.add(CellType.SUB_ORDER_OP.getDesc(), new SubOperateHolder.Factory());
        cells.add(CellType.PAY.getDesc(), new PayHolder.Factory());
        cells.add(CellType.ADDRESS.getDesc(), new AddressHolder.Factory());
        cells.add(CellType.TALK_SELLER.getDesc(), new TalkSellerHolder.Factory());
        cells.add(CellType.ORDER_INFO.getDesc(), new OrderInfoHolder.Factory());
        cells.add(CellType.PAY_DETAIL.getDesc(), new PayDetailHolder.Factory());
        // PAY_DETAIL and PAY_DETAIL_V2 are separate types with separate holders.
        cells.add(CellType.PAY_DETAIL_V2.getDesc(), new PayDetailV2Holder.Factory());
        cells.add(CellType.SELLER.getDesc(), new SellerHolder.Factory());
        cells.add(CellType.STATUS.getDesc(), new StatusHolder.Factory());
        cells.add(CellType.MEMO.getDesc(), new MemoHolder.Factory());
        cells.add(CellType.STEP.getDesc(), new StepHolder.Factory());
        cells.add(CellType.SUB_SERVICE.getDesc(), new SubServiceHolder.Factory());
        cells.add(CellType.ORDER_TIMEOUT.getDesc(), new OrderTimeoutHolder.Factory());
        cells.add(CellType.LOGISTICS.getDesc(), new LogisticsHolder.Factory());
        cells.add(CellType.PRE_SELL_BANNER.getDesc(), new PreSellBannerHolder.Factory());
        cells.add(CellType.ORDER_WALLET.getDesc(), new OrderWalletHolder.Factory());
        cells.add(CellType.GALLERY.getDesc(), new GalleryHolder.Factory());
        cells.add(CellType.AGENT_PAY.getDesc(), new AgentPayHolder.Factory());
        // SUB_STATE maps to LeaseStatusHolder, while DETAIL_LEASE_STATE on the next line uses
        // DetailLeaseStatusHolder.
        cells.add(CellType.SUB_STATE.getDesc(), new LeaseStatusHolder.Factory());
        cells.add(CellType.DETAIL_LEASE_STATE.getDesc(), new DetailLeaseStatusHolder.Factory());
        // ORDER_EMPTY is a cell holder, separate from the no-data frame holder registered above.
        cells.add(CellType.ORDER_EMPTY.getDesc(), new OrderEmptyViewHolder.Factory());
        cells.add(CellType.LABEL.getDesc(), new LabelHolder.Factory());
        // The divider cells come from the kit's basic package, unlike the business holders above.
        cells.add(CellType.ITEM_DIVIDER.getDesc(), new ItemDividerViewHolder.Factory());
        cells.add(CellType.ITEM_DIVIDER_BG.getDesc(), new ItemDividerViewBgHolder.Factory());
        cells.add(CellType.LINE_DIVIDER.getDesc(), new LineDividerViewHolder.Factory());
        // BundleDividerView is registered through its Factory in the same way as the holders.
        cells.add(CellType.BUNDLE_DIVIDER.getDesc(), new BundleDividerView.Factory());
    }
}
