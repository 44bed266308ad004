/*
 * Receives view actions from the cart UI and either forwards them to cart request modules or
 * leaves them to protected hooks that do nothing in this class. onViewOperator is the entry point:
 * it switches on an action code, casts the param to the type that action expects, and calls a
 * helper. The helpers show confirmation dialogs, promotion and group-charge panels, or send the
 * item list to a module looked up by id from the BaseUIManager. Quantity changes go through
 * mHandler so that repeated taps on one item are coalesced. destroy clears the activity and UI
 * manager, and every helper checks for that before acting.
 */
package com.taobao.android.cart.core.viewevent;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.taobao.android.cart.core.R;
import com.taobao.android.cart.core.cartmodule.CartModule;
import com.taobao.android.cart.core.core.CartGlobalCore;
import com.taobao.android.cart.core.groupcharge.CartGroupCharge;
import com.taobao.android.cart.core.promotion.CartPromotion;
import com.taobao.android.cart.core.ui.BaseUIManager;
import com.taobao.android.cart.core.ui.dialog.DialogConfig;
import com.taobao.android.cart.core.ui.dialog.EditItemCountDialog;
import com.taobao.android.cart.core.utils.CartUtils;
import com.taobao.cart.protocol.business.CartUIBusiness;
import com.taobao.cart.protocol.event.EventIds;
import com.taobao.cart.protocol.event.ViewEventInterface;
import com.taobao.cart.protocol.model.CartGoodsComponent;
import com.taobao.cart.protocol.model.CartShopComponent;
import com.taobao.cart.protocol.track.CartTrack;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.GroupChargeTotalData;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ShopComponent;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;

import java.util.List;

/**
 * 视图事件预处理类
 * 
 */
public class BaseViewEvent implements ViewEventInterface {
	
	protected Activity mActivity;
	protected BaseUIManager mCartUIManager;
	/**
	 * Handle of the confirm dialog currently open. The delete and clear-invalid flows both reuse
	 * it, so only one confirm dialog is tracked at a time. It is reset to null whenever that
	 * dialog is confirmed, dismissed or cancelled.
	 */
	protected DialogConfig.DialogHandle mConfirmDialogHandle;//confirmDialog 
	protected DialogConfig.DialogHandle mCustomDialogHandle;//自定义dialog
	protected CartPromotion mCartPromotion;//显示购物车内的优惠信息
	protected CartGroupCharge mCartGroupCharge; //显示套餐内容
	/**
	 * Set to true when action 20020 arrives. Nothing in this class reads it back.
	 */
	protected boolean mIsRecommendSku = false;// 通过推荐推品点击蒙层，是否直接进入sku页
	protected boolean mHadGotoH5Page = false; //跳转到非凑单页的H5页面后置为true


	/**
	 * Item id from the previous 20002 action. onViewOperator compares it with the next tap's id to
	 * decide whether that tap is delayed.
	 */
	private String mLastItemId;
	/**
	 * 是否已经触发页面跳转
	 *
	 * @return
	 */
	public boolean hadGotoH5Page() {
		return mHadGotoH5Page;
	}

	/**
	 * 设置触发页面跳转的状态
	 *
	 * @param hadGoto
	 */
	public void setHadGotoH5Page(boolean hadGoto) {
		mHadGotoH5Page = hadGoto;
	}

	/**
	 * Delay in milliseconds applied to a quantity request when the same item is tapped again.
	 */
	private final int MSG_DELAUED_TIME = 400;//点击延迟时间
	private final int MSG_EVENT_CHECK_CHANGED = 1;
	private final int MSG_EVENT_SET_CART_NUM = 2;
    /**
     * This no-argument Handler binds to the looper of the thread that builds this object, so
     * requests run on that thread. Messages that arrive after destroy are ignored because
     * mActivity is null by then.
     */
    protected final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mActivity != null) {
                switch (msg.what) {
                case MSG_EVENT_SET_CART_NUM:
                    if (mCartUIManager != null) {
                        ItemComponent currentItemComponent = (ItemComponent) msg.obj;
                        if (currentItemComponent != null) {
                            // msg.obj is the ItemComponent passed with action 20002. It goes to
                            // the module registered under 704, and nothing is sent if that module
                            // is absent.
                            CartModule cartEditCountModule = mCartUIManager.getCartModule(704);
                            if (cartEditCountModule != null) {
                                cartEditCountModule.doRequest(currentItemComponent);
                            }
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        };
    };

	public BaseViewEvent(Activity activity) {
		this.mActivity = activity;
	}

    @Override
	public void destroy() {
        closePromotion();
		mHandler.removeMessages(MSG_EVENT_SET_CART_NUM);
		mActivity = null;
		mCartUIManager = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only when the open promotion panel says it handled the key. The
		// panel reference is then dropped, so a later back press falls through and returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && mCartPromotion != null) {
			if (mCartPromotion.onPanelKeyDown()) {
				mCartPromotion = null;
				return true;
			}
		}

		return false;
	}

	public void setCartUIManager(BaseUIManager uiManager) {
		mCartUIManager = uiManager;
	}

	/**
	 * This and the other empty navigation and share methods below are protected hooks with no
	 * behaviour in this class. onViewOperator calls them for the matching action codes.
	 */
	protected void gotoCharge(List<ItemComponent> list) {

	}

	protected void gotoDetail(CartGoodsComponent goodsComponent, int fromType) {

	}

	/**
	 * 跳转到商家页
	 *
	 * @param shopComponent
	 */
	protected void gotoShop(ShopComponent shopComponent) {

	}

	protected void gotoInvalidRecommend(CartGoodsComponent goodsComponent) {

	}

	/**
	 * 跳转到类似宝贝推荐页
	 *
	 * @param itemComponent
	 */
	protected void gotoSimilarRecommend(ItemComponent itemComponent) {

	}

	protected  void gotoDetailFromRecommend(Object goodsInfo) {

	}

	protected  void gotoSkuPage(CartGoodsComponent goodsComponent){

	}
	protected void gotoSkuFromRecommend(Object recommendGoodsInfo) {

	}

	/**
	 * Opens a quantity-edit dialog for one item. What happens after the dialog is confirmed is
	 * handled inside EditItemCountDialog.
	 */
	protected void editItemCount(ItemComponent itemComponent) {
		EditItemCountDialog dialog = new EditItemCountDialog(mActivity);
		dialog.setItemComponent(itemComponent);
		dialog.show();
	}

	/**
	 * Asks the user to confirm, then sends the list to the module registered under 702. The method
	 * does nothing for a null or empty list, or once the activity has been cleared.
	 */
	protected void deleteItems(final List<ItemComponent> output, boolean isCombo) {
		if (output == null || output.size() < 1) {
			return;
		}
		if (mActivity == null) {
			return;
		}
		int count = output.size();
		if (count == 0) {
			CartUtils.showToast(mActivity, R.string.cart_msg_select_none, Toast.LENGTH_SHORT);
		} else {
			String message;
			// The message depends on the count. For example, 3 items with isCombo false gives the
			// cart_delete_n_confirm text formatted with 3. Three combo items give the combo text,
			// and a single item always gives the plain confirm text.
			if (count > 1) {
				if (isCombo) {
					message = mActivity.getString(R.string.cart_delete_combo_confirm);
				} else {
					message = mActivity.getString(R.string.cart_delete_n_confirm, count);
				}
			} else {
				message = mActivity.getString(R.string.cart_delete_confirm);
			}

			mConfirmDialogHandle = showConfirmDialog(R.string.cart_tip_title, message, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog is hidden before the request. The list is read from the handle's
					// dialogObject rather than from the output captured here.
					CartUtils.hideDialog(mConfirmDialogHandle);
					if (mCartUIManager != null && mConfirmDialogHandle != null) {
						//request
						CartModule cartDeleteItemModule = mCartUIManager.getCartModule(702);
						if (cartDeleteItemModule != null) {
							cartDeleteItemModule.doRequest(mConfirmDialogHandle.dialogObject);
						}
					}
					
					mConfirmDialogHandle = null;
				}
			});
			// The list is attached after showDialog returns, so the positive click finds it on the
			// handle. If showDialog returns null, nothing is attached and a confirm click sends no
			// request.
			if (mConfirmDialogHandle != null) {
				mConfirmDialogHandle.dialogObject = output;
			}
		}
	}

	/**
	 * @param titleResId 弹窗标题
	 * @param msg 弹窗文案
	 * @param listener 自定义按钮点击，请监听此事件并调用{@link CartUtils#hideDialog(com.taobao.android.cart.core.ui.dialog.DialogConfig.DialogHandle)}关闭弹窗
	 */
	protected DialogConfig.DialogHandle showConfirmDialog(int titleResId, String msg, View.OnClickListener listener) {
        // Builds an alert whose positive button runs the caller's listener, which must hide the
        // dialog itself. The negative button hides the dialog and clears mConfirmDialogHandle, and
        // a cancel (back or outside tap) only clears the handle.
        DialogConfig config = new DialogConfig.Builder().dialogType(DialogConfig.DialogType.ALERT)
                .dialogSubType(2).message(msg).positiveListener(listener)
                .negativeListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CartUtils.hideDialog(mConfirmDialogHandle);
                        mConfirmDialogHandle = null;
                    }
                }).onCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mConfirmDialogHandle = null;
                    }
                }).titleResId(titleResId).build();

        return CartUtils.showDialog(config);
	}

	/**
	 * @param onClickListener 点击"删除"或"找相似"时的回调
	 */
	protected DialogConfig.DialogHandle showCustomDialog(View.OnClickListener onClickListener) {
	    // A custom dialog with only a positive listener. That listener gets the clicked view, so
	    // the caller tells the delete button from the similar-items button by view id.
	    DialogConfig config = new DialogConfig.Builder()
	    .dialogType(DialogConfig.DialogType.CUSTOM)//
	    .dialogSubType(3)//
	    .positiveListener(onClickListener)//
	    .build();
	    
	    return CartUtils.showDialog(config);
	}

	/**
	 * 删除失效宝贝
	 *
	 * @param delComponents
	 */
	protected void deleteInvalidGoods(final List<Component> delComponents, boolean isClearAll) {
		if (mActivity == null || delComponents == null) {
			return;
		}

		int title = R.string.cart_tip_title;
		String message;

		if (isClearAll) {//清空失效宝贝
			title = R.string.cart_dialog_clear_invalid_title;
			message = mActivity.getString(R.string.cart_dialog_clear_invalid_message);
		} else {
			message = mActivity.getString(R.string.cart_delete_confirm);
		}

		mConfirmDialogHandle = showConfirmDialog(title, message, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CartUtils.hideDialog(mConfirmDialogHandle);
				if (mCartUIManager != null && mConfirmDialogHandle != null) {
					//request
					CartModule cartClearInvalidModule = mCartUIManager.getCartModule(707);
					if (cartClearInvalidModule != null) {
						Object object = mConfirmDialogHandle.dialogObject;
						cartClearInvalidModule.doRequest(object);
					}
				}

				mConfirmDialogHandle = null;
			}
		});
		if (mConfirmDialogHandle != null) {
			mConfirmDialogHandle.dialogObject = delComponents;
		}
	}
	
	/**
	 * A new CartPromotion replaces any earlier one without destroying it. closePromotion and
	 * onKeyDown act only on the latest one.
	 */
	protected void showPromotion(CartShopComponent cartShopComponent) {
		if (cartShopComponent != null && mActivity != null) {
			mCartPromotion = new CartPromotion(mActivity);
			mCartPromotion.showGetPromotion(cartShopComponent);
		}
	}

	/**
	 * Returns early when the group-charge list is empty, so no panel opens without content.
	 */
	protected void showGroupCharge(GroupChargeTotalData groupChargeTotalData){
		if (mActivity == null || groupChargeTotalData == null || groupChargeTotalData.getGroupChargeDatas().isEmpty()) {
			return;
		}
		mCartGroupCharge = new CartGroupCharge(mActivity);
		mCartGroupCharge.showGroupCharge(groupChargeTotalData);
	}

	protected void closePromotion() {
		if (mCartPromotion != null) {
			mCartPromotion.destroy();
			mCartPromotion = null;
		}
	}

	 /**
     * 批量编辑
     *
     * @param shopComponent
     */
    protected void toggleShopItemEditStatus(CartShopComponent shopComponent) {
        // The component's flag is flipped first, so the UI manager receives it already in the new
        // edit state.
        if (shopComponent != null && mActivity != null) {
            boolean isItemEdit = shopComponent.getEditStatus();
            shopComponent.setEditStatus(!isItemEdit);

            if (mCartUIManager != null) {
                mCartUIManager.toggleShopItemEditStatus(shopComponent);
            }
        }

    }

    /**
     * An empty selection shows the select-none toast and sends no request. A non-empty list goes
     * whole to the module registered under 703.
     */
    protected void addToFavorit(List<Component> checkedComponents) {
		if (checkedComponents != null && mActivity != null) {
			int count = checkedComponents.size();
			if (count == 0) {
				CartUtils.showToast(mActivity, mActivity.getString(R.string.cart_msg_select_none), Toast.LENGTH_SHORT);
			} else {
				if (mCartUIManager != null) {
					CartModule cartAddFavModule = mCartUIManager.getCartModule(703);
					if (cartAddFavModule != null) {
						cartAddFavModule.doRequest(checkedComponents);
					}
				}
			}
		}
	}

	protected void cartShareItem(List<Component> checkedComponents,String url) {

	}

	protected void gotoUrl(String url) {

	}

	protected void gotoHomePage(String url) {

	}

	/**
	 * Only a String param is handled. For example, a URL containing "/cart/gather.html" is opened
	 * without setting mHadGotoH5Page, while any other URL sets it to true first.
	 */
	protected void gotoGatherOrder(Object obj) {
		if (obj instanceof String) {
			String url = (String) obj;
			//非凑单页的跳转才记录
			if(url.indexOf("/cart/gather.html")<0){
				mHadGotoH5Page = true;
			}
			gotoUrl(url);
		}
	}

	protected void onRecommendAddtoCartSuccess() {

	}

	@Override
	public void onViewOperator(View view, int actionType, Object param) {
		if (mActivity != null) {

		} else {
			return;
		}

		switch (actionType) {
		case 20001:
			//批量编辑商品
			CartShopComponent shopEdit = (CartShopComponent) param;
			toggleShopItemEditStatus(shopEdit);
			break;
		case 20002:
            // Quantity taps are debounced per item. The first tap on an item is sent with no
            // delay. A tap on the same item id then removes any still-pending message carrying
            // this same param object and resends it after 400 ms. Tapping a different item is sent
            // at once and becomes the new last id.
            ItemComponent currentItemComponent = (ItemComponent) param;
            if (currentItemComponent != null) {
                String currentItemId = currentItemComponent.getItemId();
                int delaytime = 0;
                if (currentItemId != null && currentItemId.equals(mLastItemId)) {
                    mHandler.removeMessages(MSG_EVENT_SET_CART_NUM, param);//删除上一次点击事件
                    delaytime = MSG_DELAUED_TIME;
                }
                mLastItemId = currentItemId;

                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_EVENT_SET_CART_NUM, param), delaytime);
            }
			break;
		case 20003:
			//单个删除购物车内的商品，单个操作
			ItemComponent ic = (ItemComponent) param;
			if (ic != null) {
				// The single item is expanded by CartUIBusiness into its delete list. That list is
				// passed with isCombo true, so the combo wording appears only if it holds more
				// than one item.
				List<ItemComponent> delComponents = CartUIBusiness.getItemDeleteList(ic);
				deleteItems(delComponents, true);
			}
			break;
		case 20004:
			//非组合商品批量操作
			List<ItemComponent> delComponents = (List<ItemComponent>) param;
			deleteItems(delComponents, false);
			break;
		case 20005:

			List<Component> delInValidComponents = (List<Component>) param;
			deleteInvalidGoods(delInValidComponents, false);
			break;
		case 20006://清空失效宝贝
			List<Component> delInValidAllComponents = (List<Component>) param;
			deleteInvalidGoods(delInValidAllComponents, true);
			break;
		case 20007:
			//批量加收藏
			List<Component> favoritComponents = (List<Component>) param;
            addToFavorit(favoritComponents);
			break;
		case 20008:
			//分享
			List<Component> shareComponents = (List<Component>) param;
			// The share type comes from the clicked view's tag, so the view must be non-null and
			// its tag, if present, a String.
			String shareType = (String) view.getTag();
			cartShareItem(shareComponents, shareType);
			break;
		case 20009:
			//修改属性的编辑窗口
			CartGoodsComponent goodComp = (CartGoodsComponent) param;
            gotoSkuPage(goodComp);
			break;
		case 20010:
			List<ItemComponent> chargeList = (List<ItemComponent>) param;
			gotoCharge(chargeList);
			break;

		case 20011:
			CartGoodsComponent invalidGoodComp = (CartGoodsComponent) param;
            gotoInvalidRecommend(invalidGoodComp);
			break;

		case 20012://跳转到商品详情页
			EventIds.ViewEventParams viewControllerParams = (EventIds.ViewEventParams) param;

			if (viewControllerParams != null) {
				// argInt of the params is passed as the detail page's fromType.
				CartGoodsComponent goodsComponent = (CartGoodsComponent) viewControllerParams.obj;
				gotoDetail(goodsComponent, viewControllerParams.argInt);
			}

			break;
		case 20013://跳转到商家页面
			ShopComponent shopComponent = (ShopComponent) param;
			gotoShop(shopComponent);
			break;
		case 20014://跳转到主页
			String vipUrl = (String) param;
	        gotoHomePage(vipUrl);
			break;
		case 20015://显示购物车内的优惠信息
			CartShopComponent cartShopComponent = (CartShopComponent) param;
			showPromotion(cartShopComponent);
			break;
		case 20017://跳转页面
			String url = (String) param;
			gotoUrl(url);
			break;
		case 20019:// 跳转商品的详情页面
			gotoDetailFromRecommend(param);
			break;
		case 20020:// 跳转到Item Sku页面
			mIsRecommendSku = true;
			gotoSkuFromRecommend(param);
			break;
		case 20021:// 加入购物车成功
			onRecommendAddtoCartSuccess();
			break;
		case 20023://跳转到凑单页面
			gotoGatherOrder(param);
			break;
		case 20024://远程校验数据
			// The request is sent only when the engine's remote check is on, the UI manager is
			// present and the list is non-empty. The list is handed whole to the module registered
			// under 710.
			if (CartEngineForMtop.getInstance().isRemoteCheck() && mCartUIManager != null) {
				List<Component> listComponent = (List<Component>) param;
				if (listComponent != null && listComponent.size() > 0) {//参数是当前编辑的对象
				CartModule cartCheckItemsModule = mCartUIManager
						.getCartModule(710);
				if (cartCheckItemsModule != null) {
					cartCheckItemsModule.doRequest(listComponent);
				}
				}
			}
			break;
		case 20025://显示套餐内容
			GroupChargeTotalData groupChargeTotalData = (GroupChargeTotalData) param;
            showGroupCharge(groupChargeTotalData);
			break;
		case 20026:// 自定义弹窗
			final ItemComponent itemComponent = (ItemComponent) param;
            // The handle is stored so the click listener can hide this dialog before acting on the
            // chosen button.
            mCustomDialogHandle = showCustomDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartUtils.hideDialog(mCustomDialogHandle);
                    if (v.getId() == R.id.tv_delete) {// 删除
                        if (itemComponent != null) {
                            List<ItemComponent> delComponent = CartUIBusiness.getItemDeleteList(itemComponent);
                            // Delete reuses deleteItems, so the user sees a second, confirming
                            // dialog before the module under 702 is called.
                            BaseViewEvent.this.deleteItems(delComponent, true);
                        }
                    } else if (v.getId() == R.id.button_similarity) {// 找相似
                        CartGlobalCore cartGlobalCore = CartGlobalCore.getInstance();
                        if (cartGlobalCore != null) {
                            CartTrack cartTrack = cartGlobalCore.getCartTrack();
                            if (cartTrack != null) {
                                // A view-track event tagged with the item id is recorded before
                                // navigating to the similar-items hook.
                                cartTrack.onViewTrack(v, "item_id=" + itemComponent.getItemId());//记录统计
                            }
                        }

                        gotoSimilarRecommend(itemComponent);
                    }
                }
            });
			break;
		case 20027://跳转到类似推荐页
			// The instanceof guard means a null or mistyped param is silently ignored here instead
			// of throwing.
			if(param instanceof ItemComponent){
				final ItemComponent itemCompont = (ItemComponent) param;
				gotoSimilarRecommend(itemCompont);
			}
			break;
		case 20028:
			if(param instanceof ItemComponent){
				editItemCount((ItemComponent) param);
			}
			
		default:
			break;
		}
	}

}
