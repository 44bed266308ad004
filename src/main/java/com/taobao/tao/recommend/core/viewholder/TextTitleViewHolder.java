/*
 * Shows a text section title between two side lines; bindData sets the text and picks the look
 * from the current channel id.
 */
package com.taobao.tao.recommend.core.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.tao.recommend.R;
import com.taobao.tao.recommend.core.viewmodel.TextTitleViewModel;
import com.taobao.tao.recommend.util.CommConfig;

public class TextTitleViewHolder extends RecommendViewHolder<TextTitleViewModel> {
    
	private RelativeLayout mRootView;
	private TextView mTitleView;
	private View vLeftLine;
	private View vRightLine;
	public TextTitleViewHolder(Context context, TextTitleViewModel data) {
		super(context, data);
	}

	@Override
	public void initView(TextTitleViewModel data) {
		// Inflated with no parent, so the layout attributes on the layout's root element are not
		// applied until a parent adds the view.
		mRootView= (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.recommend_title_texttitle, null, false);
		mTitleView = (TextView)mRootView.findViewById(R.id.recommend_normal_title_tv);
		vLeftLine = mRootView.findViewById(R.id.vLeftLine);
		vRightLine = mRootView.findViewById(R.id.vRightLine);
	}

	@Override
	public View getView() {
		return mRootView;
	}

	@Override
	public void bindData(TextTitleViewModel data) {
		mTitleView.setText(data.title);
		// In the REC_ONLINE_CAR channel both side lines are hidden and the title moves to the left
		// edge, 12 density units in and centered vertically. The rules are added to the title's
		// existing layout params object, and no new params object is set.
		if(CommConfig.currentChannelId.equals("REC_ONLINE_CAR")){
			vLeftLine.setVisibility(View.GONE);
			vRightLine.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mTitleView.getLayoutParams();
			params.leftMargin = 12*CommConfig.density;
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}else{
			mTitleView = (TextView)mRootView.findViewById(R.id.recommend_normal_title_tv);
			vLeftLine.setVisibility(View.VISIBLE);
			vRightLine.setVisibility(View.VISIBLE);
		}
	}

}
