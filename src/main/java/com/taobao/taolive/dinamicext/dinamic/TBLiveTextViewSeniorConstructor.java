/*
 * Extends the stock text view constructor with template attributes for formatted counts,
 * background, gravity, padding, max ems, visibility and tag. Most setters return early on a null
 * view or empty input, leaving the TextView as it was. The padding setter parses all four sides
 * without an empty check. Setters that cast to TextView need the bound view to be one.
 */
package com.taobao.taolive.dinamicext.dinamic;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.dinamic.constructor.DTextViewConstructor;
import com.taobao.android.dinamic.dinamic.DinamicAttr;

import com.taobao.taolive.uikit.utils.DinamicKitUtils;
import com.taobao.taolive.uikit.utils.NumberUtils;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.StringBooleanParser;

public class TBLiveTextViewSeniorConstructor extends DTextViewConstructor implements IMTOPDataObject {

    private static final String TBLIVE_TEXT_BG = "tbBackground";
    private static final String TBLIVE_TEXT_GRAVITY = "tbGravity";
    private static final String TBLIVE_FORMAT = "tbFormat";
    private static final String TBLIVE_TEXT = "tbText";
    private static final String TBLIVE_MAX_EMS = "tbMaxEms";
    private static final String TBLIVE_PADDING_LEFT = "tbPaddingLeft";
    private static final String TBLIVE_PADDING_RIGHT = "tbPaddingRight";
    private static final String TBLIVE_PADDING_TOP = "tbPaddingTop";
    private static final String TBLIVE_PADDING_BOTTOM = "tbPaddingBottom";
    private static final String TBLIVE_GONE_IF_NULL = "tbGoneIfNull";
    private static final String TBLIVE_ID = "tbId";
    private static final String TBLIVE_VISIBLE_STATE = "tbVisibleState";
    private static final String TBLIVE_CURRENT_LIVE_STATE = "tbCurrentLiveState";

    @Override
    protected ClassLoader getClassLoader() {
        // Returns the loader of the runtime class, the same rule as TBLiveSeniorConstructor, since
        // this class does not extend it.
        return this.getClass().getClassLoader();
    }

    @DinamicAttr(attrSet = {TBLIVE_FORMAT, TBLIVE_TEXT})
    public void setNumberFormat(View view, String formatType, String value) {
        if (TextUtils.isEmpty(formatType) || TextUtils.isEmpty(value) || view == null) {
            return;
        }

        // Both recognised format types call the same number formatter on the parsed long. Any
        // other format type leaves the text untouched.
        if ("overTenMillion".equals(formatType)) {
            ((TextView)view).setText(NumberUtils.formatOverTenMillionNumber(StringBooleanParser.parseLong(value)));
            return;
        }

        if ("onLineNumber".equals(formatType)) {
            ((TextView)view).setText(NumberUtils.formatOverTenMillionNumber(StringBooleanParser.parseLong(value)));
            return;
        }
    }

    @DinamicAttr(attrSet = TBLIVE_ID)
    public void setViewId(View view, String id){
        if(!TextUtils.isEmpty(id) && view != null){
            view.setTag(id);
        }
    }

    @DinamicAttr(attrSet = TBLIVE_TEXT_BG)
    public void setTextBackground(TextView textView, String bgResourceId){
        if(TextUtils.isEmpty(bgResourceId) || textView == null){
            return;
        }

        try{
            // The string is resolved to a resource id through DinamicKitUtils. Any exception is
            // printed to standard output and swallowed, so the background stays as it was.
            int id = DinamicKitUtils.getImageResourceId(bgResourceId);
            textView.setBackgroundResource(id);

        }catch (Exception e){
            System.out.println(e.toString());
        }
    }

    @DinamicAttr(attrSet = TBLIVE_TEXT_GRAVITY)
    public void setTextGravity(TextView textView, String gravity){
        if(TextUtils.isEmpty(gravity) || textView == null){
            return;
        }

        // The gravity string is mapped to an int by DinamicKitUtils before it is applied.
        textView.setGravity(DinamicKitUtils.getGravityValue(gravity));
    }

    @DinamicAttr(attrSet = {TBLIVE_VISIBLE_STATE, TBLIVE_CURRENT_LIVE_STATE})
    public void setViewVisibleState(View view, String visibleState, String currentState){
        if(TextUtils.isEmpty(visibleState) || TextUtils.isEmpty(currentState) || view == null){
            return;
        }

        // The rule matches the image constructor: shown only when both strings are equal,
        // otherwise GONE.
        if(visibleState.equals(currentState)){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }
    }

    @DinamicAttr(attrSet = {TBLIVE_PADDING_LEFT, TBLIVE_PADDING_RIGHT, TBLIVE_PADDING_TOP, TBLIVE_PADDING_BOTTOM})
    public void setViewPadding(View view, String left, String right, String top, String bottom){
        if(view == null){
            return;
        }

        // Each side is parsed as a long and cast to int, and used as raw pixels with no density
        // conversion. There is no empty check, so the parser's result for a missing attribute
        // decides that side.
        int paddingLeft = (int)StringBooleanParser.parseLong(left);
        int paddingRight = (int)StringBooleanParser.parseLong(right);
        int paddingTop = (int)StringBooleanParser.parseLong(top);
        int paddingDottom = (int)StringBooleanParser.parseLong(bottom);

        // setPadding takes left, top, right, bottom, unlike the parameter order, which is why top
        // and right are swapped here.
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingDottom);
    }

    @DinamicAttr(attrSet = TBLIVE_GONE_IF_NULL)
    public void setGoneIfNUll(View view, Object object){
        // GONE for a null bound value, VISIBLE otherwise. This writes the same visibility as
        // setViewVisibleState, so the later call wins.
        if(view != null && object == null){
            view.setVisibility(View.GONE);
            return;
        }
        if(view != null && object != null){
            view.setVisibility(View.VISIBLE);
            return;
        }
    }

    @DinamicAttr(attrSet = TBLIVE_MAX_EMS)
    public void setMaxEms(View view, String value){
        // Empty input is ignored. Otherwise the parsed long is truncated to int and applied as the
        // maximum width in ems, which needs the view to be a TextView.
        if(view == null || TextUtils.isEmpty(value)){
            return;
        }

        ((TextView)view).setMaxEms((int)StringBooleanParser.parseLong(value));
    }
}
