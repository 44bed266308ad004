/*
 * Shows an agreement notice with a title followed by up to two agreement names rendered as
 * tappable links. bindData builds an HTML string of anchor tags and parses it with Html.fromHtml.
 * setTextLinkOpen then swaps each URLSpan for a NoUnderLineClickableSpan whose click goes through
 * jumpToUrl, which posts an OpenUrlEvent instead of opening the URL directly. The link color comes
 * from the component when it parses, otherwise from a color resource.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.purchase.kit.event.OpenUrlEvent;
import com.taobao.android.purchase.kit.view.widget.NoUnderLineClickableSpan;
import com.taobao.android.purchase.protocol.event.BindEvent;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.purchase.protocol.event.ScanEvent;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.SesameCreditAgreementComponent;

@ScanEvent
public class SesameCreditAgreementViewHolder extends PurchaseViewHolder {
    protected TextView sesameCreditText;
    @BindEvent(1011)
    public View view;

    public SesameCreditAgreementViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        view = View.inflate(context, R.layout.purchase_holder_sesame_credit, null);
        this.sesameCreditText = (TextView) view.findViewById(R.id.sesame_credit_text);
        return view;
    }

    @Override
    protected void bindData() {
        SesameCreditAgreementComponent sesameCreditAgreementComponent = (SesameCreditAgreementComponent) component;
        String title = sesameCreditAgreementComponent.getTitle();
        String paymentithhold = sesameCreditAgreementComponent.getPaymentithholdAgreementName();
        String sesameCredit = sesameCreditAgreementComponent.getSesameCreditAgreementName();
        String urlColor = sesameCreditAgreementComponent.getUrlColor();
        String paymentithholdUrl = sesameCreditAgreementComponent.getPaymentithholdAgreementUrl();
        String sesameCreditUrl = sesameCreditAgreementComponent.getSesameCreditAgreementUrl();
        // The resource color is the fallback; it is kept when urlColor is empty or fails to parse.
        int color = context.getResources().getColor(R.color.PC_F_H);
        if (!TextUtils.isEmpty(urlColor)) {
            try {
                color = Color.parseColor(urlColor);
            } catch (Exception e) {
            }
        }
        String sesameCreditStr = "";
        // A link is built only when both its name and URL are non-null, e.g. name "A" with URL "u"
        // gives "<a href='u'>A</a>".
        if (sesameCredit != null && sesameCreditUrl != null) {
            sesameCreditStr = String.format("<a href='%s'>%s</a>", sesameCreditUrl, sesameCredit);
        }
        String paymentithholdStr = "";
        if (paymentithhold != null && paymentithholdUrl != null) {
            paymentithholdStr = String.format("<a href='%s'>%s</a>", paymentithholdUrl, paymentithhold);
        }
        StringBuilder sb = new StringBuilder();
        // The "、" separator goes between the two links only when both are non-empty; with just one
        // link, that link follows the title directly.
        sb.append(title).append(sesameCreditStr).append(TextUtils.isEmpty(sesameCreditStr) || TextUtils.isEmpty(paymentithholdStr) ? "" : "、").append(paymentithholdStr);
        String testString = sb.toString();
        // LinkMovementMethod makes the TextView pass taps to clickable spans; without it the links
        // would render but not respond.
        this.sesameCreditText.setMovementMethod(LinkMovementMethod.getInstance());
        this.sesameCreditText.setLinkTextColor(color);
        SpannableStringBuilder htmlString = this.setTextLinkOpen(context, testString);
        this.sesameCreditText.setText(htmlString);
    }

    private SpannableStringBuilder setTextLinkOpen(final Context context, String answerString) {
        SpannableStringBuilder htmlString;
        // Empty input skips parsing and falls through to wrap the empty string.
        if (!TextUtils.isEmpty(answerString)) {
            Spanned spanned = Html.fromHtml(answerString);
            // Only a SpannableStringBuilder result is edited in place; otherwise the method wraps
            // the unparsed input string in a new builder.
            if (spanned instanceof SpannableStringBuilder) {
                htmlString = (SpannableStringBuilder) spanned;
                Object[] spans = htmlString.getSpans(0, htmlString.length(), URLSpan.class);
                if (spans != null && spans.length != 0) {
                    // replace each URLSpan with a clickable span that routes the url through the event center
                    int length = spans.length;
                    for (int i = 0; i < length; ++i) {
                        Object span = spans[i];
                        // Positions are read before the span is removed, because a removed span no
                        // longer reports its start and end (both become -1).
                        int start = htmlString.getSpanStart(span);
                        int end = htmlString.getSpanEnd(span);
                        if (span instanceof URLSpan) {
                            final URLSpan urlSpan = (URLSpan) span;
                            final String url = urlSpan.getURL();
                            htmlString.removeSpan(span);
                            htmlString.setSpan(
                                    new NoUnderLineClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                            // Each span captures its own URL when it is built, so
                                            // each link opens its own address.
                                            SesameCreditAgreementViewHolder.this.jumpToUrl(context, url);
                                        }
                                    }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                return htmlString;
            }
        }
        htmlString = new SpannableStringBuilder(answerString);
        return htmlString;
    }

    /**
     * An empty URL is ignored; otherwise the URL and the inherited component go to the event
     * center, and whatever handles that event does the opening.
     */
    private void jumpToUrl(Context context, String buyAgreementUrl) {
        if (!TextUtils.isEmpty(buyAgreementUrl)) {
            PurchaseEvent event = new OpenUrlEvent(context, component, buyAgreementUrl);
            EventCenter eventCenter = EventCenterCluster.getInstance(context);
            eventCenter.postEvent(event);
        }
    }
}
