/*
 * Shows one picked image full screen and hands it back to the calling activity as a selection
 * result. onCreateView reads the ACTION argument. An album Uri goes to AsyncShowAlbumTask, which
 * reads the bytes on a background thread, writes original and compressed copies under
 * StorageConstant.getFilePath(), caches the preview and records paths and sizes through
 * createImageMessage; a file path is instead shown directly. The send button and the edit plugin's
 * returned result each build an Intent with "result_list", "need_compress", "image_ori" and
 * related extras, then finish the activity. Single and long touches animate the title and bottom
 * bars in and out.
 */
package com.alibaba.mobileim.kit.imageviewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.helper.ImageMsgPacker;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.config.ConfigUtils;
import com.alibaba.mobileim.fundamental.widget.ImageSwitcher;
import com.alibaba.mobileim.fundamental.widget.TouchImageView;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.kit.common.IMBaseFragment;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.utility.Cache;
import com.alibaba.mobileim.utility.DiskBasedCache;
import com.alibaba.mobileim.utility.IMFileTools;
import com.alibaba.mobileim.utility.IMImageCache;
import com.alibaba.mobileim.utility.IMImageUtils;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.IMThumbnailUtils;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.xplugin.photodeal.PhotoDealPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.photodeal.interfacex.IXPhotoDealPluginKitFactory;
import com.alibaba.mobileim.xplugin.photodeal.interfacex.IXPhotoDealer;
import com.alibaba.util.IMLanguageUtil;
import com.alibaba.taffy.core.util.io.IOUtil;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.UIHandler;
import com.taobao.htao.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.UUID;

/**
 * 单图浏览页面
 *
 */
public class ImageViewerFragment extends IMBaseFragment implements View.OnClickListener, TouchImageView.OnImageTouchListener{
    private static final String TAG = "ImageViewerFragment";
    /**
     * Values of the ACTION argument. onCreateView treats ACTION_SHOW_ALBUM as a content Uri in
     * EXTRA_DATA and ACTION_SHOW_PHOTO as a file path string in EXTRA_DATA; any other value loads
     * nothing but still sets up the bars.
     */
    public static final String ACTION_SHOW_PHOTO = "action_show_photo";
    public static final String ACTION_SHOW_ALBUM = "action_show_album";
    /**
     * Argument keys read in onCreateView; NeedRoundChattingImg and RoundPixels together decide
     * whether addCache stores a rounded copy of the preview.
     */
    public static final String RequestCode = "requestCode";
    public static final String NeedRoundChattingImg = "needRoundChattingImg";
    public static final String RoundPixels = "roundPixels";

    private TouchImageView imageView;
    private Context mContext;
    private ProgressDialog dialog;
    /**
     * Path returned as the selection: showPhoto sets it to the given file path, and
     * createImageMessage replaces it with the stub path built under the storage directory.
     */
    private String oriImageUrl;
    /**
     * Rect(0, 0, width, height) set only by createImageMessage, so it stays null when the image
     * came in as a file path.
     */
    private Rect oriImageSize;
    /**
     * Length of the original file cast to int, updated by createImageMessage only when that file
     * exists.
     */
    private int fileSize;
    /**
     * Handler on the "asyn" thread started in onCreate; onDestroy quits its looper so the thread
     * ends with the fragment.
     */
    private Handler asynHandler;
    private String compImageUrl;
    private Rect compImageSize;
    private String imageType;
    private View movieLayout;
    private WXNetworkImageView gifView;

    /**
     * Screen width and usable height, passed as the bounds for the preview thumbnail so it is
     * decoded no larger than the screen.
     */
    private int widthpixels = 0;
    private int heightpixels = 0;
    /**
     * Preview bitmap made in the background task or in showGif; onPostExecute shows the static
     * image view when it is non-null and the GIF view otherwise.
     */
    private Bitmap origin;
    private String cvsId;
    /**
     * True when crop-and-scale returned a new bitmap rather than origin itself; onDestroy recycles
     * origin only when this is set.
     */
    private boolean needRecycle;
    private View titleBarLayout;
    private View bottomBarLayout;
    private TextView editBtn;

    private ZoomControls zoomControls;
    private IMAnimatorUtil mIMAnimatorUtil;
    private View originalImageCheck;
    private ImageView originalImageCheckImage;
    private TextView originalImageCheckText;
    /**
     * State of the "original image" toggle; it is sent inverted as "need_compress", so with the
     * toggle off the receiver is asked to compress.
     */
    private boolean mUseOriginal;
    /**
     * Set only by showPhoto; editBtnClick prefers it over oriImageUrl when choosing the path to
     * edit.
     */
    private String rotatedOriginPath = null;
    /**
     * Byte size shown in the toggle label: File.length() for a path, or available() on a freshly
     * opened stream for a Uri.
     */
    private long fileSizeL;
    /** 请求码 */
    private int mRequestCode;
    private boolean mNeedRoundChattingImg;
    private float mRoundPixels;

    public static final String ACTION = "action";
    public static final String EXTRA_DATA = "data";
    private ImageMsgPacker mImageService;

    /**
     * build.prop keys checked by isMiui; the presence of any one of them makes it return true.
     */
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    /**
     * When true, every file name generated here gets a "_tribe" suffix.
     */
    private boolean mIsTribe ;


    /**
     * Attaches an empty Bundle so getArguments() is non-null; the caller fills ACTION, EXTRA_DATA
     * and the other keys before the fragment is shown.
     */
    public static ImageViewerFragment newInstance(){
        ImageViewerFragment imageViewerFragment = new ImageViewerFragment();

        Bundle bundle = new Bundle();
        imageViewerFragment.setArguments(bundle);
        return imageViewerFragment;
    }




    /**
     * Setup is wrapped in a catch-all, so a failure is logged and the fragment still goes on to
     * create its view. mContext is the hosting activity, which the background task uses to open
     * the Uri.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        WxLog.d(TAG, "onCreate");
        try{
            super.onCreate(savedInstanceState);
        	mContext = getActivity();
            widthpixels = getResources().getDisplayMetrics().widthPixels;
            // The status bar is subtracted so the preview fits the visible area; for example, 1920
            // px minus a 72 px status bar gives 1848.
            heightpixels = getResources().getDisplayMetrics().heightPixels - IMUtility.getStatusBarHeight(this.getContext());
            HandlerThread handlerThread = new HandlerThread("asyn");
            handlerThread.start();
            asynHandler = new Handler(handlerThread.getLooper());
            mImageService = new ImageMsgPacker(getActivity());
            mIMAnimatorUtil = new IMAnimatorUtil();
        }catch (Throwable e){
            WxLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Looks the dimension up by name through getIdentifier; a missing resource yields id 0, so the
     * method returns 0 instead of throwing.
     */
    public int getTitleBarHeight() {
        int resId = getResources().getIdentifier("aliwx_title_bar_height", "dimen", "R");
        int height = 0;
        if (resId > 0) {
            height = getResources().getDimensionPixelSize(resId);
        }
        return height;
    }

    /**
     * Same lookup as getTitleBarHeight for the bottom bar, again returning 0 when the dimension is
     * not found.
     */
    public int getBottomBarHeight() {
        int resId = getResources().getIdentifier("aliwx_bottom_bar_height", "dimen", "R");
        int height = 0;
        if (resId > 0) {
            height = getResources().getDimensionPixelSize(resId);
        }
        return height;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        WxLog.d(TAG, "onCreateView");
        // Inflated outside the try block, so the root view is always returned even if argument
        // handling throws.
        View root = inflater.inflate(R.layout.aliwx_imageviewer, container, false);
        try{
            Bundle arguments = this.getArguments();
            if (arguments != null) {
                String data = "";
                // 第一步：根据Action区分展示哪一张图
                String action = arguments.getString(ACTION);
                // Missing keys fall back to Bundle defaults of 0, false and 0f, which leaves
                // rounded caching off.
                mRequestCode = arguments.getInt(RequestCode);
                mNeedRoundChattingImg = arguments.getBoolean(NeedRoundChattingImg);
                mRoundPixels = arguments.getFloat(RoundPixels);
                if (ACTION_SHOW_ALBUM.equals(action)) {
                    // initSurround must run before loading, because the task's onPostExecute and
                    // showPhoto's runnable use the views it looks up.
                    initSurround(ACTION_SHOW_ALBUM, data, root);
                    // 相册的时候data对应的uri
                    Uri uri = (Uri) arguments.getParcelable(EXTRA_DATA);
                    if (uri != null) {
                        showAlbum(uri);
                        try {
                            // A second stream is opened only to read a size for the toggle label;
                            // failures are printed and leave fileSizeL at 0.
                            InputStream instream = getActivity().getContentResolver().openInputStream(uri);
                            fileSizeL = instream.available();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (ACTION_SHOW_PHOTO.equals(action)) {
                    initSurround(ACTION_SHOW_PHOTO, data, root);
                    String path = arguments.getString(EXTRA_DATA);
                    WxLog.d(TAG, "imagePath=" + path);
                    if (!TextUtils.isEmpty(path)) {
                        // showPhoto only posts the display work, so the file length below is read
                        // right away, independent of loading.
                        showPhoto(path);
                        File file = new File(path);
                        fileSizeL = file.length();
                    }
                }
            }
            // Runs for every action, including none, so the toggle and edit button are always
            // wired.
            initTopBottomLayout(root);
        }catch (Throwable e){
            WxLog.e(TAG, e.getMessage(), e);
        }
        return root;
    }

	/**
	 * Looks up the image, GIF and zoom views and wires the back and send buttons. Both handlers
	 * lock the fragment, the same monitor the background task holds while it fills origin and the
	 * result fields, so a tap during that work waits until the fields are consistent.
	 */
	private void initSurround(String action, String data, View root) {
        imageView = (TouchImageView) root.findViewById(R.id.image);
        movieLayout = root.findViewById(R.id.movieLayout);
        gifView = (WXNetworkImageView) root.findViewById(R.id.movieView);

        initZoomControl(root);

        View backBtn = root.findViewById(R.id.title_back);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                synchronized (ImageViewerFragment.this) {
                    getActivity().finish();
                }
            }
        });

        View sendBtn = root.findViewById(R.id.send);
        sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendBtnClick();
            }
        });
    }

    /**
     * Builds the result from fields set by showPhoto or createImageMessage. For a plain file path
     * oriImageSize and imageType are never set, so those extras carry null.
     */
    private void sendBtnClick() {
        synchronized (this) {
            Intent data = new Intent();
            ArrayList<String> selectedImageList = new ArrayList<String>();
            selectedImageList.add(oriImageUrl);
            data.putStringArrayListExtra("result_list", selectedImageList);
            data.putExtra("need_compress", !mUseOriginal);//用户选择的压缩方式
            data.putExtra("image_ori", oriImageUrl);
            data.putExtra("image_comp", oriImageUrl);
            data.putExtra("image_ori_rect", oriImageSize);
            data.putExtra("image_type", imageType);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    /**
     * 缩放相关
     */
    private void initZoomControl(View root) {
        // Both zoom directions are enabled but the controls start hidden.
        zoomControls = (ZoomControls) root.findViewById(R.id.zoom);
        zoomControls.setIsZoomInEnabled(true);
        zoomControls.setIsZoomOutEnabled(true);
        zoomControls.hide();
    }

    /**
     * 初始化图片的展示方式
     */
    private void initImageView() {
        // Registers this fragment for touch callbacks only once a bitmap exists and the fragment
        // is still attached to its activity.
        if (origin != null && getActivity() != null && mContext != null) {
            imageView.setOnImageTouchListener(this);
        }
    }

    /**
     * 相册的时候图片的加载方式
     *
     * @param uri
     */
    private void showAlbum(Uri uri) {
        // The progress dialog is shown before the task starts and is cancelled in the task's
        // onPostExecute.
        if (uri != null) {
            launchLoadProgress();
            new AsyncShowAlbumTask().execute(uri);
        }
    }

    /**
     * 拍照图片的加载方式
     *
     * @param imagePath
     */
    private void showPhoto(String imagePath) {
        // No copy is made: the given path is both the result and the edit source, and the view
        // loads it by URL on UIHandler's handler.
        oriImageUrl = imagePath;
        rotatedOriginPath = imagePath;

        UIHandler.handler.post(new Runnable() {
            public void run() {
                try{
                    if(imageView != null && !TextUtils.isEmpty(oriImageUrl)) {
                        imageView.setImageViewUrl(oriImageUrl);
                    }
                }catch (Throwable e){
                    WxLog.e(TAG, e.getMessage());
                }

            }
        });
    }

    /**
     * doInBackground reads and writes all files and fills origin or filePath; onPostExecute then
     * chooses which view to show. filePath is set only when a GIF is written out in full.
     */
    private class AsyncShowAlbumTask extends AsyncTask<Uri, Void, Void> {

        private String filePath;
        private Uri currentUri;

        @Override
        protected Void doInBackground(Uri... params) {
            final Uri uri = params[0];
            currentUri = uri;
            InputStream input = null;
            // Random name for the original copy; the compressed copy adds "_comp" to it.
            String stubName = UUID.randomUUID().toString();
            if(mIsTribe){
                stubName += "_tribe";
            }
            byte[] gifBuffer = null;
            String imageType = "";
            try {
                input = mContext.getContentResolver().openInputStream(uri);
                // The stream is read to its end. The type is then detected from those bytes. If
                // opening or reading fails, imageType stays empty and the non-GIF branch is taken.
                gifBuffer = IOUtil.toByteArray(input);
                imageType = IMThumbnailUtils.getType(gifBuffer);
            } catch (FileNotFoundException e) {
                WxLog.w(TAG, "doInBackground", e);
            } catch (IOException e) {
                WxLog.w(TAG, "doInBackground", e);
            } catch (OutOfMemoryError e) {
                WxLog.w(TAG, "doInBackground", e);
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // With ImageSwitcher.useWxGifView off, a GIF returns here, leaving origin and filePath
            // unset.
            if ("GIF".equals(imageType)) {
                if (!ImageSwitcher.useWxGifView) {
                    return null;
                }

                if (gifBuffer != null) {
                    // A GIF larger than the not-WiFi limit is reduced to a still frame when off
                    // WiFi, and also on WiFi when it exceeds the WiFi limit. With limits of, say,
                    // 2 MB and 5 MB, a 3 MB GIF is kept on WiFi but reduced on mobile data, and a
                    // 6 MB GIF is reduced on both.
                    if (gifBuffer.length > getResources().getInteger(R.integer.aliwx_max_gif_not_wifi_size) && (!YWChannel.getInstance().getNetWorkState().isWifiNetWork() || gifBuffer.length > getResources().getInteger(R.integer.aliwx_max_gif_in_wifi_size))) {
                        getFisrtFrame(gifBuffer);
                        return null;
                    }
                    // The same bytes are written twice, as original and as "_comp"; filePath
                    // points at the compressed copy, which onPostExecute gives to the GIF view.
                    IMFileTools.writeFile(StorageConstant.getFilePath(), stubName, gifBuffer);
                    String compName = stubName + "_comp";
                    IMFileTools.writeFile(StorageConstant.getFilePath(), compName, gifBuffer);
                    filePath = new File(StorageConstant.getFilePath(), compName).getAbsolutePath();
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // Only the header is decoded, so width and height are read without allocating
                    // pixels; BitmapFactory leaves them at -1 if decoding fails.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, opts);
                    int gifWidth = opts.outWidth;
                    int gifHeight = opts.outHeight;

                    //放入缓存
                    Cache.Entry entry  = new Cache.Entry();
                    // Both TTLs are Long.MAX_VALUE so the entry never expires; it is keyed by the
                    // full compressed path, the same string passed to createImageMessage.
                    entry.ttl = Long.MAX_VALUE;
                    entry.softTtl = Long.MAX_VALUE;
                    entry.data = gifBuffer;
                    DiskBasedCache diskBasedCache = DiskBasedCache.getInstance();
                    diskBasedCache.put(StorageConstant.getFilePath() + File.separator + compName, entry);

                    // Original and compressed sizes are equal here because both files hold
                    // identical bytes.
                    createImageMessage(cvsId, StorageConstant.getFilePath() + File.separator + stubName, gifWidth, gifHeight, StorageConstant.getFilePath() + File.separator + compName, gifWidth, gifHeight, "gif");
                } else {
                    IMNotificationUtils.getInstance().showToast(R.string.aliwx_no_support_photo, ImageViewerFragment.this.mContext);
                }
            } else {
                // The EXIF rotation of the Uri is passed to the thumbnail loader, which decodes
                // within the screen bounds under the stub name.
                int degree = IMImageUtils.getOrientation(null, mContext, uri);
                origin = IMThumbnailUtils.getImageThumbnailFromAlbum(mContext, uri, widthpixels, heightpixels, stubName, degree);
                if (origin != null) {
                    synchronized (ImageViewerFragment.this) {
                        int[] dimentions = IMThumbnailUtils.getResizedDimensionOfThumbnailForImageView(origin.getWidth(), origin.getHeight());
                        // dimentions: int[4]
                        // [0]目标图片宽
                        // [1]目标图片高
                        // [2]截取图片X起始位置
                        // [3]截取图片Y起始位置

                        String compName = UUID.randomUUID().toString()+"_comp";
                        if(mIsTribe){
                            compName += "_tribe";
                        }
                        int[] dimensionsInDp = IMThumbnailUtils.getResizedDimensionOfThumbnailForImageView(origin.getWidth(), origin.getHeight());
                        final int imageWidth = origin.getWidth();
                        final int imageHeight = origin.getHeight();
                        // Cropping and scaling use the target width and height and the crop start
                        // X and Y, taken from the array described above.
                        Bitmap outbitmap = IMThumbnailUtils.getCropAndScaledBitmap(origin,
                                dimensionsInDp[0],
                                dimensionsInDp[1],
                                dimensionsInDp[2],
                                dimensionsInDp[3], false);
                        if (outbitmap == origin) {
                            needRecycle = false;
                        } else {
                            needRecycle = true;
                        }

                        // The compressed preview is written as JPEG at quality 70 on a 0 to 100
                        // scale. If the stream cannot be opened, the failure is printed but the
                        // path is still cached and recorded.
                        String path = StorageConstant.getFilePath() + File.separator + compName;
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(path);
                            outbitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }  finally {
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                }
                            }
                        }

                        // Cached under the same path that createImageMessage records, so a view
                        // loading that path can be served from the cache.
                        addCache(path, outbitmap);

                        // The original size is origin's size, which is already bounded by the
                        // screen; the compressed size is the cropped bitmap's size.
                        createImageMessage(cvsId, StorageConstant.getFilePath() + File.separator + stubName, imageWidth, imageHeight, path, outbitmap.getWidth(), outbitmap.getHeight(), "jpg");
                    }
                } else {
                    IMNotificationUtils.getInstance().showToast(R.string.aliwx_no_support_photo, ImageViewerFragment.this.mContext);
                }
            }
            return null;
        }

        //显示GIF的第一帧
        private void getFisrtFrame(byte[] gif) {
            Bitmap bitmap = IMFileTools.decodeBitmap(gif);
            if (bitmap != null) {
                FileOutputStream out = null;
                File file = new File(StorageConstant.getFilePath());
                if (!file.exists()) {
                    file.mkdirs();
                }
                String filePathTmp = StorageConstant.getFilePath() + File.separator + UUID.randomUUID().toString();
                if(mIsTribe){
                    filePathTmp += "_tribe";
                }
                File stubFile = new File(filePathTmp);
                if (!stubFile.exists()) {
                    try {
                        stubFile.createNewFile();
                    } catch (IOException e) {
                        WxLog.w(TAG, "getFisrtFrame", e);
                    }
                }
                try {
                    out = new FileOutputStream(stubFile);
                } catch (FileNotFoundException e) {
                    WxLog.w(TAG, "getFisrtFrame", e);
                }
                // The bitmap is recycled only after a successful write, and showGif decodes again
                // from the file, not from this bitmap.
                if (out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 80, out)) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    bitmap.recycle();
                }
                showGif(stubFile);
            } else {
                IMNotificationUtils.getInstance().showToast(R.string.aliwx_no_support_photo, ImageViewerFragment.this.mContext);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // Because showGif sets origin, a GIF reduced to its first frame is shown in the static
            // image view; only a fully written GIF reaches the GIF view.
            if (origin != null) {
                movieLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(origin);
                imageView.invalidate();
                initImageView();
            } else {
                movieLayout.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                if (ImageSwitcher.useWxGifView) {
                    gifView.setIMImageUrl(filePath);
                } else {
                    gifView.setIMImageUrl(filePath);
                }
            }
            // Cancelled in both branches, so the dialog opened by showAlbum never stays up after
            // loading.
            cancelProgress();

            super.onPostExecute(result);
        }

    }

    /**
     * Runs on the task's background thread. It decodes the still-frame file twice, once within the
     * screen bounds as origin and once within the preview size from ImageMsgPacker as the
     * compressed copy. It then caches the compressed copy, records both through createImageMessage
     * and deletes the temporary file.
     */
    private void showGif(File file) {
        String stubName = UUID.randomUUID().toString();
        if(mIsTribe){
            stubName += "_tribe";
        }
        // 单张图片浏览选中后还是要显示缩略图
        origin = IMThumbnailUtils.getImageThumbnail(file, widthpixels, heightpixels, stubName, false);
        synchronized (ImageViewerFragment.this) {
            int oriWidth = 0;
            int oriHeight = 0;

            Rect compRect = mImageService.getPreImageSize(mImageService.getOriImageSize());
            String compName = UUID.randomUUID().toString()+"_comp";
            if(mIsTribe){
                compName += "_tribe";
            }
            Bitmap compBitmap = IMThumbnailUtils.getImageThumbnail(file, compRect.width(), compRect.height(), compName, false);

            // A failed decode gives 0 for that width and height instead of throwing.
            int compWidth = compBitmap != null ? compBitmap.getWidth() : 0;
            int compHeight = compBitmap != null ? compBitmap.getHeight() : 0;
            oriWidth = origin != null ? origin.getWidth() : 0;
            oriHeight = origin != null ? origin.getHeight() : 0;
            String path = StorageConstant.getFilePath() + File.separator + compName;
            addCache(path, compBitmap);
            createImageMessage(cvsId,StorageConstant.getFilePath() + File.separator + stubName, oriWidth, oriHeight, StorageConstant.getFilePath() + File.separator + compName, compWidth, compHeight, "jpg");

            // The temporary PNG is deleted only after both thumbnails have been made from it.
            file.delete();
        }

    }

    /**
     * Stores the paths, sizes and type that sendBtnClick reads, replacing oriImageUrl with the
     * stub path. fileSize is refreshed only if that path exists on disk; otherwise it keeps its
     * previous value.
     */
    private void createImageMessage(String serviceId, String oriUri, int oriWidth, int oriHeight, String compUri,
                                               int compWidth, int compHeight, String type) {
        oriImageUrl = oriUri;
        oriImageSize = new Rect();
        oriImageSize.set(0, 0, oriWidth, oriHeight);
        compImageUrl = compUri;
        compImageSize = new Rect();
        compImageSize.set(0, 0, compWidth, compHeight);
        imageType = type;
        File oriFile = new File(oriUri);
        if (oriFile.exists()) {
            fileSize = (int) oriFile.length();
        }
    }


    /**
     * With rounding on and, for example, mRoundPixels 12, a rounded copy is cached and the time it
     * took is logged. With mRoundPixels 0 the plain bitmap is stored even when the flag is set.
     */
    private void addCache(String url, Bitmap bitmap) {
        IMImageCache cache = IMImageCache.findOrCreateCache(mContext, StorageConstant.getFilePath());
        if(mNeedRoundChattingImg && mRoundPixels > 0){
            long startTime = System.currentTimeMillis();
            cache.putBitmap(url, IMImageUtils.getRoundBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), mRoundPixels));
            long costTime = System.currentTimeMillis()- startTime;
            WxLog.d(TAG,"单图浏览Fragment,裁减出圆角的Time Cost："+costTime+"ms");
        }else{
            cache.putBitmap(url, bitmap);
        }
    }

    /**
     * Frees the preview only if this fragment made it, stops the handler thread, and dismisses the
     * dialog so it is not left showing after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (origin != null) {
            if (needRecycle) {
                origin.recycle();
            }
            origin = null;
        }

        if (asynHandler != null) {
            asynHandler.getLooper().quit();
            asynHandler = null;
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Creates the dialog once and reuses it. It can be cancelled with back but not by touching
     * outside, and it is not shown while the activity is finishing.
     */
    public void launchLoadProgress() {
        if (dialog == null) {
            dialog = new ProgressDialog(mContext);
            dialog.setMessage(getResources().getString(R.string.aliwx_loading));
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!this.getActivity().isFinishing()) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Returns early when detached or finishing; after cancelling it clears the reference, so the
     * next launch builds a new dialog.
     */
    public void cancelProgress() {
        if (getActivity() == null || this.getActivity().isFinishing() || dialog == null) {
            return;
        }

        if (dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
    }

    // Activity统一回退处理
    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onScaleBegin() {

    }

    /**
     * 切换标题栏和底栏的显示
     *
     */
    @Override
    public void onSingleTouch() {
        // Each bar is toggled on its own current visibility: hidden bars slide in and visible bars
        // slide out.
        if (titleBarLayout != null && titleBarLayout.getVisibility() != View.VISIBLE) {
            mIMAnimatorUtil.showLayout(titleBarLayout, mIMAnimatorUtil.getDefaultUpInAnimator(titleBarLayout));
        }else{
            mIMAnimatorUtil.hideLayout(titleBarLayout, mIMAnimatorUtil.getDefaultUpOutAnimator(titleBarLayout));
        }
        if (bottomBarLayout != null && bottomBarLayout.getVisibility() != View.VISIBLE) {
            mIMAnimatorUtil.showLayout(bottomBarLayout, mIMAnimatorUtil.getDefaultBottomInAnimator(bottomBarLayout));
        }else{
            mIMAnimatorUtil.hideLayout(bottomBarLayout, mIMAnimatorUtil.getDefaultBottomOutAnimator(bottomBarLayout));
        }
    }

    @Override
    public void onLongTouch() {
        onSingleTouch();
    }

    @Override
    public void onDoubleTap() {

    }

    /**
     * Binds the bars, the original-image toggle and the edit button, then lets initEditBtn decide
     * whether editing is offered.
     */
    private void initTopBottomLayout(View root){
        titleBarLayout = root.findViewById(R.id.title);
        bottomBarLayout = root.findViewById(R.id.bottom_original_image_layout);
        originalImageCheck = root.findViewById(R.id.original_image_check_layout);
        originalImageCheck.setOnClickListener(this);
        originalImageCheckImage = (ImageView) root.findViewById(R.id.send_original_check);
        originalImageCheckText = (TextView) root.findViewById(R.id.send_original);
        editBtn = (TextView) root.findViewById(R.id.edit_btn);
        editBtn.setOnClickListener(this);
        initEditBtn();
    }

    /**
     * 设置并显示原始图片大小
     */
    private void changeSendOrignalState() {
        // Changes state only while the toggle layout is visible. Both states show the same size
        // label; only the text colour, the icon and mUseOriginal change.
        if (originalImageCheck.getVisibility() == View.VISIBLE && !mUseOriginal) {
            int on = R.drawable.aliwx_send_original_btn_on;
            originalImageCheckText.setText(getCurrentTotalPicSize());
            originalImageCheckText.setTextColor(getActivity().getResources().getColor(R.color.aliwx_color_white));
            originalImageCheckImage.setImageResource(on);
            mUseOriginal = true;
        } else if (originalImageCheck.getVisibility() == View.VISIBLE && mUseOriginal) {
            int off = R.drawable.aliwx_send_original_btn_off;
            originalImageCheckText.setText(getCurrentTotalPicSize());
            originalImageCheckText.setTextColor(getActivity().getResources().getColor(R.color.aliwx_color_gray_02));
            originalImageCheckImage.setImageResource(off);
            mUseOriginal = false;
        }
    }

    /**
     * With fileSizeL > 0 the label is the original-image text, then "(", the "together" text,
     * bytes2KOrM(fileSizeL) and ")"; with 0 it is the bare original-image text.
     */
    private String getCurrentTotalPicSize() {
        String totalSize = "";
        if (fileSizeL > 0) {
            // 底部发送按钮的样式变化
            StringBuilder builder = new StringBuilder(getResources().getString(R.string.aliyw_chat_original_image));
            builder.append("(").append(getResources().getString(R.string.aliwx_together)).append(IMUtil.bytes2KOrM(fileSizeL)).append(")");
            totalSize = builder.toString();
        } else {
            totalSize = getResources().getString(R.string.aliyw_chat_original_image);
        }
        return totalSize;
    }

    @Override
    public void onClick(View view) {
        // The toggle is matched by identity and the edit button by id.
        if(view.equals(originalImageCheck)){
            changeSendOrignalState();
        } else if (view.getId() == R.id.edit_btn) {
            editBtnClick();
        }
    }

    /**
     * Picks the path to edit (rotatedOriginPath, then oriImageUrl) and returns quietly if none is
     * set or the photo-deal plugin or its dealer is missing. Otherwise it starts the plugin with
     * the path, the current language and the app id; the edited image comes back through
     * onActivityResult.
     */
    private void editBtnClick() {
        String photoPath;

        if (!TextUtils.isEmpty(rotatedOriginPath)) {
            photoPath = rotatedOriginPath;
        } else if (!TextUtils.isEmpty(oriImageUrl)) {
            photoPath = oriImageUrl;
        } else {
            photoPath = "";
        }
        if (TextUtils.isEmpty(photoPath)) {
            return;
        }
        IXPhotoDealPluginKitFactory factory = PhotoDealPluginKitFactoryMgr.getInstance().getPluginFactory();
        if (factory == null) {
            WxLog.i("MultiPickGalleryActivity", "不支持图片编辑功能");
            return;
        }

        IXPhotoDealer photoDealer = factory.createPhotoDealer(IMChannel.getApplication());
        if (photoDealer == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("path", photoPath);
        params.putString("language", IMLanguageUtil.getCurLanguage());
        params.putInt("fromapp", IMChannel.getAppId());
        photoDealer.callPhotoDealProcess((Activity) mContext, params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 26: 图片编辑返回
        if (resultCode == Activity.RESULT_OK
                && requestCode == 26) {
            Intent retData = new Intent();
            ArrayList<String> selectedImageList = new ArrayList<String>();
            String picPath = data.getStringExtra("resultPath");
            selectedImageList.add(picPath);
            retData.putStringArrayListExtra("result_list", selectedImageList);
            retData.putExtra("need_compress", !mUseOriginal);//用户选择的压缩方式
            retData.putExtra("image_ori", picPath);
            retData.putExtra("image_comp", picPath);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picPath, opts);
            retData.putExtra("image_ori_rect", new Rect(0, 0, opts.outWidth, opts.outHeight));
            retData.putExtra("image_type", "jpg");
            getActivity().setResult(Activity.RESULT_OK, retData);
            getActivity().finish();
        }
    }

    /**
     * The edit button is hidden for app id 8, for app id 3 when there is no user context or
     * ConfigUtils disables editing for the user, and whenever no photo-deal plugin factory is
     * registered.
     */
    private void initEditBtn() {
        boolean show = true;
        if (IMChannel.getAppId() == 3
                && (mUserContext == null || ConfigUtils.disableTaoBaoEditPhoto(mUserContext.getLongUserId()))) {
            show = false;
            editBtn.setVisibility(View.GONE);
        } else if (IMChannel.getAppId() == 8) {
            show = false;
            editBtn.setVisibility(View.GONE);
        }
        if (show) {
            IXPhotoDealPluginKitFactory factory = PhotoDealPluginKitFactoryMgr.getInstance().getPluginFactory();
            if (factory == null) {
                WxLog.i("MultiPickGalleryActivity", "不支持图片编辑功能");
                editBtn.setVisibility(View.GONE);
            }
        }
    }



    /**
     * Loads build.prop from the system root directory and returns true if any of the three keys is
     * present. Any read or parse failure is logged and gives false.
     */
    private boolean isMiui() {
        FileInputStream is = null;
        try {
            Properties prop = new Properties();
            is = new FileInputStream(new File(Environment.getRootDirectory(),
                    "build.prop"));
            prop.load(is);
            if (prop.getProperty(KEY_MIUI_VERSION_CODE, null) == null
                    && prop.getProperty(KEY_MIUI_VERSION_NAME, null) == null
                    && prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) == null) {
                return false;
            } else {
                return true;
            }
        }catch (Throwable e){
            WxLog.e(TAG, e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
