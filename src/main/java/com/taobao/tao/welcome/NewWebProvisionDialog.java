/*
 * Adds a tappable policy link to a provision dialog's body text and shows the policy in an
 * embedded web view layered over the dialog. bindContent makes the marked phrase clickable. The
 * first tap inflates the web view from its ViewStub through initWebView, and later taps only show
 * the overlay again. The back arrow hides the overlay without destroying it. While a remote page
 * loads, ProvisionWebViewClient keeps the page disabled and the progress bar visible.
 */
package com.taobao.tao.welcome;

import android.content.Context;
import android.graphics.Bitmap;
import android.taobao.util.NetworkUtil;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.htao.android.R;

public abstract class NewWebProvisionDialog extends BaseProvisionDialog {

    /**
     * This remote policy page is loaded only when a network connection is reported; otherwise the
     * bundled asset is shown.
     */
    private final String termsUrl = "http://terms.example/privacy-policy.html";

    public NewWebProvisionDialog(Context context, String title, String[] btns) {
        super(context, title, btns);
    }

    private WebView webView = null;
    private ProgressBar progressBar;
    private View provisionView = null;
    private View backArrow;

    @Override
    protected void bindContent() {
        super.bindContent();

        // 文字
        String content = getContext().getText(R.string.plan1_page1_content).toString();
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder(content);

        // If the resource string lacks the phrase, nothing here touches the content text view, so
        // no link appears.
        int index = content.indexOf("《隐私权政策》");
        if (index >= 0) {
            contentBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // This null check limits initWebView to a single call, since a ViewStub can be
                    // inflated only once. initWebView also sets backArrow and provisionView, which
                    // the next lines use.
                    if (webView == null) {
                        initWebView();
                    }
                    backArrow.setVisibility(View.VISIBLE);
                    provisionView.setVisibility(View.VISIBLE);
                    trackEvent("click", "《隐私权政策》");
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    paint.setColor(0xFFFF5000);
                    paint.setUnderlineText(false);
                }
            }, index, index + "《隐私权政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView aboutText = (TextView) findView(R.id.provision_content_text);
            aboutText.setText(contentBuilder);
            aboutText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void initWebView() {
        ViewStub viewStub = (ViewStub) findViewById(R.id.provision_stub);
        provisionView = viewStub.inflate();
        progressBar = (ProgressBar) provisionView.findViewById(R.id.progressbar);
        webView = (WebView) provisionView.findViewById(R.id.webview);
        backArrow = findView(R.id.provision_back_arrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backArrow.setVisibility(View.GONE);
                provisionView.setVisibility(View.GONE);
                trackEvent("back", "返回");
            }
        });

        // The offline asset is loaded without ProvisionWebViewClient, so the progress bar is never
        // shown for it.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            webView.setWebViewClient(new ProvisionWebViewClient());
            webView.loadUrl(termsUrl);
        } else {
            webView.loadUrl("file:///android_asset/ProvisonDialog.html");
        }
    }

    private class ProvisionWebViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links followed inside the policy page load in this same web view instead of being
            // handed to another app.
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            view.setEnabled(false);// 加载网页时禁用网页
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            view.setEnabled(true);
        }
    }
}
