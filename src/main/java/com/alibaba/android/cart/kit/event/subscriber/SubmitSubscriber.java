/*
 * Starts checkout for a list of cart items, choosing between a native order page and an H5 order
 * page. After a network check, it joins the items' settlement values and cart IDs into
 * comma-separated strings. It then asks CartEngineForMtop for an H5 check result and, if that
 * succeeds, for a special-item result. A failed check or a non-null native flag goes through
 * nativeOrder; otherwise the check result's H5 URL is opened with POST data. Null results or an
 * empty URL end with SUCCESS and no navigation.
 */
package com.alibaba.android.cart.kit.event.subscriber;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.CartStatus;
import com.alibaba.android.cart.kit.core.ICartAdapter;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.RequestCode;
import com.alibaba.android.cart.kit.protocol.navi.ACKNavigator;
import com.alibaba.android.cart.kit.protocol.widget.ACKWidgetFactory;
import com.alibaba.android.cart.kit.track.UserTrackEvent;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.alibaba.android.cart.kit.utils.Network;
import com.taobao.android.trade.event.EventResult;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;
import com.taobao.wireless.trade.mcart.sdk.utils.CartResult;

import java.util.HashMap;
import java.util.List;

public class SubmitSubscriber extends AbsCartSubscriber {

  /**
   * Fixed purchase page that nativeOrder opens for every native order.
   */
  public static final String NAV_URL_PURCHASE = "http://h5.m.taobao.com/awp/base/buy.htm";

  public static final String BUY_PARAM = "buyParam";
  public static final String CARTIDS = "cartIds";
  public static final String PURCHASE_FROM = "purchase_from";
  public static final int PURCHASE_FROM_CART = 1;

  /**
   * Set on each list event and read later by nativeOrder, so nativeOrder always works with the
   * most recent event's engine and activity.
   */
  private AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> mEngine;
  private Activity mContext;

  @Override
  protected EventResult onHandleEvent(CartEvent event) {
    EventResult result;
    if (!Network.available(event.getContext())) {
      ACKWidgetFactory.showToast(event.getContext(),R.string.ack_msg_network_error,Toast.LENGTH_SHORT);
      result = EventResult.FAILURE;
    } else if (event.getParam() instanceof List) {
      mEngine = event.getEngine();
      mContext = mEngine.getContext();
      // The list is cast without checking its elements; each one is used as an ItemComponent.
      List<ItemComponent> list = (List<ItemComponent>) event.getParam();
      // An empty list fails before any request is made, which also guarantees the trailing-comma
      // cuts below have a comma to remove.
      if (list.isEmpty()) {
        return EventResult.FAILURE;
      }

      String settlements = "";
      String cartIds = "";
      for (ItemComponent temp : list) {
        settlements += temp.getSettlement() + ",";
        cartIds += temp.getCartId() + ",";
      }
      //1.原生拼单
      settlements = settlements.substring(0, settlements.length() - 1);
      // Drops the trailing comma, so cart IDs 11 and 12 build "11,12," and become "11,12".
      cartIds = cartIds.substring(0, cartIds.length() - 1);
      //2.H5checkorder
      CartResult cartResult = CartEngineForMtop.getInstance(mEngine.getCartFrom())
          .orderByH5Check(list);

      // A null check result is reported as success, but no page is opened.
      if (cartResult == null) {
        result = EventResult.SUCCESS;
        return result;
      }

      //没有结果，则直接原生拼单
      if (!cartResult.isSuccess()) {
        // An unsuccessful check falls back to native ordering with no native flag, so no exParams
        // are added.
        nativeOrder(settlements, cartIds, null);
      } else {
        //3.已成功拿到H5checkResult
        //4.发现存在特殊商品（比如定金、预付款），则直接H5下单
        CartResult specialResult = CartEngineForMtop.getInstance(mEngine.getCartFrom())
            .orderBySpecialNativeDomainOrH5(list);

        if (specialResult == null) {
          // A null special-item result likewise returns success without navigating.
          return EventResult.SUCCESS;
        }
        //5.没有特殊商品，且原生没有限制H5拼单，则原生拼单直接下单
        String orderByNative = specialResult.getOrderByNative();
        // Any non-null flag, even an empty one, picks the native route and is passed on for
        // exParams.
        if (orderByNative != null) {
          nativeOrder(settlements, cartIds, orderByNative);
        } else {
          //6.没有特殊商品但限制原生拼单，则直接跳转H5下单
          String url = cartResult.getOrderH5Url();
          if (url != null && url.length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isPostUrl", true);
            // For two items the body becomes cartId=11,12&cart_param={"items":[p1,p2]}, where p1
            // and p2 are each item's H5 cart param.
            String postdata = "cartId=" + cartIds;

            String cartParam = "{\"items\":[";
            for (ItemComponent temp : list) {
              cartParam += temp.getH5CartParam() + ",";
            }
            cartParam  = cartParam.substring(0, cartParam.length() - 1);
            postdata += "&cart_param=" + cartParam + "]}";
            bundle.putString("postdata", postdata);
            CartStatus cartStatus = mEngine.getService(CartStatus.class);
            // CartStatus is marked invalid before leaving for the H5 order page.
            cartStatus.mIsValid = false;
            ACKNavigator.openUrlForResult(mContext, url, RequestCode.REQUEST_CODE_TO_ORDER_H5,
                bundle);
          } else {
            // An empty or missing H5 URL ends with success and no navigation.
            return EventResult.SUCCESS;
          }
        }
      }
      result = EventResult.SUCCESS;
    } else {
      result = EventResult.FAILURE;
    }
    return result;
  }

  /**
   * Does nothing when mContext is null. In settlement-alone mode it sends the joined settlements
   * under BUY_PARAM plus a string flag; otherwise it sends the joined cart IDs under CARTIDS.
   */
  private void nativeOrder(String settlements, String cartIds, String orderByNative) {
    if (mContext != null) {
      HashMap<String, Object> paramMap = new HashMap<String, Object>();
      //独立盒子结构
      if (CartEngineForMtop.getInstance(mEngine.getCartFrom()).isSettlementAlone()) {
        paramMap.put(BUY_PARAM, settlements);
        paramMap.put("isSettlementAlone", "true");
      } else {
        paramMap.put(CARTIDS, cartIds);
      }

      //拼装
      if (orderByNative != null) {
        // The native flag is wrapped as the JSON object {"novad":"<flag>"}.
        paramMap.put("exParams", "{\"novad\":\"" + orderByNative + "\"}");
      }

      Bundle bundle = new Bundle();

      // The whole map travels as one Serializable, and PURCHASE_FROM marks the cart as the order
      // source.
      bundle.putSerializable("buildOrderParams", paramMap);
      bundle.putInt(PURCHASE_FROM, PURCHASE_FROM_CART);

      ACKNavigator.openUrlForResult(mContext, NAV_URL_PURCHASE,
          RequestCode.REQUEST_CODE_TO_ORDER, bundle);
      // A tracking event is posted with the same Bundle and the purchase URL after the page is
      // opened.
      UserTrackManager.postEvent(
          UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_USE_NATIVE_WAYS_SUBMITORDER)
              .putParam(bundle).putExtraByKeyValue("url", NAV_URL_PURCHASE).build());
    }
  }

}
