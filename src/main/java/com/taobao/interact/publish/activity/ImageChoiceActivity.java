/*
 * Bottom-sheet chooser that offers camera, gallery or cancel. It slides its content up on open and
 * slides it down before closing. Each source button first asks for the permission it needs. If
 * granted, it starts the camera screen or the multi-image screen and closes at once without the
 * exit animation. If denied, it closes with the animation and shows the rationale. The finish
 * override is what runs the exit animation, and it calls the real finish only when that animation
 * ends.
 */
package com.taobao.interact.publish.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import android.support.v4.app.FragmentActivity;

import com.taobao.htao.android.R;
import com.taobao.runtimepermission.PermissionUtil;

import tb.ModuleInitializer;
import tb.PublishResultHelper;

public class ImageChoiceActivity extends FragmentActivity {

    private View contentView;

    static {
        ModuleInitializer.register(1808148689);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The floating theme must be applied before super.onCreate to take effect on this window.
        setTheme(R.style.FloatActivity);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interact_choice_dialog);
        contentView = findViewById(R.id.content);
        // The enter animation starts the content one of its own heights below its place and slides
        // it up over 200 ms.
        contentView.startAnimation(createEnterAnimation());
        findViewById(R.id.button_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });
        findViewById(R.id.button_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });
        findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The window is pinned to the bottom of the screen and stretched to full width, so the
        // dialog layout sits like a bottom sheet.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private void openCamera() {
        // Only camera permission is asked for here; ImageCaptrueActivity asks again for camera
        // plus storage read when it starts.
        PermissionUtil.buildPermissionTask(this, new String[]{Manifest.permission.CAMERA})
                .setRationalStr(getString(R.string.interact_camera_permission))
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ImageChoiceActivity.this, ImageCaptrueActivity.class);
                        startActivity(intent);
                        // super.finish skips this class's exit animation, so the chooser closes
                        // right away as the next screen opens.
                        ImageChoiceActivity.super.finish();
                    }
                })
                .setTaskOnPermissionDenied(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        PublishResultHelper.showMessage(ImageChoiceActivity.this, getString(R.string.interact_camera_permission));
                    }
                })
                .execute();
    }

    private void openGallery() {
        // The gallery path needs only storage read permission, and its own rationale string is
        // used both in the prompt and in the denial message.
        PermissionUtil.buildPermissionTask(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .setRationalStr(getString(R.string.interact_read_storage_permission))
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ImageChoiceActivity.this, ImageMultiActivity.class);
                        startActivity(intent);
                        ImageChoiceActivity.super.finish();
                    }
                })
                .setTaskOnPermissionDenied(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        PublishResultHelper.showMessage(ImageChoiceActivity.this, getString(R.string.interact_read_storage_permission));
                    }
                })
                .execute();
    }

    /**
     * The actual finish is deferred to onAnimationEnd, so the window closes only after the content
     * has slid out. The denial handlers and the cancel button all go through here.
     */
    @Override
    public void finish() {
        Animation exitAnim = createExitAnimation();
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ImageChoiceActivity.super.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (contentView != null) {
            contentView.startAnimation(exitAnim);
        } else {
            super.finish();
        }
    }

    private Animation createEnterAnimation() {
        // Y moves from 1.0 to 0.0 of the view's own height, which makes the content slide up into
        // place; X stays at 0.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(200);
        return animation;
    }

    private Animation createExitAnimation() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(200);
        // setFillAfter keeps the view at its slid-out position, so it does not jump back into view
        // between the end of the animation and the close.
        animation.setFillAfter(true);
        return animation;
    }

}
