/*
 * Binds one recommended item to its card, one child view at a time. The unit index 0 to 10 selects
 * what is shown: picture, title, paid count, price, the picture tip's text and background, the
 * description, a view shown only alongside the description, the more button, labels, and the
 * find-similar button. The base-model callbacks are narrowed to ItemModel and routed to typed
 * overloads. Clicks are recorded through the model's event bus. Long clicks on masked items open
 * the delete overlay from ItemDeleteViewController. Show tracking adds hot-icon and ad display
 * traces before the base tracker runs.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gateway.track.LogTrack;
import com.taobao.htao.android.R;
import com.taobao.tao.recommend2.RecommendChannelType;
import com.taobao.tao.recommend2.dinamic.ItemDeleteViewController;
import com.taobao.tao.recommend2.model.ItemModel;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.model.widget.Action;
import com.taobao.tao.recommend2.model.widget.Price;
import com.taobao.tao.recommend2.model.widget.Text;
import com.taobao.tao.recommend2.util.AppMonitorUtil;
import com.taobao.tao.recommend2.util.RLog;
import com.taobao.tao.recommend2.util.ViewUtil;
import com.taobao.tao.recommend2.view.widget.DrawableFactory;
import com.taobao.tao.recommend2.view.widget.ImageViewProcessor;
import com.taobao.tao.recommend2.view.widget.PriceViewProcessor;
import com.taobao.tao.recommend2.view.widget.TextViewProcessor;
import com.taobao.tao.recommend2.view.widget.TextViewStyle;
import com.taobao.tao.recommend2.view.widget.ViewProcessType;

import java.util.Iterator;
import java.util.regex.Pattern;

class ItemViewBinder extends BaseViewBinder {

  private static final Pattern FIND_SIMILAR_BUTTON_CLICK_REGEX_PATTERN = Pattern.compile("locate=(.*)(\"|&)");

  @Override
  protected void onBindView(@NonNull RecommendBaseModel data, @NonNull View view, int binderUnitType,
                        ViewProcessType processType) {
    // The cast assumes every model routed to this binder is an ItemModel.
    onBindView((ItemModel) data, view, binderUnitType, processType);
  }

  @Override
  protected void onBindView(@NonNull RecommendBaseModel data, ViewProcessUnit viewUnit) {

  }

  /**
   * The casts here and below narrow to ItemModel so the typed overloads carry the item-specific
   * logic.
   */
  @Override protected void trackShowingEvent(RecommendBaseModel data, String eventArg, boolean checkDuplicated) {
    trackShowingEvent((ItemModel) data, eventArg, checkDuplicated);
  }

  @Override
  protected void performOnClick(@Nullable RecommendBaseModel data) {
    performOnClick((ItemModel) data);
  }

  @Nullable
  @Override
  protected View.OnLongClickListener createOnLongClickListener(RecommendBaseModel data) {
    return createOnLongClickListener((ItemModel) data);
  }

  protected void onBindView(@NonNull ItemModel data, @NonNull View view, int binderUnitType,
                            ViewProcessType processType) {
    // Index values come from the container's unit list. An index outside 0 to 10 matches no case
    // and leaves the view untouched.
    switch (binderUnitType) {
      case 0:
        RLog.d("IndexDisorder", "binding picture data of index:" + data.getIndex());
        RLog.d("IndexDisorder", "& url:http://" + data.getItemPicUrl());
        ImageViewProcessor.process(view, data.getItemPicUrl(), null);
        break;
      case 1:
        processTitle(data, view);
        break;
      case 2:
        TextViewProcessor.process(view, data.getPaidCountContent());
        break;
      case 3:
        Price price = data.price;
        // A null price leaves the view with whatever it showed before.
        if (price != null) {
          PriceViewProcessor.process(view, price);
        }
        break;
      case 4:
        // INVISIBLE rather than GONE keeps the tip's space in the layout. The test assumes a
        // non-null pic tip always has a non-null getText().
        if (data.getPicTip() == null || (data.getPicTip() != null && TextUtils.isEmpty(data.getPicTip().getText().content))) {
          view.setVisibility(View.INVISIBLE);
        } else {
          view.setVisibility(View.VISIBLE);
          TextViewProcessor.process(view, data.getPicTip().getText().content);
        }
        break;
      case 5:
        // The same test as unit 4, so the tip text and its background image are shown or hidden
        // together.
        if (data.getPicTip() == null || (data.getPicTip() != null && TextUtils.isEmpty(data.getPicTip().getText().content))) {
          view.setVisibility(View.INVISIBLE);
        } else {
          view.setVisibility(View.VISIBLE);
          ImageViewProcessor.process(view, data.getPicTip().getBgPic().picUrl, null);
        }
        break;
      case 6:
        // For after-purchase data the text is first cleared with a one-line style. The same style
        // is reused if a description is then shown.
        TextViewStyle style = null;
        if (data.isAfterPurchaseData()) {
          style = new TextViewStyle.Builder().lines(1).build();
          TextViewProcessor.process(view, "", style);
        }
        String desc = null;
        if (data.getDesc() != null && !TextUtils.isEmpty(data.getDesc().getContext().content)) {
          desc = data.getDesc().getContext().content;
        }
        // In the shopping-cart channel, a non-null label iterator suppresses the description even
        // when one exists.
        if (data.isShoppingCartChannel() && data.getLabelIterator() != null) {
          desc = null;
        }
        if (TextUtils.isEmpty(desc)) {
          // In the shopping cart the empty view keeps its space (INVISIBLE); elsewhere it
          // collapses (GONE).
          if (data.isShoppingCartChannel()) {
            view.setVisibility(View.INVISIBLE);
          } else {
            view.setVisibility(View.GONE);
          }
        } else {
          view.setVisibility(View.VISIBLE);
          String prefix = null;
          if (data.getDesc().getPrefix() != null) {
            prefix = data.getDesc().getPrefix().content;
          }
          // With prefix "A" and description "B" the view shows "AB". With no prefix it shows "B"
          // alone.
          TextViewProcessor.process(view, (prefix != null ? prefix : "") + desc, data.isAfterPurchaseData() ? style : null);
        }
        break;
      case 7:
        // Visible only when description content exists and the item is not after-purchase. Unlike
        // unit 6, the shopping-cart label rule is not applied here.
        if (data.getDesc() == null || TextUtils.isEmpty(data.getDesc().getContext().content)) {
          view.setVisibility(View.GONE);
        } else {
          if (data.isAfterPurchaseData()) {
            view.setVisibility(View.GONE);
          } else {
            view.setVisibility(View.VISIBLE);
          }
        }
        break;
      case 8:
        // 处理长按
        if (hasMaskView(data)) {
          // The container is cached on the button's tag on first bind, so later binds skip the
          // parent search.
          final BaseViewContainer viewContainer;
          if (view.getTag() instanceof BaseViewContainer) {
              viewContainer = (BaseViewContainer) view.getTag();
          } else {
              viewContainer = ViewUtil.findParentView(BaseViewContainer.class, view);
          }
          if (viewContainer != null) {
            view.setVisibility(View.VISIBLE);
            view.setTag(viewContainer);
            view.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                LogTrack.logi("Home.ItemViewBinder", "MORE_BUTTON.onClick");
                // Tapping the more button goes through the container's long-click handling, the
                // same path as a long press on the card.
                viewContainer.performLongClick();
              }
            });
          }
        } else {
          // Items without a mask get no more button.
          view.setVisibility(View.GONE);
        }
        break;
      case 9:
        processLabelContainer(data, view);
        break;
      case 10:
        final Action act;
        // The "similar" entry of the raw fields is converted to an Action with fastjson. The
        // button appears only when that action string is non-empty. getRawData() is assumed
        // non-null.
        JSONObject rawData = data.getRawData().getFields();
        if (rawData != null && rawData.get("similar") != null) {
          act = JSON.toJavaObject(rawData.getJSONObject("similar"), Action.class);
        } else {
          act = null;
        }
        if (act != null && !TextUtils.isEmpty(act.action)) {
          view.setVisibility(View.VISIBLE);
          view.setOnClickListener(new ItemDeleteViewController.FindSimilarButtonClickListener(data, act));
        } else {
          view.setVisibility(View.GONE);
        }
        break;
    }
  }

  /**
   * A null model is ignored. A missing event bus is logged as an error instead of throwing, so the
   * click is simply not recorded.
   */
  protected void performOnClick(@Nullable ItemModel data) {
    if (data != null) {
      if (data.getTrackShowInfo().getArgs().contains("feedbackURL")) {
        AppMonitorUtil.traceHotIconClick("Page_Home");
      }
      if (data.getEventBus() == null) {
        String err = "ItemViewBinder.performOnClick data.getEventBus() returns null";
        LogTrack.loge("Home.ItemViewBinder", err);
        RLog.e("Error occurred when performing click.", new NullPointerException("data.getEventBus() returns null."));
      } else {
        data.getEventBus().recordClick(data);
      }
    }
  }

  private boolean hasMaskView(ItemModel data) {
    return data.hasMask();
  }

  @Nullable
  protected View.OnLongClickListener createOnLongClickListener(ItemModel data) {
    // Only masked items get a long-click listener; null means long press is not handled.
    return hasMaskView(data) ? new ItemLongClickListener(data) : null;
  }

  /**
   * The hot-icon and ad traces run only before the item is marked as shown. The base tracker is
   * always called with checkDuplicated passed through.
   */
  protected void trackShowingEvent(ItemModel data, String eventArg, boolean checkDuplicated) {
    if (!data.isShowEventTracked()) {
      if (data.getTrackShowInfo().getArgs().contains("feedbackURL")) {
        AppMonitorUtil.traceHotIconDisplay("Page_Home");
      }
      adMonitorTrack(data);
    }
    super.trackShowingEvent(data, eventArg, checkDuplicated);
  }

  /**
   * Traces only items whose match type is "AD" shown on the ORDER_DETAIL channel's page; any other
   * type or channel returns without tracing. The channel is assumed non-null whenever the runtime
   * is.
   */
  private void adMonitorTrack(ItemModel data) {
    if (data.getRuntime() == null) {
      return;
    }
    String matchType = data.getTrackShowInfo().getMatchType();
    if (TextUtils.isEmpty(matchType)) {
      return;
    }
    String channel = data.getRuntime().getChannel().pageName;
    if (TextUtils.equals(matchType, "AD") && TextUtils.equals(RecommendChannelType.ORDER_DETAIL.pageName, channel)) {
      AppMonitorUtil.traceADItemDisplay(channel);
    }
  }

  /**
   * The title is set first, using a one-line style in the shopping cart. With no icon URL the icon
   * is cleared. With an icon, the callback rewrites the title with two leading spaces and the
   * drawable as icon, without the shopping-cart one-line style.
   */
  private void processTitle(@NonNull final ItemModel data, final View view) {
    RLog.d("IndexDisorder", "binding title data of index:" + data.getIndex());
    RLog.d("IndexDisorder", "& content: " + data.getTitle());
    boolean isShoppingCart = data.isShoppingCartChannel();
    TextViewProcessor.process(view, data.getTitle(), isShoppingCart ?
            new TextViewStyle.Builder().lines(1).build() : null);
    if (data.getTitleIconPicUrl() == null) {
      TextViewProcessor.process(view, new TextViewStyle.Builder().textIcon(null).build());
    } else {
      DrawableFactory.create(data.getTitleIconPicUrl(), view.getContext(), new DrawableFactory.OnDrawableCreatedListener() {
        @Override
        public void onDrawableCreated(@Nullable Drawable drawable) {
          TextViewProcessor.process(view, "  " + data.getTitle(), new TextViewStyle.Builder().textIcon(drawable)
                  .build());
        }
      }, null);
    }
  }

  /**
   * Existing children are removed first so rebinding does not stack labels. Null labels are
   * skipped. Labels are only added when the container is a LinearLayout; for any other ViewGroup
   * the loop builds them without adding any.
   */
  private void processLabelContainer(@NonNull final ItemModel data, @NonNull final View view) {
    Iterator<Text> iterator = data.getLabelIterator();

    if (view instanceof ViewGroup) {
      ((ViewGroup) view).removeAllViews();
    }

    if (iterator == null) {
      return;
    }
    while (iterator.hasNext()) {
      Text text = iterator.next();

      if (text == null) {
        continue;
      }

      final TextView tv = new TextView(view.getContext());
      tv.setText(text.content);
      tv.setBackgroundResource(R.drawable.recommend2_item_label_bg);
      tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
      tv.setTextColor(Color.parseColor("#4fb6ed"));
      tv.setGravity(Gravity.CENTER);
      tv.setMaxLines(1);

      if (view instanceof LinearLayout) {
        // The count is taken before adding. The first label (count 0) gets no margin, the second
        // and third (counts 1 and 2) get a 2 dp left margin, and a fourth sees 3 and ends the
        // loop.
        int childrenCount = ((ViewGroup) view).getChildCount();
        // at most three labels are shown
        if (childrenCount != 3) {
          ((ViewGroup) view).addView(tv);
        } else {
          break;
        }
        if (childrenCount > 0) {
          // The params exist because addView assigned the LinearLayout's default params to the new
          // label.
          LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
          if (layoutParams != null) {
            layoutParams.leftMargin = (int) ViewUtil.dipToPixels(view.getContext(), 2f);
            tv.setLayoutParams(layoutParams);
          }
        }
      }
    }
  }

  /**
   * Holds the model it was created for. A listener must be recreated when the card is bound to
   * another item.
   */
  private final class ItemLongClickListener implements View.OnLongClickListener {

    private final ItemModel data;

    private ItemLongClickListener(ItemModel data) {
      this.data = data;
    }

    private void trackItemDeleteOverlayShowingEvent(ItemModel data) {
      // Tracked with checkDuplicated false under the delete-overlay event arg, so every opening of
      // the overlay is recorded.
      ItemViewBinder.this.trackShowingEvent(data, "Page_Home_Show_guessitem_del", false);
    }

    @Override
    public boolean onLongClick(View v) {
      LogTrack.logi("Home.ItemViewBinder", "ItemLongClickListener.onLongClick");
      if (data != null) {
        trackItemDeleteOverlayShowingEvent(data);
        ItemDeleteViewController.ItemDeleteButtonClickListener deleteBtnListener = null;
        boolean canDel = true;
        // After-purchase items cannot be deleted and get the no-delete overlay variant.
        canDel = canDel & !data.isAfterPurchaseData();
        if (canDel) {
          // The delete button gets a listener only when the item has a delete id. The delete view
          // is prepared either way.
          if (!TextUtils.isEmpty(data.getDeleteId())) {
            deleteBtnListener = new ItemDeleteViewController.ItemDeleteButtonClickListener(data);
            ItemDeleteViewController.INSTANCE.showDeleteFunctionTipIfNeed(v.getContext());
          }
          ItemDeleteViewController.INSTANCE.prepareDeleteView();
        } else {
          ItemDeleteViewController.INSTANCE.prepareNoDeleteFunctionView();
        }
        ItemDeleteViewController.FindSimilarButtonClickListener similarBtnListener = null;
        // A find-similar listener is passed only when the item's similar action is non-empty;
        // otherwise the overlay receives null.
        if (data.getSimilar() != null && !TextUtils.isEmpty(data.getSimilar().action)) {
          similarBtnListener = (data.getSimilar() == null) ? null : new ItemDeleteViewController.FindSimilarButtonClickListener(data, data.getSimilar());
        }

        ItemDeleteViewController.INSTANCE.showItemDeleteOverlay(v.getContext(), v, deleteBtnListener, similarBtnListener,
                data);
      }
      // Always consumes the long press, even for a null model, so no further long-click handling
      // runs.
      return true;
    }
  }
}
