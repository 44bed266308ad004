package tb;

import android.view.View;

/**
 * A cell of a live home list that shows a view made for it (a header such as the channel's
 * banner).
 */
public class DinamicViewHolder extends ItemHolder {

    public DinamicViewHolder(View itemView) {
        super(itemView);
    }
}
