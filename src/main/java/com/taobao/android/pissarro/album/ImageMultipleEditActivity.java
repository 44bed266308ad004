/*
 * Loads one picture and keeps it untouched. It rebuilds the preview from it whenever the filter or
 * the sticker list changes. The result of the latest rebuild, mEdited, is what Done hands to
 * BitmapSaveTask. The bottom bar fragment reports filter and sticker picks through listeners that
 * are set before it is added.
 */
package com.taobao.android.pissarro.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import android.support.v7.app.AppCompatActivity;

import com.taobao.android.pissarro.album.adapter.PasterPagerAdapter;
import com.taobao.android.pissarro.album.fragment.BottomFilterFragment;
import com.taobao.android.pissarro.album.fragment.BottomMultipleBarFragment;
import com.taobao.android.pissarro.util.GPUImageFilterTools;
import com.taobao.android.pissarro.util.ResultHelper;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import tb.BitmapSaveTask;

/**
 * The image editor: it shows the picture (the runtime bitmap of PreviewBitmapStore, or the file of
 * IMAGE_PATH) over the bottom bar, applies the picked filter and places each picked sticker in its
 * centre. Done saves the edited picture; the camera preview (FROM_CAMERA_PREVIEW) gets its path as
 * IMAGE_PATH, any other caller's pick goes to the listener.
 */
public class ImageMultipleEditActivity extends AppCompatActivity {

    /**
     * The source picture. Nothing is ever drawn on it, so every render starts from it.
     */
    private Bitmap mOriginal;

    /**
     * Output of the latest render, shown in the preview and saved by save; it stays null when
     * there is no source.
     */
    private Bitmap mEdited;

    /**
     * null means no filter.
     */
    private GPUImageFilterTools.FilterType mFilterType;

    /**
     * Stickers in the order they were picked; later ones are drawn over earlier ones.
     */
    private final List<Bitmap> mPasters = new ArrayList<>();

    private ImageView mPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pissarro_multiple_edit_activity);
        Intent intent = getIntent();
        // With RUNTIME_BITMAP the picture comes from PreviewBitmapStore, the runtime bitmap first
        // and the edit bitmap when there is none. Otherwise the file at IMAGE_PATH is decoded,
        // which gives null when it can't be read.
        if (intent.getBooleanExtra("RUNTIME_BITMAP", false)) {
            mOriginal = PreviewBitmapStore.getRuntimeBitmap() != null
                    ? PreviewBitmapStore.getRuntimeBitmap() : PreviewBitmapStore.getEditBitmap();
        } else {
            mOriginal = BitmapFactory.decodeFile(intent.getStringExtra("IMAGE_PATH"));
        }
        mPreview = (ImageView) findViewById(R.id.preview);
        // Renders once, before the bar exists, so the plain picture shows at once.
        render();
        final BottomMultipleBarFragment bar = new BottomMultipleBarFragment();
        // The filter panel gets the original picture, not the edited one.
        bar.getFilterFragment().setOriginalBitmap(mOriginal);
        bar.getFilterFragment().setOnFilterChangedListener(new BottomFilterFragment.FilterChangedListener() {
            @Override
            public void onFilterChanged(GPUImageFilterTools.FilterType filterType) {
                mFilterType = filterType;
                // Only the filter type is kept, and render reapplies it to the original, so
                // switching filters never stacks them.
                render();
            }
        });
        bar.getPasterFragment().setOnPasterClickListener(new PasterPagerAdapter.OnPasterClickListener() {
            @Override
            public void onPasterClick(String paster) {
                // A sticker file that can't be decoded is ignored.
                Bitmap bitmap = BitmapFactory.decodeFile(paster);
                if (bitmap != null) {
                    mPasters.add(bitmap);
                    render();
                }
            }
        });
        bar.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the bar's three panels in one transaction. commitAllowingStateLoss avoids
                // an exception if this runs after the state has been saved.
                getSupportFragmentManager().beginTransaction().hide(bar.getFilterFragment())
                        .hide(bar.getPasterFragment()).hide(bar.getEditPanelFragment()).commitAllowingStateLoss();
            }
        });
        getSupportFragmentManager().beginTransaction().add(R.id.pissarro_edit_bar, bar).commit();
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /** The original with the picked filter, then the stickers drawn in its centre. */
    private void render() {
        if (mOriginal == null) {
            return;
        }
        // Without a filter the original itself is the base.
        Bitmap filtered = mOriginal;
        if (mFilterType != null) {
            GPUImage gpuImage = new GPUImage(this);
            gpuImage.setFilter(GPUImageFilterTools.createFilter(this, mFilterType));
            filtered = gpuImage.getBitmapWithFilterApplied(mOriginal);
        }
        // A mutable ARGB_8888 copy, since a Canvas needs a mutable bitmap and the original must
        // stay untouched.
        mEdited = filtered.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mEdited);
        for (Bitmap paster : mPasters) {
            // Centres each sticker: on a 1080x1920 picture a 200x200 sticker goes at (440, 860). A
            // sticker larger than the picture gets negative offsets and is cut at the edges.
            canvas.drawBitmap(paster, (mEdited.getWidth() - paster.getWidth()) / 2f,
                    (mEdited.getHeight() - paster.getHeight()) / 2f, null);
        }
        mPreview.setImageBitmap(mEdited);
    }

    private void save() {
        new BitmapSaveTask(this) {
            @Override
            protected void onPostExecute(Object object) {
                // The task's result is taken as the saved file's path.
                String path = (String) object;
                // The camera preview gets the path back as IMAGE_PATH. Any other caller's path
                // goes through ResultHelper, and its result carries no data.
                if (getIntent().getBooleanExtra("FROM_CAMERA_PREVIEW", false)) {
                    setResult(RESULT_OK, new Intent().putExtra("IMAGE_PATH", path));
                } else {
                    ResultHelper.notifyResult(ImageMultipleEditActivity.this, path);
                    setResult(RESULT_OK);
                }
                finish();
            }
        }.execute(mEdited);
    }
}
