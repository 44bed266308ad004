/*
 * Opens the picture viewer activity for the logged-in buyer and adds a page for a local video
 * message, as the pager would. The test checks that the page's player is the video player plugin's
 * view holding that file and that its play button is shown and laid out. It then checks that one
 * click hides the button and the cover and shows the video view. A screenshot of the page is
 * written between those checks.
 */
package com.alibaba.mobileim.kit.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.kit.chat.ImageDetailFragment;
import com.alibaba.mobileim.kit.imageviewer.ShowImageActivity;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.taobao.htao.android.R;
import com.taobao.htao.android.StartAccess;
import com.taobao.htao.android.bundle.wangxin.WangXinUtil;
import com.taobao.login4android.Login;
import com.taobao.login4android.session.SessionManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** A video message's page of the picture viewer: the video player plugin's view, its cover and play button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPlayerPluginTest {

    @BeforeClass
    public static void securityImage() throws Exception {
        // Writes a keys file into a temporary directory and points the security guard at it before
        // the test.
        File dir = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(dir, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, dir.getAbsolutePath());
    }

    @Test
    public void videoPageShowsThePluginPlayerAndPlaysOnTap() throws Exception {
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        YWIMKit kit = WangXinUtil.getSingleton().getMIMKit();
        // The login callback is null, so nothing waits for the login outcome before the viewer
        // opens.
        kit.getLoginService().login(YWLoginParam.createLoginParam(Login.getNick(), "token"), null);
        // An explicit intent for the viewer activity, carrying the kit's user context under
        // user_context.
        Activity activity = StartAccess.launch(StartAccess.intent(new Intent()
                .setClassName("com.taobao.htao.android", ShowImageActivity.class.getName())
                .putExtra("user_context", kit.getUserContext())));
        shadowOf(Looper.getMainLooper()).idle();

        // a video message that is on the phone, as the multi-picture pager makes its page
        File video = File.createTempFile("clip", ".mp4");
        video.deleteOnExit();
        // Writes 64 zero bytes so that a file exists at the path the message and VideoInfo name.
        Files.write(video.toPath(), new byte[64]);
        Message message = new Message();
        message.setMsgId(77L);
        message.setSubType(3);
        message.setContent(video.getAbsolutePath());
        ImageDetailFragment.VideoInfo info = new ImageDetailFragment.VideoInfo();
        info.mYWMessage = message;
        info.mFromType = ImageDetailFragment.PicInfo.FROM_CHATTINGUI;
        info.videoPath = video.getAbsolutePath();
        // Made visible first, since isShown below is true only when every ancestor is visible.
        activity.findViewById(R.id.wx_image_view_container).setVisibility(View.VISIBLE);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(R.id.wx_image_view_container, ImageDetailFragment.newInstance(info)).commitNow();
        // commitNow added the fragment synchronously; idling runs what its views posted to the
        // main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // The plugin's player is the first child of the video layout.
        View player = ((ViewGroup) activity.findViewById(R.id.video_play_layout)).getChildAt(0);
        // assertEquals on the class demands IMVideoView itself, not a subclass.
        assertEquals(IMVideoView.class, player.getClass());
        assertEquals(video.getAbsolutePath(), ((IMVideoView) player).getVideoLocalPath());
        View play = player.findViewById(R.id.aliwx_play_button);
        // A positive width shows the button went through layout, not just that it is visible.
        assertTrue(play.isShown() && play.getWidth() > 0);
        // Writes a screenshot to the start.png property's path, or to target/video-page.png by
        // default.
        png(activity.getWindow().getDecorView(), System.getProperty("start.png", "target/video-page.png"));
        play.performClick();
        // Checked right after the click with no idle, so the click must hide the button and cover
        // and show the video view at once.
        assertFalse(play.isShown());
        assertFalse(player.findViewById(R.id.aliwx_video_cover).isShown());
        assertTrue(player.findViewById(R.id.aliwx_customize_video_view).isShown());
    }

    private static void png(View root, String file) throws Exception {
        // Draws the decor view into a bitmap of its own size; the native graphics mode gives real
        // pixels for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
