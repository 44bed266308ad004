package tb;

import android.support.v7.widget.RecyclerView;

/**
 * Holds one row component of the detail page's list, with the list and adapter it lives in.
 */
public class ComponentViewHolder extends RecyclerView.ViewHolder {

    public final ListComponent component;
    public final RecyclerView recyclerView;
    public final RecyclerView.Adapter adapter;

    public ComponentViewHolder(ListComponent component, RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        super(component);
        this.component = component;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }
}
