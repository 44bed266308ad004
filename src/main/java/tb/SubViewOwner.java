package tb;

import android.view.View;

/** A live card that tells whether a view is one of its own, so that a card event reaches only it. */
public interface SubViewOwner {

    boolean hasSubView(View view);
}
