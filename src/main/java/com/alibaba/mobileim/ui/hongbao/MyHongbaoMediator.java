/*
 * Holds a progress view and a full-window cover, both inflated from ViewStubs by
 * initRedPackageProgressWindow, and toggles their visibility. Every show and hide method checks
 * for null, so calls made before init do nothing. The combined show puts up the cover and then the
 * progress; the combined hide removes them in the reverse order.
 */
package com.alibaba.mobileim.ui.hongbao;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.utility.UserContext;
import com.taobao.htao.android.R;

public class MyHongbaoMediator {

    private RelativeLayout mRedPackageProgress;
    private View mRedPackageWindowWholeCover;//透明遮罩

    /**
     * Call this once per view. ViewStub.inflate replaces the stub in its parent, so a second call
     * finds no stub and fails. The activity and user context parameters are not read here.
     */
    public void initRedPackageProgressWindow(View view, Activity mContext, UserContext mUserContext){
        ViewStub redpackagePrgress = (ViewStub) view.findViewById(R.id.redpackage_progress_stub);
        mRedPackageProgress = (RelativeLayout) redpackagePrgress.inflate();

        ViewStub pay_progress_cover_stub = (ViewStub) view.findViewById(R.id.redpackage_window_whole_cover_stub);
        mRedPackageWindowWholeCover = pay_progress_cover_stub.inflate();
    }

    public void showRedPackageProgressAndCover(){
        showRedPackageWindowCoverDirectly();
        showRedPackageProgress();
    }

    public void showRedPackageProgress(){
        // setVisibility is called only when the state would actually change.
        if(mRedPackageProgress != null &&
                mRedPackageProgress.getVisibility() != View.VISIBLE){
            mRedPackageProgress.setVisibility(View.VISIBLE);
        }
    }

    public void showRedPackageWindowCoverDirectly(){
        if(mRedPackageWindowWholeCover != null &&
                mRedPackageWindowWholeCover.getVisibility() != View.VISIBLE){
            mRedPackageWindowWholeCover.setVisibility(View.VISIBLE);
        }
    }

    public void hideRedPackageProgressAndCover(){
        hideRedPackageProgress();
        hideRedPackageWindowCoverDirectly();
    }

    /**
     * Private, unlike the cover's hide method, so the progress can only be hidden together with
     * the cover.
     */
    private void hideRedPackageProgress(){
        if(mRedPackageProgress != null &&
                mRedPackageProgress.getVisibility() == View.VISIBLE){
            mRedPackageProgress.setVisibility(View.GONE);
        }
    }

    public void hideRedPackageWindowCoverDirectly(){
        if(mRedPackageWindowWholeCover != null &&
                mRedPackageWindowWholeCover.getVisibility() == View.VISIBLE){
            mRedPackageWindowWholeCover.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null until initRedPackageProgressWindow has run.
     */
    public View getRedPackageWindowWholeCover() {
        return mRedPackageWindowWholeCover;
    }
}
