/*
 * Adds a message entry to the homepage search bar that, when tapped, sends an Mtop request asking
 * whether the account is shallow and then opens a page based on the answer. Each constructor calls
 * init after the parent constructor, and init attaches the click listener to the message view. The
 * request callbacks then pick where to go, and every outcome, success or failure, ends in a
 * navigation.
 */
package com.taobao.homepage.view.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.homepage.request.CheckShallowAccountReuquest;
import com.taobao.htao.android.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class HtaoHomeSearchView extends HomeSearchView implements View.OnClickListener {
    /**
     * The default page to open. It is also sent as the request's callback URL, and it is used
     * whenever the response gives no usable URL.
     */
    private static final String WANGXIN_PAGE_URL = "taobao://wangxin";
    private TextView mMessage;

    public HtaoHomeSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HtaoHomeSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HtaoHomeSearchView(Context context) {
        super(context);
        init();
    }

    /**
     * Must run after the parent constructor, because it looks up the message view inside the view
     * hierarchy the parent builds.
     */
    private void init() {
        mMessage = (TextView) findViewById(R.id.homepage_actionbar_message);
        mMessage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.homepage_actionbar_message) {
            CheckShallowAccountReuquest reuquest = new CheckShallowAccountReuquest();
            reuquest.setCallbackUrl(WANGXIN_PAGE_URL);
            MtopBusiness.build(reuquest).addListener(new IRemoteBaseListener() {
                @Override
                public void onSuccess(int code, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object object) {
                    JSONObject result = mtopResponse.getDataJsonObject();
                    boolean accountIsShallow = result.optBoolean("accountIsShallow");
                    String url = result.optString("url");
                    // The server URL is used only for a shallow account and only when it is
                    // non-empty. For example, accountIsShallow true with an empty url still opens
                    // the default page.
                    if (accountIsShallow) {
                        Nav.from(getContext()).toUri(TextUtils.isEmpty(url) ? WANGXIN_PAGE_URL : url);
                    } else {
                        Nav.from(getContext()).toUri(WANGXIN_PAGE_URL);
                    }
                }

                @Override
                public void onError(int code, MtopResponse mtopResponse, Object object) {
                    // Errors and system errors both fall back to the default page, so the tap
                    // always leads somewhere.
                    Nav.from(getContext()).toUri(WANGXIN_PAGE_URL);
                }

                @Override
                public void onSystemError(int code, MtopResponse mtopResponse, Object object) {
                    Nav.from(getContext()).toUri(WANGXIN_PAGE_URL);
                }
            }).startRequest();
        }
    }
}
