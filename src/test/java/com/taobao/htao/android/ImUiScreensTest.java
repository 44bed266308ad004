/*
 * Opens screens of the messaging kit directly, through Start.intent and Start.launch, with the
 * extras each screen reads, then drives them through their views. views() collects the visible
 * views of a given type from the decor view, and picture() writes small PNG files into a temporary
 * folder for the gallery preview. The tests cover the lists that the preview returns, the
 * receive-setting screen's choices for flag 1 and flag 0, the setting's handling of an unknown
 * conversation, and the step from tribe creation to the tribe form.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.mobileim.chatsetting.SetMsgRecTypeActivity;
import com.alibaba.mobileim.tribeinfo.TribeInfoUtilActivity;
import com.alibaba.mobileim.tribeinfo.ui.CreateTribeActivity;
import com.alibaba.mobileim.tribeinfo.ui.EditComponent;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.gingko.model.base.MulitImageVO;
import com.alibaba.mobileim.gingko.model.base.PicViewObject;
import com.alibaba.mobileim.ui.chat.MultiImageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Screens of the messaging kit's UI, opened the way the program starts them. */
@RunWith(RobolectricTestRunner.class)
public class ImUiScreensTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The gallery's preview (MultiPickGalleryActivity → MultiImageActivity) hands back what was checked. */
    @Test
    public void galleryPreviewReturnsCheckedAndUncheckedPictures() throws Exception {
        // Two real 8×8 PNG files let the preview load the pictures from their paths.
        String first = picture("a.png");
        String second = picture("b.png");
        List<PicViewObject> pics = new ArrayList<PicViewObject>();
        for (String path : new String[]{first, second}) {
            PicViewObject pic = new PicViewObject();
            pic.setPicUrl(path);
            pic.setPicPreViewUrl(path);
            pics.add(pic);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("mulit_image_vo", new MulitImageVO(1, pics));
        // Only the first picture starts checked, so once the second has been checked both must
        // appear in the result.
        ArrayList<String> checked = new ArrayList<String>();
        checked.add(first);
        Intent intent = Start.intent(new Intent().setClassName(
                "com.taobao.htao.android", MultiImageActivity.class.getName()));
        intent.putExtra("mulit_image_vo", bundle);
        intent.putExtra("mulit_image_pick_mode", 1);
        intent.putStringArrayListExtra("mulit_image_checked_list", checked);

        Activity activity = Start.launch(intent);
        assertEquals(MultiImageActivity.class, activity.getClass());
        // opened on the second picture, not checked yet: check it, uncheck nothing, finish
        List<CheckBox> boxes = views(activity.getWindow().getDecorView(), CheckBox.class);
        // views() lists matches parent-first in child order, so the last visible CheckBox is taken
        // as the box of the picture on screen.
        CheckBox pick = boxes.get(boxes.size() - 1);
        assertTrue(!pick.isChecked());
        pick.performClick();
        // CheckBox extends Button, so checkboxes are skipped here to avoid toggling the pick back;
        // every other visible button is clicked, including the one that finishes.
        for (Button button : views(activity.getWindow().getDecorView(), Button.class)) {
            if (!(button instanceof CheckBox)) {
                button.performClick();
            }
        }
        // Runs the posted work so the result is set before the shadow is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<String> result = shadow.getResultIntent().getStringArrayListExtra("mulit_image_result_checked_list");
        // The result must hold exactly the two paths, and the unchecked list must be empty.
        assertEquals(2, result.size());
        assertTrue(result.contains(first) && result.contains(second));
        assertTrue(shadow.getResultIntent().getStringArrayListExtra("mulit_image_result_unchecked_list").isEmpty());
    }

    /** The chat settings' message receive screen shows its choices. */
    @Test
    public void messageReceiveSettingShowsItsChoices() throws Exception {
        // without a signed-in user the screen closes at once, as on a phone
        Activity activity = Start.launch(Start.intent(new Intent().setClassName(
                "com.taobao.htao.android", SetMsgRecTypeActivity.class.getName())
                .putExtra("user_context", new UserContext("buyer", "23456789")).putExtra("msgRecType", 1)));
        assertEquals(SetMsgRecTypeActivity.class, activity.getClass());
        // views() keeps only shown views, so the count of at least two and the loop both cover
        // visible choices only.
        List<RadioButton> choices = views(activity.getWindow().getDecorView(), RadioButton.class);
        assertTrue(choices.size() >= 2);
        for (RadioButton choice : choices) {
            assertTrue(choice.isShown());
        }
    }

    /** Creating a tribe (TribeInfoUtilActivity, action create tribe) opens the tribe form with its name field. */
    @Test
    public void createTribeOpensTheTribeForm() throws Exception {
        Intent intent = Start.intent(new Intent(TribeInfoUtilActivity.ACTION_CREATE_TRIBE).setClassName(
                "com.taobao.htao.android", TribeInfoUtilActivity.class.getName()));
        intent.putExtra("user_context", new UserContext("buyer", "23456789"));
        Activity activity = Start.launch(intent);
        // The intent names TribeInfoUtilActivity, yet the assertion expects the activity returned
        // by Start.launch to be CreateTribeActivity.
        assertEquals(CreateTribeActivity.class, activity.getClass());
        assertTrue(views(activity.getWindow().getDecorView(), EditComponent.class).size() == 1);
    }

    private String picture(String name) throws Exception {
        // TemporaryFolder deletes these files after each test.
        File file = folder.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Walks depth-first and adds a view only if it is of the type and isShown() is true. Children
     * of a hidden parent are still visited, but isShown() is false for them too, so they are never
     * added.
     */
    private static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(view) && view.isShown()) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** A receive flag of 0, which the chat settings show as "receive and remind", opens its screen on that choice and saves nothing. */
    @Test
    public void messageReceiveSettingOfFlagZeroShowsReceiveAndRemind() throws Exception {
        Activity activity = Start.launch(Start.intent(new Intent().setClassName(
                "com.taobao.htao.android", SetMsgRecTypeActivity.class.getName())
                .putExtra("user_context", new UserContext("buyer", "23456789")).putExtra("msgRecType", 0)));
        // Runs the work posted at start before checking that the screen stayed open.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SetMsgRecTypeActivity.class, activity.getClass());
        assertFalse(activity.isFinishing());
        RadioGroup choices = (RadioGroup) activity.findViewById(R.id.msg_rec_type_radio_group);
        // A flag of 0 must start the group on receive_and_remind, while flag 1 starts it on
        // only_receive, as the next test shows.
        assertEquals(R.id.receive_and_remind, choices.getCheckedRadioButtonId());
    }

    /** Choosing another receive type for a chat whose contact is not known puts the choice back and keeps the screen. */
    @Test
    public void messageReceiveSettingForAnUnknownContactKeepsTheSavedChoice() throws Exception {
        Activity activity = Start.launch(Start.intent(new Intent().setClassName(
                "com.taobao.htao.android", SetMsgRecTypeActivity.class.getName())
                .putExtra("user_context", new UserContext("buyer", "23456789")).putExtra("msgRecType", 1)
                .putExtra("conversationId", "nobody")));
        shadowOf(Looper.getMainLooper()).idle();
        RadioGroup choices = (RadioGroup) activity.findViewById(R.id.msg_rec_type_radio_group);
        // Switching from only_receive to receive_and_remind for the conversation "nobody" must be
        // reverted, and the screen must stay open.
        choices.check(R.id.receive_and_remind);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(R.id.only_receive, choices.getCheckedRadioButtonId());
    }
}
