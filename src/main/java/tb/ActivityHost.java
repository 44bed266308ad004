package tb;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

/**
 * What a page's controller reaches of the activity that hosts it (the image search album page's
 * FEISAlbumController): its views, intent and result, its tracking name and its default key
 * handling.
 */
public interface ActivityHost {

    /** The window's background colour, as "#rrggbb". */
    void setBackgroundColor(String color);

    void setContentView(int layoutResID);

    <T extends View> T findViewById(int id);

    Intent getIntent();

    /** The content resolver of the activity's context (the album reads the media store with it). */
    ContentResolver getContext();

    Activity getActivity();

    boolean isFinishing();

    void finish();

    void setResult(int resultCode, Intent data);

    /** Names the page for the user tracking. */
    void trackPage(String pageName);

    /** The activity's own handling of a key that the controller leaves. */
    boolean dispatchKeyDown(int keyCode, KeyEvent event);

    /** Turns the activity's open (enter) and close (exit) transitions on or off. */
    void setAnimationEnabled(boolean enter, boolean exit);
}
