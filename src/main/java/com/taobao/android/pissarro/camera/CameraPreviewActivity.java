/*
 * Shows the photo just taken, held in PreviewBitmapStore, full screen with retake, apply and
 * optional edit buttons. Retake simply finishes. Edit opens the multiple-edit screen, and when it
 * returns, the edited file path replaces the preview. Apply either returns the edited path or a
 * saved copy of the bitmap through ResultHelper. When editing is off in the config, apply instead
 * hands the bitmap to the clip or multiple-edit screen, whose success also ends this screen. The
 * imagePath field ties these flows together: while it is empty, the in-memory bitmap is still the
 * current image.
 */
package com.taobao.android.pissarro.camera;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.album.ImageClipActivity;
import com.taobao.android.pissarro.album.ImageMultipleEditActivity;
import com.taobao.android.pissarro.album.PreviewBitmapStore;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.util.FeatureUtils;
import com.taobao.android.pissarro.util.ResultHelper;
import com.taobao.htao.android.R;

import java.util.HashMap;
import java.util.Map;

import tb.BitmapSaveTask;
import tb.ModuleInitializer;

public class CameraPreviewActivity extends AppCompatActivity implements View.OnClickListener {
    static {
        ModuleInitializer.register(-1160100899);
        ModuleInitializer.register(-1201612728);
    }

    private ImageView previewView;

    private Config config;

    /**
     * Path of the edited image returned by the editor under request 133; it is null until an edit
     * returns, and while null the store's bitmap is the image to show, edit or save.
     */
    private String imagePath;

    public CameraPreviewActivity() {
        // The config current at construction is kept for this activity's whole life.
        config = PissarroManager.getInstance().getConfig();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pissarro_camera_preview_activity);
        initViews();

        Map<String, String> params = new HashMap<>();

        params.put("spm-cnt", "a2116i.11566225");
        params.put("bizid", PissarroManager.getInstance().getConfig().getBizId());

        PissarroManager.getInstance().getStatistic();
        PissarroManager.getInstance().getStatistic();

    }

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView editButton = (TextView) findViewById(R.id.edit);
        editButton.setOnClickListener(this);
        // The edit button shows only when both the config and the feature switch enable it; with
        // either off it is GONE and takes no layout space.
        if (config.isEditEnabled() && FeatureUtils.isEditEnabled()) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }
        previewView = (ImageView) findViewById(R.id.preview);
        // Relies on the store already holding the captured bitmap when this activity starts.
        previewView.setImageBitmap(PreviewBitmapStore.getBitmap());
        findViewById(R.id.anew).setOnClickListener(this);
        findViewById(R.id.apply).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.anew) {
            finish();
        } else if (id == R.id.apply) {
            // The config chooses between two apply flows: with editing enabled, apply finishes
            // with the current image; otherwise onApply may route through clip or multiple edit
            // first.
            if (config.isEditEnabled()) {
                onConfirm();
            } else {
                onApply();
            }
        } else if (id == R.id.edit) {
            openEditor();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 133 is the editor opened from the edit button; its path becomes the current
            // image, so a later apply or edit uses the edited file instead of the bitmap.
            if (requestCode == 133) {
                imagePath = data.getStringExtra("IMAGE_PATH");
                PissarroManager.getImageLoader().displayImage(imagePath, null, previewView);
            } else if (requestCode == 135
                    || requestCode == 136) {
                // Requests 135 and 136 are the multiple-edit and clip screens started by onApply;
                // here this screen only passes RESULT_OK on and closes, without calling
                // ResultHelper itself.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    private void onConfirm() {
        // For example, after an edit has returned a path, apply returns that path at once; with no
        // edit yet, the bitmap is saved first and the saved path is returned.
        if (!TextUtils.isEmpty(imagePath)) {
            finishWithPath(imagePath);
        } else {
            saveAndFinish();
        }
    }

    private void finishWithPath(String path) {
        // Both the edited-path and saved-bitmap routes end here, so every confirm follows the same
        // notify, RESULT_OK and finish sequence.
        ResultHelper.notifyResult(this, path);
        setResult(RESULT_OK);
        finish();
    }

    private void onApply() {
        // Clip takes priority over multiple edit when both features are on; with neither on, the
        // bitmap is saved and returned directly.
        if (FeatureUtils.isClipEnabled()) {
            openClip();
        } else if (FeatureUtils.isMultipleEditEnabled()) {
            openMultiEdit();
        } else {
            saveAndFinish();
        }
    }

    private void openEditor() {
        Intent intent = new Intent(this, ImageMultipleEditActivity.class);
        // With no edited file yet, the editor is told to read the in-memory bitmap, which is
        // copied into the store's runtime slot; after an edit, the editor reopens the saved file
        // instead.
        if (TextUtils.isEmpty(imagePath)) {
            intent.putExtra("RUNTIME_BITMAP", true);
            PreviewBitmapStore.setRuntimeBitmap(PreviewBitmapStore.getBitmap());
        } else {
            intent.putExtra("RUNTIME_BITMAP", false);
            intent.putExtra("IMAGE_PATH", imagePath);
        }
        intent.putExtra("FROM_CAMERA_PREVIEW", true);
        startActivityForResult(intent, 133);
    }

    private void openClip() {
        Intent intent = new Intent(this, ImageClipActivity.class);
        // Unlike openMultiEdit, this does not copy the bitmap into the runtime slot before
        // launching.
        intent.putExtra("RUNTIME_BITMAP", true);
        startActivityForResult(intent, 136);
    }

    private void openMultiEdit() {
        Intent intent = new Intent(this, ImageMultipleEditActivity.class);
        intent.putExtra("RUNTIME_BITMAP", true);
        PreviewBitmapStore.setRuntimeBitmap(PreviewBitmapStore.getBitmap());
        startActivityForResult(intent, 135);
    }

    private void saveAndFinish() {
        // The task runs with the preview bitmap; its result is cast to String and treated as the
        // saved file path, then passed to finishWithPath after the base class's onPostExecute has
        // run.
        new BitmapSaveTask(this) {
            @Override
            protected void onPostExecute(Object object) {
                onSavedPath((String) object);
            }

            protected void onSavedPath(String path) {
                super.onPostExecute(path);
                finishWithPath(path);
            }
        }.execute(PreviewBitmapStore.getBitmap());
    }

    @Override
    protected void onResume() {
        super.onResume();
        PissarroManager.getInstance().getStatistic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PissarroManager.getInstance().getStatistic();
    }
}
