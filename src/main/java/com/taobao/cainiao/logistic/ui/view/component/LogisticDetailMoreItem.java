/*
 * Shows a panel of extra package actions: an online-help button, a complaint button, and an
 * optional slot filled by a MoreViewListener. The listener is fetched from ListenerManager once,
 * at construction. setData stores the package and sets each button's visibility from its
 * extPackageAttr. A complete SERVICE_RIGHTS block (icon URL, text and URL all non-null) switches
 * the help button to custom text and a loaded top icon. onClick re-checks the same predicates to
 * choose a URL, adds query parameters through UrlBuilder and navigates.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.cainiao.service.ImageLoadCallback;
import com.taobao.cainiao.util.BitmapUtil;
import com.taobao.cainiao.util.ThreadUtil;
import com.taobao.cainiao.util.UrlBuilder;
import com.taobao.htao.android.R;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;
import tb.ImageLoader;
import tb.ListenerManager;
import tb.MoreViewListener;
import tb.NavigationHelper;
import tb.UtTracker;

public class LogisticDetailMoreItem extends LinearLayout implements View.OnClickListener {

    private TextView mOnlineIv, mComplaintTextView;
    private LinearLayout mMoreItemLayout;
    /**
     * Null until setData runs; every predicate below checks it first, so calling them early
     * returns false.
     */
    private LogisticsPackageDO mBagDatas;
    private MoreViewListener mViewListener;

    static {
        ComponentRegistry.register(-441000325);
        ComponentRegistry.register(-1201612728);
    }

    public LogisticDetailMoreItem(Context context) {
        this(context, null, 0);
    }

    public LogisticDetailMoreItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticDetailMoreItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // Looked up once; a null result leaves the extra slot untouched by setData.
        mViewListener = (MoreViewListener) ListenerManager.getInstance().get(MoreViewListener.class.getName());
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.logistic_detail_actoinbar_more, this);
        mOnlineIv = (TextView) findViewById(R.id.online_button);
        mComplaintTextView = (TextView) findViewById(R.id.complain_button);
        mMoreItemLayout = (LinearLayout) findViewById(R.id.actionbar_moreItem_layout);
        mOnlineIv.setOnClickListener(this);
        mComplaintTextView.setOnClickListener(this);
    }

    public void setData(LogisticsPackageDO packageDO) {
        mBagDatas = packageDO;
        mOnlineIv.setVisibility(isShowOnlineHelp() ? VISIBLE : GONE);
        if(isShowVipOnlineHelp()){
            // Reached only when the text, icon URL and service URL are all non-null, so this text
            // replaces the layout's default label.
            mOnlineIv.setText(mBagDatas.extPackageAttr.SERVICE_RIGHTS.onlineServiceText);
            ImageLoader.getInstance().load(packageDO.extPackageAttr.SERVICE_RIGHTS.onlineServiceIconUrl, new ImageLoadCallback() {
                @Override
                public void onSuccess(String s, final Bitmap bitmap) {
                    ThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            // The loaded bitmap is transformed with BitmapUtil and set as the top
                            // compound drawable, inside a Runnable handed to ThreadUtil.post.
                            BitmapDrawable drawable = new BitmapDrawable(getContext().getResources(),BitmapUtil.transform(getContext(), bitmap));
                            mOnlineIv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                        }
                    });
                }

                @Override
                public void onFailure(Throwable throwable) {

                }
            });
        }
        mComplaintTextView.setVisibility(isShowComplaint() ? VISIBLE : GONE);

        if(mViewListener != null){
            // Clearing before adding means repeated setData calls replace the slot's view rather
            // than stacking new ones.
            mMoreItemLayout.removeAllViews();
            mMoreItemLayout.addView(mViewListener.createView());
            mViewListener.bindData(mBagDatas);
        }
    }

    public boolean isShowOnlineHelp() {
        // Because && binds tighter than ||, this is true when the VIP block is complete, or when
        // ONLINE_SERVICE has a non-null onlineServiceUrl.
        if(isShowVipOnlineHelp() || mBagDatas != null && mBagDatas.extPackageAttr != null && mBagDatas.extPackageAttr.ONLINE_SERVICE != null
                && mBagDatas.extPackageAttr.ONLINE_SERVICE.onlineServiceUrl != null){
            return true;
        }
        return false;
    }

    public boolean isShowVipOnlineHelp() {
        // Only null is checked, so empty strings still count as present and enable the VIP text
        // and icon.
        if (mBagDatas != null && mBagDatas.extPackageAttr != null
                && mBagDatas.extPackageAttr.SERVICE_RIGHTS != null
                && mBagDatas.extPackageAttr.SERVICE_RIGHTS.onlineServiceIconUrl != null
                && mBagDatas.extPackageAttr.SERVICE_RIGHTS.onlineServiceText != null
                && mBagDatas.extPackageAttr.SERVICE_RIGHTS.onlineServiceUrl != null) {
            return true;
        }
        return false;
    }
    public boolean isShowComplaint(){
        // Unlike the help checks, this one uses isEmpty, so an empty pre-URL hides the complaint
        // button.
        if(mBagDatas != null && mBagDatas.extPackageAttr != null && mBagDatas.extPackageAttr.ONLINE_SERVICE != null
                && !TextUtils.isEmpty(mBagDatas.extPackageAttr.ONLINE_SERVICE.onlineServicePreUrl)){
            return true;
        }
        return false;
    }

    /**
     * Takes a View visibility constant, and the value holds until the next setData call recomputes
     * it.
     */
    public void hideShowOnlineHelp(int visibility) {
        mOnlineIv.setVisibility(visibility);
    }

    public void hideShowComplain(int visibility) {
        mComplaintTextView.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.online_button) {
            UtTracker.click("Page_CNMailDetail", "detail_more_complaint");
            // The VIP URL wins over the ONLINE_SERVICE URL. If neither applies, an empty string is
            // passed to buildUrl.
            String linkUrl = "";
            if (isShowVipOnlineHelp()) {
                linkUrl = mBagDatas.extPackageAttr.SERVICE_RIGHTS.onlineServiceUrl;
            } else if (mBagDatas != null && mBagDatas.extPackageAttr != null && mBagDatas.extPackageAttr.ONLINE_SERVICE != null) {
                linkUrl = mBagDatas.extPackageAttr.ONLINE_SERVICE.onlineServiceUrl;
            }

            Map<String, String> params = new HashMap<>();
            // Both navigation paths add handle_status_bar=true to their URLs.
            params.put("handle_status_bar", "true");
            NavigationHelper.getInstance().navigate(getContext(), UrlBuilder.buildUrl(linkUrl, params));

        } else if (view.getId() == R.id.complain_button) {
            // Re-checking here guards the ONLINE_SERVICE dereference below, even if the button was
            // made visible through hideShowComplain.
            if(isShowComplaint()){
                UtTracker.click("Page_CNMailDetail", "detail_consult");
                HashMap<String, String> params = new HashMap<>();
                params.put("fromApp", "android");
                params.put("fromChannel", "WLXQ");
                params.put("fromPage", "detail");
                params.put("handle_status_bar", "true");
                NavigationHelper.getInstance().navigate(getContext(), UrlBuilder.buildUrl(mBagDatas.extPackageAttr.ONLINE_SERVICE.onlineServicePreUrl, params));
            }
        }
    }
}
