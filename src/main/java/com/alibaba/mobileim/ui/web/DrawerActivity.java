/*
 * Shows a bottom drawer that slides up over the screen and renders a card passed in the launch
 * intent, either as a native grid or in a hybrid web view. The intent's JSON content picks the
 * renderer through its template id, and the same parsing runs again when a new intent reaches the
 * running activity. Every close path (back key, back icon, tapping the parent view, the local
 * FINISH_DRAWER broadcast, or a sent card) goes through the slide-down animation, which destroys
 * the web view and finishes the activity. Pages in the web view can ask, through a JS prompt, for
 * a card to be sent to the server, and link taps are turned into app actions.
 */
package com.alibaba.mobileim.ui.web;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.JsPromptResult;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.extra.xblink.webview.HybridWebChromeClient;
import com.alibaba.mobileim.extra.xblink.webview.HybridWebViewClient;
import com.alibaba.mobileim.extra.xblink.webview.XBHybridWebView;
import com.alibaba.mobileim.fundamental.widget.RoundedRelativeLayout;
import com.alibaba.mobileim.gingko.plugin.action.ActionUtils;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.mobileim.utility.IMClickManager;
import com.alibaba.mobileim.xplugin.flexgridinflater.FlexGridInflaterPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.flexgridinflater.interfacex.IXFlexGridInflaterFactory;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;
import com.taobao.qui.component.titlebar.CoTitleBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the background view and as the web view's title listener.
 */
public class DrawerActivity extends IMBaseActivity implements View.OnClickListener, OnWebviewTitleReceivedListener {

    public static final String EXTRA_CONTENT = "EXTRA_CONTENT";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    /**
     * Action of the local broadcast that closes the drawer; it is registered in onCreate and
     * unregistered in onDestroy.
     */
    public static final String FINISH_DRAWER = "FINISH_DRAWER";

    public static final String EXTRA_CONVERSATION_ID = "EXTRA_CONVERSATION_ID";
    private static final String TAG = "DrawerActivity";
    private XBHybridWebView mWebView;
    private CoTitleBar mCoTitle;
    private RoundedRelativeLayout mContainer;
    private RoundedRelativeLayout layout_2;
    private String titleExtra;

    private String conversationId;
    /**
     * True once the slide-up has ended, so showAppearAnimate does not move the drawer up again;
     * translationYBy is relative, so a second run would add another 447 dp shift.
     */
    private boolean isAnimationShown = false;
    /**
     * Set by onNewIntent and never cleared, so every later onResume skips the appear animation.
     */
    private boolean isFromNewIntent = false;    //标记是否通过OnnewIntent传值
    /**
     * Main-looper handler, used to delay the appear animation and to bring server callbacks back
     * onto the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Closes with the animation rather than calling finish directly, so the web view is destroyed
     * first.
     */
    BroadcastReceiver finishBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showDisappearAnimate();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, hence the call before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.aliwx_custom_hybird_drawer);
        // Remote debugging of web contents is turned on only above KitKat and only when the
        // channel is in debug mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && IMChannel.DEBUG) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        IntentFilter filter = new IntentFilter(FINISH_DRAWER);
        LocalBroadcastManager.getInstance(this).registerReceiver(finishBroadcastReceiver, filter);
        layout_2 = findViewById(R.id.layout);
        // Only the top two corners are rounded, 10 dp each converted to pixels, since the drawer
        // rises from the bottom edge.
        layout_2.setTopLeftRadius(DensityUtil.dip2px(this, 10));
        layout_2.setTopRightRadius(DensityUtil.dip2px(this, 10));

        mCoTitle = (CoTitleBar) findViewById(R.id.cotitle);
        mCoTitle.setBackActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mCoTitle.setTitleTextColor(Color.parseColor("#333333"));     //标题文字颜色
        mCoTitle.setBackActionDrawable(getResources().getDrawable(R.drawable.aliwx_msg_delete_normal));  //后退按钮icon
        mCoTitle.setDividerColor(Color.parseColor("#dcdee3"));      //下划线颜色
        mCoTitle.setBackActionVisible(true);                        //是否可见后退按钮
        mCoTitle.setActionTextColor(Color.parseColor("#FFFFFF"));

        mContainer = findViewById(R.id.container);
        mWebView = (XBHybridWebView) findViewById(R.id.webview);
        mWebView.setWebviewTitleReceivedListener(this);
        mWebView.setWebViewClient(new CustomHybridWebViewClient(this));
        mWebView.setWebChromeClient(new CustomHybridWebChromeClient());
        // The web view uses a software layer, with no cache and no app cache, so each load fetches
        // fresh content.
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAppCacheEnabled(false);

        // Must run after the title bar and web view are set up, because generateView writes into
        // both.
        generateView(getIntent());
        findViewById(R.id.parentContent).setOnClickListener(this);

    }

    /**
     * Reads title, content and conversation id from the intent; the title extra is shown first and
     * is replaced if the content has a header.
     */
    private void generateView(Intent intent) {
        titleExtra = intent.getStringExtra(EXTRA_TITLE);
        mCoTitle.setTitle(titleExtra);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        conversationId = intent.getStringExtra(EXTRA_CONVERSATION_ID);
        try {
            JSONObject contentObject = new JSONObject(content);
            // When a header object exists its title always overwrites the extra, even with an
            // empty string if the header has no title key.
            JSONObject headerObject = contentObject.optJSONObject("header");
            if (headerObject != null) {
                String titleName = headerObject.optString("title");
                mCoTitle.setTitle(titleName);
            }
            // The template id chooses the renderer: 20014 builds a native grid, 20001 loads
            // data.text as a URL, 20002 renders data.text as HTML, and other ids leave the views
            // unchanged.
            JSONObject jsonObject = contentObject.optJSONObject("template");
            long id = jsonObject.optLong("id");
            JSONObject data = jsonObject.optJSONObject("data");
            if (id == 20014) {

                mWebView.setVisibility(View.GONE);
                DisplayMetrics dm = this.getResources().getDisplayMetrics();
                // The screen width is converted to dp and split into twelve for grid images, so a
                // 360 dp wide screen gives 30 dp per image.
                float screenWidth = DensityUtil.px2dip(this, dm.widthPixels);
                float imageWidth = screenWidth / 12;
                IXFlexGridInflaterFactory xFlexGridInflaterFactory = FlexGridInflaterPluginKitFactoryMgr.getInstance().getPluginFactory();
                // If no grid plugin factory is registered, nothing is inflated and the container
                // stays empty.
                if (xFlexGridInflaterFactory != null) {
                    xFlexGridInflaterFactory.getContentLayoutFromMsg(this, imageWidth, mContainer, data, 0, false, new TemplateOnClickListener(), null, null, null);
                }
            } else if (id == 20001) {
                if (data.has("text")) {
                    String url = data.getString("text");
                    mWebView.loadUrl(url);
                    mWebView.setVisibility(View.VISIBLE);
                }
            } else if (id == 20002) {
                if (data.has("text")) {
                    String content2 = data.getString("text");
                    mWebView.loadDataWithBaseURL(null, content2, "text/html", "utf-8", null);
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The slide-up starts 200 ms after resume and only for the first launch, not after
        // onNewIntent.
        if (!isFromNewIntent) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAppearAnimate();
                }
            }, 200);
        }
    }

    /**
     * The web view title listener is separate from these clicks; only the parent content view and
     * the title_back id are handled here.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.parentContent) {
            showDisappearAnimate();
        } else if (view.getId() == R.id.title_back) {
            onBackPressed();
        }
    }

    /**
     * Back is routed into the close animation, which calls finish itself when it ends or is
     * cancelled.
     */
    @Override
    public void onBackPressed() {
        showDisappearAnimate();
    }

    private void showAppearAnimate() {
        // The flag stops a second slide-up while the drawer is already open.
        if (layout_2 != null && !isAnimationShown) {
            layout_2.animate()
                    .translationYBy(-DensityUtil.dip2px(this, 447)).setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(300)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            WxLog.i(TAG, "onAnimationStart");
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Marks the drawer as shown only when the animation ends, so a
                            // slide-up cancelled midway leaves the flag false and lets the next
                            // call run again.
                            layout_2.postInvalidate();
                            isAnimationShown = true;
                            WxLog.i(TAG, "onAnimationEnd");
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            isAnimationShown = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).start();
        }

    }

    /**
     * Reuses the existing views: the new content is parsed into them and the appear animation is
     * not replayed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        isFromNewIntent = true;
        generateView(intent);
    }

    /**
     * Moves the drawer down by the same 447 dp it moved up, then tears down.
     */
    private void showDisappearAnimate() {
        if (layout_2 != null) {
            layout_2.animate()
                    .translationYBy(DensityUtil.dip2px(this, 447)).setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(300)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            isAnimationShown = false;
                            // The web view is destroyed before finish, and onDestroy's second call
                            // does nothing because the reference is already null.
                            destroyWebview();
                            finish();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            // Even when cancelled, the activity still finishes, so a close request
                            // always ends the drawer.
                            isAnimationShown = true;
                            finish();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).start();
        }
    }

    @Override
    protected void onDestroy() {
        destroyWebview();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Detaches the title listener, clears cache and history, destroys the view and nulls the
     * field; the null check lets this run more than once.
     */
    private void destroyWebview() {
        if (mWebView != null) {
            mWebView.setWebviewTitleReceivedListener(null);
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Page titles are ignored, so the title bar keeps the value from the intent or the content
     * header.
     */
    @Override
    public void onReceivedTitle(WebView webView, String s) {

    }


    /**
     * Handles JS prompts whose message is a URI carrying a JSON query parameter.
     */
    private class CustomHybridWebChromeClient extends HybridWebChromeClient {

        @Override
        public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult result) {
            // The prompt message is parsed as a URI and its "query" parameter is URL-decoded into
            // JSON.
            if (!TextUtils.isEmpty(s1)) {
                Uri uri = Uri.parse(s1);
                String query = uri.getQueryParameter("query");
                try {
                    // With no query parameter the JSON text is empty, which throws JSONException
                    // and drops to the default handling below.
                    JSONObject queryObject = new JSONObject(query == null ? "" : Uri.decode(query));
                    String event = queryObject.optString("event");
                    if (TextUtils.equals(event, "sendCard")) {
                        String biz = "biz";
                        JSONObject bizObject = queryObject.optJSONObject(biz);
                        // biz.data arrives as a JSON string; it is parsed, the appkey is added,
                        // and it is put back as a nested object.
                        String dataOld = bizObject.optString("data");
                        JSONObject valueObject = new JSONObject(dataOld);
                        valueObject.put("appkey", SysUtil.getAppkey());
                        bizObject.put("data", valueObject);
                        // The sender is the current user's id converted with hupanIdToTbId.
                        String ownerId = mUserContext.getIMCore().getUserContext().getLongUserId();
                        String tbId = AccountUtils.hupanIdToTbId(ownerId);
                        bizObject.put("sender", tbId);
                        bizObject.put("version", IMChannel.getIMVersion());
                        // The send time uses a fixed pattern and the CHINA locale, giving values
                        // like 2000-01-31 13:05:09 in device local time.
                        bizObject.put("sentDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                        sendCard(mUserContext.getIMCore().getWxAccount().getWXContext(), bizObject.toString());
                    }
                    // Any query that parses as JSON is confirmed here, whether or not its event
                    // was sendCard.
                    result.confirm();
                    return true;
                } catch (JSONException e) {
                    WxLog.d(TAG, "onJsPrompt: " + e);
                    e.printStackTrace();
                }
            }
            // Prompts that were empty or failed to parse go to the base client, and are cancelled
            // if it does not handle them.
            if (super.onJsPrompt(webView, s, s1, s2, result)) {
                return true;
            }
            result.cancel();
            return true;
        }
        /**
         * 调app后台发送会话卡片消息
         */
        public void sendCard(EgoAccount yxAccount, String content) {
            // Posts the card content to the "qianniu_server" target with a value of 10, and on
            // success closes the drawer.
            SocketChannel.getInstance().reqCascSiteApp(yxAccount, new IWxCallback() {
                @Override
                public void onSuccess(Object... objs) {
                    // The success callback is posted to the main looper because the close
                    // animation must run on the UI thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onBackPressed();
                        }
                    });
                }

                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onProgress(int i) {
                }
            }, content, "qianniu_server", 10);
        }
    }

    /**
     * Runs the action list that the grid stored as a view tag when a template item is clicked.
     */
    class TemplateOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // Returns early when the click manager reports the template action id as not clickable
            // yet, so repeated taps are dropped.
            if (!IMClickManager.getInstance().isClickable700ms(R.id.template_item_action)) {
                return;
            }
            Object obj = view.getTag(R.id.template_item_action);
            // Only a List tag is accepted; a missing or other-typed tag, or an empty list, does
            // nothing.
            if (obj == null || !(obj instanceof List)) {
                return;
            }
            List<String> actions = (List<String>) obj;
            if (actions == null || actions.isEmpty()) {
                return;
            }
            ActionUtils.callActions(DrawerActivity.this, actions, mUserContext.getIMCore().getWxAccount().getWXContext());
        }
    }

    /**
     * Sends link taps in the page to app actions instead of letting the web view navigate.
     */
    private class CustomHybridWebViewClient extends HybridWebViewClient {
        public CustomHybridWebViewClient(Context context) {
            super(context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The hit test separates taps on links from redirects or loads started by script.
            WebView.HitTestResult result = view.getHitTestResult();
            int resultType = result.getType();

            if (resultType == WebView.HitTestResult.SRC_ANCHOR_TYPE || resultType == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                String pluginName = "wangx",
                        path = "h5",
                        actionName = "autologinopen",
                        key = "url";
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    url = pluginName + "://" + path + "/" + actionName + "?" + key + "=" + Uri.encode(url);
                }
                ActionUtils.callSingleAction(DrawerActivity.this, url, mUserContext.getIMCore().getWxAccount().getWXContext());
                return true;
            }
            // Loads that did not come from tapping a link fall back to the base hybrid client.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
