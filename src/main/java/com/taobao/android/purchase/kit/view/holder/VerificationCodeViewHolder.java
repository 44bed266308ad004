/*
 * Renders a verification-code row: an optional title, an input whose text is written straight back
 * into the bound VerificationCodeComponent, and a send button that turns into a per-second
 * countdown. The countdown state lives in the component, so bindData can run again at any time and
 * resume from the remaining seconds. The timer field here only drives the on-screen label. Every
 * rebind and every detach cancels the running timer first, so at most one timer updates the
 * button.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.android.purchase.protocol.event.BindEvent;
import com.taobao.android.purchase.protocol.event.ScanEvent;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.VerificationCodeComponent;

@ScanEvent
public class VerificationCodeViewHolder extends PurchaseViewHolder implements View.OnAttachStateChangeListener{

	protected EditText et;
	protected TextView tvTitle;
	@BindEvent(1023)
	public Button btnSend;

	/**
	 * At most one live timer at a time: it is replaced on each bind that has seconds left and
	 * cancelled by rebind, by finishCountDown and by detach.
	 */
	protected CountDownTimer timer;

	public VerificationCodeViewHolder(Context context) {
		super(context);
	}

	@Override
	protected View makeView() {
		View view = View.inflate(context, R.layout.purchase_holder_verification_code, null);
		view.addOnAttachStateChangeListener(this);
		et = (EditText) view.findViewById(R.id.et_input);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		btnSend = (Button) view.findViewById(R.id.btn_send);
		return view;
	}

	@Override
	protected void bindData() {
		final VerificationCodeComponent vcComponent = (VerificationCodeComponent) component;
		// remove listener if any
		et.removeTextChangedListener(textWatcher);
		// title
		String title = vcComponent.getTitle();
		if(!TextUtils.isEmpty(title)){
			tvTitle.setText(title);
			tvTitle.setVisibility(View.VISIBLE);
		}else{
			tvTitle.setVisibility(View.GONE);
		}
		// placeholder
		String placeholder = vcComponent.getPlaceholder();
		if(placeholder == null || placeholder.isEmpty()){
			et.setHint("");
		}else{
			et.setHint(placeholder);
		}
		// value
		String value = vcComponent.getValue();
		if(value == null || value.isEmpty()){
			et.setText("");
		}else{
			et.setText(value);
		}
		// button
		if(timer != null){
			timer.cancel();
		}
		if(!TextUtils.isEmpty(vcComponent.getBtnTitle())){
			btnSend.setVisibility(View.VISIBLE);
			// A click count above zero means the code was already requested. The component's
			// countdown is started only once, and the seconds left decide between a running
			// countdown and the ready-to-resend label.
			if(vcComponent.getBtnClickCount() > 0){
				if(!vcComponent.isBeginCountDown()){
					vcComponent.beginCountDown();
				}
				if(vcComponent.getRemainBtnCountDownSecond() > 0){
					btnSend.setEnabled(false);
					btnSend.setText(String.valueOf(vcComponent.getRemainBtnCountDownSecond()));
					// The duration is the seconds left converted to milliseconds, ticking each
					// second: with 30 seconds left this is 30000 ms, and the label counts down
					// from 30.
					timer = new CountDownTimer(vcComponent.getRemainBtnCountDownSecond() * 1000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
							// Rounding instead of truncating keeps the shown number in line with
							// the start value: a tick at 29990 ms shows 30, not 29.
							btnSend.setText(String.valueOf(Math.round(millisUntilFinished / 1000.0f)));
						}
						@Override
						public void onFinish() {
							finishCountDown();
						}
					};
					timer.start();
				}else{
					// The countdown is already used up, so the button goes straight to its enabled
					// resend state.
					finishCountDown();
				}
			}else{
				btnSend.setEnabled(true);
				btnSend.setText(vcComponent.getBtnTitle());
			}
		}else{
			btnSend.setVisibility(View.GONE);
		}
		// add listener
		et.addTextChangedListener(textWatcher);
	}

	/**
	 * Ends the countdown, either on timeout or early. It stops the timer and re-enables the button
	 * with the component's countdown title rather than the initial button title.
	 */
	public void finishCountDown(){
		final VerificationCodeComponent vcComponent = (VerificationCodeComponent) component;
		if(timer != null){
			timer.cancel();
		}
		btnSend.setEnabled(true);
		btnSend.setText(vcComponent.getBtnCountDownTitle());
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			VerificationCodeComponent vcComponent = (VerificationCodeComponent) component;
			vcComponent.setValue(text);
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	@Override
	public void onViewAttachedToWindow(View v) {
	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		if(timer != null){
			timer.cancel();
		}
	}
}
