/*
 * Lets the user pick several local photos, and optionally videos, from a paged grid and returns
 * the chosen file paths to the caller. Loading goes through the inner Filter. Each request names
 * one of three CancelableTask objects by a constraint string, the task fills an ImageBucket on the
 * filter's worker thread, and publishResults copies that bucket's items into mImageItemList and
 * refreshes the grid on the UI thread. The selection is the list held by PhotoChooseHelper, which
 * the count badge, the edit button and the original-size toggle all read. Tapping an item or
 * Preview opens MultiImageActivity; its result is merged back, and on success this screen finishes
 * with RESULT_LIST and NEED_COMPRESS extras.
 */
package com.alibaba.mobileim.ui.multi.lightservice;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.config.ConfigUtils;
import com.alibaba.mobileim.gingko.model.base.MulitImageVO;
import com.alibaba.mobileim.gingko.model.base.PicViewObject;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.mobileim.ui.chat.MultiImageActivity;
import com.alibaba.mobileim.ui.multi.common.AlbumAdapter;
import com.alibaba.mobileim.ui.multi.common.GalleryAdapter;
import com.alibaba.mobileim.ui.multi.common.ImageBucket;
import com.alibaba.mobileim.ui.multi.common.ImageItem;
import com.alibaba.mobileim.ui.multi.common.OnCheckChangedListener;
import com.alibaba.mobileim.ui.multi.common.PhotoChooseHelper;
import com.alibaba.mobileim.ui.multi.common.PhotoSelector;
import com.alibaba.mobileim.ui.multi.common.VideoItem;
import com.alibaba.mobileim.ui.multi.common.YWPopupWindow;
import com.alibaba.mobileim.ui.uicommon.SmallStaticDataShareUtil;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.xplugin.photodeal.PhotoDealPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.photodeal.interfacex.IXPhotoDealPluginKitFactory;
import com.alibaba.mobileim.xplugin.photodeal.interfacex.IXPhotoDealer;
import com.alibaba.util.IMLanguageUtil;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the title and bottom buttons, the item listener for the grid
 * and the check listener for the adapter. Because of this, onClick dispatches on the view id.
 */
public class MultiPickGalleryActivity extends IMBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, OnCheckChangedListener {
    public static final String TAG = "MultiPickGalleryActivity";

    /**
     * Read by parseIntent with a default of true, so videos are offered unless a caller passes
     * false explicitly.
     */
    public static final String CAN_CHOOSE_VIDEO = "can_choose_video";

    /**
     * Static, so it is read from the application resources once, when the class is first loaded,
     * and keeps that text for the rest of the process.
     */
    public static final String ALL_PIC_BUCKET_NAME = SysUtil.getApplication().getString(R.string.aliwx_photo_video);

    private List<ImageItem> mImageItemList = new ArrayList<ImageItem>();
    private List<ImageBucket> mBucketList = new ArrayList<ImageBucket>();

    /**
     * Key under which the all-items bucket is registered in the helper. initPhotoChooseHelper
     * removes it and loadDataTask adds it again at index 0.
     */
    public static final String ALL_PIC_BUCKET_ID = "aliwx_all_bucket_id";
    public static final String BUCKET_ID = "bucketId";
    public static final String IS_MY_COMPUTE_CONV = "mIsMyComputerConv";
    /**
     * Intent string-list extra with the paths that should already be selected when the screen
     * opens.
     */
    public static final String PRE_CHECKED = "pre_checked_images";

    /**
     * Constraint strings passed to mFilter.filter. performFiltering uses them, compared with
     * equals, to pick a task, and publishResults uses them to decide how to show the result.
     */
    public static final String load_Data_Task = "loadDataTask";
    public static final String load_Defalut_Bucket_More_Task = "loadDefalutBucketMoreTask";
    public static final String load_Normal_Bucket_More = "loadNormalBucketMore";

    /**
     * 25 × 1024 × 1024 = 26,214,400 bytes.
     */
    public static final int VIDEO_MAX_UPLOADABLE_SIZE = 25 * 1024 * 1024;
    public static final int EXPRESSION_MAX_SIZE = 2 * 1024 * 1024; //自定义表情 2M 以内
    /**
     * Request codes 900 (Preview button) and 901 (grid tap) both open MultiImageActivity and are
     * handled by the same branches in onActivityResult.
     */
    private static final int SELECT_PREVIEW_REQUEST_CODE = 900;
    private static final int SELECT_ITEM_REQUEST_CODE = 901;
    /**
     * A result with this code carries BUCKET_ID, and onActivityResult reloads that bucket through
     * reInit.
     */
    public static final int SELECT_ALBUM_REQUEST_CODE = 902;
    public static final int ADD_CUSTOM_EXPRESSION_REQUEST_CODE = 903;
    public static final String TITLE_RIGHT_TEXT = "titleRightText";

    private static int VIDEOPAGECOUNT = 15;
    /**
     * Page size given to every PhotoSelector built in this class: at most 60 items per query.
     */
    private static final int IMAGEPAGECOUNT = 60;
    private GalleryAdapter mAdapter;
    private AlbumAdapter albumAdapter;

    private GridView gridGallery;
    private TextView finish;
    private ImageView imgNoMedia;
    /**
     * Taken from the MAX_COUNT extra, or -1 when it is absent. Only a positive value trims the
     * selection in onItemClick. It is also handed to the adapter and the viewer.
     */
    private int mMaxCount;
    private String mMaxToast;
    public static final String RESULT_LIST = "result_list";
    public static final String MAX_COUNT = "maxCount";
    public static final String MAX_TOAST = "max_toast";
    public static final String NEED_COMPRESS = "need_compress";
    public static final String ADD_CUSTOM_EXPRESSION_ACTION = "add_custom_expression_action";

    public static final String NEED_CHOOSE_ORIGINAL_PIC = "need_choose_original_pic";

    private TextView mSelectedCount;

    /**
     * One Filter instance serves all load requests. android.widget.Filter handles them one at a
     * time on its own worker thread, so the three tasks never run in parallel with each other.
     */
    private MultiPickGalleryFilter mFilter = new MultiPickGalleryFilter();
    private PhotoChooseHelper photoChooseHelper;
    private String mTitleRightText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content view is set, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Without a user context, or without a short user id, the activity closes before any view
        // lookup, so init and everything it wires up never run.
        if(mUserContext==null){
            finish();
            return;
        }
        int layoutResId = R.layout.aliwx_multi_pick_gallery;
        // The theme is set before setContentView so that the layout is inflated with this style.
        setTheme(R.style.Aliwx_ConverationStyle_default);
        setContentView(layoutResId);
        mUserId = mUserContext.getShortUserId();
        if(TextUtils.isEmpty(mUserId)){
            finish();
            return;
        }
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the original-size choice into SmallStaticDataShareUtil while another screen is in
        // front. It also hides the popup so it does not stay attached to a paused window.
        SmallStaticDataShareUtil.setUseOrignal(mUseOrignal);
        ywPopupWindow.hidePopUpWindow();
        UTWrapper.leavePage(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads back whatever original-size flag is stored at this point and redraws the toggle to
        // match.
        mUseOrignal = SmallStaticDataShareUtil.isUseOrignal();
        checkAndUpdateSendOrignalState();
        UTWrapper.enterPage(this, TAG);
    }

    private void allFindViewById() {
        finish = (TextView) findViewById(R.id.finish);
        mPreviewBtn = (TextView) findViewById(R.id.preview);
        picDirView = (TextView) findViewById(R.id.pic_dir);
        mSelectedCount = (TextView) findViewById(R.id.selected_count);
        gridGallery = (GridView) findViewById(R.id.gridGallery);
        imgNoMedia = (ImageView) findViewById(R.id.imgNoMedia);
        mLeftButton = (RelativeLayout) findViewById(R.id.left_button);
        mSendOriginalCheck = (ImageView) findViewById(R.id.send_original_check);
        mSendOriginal = (TextView) findViewById(R.id.send_original);
        editBtn = (TextView) findViewById(R.id.edit_btn);
        backBtn = (TextView) findViewById(R.id.title_back);
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void init() {
        // Views must be looked up first, because parseIntent hides editBtn and mLeftButton and
        // initPhotoChooseHelper disables mPreviewBtn. parseIntent must run before initGridGallery,
        // because the adapter is configured from the fields it sets.
        allFindViewById();
        ArrayList<String> selectedItems = parseIntent();
        initPhotoChooseHelper(selectedItems);
        initGridGallery();
        initSelectedCount();
        loadData();
        initBackBtn();
        initFinishBtn();
        initPreviewBtn();
        initPicDirView();
        initLeftBottomButton(selectedItems);
        initEditBtn();
        updateSelectedCountView();
    }

    private void loadData() {
        // First load request: builds or reuses the all-items bucket and shows its first page.
        mFilter.filter(load_Data_Task);
    }


    private void initGridGallery() {
        // mImageItemList is handed to the adapter. Every later load refills this same list in
        // place and then calls notifyDataSetChanged; the field is never reassigned.
        mAdapter = new GalleryAdapter(getApplicationContext(), mImageItemList);
        mAdapter.setMaxCount(mMaxCount);
        mAdapter.setMaxToast(mMaxToast);
        mAdapter.setIsAddCustomExpressionAction(mIsAddCustomExpressionAction);
        mAdapter.setCanChooseVideo(canChooseVideo);
        mAdapter.setOnCheckChangedListener(this);

        gridGallery.setFastScrollEnabled(false);
        gridGallery.setFastScrollAlwaysVisible(false);
        gridGallery.setVerticalScrollBarEnabled(false);
        gridGallery.setOnItemClickListener(this);

        gridGallery.setAdapter(mAdapter);
        // Scrolling near the end calls onLoadMore, which asks the filter for the next page of the
        // current bucket.
        gridGallery.setOnScrollListener(endLessOnScrollListener);
    }

    private void loadDefalutBucketMore() {
        mFilter.filter(load_Defalut_Bucket_More_Task);
    }

    private void loadNormalBucketMore() {
        mFilter.filter(load_Normal_Bucket_More);
    }

    private void initSelectedCount() {
        mSelectedCount.setOnClickListener(this);
        mSelectedCount.setVisibility(View.GONE);
    }

    private void initPhotoChooseHelper(ArrayList<String> selectedItems) {
        // Drops any all-items bucket left in the helper so loadDataTask can register a fresh one.
        // It then replaces the helper's selection with the PRE_CHECKED paths. With no
        // pre-selection, Preview starts disabled.
        photoChooseHelper = PhotoChooseHelper.getHelper();

        photoChooseHelper.removeBucketbyId(ALL_PIC_BUCKET_ID);
        photoChooseHelper.getSelectedList().clear();
        List<String> selectedList = photoChooseHelper.getSelectedList();
        if (selectedItems != null && selectedItems.size() > 0) {
            selectedList.addAll(selectedItems);
            updateSelectedCountView();
        } else {
            mPreviewBtn.setEnabled(false);
        }

    }

    private boolean mIsAddCustomExpressionAction = false;
    private boolean canChooseVideo = false;

    private ArrayList<String> parseIntent() {
        Intent intent = getIntent();
        mTitleRightText = getString(R.string.aliyw_chat_send);
        ArrayList<String> selectedItems = null;
        if (intent != null) {
            // A missing MAX_COUNT yields -1, which the mMaxCount > 0 check in onItemClick treats
            // as no limit.
            mMaxCount = intent.getIntExtra(MAX_COUNT, -1);
            mMaxToast = intent.getStringExtra(MAX_TOAST);
            if (intent.hasExtra(TITLE_RIGHT_TEXT)) {
                mTitleRightText = intent.getStringExtra(TITLE_RIGHT_TEXT);
            }
            selectedItems = intent.getStringArrayListExtra(PRE_CHECKED);
            // For the custom-expression action the confirm label replaces the send label, and both
            // the edit button and the original-size toggle are hidden.
            if (ADD_CUSTOM_EXPRESSION_ACTION.equals(intent.getAction())) {
                mIsAddCustomExpressionAction = true;
                mTitleRightText = getString(R.string.aliyw_common_confirm);
                editBtn.setVisibility(View.GONE);
                mLeftButton.setVisibility(View.GONE);
            }
            canChooseVideo = intent.getBooleanExtra(CAN_CHOOSE_VIDEO, true);
        }
        return selectedItems;
    }

    /**
     * False means pictures are sent compressed. The finish button passes !mUseOrignal as
     * NEED_COMPRESS.
     */
    private boolean mUseOrignal = false;

    private YWPopupWindow ywPopupWindow;

    private void initPicDirView() {
        picDirView.setOnClickListener(this);
        picDirView.setText(ALL_PIC_BUCKET_NAME);
        ywPopupWindow = new YWPopupWindow(this);
    }

    private void initPopupWindow() {
        // Builds the album popup only once, on its first show. The album list is filled from the
        // helper's bucket list when the popup view is created.
        if (ywPopupWindow == null || !ywPopupWindow.isInit()) {
            int defaultHeight = R.layout.aliwx_multi_pick_album;
            int popupHeight = R.dimen.aliwx_popup_height;
            ywPopupWindow.initView(picDirView, defaultHeight, popupHeight,
                    new YWPopupWindow.ViewInit() {
                        @Override
                        public void initView(View view) {
                            // 初始图片目录列表
                            albumListView = (ListView) view
                                    .findViewById(R.id.album_list);
                            albumListView.setFastScrollEnabled(false);
                            albumListView.setFastScrollAlwaysVisible(false);
                            albumListView.setVerticalScrollBarEnabled(false);
                            mBucketList.clear();
                            mBucketList.addAll(photoChooseHelper.getImageAndVideoBucketList(false, canChooseVideo));
                            albumAdapter = new AlbumAdapter(MultiPickGalleryActivity.this,
                                    mBucketList, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The tapped row's index, stored as a tag under
                                    // R.id.album_pic, becomes currentDirIndex. The adapter
                                    // highlights it, and handleDirClick loads that bucket.
                                    int cDirIndex = (Integer) view
                                            .getTag(R.id.album_pic);
                                    currentDirIndex = cDirIndex;
                                    albumAdapter
                                            .setIndex(currentDirIndex);
                                    handleDirClick();
                                }
                            });
                            albumListView.setAdapter(albumAdapter);
                        }
                    });
        }
    }

    private EndLessOnScrollListener endLessOnScrollListener = new EndLessOnScrollListener() {

        @Override
        public void onLoadMore(int page) {
            // Until the popup has been opened, albumAdapter is null and paging always continues
            // the all-items bucket.
            ImageBucket currentBucket = defaultImageBucket;
            if (null != albumAdapter) {
                // An index beyond the album list stops the load instead of reading a row that is
                // not there.
                if (albumAdapter.getCount() <= currentDirIndex) {
                    return;
                }
                currentBucket = albumAdapter.getItem(currentDirIndex);
            }
            // Compared by reference: only the defaultImageBucket instance itself is paged by the
            // default task; every other bucket goes to loadNormalBucketMore.
            if (currentBucket == defaultImageBucket) {
                loadDefalutBucketMore();
            } else {
                loadNormalBucketMore();
            }
        }
    };

    private void handleDirClick() {
        // The scroll listener is reset before the chosen bucket loads, so state kept for the
        // previous bucket does not carry over.
        endLessOnScrollListener.reset();
        mFilter.filter(load_Normal_Bucket_More);
    }

    private void showPopupWindow() {
        // The popup is built on first use, so it exists only once the user has opened the album
        // list.
        if (!ywPopupWindow.isInit()) {
            initPopupWindow();
        }
        ywPopupWindow.showPopUpWindow();
    }

    private void initPreviewBtn() {
        mPreviewBtn.setOnClickListener(this);
        mPreviewBtn.setTextColor(ContextCompat.getColor(this, R.color.aliwx_color_gray_02));
    }

    private TextView backBtn;

    private void initBackBtn() {
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
    }

    private void initFinishBtn() {
        // Starts disabled and grey. updateSelectedCountView enables it once at least one path is
        // selected.
        finish.setEnabled(false);
        finish.setOnClickListener(this);
        finish.setText(mTitleRightText);
        finish.setTextColor(ContextCompat.getColor(this, R.color.aliwx_color_gray_02));
    }

    private TextView mSendOriginal;
    private ImageView mSendOriginalCheck;
    private RelativeLayout mLeftButton;

    private void initLeftBottomButton(ArrayList<String> selectedItems) {
        // With no pre-selection, the toggle is invisible. With one, it becomes visible unless the
        // custom-expression action already hid it in parseIntent.
        if (selectedItems == null || selectedItems.isEmpty()) {
            mLeftButton.setVisibility(View.INVISIBLE);
        } else if (!ADD_CUSTOM_EXPRESSION_ACTION.equals(getIntent().getAction())) {
            mLeftButton.setVisibility(View.VISIBLE);
        }

        mLeftButton.setOnClickListener(this);
    }

    private void initEditBtn() {
        // The edit button is hidden for app id 8. It is also hidden for app id 3 when there is no
        // user context or the config disables editing for this user, and whenever no photo-deal
        // plugin factory is registered. Otherwise it gets a listener and its enabled state.
        if (IMChannel.getAppId() == 3) {
            if (mUserContext == null || ConfigUtils.disableTaoBaoEditPhoto(mUserContext.getLongUserId())) {
                editBtn.setVisibility(View.GONE);
                return;
            }
        }
        if (IMChannel.getAppId() == 8) {
            editBtn.setVisibility(View.GONE);
            return;
        }

        IXPhotoDealPluginKitFactory pluginFactory = PhotoDealPluginKitFactoryMgr.getInstance().getPluginFactory();
        if (pluginFactory == null) {
            //不需要展示按钮
            editBtn.setVisibility(View.GONE);
            return;
        }

        editBtn.setOnClickListener(this);
        changeEditBtnStatus();
    }

    private void changeEditBtnStatus() {

        List<String> selectedList = PhotoChooseHelper.getHelper().getSelectedList();

        // Editing is allowed only for exactly one selected, non-empty path that isVideoItem does
        // not recognise as a video. One JPEG enables the button; a JPEG plus any second item
        // disables it.
        if (selectedList != null && !selectedList.isEmpty() && selectedList.size() <= 1
                && !TextUtils.isEmpty(selectedList.get(0))
                && PhotoChooseHelper.getHelper().isVideoItem(selectedList.get(0)) == null) {
            editBtn.setEnabled(true);
            editBtn.setTextColor(ContextCompat.getColor(this, R.color.aliwx_multi_pick_edit_text));
        } else {
            editBtn.setEnabled(false);
            editBtn.setTextColor(ContextCompat.getColor(this, R.color.aliwx_color_gray_02));
        }

    }

    /**
     * Refreshes the counts at once, then looks the bucket up on a pool thread and swaps the grid
     * contents on the UI thread. An unknown bucket id leaves the grid unchanged.
     */
    private void reInit(final String bucketId) {
        updateSelectedCountView();
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                ImageBucket imageBucket = photoChooseHelper.getImageBucket(bucketId);
                if (imageBucket == null) {
                    return;
                }
                final List<ImageItem> localImageItemList = imageBucket.getImageList();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (localImageItemList == null) {
                            return;
                        }

                        // The list is refilled in place, because it is the same list the adapter
                        // was given.
                        mImageItemList.clear();
                        mImageItemList.addAll(localImageItemList);
                        mAdapter.notifyDataSetChanged();
                        checkImageStatus();
                    }
                });
            }
        });
    }

    private String mUserId;

    private void checkImageStatus() {
        // Shows the no-media image whenever the adapter has nothing to display.
        if (mAdapter.isEmpty()) {
            imgNoMedia.setVisibility(View.VISIBLE);
        } else {
            imgNoMedia.setVisibility(View.GONE);
        }
    }

    private void updateSelectedCountView() {
        List<String> selectedList = photoChooseHelper
                .getSelectedList();
        if (selectedList == null) {
            return;
        }
        int selectedCount = selectedList.size();
        // With 3 selected, the badge shows "3", and Preview and finish become enabled with their
        // active colours. With 0 selected, everything reverts to grey and disabled, and the badge
        // and toggle are hidden.
        if (selectedCount > 0) {
            mSelectedCount.setVisibility(View.VISIBLE);
            mSelectedCount.setText(String.valueOf(selectedCount));
            finish.setText(mTitleRightText);
            mPreviewBtn.setEnabled(true);
            mPreviewBtn.setTextColor(ContextCompat.getColor(this, R.color.aliwx_multi_pick_preview_text));
            finish.setEnabled(true);
            finish.setTextColor(ContextCompat.getColor(this, R.color.aliwx_multi_pick_send_text));

            // NEED_CHOOSE_ORIGINAL_PIC defaults to true. An explicit false hides the toggle for
            // any non-empty selection.
            if (!getIntent().getBooleanExtra(NEED_CHOOSE_ORIGINAL_PIC, true)) {
                mLeftButton.setVisibility(View.INVISIBLE);
            } else if (selectedCount == 1
                    && (selectedList.get(0).endsWith("gif") || selectedList.get(0).endsWith("GIF"))) {
                mLeftButton.setVisibility(View.INVISIBLE);
            } else if (!ADD_CUSTOM_EXPRESSION_ACTION.equals(getIntent().getAction())) {
                mLeftButton.setVisibility(View.VISIBLE);
            }
        } else {
            finish.setText(mTitleRightText);
            mPreviewBtn.setEnabled(false);
            mPreviewBtn.setTextColor(ContextCompat.getColor(this, R.color.aliwx_color_gray_02));
            finish.setEnabled(false);
            finish.setTextColor(ContextCompat.getColor(this, R.color.aliwx_color_gray_02));
            mLeftButton.setVisibility(View.INVISIBLE);
            mSelectedCount.setVisibility(View.GONE);
        }
    }

    private String getTitleRightText(int count) {
        // With a count of 3 and mMaxCount of 9, this gives the label text followed by (3/9).
        return mTitleRightText + "(" + String.valueOf(count) + "/" + mMaxCount + ")";
    }

    @Override
    protected void onDestroy() {
        // Resets the shared original flag so that the next picker session starts with compression.
        // The adapter is recycled only if init got far enough to create it.
        SmallStaticDataShareUtil.setUseOrignal(false);
        if (mAdapter != null) {
            mAdapter.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open album popup first; only a second press leaves the screen.
        if (ywPopupWindow.isShowing() && !isFinishing()) {
            ywPopupWindow.hidePopUpWindow();
        } else {
            onback();
        }
    }

    private void onback() {
        // Leaving by back or the title button clears the helper's selection. It returns RESULT_OK
        // with no data, so the caller receives no RESULT_LIST.
        PhotoChooseHelper.getHelper().getSelectedList().clear();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_back) {
            onback();
        } else if (id == R.id.finish) {
            // The finish button passes no viewer data, and it asks for compression exactly when
            // the original-size toggle is off.
            setResult(null, !mUseOrignal);
        } else if (id == R.id.preview) {
            UTWrapper.controlClick(TAG, "Photo_Preview");
            List<String> selectedSet = PhotoChooseHelper.getHelper().getSelectedList();

            if (selectedSet != null && selectedSet.size() > 0) {
                if (!isFinishing()) {
                    ywPopupWindow.hidePopUpWindow();
                }
                List<PicViewObject> objectList = new ArrayList<PicViewObject>();
                ArrayList<String> picChecked = new ArrayList<String>();
                // The viewer gets only the selected paths, with ids counting up from 100 in
                // selection order and the start index at 0. A path ending in .gif or .GIF gets
                // type 4; everything else gets type 1.
                long startPicId = 100;
                if (selectedSet != null && selectedSet.size() > 0) {
                    for (String selectedPath : selectedSet) {
                        PicViewObject object = new PicViewObject();
                        object.setPicPreViewUrl(selectedPath);
                        object.setPicUrl(selectedPath);
                        object.setPicId(startPicId++);
                        if (selectedPath.endsWith(".gif") || selectedPath.endsWith(".GIF")) {
                            object.setPicType(4);
                        } else {
                            object.setPicType(1);
                        }
                        objectList.add(object);
                        picChecked.add(selectedPath);
                    }
                }
                MulitImageVO mulitImageVO = new MulitImageVO(0, objectList);
                Intent intent = new Intent(this, MultiImageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mulit_image_vo", mulitImageVO);
                intent.putExtra("mulit_image_vo", bundle);
                // The viewer runs in pick mode 1 with the same limits. The intent's action is
                // forwarded, so the viewer also sees the custom-expression action.
                intent.putExtra("mulit_image_pick_mode", 1);
                intent.putStringArrayListExtra("mulit_image_checked_list", picChecked);
                intent.putExtra(MAX_COUNT, mMaxCount);
                intent.putExtra(MAX_TOAST, mMaxToast);
                if (getIntent().hasExtra(TITLE_RIGHT_TEXT)) {
                    intent.putExtra("multi_select_finish_button_text", getIntent().getStringExtra(TITLE_RIGHT_TEXT));
                }
                if (getIntent().hasExtra(NEED_CHOOSE_ORIGINAL_PIC)) {
                    intent.putExtra(NEED_CHOOSE_ORIGINAL_PIC, getIntent().getBooleanExtra(NEED_CHOOSE_ORIGINAL_PIC, true));
                }
                intent.putExtra("user_context", mUserContext);
                intent.setAction(getIntent().getAction());
                startActivityForResult(intent, SELECT_PREVIEW_REQUEST_CODE);
            }

        } else if (id == R.id.selected_count) {
            // the selected count badge has no action
        } else if (id == R.id.pic_dir) {
            if (ywPopupWindow.isShowing()) {
                ywPopupWindow.hidePopUpWindow();
            } else {
                showPopupWindow();
            }

        } else if (id == R.id.left_button) {
            changeSendOrignalState();
        } else if (id == R.id.edit_btn) {
            editBtnClick();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The viewer receives every item currently in the grid, with the tapped position as its
        // start index, plus the current selection as the checked list.
        int licked = position;
        List<PicViewObject> objectList = new ArrayList<PicViewObject>();
        ArrayList<String> picChecked = new ArrayList<String>();

        List<String> currentPicChecked = PhotoChooseHelper.getHelper().getSelectedList();
        int currentPicCheckedCount = currentPicChecked.size();
        // When mMaxCount is positive and the shared selection holds mMaxCount or more paths, entries are removed
        // from the end down to index mMaxCount - 1, leaving mMaxCount - 1 so the viewer has room
        // for one more pick. With a max of 9 and 9 selected, index 8 goes and 8 remain; with 12
        // selected, indexes 11 to 8 go and 8 remain. This changes the helper's live list, not a
        // copy.
        if (mMaxCount > 0 && currentPicCheckedCount >= mMaxCount) {
            for (int i = currentPicCheckedCount - 1; i >= mMaxCount - 1; i--) {
                currentPicChecked.remove(i);
            }
        }
        picChecked.addAll(currentPicChecked);

        // Ids count up from 100 in grid order. An item without a thumbnail previews its full image
        // path. Here the GIF test matches any path ending in gif or GIF, with or without a dot.
        long startPicId = 100;
        if (mImageItemList != null && mImageItemList.size() > 0) {
            for (ImageItem item : mImageItemList) {
                String imagePath = item.getImagePath();
                String thumbnailPath = item.getThumbnailPath();
                if (TextUtils.isEmpty(thumbnailPath)) {
                    thumbnailPath = imagePath;
                }

                PicViewObject object = new PicViewObject();
                object.setPicPreViewUrl(thumbnailPath);
                object.setPicUrl(imagePath);
                object.setPicId(startPicId++);
                if (imagePath.endsWith("gif") || imagePath.endsWith("GIF")) {
                    object.setPicType(4);
                } else {
                    object.setPicType(1);
                }
                objectList.add(object);
            }
        }
        MulitImageVO mulitImageVO = new MulitImageVO(licked, objectList);
        Intent intent = new Intent(this, MultiImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mulit_image_vo", mulitImageVO);
        intent.putExtra("mulit_image_vo", bundle);
        intent.putExtra("mulit_image_pick_mode", 1);

        if (getIntent().hasExtra(TITLE_RIGHT_TEXT)) {
            intent.putExtra("multi_select_finish_button_text", getIntent().getStringExtra(TITLE_RIGHT_TEXT));
        }

        if (getIntent().hasExtra(NEED_CHOOSE_ORIGINAL_PIC)) {
            intent.putExtra(NEED_CHOOSE_ORIGINAL_PIC, getIntent().getBooleanExtra(NEED_CHOOSE_ORIGINAL_PIC, true));
        }

        intent.putStringArrayListExtra("mulit_image_checked_list", picChecked);
        intent.putExtra(MAX_COUNT, mMaxCount);
        intent.putExtra(MAX_TOAST, mMaxToast);
        intent.putExtra("user_context", mUserContext);
        intent.setAction(getIntent().getAction());
        // If the viewer cannot be started, the error is logged and the picker stays open.
        try {
            startActivityForResult(intent, SELECT_ITEM_REQUEST_CODE);
        } catch (Exception e) {
            WxLog.e("Exception", e.getMessage(), e);
        }
    }

    @Override
    public void OnCheckChanged() {
        changeEditBtnStatus();
        updateSelectedCountView();
        checkAndUpdateSendOrignalState();
    }

    private TextView mPreviewBtn;
    private TextView editBtn;

    private void setResult(final Intent data, final boolean needCompress) {
        if (!needCompress) {
            UTWrapper.controlClick(TAG, "Photo_OriginalPicture");
        }

        // Copied into a new list, so the result intent holds a snapshot rather than the helper's
        // live selection.
        final ArrayList<String> selectedList = new ArrayList<String>(photoChooseHelper.getSelectedList());
        utClick(false, false, selectedList);
        Intent intent = new Intent();
        intent.putStringArrayListExtra(RESULT_LIST, selectedList);
        intent.putExtra(NEED_COMPRESS, needCompress);
        setResult(RESULT_OK, intent);
        finish();
        WxLog.d("IMUpload", TAG + " setResult() " + "selectedList =" + selectedList.size() + ", needCompress = [" + needCompress + "]");
    }

    /**
     * The flags start from the arguments, and the loop stops as soon as both are true. For a list
     * of photo, video, photo, it stops after the second path and reports both events once each.
     */
    private void utClick(boolean hasPic, boolean hasVideo, ArrayList<String> selectedList) {
        if (selectedList != null) {
            for (String path : selectedList) {
                if (photoChooseHelper.isVideoItem(path) == null) {
                    hasPic = true;
                } else {
                    hasVideo = true;
                }
                if (hasPic && hasVideo) {
                    break;
                }
            }
        }
        if (hasPic) {
            UTWrapper.controlClick(TAG, "Photo_SendPicture");
        }

        if (hasVideo) {
            UTWrapper.controlClick(TAG, "ShortVideo_Send");
        }

    }

    private boolean needCompress(Intent data) {
        // The viewer reports original-size sending under "send_orginal". No data, or a missing
        // extra, means compress.
        if (data != null) {
            return !data.getBooleanExtra("send_orginal", false);
        }
        return true;
    }

    private void editBtnClick() {

        // Does nothing for app id 8, matching initEditBtn, which hides the button for that app.
        if (IMChannel.getAppId() == 8) {
            return;
        }

        List<String> selectedList = mAdapter.getSelectedSet();

        // Only a selection of exactly one path is sent to the plugin, together with the current
        // language and the app id.
        if (selectedList != null && !selectedList.isEmpty() && selectedList.size() <= 1) {

            String path = selectedList.get(0);

            IXPhotoDealPluginKitFactory pluginFactory = PhotoDealPluginKitFactoryMgr.getInstance().getPluginFactory();
            if (pluginFactory == null) {
                WxLog.i(TAG, "不支持图片编辑功能");
                return;
            }

            IXPhotoDealer photoDealer = pluginFactory.createPhotoDealer(IMChannel.getApplication());
            if (photoDealer == null) return;

            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            bundle.putString("language", IMLanguageUtil.getCurLanguage());
            bundle.putInt("fromapp", IMChannel.getAppId());
            photoDealer.callPhotoDealProcess(this, bundle);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two viewer codes, the album code and code 26 are handled; any other code is
        // ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PREVIEW_REQUEST_CODE || requestCode == SELECT_ITEM_REQUEST_CODE) {

                // The viewer's unchecked paths are removed before its checked paths are added.
                // Selection {a, b} with unchecked [b] and checked [c] becomes {a, c}. A path in
                // both lists ends up selected.
                ArrayList<String> changedPaths = data.getStringArrayListExtra(
                        "mulit_image_result_checked_list");
                ArrayList<String> unChangedPaths = data.getStringArrayListExtra(
                        "mulit_image_result_unchecked_list");

                List<String> pickListCache = mAdapter.getSelectedSet();
                if (pickListCache != null) {
                    pickListCache.removeAll(unChangedPaths);
                    pickListCache.addAll(changedPaths);
                }
                // A successful viewer result ends the picker at once, using the viewer's
                // original-size choice for NEED_COMPRESS.
                setResult(data, needCompress(data));
            } else if (requestCode == SELECT_ALBUM_REQUEST_CODE) {
                String bucketId = data.getStringExtra(BUCKET_ID);
                reInit(bucketId);
            } else if (requestCode == 26) {
                // result of the photo edit plugin
                afterEditPhoto(data);
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled viewer still merges its checks and refreshes the grid and counts, but
            // the picker stays open. Without data, the selection is left as it was.
            if (requestCode == SELECT_PREVIEW_REQUEST_CODE || requestCode == SELECT_ITEM_REQUEST_CODE) {
                if (data != null) {
                    ArrayList<String> changedPaths = data.getStringArrayListExtra(
                            "mulit_image_result_checked_list");
                    ArrayList<String> unChangedPaths = data.getStringArrayListExtra(
                            "mulit_image_result_unchecked_list");

                    List<String> pickListCache = mAdapter.getSelectedSet();
                    if (pickListCache != null) {
                        pickListCache.removeAll(unChangedPaths);
                        pickListCache.addAll(changedPaths);
                    }

                    mAdapter.notifyDataSetChanged(); // 刷新界面
                    updateSelectedCountView();
                }
            }
        }
    }

    //图片处理完后
    private void afterEditPhoto(Intent data) {
        // Returns only the edited image path. Compression follows the shared original flag rather
        // than the local field.
        ArrayList<String> pathList = new ArrayList<String>();
        pathList.add(data.getStringExtra("resultPath"));
        Intent intent = new Intent();
        intent.putStringArrayListExtra(RESULT_LIST, pathList);
        intent.putExtra(NEED_COMPRESS, !SmallStaticDataShareUtil.isUseOrignal());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void changeSendOrignalState() {
        // Toggles only while the toggle is visible. The size label is refreshed on both turns; the
        // colour and checkbox icon follow the new state.
        if (mLeftButton.getVisibility() == View.VISIBLE && !mUseOrignal) {
            mSendOriginal.setText(getCurrentTotalPicSize());
            mSendOriginal.setTextColor(ContextCompat.getColor(this,R.color.aliwx_multi_pick_origin_text));
            mSendOriginalCheck.setImageResource(R.drawable.aliwx_common_checkbox_active_20);
            mUseOrignal = true;
        } else if (mLeftButton.getVisibility() == View.VISIBLE && mUseOrignal) {
            mSendOriginal.setText(getCurrentTotalPicSize());
            mSendOriginal.setTextColor(ContextCompat.getColor(this, R.color.aliwx_color_white));
            mSendOriginalCheck.setImageResource(R.drawable.aliwx_common_checkbox_normal_20);
            mUseOrignal = false;
        }
    }

    private void checkAndUpdateSendOrignalState() {
        // Redraws the toggle for the current flag and selection without changing the flag. Like
        // the toggle, it does nothing while the toggle is hidden.
        if (mLeftButton.getVisibility() == View.VISIBLE && mUseOrignal) {
            mSendOriginal.setText(getCurrentTotalPicSize());
            mSendOriginal.setTextColor(ContextCompat.getColor(this, R.color.aliwx_multi_pick_origin_text));
            mSendOriginalCheck.setImageResource(R.drawable.aliwx_common_checkbox_active_20);
        } else if (mLeftButton.getVisibility() == View.VISIBLE && !mUseOrignal) {
            mSendOriginal.setText(getCurrentTotalPicSize());
            mSendOriginal.setTextColor(ContextCompat.getColor(this, R.color.aliwx_color_white));
            mSendOriginalCheck.setImageResource(R.drawable.aliwx_common_checkbox_normal_20);
        }
    }

    private String getCurrentTotalPicSize() {
        // Adds up the on-disk size of each selected path, mapping a video entry to its video file
        // first. Empty paths and missing files add nothing. Files of 1,048,576 and 524,288 bytes
        // give 1,572,864, which IMUtil.bytes2KOrM formats.
        long totalPicSize = 0;
        List<String> selectedList = mAdapter.getSelectedSet();
        if (selectedList != null) {
            for (String path : selectedList) {
                if (!TextUtils.isEmpty(path)) {
                    VideoItem videoItem = PhotoChooseHelper.getHelper().isVideoItem(path);
                    if (videoItem != null) {
                        path = videoItem.getVideoPath();
                    }
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        totalPicSize = totalPicSize + file.length();
                    }
                }
            }
        }
        // With a total of 0, for example when nothing is selected, the label shows no size.
        if (totalPicSize > 0) {
            StringBuilder stringBuilder = new StringBuilder(getString(R.string.aliyw_chat_original_image));
            stringBuilder.append("(")
                    .append(getString(R.string.aliwx_together))
                    .append(IMUtil.bytes2KOrM(totalPicSize))
                    .append(")");
            return stringBuilder.toString();
        } else {
            return getString(R.string.aliyw_chat_original_image);
        }
    }

    private ListView albumListView;
    private TextView picDirView;
    private ImageBucket defaultImageBucket;

    private int currentDirIndex;

    /**
     * Base class for the three load jobs. run returns null once isCancel is true, and
     * publishResults ignores a null bucket, so a cancelled job leaves the grid unchanged.
     */
    @SuppressWarnings("WeakerAccess")
    public abstract static class CancelableTask {
        boolean isCancel = false;

        public ImageBucket run() {
            if (isCancel) {
                return null;
            }
            return cancelableRun();
        }

        public abstract ImageBucket cancelableRun();

    }

    private CancelableTask loadDataTask = new CancelableTask() {
        // Makes the initial load happen at most once per activity instance. A repeated request
        // returns null and is ignored by publishResults.
        public boolean isLoad = false;

        @Override
        public ImageBucket cancelableRun() {
            if (isLoad) {
                return null;
            }
            isLoad = true;
            // The total count is the sum of every bucket's count: buckets of 120 and 30 items give
            // 150.
            List<ImageBucket> data = photoChooseHelper
                    .getImageAndVideoBucketList(true, canChooseVideo);
            ArrayList<ImageItem> itemList = new ArrayList<ImageItem>();
            // The first page passes Long.MAX_VALUE for both the date and the id, where later pages
            // pass the last loaded item's dateAdded and image id.
            PhotoSelector photoSelector = new PhotoSelector(IMAGEPAGECOUNT, Long.MAX_VALUE, 0,
                    Long.MAX_VALUE, "photochoose_all_bucket");
            if (canChooseVideo) {
                PhotoChooseHelper.getHelper().getImagesAndVideoListPage(photoSelector, itemList);
            } else {
                PhotoChooseHelper.getHelper().getImageListPage(photoSelector, itemList);
            }
            if (null == defaultImageBucket) {
                defaultImageBucket = new ImageBucket();
                defaultImageBucket
                        .setBucketName(ALL_PIC_BUCKET_NAME);
                defaultImageBucket.setBucketId(ALL_PIC_BUCKET_ID);
                int count = 0;
                for (ImageBucket bucket : data) {
                    count = count + bucket.getCount();
                }

                defaultImageBucket.setCount(count);
                defaultImageBucket.setImageList(itemList);
                // Registered at index 0 so the all-items bucket comes first in the helper's bucket
                // list. The same instance is returned on every later load.
                photoChooseHelper.addBucketbyId(0, ALL_PIC_BUCKET_ID, defaultImageBucket);
            }
            return defaultImageBucket;
        }
    };
    private CancelableTask loadDefalutBucketMoreTask = new CancelableTask() {
        @Override
        public ImageBucket cancelableRun() {
            ArrayList<ImageItem> result = new ArrayList<ImageItem>();
            // The next page starts from the last grid item's dateAdded and image id, so
            // mImageItemList must hold at least one item.
            PhotoSelector photoSelector = new PhotoSelector(IMAGEPAGECOUNT, mImageItemList.get(mImageItemList.size() - 1).dateAdded, 0,
                    mImageItemList.get(mImageItemList.size() - 1).getImageId(), "photochoose_all_bucket");
            if (canChooseVideo) {
                PhotoChooseHelper.getHelper().getImagesAndVideoListPage(photoSelector, result);
            } else {
                PhotoChooseHelper.getHelper().getImageListPage(photoSelector, result);
            }

            // The new page is appended to the bucket's own list. publishResults then copies the
            // whole grown list, not just the new page, into the grid.
            if (defaultImageBucket != null && defaultImageBucket.getImageList() != null) {
                defaultImageBucket.getImageList().addAll(result);
            }
            return defaultImageBucket;
        }
    };
    private CancelableTask loadNormalBucketMore = new CancelableTask() {
        @Override
        public ImageBucket cancelableRun() {
            // Before the popup exists there is no chosen album, so the result is null and
            // publishResults skips it.
            if (null == albumAdapter) {
                return null;
            }

            ImageBucket currentDir = albumAdapter
                    .getItem(currentDirIndex);
            String currentBucketId = "";
            // The video bucket and ordinary buckets each start from the top when the bucket's list
            // is empty, and otherwise from the last item's date and id. Only ordinary buckets pass
            // their own bucket id to the selector.
            if (currentDir.getBucketId() == "wx_video_bucket") {
                if (currentDir.getImageList().isEmpty()) {
                    PhotoSelector photoSelector = new PhotoSelector(IMAGEPAGECOUNT, Long.MAX_VALUE, 0,
                            Long.MAX_VALUE, "photochoose_all_bucket");
                    PhotoChooseHelper.getHelper().getVideoListPage(photoSelector, null);
                } else {
                    long dateTaken = currentDir.getImageList().get(currentDir.getImageList().size() - 1).dateAdded;
                    long imageId = currentDir.getImageList().get(currentDir.getImageList().size() - 1).getImageId();
                    PhotoSelector photoSelector = new PhotoSelector(IMAGEPAGECOUNT, dateTaken, 0,
                            imageId, "photochoose_all_bucket");
                    PhotoChooseHelper.getHelper().getVideoListPage(photoSelector, null);

                }

            } else {
                if (currentDir.getImageList().isEmpty()) {
                    currentBucketId = currentDir.getBucketId();
                    PhotoSelector photoSelector = new PhotoSelector(IMAGEPAGECOUNT, Long.MAX_VALUE, 0,
                            Long.MAX_VALUE, currentBucketId);
                    PhotoChooseHelper.getHelper().getImageListPage(photoSelector, null);

                } else {
                    currentBucketId = currentDir.getBucketId();
                    long dateTaken = currentDir.getImageList().get(currentDir.getImageList().size() - 1).dateAdded;
                    long imageId = currentDir.getImageList().get(currentDir.getImageList().size() - 1).getImageId();
                    PhotoSelector photoSelector = new PhotoSelector(IMAGEPAGECOUNT, dateTaken, 0,
                            imageId, currentBucketId);
                    PhotoChooseHelper.getHelper().getImageListPage(photoSelector, null);
                }
            }
            // The chosen bucket itself is returned; publishResults shows its image list and name.
            return currentDir;
        }
    };
    /**
     * Alternative grid listener that returns one tapped path under "single_path" and closes the
     * screen.
     */
    AdapterView.OnItemClickListener mItemSingleClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            ImageItem item = mAdapter.getItem(position);
            Intent data = new Intent().putExtra("single_path",
                    item.getImagePath());
            setResult(RESULT_OK, data);
            finish();
        }
    };

    /**
     * Carries the constraint along with the bucket, so publishResults knows which task produced
     * the result.
     */
    public static class TaskFilterResults {

        public CharSequence constraint;

        public ImageBucket imageBucket;

    }

    public class MultiPickGalleryFilter extends Filter {

        private CancelableTask lastCancelTask;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on the filter's worker thread. An unrecognised constraint leaves imageBucket
            // null, which publishResults then ignores.
            FilterResults filterResults = new FilterResults();
            TaskFilterResults taskFilterResults = new TaskFilterResults();
            taskFilterResults.constraint = constraint;
            if (load_Data_Task.equals(constraint)) {
                taskFilterResults.imageBucket = loadDataTask.run();
            } else if (load_Defalut_Bucket_More_Task.equals(constraint)) {
                taskFilterResults.imageBucket = loadDefalutBucketMoreTask.run();

            } else if (load_Normal_Bucket_More.equals(constraint)) {
                taskFilterResults.imageBucket = loadNormalBucketMore.run();
            }
            filterResults.values = taskFilterResults;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Runs on the UI thread. Every non-null bucket replaces the grid contents, whichever
            // task produced it.
            if (results != null && results.values != null) {
                TaskFilterResults taskFilterResults = (TaskFilterResults) results.values;
                if (taskFilterResults.imageBucket == null) {
                    return;
                }
                if (load_Data_Task.equals(taskFilterResults.constraint)) {
                    // After the first load, the album list is refreshed from the helper so it
                    // includes the new all-items bucket.
                    mBucketList.clear();
                    mBucketList.addAll(photoChooseHelper.getImageAndVideoBucketList(false, canChooseVideo));
                    if (albumAdapter != null) {
                        albumAdapter.notifyDataSetChanged();
                    }
                } else if (load_Defalut_Bucket_More_Task.equals(taskFilterResults.constraint)) {
                    // After paging, the title shows the bucket name and the album popup closes.
                    picDirView.setText(taskFilterResults.imageBucket.getBucketName());
                    ywPopupWindow.hidePopUpWindow();
                } else if (load_Normal_Bucket_More.equals(taskFilterResults.constraint)) {
                    picDirView.setText(taskFilterResults.imageBucket.getBucketName());
                    ywPopupWindow.hidePopUpWindow();
                }

                mImageItemList.clear();
                mImageItemList.addAll(taskFilterResults.imageBucket.getImageList());
                mAdapter.notifyDataSetChanged();
                // The no-media image is updated only after the first load; later pages only add
                // items.
                if (load_Data_Task.equals(taskFilterResults.constraint)) {
                    checkImageStatus();
                }

            }
        }
    }
}
