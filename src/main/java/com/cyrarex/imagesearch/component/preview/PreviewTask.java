/*
 * Runs PreviewManager.getImage off the main thread, then shows the chosen photo in a PopWindow
 * next to an anchor view and hides it after PreviewManager.duration. The listener is told before
 * the lookup starts, when the popup is shown and when it is tapped. The popup is skipped if
 * PreviewManager.cancelShow was called while the lookup ran.
 */
package com.cyrarex.imagesearch.component.preview;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.cyrarex.imagesearch.ui.BasePopWindow;
import com.cyrarex.imagesearch.ui.PopWindow;
import com.taobao.htao.android.R;

public class PreviewTask extends AsyncTask{

    private final Activity mContext;
    private final View mAnchor;
    private final PreviewManager.Direction mDirection;
    private final int mOffX;
    private final int mOffY;

    private PopWindow mPopWin;
    private AlbumImageVO mImageVO;
    private PreviewManager.PreviewListener mPreviewListener;
    private final Handler mHandler;

    PreviewTask(Activity context, View anchor, int offX, int offY,
                  final PreviewManager.Direction direction){
        mContext = context;
        mDirection = direction;
        mAnchor = anchor;
        mOffX = offX;
        mOffY = offY;

        // The Handler is bound to the Looper of the thread that builds the task, and the delayed
        // dismiss is posted to it.
        mHandler = new Handler();
    }

    public void setPreviewListener(PreviewManager.PreviewListener previewListener) {
        mPreviewListener = previewListener;
    }

    @Override
    protected void onPreExecute() {
        if (mPreviewListener != null) {
            mPreviewListener.onPreShow();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return  PreviewManager.getImage(mContext);
    }

    @Override
    protected void onPostExecute(Object result) {
        // A result is shown only when it is an AlbumImageVO carrying a thumbnail. A null result
        // means getImage found nothing to show.
        if (result != null && result instanceof AlbumImageVO) {
            super.onPostExecute(result);
            AlbumImageVO imageVO = (AlbumImageVO) result;
            if(imageVO != null && imageVO.bitmap != null){
                showPreview(imageVO);
            }
        }
    }

    private void showPreview(AlbumImageVO imageVO){
        mImageVO = imageVO;
        // Checked after the background work, so a cancel issued during the lookup still stops the
        // popup.
        if(PreviewManager.isCancelShow()){
            return;
        }

        if (mImageVO != null && mImageVO.bitmap != null) {
            // Recording the id makes getImage reject this photo on later calls.
            PreviewManager.lastPreviewImageId = mImageVO.id;//相同图片只会显示一次
            mPopWin = new PopWindow(mContext,
                    R.drawable.feis_capture_bg_up,
                    R.layout.feis_capture_preview, mImageVO.bitmap, new BasePopWindow.EventListener() {
                @Override
                public void onClick() {
                    if(mPreviewListener != null){
                        mPreviewListener.onClick(mImageVO);
                    }
                }
            });
            if(mPreviewListener != null){
                mPreviewListener.onShow(mImageVO);
            }

            // The background passed to the constructor is replaced here according to the
            // direction: up keeps the up-style drawable and down switches to the down-style one.
            if(mDirection == PreviewManager.Direction.up){
                mPopWin.setBackgroundDrawable(R.drawable.feis_capture_bg_up);
            }else if(mDirection == PreviewManager.Direction.down){
                mPopWin.setBackgroundDrawable(R.drawable.feis_capture_bg_down);
            }

            mPopWin.showAsDropDown(mAnchor,mOffX,mOffY);
            //8秒后消失
            mHandler.postDelayed(new Runnable(){
                public void run() {
                    dismiss();
                }}, PreviewManager.duration);
        }
    }

    /**
     * Skips the dismiss when the activity is finishing or no popup exists, and ignores any
     * exception thrown during the dismiss.
     */
    public void dismiss(){
        try {
            if (mContext != null && !mContext.isFinishing() && mPopWin != null) {
                mPopWin.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
