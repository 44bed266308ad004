package tb;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of the "recommended for you" part that follows the detail page's own rows; the
 * {@link RecommendProvider} that made it binds it.
 */
public class RecommendViewHolder extends RecyclerView.ViewHolder {

    public RecommendViewHolder(View itemView) {
        super(itemView);
    }
}
