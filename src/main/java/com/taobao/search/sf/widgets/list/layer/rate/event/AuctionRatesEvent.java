/*
 * Carries the data for a request to show an auction's rates: the auction bean, the list item view
 * it belongs to and its position. Instances are built only through the static create factory,
 * because the constructor is private.
 */
package com.taobao.search.sf.widgets.list.layer.rate.event;

import android.view.ViewGroup;

import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;

public class AuctionRatesEvent {

    /**
     * Holds the bean, view and position exactly as passed to create; the fields are public and can
     * still be changed after creation.
     */
    public static class ShowAuctionRates {
        public AuctionBaseBean bean;
        public ViewGroup itemView;
        public int position;

        private ShowAuctionRates(AuctionBaseBean bean, ViewGroup itemView, int position) {
            this.bean = bean;
            this.itemView = itemView;
            this.position = position;
        }

        public static ShowAuctionRates create(AuctionBaseBean bean, ViewGroup itemView, int position) {
            return new ShowAuctionRates(bean, itemView, position);
        }
    }
}
