/*
 * Shows a contact strip with two actions, an IM entry and a phone entry, both hidden until the
 * caller supplies a URL or a number. setIMUrl and setPhoneNo store the value, toggle visibility
 * and log an exposure. The shared onClick dispatches by view id and reads the stored value, so a
 * click does nothing while that value is empty. An unread badge is driven by setUnReadMessageCount
 * and is cleared once the IM page has been opened.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.taobao.htao.android.R;

import tb.NavigationHelper;
import tb.PhoneCallDialog;
import tb.ReportUtil;
import tb.UtTracker;

public class LogisticDetailCardContactPanel extends LogisticDetailCardBaseLayout implements View.OnClickListener {

    static {
        ReportUtil.addClassCallTime(-430341017);
        ReportUtil.addClassCallTime(-1201612728);
    }

    private TextView messageCountTextView;
    private TextView contactPhoneTextView;
    private View contactIMLayout;
    /**
     * Read at click time, so the most recent setPhoneNo call decides what gets dialled.
     */
    private String phoneNo;
    private String imUrl;

    public LogisticDetailCardContactPanel(Context context) {
        this(context, null);
    }

    public LogisticDetailCardContactPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticDetailCardContactPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.milavan_logistic_detail_card_contact_panel;
    }

    @Override
    protected void initView() {
        contactIMLayout = findViewById(R.id.contact_im_rl);
        contactPhoneTextView = (TextView) findViewById(R.id.contact_phone_ll);
        messageCountTextView = (TextView) findViewById(R.id.message_count_textView);
        // The panel itself listens for both entries; onClick tells them apart by view id.
        contactIMLayout.setOnClickListener(this);
        contactPhoneTextView.setOnClickListener(this);
        // Both entries start hidden, so nothing shows until a setter supplies a non-empty value.
        contactIMLayout.setVisibility(GONE);
        contactPhoneTextView.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.contact_im_rl) {
            if (!TextUtils.isEmpty(imUrl)) {
                UtTracker.trackClick("Page_CNMailDetail", "detail_mancard_IM");//UT点击埋点
                NavigationHelper.getInstance().open(mContext, imUrl);
                // Opening the IM page resets the badge to zero, which hides it.
                setUnReadMessageCount(0);
            }
        } else if (v.getId() == R.id.contact_phone_ll) {
            if (!TextUtils.isEmpty(phoneNo)) {
                UtTracker.trackClick("Page_CNMailDetail", "detail_pickupcard_stationtelclick");//UT点击埋点
                PhoneCallDialog callDialog = new PhoneCallDialog(getContext(), phoneNo);
                callDialog.show();
            }
        }
    }

    /**
     * Counts above 99 are capped, so 150 shows "99+" and 7 shows "7". Zero or a negative count
     * hides the badge with INVISIBLE, which keeps its layout space.
     */
    public void setUnReadMessageCount(int count) {
        if (count > 0) {
            messageCountTextView.setVisibility(VISIBLE);
            String countText = count > 99 ? "99+" : String.valueOf(count);
            messageCountTextView.setText(countText);
        } else {
            messageCountTextView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Only hides the view; imUrl is kept, and a later setIMUrl with a non-empty value shows the
     * entry again.
     */
    public void hideIM() {
        contactIMLayout.setVisibility(View.GONE);
    }

    /**
     * Every non-empty call logs the exposure again, so repeated calls produce repeated events.
     */
    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
        if (TextUtils.isEmpty(phoneNo)) {
            contactPhoneTextView.setVisibility(GONE);
        } else {
            UtTracker.trackExpose("Page_CNMailDetail", "detail_pickupcard_stationteldisplay");//UT曝光埋点
            contactPhoneTextView.setVisibility(VISIBLE);
        }
    }

    public void setIMUrl(String imUrl) {
        this.imUrl = imUrl;
        if (TextUtils.isEmpty(imUrl)) {
            contactIMLayout.setVisibility(GONE);
        } else {
            UtTracker.trackExpose("Page_CNMailDetail", "detail_mancard_IMdisplay");//UT曝光埋点
            contactIMLayout.setVisibility(VISIBLE);
        }
    }
}
