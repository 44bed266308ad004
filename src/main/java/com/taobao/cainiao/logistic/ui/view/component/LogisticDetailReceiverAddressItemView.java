/*
 * Draws the receiver-address row of the tracking feed and an optional privacy-protection badge.
 * showReceiverAddressInfo hides the row when the description is empty. Otherwise it picks a
 * highlighted style when the status maps to UsrLogisticStatus.SIGN and a gray style for any other
 * status, then sets a fixed receive icon and the text. showPrivacyProtect shows the badge only for
 * a non-empty image URL and loads its bitmap asynchronously. When a jump URL is also given,
 * tapping the badge navigates there and logs a click.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.cainiao.logistic.util.UiThreadUtil;
import com.taobao.milavan.logistic.util.UsrLogisticStatus;
import com.taobao.cainiao.service.ImageLoadCallback;
import com.taobao.htao.android.R;

import tb.ComponentRegistry;
import tb.ImageLoader;
import tb.NavigationHelper;
import tb.UtTracker;

public class LogisticDetailReceiverAddressItemView extends LinearLayout {
    private final static String TAG;
    private Context mContext;
    private ImageView mAddressImageView;
    private TextView mAddressTextView;
    private View mDashLineView;
    private ImageView mPrivacyProtect;

    static {
        ComponentRegistry.register(901548970);
        TAG = LogisticDetailReceiverAddressItemView.class.getSimpleName();
    }

    public LogisticDetailReceiverAddressItemView(Context context) {
        this(context, null);
    }

    public LogisticDetailReceiverAddressItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticDetailReceiverAddressItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The context is stored before initView so the inflated children can be found right after
        // construction.
        initView();
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.logistic_detail_address_transit_layout, this);
        mAddressImageView = (ImageView)findViewById(R.id.address_imageview);
        mAddressTextView = (TextView)findViewById(R.id.address_desc_textview);
        mDashLineView = findViewById(R.id.dash_line);
        mPrivacyProtect = (ImageView)findViewById(R.id.privacy_protect);
    }

    public void showReceiverAddressInfo(String status, String desc) {
        // An empty description hides the whole row, including the privacy badge inside it, and
        // leaves the previous style and text untouched.
        if (TextUtils.isEmpty(desc)) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        // Any status that does not map to SIGN, including an unknown one, falls into the gray
        // branch.
        if (UsrLogisticStatus.SIGN == UsrLogisticStatus.get(status)) {
            mAddressImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.logistic_detail_feeds_receive_address_sign_background));
            mAddressTextView.setTextColor(getResources().getColor(R.color.logistic_detail_feeds_black_highlight_color));
            mDashLineView.setBackgroundResource(R.drawable.logistic_detail_highlight_yellow_dash_line);
        } else {
            mAddressImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.logistic_detail_feeds_receive_address_unsign_background));
            mAddressTextView.setTextColor(getResources().getColor(R.color.logistic_detail_feeds_normal_gray_color));
            mDashLineView.setBackgroundResource(R.drawable.logistic_detail_normal_gray_dash_line);
        }
        // Both branches share this icon; only its background, the text color and the dash line
        // differ.
        mAddressImageView.setImageResource(R.drawable.logistic_detail_receive_icon);
        mAddressTextView.setText(desc);
    }

    public void showPrivacyProtect(String imageUrl, final String jumpUrl) {

        // The badge depends only on the image URL, so an empty URL hides it even when a jump URL
        // is given.
        if (!TextUtils.isEmpty(imageUrl)) {
            mPrivacyProtect.setVisibility(VISIBLE);
            // The badge becomes visible before the bitmap arrives, and the image is set later on
            // the UI thread.
            ImageLoader.getInstance().load(imageUrl, new ImageLoadCallback() {
                @Override
                public void onSuccess(String url, final Bitmap bitmap) {
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPrivacyProtect.setImageBitmap(bitmap);
                        }
                    });
                }

                @Override
                public void onFailure(Throwable throwable) {

                }
            });

            // With an empty jump URL no click listener is installed by this call.
            if (!TextUtils.isEmpty(jumpUrl)) {
                mPrivacyProtect.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationHelper.getInstance().navigate(LogisticDetailReceiverAddressItemView.this.getContext(), jumpUrl);
                        UtTracker.trackClick("Page_CNMailDetail", "detail_Feeds_privacyProtectionClick");
                    }
                });
            }

        } else {
            // Hiding only the badge leaves the address row as showReceiverAddressInfo set it.
            mPrivacyProtect.setVisibility(GONE);
        }
    }
}
