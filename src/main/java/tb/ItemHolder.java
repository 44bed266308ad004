package tb;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A cell of a live home list (a header, a card or the list's end).
 */
public class ItemHolder extends RecyclerView.ViewHolder {

    public ItemHolder(View itemView) {
        super(itemView);
    }
}
