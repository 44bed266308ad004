/*
 * Shows and hides a progress view and a full-window cover, both inflated from ViewStubs under a
 * given root. initRedPackageProgressWindow must run first; until then both fields are null and
 * every show or hide call does nothing. Showing puts the cover up before the progress, and hiding
 * removes the progress before the cover.
 */
package com.alibaba.mobileim.ui.hongbao;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.utility.UserContext;
import com.taobao.htao.android.R;

public class OpenHongbaoMediator {
	

	private RelativeLayout mRedPackageProgress;
	private View mRedPackageWindowWholeCover;
	
	

	/**
	 * Call once per root: ViewStub.inflate replaces the stub in its parent, so a second lookup by
	 * stub id would not find it.
	 */
	public void initRedPackageProgressWindow(View root, Activity context,
			UserContext mUserContext2) {

		ViewStub view_stub = (ViewStub) root
				.findViewById(R.id.redpackage_progress_stub);
		mRedPackageProgress = (RelativeLayout) view_stub.inflate();

		view_stub = (ViewStub) root
				.findViewById(R.id.redpackage_window_whole_cover_stub);
		mRedPackageWindowWholeCover = view_stub.inflate();
	}

	public void showRedPackageProgressAndCover() {
		showRedPackageWindowCoverDirectly();
		showRedPackageProgress();
	}

	private void showRedPackageProgress() {
		// The visibility check skips setVisibility when the view is already visible.
		if (mRedPackageProgress != null
				&& mRedPackageProgress.getVisibility() != View.VISIBLE) {
			mRedPackageProgress.setVisibility(View.VISIBLE);
		}
	}

	public void showRedPackageWindowCoverDirectly() {
		if (mRedPackageWindowWholeCover != null
				&& mRedPackageWindowWholeCover.getVisibility() != View.VISIBLE) {
			mRedPackageWindowWholeCover.setVisibility(View.VISIBLE);
		}
	}

	public void hideRedPackageProgressAndCover() {
		hideRedPackageProgress();
		hideRedPackageWindowCoverDirectly();
	}
	
	private void hideRedPackageProgress() {
		if (mRedPackageProgress != null
				&& mRedPackageProgress.getVisibility() == View.VISIBLE) {
			mRedPackageProgress.setVisibility(View.GONE);
		}
	}

	public void hideRedPackageWindowCoverDirectly() {
		if (mRedPackageWindowWholeCover != null
				&& mRedPackageWindowWholeCover.getVisibility() == View.VISIBLE) {
			mRedPackageWindowWholeCover.setVisibility(View.GONE);
		}
	}

}
