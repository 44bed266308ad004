package com.cyrarex.imagesearch.component.preview;

import android.app.Application;
import android.os.AsyncTask;

/**
 * Looks up the album image off the main thread, as PreviewTask does, and hands it to the listener
 * without a popup: the caller shows it its own way.
 */
public class PreviewBusinessTask extends AsyncTask<Void, Void, AlbumImageVO> {

    private final Application mContext;
    private PreviewManager.PreviewListener mPreviewListener;

    public PreviewBusinessTask(Application context) {
        mContext = context;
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
    protected AlbumImageVO doInBackground(Void... params) {
        return PreviewManager.getImage(mContext);
    }

    @Override
    protected void onPostExecute(AlbumImageVO imageVO) {
        if (imageVO == null || imageVO.bitmap == null || PreviewManager.isCancelShow()) {
            return;
        }
        // the same picture is offered once
        PreviewManager.lastPreviewImageId = imageVO.id;
        if (mPreviewListener != null) {
            mPreviewListener.onShow(imageVO);
        }
    }
}
