/*
 * Shows an overlay panel on top of a search result item with the item's review counts, the
 * seller's nick and credit rank, three seller scores, and "same" and "similar" buttons. display
 * inflates a layout chosen by list style and bean type, fills it through renderLayer, and adds it
 * to the item's auction_layout with a slide animation. Review counts come from the bean or from a
 * network request whose result is stored back on the bean. The layer is detached on scroll start,
 * on a new search, on context pause, or when its layer view is tapped. Only one layer and one
 * pending request are held at a time.
 */
package com.taobao.search.sf.widgets.list.layer.rate;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.android.searchbaseframe.event.ScrollEvent;
import com.taobao.android.searchbaseframe.event.SearchEvent;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.StandardWidget;
import com.taobao.htao.android.R;
import com.taobao.munion.taosdk.MunionUrlBuilder;
import com.taobao.muniontaobaosdk.util.SdkUtil;
import com.taobao.search.common.util.RankImageView;
import com.taobao.search.common.util.SearchUrlUtil;
import com.taobao.search.common.util.TBSearchAniHelperExtend;
import com.taobao.search.common.util.TBSearchHelper;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.bean.IndustryAuctionBean;
import com.taobao.search.mmd.datasource.bean.ItemRatesBean;
import com.taobao.search.mmd.datasource.bean.ListStyle;
import com.taobao.search.mmd.datasource.bean.SmartDecisionAuctionBean;
import com.taobao.search.mmd.datasource.bean.StandardAuctionBean;
import com.taobao.search.mmd.datasource.bean.TmallAuctionBean;
import com.taobao.search.mmd.util.JumpModule;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.mmd.util.ViewUtil;
import com.taobao.search.rx.base.SearchBaseErrorConsumer;
import com.taobao.search.rx.network.business.converter.ItemRatesConverter;
import com.taobao.search.rx.network.business.request.ItemRatesRequest;
import com.taobao.search.rx.network.mtop.SearchRxMtopTool;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.util.ScreenAdaptUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.util.DensityUtil;
import com.taobao.tao.util.NavUrls;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class AuctionRatesLayerWidget extends StandardWidget<AuctionBaseBean, LinearLayout, CommonModelAdapter> implements View.OnClickListener {
    /**
     * Style of the list the current item sits in; it picks the layout and the nick width limit.
     */
    private ListStyle listStyle;
    private AuctionBaseBean bean;
    /**
     * Adapter position of the item, passed to click tracking and used to pick the ad epid.
     */
    private int mPosition;
    /**
     * Overlay inflated by the latest display call; it is replaced on every call, so visibility
     * changes from an earlier item never carry over.
     */
    private ViewGroup itemLayer;
    /**
     * Pending review-count request, disposed before a new item is shown and on pause so a late
     * result cannot write into a stale layer.
     */
    private Disposable mRateSubscription;


    /**
     * Subscribes to "childPageWidget" scope events and to the scope datasource so the
     * onEventMainThread handlers below receive scroll and search events.
     */
    public AuctionRatesLayerWidget(@NonNull Activity context, @NonNull IWidgetHolder parent, CommonModelAdapter modelAdapter) {
        super(context, parent, modelAdapter);
        subscribeScopeEvent(this, "childPageWidget");
        getModel().getScopeDatasource().subscribe(this);
    }

    /**
     * Detaches any previous overlay and cancels its request before inflating a new one, then
     * renders and attaches it to itemView, which must contain an auction_layout view.
     */
    public void display(ListStyle listStyle, ViewGroup itemView, AuctionBaseBean bean, int position) {
        this.listStyle = listStyle;
        this.bean = bean;
        mPosition = position;
        cancelSubscription();
        removeLayerFromParent();
        int layerResourceId;
        if (listStyle == ListStyle.LIST) {
            if (bean instanceof StandardAuctionBean || bean instanceof IndustryAuctionBean || bean instanceof TmallAuctionBean || bean instanceof SmartDecisionAuctionBean) {
                layerResourceId = R.layout.tbsearch_list_auctionrate_layer_standard;
            } else {
                layerResourceId = R.layout.tbsearch_list_auctionrate_layer;
            }
        } else {
            layerResourceId = R.layout.tbsearch_mid_auctionrate_layer;
        }
        // Inflated with attachToRoot false; addLayer inserts it into auction_layout rather than
        // into itemView itself.
        itemLayer = (ViewGroup) LayoutInflater.from(getActivity()).inflate(layerResourceId, itemView, false);
        itemLayer.setOnClickListener(this);

        renderLayer();
        addLayer(itemView);
    }

    /**
     * The order matters only in that handleFeed may start an asynchronous request; the other steps
     * fill the layer synchronously.
     */
    private void renderLayer() {
        handleFeed();
        handleSellerMsg();
        handleDsr();
        handleSameAndSimilar();
    }

    private void handleSameAndSimilar(){
        TextView similarButton = (TextView) itemLayer.findViewById(R.id.similarBtn);
        TextView sameButton = (TextView) itemLayer.findViewById(R.id.sameBtn);

        // A zero or negative count shows the "no similar" text dimmed at about half alpha and
        // removes the listener so the button does nothing.
        if(bean.similarCount > 0){
            similarButton.setText(R.string.tbsearch_similar);
            similarButton.setTextColor(0xffffffff);
            similarButton.setOnClickListener(this);
        }else{
            similarButton.setText(R.string.tbsearch_no_similar);
            similarButton.setOnClickListener(null);
            similarButton.setTextColor(0x88ffffff);
        }

        if(bean.sameCount > 0){
            sameButton.setText(R.string.tbsearch_same);
            sameButton.setTextColor(0xffffffff);
            sameButton.setOnClickListener(this);
        }else{
            sameButton.setText(R.string.tbsearch_no_same);
            sameButton.setTextColor(0x88ffffff);
            sameButton.setOnClickListener(null);
        }
    }
    /**
     * 处理信誉部分
     */
    private void handleSellerMsg() {
        RankImageView creditRank = (RankImageView) itemLayer.findViewById(R.id.creditRank);
        TextView nick = (TextView) itemLayer.findViewById(R.id.nick);


        // When rateSum is not positive the rank view is hidden, but getRankWidth still enters the
        // width check below.
        creditRank.enableRankDraw();
        if (bean.rateSum > 0) {
            creditRank.setRankType(RankImageView.USER_TYPE.SELLER, bean.rateSum);
        } else {
            creditRank.setVisibility(View.GONE);
        }

        if (bean.nick != null) {
            nick.setText(bean.nick);
        } else {
            nick.setVisibility(View.GONE);
        }

        // measure(0, 0) uses UNSPECIFIED specs, giving the nick's natural single-line width before
        // layout.
        nick.measure(0, 0);
        int widthLimit = 0;
        // Example at 1080 px wide and density 3: LIST gives 1080 - 456 = 624 px; WATERFALL gives
        // (1080 - 9) / 2 - 48 = 535 - 48 = 487 px. Any other style leaves 0, so any visible
        // content sets the weight.
        if(listStyle == ListStyle.LIST) {
            widthLimit = ScreenAdaptUtil.getScreenWidth() - DensityUtil.dip2px(getActivity(), 152);
        }else if(listStyle == ListStyle.WATERFALL){
            widthLimit = (ScreenAdaptUtil.getScreenWidth() - DensityUtil.dip2px(getActivity(), 3)) / 2 - DensityUtil.dip2px(getActivity(), 16);
        }
        // When rank and nick together are wider than the limit, weight 1 makes the nick take only
        // the space left in its row.
        if (creditRank.getRankWidth() + nick.getMeasuredWidth() > widthLimit) {

            ((LinearLayout.LayoutParams) nick.getLayoutParams()).weight = 1;
        }

        itemLayer.findViewById(R.id.nickLayout).setOnClickListener(this);
        itemLayer.findViewById(R.id.rateLayout).setOnClickListener(this);

    }

    /**
     * 处理反馈部分
     */
    private void handleFeed() {
        // display has already cancelled, but this keeps handleFeed correct if called on its own.
        cancelSubscription();
        if (bean.itemRatesBean != null) {
            //直接显示评论数目
            renderFeed();
        } else {
            //需要拉取反馈信息
            mRateSubscription = new SearchRxMtopTool.Builder<ItemRatesBean>()
                    .setRequest(new ItemRatesRequest(bean.itemId))
                    .setConverter(new ItemRatesConverter())
                    .build()
                    .requestBean()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ItemRatesBean>() {
                        @Override
                        public void accept(ItemRatesBean itemRatesBean) throws Exception {
                            String message = "onNext:" + itemRatesBean;
                            // A null result hides the whole review section instead of showing
                            // empty counts.
                            if (itemRatesBean == null) {
                                itemLayer.findViewById(R.id.feedLayout).setVisibility(View.GONE);
                            } else {
                                bean.itemRatesBean = itemRatesBean;
                                renderFeed();
                            }
                        }
                    }, new SearchBaseErrorConsumer("rateInfo"));
        }
    }

    @Override
    protected void onCtxPause() {
        if (mRateSubscription != null && !mRateSubscription.isDisposed()) {
            mRateSubscription.dispose();
        }
        removeLayerFromParent();
    }

    /**
     * Requires bean.itemRatesBean to be non-null. Each count is capped for display: 1500 shows
     * "999+", 0 shows "(0)", and a negative count hides that label.
     */
    private void renderFeed() {
        View feedLayout = itemLayer.findViewById(R.id.feedLayout);
        feedLayout.setVisibility(View.VISIBLE);

        TextView totalFeed = (TextView) feedLayout.findViewById(R.id.totalFeed);
        TextView picFeed = (TextView) feedLayout.findViewById(R.id.picFeed);
        TextView appendFeed = (TextView) feedLayout.findViewById(R.id.appendFeed);
        if (bean.itemRatesBean.totalFeedCount >= 0) {
            if (bean.itemRatesBean.totalFeedCount > 999) {
                totalFeed.setText("评论(999+)");
            } else {
                totalFeed.setText("评论(" + bean.itemRatesBean.totalFeedCount + ")");
            }
            if (listStyle == ListStyle.WATERFALL) {
            }
        } else {
            totalFeed.setVisibility(View.GONE);
        }

        if (bean.itemRatesBean.picFeedCount >= 0) {
            if (bean.itemRatesBean.picFeedCount > 999) {
                picFeed.setText("有图(999+)");
            } else {
                picFeed.setText("有图(" + bean.itemRatesBean.picFeedCount + ")");
            }
            if (listStyle == ListStyle.WATERFALL) {
            }
        } else {
            picFeed.setVisibility(View.GONE);
        }

        if (bean.itemRatesBean.appendFeedCount >= 0) {
            if (bean.itemRatesBean.appendFeedCount > 999) {
                appendFeed.setText("追加(999+)");
            } else {
                appendFeed.setText("追加(" + bean.itemRatesBean.appendFeedCount + ")");
            }
            if (listStyle == ListStyle.WATERFALL) {
            }
        } else {
            appendFeed.setVisibility(View.GONE);
        }

    }


    /**
     * 处理DSR
     */
    private void handleDsr() {
        // Shown first and hidden at the end unless a well-formed score string returns early.
        itemLayer.findViewById(R.id.rateLayout).setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(bean.newDsr)) {
            // Needs exactly three comma-separated parts; each part longer than two characters is
            // cut to its first three, e.g. "4.85,4.7,4.9" shows "4.8", "4.7", "4.9". Shorter parts
            // keep the layout's default text.
            String[] newDsrArr = bean.newDsr.split(",");
            if (newDsrArr.length == 3) {
                if (newDsrArr[0].length() > 2) {
                    ((TextView) itemLayer.findViewById(R.id.description)).setText(newDsrArr[0].substring(0, 3));
                }
                if (newDsrArr[1].length() > 2) {
                    ((TextView) itemLayer.findViewById(R.id.server)).setText(newDsrArr[1].substring(0, 3));
                }
                if (newDsrArr[2].length() > 2) {
                    ((TextView) itemLayer.findViewById(R.id.speed)).setText(newDsrArr[2].substring(0, 3));
                }
                return;
            }
        }
        itemLayer.findViewById(R.id.rateLayout).setVisibility(View.GONE);
    }

    private void cancelSubscription() {
        if (mRateSubscription != null && !mRateSubscription.isDisposed()) {
            mRateSubscription.dispose();
        }
    }

    /**
     * The widget has no root of its own; its views live in itemLayer, which display creates.
     */
    @Override
    protected LinearLayout obtainRootView() {
        return null;
    }

    @Override
    protected void findAllViews() {
    }

    /**
     * Does nothing without a container or an inflated layer. The layer is appended as the last
     * child so it draws above the item's other views, sized to auction_layout's current pixel
     * width and height.
     */
    public void addLayer(View layerContainer) {
        if (layerContainer == null || itemLayer == null) {
            return;
        }

        RelativeLayout auctionLayout = (RelativeLayout) layerContainer.findViewById(R.id.auction_layout);
        int insertIndex = auctionLayout.getChildCount();
        // Prevents adding a view that already has a parent, which the framework rejects.
        if (itemLayer.getParent() == null) {
            auctionLayout.addView(itemLayer, insertIndex, new ViewGroup.LayoutParams(auctionLayout.getWidth(), auctionLayout.getHeight()));
        }

        TBSearchHelper.goneWithAniExtend(getActivity(), itemLayer, R.anim.tbsearch_ani_slide_from_right, new ShowLayerAnimCallBack());
    }


    private class ShowLayerAnimCallBack implements TBSearchAniHelperExtend.AniCallBack {

        @Override
        public void onAnimationStart() {
        }
    }

    /**
     * Detaches the layer and cancels its request as soon as a hide animation begins.
     */
    private class HideLayerAnimCallBack implements TBSearchAniHelperExtend.AniCallBack {

        @Override
        public void onAnimationStart() {
            cancelSubscription();
            removeLayerFromParent();
        }
    }

    /**
     * Safe to call repeatedly; it is a no-op before the first display.
     */
    public void removeLayerFromParent() {
        if (itemLayer != null) {
            ViewUtil.removeFromParent(itemLayer);
        }
    }

    @Override
    public void onClick(View v) {

        // Checks are independent ifs, so one click runs only the branch whose id matches.
        if (v.getId() == R.id.auctionRateLayer) {
            removeLayerFromParent();
        }

        if (v.getId() == R.id.sameBtn) {
            JumpModule.sameAuctionClickAndJump(getActivity(), bean, getModel().getScopeDatasource().getKeyword(), "MoreSameStyle");
        }
        if (v.getId() == R.id.similarBtn) {
            CommonBaseDatasource datasource = getModel().getScopeDatasource();
            // Converts the datasource's current UI style so the similar-items target gets the list
            // style value the user is viewing.
            ListStyle listStyle = ListStyle.convertFromSFStyle(datasource.getUIListStyle());
            JumpModule.similarAuctionClickAndJump(getActivity(), bean, datasource.getKeyword(), "MoreSimilar", listStyle.getValue());
        }

        // Both the nick and score areas open the seller's shop page built from the first shop URL
        // entry with a sellerId parameter.
        if (v.getId() == R.id.nickLayout || v.getId() == R.id.rateLayout) {
            String url = NavUrls.nav_urls_shop[0];
            ArrayMap<String, String> auctionTrackParams = new ArrayMap<>();
            auctionTrackParams.put("sellerId", bean.userId);
            url = SearchUrlUtil.appendQueryParameter(url, auctionTrackParams);
            String kvs = "";
            // For items with an ad URL the tracking string becomes "ad_cid=<md5 of
            // p4pUrl>,url=<shop url>" and ad parameters are appended to the target URL; position 0
            // and later positions get different epid values, and a negative position leaves epid
            // empty.
            if (!TextUtils.isEmpty(bean.p4pUrl)) {
                kvs += "ad_cid=" + SdkUtil.md5(bean.p4pUrl);
                kvs += ",url=" + url;
                String epid = "";
                if (mPosition >= 0) {
                    epid = mPosition == 0 ? "430042_1006" : "430043_1006";
                }
                url = MunionUrlBuilder.appendEparamsToTargetUrl(url, bean.p4pUrl, "1", epid);
            }
            // Tracking is sent with kvs empty for non-ad items.
            TBS.Adv.itemSelectedOnPage("Page_SearchItemList", CT.ListItem, "GoodsList", mPosition, kvs);
            Nav.from(getActivity()).toUri(url);
            RainbowUTUtil.ctrlClicked("EntryShop");
        }
    }

    /**
     * A scrolling list would move the item under the overlay, so the layer is dropped when
     * scrolling starts.
     */
    public void onEventMainThread(ScrollEvent.ScrollStart event) {
        removeLayerFromParent();
    }

    /**
     * Only a new search clears the layer; other search events leave it in place.
     */
    public void onEventMainThread(SearchEvent.Before event) {
        if (event.isNew()) {
            removeLayerFromParent();
        }
    }


    @Override
    protected String getLogTag() {
        return "AuctionRatesLayer";
    }



}
