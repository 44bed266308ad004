/*
 * A hidden-by-default overlay that lists sort options, slides the list in with an animation when
 * shown, and closes itself on a background tap or any item tap. The adapter keeps the highlighted
 * index. An item tap updates that index only when the tapped row carries a tag, then reports the
 * item and position to the listener and hides the view. Callers control visibility through show,
 * hide or toggle, and set the highlighted row through select or reset.
 */
package com.taobao.htao.android.bundle.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.taobao.htao.android.bundle.search.R;
import com.taobao.htao.android.bundle.search.adapter.SearchGoodsSortMainListAdapter;

public class SearchGoodsSortMainView extends FrameLayout {

    private ListView listView;
    private SearchGoodsSortMainListAdapter adapter;
    private SortMainActionListener listener;

    public SearchGoodsSortMainView(Context context) {
        super(context);

        init();
    }

    public SearchGoodsSortMainView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public SearchGoodsSortMainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Every constructor runs this after the FrameLayout is built, so getContext() is ready. It
     * ends by setting GONE, so nothing appears until show() is called.
     */
    private void init() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        View view = mLayoutInflater.inflate(R.layout.view_search_sort_main, this, true);
        View background = view.findViewById(R.id.back_ground);
        // The background fills the overlay, so a tap outside the list closes it the same way as
        // choosing an item.
        background.setVisibility(VISIBLE);
        background.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        adapter = new SearchGoodsSortMainListAdapter(getContext());
        listView = (ListView) view.findViewById(R.id.more_sort_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Untagged rows leave the highlighted index as it was, but they still notify the
                // listener and close the view.
                if(view.getTag() != null){
                    adapter.setIndex(position);
                    adapter.notifyDataSetChanged();
                }

                if(listener != null){
                    // The item comes from the adapter at the tapped position, so the listener gets
                    // the same object the row shows.
                    listener.onSortMainItemClick(adapter.getItem(position), position);
                }

                hide();
            }
        });

        setVisibility(GONE);
    }

    public void show(){
        // A second show() on a view that is already visible does nothing, so the slide-in
        // animation does not restart.
        if(getVisibility() != View.VISIBLE){
            setVisibility(View.VISIBLE);

            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_search_filter);
            if(anim != null){
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // Any running animation is cleared first so the new one starts from its beginning.
                // Only the list moves; the background appears at once.
                listView.clearAnimation();
                listView.startAnimation(anim);
            }
        }
    }

    public void hide(){
        // Hiding has no animation; the view just becomes GONE.
        setVisibility(View.GONE);
    }

    public void toggle(){
        if(getVisibility() != View.VISIBLE){
            show();
        }else{
            hide();
        }
    }

    public void reset(){
        // Index -1 is outside every list position. select passes the caller's index through
        // unchanged.
        adapter.setIndex(-1);
        adapter.notifyDataSetChanged();
    }

    public void select(int index){
        adapter.setIndex(index);
        adapter.notifyDataSetChanged();
    }

    public void setListener(SortMainActionListener listener) {
        this.listener = listener;
    }

    public interface SortMainActionListener{
        void onSortMainItemClick(Object item, int position);
    }
}
