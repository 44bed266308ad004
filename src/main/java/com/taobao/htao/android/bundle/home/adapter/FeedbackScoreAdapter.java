/*
 * Presents an 11-row score picker running from 10 down to 0, with one row selected. bindView turns
 * each position into a score, builds the label from string resources, and colours the selected row
 * orange with its check glyph shown while the other rows are gray. setSelectItemPos moves the
 * selection and triggers a redraw.
 */
package com.taobao.htao.android.bundle.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.bundle.home.R;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

public class FeedbackScoreAdapter extends BaseAdapter{
	/**
	 * One row for each score from 10 down to 0 inclusive.
	 */
	private static int COUNT = 11;
	/**
	 * Starts at position 0, so the score-10 row is selected before any call to setSelectItemPos.
	 */
	private int mCurrentSelect = 0;
	@Override
	public int getCount() {
		return COUNT;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(TApplication.instance().getApplicationContext()).inflate(R.layout.view_feedback_score_item, parent, false);
		}
		bindView(convertView,position);
		return convertView;
	}

	private void bindView(View convertView,int postion){
		TextView scoreView = (TextView)convertView.findViewById(R.id.name);

		// Row 0 shows 10 and row 10 shows 0, so position and score run in opposite directions.
		int scoreInt = 10 - postion;
		String scoreLabel;
		// Only the top score has score_sure_label appended after the usual suffix.
		if(scoreInt  != 10) {
			scoreLabel = scoreInt+
					TApplication.instance().getResources().getString(R.string.score_label);
		}else {
			scoreLabel = scoreInt +
					TApplication.instance().getResources().getString(R.string.score_label) +
					TApplication.instance().getResources().getString(R.string.score_sure_label);
		}
		int colorRes;
		if(postion == mCurrentSelect) {
			colorRes = R.color.orange;
			TIconFontTextView selectedView = (TIconFontTextView) convertView.findViewById(R.id.choice_preference);
			selectedView.setVisibility(View.VISIBLE);
			selectedView.setTextColor(TApplication.instance().getResources().getColor(colorRes));
		}else {
			colorRes = R.color.text_gray;
			convertView.findViewById(R.id.choice_preference).setVisibility(View.GONE);
		}

		scoreView.setTextColor(TApplication.instance().getResources().getColor(colorRes));
		scoreView.setText(scoreLabel);
	}

	public void setSelectItemPos(int position){
		// Skips the redraw when the same row is selected again. The position is stored without a
		// range check, so a value outside 0 to 10 leaves no row highlighted.
		if(position != mCurrentSelect){
			mCurrentSelect = position;
			notifyDataSetChanged();
		}
	}
}
