/*
 * Sends a batch of picked pictures and videos into a chat from a background Runnable. run walks
 * the copied path list and skips blank or missing entries. It sends each file down the video or
 * the image path, depending on whether the photo-chooser helper knows it as a video. Images are
 * measured, optionally shrunk to a cached screen-sized copy under the storage directory, and
 * wrapped in an image or GIF message, while videos become an upload intent. Every hand-off to
 * MessageSender or the short-video processor is posted to the main looper, but decoding and file
 * writes stay on the calling thread, and setter values apply only if set before run.
 */
package com.alibaba.mobileim.kit.chat.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomQianniuChattingUIAdvice;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.helper.ImageMsgPacker;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.ui.multi.common.PhotoChooseHelper;
import com.alibaba.mobileim.ui.multi.common.VideoItem;
import com.alibaba.mobileim.utility.IMImageUtils;
import com.alibaba.mobileim.utility.IMThumbnailUtils;
import com.alibaba.mobileim.utility.ShortVideoKitProcesser;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.ut.UTWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PicAndVideoSendThread implements Runnable {
    protected static final String TAG = "PicSendThread";
    protected Context context;
    protected List<String> picPaths;
    public static final String ORIGIN_MARK = "_ori";
    public static final String COMPRESS_MARK = "_cmp";
    private MessageSender messageSender;
    /**
     * Screen bounds shared by every instance and filled once, by the first constructor call; they
     * cap the size of compressed copies made in getThumailFile.
     */
    private static int widthpixels;
    private static int heightpixels;
    /**
     * Bound to the main looper, so message sends and the video hand-off leave the worker thread
     * that runs this object.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private NormalChattingDetailPresenter mPresenter;
    /**
     * When true the compressed copy is sent and tagged BIG_IMAGE; when false the original file is
     * sent and tagged ORIGINAL_IMAGE.
     */
    protected boolean mNeedCompress = true;
    protected boolean mIsMyComputerConv = false;
    private String localMessageFromType = "";
    protected BaseAdvice baseAdviceUI;
    private BaseAdvice baseAdvice;


    public PicAndVideoSendThread(List<String> picPaths, Context context, MessageSender messageSender, NormalChattingDetailPresenter presenter) {
        // Copies the list, so later changes to the caller's list do not affect the batch; a null
        // argument throws here, before run's null check is reached.
        this.picPaths = new ArrayList<>(picPaths);
        this.context = context;
        this.messageSender = messageSender;
        this.mPresenter = presenter;
        // Height keeps 32dp back from the full screen; e.g. 2340 px at density 3 gives 2340 - 96 =
        // 2244.
        if (widthpixels == 0) {
            widthpixels = context.getResources().getDisplayMetrics().widthPixels;
            heightpixels = (int) (context.getResources().getDisplayMetrics().heightPixels - 32 * context.getResources().getDisplayMetrics().density);
        }
    }

    public PicAndVideoSendThread setLocalMessageFromType(final String localMessageFromType){
        this.localMessageFromType = localMessageFromType;
        return this;
    }

    public PicAndVideoSendThread setNeedCompress(boolean needCompress){
        this.mNeedCompress = needCompress;
        return this;
    }

    public PicAndVideoSendThread setIsMyComputerConv(boolean isMyComputerConv){
        this.mIsMyComputerConv = isMyComputerConv;
        return this;
    }

    public PicAndVideoSendThread setAdviceUI(BaseAdvice baseAdviceUI){
        this.baseAdviceUI = baseAdviceUI;
        return this;
    }

    public PicAndVideoSendThread setAdvice(BaseAdvice baseAdvice){
        this.baseAdvice = baseAdvice;
        return this;
    }

    @Override
    public void run() {
        if (picPaths == null || picPaths.isEmpty()) {
            return;
        }
        // Makes sure the cache directory exists before any compressed copy is written into it.
        new File(StorageConstant.getFilePath()).mkdirs();
        for (String pic : picPaths) {
            if (TextUtils.isEmpty(pic)) {
                WxLog.w(TAG, "pic:" + pic + " 路径为空");
                continue;
            }
            final File imageFile = new File(pic);
            if (!imageFile.exists() || imageFile.isDirectory()) {
                WxLog.w(TAG, "pic:" + pic + " 文件不存在或者是文件夹");
                continue;
            }
            // A non-null item from the chooser helper marks the path as a video; anything else is
            // treated as a picture.
            final VideoItem videoItem = PhotoChooseHelper.getHelper().isVideoItem(pic);
            if(videoItem == null) {
                sendImageMessage(pic);
            }else{
                sendVideoMessage(pic);
            }
        }

    }

    /**
     * 视频消息发送
     */
    private void sendVideoMessage(final String pic) {
        WxLog.i(TAG, "PicAndVideoSendThread sendImageMessage pic=" + pic);
        final VideoItem videoItem = PhotoChooseHelper.getHelper().isVideoItem(pic);
        if(videoItem == null) {
            return;
        }
        UTWrapper.controlClick(ChattingFragment.extraUtPageName, "Button_发送短视频");
        String videoPath = videoItem.getVideoPath();
        String framePicPath = videoItem.getImagePath();
        BitmapFactory.Options imgOptions = new BitmapFactory.Options();
        // Bounds-only decode: fills outWidth and outHeight of the frame picture without loading
        // pixels.
        imgOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(framePicPath, imgOptions);
        final Intent data = new Intent("com.alibaba.mobileim.uploadvideo");
        data.putExtra("videoPath", videoPath);
        data.putExtra("framePicPath", framePicPath);
        // Integer division by 1000 drops fractions, e.g. 15600 becomes 15; the size is narrowed to
        // int.
        data.putExtra("videoDuration", videoItem.getDuration() / 1000);
        data.putExtra("videoSize", (int) videoItem.getSize());
        data.putExtra("framePicWidth", imgOptions.outWidth);
        data.putExtra("framePicHeight", imgOptions.outHeight);
        // The processor is called on the main thread, with this object's presenter.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ShortVideoKitProcesser.dealWithShortVideoRecordResult(data, null, mPresenter, true);
            }
        });
    }

    protected void sendImageMessage(final String originPicPath) {
        WxLog.d("IMUpload", "PicAndVideoSendThread sendImageMessage() originPicPath = ["
                + originPicPath + "]");
        int origSize = (int) new File(
                originPicPath).length();
        BitmapFactory.Options imgOptions = new BitmapFactory.Options();
        imgOptions.inJustDecodeBounds = true;
        // Bounds-only decode of the original, used for its mime type and for its width and height
        // before rotation.
        BitmapFactory.decodeFile(originPicPath, imgOptions);
        //获取图片格式
        String mimeTye = getMimeType(imgOptions);
        String thumbPicPath = getThumailFile(originPicPath, IMImageUtils.getOrientation(originPicPath, IMChannel.getApplication(), null), imgOptions.outWidth, imgOptions.outHeight, mimeTye);
        // thumbPicPath equals the original for GIFs and whenever compression fails, so newPicPath
        // can be the original even when mNeedCompress is true.
        String newPicPath = mNeedCompress ? thumbPicPath : originPicPath;
        int newSize;
        if (!TextUtils.equals(newPicPath, originPicPath)) {
            newSize = (int) new File(newPicPath).length();
        } else {
            newSize = origSize;
        }
        // Reuses the bounds-only options, so the width and height sent are those of thumbPicPath,
        // even when the original file is the one sent.
        BitmapFactory.decodeFile(thumbPicPath, imgOptions);
        int width = imgOptions.outWidth;
        int height = imgOptions.outHeight;

        //处理Gif图
        if (TextUtils.equals("gif", mimeTye)) {
            handleGifPic(newPicPath, newSize, width, height, mimeTye);
        } else {
            handleNormalPic(thumbPicPath, newPicPath, newSize, width, height, mimeTye);
        }
    }

    /**
     * Maps the decoder's mime type to gif, png or jpg, with jpg for a null or empty type and any
     * other format; only all-lower or all-upper spellings match, e.g. image/png gives png.
     */
    private String getMimeType(BitmapFactory.Options imgOptions) {
        if (imgOptions == null ) {
            return "jpg";
        }
        if(TextUtils.isEmpty(imgOptions.outMimeType)){
            return "jpg";
        }
        if (imgOptions.outMimeType.contains("gif")
                || imgOptions.outMimeType.contains("GIF")) {
            return "gif";
        } else if (imgOptions.outMimeType.contains("png")
                || imgOptions.outMimeType.contains("PNG")) {
            return "png";
        } else {
            return "jpg";
        }
    }

    /**
     * Copies EXIF data only when the app id is 100 and both files exist; any failure while copying
     * is printed and reported as false.
     */
    public boolean writeExifForFZ(String sourcefile, String destfile) {
        if (IMChannel.getAppId() != 100) {
            return false;
        }
        File file = new File(sourcefile);
        File file1 = new File(destfile);
        if (file.exists() && file1.exists()) {
            try {
                saveExif(sourcefile, destfile);
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public static void saveExif(String originalFile, String NewFile) throws Exception {
        ExifInterface originExif = new ExifInterface(originalFile);
        ExifInterface newExif = new ExifInterface(NewFile);
        // Reflects over ExifInterface's public fields; those named TAG... hold tag-name strings,
        // read statically, and each tag the original has is set on the new file before one
        // saveAttributes call writes them.
        Field[] fields = ExifInterface.class.getFields();
        for (int i = 0, n = fields.length; i < n; i++) {
            String fieldName = fields[i].getName();
            if (TextUtils.isEmpty(fieldName) || !fieldName.startsWith("TAG")) {
                continue;
            }
            String fieldValue = fields[i].get(ExifInterface.class).toString();
            String value = originExif.getAttribute(fieldValue);
            if (value != null) {
                newExif.setAttribute(fieldValue, value);
            }
        }
        newExif.saveAttributes();
    }

    private String getThumailFile(final String originPicPath, int rotateDegree, int outWidth, int outHeight, String mimeType) {
        //do not compress gif file
        if (TextUtils.equals(mimeType, "gif")) {
            return originPicPath;
        }
        int[] thumbSize;
        File originFile = new File(originPicPath);
        String saveFileName = WXUtil.getMD5Value(originPicPath + "_" + originFile.lastModified() + "_" + originFile.length());
        // An empty hash means no cache name can be built, so the original is used.
        if (TextUtils.isEmpty(saveFileName)) {
            return originPicPath;
        }
        // Named by the MD5 of the path, modification time and length, so a rewritten file at the
        // same path maps to a new copy.
        final String thumbnail = StorageConstant.getFilePath() + File.separator
                + saveFileName + COMPRESS_MARK;

        // A copy made earlier for the same key is reused without decoding again.
        if ((new File(thumbnail)).exists()) {
            return thumbnail;
        }
        FileOutputStream fos = null;
        try {
            final Bitmap bitmap = IMThumbnailUtils
                    .compressFileAndRotateToBitmapThumb(originPicPath, widthpixels,
                            heightpixels, rotateDegree, thumbnail, true,false);
            // For a quarter turn, width and height are swapped so the target size matches the
            // rotated bitmap; e.g. a 4000x3000 shot at 90 degrees is sized as 3000x4000.
            if (rotateDegree == 90 || rotateDegree == 270) {
                thumbSize = ImageMsgPacker.calculateThumailSize(outHeight, outWidth);
            } else {
                thumbSize = ImageMsgPacker.calculateThumailSize(outWidth, outHeight);
            }
            Bitmap temp = getScaledBitmap(bitmap, thumbSize[0], thumbSize[1]);
            // The source bitmap is recycled only when scaling produced a different object; when
            // getScaledBitmap returns the same one, it is recycled after compressing instead.
            if (temp != null && temp!=bitmap) {
                bitmap.recycle();
            }
            if (temp == null) {
                return originPicPath;
            }

            fos = new FileOutputStream(thumbnail);
            // getMimeType yields only gif, png or jpg and GIFs returned earlier, so exactly one of
            // these branches writes the file, at full quality.
            if (TextUtils.equals(mimeType, "jpg")) {
                temp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } else if (TextUtils.equals(mimeType, "png")) {
                temp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            temp.recycle();
            if (TextUtils.equals(mimeType, "jpg")) {
                writeExifForFZ(originPicPath, thumbnail);
            }
            return thumbnail;
        } catch (FileNotFoundException e) {
            WxLog.w(TAG, "run", e);
        } catch (Throwable e) {
            // fall back to the original picture on any other failure
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e2) {
                }
            }
        }
        // Each failure ends here, so callers get the original picture path instead of an error.
        return originPicPath;
    }

    /**
     * Returns null for a null bitmap, a zero target size or a scaling exception, and the same
     * object when the size already matches, which getThumailFile relies on to decide what to
     * recycle.
     */
    private Bitmap getScaledBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width == 0 || height == 0) {
            return null;
        }
        Bitmap newBmp = null;
        try {
            if (bitmap.getHeight() == height && bitmap.getWidth() == width) {
                newBmp = bitmap;
            } else {
                newBmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
        } catch (Exception e) {
            return null;
        }
        return newBmp;
    }

    /**
     * GIFs are sent uncompressed, with the same path as both original and preview; with no sender
     * the picture is dropped.
     */
    protected void handleGifPic(final String originPicPath, final int origSize, int width, int height, String mimeType) {
        if (messageSender == null) {
            return;
        }
        final YWMessage message = YWMessageChannel.createGifImageMessage(originPicPath, originPicPath,
                width, height, origSize);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                messageSender.sendPicMessage(message);
            }
        });
    }

    protected void handleNormalPic(String thumbPicPath, final String originPicPath, final int origSize, int width, int height, String mimeType) {
        // For the my-computer conversation the upload goes through the advice, on this worker
        // thread, and messageSender is never used; if the advice is not that custom chatting type,
        // nothing is sent.
        if (mIsMyComputerConv) {
            if (baseAdvice instanceof CustomQianniuChattingUIAdvice) {
                ((CustomQianniuChattingUIAdvice) baseAdvice).uploadAndSendDeviceImageMessage(originPicPath, originPicPath,
                        width, height, origSize, mimeType, mNeedCompress ? YWEnum.SendImageResolutionType.BIG_IMAGE : YWEnum.SendImageResolutionType.ORIGINAL_IMAGE);
            }
            return;
        }
        if (messageSender == null) {
            return;
        }

        final YWMessage message = YWMessageChannel.createImageMessage(originPicPath, thumbPicPath,
                width, height, origSize, mimeType, mNeedCompress ? YWEnum.SendImageResolutionType.BIG_IMAGE : YWEnum.SendImageResolutionType.ORIGINAL_IMAGE);
        WxLog.d("IMUpload", "PicAndVideoSendThread handleNormalPic() msg=" + message + "");
        // The cast assumes the created message is a Message; the type is set only when a non-empty
        // value was given.
        if (!TextUtils.isEmpty(localMessageFromType)) {
            ((Message) message).setLocalMessageFromType(localMessageFromType);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                messageSender.sendPicMessage(message);
            }
        });
    }


    /**
     * Called on the main thread, once for each picture sent as a message.
     */
    public interface MessageSender {
        public void sendPicMessage(YWMessage message);
    }
}
