/*
 * Inflates the result title bar, switches it between a title mode and a search mode, and forwards
 * clicks on the close button, search button and round image to a Callback. Visibility depends on
 * three flags together. The search button shows only when it is enabled and search mode is off.
 * The title shows only when the editor is hidden and search mode is off.
 */
package com.cyrarex.feimagesearch.result;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrarex.feimagesearch.ui.FeisRoundImageView;
import com.taobao.htao.android.R;

public class TitleBarViewHolder implements View.OnClickListener {

    public interface Callback {
        void onCloseClicked();

        void onSearchClicked();

        void onImageClicked();
    }

    private View mRoot;

    private final FeisRoundImageView mImage;

    private final ImageView mImageDetectIcon;
    private final View mCloseBtn;
    private final View mSearchBtn;

    private final TextView mTitle;
    private final TextView mSearchText;
    private boolean mSearchIconEnabled = false;
    private boolean mSearchMode = false;
    private boolean mShowEditor = true;

    private Callback mCallback;

    /**
     * The view is inflated without attaching, so the caller must add getRoot() to a parent; the
     * title and search button start hidden until showTitle or the setters reveal them.
     */
    public TitleBarViewHolder(Context context, ViewGroup parent) {
        mRoot = LayoutInflater.from(context).inflate(R.layout.feis_irp_titlebar, parent, false);
        mImage = (FeisRoundImageView) mRoot.findViewById(R.id.round_image);
        mImageDetectIcon = (ImageView) mRoot.findViewById(R.id.image_detect_icon);
        mCloseBtn = mRoot.findViewById(R.id.close_btn);
        mSearchBtn = mRoot.findViewById(R.id.search_btn);

        mTitle = (TextView) mRoot.findViewById(R.id.title);
        mTitle.setVisibility(View.GONE);

        mSearchText = (TextView) mRoot.findViewById(R.id.search_text);

        mSearchBtn.setVisibility(View.GONE);

        mSearchBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mImage.setOnClickListener(this);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImage.setImageBitmap(bitmap);
    }

    public void showTitle() {
        mSearchMode = false;

        mCloseBtn.setVisibility(View.VISIBLE);
        // The title stays hidden while the editor image is shown.
        mSearchBtn.setVisibility(mSearchIconEnabled ? View.VISIBLE : View.GONE);
        mTitle.setVisibility(mShowEditor ? View.GONE : View.VISIBLE);

        mSearchText.setVisibility(View.GONE);
    }

    public void showSearch() {
        mSearchMode = true;

        // Search mode leaves only the search text visible.
        mCloseBtn.setVisibility(View.GONE);
        mSearchBtn.setVisibility(View.GONE);
        mTitle.setVisibility(View.GONE);

        mSearchText.setVisibility(View.VISIBLE);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public View getRoot() {
        return mRoot;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a callback is set, and the clicked view is matched by identity.
        if (mCallback == null) {
            return;
        }
        if (v == mSearchBtn) {
            mCallback.onSearchClicked();
        } else if (v == mCloseBtn) {
            mCallback.onCloseClicked();
        } else if (v == mImage) {
            mCallback.onImageClicked();
        }
    }

    /**
     * The flag is kept so that showTitle can restore the button after search mode, since it stays
     * hidden while mSearchMode is set.
     */
    public void setSearchIconEnabled(boolean enabled) {
        mSearchIconEnabled = enabled;
        if (!enabled) {
            mSearchBtn.setVisibility(View.GONE);
        } else {
            if (mSearchMode) {
                mSearchBtn.setVisibility(View.GONE);
            } else {
                mSearchBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * percent runs from 0 to 100 and becomes the alpha of the image and detect icon, for example
     * 40 gives 0.4; it is applied even when they are hidden.
     */
    public void setShowEditor(boolean show, int percent) {
        mShowEditor = show;
        mImage.setVisibility(mShowEditor ? View.VISIBLE : View.GONE);
        mImageDetectIcon.setVisibility(mShowEditor ? View.VISIBLE : View.GONE);
        mTitle.setVisibility(mShowEditor || mSearchMode ? View.GONE : View.VISIBLE);
        mImage.setAlpha(percent / 100f);
        mImageDetectIcon.setAlpha(percent / 100f);
    }
}
