/*
 * Coordinates the album-preview popup through static state. Each showPreview call clears the
 * cancel flag and starts a background task, and that task calls getImage to pick the newest album
 * photo. cancelShow sets the flag, which the task checks before it shows the popup.
 * lastPreviewImageId, set by the task after showing, stops the same photo from being offered
 * twice.
 */
package com.cyrarex.imagesearch.component.preview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.cyrarex.imagesearch.utils.MediaUtil;

import java.util.Date;

public class PreviewManager {

    public enum Direction {
        up, //图片在上
        down//图片在下
    }

    public interface PreviewListener{
        public void onClick(AlbumImageVO imageVO);

        public void onShow(AlbumImageVO imageVO);

        public void onPreShow();
    }

    public static String lastPreviewImageId = ""; //最近使用过的图片ID
    /**
     * Maximum age, in seconds, of a photo that can still be previewed.
     */
    public static int showPreviewDiffTime = 2 * 60;//单位(S)
    /**
     * How long the popup stays visible, in milliseconds.
     */
    public static int duration = 8000;


    /**
     * Written only through the synchronized updateStatus.
     */
    private static boolean mCancelShow = false;

    public static void showPreview(Activity context, PreviewListener previewListener){
        updateStatus(false);
        PreviewBusinessTask task = new PreviewBusinessTask(context.getApplication());
        task.setPreviewListener(previewListener);
        task.execute();
    }

    public static void showPreview(Activity context, View anchor, int offX, int offY,
                                   final Direction direction, PreviewListener previewListener) {
        updateStatus(false);
        PreviewTask task = new PreviewTask(context,anchor,offX,offY,direction);
        task.setPreviewListener(previewListener);
        task.execute();
    }

    public static void cancelShow(){
        updateStatus(true);
    }

    private static synchronized void updateStatus(boolean b){
        mCancelShow = b;
    }

    public static boolean isCancelShow(){
        return mCancelShow;
    }

    /**
     * Returns the newest album image with an 89x89 thumbnail, or null when the path contains
     * either of the two listed markers, has no update time, matches the last previewed id, or is
     * too old.
     */
    public static AlbumImageVO getImage(Context context){
        AlbumImageVO imageVO = MediaUtil.getAlbumFirstImage(context);
        if (imageVO != null && !TextUtils.isEmpty(imageVO.imgFilePath)) {
            if (imageVO.imgFilePath.contains("拍立淘") || imageVO.imgFilePath.contains("喵拍")) {
                imageVO = null;
            }else if(!TextUtils.isEmpty(imageVO.lastUpdateTime) && !lastPreviewImageId.equals(imageVO.id)){

                long imgLastUpdateTime = -1;
                try {
                    // lastUpdateTime holds seconds and is scaled to milliseconds. When parsing
                    // fails, the value stays -1, the age becomes huge and the image is rejected.
                    imgLastUpdateTime = Long.parseLong(imageVO.lastUpdateTime) * 1000L;
                } catch (Exception e) {

                }
                // Example: a photo updated 150 s ago gives diff 150, which is over 120, so the
                // result is null. One updated 60 s ago gets a thumbnail.
                long diff = (new Date().getTime() - imgLastUpdateTime) / 1000;
                if (diff > showPreviewDiffTime) {// 单位秒
                    imageVO = null;
                } else {
                    Bitmap bitmap = MediaUtil.getExtractThumbnail(context, imageVO.imgFilePath, 89, 89, 1);
                    imageVO.bitmap = bitmap;
                }

            }else{
                imageVO = null;
            }
        }else{
            imageVO = null;
        }
        return imageVO;
    }
}
