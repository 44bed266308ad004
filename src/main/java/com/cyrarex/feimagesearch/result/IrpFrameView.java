/*
 * Runs the image-search result screen. attachView inflates the root layout and looks up the
 * preview image, mask, loading widgets and gesture-intercepting scroll view. It then builds the
 * detect-region editor, title bar and hybrid content container, and wires their callbacks to the
 * presenter. Most methods use views set in attachView, so it must run first, while setDetectResult
 * may come before or after it. The scroll view's drag offset becomes a 0–100 percent for the
 * presenter and a bottom margin for the preview container. Each layout change of that container
 * then re-positions the image so the detected region stays visible. States -1, 0 and 3 are tracked
 * only to log transitions between them.
 */
package com.cyrarex.feimagesearch.result;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyrarex.feimagesearch.adapter.GlobalAdapter;
import com.cyrarex.feimagesearch.adapter.LogUtil;
import com.cyrarex.feimagesearch.adapter.UTAdapter;
import com.cyrarex.feimagesearch.config.ConfigModel;
import com.cyrarex.feimagesearch.detect.DetectResult;
import com.cyrarex.feimagesearch.detect.DetectResultEditHandler;
import com.cyrarex.feimagesearch.ui.CornerView;
import com.cyrarex.feimagesearch.ui.DetectView;
import com.cyrarex.feimagesearch.ui.ISLoadingAminBar;
import com.cyrarex.feimagesearch.ui.IntelliLoadingView;
import com.cyrarex.feimagesearch.util.DensityUtil;
import com.cyrarex.feimagesearch.weex.HybridContainer;
import com.taobao.htao.android.R;

import java.util.Map;

public class IrpFrameView implements View.OnClickListener, DetectResultEditHandler.DetectResultEditCallback {

    /**
     * 取消按钮
     */
    private View mCancelBtn;

    private IrpPresenter mPresenter;

    private final Activity mActivity;

    /**
     * 图片预览框的容器，可以对孩子View进行偏移
     */
    private FirstChildOffsetView mPreviewContainer;

    /**
     * 图片
     */
    private ImageView mPreviewImage;

    /**
     * 图片上的角标
     */
    private CornerView mCornerView;

    /**
     * 等待时蒙在图片的图层
     */
    private View mMaskView;

    /**
     * 显示在图片上的背景色
     */
    private View mColorBGView;

    /**
     * 加载的容器
     */
    private RelativeLayout mLoadingContainer;

    private IntelliLoadingView mIntelliLoadingView;

    private View mLoadingTextView;

    /**
     * 截获手势
     */
    private ScrollInterceptView mInterceptView;

    private ISLoadingAminBar mLoadingAminBar;

    private DetectResultEditHandler mDetectResEditHandler;

    private DetectResult mDetectResult;

    /**
     * H5框的容器
     */
    private LinearLayout mHcContainer;

    private TitleBarViewHolder mTitleBarViewHolder;

    private HybridContainer mHybridContainer;

    /**
     * 是否允许编辑
     */
    private boolean mEditable = true;

    /**
     * Shared scratch buffer reused by toBestOffsetForDetect through createRealRect to avoid
     * allocating per layout pass; being static it is shared by every instance.
     */
    private static final RectF mTmpRectF = new RectF();

    /**
     * Shared scratch buffer filled by getImageDisplayRect and read right after, by the layout
     * listener, onOffsetChanged, toBestOffsetForDetect and moveOffsetUp.
     */
    private static final Rect mTmpRect = new Rect();

    /**
     * 图片的下移距离
     */
    private final int IMAGE_DOWN_OFFSET_DP = 43;

    /**
     * 锁定时子View内容不视为已到顶部
     */
    private boolean mLockToUp = false;

    /**
     * 上一次的State
     */
    private int mLastState = -1;

    /**
     * Only stores references; no view is looked up until attachView runs.
     */
    public IrpFrameView(final Activity activity, IrpPresenter presenter) {
        mPresenter = presenter;
        mActivity = activity;
    }

    public void attachView() {
        mActivity.setContentView(R.layout.feis_irp_root);
        mPreviewContainer = (FirstChildOffsetView) mActivity.findViewById(R.id.preview_container);
        mPreviewImage = (ImageView) mActivity.findViewById(R.id.preview_image);
        mCornerView = (CornerView) mActivity.findViewById(R.id.cornerView);
        mMaskView = mPreviewContainer.findViewById(R.id.mask);
        mColorBGView = mPreviewContainer.findViewById(R.id.color_bg);

        mLoadingContainer = (RelativeLayout) mActivity.findViewById(R.id.loading_container);
        mIntelliLoadingView = (IntelliLoadingView) mActivity.findViewById(R.id.intelli_loading_view);
        mLoadingTextView = mActivity.findViewById(R.id.loading_text);
        mInterceptView = (ScrollInterceptView) mActivity.findViewById(R.id.touch_countainer);
        // 254dp converted to pixels is passed to the config lookup; setDownHeight can later
        // replace the result.
        mInterceptView.setDownContentHeight(ConfigModel.getIrpDownContentHeight(DensityUtil.dip2px(254)));
        mCancelBtn = mActivity.findViewById(R.id.cancel_btn);

        mLoadingAminBar = new ISLoadingAminBar(mActivity, (ViewGroup) mActivity.findViewById(R.id.loadingBarContainer));
        mDetectResEditHandler = new DetectResultEditHandler(mActivity, mPreviewImage);
        // Hands over whatever result setDetectResult stored before this point, which is null if it
        // has not been called yet.
        mDetectResEditHandler.setDetectResult(mDetectResult);

        mHcContainer = (LinearLayout) mActivity.findViewById(R.id.hc_container);

        mTitleBarViewHolder = new TitleBarViewHolder(mActivity, mHcContainer);
        mTitleBarViewHolder.setTitle("识别出如下宝贝");
        mHcContainer.addView(mTitleBarViewHolder.getRoot());

        mHybridContainer = new HybridContainer(mActivity);

        mInterceptView.setStateProvider(new ScrollInterceptView.ChildScrollStateProvider() {
            @Override
            public boolean childContentReachTop() {
                // While locked, the content is always reported as not at the top, whatever the
                // hybrid container's own scroll position is.
                if (mLockToUp) {
                    return false;
                }
                return mHybridContainer.contentReachTop();
            }
        });

        mInterceptView.setOffsetCallback(new ScrollInterceptView.OffsetCallback() {
            @Override
            public void onOffsetChanged(int old, int offset, int downStateOffset, int fullDownOffset) {
                // Clamps offset into [0, fullDownOffset], then dist into [0, downStateOffset].
                // Percent is 100 at offset 0 and 0 at or below the down state. Example:
                // downStateOffset 600, offset 150 gives 150/600*100 = 25, so percent 75.
                if (offset > fullDownOffset) {
                    offset = fullDownOffset;
                }
                if (offset < 0) {
                    offset = 0;
                }
                float dist = (float) offset;
                if (dist > downStateOffset) {
                    dist = downStateOffset;
                }
                int percent = 100 - (int) (dist / downStateOffset * 100);
                mPresenter.updateEditorButton(percent);
                mPresenter.updateBgColor(percent);
                // Between the down state and fully down, progress falls from 1 to 0, shrinking the
                // bottom margin to 0 as the panel leaves. Example: view height 2000, down offset
                // 600, 43dp = 129px gives base 1271. With fullDown 2000 and offset 1300, progress
                // is 700/1400 = 0.5, so margin 635.
                if (offset >= downStateOffset) {
                    float progress = ((float) (fullDownOffset - offset)) / ((float) fullDownOffset - downStateOffset);
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mPreviewContainer.getLayoutParams();
                    lp.bottomMargin = (int) ((mInterceptView.getHeight() - mInterceptView.getDownStateOffset() -
                            DensityUtil.dip2px(IMAGE_DOWN_OFFSET_DP)) * progress);
                    mPreviewContainer.setLayoutParams(lp);
                } else {
                    // Above the down state, progress rises from 0 at downStateOffset to 1 at
                    // offset 0. This adds up to 144dp to the base margin, so the preview area
                    // shrinks further as the panel rises.
                    float progress = 1 - (float) offset / (float) downStateOffset;
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mPreviewContainer.getLayoutParams();
                    lp.bottomMargin = (int) (mInterceptView.getHeight() - mInterceptView.getDownStateOffset() - DensityUtil.dip2px(IMAGE_DOWN_OFFSET_DP) + DensityUtil.dip2px(144) * progress);
                    mPreviewContainer.setLayoutParams(lp);
                }
            }

            @Override
            public void onStateChanged(int oldState, int newState) {
                // A state is logged only when it differs from the last one and the last one was
                // not -1. The first state entered after -1 is therefore recorded without logging.
                // Values other than -1, 0 and 3 leave mLastState untouched.
                if (newState == -1 && mLastState != -1) {
                    // 移出屏幕
                    mLastState = newState;
                    LogUtil.d("TRACK", "ResultScrollOffScreen");
                    UTAdapter.pageClickEvent("PhotoSearchResult", "ResultScrollOffScreen");
                } else
                    // 下拉
                    if (newState == 0 && mLastState != 0 && mLastState != -1) {
                        mLastState = newState;
                        LogUtil.d("TRACK", "ResultScrollDown");
                        UTAdapter.pageClickEvent("PhotoSearchResult", "ResultScrollDown");

                    } else
                        // 上滑
                        if (newState == 3 && mLastState != 3 && mLastState != -1) {

                            mLastState = newState;
                            LogUtil.d("TRACK", "ResultScrollUp");
                            UTAdapter.pageClickEvent("PhotoSearchResult", "ResultScrollUp");

                        } else if (newState == -1 || newState == 3 || newState == 0) {
                            // 只记录状态，不打点
                            mLastState = newState;
                        }
            }

            @Override
            public void onScrollToBottom() {
                // Scrolling the panel fully to the bottom ends the screen through the presenter.
                mPresenter.finishActivity();
            }
        });

        // Zero height with weight 1 makes the hybrid root take the space left after the title bar,
        // which was added first.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1f;
        View root = mHybridContainer.getRoot();
        root.setBackgroundColor(0xffffffff);
        mHcContainer.addView(root, lp);
        // Must come last, because the listeners it binds dereference the views and handler created
        // above.
        bindListener();
    }

    /**
     * Overrides the configured down-content height set in attachView.
     */
    public void setDownHeight(final int height) {
        mInterceptView.setDownContentHeight(height);
    }

    public void toUp() {
        mInterceptView.flyChildTo(0);
    }

    public void toDown() {
        mInterceptView.flyChildTo(mInterceptView.getDownStateOffset());
    }

    public int getState() {
        return mInterceptView.getChildState();
    }

    private void bindListener() {
        mCancelBtn.setOnClickListener(this);
        mDetectResEditHandler.setCallback(this);

        mPreviewContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // While the state is -1 (panel not shown or scrolled away), the image is re-fitted
                // around the detected region. Otherwise it shifts by the change in the container's
                // bottom edge, and the detect view always receives the new image rect.
                if (mLastState == -1) {
                    toBestOffsetForDetect();
                } else {
                    // 容器底部变化时，图片随之上移
                    moveOffsetUp(oldBottom - bottom);
                }

                getImageDisplayRect(mTmpRect);
                mDetectResEditHandler.getDetectView().setImageViewRect(mTmpRect);
            }
        });

        mInterceptView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a real height change while in state 0 snaps the child back to the
                // down-state offset; moves without resizing are ignored.
                if (oldBottom - oldTop != bottom - top && mInterceptView.getChildState() == 0) {
                    mInterceptView.moveChildTo(mInterceptView.getDownStateOffset());
                }
            }
        });

        mTitleBarViewHolder.setCallback(new TitleBarViewHolder.Callback() {
            @Override
            public void onCloseClicked() {
                mPresenter.onCloseClicked();
            }

            @Override
            public void onSearchClicked() {
                mPresenter.onSearchClicked();
            }

            @Override
            public void onImageClicked() {
                mPresenter.onTitleImageClicked();
            }
        });
        // The presenter also serves as the hybrid container's callback.
        mHybridContainer.setCallback(mPresenter);
    }

    @Override
    public void onClick(View v) {
        if (v == mCancelBtn) {
            mPresenter.onCancelClicked();
        }
    }

    public void setPreparedSourceImage(final Bitmap srcBitmap) {
        // A null bitmap is ignored and the previous image stays. The image is scaled to screen
        // width with its aspect ratio kept. Example: screen 1080 and a 720x1280 bitmap give scale
        // 1.5 and height 1920.
        if (srcBitmap != null) {
            mPreviewImage.setImageBitmap(srcBitmap);
            mTitleBarViewHolder.setImageBitmap(srcBitmap);
            float scaleWidth = (float) GlobalAdapter.getScreenWidth() / (float) srcBitmap.getWidth();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPreviewImage.getLayoutParams();
            lp.width = GlobalAdapter.getScreenWidth();
            lp.height = (int) (srcBitmap.getHeight() * scaleWidth);
            mPreviewImage.setLayoutParams(lp);
            mPreviewContainer.setCenter(true);
        }
    }

    public void clearPreviewSourceImage() {
        mPreviewImage.setImageBitmap(null);
        mTitleBarViewHolder.setImageBitmap(null);
    }

    @Override
    public void onMainPartChanged(RectF rect, DetectResult.DetectPartBean newMainPart) {
        mPresenter.onMainPartChanged(rect, newMainPart);
    }

    @Override
    public void onRegionChanged(RectF rectF, DetectResult.DetectPartBean newMainPart) {
        mPresenter.onRegionChanged(rectF, newMainPart);
    }

    @Override
    public void onOffsetChanged(int delta) {
        // Dragging moves the image only when it is taller than its container. The detect view then
        // gets the shifted rect so the region overlay follows the image.
        if (mPreviewImage.getHeight() > mPreviewContainer.getHeight()) {
            mPreviewContainer.setCenter(false);
            mPreviewContainer.moveChildBy(delta);

            getImageDisplayRect(mTmpRect);
            mDetectResEditHandler.getDetectView().setImageViewRect(mTmpRect);
        }
    }

    /**
     * Editing is disabled in both modes. Intelligent mode shows the hint in its own view and hides
     * the mask, the animated bar and the static text, while the other mode shows the bar and
     * static text instead.
     */
    public void showLoading(boolean intelli, final String hint) {
        mLoadingContainer.setVisibility(View.VISIBLE);
        if (intelli) {
            hideMask();
            mIntelliLoadingView.setVisibility(View.VISIBLE);
            mIntelliLoadingView.setText(hint);

            mLoadingAminBar.hide();

            mLoadingTextView.setVisibility(View.GONE);
        } else {
            mIntelliLoadingView.setVisibility(View.GONE);
            mLoadingAminBar.show();

            mLoadingTextView.setVisibility(View.VISIBLE);
        }
        mDetectResEditHandler.setEditEnable(false);
    }

    public void hideLoading() {
        mLoadingContainer.setVisibility(View.GONE);
        mLoadingAminBar.hide();
        // mEditable starts true and only disableEdit changes it, so once disabled, editing stays
        // off after every later loading cycle.
        if (mEditable) {
            mDetectResEditHandler.setEditEnable(true);
        } else {
            mDetectResEditHandler.setEditEnable(false);
        }
        mCornerView.setVisibility(View.GONE);
    }

    public void showResultWithAnim(boolean halfAnim) {
        // The appear animation is only started here, and loading is hidden at once rather than
        // when the animation ends.
        mInterceptView.appearAnim(halfAnim);
        hideLoading();
    }

    /**
     * 图片移到合适的位置以供识别编辑
     */
    public void toBestOffsetForDetect() {
        // Nothing moves when the editor is hidden or the main part has no region. Images no taller
        // than the editor's height are just centered.
        if (!mDetectResEditHandler.isVisibility()) {
            return;
        }
        DetectResult.DetectPartBean mainPart = mDetectResult.getMainPart();
        if (mainPart == null || mainPart.region == null) {
            return;
        }

        getImageDisplayRect(mTmpRect);
        float windowHeight = mDetectResEditHandler.getHeight();
        // 图片小于窗口，不需要滚动
        if (windowHeight >= mTmpRect.height()) {
            mPreviewContainer.setCenter(true);
        }
        // 图片大于窗口
        else {
            // region is the same object as mTmpRectF, because createRealRect fills the reuse
            // buffer. Offsetting mTmpRectF below therefore shifts region too, while its height
            // stays unchanged.
            RectF region = createRealRect(mainPart, mTmpRect, mTmpRectF);
            float height = region.height();
            // 识别框到图片上下边缘的较小距离
            float expand = Math.min(mTmpRect.bottom - region.bottom, region.top - mTmpRect.top);
            // 上下各扩展该距离
            height += 2 * expand;

            // 先把mTmpRect转换到图片显示框内部的坐标
            int offset = mTmpRect.top;
            // After this shift, both rects are measured from the image top, so bestOffset is an
            // absolute translate for moveChildTo.
            mTmpRect.offset(0, -offset);
            mTmpRectF.offset(0, -offset);

            // translate 偏移
            float bestOffset;
            // Example with window 1000 and image 0..2000: region 1200..1400 gives expand
            // min(600,1200) = 600 and height 1400. The region is under 1000, so bestOffset =
            // -(1300-500) = -800. For region 100..200, height 300 is below the window and the
            // region center sits above the image center, so bestOffset is 0.
            if (height >= windowHeight) {
                // 识别框小于窗口时以识别框中心居中，否则对齐识别框顶部
                if (region.height() < windowHeight) {
                    float centerDetectY = mTmpRectF.centerY();
                    bestOffset = -(centerDetectY - windowHeight / 2.0f);
                } else {
                    bestOffset = -mTmpRectF.top;
                }
            } else {
                // 识别框中心在图片中心之下时，图片底部对齐窗口底部，否则图片顶部对齐窗口顶部
                if (mTmpRectF.centerY() > mTmpRect.centerY()) {
                    bestOffset = windowHeight - mTmpRect.height();
                } else {
                    bestOffset = 0;
                }
            }

            mPreviewContainer.setCenter(false);
            mPreviewContainer.moveChildTo((int) bestOffset);
        }
    }

    private void moveOffsetUp(int delta) {
        if (!mDetectResEditHandler.isVisibility()) {
            return;
        }
        getImageDisplayRect(mTmpRect);
        float windowHeight = mDetectResEditHandler.getHeight();
        // 图片小于窗口，不需要滚动
        if (windowHeight >= mTmpRect.height()) {
            mPreviewContainer.setCenter(true);
        } else {
            mPreviewContainer.setCenter(false);
            // A positive delta means the container's bottom moved up, and the image moves up by
            // the same amount. Example: bottom 1500 to 1356 gives delta 144, so the offset drops
            // by 144.
            mPreviewContainer.moveChildTo(mPreviewContainer.getOffset() - delta);
        }
    }

    @NonNull
    private RectF createRealRect(DetectResult.DetectPartBean mainBean, Rect imageRect, RectF reuse) {
        RectF f;
        if (reuse == null) {
            f = new RectF();
        } else {
            f = reuse;
        }
        f.left = (float) imageRect.width() * mainBean.region.left + imageRect.left;
        f.right = (float) imageRect.width() * mainBean.region.right + imageRect.left;
        f.top = (float) imageRect.height() * mainBean.region.top + imageRect.top;
        f.bottom = (float) imageRect.height() * mainBean.region.bottom + imageRect.top;
        return f;
    }

    public void getImageDisplayRect(Rect rect) {
        // The vertical position comes from the container offset and the size from the first
        // child's measured size, so the result is only meaningful after measuring. Left is always
        // 0.
        int offset = mPreviewContainer.getOffset();
        View imageChild = mPreviewContainer.getChildAt(0);
        int h = imageChild.getMeasuredHeight();
        int w = imageChild.getMeasuredWidth();

        rect.top = offset;
        rect.bottom = rect.top + h;
        rect.left = 0;
        rect.right = w;
    }

    public void showDetectResultFirstTime() {

        // The editor fades in its own mask animation, and the static mask view is hidden
        // immediately.
        mDetectResEditHandler.renderWithMaskAlphaAnim();

        mMaskView.setVisibility(View.GONE);
    }

    public DetectResult getDetectResult() {
        return mDetectResEditHandler.getDetectResult();
    }

    public void destroy() {
        if (mLoadingAminBar != null) {
            mLoadingAminBar.destroy();
        }
        mHybridContainer.destroy();
    }

    public void fireEvent(final String event, Map<String, Object> data) {
        mHybridContainer.fireEvent(event, data);
    }

    public void loadUrl(final String jsUrl, final String webUrl, final String bundleUrl, boolean forceIrpDegree) {
        mHybridContainer.loadPage(jsUrl, webUrl, bundleUrl, forceIrpDegree);
    }

    public void setSearchIconEnabled(boolean flag) {
        mTitleBarViewHolder.setSearchIconEnabled(flag);
    }

    public void reRenderEditView() {
        mDetectResEditHandler.getDetectView().invalidate();
    }

    public TitleBarViewHolder getTitleVH() {
        return mTitleBarViewHolder;
    }

    public void setLockToUp(boolean lockToUp) {
        mLockToUp = lockToUp;
    }

    public void setDetectResult(DetectResult detectResult) {
        // The result is stored so attachView can pass it to a handler created later, and it is
        // forwarded now if the handler already exists.
        mDetectResult = detectResult;
        if (mDetectResEditHandler != null) {
            mDetectResEditHandler.setDetectResult(detectResult);
        }
    }

    public DetectView getDetectView() {
        // Returns null before attachView has created the handler.
        return mDetectResEditHandler == null ? null : mDetectResEditHandler.getDetectView();
    }

    public void hideResultWithAnim() {
        mInterceptView.disappearAnim();
    }

    public void setContentReachTop(boolean flag) {
        mHybridContainer.setContentReachTopForH5(flag);
    }

    public void hideMask() {
        mMaskView.setVisibility(View.GONE);
    }

    public void disableEdit() {
        mEditable = false;
    }

    public void setShowEditor(boolean showEditor, int alpha) {
        mTitleBarViewHolder.setShowEditor(showEditor, alpha);
    }

    public void setBGColor(int color) {
        // A color of 0 hides the background layer instead of painting it.
        if (color == 0) {
            mColorBGView.setVisibility(View.GONE);
        } else {
            mColorBGView.setVisibility(View.VISIBLE);
            mColorBGView.setBackgroundColor(color);
        }
    }

    public void setBGColorAlpha(int alpha) {
        // Takes a percentage, so 40 becomes alpha 0.4.
        mColorBGView.setAlpha(alpha / 100.0f);
    }

    public void setCorner(float[] corner) {
        // A null array leaves visibility as it was but is still passed to setData.
        if (corner != null) {
            mCornerView.setVisibility(View.VISIBLE);
        }
        mCornerView.setData(corner);
    }
} // end of IrpFrameView
