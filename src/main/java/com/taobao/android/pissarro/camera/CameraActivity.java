/*
 * Hosts a full-screen camera screen. On creation it asks for storage and camera permissions, and
 * only once they are granted does it add the camera fragment, whose album button opens the image
 * gallery for a result. A successful gallery result ends this screen with RESULT_OK. A permission
 * denial closes it at once, and back press closes it while reporting a cancel through
 * ResultHelper. Every finish plays a slide-out-to-bottom transition.
 */
package com.taobao.android.pissarro.camera;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

import com.taobao.interact.publish.activity.ImageGalleryActivity;
import com.taobao.android.pissarro.album.fragment.CameraFragment;
import com.taobao.android.pissarro.permission.PermissionRequest;
import com.taobao.android.pissarro.util.ResultHelper;
import com.taobao.htao.android.R;

import tb.ModuleInitializer;

public class CameraActivity extends AppCompatActivity {
    static {
        ModuleInitializer.register(1379743977);
        // Lets vector drawables referenced from resources load through the support library's
        // compat path; it runs once for the class, before any instance inflates views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Created along with the activity but attached to the view hierarchy only in setupFragment,
     * after the permissions are granted.
     */
    private CameraFragment cameraFragment;
    private String[] permissions;

    public CameraActivity() {
        cameraFragment = new CameraFragment();
        permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and window flags are applied before super.onCreate, because a window feature
        // requested after content is set throws and a theme set later would not style the window.
        setTheme(R.style.Theme_AppBase_Dracula);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        PermissionRequest.with(this, permissions)
                .setRationale(getString(R.string.pissarro_camera_rational_str))
                .onGranted(new Runnable() {
                    @Override
                    public void run() {
                        setupFragment();
                    }
                })
                .onDenied(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(0, android.R.anim.fade_out);
                    }
                })
                .request();
    }

    private void setupFragment() {
        // commitAllowingStateLoss is used because the grant callback may arrive after the activity
        // state is saved, where a plain commit would throw.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, cameraFragment)
                .commitAllowingStateLoss();
        cameraFragment.setOnAlbumClicklistener(new CameraFragment.OnAlbumClickListener() {
            @Override
            public void onAlbumClick() {
                Intent intent = new Intent(CameraActivity.this, ImageGalleryActivity.class);
                intent.putExtra("FROM_CAMERA", true);
                startActivityForResult(intent, 134);
                overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
            }
        });
        cameraFragment.showToolbar();
        cameraFragment.showCloseButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 134 is the gallery launched from the album button, and 137 is accepted the
        // same way; a cancelled result or any other code leaves the camera open.
        if (resultCode == RESULT_OK
                && (requestCode == 134
                || requestCode == 137)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_slide_out_bottom);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first and finishes the activity, so the cancel notice goes out
        // as the screen is closing.
        ResultHelper.notifyCancel(this);
    }

}
