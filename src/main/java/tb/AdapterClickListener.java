package tb;

/**
 * A tap on a row of the logistics package list, by its position.
 */
public interface AdapterClickListener {
    void onItemClick(int position);
}
