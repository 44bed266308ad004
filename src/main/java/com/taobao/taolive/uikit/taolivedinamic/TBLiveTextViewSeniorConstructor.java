/*
 * Dinamic text view constructor that adds live-specific attributes to the standard text
 * constructor: a number format, a tag id, a background drawable, gravity and a state-based
 * visibility rule. Each setter returns without change when its view or any of its string values is
 * null or empty. A missing attribute therefore leaves the TextView as the base constructor set it.
 */
package com.taobao.taolive.uikit.taolivedinamic;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.dinamic.constructor.DTextViewConstructor;
import com.taobao.android.dinamic.dinamic.DinamicAttr;
import com.taobao.taolive.uikit.utils.DinamicKitUtils;
import com.taobao.taolive.uikit.utils.NumberUtils;
import com.taobao.taolive.uikit.utils.StringUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * view构造器管理类
 */
public class TBLiveTextViewSeniorConstructor extends DTextViewConstructor implements IMTOPDataObject {
    @Override
    protected ClassLoader getClassLoader() {
        // getClass() returns the runtime class, so a subclass such as TBLiveTimeTextView is
        // resolved through the loader that loaded it.
        return getClass().getClassLoader();
    }

    private static final String TBLIVE_FORMAT = "tbFormat";

    private static final String TBLIVE_TEXT = "tbText";

    private static final String TBLIVE_ID = "tbId";

    private static final String TBLIVE_TEXT_BG = "tbBackground";

    private static final String TBLIVE_TEXT_GRAVITY = "tbGravity";

    private static final String TBLIVE_VISIBLE_STATE = "tbVisibleState";

    private static final String TBLIVE_CURRENT_LIVE_STATE = "tbCurrentLiveState";

    /**
     * Only the format name "overTenMillion" rewrites the text: textVal is parsed to a long by
     * StringUtil and formatted by NumberUtils. Any other format leaves the text as it is.
     */
    @DinamicAttr(attrSet = {TBLIVE_FORMAT, TBLIVE_TEXT})
    public void setNumberFormat(View view, String format, String textVal) {
        if (TextUtils.isEmpty(format) || TextUtils.isEmpty(textVal) || view == null) {
            return;
        }
        TextView textview = (TextView) view;
        if (!TextUtils.isEmpty(textVal) && "overTenMillion".equals(format)) {
            textview.setText(NumberUtils.formatOverTenMillionNumber(StringUtil.parseLong(textVal)));
        }
    }

    @DinamicAttr(attrSet = TBLIVE_ID)
    public void setViewId(View view, String id) {
        if (TextUtils.isEmpty(id) || view == null) {
            return;
        }
        // The id is kept as the view's tag and replaces any earlier tag.
        view.setTag(id);
    }

    @DinamicAttr(attrSet = TBLIVE_TEXT_BG)
    public void setTextBackground(TextView textView, String bg) {
        if (TextUtils.isEmpty(bg) || textView == null) {
            return;
        }

        // Any exception raised while resolving the name or setting the background is caught and
        // printed to standard output rather than thrown back to the caller.
        try {
            textView.setBackgroundResource(DinamicKitUtils.getImageResourceId(bg));
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    @DinamicAttr(attrSet = TBLIVE_TEXT_GRAVITY)
    public void setTextGravity(TextView textView, String gravity) {
        if (TextUtils.isEmpty(gravity) || textView == null) {
            return;
        }

        // The gravity name is converted into the int flags that TextView.setGravity expects.
        textView.setGravity(DinamicKitUtils.getGravityValue(gravity));
    }

    @DinamicAttr(attrSet = {TBLIVE_VISIBLE_STATE, TBLIVE_CURRENT_LIVE_STATE})
    public void setViewVisibleState(View view, String state, String livesate) {
        if (TextUtils.isEmpty(state) || TextUtils.isEmpty(livesate) || view == null) {
            return;
        }
        // An exact match is required, as in the image and bubble constructors, not the favor
        // constructor's substring test.
        if (state.equals(livesate)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
