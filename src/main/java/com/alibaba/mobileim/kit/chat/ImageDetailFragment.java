/*
 * Shows one page of a multi-image viewer. The page is either a chat image message, loaded at
 * thumbnail, big or original resolution into a zoomable network image view, or a video played
 * through a VideoDetailPresenter when a local video path is found for the item. Every load goes
 * through setImage, which records nextShowingType before the request. The loader answers through
 * onSuccess, onFail and onProgress; these post to the main thread and either promote
 * nextShowingType to currentShowingType or step down to a lower resolution. The instance list and
 * failure map held statically on MultiImageFragment are shared by all pages: newInstance creates
 * them, onAttach and onDetach add and remove each page, and a true failure entry sends later
 * non-original loads straight to the fail view. The host activity must implement
 * OnImageFragmentListener; it receives taps and calls back into copy and save methods for the
 * image or video path.
 */
package com.alibaba.mobileim.kit.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.helper.ImageMsgPacker;
import com.alibaba.mobileim.channel.util.FileUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.ProgressWheel;
import com.alibaba.mobileim.fundamental.widget.TouchImageView;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.extend.TouchFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.bigimage.HighDefinitionInnerData;
import com.alibaba.mobileim.kit.imageviewer.MultiImageFragment;
import com.alibaba.mobileim.kit.mediaplayer.IMMediaController;
import com.alibaba.mobileim.kit.videoplayer.VideoProxyView;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.ui.multi.common.PhotoChooseHelper;
import com.alibaba.mobileim.ui.multi.common.VideoItem;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.LeakCanaryHandler;
import com.alibaba.mobileim.utility.Nav;
import com.alibaba.mobileim.utility.OriginalImageRelatedProcesser;
import com.alibaba.mobileim.xplugin.videoplayer.interfacex.IXVideoPlayer;
import com.alibaba.util.OriginalImageRelatedBasicProcesser;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.UIHandler;
import com.taobao.htao.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageDetailFragment extends Fragment implements
		View.OnClickListener, View.OnLongClickListener, TouchImageView.OnImageTouchListener,
		BaseImageLoadFeature.LoadFailListener, BaseImageLoadFeature.LoadProgressListener,
		BaseImageLoadFeature.LoadSuccListener, ImageDetailFragmentView {

	/**
	 * Tag for the warning logged when a message body is not an image body.
	 */
	private static final String TAG = "ImageDetailFragment";
	public static String PAGENAME = "MultiImage";
	public static final String IMAGE_DATA_EXTRA = "extra_image_data";
	/**
	 * Static, so one value is shared by every page. It is set through setCurrentImageId and passed
	 * along to setImageIfCurrentShowing.
	 */
	private static long CurrentImageId;
	/**
	 * Set in onGlideLoadBitmap from the URL that last loaded successfully. saveImage copies from
	 * this path and refuses to save while it is empty.
	 */
	private String localImageFilePath;// 本地图片缓存路径
	/**
	 * Returned by getData and handed to the GIF branch of saveImage.
	 */
	private byte[] mData;
	private Bitmap mBmp;
	private WXNetworkImageView mImageView;

	private ImageView mDefaultImageView;//默认图片
	protected ProgressWheel mDownloadProgressBar;//下载进度条
	private ImageView mLoadFailedImageView;//下载失败图片
	private TextView mLoadFailedTextView;//下载失败文字标识
	private TextView mDownloadOriginal;//下载原图按钮
	private RelativeLayout mBottomButton;//下载原图按钮布局
	private OnImageFragmentListener mCallback;
	private PicInfo mPicInfo;
	private Message imageMsg;
	private long mImageId = 0;// 如果mPicInfo.mYWMessage != null，则mImageId = imageMsg.getMsgId()
	private boolean mIsMyComputerConv;//是否当前图片来自我的电脑回话，如果是，就不用从YWMessage取url了，直接从getImagePreUrl就好
	/**
	 * Destination directory for saveImage. It is also the directory saveToDb registers with the
	 * media store.
	 */
	private String imageSavePath = StorageConstant.getThumbRootPath();
	/**
	 * onLoadImageOrGifFail and notfiyProgress branch on this value: it decides the fallback
	 * resolution and which progress indicator is shown.
	 */
	private int currentShowingType = -1;//当前显示的信息类型，包括缩略图、大图、原图等状态 。初始值为-1，即默认当前未显示任何东西
	private int nextShowingType = -1;//从相应的地址获取下一个图片状态
	
	private VideoProxyView videoPlayLayout;
	private VideoDetailPresenter mVideoDetailPresenter;
	private String videoPath;
	/**
	 * Shared UI handler used only to post play-button changes. Load callbacks use the per-fragment
	 * handler created in onCreate.
	 */
	private Handler uiHandler = UIHandler.handler;
	
	private IMMediaController mMediaController;
	
	/**
	 * Lazily creates the shared instance list and failure map, so that onAttach and setImage find
	 * them non-null. The PicInfo travels serialized in the arguments bundle and is read back in
	 * onCreate.
	 */
	public static ImageDetailFragment newInstance(PicInfo picInfo) {
		if (MultiImageFragment.mImageFragmentInstanceList == null) {
			MultiImageFragment.mImageFragmentInstanceList = new ArrayList<ImageDetailFragment>();
		}
		if(MultiImageFragment.mFailImageMap == null){
			MultiImageFragment.mFailImageMap = new HashMap<Long, Boolean>();
		}
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putSerializable(IMAGE_DATA_EXTRA, picInfo);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}
	
	/**
	 * Returns the list shared by all pages. It stays null until some page is created through
	 * newInstance.
	 */
	public static List<ImageDetailFragment> getInstanceList() {
		return MultiImageFragment.mImageFragmentInstanceList;
	}
	
	/**
	 * Empties the shared list but keeps the list object, so later onAttach calls still register.
	 */
	public static void clearInstanceList(){
		if(MultiImageFragment.mImageFragmentInstanceList != null)
			MultiImageFragment.mImageFragmentInstanceList.clear();
	}

	/**
	 * Empty constructor as per the Fragment documentation
	 */
	public ImageDetailFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registration lets onStart and onStop reach the video of every live page.
		if (MultiImageFragment.mImageFragmentInstanceList != null) {
			MultiImageFragment.mImageFragmentInstanceList.add(this);
		}
		
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// The cast is the check; its failure is rethrown with a message naming the activity.
			mCallback = (OnImageFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnImageFragmentListener");
		}
	}
	
	@Override
	public void onDetach() {
		if (MultiImageFragment.mImageFragmentInstanceList != null) {
			MultiImageFragment.mImageFragmentInstanceList.remove(this);
		}
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPicInfo = getArguments() != null ? (PicInfo) getArguments()
				.getSerializable(IMAGE_DATA_EXTRA) : null;
		if(mPicInfo != null){
			if(mPicInfo.mYWMessage != null){
				// The cast assumes the stored YWMessage is a Message; any other implementation
				// throws ClassCastException here.
				imageMsg = (Message) mPicInfo.mYWMessage;
			}
		}
		// From here on mPicInfo must be non-null, so the fragment has to be created through
		// newInstance with a PicInfo.
		mIsMyComputerConv = mPicInfo.mIsMyComputerConv;
		if(imageMsg != null){
			// The message id becomes the failure-map key. Without a message mImageId stays 0.
			mImageId = imageMsg.getMsgId();
		}
		
		// Bound to the activity's main looper, so the posted load callbacks touch views on the UI
		// thread. This needs the fragment to be attached already.
		handler = new Handler(this.getActivity().getMainLooper());
		
		// Order matters: try2SetupVideo returns at once unless try2findVideoPath has filled
		// videoPath.
		try2findVideoPath();
		try2SetupVideo();
	}
	
	private Handler handler;

	private void try2SetupVideo(){
		// With no video, mVideoDetailPresenter stays null. setupAbutVideo then hides the video
		// layout, and the lifecycle forwards skip the presenter.
		if(TextUtils.isEmpty(videoPath))
			return;
		
		//进行设置
		mVideoDetailPresenter = new VideoDetailPresenter(this);
		
		// The presenter's bundle is taken from the extras of the intent returned by
		// Nav.resolveActivitySafe. The values put below reach onCreate that way.
		Uri uri = Uri.parse("http://video.example/av/implayer.html");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.putExtra("videoPath", videoPath);
		intent.putExtra("framePicPath", mPicInfo.mThumnailPath);
		intent.putExtra("videoSize", new File(videoPath).length());
		// Requires mPicInfo.mYWMessage to be non-null whenever a video path was found.
		intent.putExtra("msgId", mPicInfo.mYWMessage.getMsgId());
	
		Bundle bundle = Nav.resolveActivitySafe(this.getActivity(), this.getActivity().getPackageManager(), intent).getExtras();
		mVideoDetailPresenter.onCreate(bundle);
	}
	
	private void try2findVideoPath() {
		// Reset first so a call that finds nothing leaves an empty path, which try2SetupVideo
		// treats as no video.
		videoPath = "";
		// A VideoInfo carries its path directly, skipping the gallery lookup.
		if(mPicInfo != null && mPicInfo instanceof VideoInfo){
			this.videoPath  = ((VideoInfo)mPicInfo).videoPath;
			return;
		}
		// Otherwise the thumbnail path is matched against PhotoChooseHelper's video items and the
		// first match wins. An empty thumbnail path never matches, so it yields no video.
		List <VideoItem> videoList = PhotoChooseHelper.getHelper().getVideoItemList();
		for(int i = 0 ; i < videoList.size() ; i++){
			VideoItem item = videoList.get(i);
			if(!TextUtils.isEmpty(mPicInfo.mThumnailPath) && mPicInfo.mThumnailPath.equals(item.getThumbnailPath())){
				this.videoPath = item.getVideoPath();
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(
				R.layout.aliwx_image_detail_fragment, container, false);
		
		// Must run before anything below, which reads the view fields it assigns.
		allFindViewById(v);
		
		mImageView.setLoadFeatureType(2);
		mImageView.setSuccListener(this);//加载成功监听器
		mImageView.setFailListener(this);//失败监听器
		mImageView.setProgressListener(this);//加载进度条监听器
		// A tap anywhere on the page layout reaches onClick, which forwards it to the host as a
		// single touch.
		v.findViewById(R.id.image_detail_layout).setOnClickListener(this);

		// Sizes are given in dp and scaled to pixels. With density 3.0 the bar length is 60 px,
		// the bar and rim widths are 6 px and the spin speed is 9.
		float density = getResources().getDisplayMetrics().density;
		mDownloadProgressBar.setBarColor(getResources().getColor(android.R.color.white));
		mDownloadProgressBar.setBarLength((int) (20 * density));
		mDownloadProgressBar.setBarWidth((int) (2 * density));
		mDownloadProgressBar.setCircleColor(getResources().getColor(R.color.aliwx_circle_color));
		mDownloadProgressBar.setRimColor(getResources().getColor(R.color.aliwx_rim_color));
		mDownloadProgressBar.setRimWidth((int) (2 * density));
		mDownloadProgressBar.setSpinSpeed((int) (3 * density));
		mDownloadProgressBar.setText("Click\none of the\nbuttons");
		mDownloadProgressBar.setTextColor(0x222222);
		
		// Without a message only the placeholder is shown. The early return skips touch, image
		// loading and video setup.
		if (imageMsg == null) {
			mImageView.setVisibility(View.GONE);
			mDefaultImageView.setVisibility(View.VISIBLE);
			mDownloadProgressBar.setVisibility(View.GONE);
			return v;
		}

		mImageView.setVisibility(View.VISIBLE);
		mLoadFailedImageView.setVisibility(View.GONE);
		mLoadFailedTextView.setVisibility(View.GONE);
		mBottomButton.setOnClickListener(this);
		// With neither content nor a preview URL there is nothing to load, so the placeholder
		// replaces the image view.
		if (TextUtils.isEmpty(imageMsg.getContent())
				&& TextUtils.isEmpty(imageMsg.getImagePreUrl())) {
			mImageView.setVisibility(View.GONE);
			mDefaultImageView.setVisibility(View.VISIBLE);
			mDownloadProgressBar.setVisibility(View.GONE);
		} else {
			imageMsg.getSubType();
		}
		
		// Every image gets a TouchFeature that reports taps and long presses back through
		// onSingleTouch and onLongTouch. Only the constructor flag differs for subtype 4.
		if (imageMsg.getSubType() != 4){
			TouchFeature touchFeature= new TouchFeature(mImageView);
			touchFeature.setOnImageTouchListener(this);
			mImageView.addFeature(touchFeature);
		}else{//如果是GIF，则使用TouchFeature扩展功能
			TouchFeature touchFeature = new TouchFeature(mImageView, true);
			touchFeature.setOnImageTouchListener(this);
			mImageView.addFeature(touchFeature);
		}
		
		// A value of 0 means setUserVisibleHint(true) arrived before the view existed, so the
		// deferred load runs now. With -1 the load waits for the next visible hint.
		if(isViewShown == 0){
			setImageIfCurrentShowing(imageMsg, CurrentImageId);
		}
		
		// Wires the video player when a presenter exists; otherwise it hides the video layout.
		setupAbutVideo(v);
		
		return v;
	}

	private void allFindViewById(View v) {
		mImageView = (WXNetworkImageView) v.findViewById(R.id.image_detail_view);
		mDefaultImageView = ((ImageView) v.findViewById(R.id.image_detail_default_view));
		mDownloadProgressBar = ((ProgressWheel)v.findViewById(R.id.image_detail_progress));
		mLoadFailedImageView = (ImageView)v.findViewById(R.id.image_detail_download_fail_view);
		mLoadFailedTextView =  (TextView)v.findViewById(R.id.image_detail_download_fail_textview);
		mDownloadOriginal = (TextView)v.findViewById(R.id.download_original);
		mBottomButton = (RelativeLayout)v.findViewById(R.id.bottom_button);
		videoPlayLayout = (VideoProxyView)v.findViewById(R.id.video_play_layout);
	}
	

	private void setupAbutVideo(View view){
		// A presenter exists only when try2SetupVideo found a video path.
		if(mVideoDetailPresenter != null){
			mVideoDetailPresenter.onCreateView();
			videoPlayLayout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(!mVideoDetailPresenter.videoPlayLayoutClick(v)){
						//不是播放按钮，那么点这一块域的时候就认为点了图片
						if(mCallback != null)
							mCallback.onSingleTouch();
					}
				}});
			videoPlayLayout.setOnLongClickListener(new View.OnLongClickListener(){

				@Override
				public boolean onLongClick(View v) {
					// The long press is consumed only when a host callback exists to receive it.
					if(mCallback != null){
						mCallback.onLongTouch();
						return true;
					}else
						return false;
				}});

			mMediaController = new IMMediaController(this.getContext());
			mMediaController.setAnchorView(videoPlayLayout);
			
			// The controller is attached to the player only when the layout exposes a player
			// control. It starts disabled, and the presenter's setMediaControllerEnabled calls
			// switch it on.
			if(videoPlayLayout.getMediaPlayerControl() != null){
				mMediaController.setMediaPlayer(videoPlayLayout.getMediaPlayerControl());
				mMediaController.setParent((ViewGroup) view);
				mMediaController.setEnabled(false);
				// The host activity listens to the control bar only if it implements the listener
				// interface. The presenter is always added.
				if(this.getActivity() instanceof IMMediaController.ControllBarListener)
					mMediaController.addControllBarListener((IMMediaController.ControllBarListener) this.getActivity());
				mMediaController.addControllBarListener(this.mVideoDetailPresenter);
			}
			
			//初始状态一定要隐藏，否则回来的时候会出现没有设置结果就show出来的问题
			mMediaController.hide();
			
			// Runs after the controller is hidden, so loading cannot reveal a controller that has
			// no state yet.
			mVideoDetailPresenter.loadVideo();
		}else{
			videoPlayLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns 0 for a page without a message.
	 */
	public long getImageId(){
		return mImageId;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Closes the dialog if it is showing and drops the reference, so the dialog cannot outlive
		// the page's views.
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
		mAlertDialog = null;
		
		super.onDestroyView();
	}


	/**
	 * 是否已经被展示在UI上了
	 * 0,还没显示, 1 已经被调用显示 ，-1尚未设置，setUserVisibleHint 默认在oncreate结束之前
	 */
	private int isViewShown = -1;
	/**
	 * 该方法是 Viewpager在控制页面的切换时候主动调用的。所以也是懒加载
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Only a true hint acts; false changes nothing. With a view present the image loads at
		// once and the state becomes 1. Otherwise the state becomes 0 and onCreateView performs
		// the load.
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			if (getView() != null) {
				isViewShown = 1;
				setImageIfCurrentShowing(imageMsg,CurrentImageId);
			} else {
				isViewShown = 0;
			}
		}
	}
	
	/**
	 * Picks the first resolution to request. The original (type 1) is chosen when a local original
	 * file already exists or for subtype 4; otherwise the big image is chosen. A body that is not
	 * an image body only logs a warning.
	 */
	private void setImage(YWMessage msg) {
		if (msg == null)
			return;
		if(msg.getMessageBody() instanceof YWImageMessageBody){
			YWImageMessageBody body = ((YWImageMessageBody)msg.getMessageBody());
			if(OriginalImageRelatedProcesser.getLocalOriginalImageFilePath(body) != null || msg.getSubType() == 4){
				setImage(msg, 1);
			}else{
				setImage(msg, getBigImageType());
			}
		}else{
			WxLog.w(TAG, "setImage: YWImageMessageBody != (msg.getMessageBody = " + msg.getMessageBody() + ")" );
		}
	}
	
	/**
	 * Loads one resolution of msg. Type is 1 for the original, getThumnailImageType() for the
	 * thumbnail or getBigImageType() for the big image. Unless the type is 1, a recorded failure for
	 * mImageId overrides the type: a true entry shows the fail view, and a false entry requests the
	 * thumbnail.
	 * With no entry, the type decides. nextShowingType is set before the request and becomes
	 * currentShowingType only in onGlideLoadBitmap.
	 */
	private void setImage(YWMessage msg, int type) {
		// Set when a request cannot be made, i.e. the message id is 0 or the chosen URL is empty.
		// All three image views are then hidden at the end.
		boolean isFail = false;
		String smallImageUrl = null;
		String bigImageUrl = null;
		String originalImageUrl = null;
		// In a my-computer conversation both the thumbnail and the big URL are the message's
		// preview URL; see getThumnailImageUrl and getBigImageUrl.
		if (msg != null && msg.getMessageBody() instanceof YWImageMessageBody) {
			YWImageMessageBody ywimageBody = (YWImageMessageBody) msg.getMessageBody();
			smallImageUrl = getThumnailImageUrl(msg);
			if(IMChannel.DEBUG)
				WxLog.d("ImageDetailFragment@OriginalPic", "缩略图URL " + smallImageUrl);
			bigImageUrl = getBigImageUrl(msg);
			if(IMChannel.DEBUG)
				WxLog.d("ImageDetailFragment@OriginalPic", "大图URL " + bigImageUrl);
			originalImageUrl = ywimageBody.getContent(YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE);
			if(IMChannel.DEBUG)
				WxLog.d("ImageDetailFragment@OriginalPic", "原图URL " + originalImageUrl);
		}
		// Recreated when null, because the map is static and may have been dropped while this page
		// lived.
		if (MultiImageFragment.mFailImageMap == null) {
			MultiImageFragment.mFailImageMap = new HashMap<Long, Boolean>();
		}
		// Original-image requests bypass the failure map, so the download button can always retry.
		if (MultiImageFragment.mFailImageMap.containsKey(mImageId) && type != 1) {
			if(MultiImageFragment.mFailImageMap.get(mImageId) == true){
				isFail = true;
				showDownloadFailView();
			}else{
				MultiImageFragment.mFailImageMap.put(mImageId,false);
				IMImageViewConfig imageConfig = new IMImageViewConfig(smallImageUrl);
				HighDefinitionInnerData innerData = new HighDefinitionInnerData();
				innerData.id = msg.getMsgId();
				innerData.type = getThumnailImageType();
				nextShowingType = getThumnailImageType();
				innerData.longUserId = mPicInfo.mLongUserId;
				imageConfig.extra = innerData;
				if(innerData.id == 0L || TextUtils.isEmpty(smallImageUrl)){
					isFail = true;
				}else{
					mImageView.setImageUrl(imageConfig);
				}
			}
		} else {
			// A thumbnail request writes false for this id. Example: with nothing shown, a failed
			// big image falls back here; any later setImage of the big image on this id is then
			// redirected to the thumbnail branch above.
			if (type == getThumnailImageType()) {
				MultiImageFragment.mFailImageMap.put(mImageId,false);
				IMImageViewConfig imageConfig = new IMImageViewConfig(smallImageUrl);
				HighDefinitionInnerData innerData = new HighDefinitionInnerData();
				innerData.id = msg.getMsgId();
				innerData.type = getThumnailImageType();
				nextShowingType = getThumnailImageType();
				innerData.longUserId = mPicInfo.mLongUserId;
				imageConfig.extra = innerData;
				if(innerData.id == 0L || TextUtils.isEmpty(smallImageUrl))
					isFail = true;
				else
					mImageView.setImageUrl(imageConfig);
			} else if(type == getBigImageType()) {
				IMImageViewConfig imageConfig = new IMImageViewConfig(bigImageUrl);
				HighDefinitionInnerData innerData = new HighDefinitionInnerData();
				innerData.id = msg.getMsgId();
				innerData.type = getBigImageType();
				nextShowingType = getBigImageType();
				innerData.longUserId = mPicInfo.mLongUserId;
				imageConfig.extra = innerData;
				if(innerData.id == 0L || TextUtils.isEmpty(bigImageUrl))
					isFail = true;
				else
					mImageView.setImageUrl(imageConfig);
			} else if(type == 1){ //原图
				IMImageViewConfig imageConfig = new IMImageViewConfig(originalImageUrl);
				HighDefinitionInnerData innerData = new HighDefinitionInnerData();
				innerData.id = msg.getMsgId();
				innerData.type = 1;
				nextShowingType = 1;
				innerData.longUserId = mPicInfo.mLongUserId;
				imageConfig.extra = innerData;
				if(innerData.id == 0L || TextUtils.isEmpty(originalImageUrl))
					isFail = true;
				else{
					// For subtype 4 the view is resized to the preview size before loading, and
					// the request is marked with image type 2.
					if(msg.getSubType() == 4){
						resizeGifImageView();
						mImageView.setImageUrl(imageConfig.setImageType(2));
					}else{
						mImageView.setImageUrl(imageConfig);
					}
				}
			}
		}

		if (isFail) {
			mImageView.setVisibility(View.GONE);
			mDefaultImageView.setVisibility(View.GONE);
			mDownloadProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据消息状态调整ui
	 */
	private void checkAndUpdate(YWMessage msg) {
		
		boolean hasOriginalImage = false;
		String localOriginalImageFilePath = null;
		
		if (msg.getMessageBody() instanceof YWImageMessageBody) {
			YWImageMessageBody ywimageBody = (YWImageMessageBody) msg.getMessageBody();
			hasOriginalImage = ywimageBody.hasOriginalImageAtServer();// 是否有原图
			localOriginalImageFilePath = OriginalImageRelatedProcesser.getLocalOriginalImageFilePath(ywimageBody);
		}

		// Example: if the server holds an original, none is stored locally and the subtype is not
		// 4, the button appears with its size label. Any other combination hides it and removes
		// its listener.
		if (hasOriginalImage
				&& localOriginalImageFilePath == null
				&& msg.getSubType() != 4) { //有原图，且本地没相应图片，且该图片的格式不等于GIF，此时gif不显示原图按钮,不能保存,不能拷贝
			mBottomButton.setVisibility(View.VISIBLE);
			// The listener is attached again because updateProgress and updateError remove it
			// while a download is running or has just failed.
			mBottomButton.setOnClickListener(this);
			mDownloadOriginal.setText(getDownloadOriginalShowText(msg));
		} else {
			mBottomButton.setVisibility(View.GONE);
			mBottomButton.setOnClickListener(null);
		}
	}
	
	/**
	 * A file size of 0 gives the generic download label. Otherwise the size is formatted by
	 * IMUtil.bytes2KOrM and inserted into the size-bearing string.
	 */
	private String getDownloadOriginalShowText(YWMessage message) {
		int fileSize = ((YWImageMessageBody)message.getMessageBody()).getFileSize();
		if (fileSize == 0)
			return IMChannel.getApplication().getString(R.string.aliyw_chat_download_original_image);
		String fileSizeStr = IMUtil.bytes2KOrM(fileSize);
		if (IMChannel.DEBUG)
			WxLog.d("ImageDetailFragment@OriginalPic", "可下载原图大小" + fileSizeStr + "("
					+ fileSize + ")");
		return String.format(getString(R.string.aliwx_download_real_msg),
				fileSizeStr);
	}

	/**
	 * 更新下载进度
	 *
	 * @param progress
	 */
	private void updateProgress(int progress) {
		// The click listener is removed so taps during a download do not restart it. At 100 or
		// more the label shows success and the button hides after one second. The activity check
		// and the catch keep getString from running on a finishing or detached page.
		mBottomButton.setVisibility(View.VISIBLE);
		mBottomButton.setOnClickListener(null);
		mDownloadOriginal.setText(progress + "%");
		if (progress >= 100) {
			if (getActivity() != null && !getActivity().isFinishing()) {
				try {
					mDownloadOriginal.setText(getString(R.string.aliwx_download_original_success));
					disapperBottomButton();
				} catch (Throwable e) {
				}
			}
		}
	}
	
	/**
	 * 下载出错
	 */
	private void updateError() {
		// Shows the failure text. After 500 ms checkAndUpdate restores the size label and the
		// click listener, provided the activity is still alive.
		mBottomButton.setVisibility(View.VISIBLE);
		mBottomButton.setOnClickListener(null);
		mDownloadOriginal.setText(IMChannel.getApplication().getString(R.string.aliwx_download_original_fail));
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null && !getActivity().isFinishing()) {
					checkAndUpdate(imageMsg);
				}
			}
		}, 500);
	}

	private void disapperBottomButton() {
		// The one-second delay leaves the success text readable before the button hides.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mBottomButton.setVisibility(View.GONE);
			}
		}, 1000);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Forwards resume only to a page that has a video presenter.
		if(mVideoDetailPresenter != null)
			mVideoDetailPresenter.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Starts the video of every registered page, not only this one; onStop below stops them
		// all in the same way.
		if (getInstanceList() != null) {
			for (ImageDetailFragment f : getInstanceList()) {
				f.startVideoSelf();
			}
		}
	}
	

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (getInstanceList() != null) {
			for (ImageDetailFragment f : getInstanceList()) {
				f.stopVideoSelf();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hands the destroyed fragment to the leak watcher before the presenter is released.
		LeakCanaryHandler.getInstance().watch(this);
		if(mVideoDetailPresenter != null)
			mVideoDetailPresenter.onDestroy();//回收
	}

	@Override
	public void onClick(View view) {
		// The bottom button first shows 0% and requests garbage collection, then loads the
		// original. Any other click is forwarded to the host as a single touch.
		if (view.getId() == R.id.bottom_button) {
			updateProgress(0);
			System.gc();
			setImage(imageMsg, 1);
		} else {
			if (null != mCallback) {
				mCallback.onSingleTouch();
			}
		}
	}
	

	/**
	 * Computes the preview size from the body's width and height with
	 * ImageMsgPacker.getPreImageSize. It then writes that size into the image view's current
	 * LayoutParams object.
	 */
	private void resizeGifImageView() {
		ImageMsgPacker msgPacker = new ImageMsgPacker(IMChannel.getApplication());
		// 重新设置layout params
		YWImageMessageBody imageBody = (YWImageMessageBody) imageMsg
				.getMessageBody();
		Rect size = msgPacker.getPreImageSize(new Rect(0, 0, imageBody
				.getWidth(), imageBody.getHeight()));
		int width = size.width();
		int height = size.height();
		ViewGroup.LayoutParams params = mImageView.getLayoutParams();
		params.width = width;
		params.height = height;
	}

	/**
	 * Posted to the main thread. A failed preview URL shows the fail view. With nothing shown, a
	 * failed original falls back to the big image and a failed big image to the thumbnail. A
	 * failed original over a shown big image restores the button and shows a toast. Example:
	 * original fails, then big fails, then thumbnail fails, which ends in the fail view. Other
	 * combinations change nothing.
	 */
	private void onLoadImageOrGifFail(final String imageUrl, final int targetType){
		handler.post(new Runnable(){
			  @Override
			  public void run() { 
				  if(!TextUtils.isEmpty(imageUrl) && imageUrl.equals(imageMsg.getImagePreUrl())){//预览图图片的url
					  showDownloadFailView();
				  }else if (currentShowingType == -1 && targetType == getBigImageType()) { //尝试显示缩略图				   
					  setImage(imageMsg, getThumnailImageType());
				  }else if(currentShowingType == getBigImageType() && targetType == 1){//原图显示失败
					  checkAndUpdate(imageMsg);//通知用户失败
					  IMNotificationUtils.getInstance().showToast(R.string.aliyw_chat_show_original_img_fail, getActivity());
				  }else if(currentShowingType == -1  && targetType == 1){//尝试显示大图
					  setImage(imageMsg, getBigImageType());
					  IMNotificationUtils.getInstance().showToast(R.string.aliyw_chat_show_original_img_fail, getActivity());
				  }else if(currentShowingType == -1){ //如果当前没有显示图片，那么就显示错误状态
					  showDownloadFailView();
				  }
			 }
		});
	}
	
	/**
	 * Progress is a percentage; the wheel takes degrees, so it is multiplied by 3.6, e.g. 50
	 * becomes 180. With nothing shown the wheel spins over the placeholder. Over a thumbnail or
	 * big image the bottom button shows the percentage. While the original is shown nothing
	 * changes.
	 */
	public void notfiyProgress(int progress, String url) {
		WxLog.d("image", "yiqiu.wsh progress == " + progress);
		int ekgProgress = (int)(progress * 3.6d);
		if(currentShowingType == -1) { //当前什么都没 显示时，显示圆形进度条
			mLoadFailedImageView.setVisibility(View.GONE);
			mLoadFailedTextView.setVisibility(View.GONE);		
			mImageView.setVisibility(View.GONE);
			mDefaultImageView.setVisibility(View.VISIBLE);
			mDownloadProgressBar.setVisibility(View.VISIBLE);	
			mDownloadProgressBar.setProgress(ekgProgress);
		}else if(currentShowingType == getThumnailImageType()){ //当正在加载大图（此时显示缩略图）时，显示底部进度条
			mLoadFailedImageView.setVisibility(View.GONE);
			mLoadFailedTextView.setVisibility(View.GONE);
			updateProgress(progress);				
		}else if(currentShowingType == getBigImageType()){  //当正在加载原图（此时显示大图）时，显示底部进度条
			mLoadFailedImageView.setVisibility(View.GONE);
			mLoadFailedTextView.setVisibility(View.GONE);
			updateProgress(progress);
		}
	}
	
	/**
	 * Records a true failure for this id in the shared map. Later non-original setImage calls for
	 * the same id then go straight to this view.
	 */
	private void showDownloadFailView() {
		MultiImageFragment.mFailImageMap.put(mImageId, true);
		mImageView.setVisibility(View.GONE);
		mDefaultImageView.setVisibility(View.GONE);
		mDownloadProgressBar.setVisibility(View.GONE);
		mLoadFailedImageView.setVisibility(View.VISIBLE);
		mLoadFailedTextView.setVisibility(View.VISIBLE);
	}

	public String getLocalImageFilePath() {
		return localImageFilePath;
	}

	public Bitmap getBmp() {
		return mBmp;
	}

	private byte[] getData() {
		return mData;
	}

	/**
	 * A preview URL under StorageConstant.getFilePath yields its own file name; any other URL
	 * yields the MD5-based name from WXUtil.
	 */
	private String getFileName() {
		String url = imageMsg.getImagePreUrl();
		if (url != null && url.startsWith(StorageConstant.getFilePath())) {
			return WXUtil.getFileName(url);
		} else {
			return WXUtil.getMD5FileName(url);
		}
	}
	
	/**
	 * Puts the video path text on the clipboard and confirms with a toast.
	 */
	public void copyVideo(){
		ClipboardManager clip = (android.text.ClipboardManager) this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE); 
	    clip.setText(videoPath);
	    Toast.makeText(getActivity(), R.string.aliwx_copy_success, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Lookup order: first the locally cached file for the big-image URL, then the file named by
	 * getFileName under StorageConstant.getFilePath. The absolute path of the first existing file
	 * goes to the clipboard and true is returned. Otherwise a toast is shown and false is
	 * returned.
	 */
	public boolean copyImage() {
		ClipboardManager clip = null;
		String path = null;
		// 如果图片已下载，首先找出这张图的文件，然后直接得到这个图的存储路径
		imageMsg.getMessageBody();
		path = OriginalImageRelatedProcesser.getLocalImageFilePath(getBigImageUrl(imageMsg));

		if (!TextUtils.isEmpty(path)) {
			clip = (android.text.ClipboardManager) this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			File file = new File(path);
			if (file.exists()) {
				clip.setText(file.getAbsolutePath());
				return true;
			}
			// 如果得到的文件不存在去找之前有没有写过的文件
			file = new File(StorageConstant.getFilePath() + "/" + getFileName());
			if (file.exists()) {
				clip.setText(file.getAbsolutePath());
				return true;
			}
			
			//如果文件仍不存在，返回false
			Toast.makeText(getActivity(), R.string.aliwx_null_image, Toast.LENGTH_SHORT).show();
			return false;
		}

		// Reached only when the big-image URL has no local path, so the getFileName file is the
		// only candidate.
		File file = new File(StorageConstant.getFilePath() + "/" + getFileName());
		if (file.exists()) {
			clip = (android.text.ClipboardManager) this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(file.getAbsolutePath());
			return true;
		}
		Toast.makeText(getActivity(), R.string.aliwx_null_image, Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * Copies the last loaded file into imageSavePath and registers it with the media store.
	 * Subtype 1 appends .jpg and subtype 4 appends .gif, so a name "abc" becomes "abc.jpg". Any
	 * other subtype leaves success false and shows the failure toast.
	 */
	public void saveImage() {
		String fileName = getFileName();
		if (TextUtils.isEmpty(fileName)) {
			IMNotificationUtils.getInstance().showToast(R.string.aliwx_null_image,
					getActivity());
			return;
		}
		byte[] data = getData();
		String storageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(storageState)) {
			// Nothing has loaded successfully yet, so there is no file to copy.
			if (TextUtils.isEmpty(localImageFilePath)) {
				IMNotificationUtils.getInstance().showToast(R.string.aliwx_null_image,
						getActivity());
				return;
			}
			long timeTaken = System.currentTimeMillis();
			boolean success = false;
			if (imageMsg.getSubType() == 1) {
				fileName += ".jpg";
				if (addImageAsApplication(imageSavePath,
						fileName , null, localImageFilePath)) {
					// saveToDb throwing UnsupportedOperationException counts as a failed save.
					try {
						success = saveToDb(timeTaken, imageSavePath, fileName);
					} catch (UnsupportedOperationException e) {
					}
				}
			} else if (imageMsg.getSubType() == 4) {
				fileName += ".gif";
				if (addImageAsApplication(imageSavePath,
						fileName, data)) {
					try {
						success = saveToDb(timeTaken, imageSavePath, fileName);
					} catch (UnsupportedOperationException e) {
					}
				}
			}
			if (!success) {
				IMNotificationUtils.getInstance().showToast(R.string.aliyw_chat_image_save_fail,
						getActivity());
				return;
			}
			IMNotificationUtils.getInstance().showToast(IMChannel.getApplication().getString(R.string.aliwx_image_saved)
					+ imageSavePath, getActivity());
		} else {
			IMNotificationUtils.getInstance().showToast(R.string.aliwx_insert_sdcard,
					getActivity());
		}

	}

	/**
	 * Creates the directory if needed. When the target file is newly created, it copies
	 * localImageFilePath into it, returning false if that source is missing. A target that already
	 * existed is kept and counts as success. I/O errors and OutOfMemoryError give false.
	 */
	private boolean addImageAsApplication(String imageDir, String imageFileName, byte[] data) {
		synchronized (this) {
			boolean bState = false;
			try {
				File dir = new File(imageDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(imageDir, imageFileName);
				if (file.createNewFile()) {
					if(OriginalImageRelatedBasicProcesser.isFileExist(localImageFilePath))
						FileUtils.copyFile(new File(localImageFilePath), file);
					else
						return bState;
				}
				bState = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			return bState;
		}
	}

	/**
	 * Same steps as the overload above, except that the copy source is the localPath argument.
	 */
	private boolean addImageAsApplication(String imageDir, String imageFileName, Bitmap data, String localPath) {
		synchronized (this) {
			boolean bState = false;
			try {
				File dir = new File(imageDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(imageDir, imageFileName);
				if (file.createNewFile()) {
					if(OriginalImageRelatedBasicProcesser.isFileExist(localPath))
						FileUtils.copyFile(new File(localPath), file);
					else
						return bState;
				}
				bState = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			return bState;
		}
	}

	/**
	 * Queries the media store for a row with the same title, path and MIME type, and inserts one
	 * only when none exists, so repeated saves do not duplicate entries. A null insert result or
	 * IllegalArgumentException gives false. The class-wide lock keeps pages from checking and
	 * inserting at the same time, and the cursor is closed in finally.
	 */
	private boolean saveToDb(long timeTaken, String imageDir, String imageFileName) {
		Context context = this.getActivity();
		String mCurrentPhotoFilename = imageDir + "/" + imageFileName;
		ContentValues values = new ContentValues(7);
		values.put(MediaStore.Images.Media.TITLE, imageFileName);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFileName);
		values.put(MediaStore.Images.Media.DATE_TAKEN, timeTaken);
		// The MIME type follows the extension added by saveImage: .gif gives image/gif and
		// everything else image/jpeg.
		String mimeType = imageFileName.endsWith(".gif") ? "image/gif" : "image/jpeg";
		values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
		values.put(MediaStore.Images.Media.DATA, mCurrentPhotoFilename);
		Cursor c = null;
		synchronized (ImageDetailFragment.class) {
			try {
				// check whether the file exist in image table
				c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
						"title =? AND _data=? AND mime_type =?", new String[] { imageFileName, mCurrentPhotoFilename, mimeType }, null);
				if (c == null || c.getCount() <= 0) {
					Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					if (uri == null) {
						return false;
					}
				}
			} catch (IllegalArgumentException e) {
				return false;
			} finally {
				if (c != null) {
					c.close();
					c = null;
				}
			}
		}
		return true;
	}

	private AlertDialog mAlertDialog;

	/**
	 * Serializable because newInstance stores it in the arguments bundle.
	 */
	public static class PicInfo implements Serializable {
		public static final int FROM_CHATTINGUI = 1;
		public static final int FROM_PHOTOGALLERY = 2;

		public YWMessage mYWMessage;
		public boolean mIsMyComputerConv = false;
		public int mFromType;
		public String mThumnailPath;
		public String mLongUserId = null;
	}
	
	/**
	 * try2findVideoPath reads videoPath directly, without the gallery lookup.
	 */
	public static class VideoInfo extends PicInfo implements Serializable{
		public String videoPath;
	}

	/**
	 * Must be implemented by the host activity; onAttach enforces this.
	 */
	public interface OnImageFragmentListener {
		void onSingleTouch();

		void onDialogClick();

		void onLongTouch();
	}

	@Override
	public void onDoubleTap() {

	}

	@Override
	public void onScaleBegin() {

	}
	
	/**
	 * Returns false, so the long click is not consumed here.
	 */
	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public void onSingleTouch() {
		if (null != mCallback) {
			mCallback.onSingleTouch();
		}
	}

	@Override
	public void onLongTouch() {
		if(mCallback != null){
			mCallback.onLongTouch();
		}
	}
	
	/**
	 * When the shown bitmap is not recycled and the touch feature is in zoom mode, it calls the
	 * feature's ScaleImage.
	 */
	public void pageChanged(long nextPageID) {
		if(mImageView != null && mImageView.getDrawable() != null && BitmapDrawable.class.isInstance(mImageView.getDrawable())){
			Bitmap img = ((BitmapDrawable)mImageView.getDrawable()).getBitmap();
			if(img != null){
				if (!img.isRecycled() 
						&& ((TouchFeature)mImageView.findIMFeature(TouchFeature.class))!= null 
						&& ((TouchFeature)mImageView.findIMFeature(TouchFeature.class)).isZOOMMode()){
					((TouchFeature)mImageView.findIMFeature(TouchFeature.class)).ScaleImage();
				}
			}
		}
	}
	
	/**
	 * Logs the message URLs in debug builds, then starts the load through setImage.
	 */
	private void setImageIfCurrentShowing(Message msg, long currentShowingImgId) {
		if (msg != null) {
			if (IMChannel.DEBUG)
				WxLog.d("ImageDetailFragment@OriginalPic",
						"content = " + msg.getContent());
			if (IMChannel.DEBUG)
				WxLog.d("ImageDetailFragment@OriginalPic",
						"preview url = " + msg.getImagePreUrl());
		}

		setImage(msg);
	}
	
	/**
	 * Static, so the value applies to every page.
	 */
	public static void setCurrentImageId(long id) {
		CurrentImageId = id;
	}
	
	/**
	 * Only a page with a video presenter saves anything.
	 */
	public void saveVideo(String path) {
		if(mVideoDetailPresenter != null)
			mVideoDetailPresenter.saveVideo(path);
	}

	public void stopVideoSelf() {
		if(mVideoDetailPresenter != null)
			mVideoDetailPresenter.onStop();
	}

	public void startVideoSelf() {
		if(mVideoDetailPresenter != null)
			mVideoDetailPresenter.onStart();
	}
	
	public WXNetworkImageView getmImageView() {
		return mImageView;
	}

	@Override
	public void onSuccess(ImageView imageView, final String url,
			Drawable bitmap, boolean isFromRom, Object... extra) {
		// Only the URL is passed on; promotion of the showing type happens on the main thread.
		onGlideLoadBitmap(url);
	}
	
	/**
	 * Skipped when the activity is gone or finishing. Otherwise it records the local file for save
	 * and copy, promotes nextShowingType, shows the image view and refreshes the bottom button. It
	 * also tags the URL as having an original file when the original was loaded.
	 */
	public void onGlideLoadBitmap(final String url){
		handler.post(new Runnable(){
			  @Override
			  public void run() {
				  if(getActivity() != null && !getActivity().isFinishing()){
						localImageFilePath = OriginalImageRelatedProcesser.getLocalImageFilePath(url); 
						currentShowingType = nextShowingType;
						mLoadFailedImageView.setVisibility(View.GONE);
						mLoadFailedTextView.setVisibility(View.GONE);
						mImageView.setVisibility(View.VISIBLE);
						mDefaultImageView.setVisibility(View.GONE);
						mDownloadProgressBar.setVisibility(View.GONE);
						if(url != null && OriginalImageRelatedProcesser.isURLAndMeansWantToShowOriginal(url)){//如果显示的是原图
							OriginalImageRelatedProcesser.generateTagHasOriginalImageFile(url);//增加已有原图的标签
						}
						checkAndUpdate(imageMsg);//根据当前状态更新底部按钮
				  }
			 }
		});
	}
	
	@Override
	public void onFail(ImageView imageView, String failUrl, int targetType) {
		onLoadImageOrGifFail(failUrl, targetType);
	}
	
	@Override
	public void onProgress(ImageView v, String url, int progress) {
		notfiyProgress(progress, url);
	}

	/**
	 * Type codes must stay distinct within one mode, since setImage dispatches on equality: normal
	 * chats use thumbnail 2, big 0 and original 1; my-computer conversations use 3, 4 and 1.
	 */
	private int getThumnailImageType() {
		return mIsMyComputerConv ? 3 : 2;
	}

	private int getBigImageType() {
		return mIsMyComputerConv ? 4 : 0;
	}

	/**
	 * A my-computer conversation takes the message's preview URL. Any other takes the BIG_IMAGE
	 * content of the image body, giving null for non-image bodies.
	 */
	private String getBigImageUrl(final YWMessage msg) {
		String realImageUrl = null;
		if(mIsMyComputerConv){
			if(msg != null && msg instanceof Message){
				realImageUrl = ((Message)msg).getImagePreUrl();
			}
		}else{
			if(msg != null && msg.getMessageBody() instanceof YWImageMessageBody){
				realImageUrl = ((YWImageMessageBody)msg.getMessageBody()).getContent(YWEnum.ShowImageResolutionType.BIG_IMAGE);
			}
		}
		return realImageUrl;
	}

	/**
	 * Mirrors getBigImageUrl but reads the THUMNAIL_IMAGE content.
	 */
	private String getThumnailImageUrl(final YWMessage msg) {
		String realImageUrl = null;
		if(mIsMyComputerConv){
			if(msg != null && msg instanceof Message){
				realImageUrl = ((Message)msg).getImagePreUrl();
			}
		}else{
			if(msg != null && msg.getMessageBody() instanceof YWImageMessageBody){
				realImageUrl = ((YWImageMessageBody)msg.getMessageBody()).getContent(YWEnum.ShowImageResolutionType.THUMNAIL_IMAGE);
			}
		}
		return realImageUrl;
	}

	@Override
	public void showPlayBtn() {
		// Returns when detached; otherwise the change is posted to the UI thread.
		if(getActivity() == null)
			return;
		
		uiHandler.post(new Runnable(){
			@Override
			public void run() {
				videoPlayLayout.showPlayBtn();
			}});
	}

	@Override
	public void hidePlayBtn() {
		// Posted to the UI thread, with no attachment check.
		uiHandler.post(new Runnable(){
			@Override
			public void run() {
				videoPlayLayout.hidePlayBtn();
			}});
	}
	
	@Override
	public void hideMediaController(){
		// Each controller method does nothing when no video was set up, and
		// IsShowingMediaController then reports false.
		if(mMediaController == null)
			return;
		
		mMediaController.hide();
	}
	
	@Override
	public void showMediaController(){
		if(mMediaController == null)
			return;
		
		mMediaController.show();
	}
	
	@Override
	public boolean IsShowingMediaController(){
		if(mMediaController == null)
			return false;
		
		return mMediaController.isShowing();
	}
	
	@Override
	public void setMediaControllerEnabled(boolean enabled) {
		if(mMediaController == null)
			return;
		
		mMediaController.setEnabled(enabled);
	}
	
	@Override
	public IXVideoPlayer getVideoPlayer() {
		// The VideoProxyView itself is the player the presenter drives.
		return videoPlayLayout;
	}

	@Override
	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// Registers on the host activity, so the page must be attached when the presenter calls
		// this.
		this.getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void unregisterReceiver(BroadcastReceiver receiver) {
		this.getActivity().unregisterReceiver(receiver);
	}

	@Override
	public Fragment getFragment() {
		return this;
	}
}
