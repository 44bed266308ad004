/*
 * Builds CoudanFormatter instances through CoudanFormatter.Builder, pairing string resources with
 * action and condition formatters that either leave text plain or apply HTML_COLOR_DECORATOR.
 * briefCoudanFormatter adds color to the gap text and next promotion only when belowMin is true,
 * while detailCoudanFormatter colors the current condition and action. The private helpers create
 * a new formatter object on each call, so no formatter instance is shared between builders.
 */
package com.taobao.android.filleritem;

import android.content.Context;

import com.taobao.htao.android.R;

public class FormatterFactory {


    public static CoudanFormatter briefCoudanFormatter(Context context, boolean belowMin) {
        CoudanFormatter.Builder builder = new CoudanFormatter.Builder();


        builder.currentActionFormatter(plainActionFormatter(context));
        // Only the brief variant sets a current promotion decorator; the detail variant colors
        // through its condition and action formatters instead.
        builder.currrentPromotionDecorator(CoudanFormatter.HTML_COLOR_DECORATOR);
        builder.currentTextFormatter(context.getString(R.string.filleritem_current_promotion_formatter));

        builder.nextActionFormatter(plainActionFormatter(context));
        builder.nextTextFormatter(context.getString(R.string.filleritem_next_promotion_formatter));

        // When belowMin is true, the gap text and the next promotion are colored; otherwise the
        // same gap resource string is used without a decorator and no next promotion decorator is
        // set.
        if (belowMin) {
            builder.gapFormatter(colorConditionFormatter(context.getString(R.string.filleritem_gap_formatter)));
            builder.nextPromotionDecorator(CoudanFormatter.HTML_COLOR_DECORATOR);
        } else {
            builder.gapFormatter(plainConditionFormatter(context.getString(R.string.filleritem_gap_formatter)));
        }

        return builder.create();
    }

    public static CoudanFormatter detailCoudanFormatter(Context context) {
        CoudanFormatter.Builder builder = new CoudanFormatter.Builder();

        // A literal pattern with two %s placeholders, not a resource string, unlike every other
        // text format here.
        builder.currentConditionFormatter(colorConditionFormatter("满 %s %s"));
        builder.currentActionFormatter(colorActionFormatter(context));
        builder.currentTextFormatter(context.getString(R.string.filleritem_detail_current_promotion_formatter));

        builder.nextActionFormatter(plainActionFormatter(context));
        builder.nextTextFormatter(context.getString(R.string.filleritem_next_promotion_formatter));

        builder.gapFormatter(plainConditionFormatter(context.getString(R.string.filleritem_gap_formatter)));
        return builder.create();
    }


    /**
     * The context argument is not read; the formatter keeps its default fields, so no decoration
     * is applied.
     */
    private static CoudanFormatter.ActionFormatter plainActionFormatter(Context context) {

        return new CoudanFormatter.ActionFormatter();
    }

    private static CoudanFormatter.ConditionFormatter plainConditionFormatter(String textFomatter) {
        CoudanFormatter.ConditionFormatter formatter = new CoudanFormatter.ConditionFormatter();
        formatter.formatter = textFomatter;
        return formatter;
    }

    private static CoudanFormatter.ActionFormatter colorActionFormatter(Context context) {
        CoudanFormatter.ActionFormatter formatter = new CoudanFormatter.ActionFormatter();

        formatter.descDecorator = CoudanFormatter.HTML_COLOR_DECORATOR;
        formatter.discountDecorator = CoudanFormatter.HTML_COLOR_DECORATOR;

        return formatter;
    }

    private static CoudanFormatter.ConditionFormatter colorConditionFormatter(String textFomatter) {
        CoudanFormatter.ConditionFormatter formatter = new CoudanFormatter.ConditionFormatter();
        formatter.decorator = CoudanFormatter.HTML_COLOR_DECORATOR;
        formatter.formatter = textFomatter;
        return formatter;
    }
}
