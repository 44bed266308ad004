/*
 * Shows a one-time custom toast tip once the list settles with its bottom-most child past
 * `guessPosition`. A stored preference decides whether the tip is still due; it is read when the
 * listener is constructed and set to false when the tip is shown. The `needShow` field stops a
 * repeat within the same instance. Containers with id "old", "cun" or "intl" never show the tip.
 */
package com.taobao.homepage.view.widgets.recyclerview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.htao.android.R;
import com.taobao.tao.homepage.preference.AppPreference;
import com.taobao.tao.util.DensityUtil;

public class GuessItemDeleteToast extends RecyclerView.OnScrollListener {

    private final String TAG = "GuessTipToastShow";

    /**
     * Must be above 0 for the tip to trigger; -1 means not set.
     */
    private int guessPosition = -1;
    private boolean needShow = true;

    public GuessItemDeleteToast() {
        needShow = checkNeedGuessTip();
    }

    public void setGuessPosition(int position){
        guessPosition = position;
    }

    public static boolean checkNeedGuessTip(){
        // A missing key counts as true, so the tip is due until `showGuessTip1` writes false.
        return AppPreference.getBoolean("homepage_pref_key_guess_tip1_shown", true);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView,dx, dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView,newState);
        // Checked only when scrolling stops, not on every scroll frame.
        if(needShow && guessPosition > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && !TextUtils.equals(HomePageUtils.getContainerId(), "old")
                && !TextUtils.equals(HomePageUtils.getContainerId(), "cun") && !TextUtils.equals(HomePageUtils.getContainerId(), "intl")) {
            // Takes the child at the list's bottom-left corner; example: with guessPosition 10 and
            // that child at position 12, the tip shows.
            View lastItem = recyclerView.findChildViewUnder(0, recyclerView.getHeight());
            int lastPosition = recyclerView.getChildAdapterPosition(lastItem);

            if (lastPosition > this.guessPosition) {
                showGuessTip1(recyclerView.getContext());
                needShow = false;
            }
        }
    }

    private void showGuessTip1(Context context){

        // The flag is saved before the toast is built, so the tip counts as shown even if building
        // the toast fails.
        AppPreference.putBoolean("homepage_pref_key_guess_tip1_shown", false);

        LayoutInflater inflater = LayoutInflater.from(context);
        View toastView = inflater.inflate(R.layout.guess_delete_tip_toast, null);
        TextView icon = (TextView)toastView.findViewById(R.id.tv_click_icon);
        icon.setVisibility(View.VISIBLE);
        Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "iconfonts/click_btn.ttf");
        icon.setTypeface(iconfont);
        Toast toast = new Toast(context);
        // The toast sits 100 dp above the bottom of the screen.
        toast.setGravity(Gravity.BOTTOM, 0, DensityUtil.dip2px(context,100));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);
        toast.show();
    }

}
