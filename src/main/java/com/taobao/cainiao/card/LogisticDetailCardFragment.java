/*
 * Shows a logistics card for one package: goods info from the fragment arguments, a transit list
 * filled by a remote query, and an optional banner from an ad service. onViewCreated reads the
 * arguments, binds views, fills the goods area from those arguments, and then requests the banner.
 * The query runs lazily, once the view exists and the page is visible, or again on resume when a
 * refresh was flagged. A successful response replaces both the transit list and the goods area.
 * The flags isViewCreated, isUIVisible and isOnResumeNeedReresh decide when a query runs.
 */
package com.taobao.cainiao.card;

import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.velrinix.wrieless.advertisenment.api.service.listener.GetAdInfoListener;
import com.taobao.android.nav.Nav;
import com.taobao.cainiao.card.view.adapter.LogisticDetailCardTransitAdapter;
import com.taobao.milavan.card.view.customer.LogisticDetailCardGoodsInfoLayout;
import com.taobao.milavan.logistic.business.LogisticBusiness;
import com.taobao.milavan.logistic.constant.LogisticAdConstants;
import com.taobao.cainiao.logistic.constant.LogisticConstants;
import com.taobao.milavan.logistic.entity.LogisticDetailCardSourceBannerEntity;
import com.taobao.milavan.logistic.response.MtopMilavanLogisticsdetailPackagesPidOrderCodeMailNoGetResponse;
import com.taobao.milavan.logistic.response.model.GoodsInfoEntity;
import com.taobao.milavan.logistic.response.model.newlogisticdetail.LogisticsCompanyDO;
import com.taobao.milavan.logistic.response.model.LogisticsDetailGoodsDO;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.util.LogisticCheckUtil;
import com.taobao.milavan.service.MilavanAdService;
import com.taobao.cainiao.util.TextHighlightUtil;
import com.taobao.htao.android.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import tb.AdvertisementServiceImpl;
import tb.ComponentRegistry;
import tb.UtTracker;

public class LogisticDetailCardFragment extends Fragment {

    private final String TAG = getClass().getSimpleName();

    /**
     * Kept across onCreateView calls so the fragment reuses one inflated layout instead of
     * inflating a new one each time.
     */
    private View mFragmentView;

    private ListView mListView;
    private LogisticDetailCardGoodsInfoLayout mGoodsInfoLayout;
    private TextView mLoadingTextView;
    private View mBannerDivision;
    private ViewGroup mBannerArea;
    private TextView mBannerText;

    /**
     * Read from the arguments in getArgumentsData; when null, initData and queryData do nothing
     * and the goods layout is left without a click target.
     */
    private GoodsInfoEntity mGoodsInfoEntity;

    private LogisticDetailCardTransitAdapter mLogisticDetailTransitAdapter;

    /**
     * Set by setUserVisibleHint; lazyLoad needs it together with isViewCreated before it queries.
     */
    private boolean isUIVisible;
    private boolean isViewCreated;
    /**
     * One-shot flag set from outside through setOnResumeNeedReresh; onResume clears it after the
     * query it triggers.
     */
    private boolean isOnResumeNeedReresh;

    /**
     * Created in the constructor, so it is available before any view exists.
     */
    private MilavanAdService mAdvertisementService;

    static {
        ComponentRegistry.register(-1461626046);
    }

    public LogisticDetailCardFragment() {
        mAdvertisementService = new AdvertisementServiceImpl();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A reused view may still be attached to the container from an earlier pass, and removing
        // it from that parent lets it be returned again.
        if (mFragmentView != null) {
            ViewGroup parent = (ViewGroup) this.mFragmentView.getParent();
            if (parent != null) {
                parent.removeView(mFragmentView);
            }
        } else {
            mFragmentView = inflater.inflate(R.layout.logistic_detail_card_fragment, container, false);
        }
        return mFragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be read first, because initView and initData both branch on
        // mGoodsInfoEntity.
        getArgumentsData();
        initView(view);
        initData();
        // Marked only after the views are bound, so a lazyLoad triggered by visibility never
        // queries before the adapter exists.
        isViewCreated = true;
        lazyLoad();
        setStationBanner();
    }

    private void setStationBanner() {
        // The list returned by the call is used right away, and the listener handles later updates
        // or a failure; both paths take the first entry or hide the banner.
        final List<LogisticDetailCardSourceBannerEntity> bannerList = mAdvertisementService.getAdInfo(
                LogisticAdConstants.DETAIL_CARD_BANNER_AD, "ad", 0L, "",
                new GetAdInfoListener<LogisticDetailCardSourceBannerEntity>() {
                    @Override
                    public void notifyAdUpdate(List<LogisticDetailCardSourceBannerEntity> list) {
                        if (list != null && list.size() > 0) {
                            showStationBanner(list.get(0));
                        } else {
                            hideStationBanner();
                        }
                    }

                    @Override
                    public void onFail(int responseCode, int statusCode, String msg) {
                        hideStationBanner();
                    }
                });
        if (bannerList != null && bannerList.size() > 0) {
            showStationBanner(bannerList.get(0));
        } else {
            hideStationBanner();
        }
    }

    private void showStationBanner(final LogisticDetailCardSourceBannerEntity bannerEntity) {
        // The listener can fire after this fragment has left its activity, so this returns early
        // when it is no longer added (getResources would throw then).
        if (!isAdded()) {
            return;
        }

        // The divider and the banner are shown one at a time: the divider is hidden when the
        // banner is visible, and hideStationBanner reverses both.
        mBannerDivision.setVisibility(View.GONE);
        mBannerArea.setVisibility(View.VISIBLE);
        String content = bannerEntity.text;
        String highlight = bannerEntity.lightText;
        // The highlight helper takes a list, so the single highlight text is wrapped in a
        // one-element list.
        List<String> highlightList = new ArrayList<>();
        highlightList.add(highlight);

        SpannableStringBuilder spantext = TextHighlightUtil.highlight(content, highlightList,getResources().getColor(R.color.logistic_detail_card_bottom_hight_text_color));

        mBannerText.setText(spantext);
        // The banner is clickable only when it has a jump URL; a click opens that URL and records
        // a click event.
        if (!TextUtils.isEmpty(bannerEntity.jumpUrl)) {
            mBannerArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.from(getActivity()).toUri(Uri.parse(bannerEntity.jumpUrl));
                    UtTracker.trackClick("Page_TBWLDetail", "notice_dclick");
                }
            });
        }
        // The exposure event is recorded every time a banner is shown, whether or not it has a
        // click target.
        UtTracker.trackExposure("Page_TBWLDetail", "notice_display");
    }

    private void hideStationBanner() {
        mBannerDivision.setVisibility(View.VISIBLE);
        mBannerArea.setVisibility(View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible can trigger a load; becoming hidden just clears the flag.
        if (isVisibleToUser) {
            isUIVisible = true;
            lazyLoad();
        } else {
            isUIVisible = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after queryData, so one setOnResumeNeedReresh(true) gives one
        // refresh on the next resume.
        if (isOnResumeNeedReresh) {
            queryData();
            isOnResumeNeedReresh = false;
        }
    }

    private void lazyLoad() {
        // Both flags must be true. For example, if setUserVisibleHint(true) arrives before the
        // view exists, the first call only sets isUIVisible, and the call from onViewCreated then
        // queries. Resetting both flags afterwards means a later visibility change alone cannot
        // query again.
        if (isViewCreated && isUIVisible) {
            queryData();
            isViewCreated = false;
            isUIVisible = false;
        }
    }

    private void initView(View fragmentView) {
        mListView = (ListView) fragmentView.findViewById(R.id.logistic_detail_card_listview);
        mGoodsInfoLayout = (LogisticDetailCardGoodsInfoLayout) fragmentView.findViewById(R.id.logistic_detail_card_goods_info_layout);
        mLoadingTextView = (TextView)fragmentView.findViewById(R.id.logistic_detail_card_loading_textView);
        mBannerDivision = fragmentView.findViewById(R.id.logistic_detail_card_fragment_banner_division);
        mBannerArea = (ViewGroup) fragmentView.findViewById(R.id.logistic_detail_card_fragment_banner);
        mBannerText = (TextView) fragmentView.findViewById(R.id.logistic_detail_card_fragment_banner_text);

        // A new adapter is made on each view creation, and the query callback writes into
        // whichever adapter is current.
        mLogisticDetailTransitAdapter = new LogisticDetailCardTransitAdapter(getActivity());
        mListView.setAdapter(mLogisticDetailTransitAdapter);

        // Opening order details needs a trade id, so without one no click listener is set and the
        // arrow is hidden to show the area cannot be opened.
        if (mGoodsInfoEntity != null && mGoodsInfoEntity.tradeId != null) {
            mGoodsInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderID", mGoodsInfoEntity.tradeId);
                    bundle.putString("querySourceId", "68719477760");
                    // The trade id and a fixed source id travel as extras to the order detail URL.
                    Nav.from(getActivity()).withExtras(bundle).toUri(LogisticConstants.ORDER_DETAIL_URL);
                    UtTracker.trackClick("Page_TBWLDetail", "gotodetail_click");
                }
            });
        } else {
            mGoodsInfoLayout.setArrowImageViewVisiable(View.GONE);
        }
    }

    private void initData() {
        if (mGoodsInfoEntity == null) {
            return;
        }
        // Fills the goods area straight from the arguments, so it shows content before the remote
        // query returns.
        mGoodsInfoLayout.updateGoodsInfoArea(mGoodsInfoEntity);
    }

    public void queryData() {
        if (mGoodsInfoEntity == null) {
            return;
        }
        // The query is keyed by the order code, trace number and carrier code held in
        // mGoodsInfoEntity; results arrive in LogisticDetailCallback.
        LogisticBusiness logisticBusiness = new LogisticBusiness(getActivity());
        logisticBusiness.queryLogisticDetail(0L, mGoodsInfoEntity.orderCode, mGoodsInfoEntity.traceNo,
                mGoodsInfoEntity.cpCode, false, "MYEXPRESS", new LogisticDetailCallback(), "68719477765");
    }


    private void getArgumentsData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Read under GoodsInfoEntity.TAG, so callers must store the parcelable under that same
            // key.
            mGoodsInfoEntity = arguments.getParcelable(GoodsInfoEntity.TAG);
        }
    }

    /**
     * Handles only request type 25 in each of its methods; any other request type is ignored.
     */
    private class LogisticDetailCallback implements IRemoteBaseListener {

        {
            ComponentRegistry.register(-1447844360);
            ComponentRegistry.register(-525336021);
        }

        @Override
        public void onSystemError(int requestType, MtopResponse mtopResponse, Object o) {
            // A system error and an ordinary error are handled the same way: the loading text is
            // hidden and the adapter is given null.
            if (requestType == 25) {
                mLoadingTextView.setVisibility(View.GONE);
                mLogisticDetailTransitAdapter.updateDataInfo(null);
            }
        }

        @Override
        public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            if (requestType == 25) {
                MtopMilavanLogisticsdetailPackagesPidOrderCodeMailNoGetResponse response = (MtopMilavanLogisticsdetailPackagesPidOrderCodeMailNoGetResponse) baseOutDo;
                // Each level of the response is checked before the first package is taken. When
                // the result list is empty, nothing changes and the loading text stays visible.
                if ((response != null) && (response.getData() != null) && (response.getData().result != null) && (response.getData().result.size() != 0)) {
                    LogisticsPackageDO logisticsPackageDO = response.getData().result.get(0);
                    if(logisticsPackageDO == null){
                        return;
                    }
                    mLoadingTextView.setVisibility(View.GONE);
                    mLogisticDetailTransitAdapter.updateDataInfo(logisticsPackageDO);
                    // The goods area is rebuilt from the server package, which replaces the values
                    // first shown from the arguments.
                    mGoodsInfoLayout.updateGoodsInfoArea(transforToGoodsInfo(logisticsPackageDO));
                }
            }
        }

        @Override
        public void onError(int requestType, MtopResponse mtopResponse, Object o) {
            if (requestType == 25) {
                mLoadingTextView.setVisibility(View.GONE);
                mLogisticDetailTransitAdapter.updateDataInfo(null);
            }
        }
    }

    /**
     * Builds a GoodsInfoEntity from a server package. The first company supplies the carrier code
     * and name, the goods list supplies the name text and the picture, and optional attributes
     * supply the arrival estimate and provider details.
     */
    private GoodsInfoEntity transforToGoodsInfo(LogisticsPackageDO logisticsPackageDO) {
        if (logisticsPackageDO == null) {
            return null;
        }
        GoodsInfoEntity goodsInfoEntity = new GoodsInfoEntity();
        // Marks that the entity came from the server response and not from the arguments.
        goodsInfoEntity.fromMtop = true;

        LogisticsCompanyDO companyDO = null;
        if (logisticsPackageDO.companyList != null && logisticsPackageDO.companyList.size() > 0) {
            companyDO = logisticsPackageDO.companyList.get(0);
            if (companyDO != null) {
                goodsInfoEntity.cpCode = companyDO.resCode;
                goodsInfoEntity.cpName = companyDO.companyName;
            }
        }

        goodsInfoEntity.goodsCount = logisticsPackageDO.goodsNumber;
        goodsInfoEntity.goodsName = getPackageAllItemNameDesc(logisticsPackageDO.goodsList);
        goodsInfoEntity.goodsUrl = getGoodsPictureUrl(logisticsPackageDO.goodsList, companyDO);
        goodsInfoEntity.orderCode = logisticsPackageDO.orderCode;
        goodsInfoEntity.tradeId = String.valueOf(logisticsPackageDO.tradeId);

        if (logisticsPackageDO.status != null) {
            goodsInfoEntity.status = logisticsPackageDO.status.statusCode;
            goodsInfoEntity.statusDesc = logisticsPackageDO.status.statusDesc;
        }

        goodsInfoEntity.traceNo = logisticsPackageDO.mailNo;
        // Only the first time-service entry is used for the predicted arrival text.
        if (logisticsPackageDO.extPackageAttr != null && logisticsPackageDO.extPackageAttr.TEMPORALITY_SERVICE != null &&
                logisticsPackageDO.extPackageAttr.TEMPORALITY_SERVICE.size() > 0) {
            goodsInfoEntity.predictArriveTime = logisticsPackageDO.extPackageAttr.TEMPORALITY_SERVICE.get(0).desc;
        }

        // The provider code, type and name are copied only when LogisticCheckUtil reports a
        // provider service on the package.
        if (LogisticCheckUtil.hasServiceProviderService(logisticsPackageDO)) {
            goodsInfoEntity.authCode = logisticsPackageDO.extPackageAttr.SERVICE_PROVIDER_SERVICE.deliveryCode;
            goodsInfoEntity.type = logisticsPackageDO.extPackageAttr.SERVICE_PROVIDER_SERVICE.type;
            goodsInfoEntity.providerName = logisticsPackageDO.extPackageAttr.SERVICE_PROVIDER_SERVICE.providerName;
        }

        return goodsInfoEntity;
    }

    /**
     * Returns the first good's picture when it is non-empty, otherwise the company logo, otherwise
     * null. For example, an empty allPicUrl with a logo present gives the logo URL.
     */
    private String getGoodsPictureUrl(List<LogisticsDetailGoodsDO> goodsList, LogisticsCompanyDO companyDO) {
        String goodsUrl = null;
        if ((goodsList != null) && (goodsList.size() > 0) && !TextUtils.isEmpty(goodsList.get(0).allPicUrl)) {
            goodsUrl = goodsList.get(0).allPicUrl;
        }
        String companyUrl = null;
        if (TextUtils.isEmpty(goodsUrl)) {
            if (companyDO != null && !TextUtils.isEmpty(companyDO.companyLogoUrl)) {
                companyUrl = companyDO.companyLogoUrl;
                goodsUrl = companyUrl;
            }
        }
        return goodsUrl;
    }

    /**
     * Joins every goods name with a space after each one, so the names "A" and "B" give "A B ". A
     * null list gives an empty string.
     */
    private String getPackageAllItemNameDesc(List<LogisticsDetailGoodsDO> goodsList) {
        StringBuilder result = new StringBuilder();
        if (goodsList != null) {
            for (int i = 0; i < goodsList.size(); i++) {
                result.append(goodsList.get(i).goodsName);
                result.append(" ");
            }
        }
        return result.toString();
    }

    /**
     * Lets the host ask for a fresh query the next time this fragment resumes.
     */
    public void setOnResumeNeedReresh(boolean isOnResumeNeedReresh) {
        this.isOnResumeNeedReresh = isOnResumeNeedReresh;
    }
}
