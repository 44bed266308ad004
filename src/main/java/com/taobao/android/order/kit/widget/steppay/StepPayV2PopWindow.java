/*
 * Builds a bottom popup for an order's staged payment. It shows a title, an optional warning line,
 * a list of detail rows and a row of action buttons, all from one TailOrderDetailDO. The
 * constructor merges detailInfo and multiDetailInfo into one list that TailAdapter reads, and
 * builds every view, animation and the PopupWindow once. show slides the panel up over a dimmed
 * backdrop. dismiss runs the reverse animation, and the fade-out listener closes the window. A
 * button click posts an event to the EventCenter chosen by the namespace from setEventNamespace,
 * then closes the window.
 */
package com.taobao.android.order.kit.widget.steppay;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.order.kit.event.EventParam;
import com.taobao.android.order.kit.model.OperateEvent;
import com.taobao.android.order.kit.utils.ImageManagerHelper;
import com.taobao.android.order.kit.utils.TextPriceHelper;
import com.taobao.android.order.kit.utils.Tools;
import com.taobao.android.trade.event.Event;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.htao.android.R;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.result.DetailInfoDO;
import com.taobao.order.result.TailOrderDetailDO;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.order.utils.WarnCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Views, data and animations are created once in the constructor, and every later show and dismiss
 * reuses them, so the popup shows the data it was built with.
 */
public class StepPayV2PopWindow implements View.OnClickListener {

    /**
     * Stays null until setEventNamespace is called; postEvent reads it when a button is tapped,
     * not when the popup is built.
     */
    private String mEventNamespace;

    private Activity mContext;
    private PopupWindow mPopupWindow;
    private View popupView;
    private LinearLayout llMediator;
    private TailOrderDetailDO mOrderDetailDO;
    /**
     * Holds detailInfo entries first, then multiDetailInfo entries; getView relies on this order
     * to place the divider at index detailInfo.size().
     */
    private List<DetailInfoDO> mDetailInfoDOList;
    private AlphaAnimation alphaAnimationIn;
    private AlphaAnimation alphaAnimationOut;
    private TranslateAnimation translateAnimationIn;
    private TranslateAnimation translateAnimationOut;

    /**
     * A null orderDetailDO gives an empty list and a popup with no rows or buttons. The views are
     * inflated here, so the Activity must be able to inflate layouts at construction time.
     */
    public StepPayV2PopWindow(Activity context, TailOrderDetailDO orderDetailDO) {
        mContext = context;
        mOrderDetailDO = orderDetailDO;
        mDetailInfoDOList = new ArrayList();
        if (mOrderDetailDO != null && mOrderDetailDO.detailInfo != null) {
            mDetailInfoDOList.addAll(mOrderDetailDO.detailInfo);
        }
        if (mOrderDetailDO != null && mOrderDetailDO.multiDetailInfo != null) {
            mDetailInfoDOList.addAll(mOrderDetailDO.multiDetailInfo);
        }

        initStepPayView();
    }


    public void setEventNamespace(String eventNamespace){
        mEventNamespace = eventNamespace;
    }

    private void initStepPayView() {

        popupView = LayoutInflater.from(mContext).inflate(R.layout.order_step_popwindow, null);

        // Holds 60% of the screen height despite its name; for example, a 2000 px screen gives
        // 1200 px.
        int screenHeight = (int) (Tools.screenHeight(popupView.getContext()) * 0.6);

        ViewGroup.LayoutParams layoutParams = popupView.getLayoutParams();
        // The height passed here is replaced two lines below, so the panel ends up at screenHeight
        // in both branches.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (screenHeight * 0.6));
            popupView.setLayoutParams(layoutParams);
        }

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = screenHeight;


        // Acts as the full-screen backdrop. Gravity.BOTTOM pins the panel to the bottom, and the
        // half-transparent black fill dims the page behind it.
        llMediator = new LinearLayout(popupView.getContext());
        llMediator.setGravity(Gravity.BOTTOM);
        llMediator.setBackgroundColor(Color.parseColor("#7F000000"));
        llMediator.addView(popupView);
        llMediator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the backdrop stops a second tap during the 200 ms fade from restarting
                // the exit animation; show enables it again.
                llMediator.setEnabled(false);
                dismiss();
            }
        });

        // Fade and slide both last 200 ms and start together, so the backdrop and panel appear and
        // leave in step.
        alphaAnimationIn = new AlphaAnimation(0, 1);
        alphaAnimationIn.setDuration(200);
        alphaAnimationOut = new AlphaAnimation(1, 0);
        alphaAnimationOut.setDuration(200);
        // The window is dismissed when the fade-out ends. PopupWindow.dismiss does nothing on
        // a window that is already closed.
        alphaAnimationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // The Y offset is relative to the panel's own height: in starts one full height below and
        // rises to rest, and out runs the reverse. Only the fade-out has a listener, so the window
        // closes when the fade ends.
        translateAnimationIn = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        translateAnimationIn.setDuration(200);
        translateAnimationOut = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        translateAnimationOut.setDuration(200);

        // Data is bound here once; changes to mOrderDetailDO after construction are not shown.
        fillView(popupView);

        ViewGroup.LayoutParams llParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The FrameLayout lets llMediator take MATCH_PARENT on both sides, so the backdrop covers
        // the whole window.
        FrameLayout frameLayout = new FrameLayout(popupView.getContext());
        frameLayout.addView(llMediator, llParams);
        // The window fills the screen and takes focus. Taps outside the panel land on llMediator
        // and start dismissal.
        mPopupWindow = new PopupWindow(frameLayout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

    }

    /**
     * 填充数据
     */
    private void fillView(View popupView) {

        TextView stepPayTitle = (TextView) popupView.findViewById(R.id.step_pay_title);
        // A null title leaves whatever text the layout defines.
        if (mOrderDetailDO != null && mOrderDetailDO.title != null) {
            stepPayTitle.setText(mOrderDetailDO.title);
        }

        View warnTipsView = popupView.findViewById(R.id.warn_tips_view);
        if (mOrderDetailDO != null && mOrderDetailDO.warnTips != null) {
            warnTipsView.setVisibility(View.VISIBLE);

            TextView warnTipsDescView = (TextView) popupView.findViewById(R.id.warn_tips_title);
            AliImageView warnTipsIconView = (AliImageView) popupView.findViewById(R.id.warn_tips_icon);

            // The warning text falls back to an empty string, but the warning row stays visible
            // whenever warnTips is present.
            warnTipsDescView.setText(TextUtils.isEmpty(mOrderDetailDO.warnTips.desc) ? "" : mOrderDetailDO.warnTips.desc);

            if (!TextUtils.isEmpty(mOrderDetailDO.warnTips.icon)) {
                warnTipsIconView.setVisibility(View.VISIBLE);
                ImageManagerHelper.getInstance().loadImageUrl(mOrderDetailDO.warnTips.icon, warnTipsIconView, true);
            } else {
                warnTipsIconView.setVisibility(View.GONE);
            }
        } else {
            warnTipsView.setVisibility(View.GONE);
        }


        ListView listView = (ListView) popupView.findViewById(R.id.step_pay_listview);
        TailAdapter tailAdapter = new TailAdapter();
        listView.setAdapter(tailAdapter);

        LinearLayout opButtonView = (LinearLayout) popupView.findViewById(R.id.steppay_op_view);
        // Clears any buttons the inflated layout already holds before adding one per operation.
        opButtonView.removeAllViews();
        if(mOrderDetailDO != null && mOrderDetailDO.op != null && mOrderDetailDO.op.size() > 0){

            // Converts the raw op list into OperateEvent items. Code 21007 is reported both when
            // the order has no ops and when conversion yields none.
            List<OperateEvent> infoList = Tools.convertCodeList(mOrderDetailDO.op, "orderop", null, null, null, null);
            if (infoList == null || infoList.size() == 0) {
                OrderProfiler.onWarn(WarnCode.FROM_LIST, "21007", "预售浮层模板没有按钮");
            }
            if (infoList != null) {
                for (OperateEvent operate : infoList) {
                    Button buttonView = (Button) LayoutInflater.from(mContext).inflate(R.layout.order_step_pop_button, opButtonView, false);
                    buttonView.setText(operate.text);
                    // Highlighted operations get the red drawable; the others get a flat
                    // background colour. Both use the same text colour.
                    if(operate.highlight){
                        buttonView.setBackgroundResource(R.drawable.order_step_btn_red);
                        buttonView.setTextColor(mContext.getResources().getColor(
                                R.color.order_normal_color));
                    } else {
                        buttonView.setBackgroundColor(mContext.getResources().getColor(
                                R.color.order_b_b));
                        buttonView.setTextColor(mContext.getResources().getColor(
                                R.color.order_normal_color));
                    }
                    // The tag carries the OperateEvent that onClick reads back; the popup itself
                    // is the click listener for every button.
                    buttonView.setTag(operate);
                    buttonView.setOnClickListener(this);
                    opButtonView.addView(buttonView);
                }
            }
        } else {
            OrderProfiler.onWarn(WarnCode.FROM_LIST, "21007", "预售浮层接口无按钮");
        }

    }

    public void show() {
        // Does nothing once the Activity is finishing.
        if(mContext != null && !mContext.isFinishing()){
            // Re-enables the backdrop, which a tap during an earlier dismissal disabled.
            llMediator.setEnabled(true);
            llMediator.startAnimation(alphaAnimationIn);
            popupView.startAnimation(translateAnimationIn);
            // Any exception from showAtLocation is caught and dropped, so the popup just does not
            // appear.
            try {
                mPopupWindow.showAtLocation(mContext.getWindow().getDecorView(),
                        Gravity.BOTTOM, 0, 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * When the window is showing it closes 200 ms later, through the fade-out listener. Otherwise
     * it closes at once.
     */
    public void dismiss() {
        if (mPopupWindow.isShowing()) {
            llMediator.startAnimation(alphaAnimationOut);
            popupView.startAnimation(translateAnimationOut);
        } else {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // The StorageComponent carries the main order id to whichever event is posted. Buttons
        // exist only when mOrderDetailDO was non-null, so it is set here.
        StorageComponent component = new StorageComponent();
        component.setMainOrderId(mOrderDetailDO.mainOrderId);
        OperateEvent operate = (OperateEvent) view.getTag();
        if (operate != null) {
            // An operation with a URL posts event 10 with the URL, the operation's event and the
            // storage component. Without one it posts event 8 with the event and component.
            if (!TextUtils.isEmpty(operate.url)) {
                EventParam param = new EventParam(operate.url);
                param.setBasicInfo(operate.event);
                param.setStorageComponent(component);
                postEvent(10, param);
            }else{
                postEvent(8, new EventParam(operate.event, component));
            }
        }
        // Closes the window directly, without the exit animation used by dismiss.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }



    /**
     * Wraps the id and params in an anonymous Event. Nothing is posted if no EventCenter exists
     * for mEventNamespace.
     */
    protected void postEvent(final int eventId, final Object params) {
        EventCenter eventCenter = EventCenterCluster.getInstance(mEventNamespace);
        if(eventCenter != null){
            eventCenter.postEvent(new Event() {
                @Override
                public int getEventId() {
                    return eventId;
                }

                @Override
                public Object getParam() {
                    return params;
                }
            });
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }


    /**
     * Reads the merged mDetailInfoDOList from the enclosing popup; the list never changes after
     * construction.
     */
    public class TailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDetailInfoDOList == null ? 0 : mDetailInfoDOList.size();
        }

        @Override
        public DetailInfoDO getItem(int position) {
            return mDetailInfoDOList == null ? null : mDetailInfoDOList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView;
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag, which saves repeated
            // findViewById lookups.
            if (null != convertView) {
                rowView = convertView;
                holder = (ViewHolder) convertView.getTag();
            } else {
                rowView = LayoutInflater.from(mContext).inflate(R.layout.order_step_pop_item, parent,
                        false);
                holder = new ViewHolder();
                holder.title = (TextView) rowView.findViewById(R.id.item_title);
                holder.titleTips = (TextView) rowView.findViewById(R.id.item_title_tips);
                holder.value = (TextView) rowView.findViewById(R.id.item_value);
                holder.valueTips = (TextView)rowView.findViewById(R.id.item_value_tips);
                holder.lineDivider = rowView.findViewById(R.id.line_divider);
                rowView.setTag(holder);

            }
            // the divider marks the first row after the regular detail entries
            boolean showDivider = false;
            // For example, 3 detailInfo entries and 2 multiDetailInfo entries put the divider on
            // row 3, the first multi row. With no multi entries, position never reaches that size,
            // so no divider shows.
            if(mOrderDetailDO != null && mOrderDetailDO.detailInfo != null){
                if(position == mOrderDetailDO.detailInfo.size()){
                    showDivider = true;
                } else{
                    showDivider = false;
                }
            }
            bindView(holder, getItem(position), showDivider);
            return rowView;
        }

        /**
         * Highlighted rows format the value as a price in the highlight colour; other rows set the
         * text plainly. Colour and divider visibility are set on every call, so recycled rows do
         * not keep a previous row's look.
         */
        private void bindView(ViewHolder holder, DetailInfoDO item, boolean showDivider) {
            holder.title.setText(item.name);
            // Tools.fillView fills the tip text view for both name and value tips, through the
            // same callback type.
            Tools.fillView(holder.titleTips, item.nameTips, new Tools.TextViewFillViewCallback());

            if (item.highLight) {
                holder.value.setTextColor(mContext.getResources().getColor(
                        R.color.order_detail_highlight_text_color));
                TextPriceHelper.setPriceText(holder.value, item.value, true);
            } else {
                holder.value.setTextColor(mContext.getResources().getColor(
                        R.color.order_detail_head_text_color));
                holder.value.setText(item.value);
            }

            Tools.fillView(holder.valueTips, item.valueTips, new Tools.TextViewFillViewCallback());

            holder.lineDivider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        }

        /**
         * Caches the row's child views, set once when the row is inflated.
         */
        class ViewHolder {
            TextView title;
            TextView titleTips;
            TextView value;
            TextView valueTips;
            View lineDivider;
        }
    }
}
