/*
 * Styles text for a template expression of the form "textExpr,richListExpr". Both parts are
 * resolved through ParserUtils against the current and original data, and the second is parsed as
 * a JSON array of RichText entries. The result is a SpannableString with each entry's styles
 * applied to the entry's substring. A malformed expression is reported through ParserMonitor and
 * yields null. A rich list that is empty or can't be parsed yields the plain text unchanged.
 */
package com.taobao.android.order.kit.dynamic.parser;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.dinamic.model.DinamicParams;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.utils.DynamicBizUtil;
import com.taobao.android.order.kit.dynamic.utils.ParserUtils;
import com.taobao.android.order.kit.utils.Tools;
import com.taobao.order.component.basic.LabelComponent;

import java.util.List;

public class ApplyRichCss extends AbsDinamicDataParser {

    public static final String PARSER_TAG = "applyRichCss";

    @Override
    public Object parser(String s, DinamicParams dinamicParams) {
        // Without params there is no holder to read, so this case returns without a monitor
        // report.
        if (dinamicParams == null) {
            return null;
        }
        final Object paramsObj = dinamicParams.getOriginalData();
        final Object paramsLastJson = dinamicParams.getCurrentData();
        Object originNativeObj = dinamicParams.getDinamicContext();
        AbsHolder holder = DynamicBizUtil.getAbsHolder(originNativeObj);
        if (TextUtils.isEmpty(s)) {
            ParserMonitor.commitParserFailedRun(PARSER_TAG, s, "expression is empty", holder);
            return null;
        }
        // This is a plain comma split, so an argument containing a comma fails: "a,b" gives two
        // parts, but "a,b,c" gives three and is rejected.
        String[] realExpression = s.split(",");
        if (realExpression.length != 2) {
            ParserMonitor.commitParserFailedRun(PARSER_TAG, s, "expression length is not 2", holder);
            return null;
        }
        Object baseTextObj = ParserUtils.variableDataParser(realExpression[0], paramsLastJson, paramsObj);
        Object richStrListObj = ParserUtils.variableDataParser(realExpression[1], paramsLastJson, paramsObj);
        // A part that resolves to null becomes the empty string; empty text is returned as "" at
        // the check below.
        String text = baseTextObj != null ? baseTextObj.toString() : "";
        String richStr = richStrListObj != null ? richStrListObj.toString() : "";
        List<LabelComponent.RichText> richTexts = null;
        // Any throwable from parsing is swallowed and treated as "no styling", which leads to the
        // plain-text return.
        try {
            richTexts = JSONArray.parseArray(richStr, LabelComponent.RichText.class);
        } catch (Throwable e) {
            richTexts = null;
        }
        // This path returns a String, not a SpannableString, so callers can receive either type.
        if (TextUtils.isEmpty(text) || richTexts == null || richTexts.size() <= 0) {
            return text;
        }
        SpannableString spannableString = new SpannableString(text);
        for (LabelComponent.RichText richText : richTexts) {
            if (richText != null && !TextUtils.isEmpty(richText.richStr)) {
                // Only the first occurrence is styled. For example, with text "5 of 5" and richStr
                // "5", only the range 0 to 1 gets spans. Every style in the entry covers the same
                // range, from index to index plus length.
                int index = text.indexOf(richText.richStr);
                if (index >= 0) {
                    if (richText.css != null && richText.css.strikeThrough) {
                        spannableString.setSpan(new StrikethroughSpan(), index, index + richText.richStr.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (richText.css != null && richText.css.bold) {
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), index, index + richText.richStr.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (richText.css != null && !TextUtils.isEmpty(richText.css.color)) {
                        try {
                            // The colour span is set even when parsing falls back to black. Any
                            // result equal to Color.BLACK is then reported as an invalid colour.
                            int color = Tools.parseColor(richText.css.color, Color.BLACK);
                            spannableString.setSpan(new ForegroundColorSpan(color), index, index + richText.richStr.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if(color == Color.BLACK) {
                                ParserMonitor.commitParserFailedRun(PARSER_TAG, s, "richText.css.color is an invalid value", holder);
                            }
                        } catch (Exception e) {

                        }
                    }
                    // The size is in dip units, because AbsoluteSizeSpan is given true; a zero or
                    // negative fontSize adds no size span.
                    if (richText.css != null && richText.css.fontSize > 0) {
                        spannableString.setSpan(new AbsoluteSizeSpan(richText.css.fontSize, true), index, index + richText.richStr.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return spannableString;
    }
}
