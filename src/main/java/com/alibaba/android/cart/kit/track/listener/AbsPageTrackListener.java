/*
 * Base class of no-op hooks for user clicks, dialogs and exposures on the cart page. Most hooks
 * take the Android context, a page name, the component involved and a map of extra properties.
 * Every body here is empty, so this class on its own records nothing, and a subclass overrides
 * only the events it cares about. intercept and commonPageTrack are the two hooks keyed by a
 * UserTrackKey instead of a page name. intercept is also the only hook that returns a value.
 */
package com.alibaba.android.cart.kit.track.listener;

import android.content.Context;

import com.alibaba.android.cart.kit.track.UserTrackKey;

import java.util.Map;

public abstract class AbsPageTrackListener {

  /**
   * This is the one hook that hands a value back to its caller, and the base version always
   * returns false for any key, component or properties. A subclass that wants to claim an event
   * has to override this method and return true for the keys it chooses.
   */
  public boolean intercept(Context context, UserTrackKey userTrackKey, Object component, Map<String, Object> properties) {
    return false;
  }

  /**
   * Like every void hook below, this is empty, so nothing is recorded for a refresh unless a
   * subclass overrides it.
   */
  public void pullDownToRefresh(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void actionBarTitleDoubleClick(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void actionBarEditAllChecked(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void shopCheckBoxChecked(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void shopEditButtonClick(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  /**
   * Long-press on a valid item has its own hook, separate from invalidGoodsShowLongClickDialog, so
   * overriding one does not cover the other.
   */
  public void goodsShowLongClickDialog(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void shopCouponButtonClick(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  /**
   * The coupon flow is split into three hooks: the button click, a successful get from the dialog,
   * and a click on a dialog item. A subclass must override each one it needs, because none of them
   * calls another.
   */
  public void shopCouponDialogItemGetSuccess(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void shopCouponDialogItemClick(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void shopGotoShopPage(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void goodsCheckBoxChecked(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  /**
   * The single-item edit hooks and the goodsEditAllStatus variants are separate methods with
   * identical signatures. Overriding only the single-item version leaves the edit-all case
   * unrecorded, and the same applies to the confirm, add-number, dec-number and number-dialog
   * pairs below.
   */
  public void goodsEditStatusSkuClick(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void goodsEditAllStatusSkuClick(Context context, String pageName, Object component, Map<String, Object> properties) {
  }

  public void goodsEditStatusSkuConfirmed(Context context, String pageName, Object component, Map<String, Object> properties) {
  }

  public void goodsEditAllStatusSkuConfirmed(Context context, String pageName, Object component, Map<String, Object> properties) {
  }

  /**
   * The three recommend hooks cover the item click, the cart icon click and a successful add to
   * cart as separate events, so each one must be overridden on its own.
   */
  public void recommendGoodsItemClick(Context context, String pageName, Object component, Map<String, Object> properties) {
  }

  public void recommendGoodsCartIconClick(Context context, String pageName, Object component, Map<String, Object> properties) {
  }

  public void recommendGoodsAddCartSuccess(Context context, String pageName, Object component, Map<String, Object> properties) {
  }

  public void goodsEditStatusAddNumberButtonClick(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void goodsEditAllStatusAddNumberButtonClick(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void goodsEditStatusDecNumberButtonClick(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void goodsEditAllStatusDecNumberButtonClick(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void goodsEditStatusShowNumEditDialog(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void goodsEditAllStatusShowNumEditDialog(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void goodsGotoDetail(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void goodsGotoSimilar(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  /**
   * The invalid-goods hooks are kept apart from the valid-goods ones above, so an override of
   * goodsGotoSimilar does not see similar-item jumps from invalid goods.
   */
  public void invalidGoodsShowLongClickDialog(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void invalidGoodsGotoSimilar(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void clearAllInvalidDialogSubmitClick(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  /**
   * The charge hooks share the same parameters as the others. Regular submit and group submit each
   * have their own method, and so does the item click inside the group-submit dialog.
   */
  public void chargeAllCheckBoxChecked(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void chargeGotoSubmit(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void chargeGotoGroupSubmit(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void chargeGroupSubmitDialogItemClick(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void chargeAddToFavorite(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void chargeEditStatusDeleteButtonCLick(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void chargeGotoShare(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  /**
   * Deletion can start from three places: the long-press dialog, edit status, or the invalid-goods
   * long-press dialog. Each has its own hook, and the confirm dialog then reports submit or cancel
   * through the two hooks that follow.
   */
  public void deleteGoodsOnLongClickDialog(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void deleteGoodsOnEditStatus(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void deleteInvalidGoodsOnLongClickDialog(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void deleteDialogSubmitButtonClick(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void deleteDialogCancelButtonClick(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void showGroupPromotionDialog(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  /**
   * The coudan hooks are kept apart by tmall versus shop and by click versus exposure, so four
   * distinct events need two overrides here plus one more below.
   */
  public void tmallCoudanClick(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void shopCoudanClick(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void shopCoudanExposure(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  /**
   * Banner navigation, exposure and close are three independent hooks; overriding one leaves the
   * other two empty.
   */
  public void bannerGotoUrl(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void bannerExposure(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void bannerCloseButtonClick(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void tabbarCartTabClick(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void guessLikeToastExposure(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void guessLikeToastClick(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  /**
   * The crossShop hooks split the H5 promotion, unfolding the shop bar, entrance exposure and item
   * exposure into separate events.
   */
  public void crossShopShowH5Promotion(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void crossShopUnfoldShopBar(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void crossShopEntranceExposure(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void crossShopItemExposure(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  /**
   * These three discountDetail hooks name their second parameter trackName rather than pageName.
   * Its type and position are the same as in the other hooks, so an override receives whatever
   * string the caller passes in that slot.
   */
  public void discountDetailExposure(Context context, String trackName, Object component, Map<String, Object> properties) {

  }

  public void discountDetailOpen(Context context, String trackName, Object component, Map<String, Object> properties) {

  }

  public void discountDetailClose(Context context, String trackName, Object component, Map<String, Object> properties) {

  }

  /**
   * The add-to-favourites confirm dialog reports submit and cancel separately, following the same
   * pattern as the delete dialog.
   */
  public void addFavDialogSubmitButtonClick(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  public void addFavDialogCancelButtonClick(Context context, String pageName, Object component, Map<String, Object> properties) {

  }

  /**
   * Like intercept, this hook is keyed by a UserTrackKey instead of a page name, but it returns
   * nothing and does nothing in the base class.
   */
  public void commonPageTrack(Context context, UserTrackKey userTrackKey, Object component, Map<String, Object> properties) {

  }
}
