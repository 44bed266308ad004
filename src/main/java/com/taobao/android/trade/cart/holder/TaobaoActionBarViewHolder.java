/*
 * Renders the cart's top bar: the back button, a styled title carrying the goods count, and a
 * button that works either as "edit" or as "manage". The constructor fixes the mode in
 * isEditButton. onViewCreated wires the views, and onBind relabels them and renders the title from
 * the ActionBarComponent. Clicks finish the activity, post an edit-all event, or flip the global
 * CartManageUtil managing flag and post EVENT_BIZ_CLICK_MANAGE. The subscriber is registered in
 * onBind and removed in onUnbind. Through it the holder relabels the button on that manage event
 * and reapplies festival colours on resume.
 */
package com.taobao.android.trade.cart.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.taobao.TBActionBar;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.AbsCartViewHolder;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.CartStatus;
import com.alibaba.android.cart.kit.core.EditMode;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IViewHolderFactory;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.model.ActionBarComponent;
import com.alibaba.android.cart.kit.track.UserTrackEvent;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.alibaba.android.cart.kit.utils.Price;
import com.alibaba.android.cart.kit.utils.SafeParser;
import com.alibaba.android.cart.kit.utils.StyleRender;
import com.taobao.android.festival.FestivalMgr;
import com.taobao.android.trade.cart.CartActivity;
import com.taobao.android.trade.cart.CartFragment;
import com.taobao.android.trade.cart.CartTabActivity;
import com.taobao.android.trade.cart.clean.usertrack.UserTrackerHelper;
import com.taobao.android.trade.cart.util.CartFromPage;
import com.taobao.android.trade.cart.util.CartUtils;
import com.taobao.android.trade.cart.util.SkinUtil;
import com.taobao.android.trade.event.EventResult;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.utils.CartLogProfiler;
import com.taobao.wireless.trade.mcart.sdk.utils.CartManageUtil;

public class TaobaoActionBarViewHolder extends AbsCartViewHolder<View, ActionBarComponent> implements View.OnClickListener {

    public static final String TAG = "TaobaoActionBarViewHolder";

    /**
     * Each holder it builds is tied to ActionBarComponent as its data class.
     */
    public static final IViewHolderFactory<View, ActionBarComponent, TaobaoActionBarViewHolder> FACTORY = new IViewHolderFactory<View, ActionBarComponent, TaobaoActionBarViewHolder>() {
        @Override
        public TaobaoActionBarViewHolder create(Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine) {
            return new TaobaoActionBarViewHolder(context, engine, ActionBarComponent.class);
        }
    };

    protected TextView mTextViewCartTitle;

    protected TextView mButtonBack;

    protected TextView mButtonManage;

    /**
     * Fallback font sizes for the title and the bracketed count, used when the style attributes
     * are absent or fail to parse.
     */
    private final int defaultTitleSize = 18;

    private final int defaultCountSize = 14;

    /**
     * Maximum gap in milliseconds between two title taps for them to count as a double tap.
     */
    private final int defaultDoubleClickDiff = 500;

    /**
     * 编辑按钮为true,管理按钮为false
     */
    protected boolean isEditButton= true;

    /**
     * Reacts only to the two events onBind registers it for; any other id falls through and still
     * returns SUCCESS.
     */
    protected AbsCartSubscriber mSubscriber = new AbsCartSubscriber() {
        @Override
        protected EventResult onHandleEvent(CartEvent event) {
            int eventId = event.getEventId();
            if (eventId == EventDefs.EVENT_BIZ_CLICK_MANAGE) {
                setEditButton();
            } else if (eventId == EventDefs.EVENT_ON_RESUME) {
                onApplyFestivalAtmosphere();
            }
            return EventResult.SUCCESS;
        }
    };

    public TaobaoActionBarViewHolder(@NonNull Context context,
                                     AbsCartEngine<?, ? extends ICartAdapterView<?>> engine,
                                     Class<? extends ActionBarComponent> clazz) {
        super(context, engine, clazz);
        // Manage mode is used only for the Taobao client with the manage switch on. The
        // constructor sets it before any view exists, so onViewCreated and onBind see the final
        // mode.
        if(CartFrom.TAOBAO_CLIENT.equals(engine.getCartFrom())&&CartUtils.isManageSwitchOpen()){
            isEditButton=false;
        }
    }

    @Override
    protected View onCreateView(@Nullable ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.cart_header_actionbar, parent, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        mButtonBack = (TextView) view.findViewById(R.id.button_back);
        // Defaults to a plain Taobao origin with no back parameters when the engine has no
        // activity.
        CartFromPage pageFrom = CartFromPage.TAOBAO;
        Activity activity = mEngine.getContext();
        boolean hasBackParam = false;
        if(activity != null) {
            pageFrom = CartUtils.getCartFromPage(activity.getIntent());
            hasBackParam = CartUtils.hasBackParams(activity.getIntent());
        }
        if(activity != null && activity instanceof CartActivity){
            CartFragment fragment = ((CartActivity)activity).getFragment();
            // A state already stored on the fragment wins. Otherwise it is derived once from the
            // page origin or back parameters and cached on the fragment, so later views repeat the
            // same choice.
            if(fragment.getBackIconState() != null){
                if("visible".equals(fragment.getBackIconState())){
                    mButtonBack.setVisibility(View.VISIBLE);
                    mButtonBack.setOnClickListener(this);
                }else{
                    mButtonBack.setVisibility(View.GONE);
                    mButtonBack.setOnClickListener(null);
                }
            }else{
                if(CartFromPage.DETAIL.equals(pageFrom) || CartFromPage.TMALL_SUPERMARKET.equals(pageFrom) || hasBackParam){
                    mButtonBack.setVisibility(View.VISIBLE);
                    mButtonBack.setOnClickListener(this);
                    fragment.setBackIconState("visible");
                }else{
                    mButtonBack.setVisibility(View.GONE);
                    mButtonBack.setOnClickListener(null);
                    fragment.setBackIconState("gone");
                }
            }
        } else if (activity instanceof CartTabActivity && ((CartTabActivity) activity).getFragment() instanceof CartFragment) {
            CartFragment fragment = ((CartTabActivity) activity).getFragment();
            mButtonBack.setVisibility(View.GONE);
            mButtonBack.setOnClickListener(null);
            fragment.setBackIconState("gone");
        }

        mTextViewCartTitle = (TextView) view.findViewById(R.id.textview_title);
        mButtonManage = (TextView)view.findViewById(R.id.button_manage);
        mButtonManage.setOnClickListener(this);
        // Edit mode shows plain text, so the layout's compound drawables are removed.
        if(isEditButton){
            mButtonManage.setText(R.string.ack_text_edit);
            mButtonManage.setCompoundDrawables(null,null,null,null);
        }
    }

    @Override
    protected void onBind(ActionBarComponent data) {
        if (data != null) {
            // Edit mode labels from the component's EditMode: "edit" for NON, "done" otherwise.
            // Manage mode labels from the global managing flag instead.
            if(isEditButton){
                mButtonManage.setText(data.getEditMode() == EditMode.NON ? R.string.ack_text_edit : R.string.ack_text_done);
            }else{
                setEditButton();
            }
            renderTitleText(mTextViewCartTitle, data);
            // Installs a fresh listener on each bind; it replaces the previous one, and the tap
            // timestamps on the holder carry over.
            registerTitleDoubleClickListener();
            int goodsNum = data.getGoodsNum();
            if(goodsNum > 0){
                mButtonManage.setVisibility(View.VISIBLE);
            }else{
                mButtonManage.setVisibility(View.GONE);
                // With no goods the button is hidden, and in manage mode its label is reset to
                // "manage", so it reappears with that label.
                if(!isEditButton){
                    mButtonManage.setText(mContext.getResources().getString(R.string.cart_text_manage));
                }
            }
        }
        // Registration runs even when data is null; onUnbind removes both registrations.
        mEventCenter.register(EventDefs.EVENT_ON_RESUME, mSubscriber);
        mEventCenter.register(EventDefs.EVENT_BIZ_CLICK_MANAGE, mSubscriber);
    }

    /**
     * Title text comes from the server title or the local default. The whole text gets titleSize,
     * the bracketed count gets countSize, and the whole text gets the style colour. Nothing
     * happens if the TextView is null.
     */
    private void renderTitleText(TextView titleTextView, ActionBarComponent data){

        int num = data.getGoodsNum();
        String tmpTitle = data.getTitle();
        if(titleTextView != null){
            String defaultTitle = mEngine.getContext().getString(R.string.cart_title);
            // The TSM native entry uses the market-cart title as its local default.
            if(CartFrom.TSM_NATIVE_TAOBAO == mEngine.getCartFrom()){
                defaultTitle = mEngine.getContext().getString(R.string.ack_default_mktcart_title);
            }
            // 购物车标题字号
            int titleSize = defaultTitleSize;
            // 商品总数小括号中数字字号
            int countSize = defaultCountSize;
            // 购物车标题颜色
            int color = Color.WHITE;

            String titleSizeStr = StyleRender.getViewStyleAttribute("cart_title_text", "fontSize");
            String colorStr = StyleRender.getViewStyleAttribute("cart_title_text", "textColor");
            String countSizeStr =  StyleRender.getViewStyleAttribute("cart_title_total_count", "fontSize");
            // An empty attribute keeps the default, and an unparseable one falls back to the same
            // default inside SafeParser.
            if(!TextUtils.isEmpty(titleSizeStr)){
                titleSize = SafeParser.parseInt(titleSizeStr, defaultTitleSize);
            }
            if(!TextUtils.isEmpty(countSizeStr)){
                countSize = SafeParser.parseInt(countSizeStr, defaultCountSize);
            }

            StringBuilder titleBuff;
            Price.Range countRange = null;

            // With no server title the count is appended locally. For example, a default title of
            // length 3 and num 5 gives the title plus "(5)" with countRange [3,6). With num 0 no
            // brackets are added.
            if (TextUtils.isEmpty(tmpTitle)) {
                titleBuff = new StringBuilder(defaultTitle);
                if (num > 0) { // 0件商品时 小括号及其中数字去掉
                    titleBuff.append("(").append(num).append(")");
                    // 商品数量字号
                    countRange = new Price.Range(defaultTitle.length(), titleBuff.length());
                }
            } else {
                // 轻超市 当购物车有商品时 直接使用后端返回的title 否则展示本地title
                String tmpTitleStr = tmpTitle;
                // In the TSM native entry an empty cart shows the local default instead of the
                // server title.
                if(num <= 0 && mEngine.getCartFrom() == CartFrom.TSM_NATIVE_TAOBAO){
                    tmpTitleStr = defaultTitle;
                }
                titleBuff = new StringBuilder(tmpTitleStr);
                // The count range runs from the first "(" to just past the first ")". For example,
                // "Cart(12)" gives [4,8).
                if(tmpTitleStr.contains("(") && tmpTitleStr.contains(")")) {
                    int indexBegin = tmpTitle.indexOf("(");
                    int indexEnd = tmpTitle.indexOf(")") + 1;
                    //商品数量字号
                    countRange = new Price.Range(indexBegin, indexEnd);
                }
            }

            SpannableString ss = new SpannableString(titleBuff);
            // “购物车”以及商品总数小括号 部分字号
            Price.Range normalRange = new Price.Range(0, titleBuff.length());
            // Every character first gets the title size; the count range then gets its own size
            // span on top.
            Price.renderTextSize(ss, normalRange, titleSize);

            // 商品总数小括号中数字字号
            if(countRange != null){
                Price.renderTextSize(ss, countRange, countSize);
            }

            // 购物车文字颜色
            if(!TextUtils.isEmpty(colorStr)){
                // An unparseable colour string falls back to white.
                color = SafeParser.parseColor(colorStr, Color.WHITE);
            }

            Price.Range rangeColor = new Price.Range(0, titleBuff.length());
            ss.setSpan(new ForegroundColorSpan(color), rangeColor.begin, rangeColor.end, 0);

            titleTextView.setText(ss);
        }
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        // Stops this holder from relabelling or restyling after it is detached from its data.
        mEventCenter.unregister(EventDefs.EVENT_ON_RESUME, mSubscriber);
        mEventCenter.unregister(EventDefs.EVENT_BIZ_CLICK_MANAGE, mSubscriber);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_back) {
            CartLogProfiler.e("TaobaoActionBarViewHolder", "onClick:button_back");
            // Back closes the hosting activity only when the holder's context is an Activity.
            if (mContext instanceof Activity){
                ((Activity)mContext).finish();
            }
        } else if (v.getId() == R.id.button_manage){
            CartLogProfiler.e("TaobaoActionBarViewHolder", "onClick:button_manage");
            if(isEditButton){
                editAll();
            }else{
                // The global flag is flipped before the event is posted. Subscribers, including
                // this holder's setEditButton, therefore read the new state.
                CartManageUtil.setManaging(!CartManageUtil.isManaging());
                mEngine.getEventCenter().postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_CLICK_MANAGE, mEngine).build());
                // 购物车新埋点
                UserTrackerHelper.onClick("Button-NewEdit", null);
            }
        }
    }

    /**
     * 编辑全选
     */
    private void editAll() {
        // The tracking key is chosen from the editing state before the edit-all event is handled.
        // The event itself is posted even when mEngine is null.
        if(mEngine!=null) {
            CartStatus cartStatus = mEngine.getService(CartStatus.class);
            if(cartStatus.mIsEditing){
                UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_ACTIONBAR_EDIT_ALL_UNCHECK).build());
            }else{
                UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_ACTIONBAR_EDIT_ALL_CHECKED).build());
            }
        }
        mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_EDIT_ALL_GOODS, mEngine).build());
    }

    /**
     * Times of the two most recent title taps; both start at 0, so the first tap never counts as a
     * double tap.
     */
    private long mLastClickTime = 0;
    private long mCurrentClickTime = 0;
    private void registerTitleDoubleClickListener(){
        mTextViewCartTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shifts the previous time back, then compares. Taps at 1000 and 1300 ms differ by
                // 300, under 500, so the list scrolls. A third quick tap compares against the
                // second and can scroll again.
                mLastClickTime = mCurrentClickTime;
                mCurrentClickTime = System.currentTimeMillis();
                if(mCurrentClickTime - mLastClickTime < defaultDoubleClickDiff){
                    fastScrollToTop();
                }
            }
        });
    }

    private void fastScrollToTop(){
        // ListView scrolls smoothly. RecyclerView jumps, and only when it has a layout manager and
        // at least one item. The tracking event fires for any non-null inner view, even one that
        // did not scroll.
        if(mEngine != null && mEngine.getCartAdapterView() != null && mEngine.getContainerManager() != null){
            View innerView = mEngine.getCartAdapterView().get();
            if(innerView != null){
                if(innerView instanceof ListView){
                    ((ListView)innerView).smoothScrollToPosition(0);
                }else if (innerView instanceof RecyclerView){
                    RecyclerView recyclerView = (RecyclerView) innerView;
                    if(recyclerView.getLayoutManager() != null && recyclerView.getAdapter() != null){
                        if(recyclerView.getAdapter().getItemCount() > 0){
                            ((RecyclerView)innerView).scrollToPosition(0);
                        }
                    }
                }
                UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_ACTIONBAR_TITLE_DOUBLE_CLICK).build());
            }
        }
    }

    private void onApplyFestivalAtmosphere(){
        // Both branches apply the DARK style to the custom action bar. Outside a festival the
        // title, manage and back texts are also forced to white.
        View customActionBar = mEngine.getContext().findViewById(R.id.actionbar_container);
        boolean isFestival =  SkinUtil.isFestival();
        if(isFestival){
            if(customActionBar != null) {
                FestivalMgr.getInstance().setBgUI4CustomActionbar(mEngine.getContext(), customActionBar,
                        TBActionBar.ActionBarStyle.DARK);
            }
        }else{
            if(customActionBar != null) {
                FestivalMgr.getInstance().setBgUI4CustomActionbar(mEngine.getContext(), customActionBar,
                        TBActionBar.ActionBarStyle.DARK);
            }
            mTextViewCartTitle.setTextColor(Color.WHITE);
            mButtonManage.setTextColor(Color.WHITE);
            mButtonBack.setTextColor(Color.WHITE);
        }

    }

    /**
     * 设置实现逻辑 编辑 or完成
     */
    private void setEditButton(){
        // The label follows the global managing flag: "done" while managing, "manage" otherwise.
        boolean managing = CartManageUtil.isManaging();
        if(managing) {
            mButtonManage.setText(mContext.getResources().getString(R.string.cart_text_done));
        } else {
            mButtonManage.setText(mContext.getResources().getString(R.string.cart_text_manage));
        }
    }

}
