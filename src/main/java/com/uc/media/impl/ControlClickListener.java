/*
 * Handles clicks on the player control views, matched by view id. The play/pause and fullscreen
 * buttons send commands through the owner's controller, chosen by its current playState or
 * fullScreen flag. The lock button flips the owner's locked flag, swaps its icon and calls lock or
 * unlock. Clicks on any other id do nothing.
 */
package com.uc.media.impl;

import android.view.View;
import android.widget.ImageView;

import com.taobao.htao.android.R;

final class ControlClickListener implements View.OnClickListener {
	final PlayerControls owner;

	ControlClickListener(PlayerControls owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		boolean z = true;
		int id = v.getId();
		if (id == R.drawable.abc_btn_radio_to_on_mtrl_000) {
			// When playState is 1 the click sends pause; any other state sends start.
			if (this.owner.playState == 1) {
				this.owner.controller.sendCommand("pause", 0);
			} else {
				this.owner.controller.sendCommand("start", 0);
			}
		} else if (id == R.drawable.abc_btn_check_to_on_mtrl_015) {
			this.owner.controller.sendCommand("exitFullScreen", 0);
		} else if (id == 2130837506) {
			if (this.owner.fullScreen) {
				this.owner.controller.sendCommand("exitFullScreen", 0);
			} else {
				this.owner.controller.sendCommand("enterFullScreen", 0);
			}
		} else if (id == 2130837517) {
			PlayerControls playerControls = this.owner;
			if (this.owner.locked) {
				// z starts true and becomes false only when the owner is already locked, so the
				// locked flag is inverted.
				z = false;
			}
			playerControls.locked = z;
			if (this.owner.locked) {
				ImageView imageView = this.owner.lockButton;
				this.owner.getContext();
				imageView.setImageBitmap(IconRenderer.getIcon("lk"));
				this.owner.lock();
				return;
			}
			ImageView imageView = this.owner.lockButton;
			this.owner.getContext();
			imageView.setImageBitmap(IconRenderer.getIcon("ulk"));
			this.owner.unlock();
		}
	}
}
