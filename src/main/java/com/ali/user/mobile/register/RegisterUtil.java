/*
 * Turns grouped country-code responses into a flat list of RegionInfo rows and wires a checkbox's
 * link text to open a URL in HtmlActivity. fillData walks the groups in order and marks the first
 * row of each group as a letter header. It also fills the caller's letterMap and letterList with
 * each group's index and the position of that header row in the returned list. As side effects it
 * rewrites the index of a "#" group inside the passed response and sets
 * AliUserRegisterActivity.mPattern.
 */
package com.ali.user.mobile.register;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ali.user.mobile.register.adapter.RegionInfo;
import com.ali.user.mobile.register.ui.AliUserRegisterActivity;
import com.ali.user.mobile.ui.widget.AUCheckboxWithLinkText;
import com.ali.user.mobile.webview.HtmlActivity;
import com.alipay.aliusergw.biz.shared.processer.register.vo.CountryCodeInfo;
import com.alipay.aliusergw.biz.shared.processer.register.vo.CountryCodeRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegisterUtil {
	public static ArrayList<RegionInfo> fillData(List<CountryCodeRes> codeRes, HashMap<String, Integer> letterMap,
			List<String> letterList) {
		ArrayList<RegionInfo> mList = new ArrayList<RegionInfo>();
		RegionInfo temp = null;
		CountryCodeRes res = null;
		CountryCodeInfo tInfo = null;
		// Running position in the flat result, counted across all groups, so the letterMap values
		// point into the returned list.
		int index = 0;
		for (int i = 0; i < codeRes.size(); i++) {
			res = codeRes.get(i);
			List<CountryCodeInfo> countryInfo = res.countryCodeList;
			for (int j = 0; j < countryInfo.size(); j++) {
				tInfo = countryInfo.get(j);
				temp = new RegionInfo();
				// The "#" group's index is overwritten in the caller's CountryCodeRes with a star,
				// so letterMap and letterList key that group by the star rather than by "#".
				if (res.index.equals("#")) {
					temp.mCharacter = "常用";
					res.index = "★";
				} else {
					temp.mCharacter = res.index;
				}
				// Only a group's first row is a header and is recorded. For example, group A with
				// 3 rows and group B with 2 rows give letterMap {A:0, B:3} and letterList [A, B].
				// A group with an empty country list adds nothing.
				if (j == 0) {
					temp.isDisplayLetter = true;
					letterMap.put(res.index, index);
					letterList.add(res.index);
				} else {
					temp.isDisplayLetter = false;
				}
				temp.mRegionName = tInfo.country;
				temp.mRegionNumber = tInfo.countryCode + "";
				temp.mDomain = tInfo.domain;
				temp.mRegularExpression = tInfo.regular;
				// 记录中国的手机号正则表达式
				if (!TextUtils.isEmpty(temp.mDomain) && "CN".equals(temp.mDomain.toUpperCase())) {
					AliUserRegisterActivity.mPattern = temp.mRegularExpression;
				}

				index++;
				mList.add(temp);
			}
		}
		return mList;

	}
	   
    /**
     * Makes the link text clickable and focusable. On click, starts HtmlActivity from the given
     * activity with linkUri under the URL extra; the checkbox state is not touched.
     */
    public static void setPucLink(final Activity app, AUCheckboxWithLinkText registerCheckboxWithLinkText,final String linkUri) {
    	registerCheckboxWithLinkText.getLinkTextView().setClickable(true);
    	registerCheckboxWithLinkText.getLinkTextView().setFocusable(true);
    	registerCheckboxWithLinkText.getLinkTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intentHtmlActivity = new Intent();
				intentHtmlActivity.setClass(v.getContext(), HtmlActivity.class);
				intentHtmlActivity.putExtra(HtmlActivity.URL, linkUri);
				app.startActivity(intentHtmlActivity); 
            }
        });
    }
}
