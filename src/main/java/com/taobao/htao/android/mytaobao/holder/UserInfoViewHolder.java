/*
 * Renders the user header card: avatar, name, three collection counters (goods, shops, footprint),
 * the five order-status badges and an all-orders link. onCreateView inflates the layout,
 * onViewCreated caches every child view and flattens the CardView on older platforms, and onBind
 * fills the views from a UserInfoComponent and makes this holder the click listener of each
 * tappable view. Clicks resolve the view id through the static sACTIONS table and open the mapped
 * URI with Nav. Badge text is capped at "99+" and a "0" hides the badge, while the collection
 * counters are written with no hiding or cap.
 */
package com.taobao.htao.android.mytaobao.holder;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.htao.android.common.util.ViewSetter;
import com.taobao.htao.android.mytaobao.IViewHolderFactory;
import com.taobao.htao.android.mytaobao.co.biz.UserInfoComponent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class UserInfoViewHolder extends AbsViewHolder<View, UserInfoComponent> implements View.OnClickListener {
    private TUrlImageView mUserAvatar;
    private TextView mUserName;
    private CardView mCardView;

    /**
     * One table for all instances, keyed by view id, with nine entries: three collection
     * containers, five order containers and the all-orders link.
     */
    private static final SparseArray<String> sACTIONS = new SparseArray<>();

    private TextView mCollectionGoodCnt;
    private TextView mCollectionShopCnt;
    private TextView mCollectionFootPrintCnt;
    private View mCollectionGoodContainer;
    private View mCollectionShopContainer;
    private View mCollectionFootprintContainer;

    private TextView mToBePaid;
    private TextView mToBeDelivered;
    private TextView mToBeReceived;
    private TextView mToBeRated;
    private TextView mAfterSales;
    private View mToBePaidContainer;
    private View mToBeDeliveredContainer;
    private View mToBeReceivedContainer;
    private View mToBeRatedContainer;
    private View mAfterSalesContainer;
    private TextView mVisitMoreOrder;
    static {
        // Each key here is a view that onBind registers this holder on; a URI added for an id that
        // gets no listener could never be opened.
        sACTIONS.put(R.id.collection_goods_container, "http://market.shop.example/apps/market/favorite/index.html?wh_weex=true&showRecommend=true");
        sACTIONS.put(R.id.collection_shop_container, "https://market.shop.example/apps/market/wefollow/index2.html?wh_weex=true&wx_navbar_hidden=true");
        sACTIONS.put(R.id.collection_footprint_container, "http://h5.shop.example/footprint/homev2.html");

        sACTIONS.put(R.id.tobepaid_container, "https://h5.shop.example/mlapp/olist.html?tabCode=waitPay&spm=a211cm.mine.setting.1");
        sACTIONS.put(R.id.tobedelivered_container, "https://h5.shop.example/mlapp/olist.html?tabCode=waitSend&spm=a211cm.mine.ToBeShaped.1");
        sACTIONS.put(R.id.tobereceived_container, "https://h5.shop.example/mlapp/olist.html?tabCode=waitConfirm&spm=a211cm.mine.ToBeReceived.1");
        sACTIONS.put(R.id.toberated_container, "https://h5.shop.example/mlapp/olist.html?tabCode=waitRate&spm=a211cm.mine.ToBeRated.1");
        sACTIONS.put(R.id.aftersales_container, "https://refund.shop.example/dispute/wirelessList.htm?spm=a211cm.mine.Returning.1");
        sACTIONS.put(R.id.vist_more_order, "https://h5.shop.example/mlapp/olist.html?spm=a211cm.mine.AllOrders.1");
    }

    public UserInfoViewHolder(@NonNull Context context, Class<? extends UserInfoComponent> dataClass) {
        super(context, dataClass);
    }

    @Override
    protected View onCreateView(@Nullable ViewGroup container) {
        // attachToRoot is false, so the container only supplies layout parameters and the view is
        // returned unattached.
        return mLayoutInflater.inflate(R.layout.mytaobao_view_userinfo, container, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        mUserAvatar = (TUrlImageView) view.findViewById(R.id.mytaobao_user_avatar);
        mUserName = (TextView) view.findViewById(R.id.mytaobao_user_name);
        mCardView = (CardView) view.findViewById(R.id.cardView);
        // flat card below API 21
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mCardView.setCardElevation(0);
            mCardView.setRadius(0);
        }
        mCollectionGoodCnt = (TextView) view.findViewById(R.id.collection_goods_count);
        mCollectionShopCnt = (TextView) view.findViewById(R.id.collection_shop_count);
        mCollectionFootPrintCnt = (TextView) view.findViewById(R.id.collection_footprint_count);
        mCollectionGoodContainer = view.findViewById(R.id.collection_goods_container);
        mCollectionShopContainer = view.findViewById(R.id.collection_shop_container);
        mCollectionFootprintContainer = view.findViewById(R.id.collection_footprint_container);

        // The badge and container ids match those used by OrderViewHolder, and both tables map
        // them to the same URIs.
        mToBePaid = (TextView) view.findViewById(R.id.badge_tobepaid);
        mToBeDelivered = (TextView) view.findViewById(R.id.badge_tobedelivered);
        mToBeReceived = (TextView) view.findViewById(R.id.badge_tobereceived);
        mToBeRated = (TextView) view.findViewById(R.id.badge_toberated);
        mAfterSales = (TextView) view.findViewById(R.id.badge_aftersales);

        mToBePaidContainer = view.findViewById(R.id.tobepaid_container);
        mToBeDeliveredContainer = view.findViewById(R.id.tobedelivered_container);
        mToBeReceivedContainer = view.findViewById(R.id.tobereceived_container);
        mToBeRatedContainer = view.findViewById(R.id.toberated_container);
        mAfterSalesContainer = view.findViewById(R.id.aftersales_container);
        mVisitMoreOrder = (TextView) view.findViewById(R.id.vist_more_order);
    }

    @Override
    protected void onBind(UserInfoComponent data) {
        // TextUtils.isEmpty covers both null and "", so either case falls back to the bundled
        // default avatar instead of loading a URL.
        if(TextUtils.isEmpty(data.mUserAvatar)) {
            mUserAvatar.setImageResource(R.drawable.mytaobao_ic_default_avatar);
        } else {
            mUserAvatar.setImageUrl(data.mUserAvatar);
        }

        // Unlike the avatar, the name has no fallback and is handed to ViewSetter.showIfNotNull as
        // is.
        ViewSetter.showIfNotNull(mUserName, data.mUserName);

        // Listeners are set again on every bind; each call replaces the previous one with this
        // same holder, so handlers do not accumulate.
        mCollectionGoodContainer.setOnClickListener(this);
        mCollectionShopContainer.setOnClickListener(this);
        mCollectionFootprintContainer.setOnClickListener(this);
        mToBePaidContainer.setOnClickListener(this);
        mToBeDeliveredContainer.setOnClickListener(this);
        mToBeReceivedContainer.setOnClickListener(this);
        mToBeRatedContainer.setOnClickListener(this);
        mAfterSalesContainer.setOnClickListener(this);
        mVisitMoreOrder.setOnClickListener(this);

        // Counters are converted with String.valueOf and written directly, so zero is displayed as
        // "0" and the "99+" cap does not apply to them.
        mCollectionGoodCnt.setText(String.valueOf(data.mFavoriteCnt));
        mCollectionShopCnt.setText(String.valueOf(data.mFollowCnt));
        mCollectionFootPrintCnt.setText(String.valueOf(data.mFootprintCnt));

        // The five order badges follow the same rules as OrderViewHolder except for the length cap
        // applied below.
        showIfNotNullAndZero(mToBePaid, data.mToBePaid);
        showIfNotNullAndZero(mToBeDelivered, data.mToBeDelivered);
        showIfNotNullAndZero(mToBeReceived, data.mToBeReceived);
        showIfNotNullAndZero(mToBeRated, data.mToBeRated);
        showIfNotNullAndZero(mAfterSales, data.mAfterSales);
    }

    /**
     * Worked cases: "0" hides the badge, "7" and "42" are shown unchanged, "100" or "150" become
     * "99+", and null is passed through unchanged. The cap tests string length rather than numeric
     * value, so any string of three or more characters is replaced.
     */
    private void showIfNotNullAndZero(@NonNull TextView textView, @Nullable String data) {
        // Calling equals on the constant keeps a null count from throwing; only the exact string
        // "0" hides the badge.
        if("0".equals(data)) {
            textView.setVisibility(View.GONE);
        } else {
            // counts of three or more digits are shown as "99+"
            ViewSetter.showIfNotNull(textView, data != null && data.length() >=3 ? "99+" : data);
        }
    }

    @Override
    public void onClick(View v) {
        // indexOfKey filters out views without a mapped URI, for which get would return null.
        if(sACTIONS.indexOfKey(v.getId()) >= 0) {
            Nav.from(mContext).toUri(sACTIONS.get(v.getId()));
        }
    }

    public final static class Factory implements IViewHolderFactory<View, UserInfoComponent, UserInfoViewHolder> {
        @Override
        public UserInfoViewHolder create(Context context) {
            // Each call yields a new holder tied to UserInfoComponent.class as its data class.
            return new UserInfoViewHolder(context, UserInfoComponent.class);
        }
    }
}
