/*
 * Turns seek bar movement into a seek. While the owner's duration is positive, each change is
 * scaled to a position and shown. Releasing the thumb sends "seekTo" with the last computed
 * position and schedules the controls to hide.
 */
package com.uc.media.impl;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private int progress;
	final PlayerControls.SeekBarHolder owner;

	SeekBarListener(PlayerControls.SeekBarHolder owner) {
		this.owner = owner;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// If no change arrived while the duration was positive, this sends the field's earlier
		// value, which starts at 0.
		this.owner.controls.controller.sendCommand("seekTo", this.progress);
		this.owner.controls.scheduleHide();
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (this.owner.controls.duration > 0) {
			// progress is in thousandths of the duration
			this.progress = (int) (1L * this.owner.controls.duration * progress / 1000L);
			this.owner.seekBar.setProgress(progress);
			this.owner.updatePositionText(this.progress);
		}
	}
}
