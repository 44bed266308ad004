/*
 * Builds the search toolbar by inflating a layout that holds a framework SearchView and a back
 * button. It then restyles the SearchView's internal children and forwards their events to one
 * SearchBarActionListener. Typing, submitting, closing, tapping the magnifier icon and tapping
 * back reach the listener only when one is set, so events before setListener are dropped. The
 * styling is applied in init and again after state restore. setKeyword writes straight into the
 * SearchView's internal text field, found by its android id.
 */
package com.taobao.htao.android.bundle.search.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.taobao.htao.android.bundle.search.R;
import com.taobao.htao.android.common.utils.ConfigUtil;
import com.taobao.htao.android.common.widget.HtaoToolbar;

public class SearchBarView extends HtaoToolbar {

    private SearchView searchView;
    private SearchBarActionListener listener;

    public SearchBarView(Context context) {
        super(context);
        init();
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Shared by all three constructors, so the view is built the same way whether it is created in
     * code or inflated from XML.
     */
    private void init() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        View view = mLayoutInflater.inflate(R.layout.view_search_searchbar, this, true);

        searchView = (SearchView) view.findViewById(R.id.toolbar_search_view);
        // Styling runs before the listeners below are attached, and it also installs the magnifier
        // click handler.
        resetSearchView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String keyword) {
                // Returning false when no listener is set lets the SearchView fall back to its own
                // default submit handling.
                boolean handled = false;
                if (listener != null) {
                    listener.onSearchAction(keyword);
                    handled = true;
                }
                return handled;
            }

            @Override
            public boolean onQueryTextChange(String keyword) {
                if (listener != null) {
                    listener.onSearchKeywordInput(keyword);
                }
                // Always reports the change as handled, with or without a listener.
                return true;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                // Without a listener this returns false, so the SearchView applies its default
                // close handling.
                boolean ret = false;
                if (listener != null) {
                    listener.onSearchCancelAction();
                    ret = true;
                }
                return ret;
            }
        });

        TextView searchGoBack = (TextView) view.findViewById(R.id.top_bar_back);
        searchGoBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSearchGoBackAction();
                }
            }
        });

        // With the atmosphere flag off, resource id 0 clears any background; otherwise a themed
        // border drawable is used.
        if (!ConfigUtil.getInstance().isShowAtmosphere()) {
            searchView.setBackgroundResource(0);
        } else {
            searchView.setBackgroundResource(R.drawable.search_box_border_double11);
        }
    }

    // Restyles the framework's internal SearchView children, looked up by their android ids.
    private void resetSearchView() {

        int searchPlateId = getViewIdentifier("android:id/search_plate");
        View searchPlate = searchView.findViewById(searchPlateId);
        if (searchPlate != null) {
            searchPlate.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

        int searchButtonId = getViewIdentifier("android:id/search_button");
        View searchButton = searchView.findViewById(searchButtonId);
        // Hides the collapsed-state search button, since the view is kept expanded further down.
        searchButton.setVisibility(GONE);

        int searchIndicatorId = getViewIdentifier("android:id/search_indicator_image");
        View searchIndicator = searchView.findViewById(searchIndicatorId);
        if (searchIndicator != null) {
            searchIndicator.setVisibility(GONE);
        }

        int searchMagIconId = getViewIdentifier("android:id/search_mag_icon");
        ImageView searchMagIcon = (ImageView) searchView.findViewById(searchMagIconId);
        // The magnifier gets a custom icon and becomes a submit button: it reads the current text
        // from the internal query field and sends it to onSearchAction directly, bypassing
        // onQueryTextSubmit.
        searchMagIcon.setImageResource(R.drawable.htao_search_icon);
        searchMagIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int searchEditTextId = getViewIdentifier("android:id/search_src_text");
                    EditText searchEditText = (EditText) searchView.findViewById(searchEditTextId);
                    listener.onSearchAction(searchEditText.getText().toString());
                }
            }
        });

        // Keeps the SearchView expanded so the text field shows without a tap.
        searchView.setIconified(false);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);

        // Re-applies the child styling and the expanded state after the framework restores saved
        // view state.
        resetSearchView();
    }

    public void setKeyword(String keyword) {
        int searchEditTextId = getViewIdentifier("android:id/search_src_text");
        EditText searchEditText = (EditText) searchView.findViewById(searchEditTextId);
        searchEditText.setText(keyword);
        // Puts the cursor after the last character, e.g. position 5 for "shoes"; a null keyword
        // places it at 0. Setting the text also passes through the SearchView's text watcher, so
        // the listener sees the keyword as input.
        searchEditText.setSelection((keyword == null) ? 0 : keyword.length());
    }

    public void setListener(SearchBarActionListener listener) {
        this.listener = listener;
    }

    private int getViewIdentifier(String idStr) {
        // Resolves a fully qualified name such as android:id/search_plate, so the package and type
        // arguments are null; getIdentifier returns 0 when the name is unknown.
        return searchView.getContext().getResources().getIdentifier(idStr, null, null);
    }

    public interface SearchBarActionListener {
        /**
         * This view does not read the boolean result at either call site.
         */
        boolean onSearchAction(String keyword);

        void onSearchKeywordInput(String keyword);

        void onSearchCancelAction();

        void onSearchGoBackAction();
    }

}
