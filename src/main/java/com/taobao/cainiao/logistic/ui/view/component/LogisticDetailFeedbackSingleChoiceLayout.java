/*
 * A titled question with up to two radio-button answers. setQuesetion fills in the title and the
 * button labels from a list. Each change of the checked button recolors both buttons and reports
 * the current title with the chosen button's label to the registered ChoiceListener. The title is
 * kept in mTitle, so the callback reports whichever question was set last. The listener may be set
 * before or after the question; while it is null the report is skipped.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.taobao.htao.android.R;

import java.util.List;

import tb.ComponentRegistry;

public class LogisticDetailFeedbackSingleChoiceLayout extends RelativeLayout {

    ///////////////////////////////////////////////////////////////
    // 内部类
    ///////////////////////////////////////////////////////////////
	public interface ChoiceListener {
		/**
		 * Called on every checked change. The question is the last title passed to setQuesetion
		 * and may be null or empty. The answer is the checked button's text, or an empty string if
		 * the checked id matches neither button.
		 */
		public void onChoiceSelected(String question, String answer);
	}

    ///////////////////////////////////////////////////////////////
    // 成员变量
    ///////////////////////////////////////////////////////////////
	private Context                    mContext;
	private String                     mTitle;
	private List<String>               mChoices;
	private TextView                   mQuestionTv;
	private RadioGroup                 mAnswerGroup;
	private RadioButton                mYesRb;
	private RadioButton                mNoRb;
	private ChoiceListener             mOnChoiceListener;

	static {
		ComponentRegistry.register(1216672939);
	}

    ///////////////////////////////////////////////////////////////
    // 构造方法
    ///////////////////////////////////////////////////////////////
	public LogisticDetailFeedbackSingleChoiceLayout(Context context) {
		this(context, null);
	}

	public LogisticDetailFeedbackSingleChoiceLayout(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LogisticDetailFeedbackSingleChoiceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Stored before initView because inflation and the color lookups in the check listener
		// both read it.
		mContext = context;
		initView();
	}

    ///////////////////////////////////////////////////////////////
    // 内部初始化
    ///////////////////////////////////////////////////////////////
	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.milavan_logistic_detail_feedback_single_choice_layout, this);
		mQuestionTv = (TextView) findViewById(R.id.feedback_question_tv);
		mAnswerGroup = (RadioGroup) findViewById(R.id.feedback_answer_rg);
		mYesRb = (RadioButton) findViewById(R.id.yes_rb);
		mNoRb = (RadioButton) findViewById(R.id.no_rb);

		// The checked button gets the chosen color and the other gets dark gray, so only one
		// highlight shows after each selection.
		mAnswerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Stays empty when checkedId is neither button, for example -1 after the group's
				// check is cleared.
				String answer = "";
				if (checkedId == R.id.yes_rb) {
					mYesRb.setTextColor(mContext.getResources().getColor(R.color.logistic_detail_mutiline_chosed_color));
					mNoRb.setTextColor(mContext.getResources().getColor(R.color.logistic_detail_darkgray_text));
					answer = mYesRb.getText().toString();
				} else if (checkedId == R.id.no_rb) {
					mNoRb.setTextColor(mContext.getResources().getColor(R.color.logistic_detail_mutiline_chosed_color));
					mYesRb.setTextColor(mContext.getResources().getColor(R.color.logistic_detail_darkgray_text));
					answer = mNoRb.getText().toString();
				}
				if (mOnChoiceListener != null) {
					mOnChoiceListener.onChoiceSelected(mTitle, answer);
				}
			}
		});
	}

	// 设置选项为 两个
	public void setQuesetion(String questionTitle, List<String> choices) {
		mTitle = questionTitle;
		mChoices = choices;

		if (!TextUtils.isEmpty(mTitle)) {
			mQuestionTv.setVisibility(VISIBLE);
			mQuestionTv.setText(mTitle);
		} else {
			mQuestionTv.setVisibility(GONE);
		}

		// Only entries 0 and 1 are read. A list of three shows two buttons, a list of one hides
		// the second button, and a null or empty list hides the whole group.
		if(mChoices != null && mChoices.size() > 0) {
			mAnswerGroup.setVisibility(VISIBLE);
			// An empty label hides its button instead of showing a blank choice, so ["", "No"]
			// shows only the second button.
			if (!TextUtils.isEmpty(mChoices.get(0))) {
				mYesRb.setVisibility(VISIBLE);
				mYesRb.setText(mChoices.get(0));
			} else {
				mYesRb.setVisibility(GONE);
			}

			if(mChoices.size() > 1 && !TextUtils.isEmpty(mChoices.get(1))) {
				mNoRb.setVisibility(VISIBLE);
				mNoRb.setText(mChoices.get(1));
			} else {
				mNoRb.setVisibility(GONE);
			}
		} else {
			mAnswerGroup.setVisibility(GONE);
		}
	}

	public void setOnChoiceListener(ChoiceListener listener) {
		mOnChoiceListener = listener;
	}
}
