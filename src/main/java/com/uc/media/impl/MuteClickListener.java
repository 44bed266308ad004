/*
 * Toggles the owner's muted flag and sends "setMuted" with 1 for muted and 0 for unmuted, so the
 * flag and the command stay in step.
 */
package com.uc.media.impl;

import android.view.View;

final class MuteClickListener implements View.OnClickListener {
	final PlayerControls owner;

	MuteClickListener(PlayerControls owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		this.owner.muted = !this.owner.muted;
		this.owner.controller.sendCommand("setMuted", this.owner.muted ? 1 : 0);
	}
}
