/*
 * Loads chat images in the background for views that implement ILoadBigImageView and hands each
 * result back to its view. A call to bind puts a request at the head of a pending queue.
 * flushRequests then starts AsyncTask workers while fewer than three are counted as active. Each
 * worker looks for the image in local files first, downloads it only if no usable local copy is
 * found, and then either decodes it or just reports its path. The worker also works out GIF,
 * oversize and rotation flags before the result is published on the main thread. The queue, the
 * active counter and the task list and map are shared by every request.
 */
package com.alibaba.mobileim.kit.imageviewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.URLUtil;

import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomQianniuMultiImageUIAdvice;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.kit.chat.view.ILoadBigImageView;
import com.alibaba.mobileim.utility.IMFileTools;
import com.alibaba.mobileim.utility.IMImageUtils;
import com.alibaba.mobileim.utility.IMThumbnailUtils;
import com.alibaba.mobileim.utility.OriginalImageRelatedProcesser;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * 图片异步下载+本地 回调到相应的UI
 */
public class HighDefinitionImageLoader {

    private static final String TAG = "HighDefinitionImageLoader";

    /**
     * Single instance, built on the first getInstance call; getInstance has no locking around its
     * null check.
     */
    private static HighDefinitionImageLoader mHighDefinitionImageLoader;
    /**
     * Started tasks not yet finished. onPreExecute adds one, and onPostExecute (for a non-null
     * result) and onCancelled each take one away.
     */
    private int mActiveTaskCount = 0;
    /**
     * Upper bound that flushRequests compares mActiveTaskCount against before it starts another
     * task.
     */
    private final int mMaxTaskCount = 3;
    /**
     * Values for ImageRequest.isGif. dealIsGif and isGifFile set them only for requests that are
     * not decoded.
     */
    public static final int ISGIF = 1;
    public static final int NOGIF = 2;
    public static final int UNKOWN = 3;
    /**
     * Values for ImageRequest.type chosen by callers. OVERSIZE_IMAGE is assigned only by
     * dealOversizeType, replacing THUMBNAIL_IMAGE.
     */
    public static final int NO_IMAGE = -1;
    public static final int BIG_IMAGE = 0;
    public static final int ORIGINAL_IMAGE = 1;
    public static final int THUMBNAIL_IMAGE = 2;
    public static final int QIANNIU_TAOPAN_BIG_IMAGE = 4;
    public static final int QIANNIU_TAOPAN_THUMBNAIL_IMAGE = 3;
    public static final int OVERSIZE_IMAGE = 5;
    /**
     * Screen size in pixels, read once in the constructor and used by findBestSampleSize to pick a
     * sample size for decoding.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Every task started by flushRequests, so that recycle can cancel them all. onPostExecute and
     * cancelTask remove entries.
     */
    private List<AsyncTask<ImageRequest, ImageRequest, ImageRequest>> mImageTaskList = new ArrayList<AsyncTask<ImageRequest, ImageRequest, ImageRequest>>();
    /**
     * Started tasks keyed by request id, used by cancelTask. A later task with the same id
     * overwrites the earlier entry.
     */
    private HashMap<Long, AsyncTask<ImageRequest, ImageRequest, ImageRequest>> mImageTaskMap = new HashMap<Long, AsyncTask<ImageRequest, ImageRequest, ImageRequest>>();
    /**
     * Advice objects from the AOP layer. execute lets either one handle the download for the two
     * Qianniu Taopan types when it is a CustomQianniuMultiImageUIAdvice.
     */
    private BaseAdvice baseAdvice = AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_POINTCUT, null);
    private BaseAdvice uiAdvice = AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, null);

    /**
     * The first call runs the constructor, which reads display metrics from
     * IMChannel.getApplication(), so the application must already be set at that point.
     */
    public static final HighDefinitionImageLoader getInstance() {
        if (mHighDefinitionImageLoader == null) {
            mHighDefinitionImageLoader = new HighDefinitionImageLoader();
        }

        return mHighDefinitionImageLoader;
    }

    /**
     * Moves requests from the head of mRequests into running tasks until three are active or the
     * queue is empty. If starting through the thread pool throws, the catch branch starts a task
     * with plain execute instead.
     */
    private void flushRequests() {
        // onPreExecute raises mActiveTaskCount while each task is being started, so this check
        // sees the new count on the next pass.
        while (mActiveTaskCount < mMaxTaskCount && !mRequests.isEmpty()) {
            try {
                ImageRequest task = mRequests.remove(0);
                AsyncTask<ImageRequest, ImageRequest, ImageRequest> asyncTask = new ImageTask().executeOnThreadPool(task);
                mImageTaskList.add(asyncTask);
                // Keyed by the request id so that cancelTask can find the running task later.
                mImageTaskMap.put(task.id, asyncTask);
            } catch (Exception e) {
                ImageRequest task = mRequests.remove(0);
                AsyncTask<ImageRequest, ImageRequest, ImageRequest> asyncTask = new ImageTask().execute(task);
                mImageTaskList.add(asyncTask);
                mImageTaskMap.put(task.id, asyncTask);
            }

        }
    }

    /**
     * Private; instances are obtained through getInstance.
     */
    private HighDefinitionImageLoader() {

        // 获取屏幕尺寸
        new DisplayMetrics();
        DisplayMetrics dm = IMChannel.getApplication().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * One load job. The caller's view, id, URL, type and needDecode go in. The background thread
     * fills bitmap or data, cacheName and the flags, and publishResult delivers them on the main
     * thread.
     */
    public class ImageRequest {
        public ImageRequest(ILoadBigImageView view, long id, String url, int type, String longUserId, boolean needDecode) {
            super();
            this.id = id;
            // Held weakly so that a queued or running request does not keep the view alive.
            // notfiyProgress and publishResult do nothing once it has been collected.
            this.view = new WeakReference<ILoadBigImageView>(view);
            this.url = url;
            this.type = type;
            this.longUserId = longUserId;
            this.needDecode = needDecode;
        }

        /**
         * Same as the full constructor with needDecode true, meaning a bitmap or GIF bytes are
         * produced.
         */
        public ImageRequest(ILoadBigImageView view, long id, String url, int type, String longUserId) {
            this(view, id, url, type, longUserId, true);
        }

        WeakReference<ILoadBigImageView> view;
        private final String longUserId;
        /**
         * MD5-based file name for the URL, set in execute. A download is saved under this name, so
         * a later request for the same URL finds it as a cache hit.
         */
        String md5Name;
        public long id = 0;
        Bitmap bitmap = null;
        /**
         * Raw GIF bytes from decodeImage. When both are set, publishResult sends data and skips
         * bitmap.
         */
        byte[] data;
        String url = null;
        /**
         * Value passed to the view as the file reference. It is the request URL after a decode
         * through a cached name, and an absolute local path when needDecode is false.
         */
        String cacheName;
        /**
         * Full path of the cache file that decode(filePath, name, ...) actually decodes.
         */
        String pathName;
        /**
         * When false, execute only locates or downloads the file and sets cacheName. No bitmap is
         * made, and the ImageTask checks for GIF, oversize and rotation apply.
         */
        private boolean needDecode = true;
        /**
         * Latest download progress, written on the worker thread and read back in
         * onProgressUpdate.
         */
        int progress = 0;
        int type = 0;
        /**
         * Set only by dealRotatePic, which runs only when needDecode is false.
         */
        private boolean rotated = false;
        private int isGif = NOGIF;

        /**
         * Tries sources in order: a cached file named after the URL's file name, then the MD5
         * name, then the URL itself as a local path, then the network. The first local hit returns
         * straight away, whether it succeeds or fails. doInBackground ignores the boolean, so
         * publishResult decides success from whether bitmap, data or cacheName were set.
         */
        boolean execute(IWxCallback progressCallback) {
            String fileName = WXUtil.getFileName(url);
            md5Name = WXUtil.getMD5FileName(url);
            WxLog.d(TAG + "@originalPic", "md5Name = " + md5Name);
            logURL(type, url);
            // When true, both local branches are skipped and the image is fetched from the network
            // even if a cached file exists.
            boolean needOriginalButNoLocalOne = OriginalImageRelatedProcesser.isNeedOriginalButNoLocalOne(md5Name, url);
            // Every local lookup and every download needs external storage. Without it, the code
            // goes past both blocks, returns true with nothing set, and a decoding request ends in
            // notifyError.
            if (WXFileTools.isSdCardAvailable()) { // sdcard 存在
                // A file named after the URL's own file name wins. Otherwise the MD5 name is used,
                // which is the name downloads are saved under.
                if (!new File(StorageConstant.getFilePath(), fileName).exists()) {
                    fileName = md5Name;// 文件不存在，则使用MD5计算的文件名
                }
                File file = new File(StorageConstant.getFilePath(), fileName);
//               local cache exists
                if (file.exists() && file.isFile() && !needOriginalButNoLocalOne) {
                    boolean flag = false;
                    try {
                        WxLog.d(TAG + "@OriginalPic", "命中缓存,缓存名称： " + fileName);
                        if (needDecode) {
                            flag = decode(url, fileName, progressCallback);
                        } else {
                            cacheName = file.getAbsolutePath();
                            flag = true;
                        }
                    } catch (OutOfMemoryError error) {
                        System.gc();
                        bitmap = null;
                        data = null;
                        flag = false;
                    }
                    if (flag) {
                        return true;
                    } else {
                        return false;
                    }
                }

                // Second chance: the URL may already be a local file path, such as an image that
                // is being sent from the device.
                file = new File(url);
//                本地文件存在
                if (file.exists() && file.isFile() && !needOriginalButNoLocalOne) {
                    boolean flag = false;
                    try {
                        if (IMChannel.DEBUG)
                            WxLog.d(TAG + "@OriginalPic", "命中本地文件,文件路径： " + url);
                        if (needDecode) {
                            flag = decode(url, progressCallback);
                        } else {
                            cacheName = file.getAbsolutePath();
                            flag = true;
                        }
                    } catch (OutOfMemoryError error) {
                        System.gc();
                        bitmap = null;
                        data = null;
                        flag = false;
                    }
                    if (flag) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }

            // Unless IMChannel.sAppId equals 1, a string that is not a valid URL cannot be
            // downloaded, so the request stops here.
            if (IMChannel.sAppId != 1 && !URLUtil.isValidUrl(url)) {
                return false;
            }
            if (WXFileTools.isSdCardAvailable()) {
                // Download target is the storage directory plus the MD5 name, the same path the
                // MD5 cache lookup above checks.
                String savePath = new StringBuilder(StorageConstant.getFilePath()).append(File.separator)
                        .append(md5Name).toString();
                boolean result = false;
                try {
                    if (IMChannel.DEBUG)
                        WxLog.d(TAG + "@OriginalPic", "［未命中］本地缓存,网络获取，访问URL： " + url);
                    boolean finished = false;
                    // For the two Taopan types, each matching advice downloads in turn. If both
                    // match, both are called and the uiAdvice result is the one kept.
                    if (type == QIANNIU_TAOPAN_BIG_IMAGE || type == QIANNIU_TAOPAN_THUMBNAIL_IMAGE) {
                        if (baseAdvice instanceof CustomQianniuMultiImageUIAdvice) {
                            finished = true;
                            result = ((CustomQianniuMultiImageUIAdvice) baseAdvice).downloadAndSaveDeviceImageMsgImage(url, savePath, type, progressCallback, longUserId);
                        }
                        if (uiAdvice instanceof CustomQianniuMultiImageUIAdvice) {
                            finished = true;
                            result = ((CustomQianniuMultiImageUIAdvice) uiAdvice).downloadAndSaveDeviceImageMsgImage(url, savePath, type, progressCallback, longUserId);
                        }
                    }
                    // Default path. It downloads through HttpChannel and reports progress through
                    // the callback from doInBackground.
                    if (!finished) {
                        result = HttpChannel.getInstance().downloadBigFileForISV(null, url, savePath, "ISV", progressCallback);
                    }
                } catch (OutOfMemoryError oom) {
                    System.gc();
                    bitmap = null;
                    data = null;
                    result = false;
                }
                if (result) {
                    try {
                        WxLog.d(TAG + "@OriginalPic", "网络下载成功，从本地图片解析Bitmap,URL:  " + url);
                        if (needDecode) {
                            // Decodes the file just saved under md5Name. decode does not use the
                            // callback, so an empty one is passed.
                            return decode(url, md5Name, new IWxCallback() {

                                @Override
                                public void onSuccess(Object... result) {

                                }

                                @Override
                                public void onProgress(int progress) {

                                }

                                @Override
                                public void onError(int errCode, String info) {

                                }
                            });
                        } else {
                            cacheName = savePath;
                            return true;
                        }
                    } catch (OutOfMemoryError oom) {
                        // OOM while decoding leaves bitmap and data null. The code then falls
                        // through to return true, and publishResult reports an error.
                        System.gc();
                        bitmap = null;
                        data = null;
                        result = true;
                    }
                }
            }

            // Reached after a failed download, a missing storage card, or an OOM in the final
            // decode. Outputs stay empty, so a decoding request gets notifyError.
            return true;
        }

        /**
         * Debug-only logging of which kind of image is loading. Types without a branch are not
         * logged.
         */
        private void logURL(int type, String url) {
            if (type == BIG_IMAGE) {
                if (IMChannel.DEBUG)
                    WxLog.d(TAG + "@OriginalPic", "正在尝试载入［大图］，URL： " + url);
            } else if (type == THUMBNAIL_IMAGE) {
                if (IMChannel.DEBUG)
                    WxLog.d(TAG + "@OriginalPic", "正在尝试载入［缩略图］，URL： " + url);
            } else if (type == ORIGINAL_IMAGE) {
                if (IMChannel.DEBUG)
                    WxLog.d(TAG + "@OriginalPic", "正在尝试载入［原图］，URL： " + url);
            } else if (type == QIANNIU_TAOPAN_THUMBNAIL_IMAGE) {
                if (IMChannel.DEBUG)
                    WxLog.d(TAG + "@OriginalPic", "正在尝试载入［千牛淘盘］［缩略图］，URL： " + url);
            } else if (type == QIANNIU_TAOPAN_BIG_IMAGE) {
                if (IMChannel.DEBUG)
                    WxLog.d(TAG + "@OriginalPic", "正在尝试载入［千牛淘盘］［大图］，URL： " + url);
            }
        }


        /**
         * Forwards progress to the view only while it is still reachable. It is called on the main
         * thread from onProgressUpdate.
         */
        public void notfiyProgress(int progress2, String url2) {
            ILoadBigImageView v = null;
            if ((v = view.get()) != null)
                v.notfiyProgress(progress2, url2);
        }

        /**
         * Reads the whole file into memory in 256-byte chunks. It returns null on a missing file,
         * an I/O error or an out-of-memory error. The finally block closes both streams after the
         * result array is built.
         */
        private byte[] readFileByProgress(String filePath, IWxCallback progressCallback) {
            FileInputStream is = null;

            File file = new File(filePath);
            long size = file.length();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            int readNum = 0;
            try {
                is = new FileInputStream(file);

                while ((readNum = is.read(buf)) != -1) {
                    out.write(buf, 0, readNum);
                    if (progressCallback != null) {
                        int progress = size < 0 ? -1 : (size == 0 ? 0 : (int) (100 * readNum / size));
                    }
                }

                return out.toByteArray();
            } catch (final FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }

                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            return null;
        }

        /**
         * Decodes the cache file storage directory plus name, then rotates the bitmap to the
         * file's stored orientation. cacheName is set to filePath, which callers pass as the
         * request URL.
         */
        protected boolean decode(String filePath, String name, IWxCallback progressCallback) {

            cacheName = filePath;
            pathName = new StringBuilder(StorageConstant.getFilePath()).append(File.separator).append(name).toString();
            boolean flag = decodeImage(pathName);

            if (flag) {
                int rotate = IMImageUtils.getOrientation(pathName, null, null);
                Bitmap rotateBmp = IMThumbnailUtils.rotateBitmap(bitmap, rotate);
                // rotateBitmap may return the same instance. Only when a different bitmap comes
                // back is the old one recycled to release its pixels before the field is replaced.
                if (rotateBmp != null && bitmap != rotateBmp) {
                    WxLog.d(TAG + "@originalPic", "旋转图片并创造了新的图片");
                    try {
                        bitmap.recycle();
                    } catch (Exception e) {
                        if (IMChannel.DEBUG)
                            WxLog.d(TAG + "@OriginalPic", "bitmap.recycle(); Exception: " + e.toString());
                    } catch (Error e) {
                        if (IMChannel.DEBUG)
                            WxLog.d(TAG + "@OriginalPic", "bitmap.recycle(); Error: " + e.toString());
                    }
                    bitmap = rotateBmp;
                }
            }
            return flag;
        }

        /**
         * Same as the other decode, but filePath is decoded directly and cacheName is left
         * unchanged. An OOM during rotation keeps the unrotated bitmap and still returns true.
         */
        protected boolean decode(String filePath, IWxCallback progressCallback) {

            boolean flag = decodeImage(filePath);

            if (flag) {
                try {
                    int rotate = IMImageUtils.getOrientation(filePath, null, null);
                    Bitmap rotateBmp = IMThumbnailUtils.rotateBitmap(bitmap, rotate);
                    if (rotateBmp != null && bitmap != rotateBmp) {
                        WxLog.d(TAG + "@originalPic", "旋转图片并创造了新的图片");
                        try {
                            bitmap.recycle();
                        } catch (Exception e) {
                            if (IMChannel.DEBUG)
                                WxLog.d(TAG + "@OriginalPic", "bitmap.recycle(); Exception: " + e.toString());
                        } catch (Error e) {
                            if (IMChannel.DEBUG)
                                WxLog.d(TAG + "@OriginalPic", "bitmap.recycle(); Error: " + e.toString());
                        }
                        bitmap = rotateBmp;
                    }
                } catch (OutOfMemoryError er) {
                    er.printStackTrace();
                }
                return true;
            } else {
                return false;
            }

        }

        /**
         * Produces either GIF bytes in data or a bitmap sampled down toward screen size and capped
         * at the GL texture limit. It returns false for an empty file, unreadable GIF bytes, or a
         * failed bitmap decode.
         */
        private boolean decodeImage(String filePath) {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                if (IMChannel.DEBUG)
                    WxLog.d(TAG + "@OriginalPic", "实际本地文件大小: " + WXFileTools.bytes2KOrM(file.length()) + "(" + file.length() + ")");
                if (url != null) {
                    if (IMChannel.DEBUG)
                        WxLog.d(TAG + "@OriginalPic", "对应URL: " + url);
                }
                // When the URL is a local path under the storage root and that file is larger than
                // the cache file, the URL file is decoded instead. For example, a 20 KB cache file
                // and a 2 MB source file lead to decoding the source.
                if (url != null && url.startsWith(StorageConstant.getRootPath())) {
                    File urlFile = new File(url);
                    if (file.length() < urlFile.length()) {
                        filePath = url;
                    }
                }
                // A zero-length file cannot hold an image, so the decode fails early.
                if (file.length() < 1) {
                    return false;
                }
            } else {
                // A missing file is only logged; the decode steps below still run with the same
                // path.
                WxLog.d(TAG + "@OriginalPic", "本地文件不存在，file: " + filePath);
            }
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            // First pass reads only the size and MIME type, without allocating pixels, so the
            // sample size can be chosen before the real decode.
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, decodeOptions);
            int oldHeight = decodeOptions.outHeight;
            int oldWidth = decodeOptions.outWidth;

            if (IMChannel.DEBUG)
                WxLog.d(TAG + "@OriginalPic", decodeOptions.outMimeType);
            if (IMChannel.DEBUG)
                WxLog.d(TAG + "@OriginalPic", "decodeOptions.outWidth: " + decodeOptions.outWidth);
            if (IMChannel.DEBUG)
                WxLog.d(TAG + "@OriginalPic", "decodeOptions.outHeight: " + decodeOptions.outHeight);
            if (IMChannel.DEBUG)
                WxLog.d(TAG + "@OriginalPic", "outWidth * outHeight*4 =  " + ((decodeOptions.outWidth * decodeOptions.outHeight) << 2));
            // A GIF is kept as raw bytes for onLoadGif instead of being decoded, because a single
            // bitmap would hold only one frame.
            if (!TextUtils.isEmpty(decodeOptions.outMimeType) && (decodeOptions.outMimeType.contains("gif") || decodeOptions.outMimeType.contains("GIF"))) {
                byte[] temp = null;
                try {
                    temp = readFileByProgress(filePath, null);
                } catch (OutOfMemoryError er) {
                    er.printStackTrace();
                }
                if (temp == null) {
                    return false;
                }
                ByteArrayInputStream gifStream = new ByteArrayInputStream(temp);
                data = temp;
                return true;
            }
            int scale = 1;

            // Second pass decodes pixels for real, so the bounds-only flag must be cleared.
            decodeOptions.inJustDecodeBounds = false;

            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888; // 解码质量
            // 根据屏幕尺寸计算采样率
            scale = findBestSampleSize(oldWidth, oldHeight, screenWidth, screenHeight);
            // inSampleSize N decodes every Nth pixel in each direction. For example, 2 turns
            // 4320x7680 into about 2160x3840.
            decodeOptions.inSampleSize = scale;
            bitmap = IMFileTools.decodeBitmap(filePath, decodeOptions);
            if (bitmap == null) {
                return false;
            }

            // getByteCount exists from API 12 (HONEYCOMB_MR1) on, so the debug log is limited to
            // those versions.
            if (IMChannel.DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 && bitmap != null) {
                WxLog.d(TAG + "@OriginalPic", "fileio decode成功, bitmap.getByteCount(): " + bitmap.getByteCount());
            }

            // A positive texture limit that either side exceeds triggers a downscale so the longer
            // side equals the limit. An OOM while scaling keeps the larger bitmap.
            if (IMImageUtils.getGLMaxTextureSize() > 0 && ((bitmap.getWidth() > IMImageUtils
                    .getGLMaxTextureSize()) || (bitmap.getHeight() > IMImageUtils
                    .getGLMaxTextureSize()))) {
                try {

                    Bitmap newbitmp = bitmap;
                    Bitmap scaleBitmap = null;
                    scaleBitmap = createScaledBitmap(IMImageUtils
                            .getGLMaxTextureSize(), bitmap);
                    if (scaleBitmap != null) {
                        bitmap = scaleBitmap;
                        // The old bitmap is recycled only after a scaled copy exists, so the field
                        // never points at a recycled bitmap.
                        newbitmp.recycle();
                    }
                } catch (OutOfMemoryError oom) {
                    WxLog.d(TAG + "OriginalPic",
                            "scaledBitmap GLMaxTextureSize fail");
                }
            }

            return true;
        }

        /**
         * Sets the longer side to the limit and scales the other side by the same factor,
         * truncating it. For example, a limit of 4096 and a 2048x8192 bitmap give a factor of 0.5
         * and a result of 1024x4096. A square takes the width branch.
         */
        private Bitmap createScaledBitmap(int GLMaxTextureSize, Bitmap bitmap) {
            Bitmap b = null;
            if (bitmap.getHeight() > bitmap.getWidth()) {
                float scale = (float) GLMaxTextureSize / bitmap.getHeight();
                int width = (int) (bitmap.getWidth() * scale);
                int height = GLMaxTextureSize;
                b = Bitmap.createScaledBitmap(bitmap, width, height, true);
                return b;
            } else {
                float scale = (float) GLMaxTextureSize / bitmap.getWidth();
                int width = GLMaxTextureSize;
                int height = (int) (bitmap.getHeight() * scale);
                b = Bitmap.createScaledBitmap(bitmap, width, height, true);
                return b;
            }
        }

        /**
         * Returns a power of two, and 1 when the image already fits the screen. For example,
         * 4320x7680 on a 1080x1920 screen gives halves of 2160x3840. Scale 1 doubles to 2 because
         * both halves exceed the screen. At 2, 3840/2 = 1920 is not greater than 1920, so the
         * result is 2.
         */
        private int findBestSampleSize(int actualWidth, int actualHeight, int screenWidth, int screenHeight) {
            int scale = 1;
            if (actualHeight > screenHeight
                    || actualWidth > screenWidth) {
                int halfHeight = actualHeight / 2;
                int halfWidth = actualWidth / 2;

                // 在宽高的一半除以采样率后仍都大于屏幕尺寸时，采样率翻倍
                while (halfHeight / scale > screenHeight && halfWidth / scale > screenWidth) {
                    scale <<= 1;
                }
            }
            return scale;
        }

        /**
         * Runs on the main thread from onPostExecute and does nothing if the view is gone.
         * Path-only requests always get onLoadImage with cacheName. Decoded ones get onLoadGif,
         * onLoadImage or notifyError, and then the request drops its references to the image.
         */
        void publishResult() {
            ILoadBigImageView v = null;
            if (view != null && (v = view.get()) != null) {

                if (needDecode == false) {
                    v.onLoadImage(bitmap, cacheName, type, rotated, isGif);
                } else {
                    if (data != null || bitmap != null) {
                        if (data != null) {
                            v.onLoadGif(data, cacheName, type);
                        } else {
                            v.onLoadImage(bitmap, cacheName, type, rotated, isGif);
                        }
                        bitmap = null;
                        data = null;
                    } else {
                        v.notifyError(url, type);
                        bitmap = null;
                        data = null;
                    }
                }
            }
        }
    }

    /**
     * Requests not yet started; index 0 is started next. Because bind inserts at the front, the
     * most recent request runs first.
     */
    private final ArrayList<ImageRequest> mRequests = new ArrayList<ImageRequest>();

    /**
     * Worker that runs one ImageRequest off the main thread, then adjusts the shared counter and
     * starts queued requests from its main-thread callbacks.
     */
    @SuppressWarnings("rawtypes")
    private class ImageTask extends
            AsyncTask<ImageRequest, ImageRequest, ImageRequest> {

        // API 11 及以上通过反射使用 THREAD_POOL_EXECUTOR 并行执行
        public final AsyncTask<ImageRequest, ImageRequest, ImageRequest> executeOnThreadPool(ImageRequest... params) {
            // Versions below HONEYCOMB use plain execute. From HONEYCOMB on, executeOnExecutor
            // with THREAD_POOL_EXECUTOR is looked up and called reflectively. Any reflection
            // failure is rethrown as a RuntimeException, which flushRequests catches.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.DONUT) {
                return super.execute(params);
            } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                return super.execute(params);
            } else {
                try {
                    Method m = AsyncTask.class.getMethod("executeOnExecutor", new Class[]{Executor.class, Object[].class});
                    Field f = AsyncTask.class.getField("THREAD_POOL_EXECUTOR");
                    m.invoke(this, new Object[]{f.get(null), params});
                } catch (NoSuchMethodException e) {
                    throw new RuntimeException(
                            "Unexpected NoSuchMethodException", e);
                } catch (NoSuchFieldException e) {
                    throw new RuntimeException(
                            "Unexpected NoSuchFieldException", e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(
                            "Unexpected IllegalAccessException", e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(
                            "Unexpected InvocationTargetException", e);
                }
            }
            // Returns the task itself on every path, matching what AsyncTask.execute returns.
            return this;
        }

        /**
         * Loads the image, then sets flags in a fixed order. dealIsGif runs first because the
         * other two skip GIFs. dealOversizeType runs before dealRotatePic, so a thumbnail
         * relabelled OVERSIZE_IMAGE still gets its rotation checked.
         */
        @Override
        protected ImageRequest doInBackground(ImageRequest... params) {

            if (params != null && params.length == 1) {
                final ImageRequest request = params[0];
                request.execute(new IWxCallback() {

                    @Override
                    public void onSuccess(Object... result) {

                    }

                    @Override
                    public void onProgress(int progress) {
                        request.progress = progress;
                        // publishProgress delivers the request to onProgressUpdate on the main
                        // thread, where the view is told.
                        publishProgress(request);
                    }

                    @Override
                    public void onError(int errCode, String info) {

                    }
                });
                dealIsGif(request);
                dealOversizeType(request);
                dealRotatePic(request);
                return request;
            }

            // A null result is ignored by onPostExecute, so nothing is published and the active
            // count is not lowered.
            return null;
        }

        /**
         * 判断cacheName对应的本地文件是否为gif
         *
         * @param request
         */
        private void dealIsGif(ImageRequest request) {
            // Only path-only requests with a local cacheName are checked. Decoded requests signal
            // GIFs through data, and network URLs or an empty name count as NOGIF.
            if (URLUtil.isNetworkUrl(request.cacheName) || request.needDecode || TextUtils.isEmpty(request.cacheName)) {
                request.isGif = NOGIF;
            } else {
                File file = new File(request.cacheName);
                if (!file.exists()) {
                    request.isGif = NOGIF;
                } else {
                    request.isGif = isGifFile(file);
                }
            }
        }

        /**
         * 根据图片方向判断是否需要旋转
         *
         * @param request
         */
        private void dealRotatePic(ImageRequest request) {
            // Sets rotated only for path-only, non-GIF images other than thumbnails, using the
            // orientation stored in the local file. Any exception leaves rotated as it was.
            try {
                if (request.type == NO_IMAGE || request.type == THUMBNAIL_IMAGE || request.needDecode || request.isGif == ISGIF || TextUtils.isEmpty(request.cacheName)) {
                    return;
                }
                File file = new File(request.cacheName);
                if (!file.exists()) {
                    return;
                }
                int rotate = IMImageUtils.getOrientation(request.cacheName, null,
                        null);
                // Orientations other than 0 and 180, such as 90 or 270, swap width and height, so
                // the view is told the image is rotated.
                if (rotate != 0 && rotate != 180) {
                    request.rotated = true;
                } else {
                    request.rotated = false;
                }
            } catch (Exception e) {
                WxLog.d(TAG + "OriginalPic", "dealRotatePic fail e=" + e.toString());
            }
        }

        /**
         * 图片尺寸超过OpenGL最大纹理尺寸时，标记为超大图
         *
         * @param request
         */
        private void dealOversizeType(ImageRequest request) {
            // Applies only to path-only, non-GIF thumbnails. A thumbnail whose stored size exceeds
            // a positive GL texture limit is relabelled OVERSIZE_IMAGE before publishResult passes
            // the type to the view.
            Bitmap bitmap = null;
            try {
                if (request.type != THUMBNAIL_IMAGE || request.needDecode || request.isGif == ISGIF || TextUtils.isEmpty(request.cacheName)) {
                    return;
                }
                File file = new File(request.cacheName);
                if (!file.exists()) {
                    return;
                }
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inJustDecodeBounds = true;
                // A bounds-only decode normally returns null. The finally block recycles a bitmap
                // only if one was returned.
                bitmap = BitmapFactory.decodeFile(request.cacheName, decodeOptions);
                if (IMImageUtils.getGLMaxTextureSize() > 0
                        && ((decodeOptions.outWidth > IMImageUtils
                        .getGLMaxTextureSize()) || (decodeOptions.outHeight > IMImageUtils
                        .getGLMaxTextureSize()))) {
                    request.type = OVERSIZE_IMAGE;
                }
                WxLog.d(TAG, "dealOversizeType url=" + request.cacheName);
            } catch (Exception e) {
                WxLog.d(TAG + "OriginalPic", "dealOversizeType GLMaxTextureSize fail e=" + e.toString());
            } catch (OutOfMemoryError e) {
                WxLog.d(TAG + "OriginalPic", "dealOversizeType GLMaxTextureSize oom e=" + e.toString());
            } finally {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }

        /**
         * Checks the MIME type from a bounds-only decode first, then falls back to the file's
         * first four bytes and last byte. It returns UNKOWN when the file cannot be opened or
         * read.
         */
        private int isGifFile(File file) {
            try {
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), decodeOptions);
                if (!TextUtils.isEmpty(decodeOptions.outMimeType) && (decodeOptions.outMimeType.contains("gif") || decodeOptions.outMimeType.contains("GIF"))) {
                    return ISGIF;
                } else {
                    // 检查文件头4字节 "GIF8" 与最后1字节 ';'
                    FileInputStream fileinputstream = new FileInputStream(file);
                    // Five slots: four header bytes plus the last byte of the file. A file shorter
                    // than that reads -1 values and does not match.
                    int[] gifHeader = new int[5];
                    int i = 0;
                    try {
                    gifHeader[i++] = fileinputstream.read();
                    gifHeader[i++] =fileinputstream.read();
                    gifHeader[i++] =fileinputstream.read();
                    gifHeader[i++] =fileinputstream.read();

                    // After four reads, available() counts the bytes left in a regular file, so
                    // skipping one fewer lands on the last byte. For example, a 100-byte file has
                    // 96 left; skipping 95 reads byte 99.
                    fileinputstream.skip(fileinputstream.available() - 1);
                    gifHeader[i++] = fileinputstream.read();
                    } finally {
                        fileinputstream.close();
                    }

                    if (gifHeader[0] == 71 && gifHeader[1]  == 73 && gifHeader[2] == 70
                            && gifHeader[3] == 56 && gifHeader[4] == 59) {
                        return ISGIF;
                    } else {
                        return NOGIF;
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return UNKOWN;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                return UNKOWN;
            }
            return UNKOWN;
        }


        /**
         * AsyncTask calls this on the starting thread before the background work is queued, so the
         * count is already raised when flushRequests checks its limit again.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mActiveTaskCount++;
        }

        /**
         * Delivers the result, then frees this task's slot and starts waiting requests. The id
         * entry is removed only if it still maps to this task, because a newer task with the same
         * id may have replaced it.
         */
        @Override
        protected void onPostExecute(ImageRequest result) {
            super.onPostExecute(result);
            if (result != null) {
                result.publishResult();
                mImageTaskList.remove(this);
                if (mImageTaskMap.get(result.id) == this) {
                    mImageTaskMap.remove(result.id);
                }
                mActiveTaskCount--;
                flushRequests();
            }
        }

        /**
         * AsyncTask calls this instead of onPostExecute for a cancelled task, so the view gets no
         * callback. The slot is still freed and the queue is advanced.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            mActiveTaskCount--;
            flushRequests();
        }

        /**
         * Runs on the main thread with the request that publishProgress sent and passes its latest
         * progress to the view.
         */
        @Override
        protected void onProgressUpdate(ImageRequest... values) {
            super.onProgressUpdate(values);
            if (null != values && values.length == 1) {
                ImageRequest request = values[0];
                request.notfiyProgress(request.progress, request.url);
            }
        }
    }

    /**
     * 把地址等传递过来的东西生成请求对象
     */
    public ImageRequest bind(ILoadBigImageView imageview, long id, String url, int type, String longUserId, boolean needDecode) {
        // Rejects a null view, id 0 or an empty URL by returning null without queueing. Otherwise
        // it builds the request, puts it at the head of the queue, starts tasks if a slot is free,
        // and returns the request.
        if (imageview == null || id == 0 || TextUtils.isEmpty(url)) {
            return null;
        }
        ImageRequest request = new ImageRequest(imageview, id, url, type, longUserId, needDecode);
        insertRequestAtFrontOfQueue(request);
        return request;
    }

    /**
     * Shortcut for a request that decodes the image.
     */
    public ImageRequest bind(ILoadBigImageView imageview, long id, String url, int type, String longUserId) {
        return bind(imageview, id, url, type, longUserId, true);
    }

    /**
     * Removes at most one pending request with the same id, searching from the tail, then puts the
     * new one at the head. Running tasks are not touched. For example, a queue of [A(5), B(7)] and
     * a new C(5) becomes [C(5), B(7)].
     */
    private void insertRequestAtFrontOfQueue(ImageRequest request) {
        // 先移除队列中相同id的请求，再插到队首
        int size = mRequests.isEmpty() ? -1 : mRequests.size() - 1;
        for (int i = size; i >= 0; i--) {
            ImageRequest r = mRequests.get(i);
            if (r.id == request.id) {
                mRequests.remove(r);
                break;
            }
        }
        mRequests.add(0, request);
        flushRequests();
    }

    /**
     * 释放所有的请求
     */
    public void recycle() {
        // Cancels every started task and forgets them. Requests still in mRequests stay queued,
        // and each onCancelled calls flushRequests, which can start them.
        if (!mImageTaskList.isEmpty()) {
            for (AsyncTask<ImageRequest, ImageRequest, ImageRequest> temp : mImageTaskList) {
                if (!temp.isCancelled())
                    temp.cancel(true);
            }
        }
        mImageTaskMap.clear();
        mImageTaskList.clear();
    }

    /**
     * Only started tasks can be cancelled by id. An unknown id does nothing, and a request still
     * waiting in mRequests is left in the queue.
     */
    public void cancelTask(long requestId) {
        AsyncTask<ImageRequest, ImageRequest, ImageRequest> task = mImageTaskMap.get(requestId);
        if (task == null) {
            return;
        }
        task.cancel(true);
        mImageTaskList.remove(task);
    }
}
