/*
 * Registers the order cell view holders with the shared CellHolderIndexImp singleton. For each
 * cell kind, viewFactoryRegister stores the holder's Factory under the kind's description string
 * and then tags the holder class with that same string, so the registry can go from a description
 * to a factory and from a holder class back to its description. The two helpers guard differently:
 * a factory is added only when the registry's type lookup for its description returns -1, while a
 * tag is added on every call.
 */
package com.taobao.android.order.kit.utils;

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
import com.taobao.android.order.kit.render.ICellHolderFactory;
import com.taobao.order.cell.CellType;
import com.taobao.order.component.ComponentTag;

public class ViewHolderHelper {
    /**
     * Each cell kind is a factory-then-tag pair that uses one description string in both calls;
     * that shared string is the only link between the two entries, so a new cell kind needs both
     * lines with matching arguments.
     */
    public static void viewFactoryRegister(){
        // Every registration goes into this one shared INSTANCE rather than a local registry, so
        // later readers of INSTANCE see these entries.
        CellHolderIndexImp factory = CellHolderIndexImp.INSTANCE;
        addViewFactory(factory, CellType.HEAD.getDesc(), new HeadHolder.Factory());
        // The tag call passes the holder class itself, not an instance, pairing the class with the
        // same description used for its factory.
        addViewHolderTag(factory, HeadHolder.class, CellType.HEAD.getDesc());

        addViewFactory(factory, CellType.SUB.getDesc(), new SubHolder.Factory());
        addViewHolderTag(factory, SubHolder.class, CellType.SUB.getDesc());

        addViewFactory(factory, CellType.PAY.getDesc(), new PayHolder.Factory());
        addViewHolderTag(factory, PayHolder.class, CellType.PAY.getDesc());

        addViewFactory(factory, CellType.STATUS.getDesc(), new StatusHolder.Factory());
        addViewHolderTag(factory, StatusHolder.class, CellType.STATUS.getDesc());

        addViewFactory(factory, CellType.ORDER_OP.getDesc(), new OperateHolder.Factory());
        addViewHolderTag(factory, OperateHolder.class, CellType.ORDER_OP.getDesc());

        // This pair takes its key from ComponentTag rather than CellType, so the sub-order operate
        // cell is keyed in the same string space as the cell types.
        addViewFactory(factory, ComponentTag.SUB_ORDER_OP.getDesc(), new SubOperateHolder.Factory());
        addViewHolderTag(factory, SubOperateHolder.class, ComponentTag.SUB_ORDER_OP.getDesc());

        // ITEM_DIVIDER_BG and ITEM_DIVIDER further down are separate keys, each with its own
        // holder class and factory.
        addViewFactory(factory, CellType.ITEM_DIVIDER_BG.getDesc(), new ItemDividerViewBgHolder.Factory());
        addViewHolderTag(factory, ItemDividerViewBgHolder.class, CellType.ITEM_DIVIDER_BG.getDesc());

        addViewFactory(factory, CellType.ADDRESS.getDesc(), new AddressHolder.Factory());
        addViewHolderTag(factory, AddressHolder.class, CellType.ADDRESS.getDesc());

        addViewFactory(factory, CellType.LABEL.getDesc(), new LabelHolder.Factory());
        addViewHolderTag(factory, LabelHolder.class, CellType.LABEL.getDesc());

        addViewFactory(factory, CellType.MEMO.getDesc(), new MemoHolder.Factory());
        addViewHolderTag(factory, MemoHolder.class, CellType.MEMO.getDesc());

        addViewFactory(factory, CellType.ORDER_INFO.getDesc(), new OrderInfoHolder.Factory());
        addViewHolderTag(factory, OrderInfoHolder.class, CellType.ORDER_INFO.getDesc());

        addViewFactory(factory, CellType.PAY_DETAIL.getDesc(), new PayDetailHolder.Factory());
        addViewHolderTag(factory, PayDetailHolder.class, CellType.PAY_DETAIL.getDesc());

        // PAY_DETAIL and PAY_DETAIL_V2 are registered under separate keys, so both holders stay
        // available side by side.
        addViewFactory(factory, CellType.PAY_DETAIL_V2.getDesc(), new PayDetailV2Holder.Factory());
        addViewHolderTag(factory, PayDetailV2Holder.class, CellType.PAY_DETAIL_V2.getDesc());

        addViewFactory(factory, CellType.SELLER.getDesc(), new SellerHolder.Factory());
        addViewHolderTag(factory, SellerHolder.class, CellType.SELLER.getDesc());

        addViewFactory(factory, CellType.TALK_SELLER.getDesc(), new TalkSellerHolder.Factory());
        addViewHolderTag(factory, TalkSellerHolder.class, CellType.TALK_SELLER.getDesc());


        addViewFactory(factory, CellType.STEP.getDesc(), new StepHolder.Factory());
        addViewHolderTag(factory, StepHolder.class, CellType.STEP.getDesc());

        addViewFactory(factory, CellType.LOGISTICS.getDesc(), new LogisticsHolder.Factory());
        addViewHolderTag(factory, LogisticsHolder.class, CellType.LOGISTICS.getDesc());

        // BundleDividerView is registered the same way as the holders, through its own Factory and
        // with its class as the tag.
        addViewFactory(factory, CellType.BUNDLE_DIVIDER.getDesc(), new BundleDividerView.Factory());
        addViewHolderTag(factory, BundleDividerView.class, CellType.BUNDLE_DIVIDER.getDesc());

        addViewFactory(factory, CellType.LINE_DIVIDER.getDesc(), new LineDividerViewHolder.Factory());
        addViewHolderTag(factory, LineDividerViewHolder.class, CellType.LINE_DIVIDER.getDesc());

        addViewFactory(factory, CellType.GALLERY.getDesc(), new GalleryHolder.Factory());
        addViewHolderTag(factory, GalleryHolder.class, CellType.GALLERY.getDesc());

        addViewFactory(factory, CellType.ORDER_WALLET.getDesc(), new OrderWalletHolder.Factory());
        addViewHolderTag(factory, OrderWalletHolder.class, CellType.ORDER_WALLET.getDesc());

        addViewFactory(factory, CellType.ITEM_DIVIDER.getDesc(), new ItemDividerViewHolder.Factory());
        addViewHolderTag(factory, ItemDividerViewHolder.class, CellType.ITEM_DIVIDER.getDesc());


        //超时订单
        addViewFactory(factory, CellType.ORDER_TIMEOUT.getDesc(), new OrderTimeoutHolder.Factory());
        addViewHolderTag(factory, OrderTimeoutHolder.class, CellType.ORDER_TIMEOUT.getDesc());

        //订单租赁模块
        //租赁子订单
        addViewFactory(factory, CellType.SUB_SERVICE.getDesc(), new SubServiceHolder.Factory());
        addViewHolderTag(factory, SubServiceHolder.class, CellType.SUB_SERVICE.getDesc());

        //租赁子订单状态
        addViewFactory(factory, CellType.SUB_STATE.getDesc(), new LeaseStatusHolder.Factory());
        addViewHolderTag(factory, LeaseStatusHolder.class, CellType.SUB_STATE.getDesc());

        //租赁详情状态
        addViewFactory(factory, CellType.DETAIL_LEASE_STATE.getDesc(), new DetailLeaseStatusHolder.Factory());
        addViewHolderTag(factory, DetailLeaseStatusHolder.class, CellType.DETAIL_LEASE_STATE.getDesc());

        //预售banner
        addViewFactory(factory, CellType.PRE_SELL_BANNER.getDesc(), new PreSellBannerHolder.Factory());
        addViewHolderTag(factory, PreSellBannerHolder.class, CellType.PRE_SELL_BANNER.getDesc());

        //代付
        addViewFactory(factory, CellType.AGENT_PAY.getDesc(), new AgentPayHolder.Factory());
        addViewHolderTag(factory, AgentPayHolder.class, CellType.AGENT_PAY.getDesc());

        addViewFactory(factory, CellType.ORDER_EMPTY.getDesc(), new OrderEmptyViewHolder.Factory());
        addViewHolderTag(factory, OrderEmptyViewHolder.class, CellType.ORDER_EMPTY.getDesc());
    }

    /**
     * Adds holder under cellDesc only while factory.type(cellDesc) returns -1; any other result
     * leaves the stored entry untouched, so the first factory registered for a description is kept
     * and running registration again does not replace it. factory is dereferenced here without a
     * null check, so it must be non-null.
     */
    public static void addViewFactory(CellHolderIndexImp factory, String cellDesc, ICellHolderFactory holder) {
        if (factory.type(cellDesc) == -1) {
            factory.add(cellDesc, holder);
        }
    }

    /**
     * Records cls against descript whenever factory is non-null, with no check here for an
     * existing tag, so each repeated registration passes the pair to addTag again; a null factory
     * is skipped without any error.
     */
    public static void addViewHolderTag(CellHolderIndexImp factory, Class cls, String descript) {
        if (factory != null) {
            factory.addTag(cls, descript);
        }
    }
}
