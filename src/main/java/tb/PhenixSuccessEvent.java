package tb;

import android.graphics.drawable.BitmapDrawable;

/** A finished image load of the publish screens: the loaded picture. */
public class PhenixSuccessEvent extends PhenixEvent {

    private final BitmapDrawable image;

    public PhenixSuccessEvent(String url, BitmapDrawable image) {
        super(url);
        this.image = image;
    }

    public BitmapDrawable getImage() {
        return image;
    }
}
