/*
 * Event payloads for a long press on a search result item, each holding the item bean and its row
 * view. MainSearchLongPress also carries showSameStyle, matching the parameters of the layer
 * widget's show method. Private constructors leave the static create methods as the only way to
 * build either payload.
 */
package com.taobao.search.sf.widgets.list.layer.longpress.event;

import android.view.ViewGroup;

import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;

public class LongPressEvent {
    public static class MainSearchLongPress {
        public AuctionBaseBean bean;
        public ViewGroup itemView;
        public boolean showSameStyle;

        private MainSearchLongPress(AuctionBaseBean bean, ViewGroup itemView, boolean showSameStyle) {
            this.bean = bean;
            this.itemView = itemView;
            this.showSameStyle = showSameStyle;
        }

        public static MainSearchLongPress create(AuctionBaseBean bean, ViewGroup itemView, boolean showSameStyle) {
            return new MainSearchLongPress(bean, itemView, showSameStyle);
        }
    }

    /**
     * Differs from MainSearchLongPress only in having no showSameStyle flag.
     */
    public static class InshopAuctionLongPress {
        public AuctionBaseBean bean;
        public ViewGroup itemView;

        private InshopAuctionLongPress(AuctionBaseBean bean, ViewGroup itemView) {
            this.bean = bean;
            this.itemView = itemView;
        }

        public static InshopAuctionLongPress create(AuctionBaseBean bean, ViewGroup itemView) {
            return new InshopAuctionLongPress(bean, itemView);
        }
    }
}
