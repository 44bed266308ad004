/*
 * Holds one row of the search list: the owning task's mark, an optional searchable item, a row
 * type, an extra payload and the keyword. The fragment builds its own rows with a null searchable
 * and types 2, 4 or 8. matcherSearchTitle colours either the range given by setKeywordPos or,
 * failing that, whatever PinYinMatchHelper matches for the stored keyword.
 */
package com.alibaba.mobileim.search;

import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.search.task.tool.PinYinMatchHelper;
import com.taobao.htao.android.R;

public class SearchResultData {
	/**
	 * Rows not retyped by the fragment keep type 1, which the fragment's click handler sends to
	 * the task's onItemClick.
	 */
	private int type = 1;
	private ISearchable searchable;
	private Object extra;
	private int start, end;
	private String searchKeyword;
	private String searchTaskMark;

	public SearchResultData(String searchTaskMark, ISearchable dataObject) {
		this.searchTaskMark = searchTaskMark;
		this.searchable = dataObject;
	}

	public void setKeywordPos(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public String getSearchKeyword() {
		return searchKeyword;
	}

	public void setSearchKeyword(String keyword) {
		this.searchKeyword = keyword;
	}

	public ISearchable getSearchable() {
		return searchable;
	}

	public int getType() {
		return type;
	}

	protected void setType(int type) {
		this.type = type;
	}

	public Object getExtra() {
		return extra;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	public SpannableString matcherSearchTitle(String content) {
		SpannableString spannableString = new SpannableString(content);
		// The explicit range is used only when it is non-empty and fits the content. For example,
		// on "abc" start 1 and end 3 colour "bc". The unset defaults of 0 and 0 fail start < end
		// and fall back to the pinyin helper.
		if (start >= 0 && start < end && spannableString.length() >= end) {
			spannableString
					.setSpan(
							new ForegroundColorSpan(ContextCompat.getColor(YWChannel
									.getApplication(),
									R.color.aliwx_ls_common_blue)), start,
							end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return spannableString;
		} else {
			return PinYinMatchHelper.matcherSearchTitle(
					ContextCompat.getColor(YWChannel.getApplication(),
							R.color.aliwx_ls_common_blue), content,
					getSearchKeyword());
		}
	}
    public String getSearchTaskMark() {
        return searchTaskMark;
    }
}
