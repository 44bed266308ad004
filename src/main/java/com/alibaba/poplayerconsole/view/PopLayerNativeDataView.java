/*
 * Console page for inspecting and resetting the PopLayer data kept on the device. The constructor
 * inflates a layout into this scroll view and registers itself as the click listener for nine
 * buttons. onClick then routes by view id. Five "show" ids read a file or shared-preference store
 * at click time and display its text in a floating AlertDialog. The stop-mock id and the three
 * "clear" ids call the matching manager and confirm with a toast. Nothing is cached between
 * clicks, so each dialog reflects the store at the moment of the click.
 */
package com.alibaba.poplayerconsole.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.poplayer.info.PoplayerInfoSharePreference;
import com.alibaba.poplayer.info.frequency.PopFrequencyInfoFileHelper;
import com.alibaba.poplayer.info.increment.PopIncrementalConfigsFileHelper;
import com.alibaba.poplayer.info.misc.PopMiscInfoFileHelper;
import com.alibaba.poplayer.info.mock.PopLayerMockManager;
import com.alibaba.poplayer.utils.PopLayerSharedPrererence;
import com.alibaba.poplayer.utils.Utils;
import com.alibaba.poplayerconsole.lib.Window;
import com.taobao.htao.android.R;

import java.util.Map;

/**
 * Serves as one console tab through ILogView: getTitle supplies the tab label, meaning "local
 * data", and getView returns this view itself.
 */
public class PopLayerNativeDataView extends ScrollView implements View.OnClickListener, ILogView {

    /**
     * Buttons that open a data dialog; three of them are briefly made unclickable by their
     * matching clear action below.
     */
    private View mEnablePercentView;
    private View mPopTimesView;
    private View mStopMockView;
    private View mIncrementalView;
    private View mMockDataView;
    private View mFrequencyView;
    /**
     * Buttons that erase one kind of stored data without showing anything.
     */
    private View mClearEnablePercentView;
    private View mClearPopTimesView;
    private View mClearFrequencyView;

    public PopLayerNativeDataView(Context context) {
        super(context);

        // If the inflater service is unavailable, no layout is inflated and every view field stays
        // null, leaving the page empty and without listeners.
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Attaching to this (true) places the inflated layout inside the ScrollView, so the
            // findViewById calls below search it.
            inflater.inflate(R.layout.console_native_data, this, true);
            mStopMockView = findViewById(R.id.stop_mock);
            mIncrementalView = findViewById(R.id.incremental_data);
            mEnablePercentView = findViewById(R.id.enable_percent_data);
            mPopTimesView = findViewById(R.id.pop_times_data);
            mMockDataView = findViewById(R.id.mock_data);
            mFrequencyView = findViewById(R.id.frequency_data);
            mClearEnablePercentView = findViewById(R.id.enable_percent_clear);
            mClearPopTimesView = findViewById(R.id.pop_times_clear);
            mClearFrequencyView = findViewById(R.id.frequency_clear);

            mStopMockView.setOnClickListener(this);
            mIncrementalView.setOnClickListener(this);
            mEnablePercentView.setOnClickListener(this);
            mPopTimesView.setOnClickListener(this);
            mMockDataView.setOnClickListener(this);
            mFrequencyView.setOnClickListener(this);
            mClearEnablePercentView.setOnClickListener(this);
            mClearPopTimesView.setOnClickListener(this);
            mClearFrequencyView.setOnClickListener(this);
        }
    }

    /**
     * Handles every button through one listener, branching on the clicked view's id; an id
     * matching no branch does nothing. A dialog and its text view are built on every click, but
     * only the show branches attach and show them, and two of those only when their map is
     * non-null.
     */
    @Override
    public void onClick(View v) {
        // The dialog is built on the application context rather than an activity, so it has no
        // activity window token; that is why each show branch sets an overlay window type before
        // calling show.
        AlertDialog alertDialog = new AlertDialog.Builder(getContext().getApplicationContext(), AlertDialog.THEME_HOLO_LIGHT)
                .setTitle("Native Data")
                .create();

        ScrollView scrollView = new ScrollView(alertDialog.getContext());
        LinearLayout contentLL = new LinearLayout(alertDialog.getContext());
        contentLL.setPadding(20, 20, 20, 20);
        TextView tv = new TextView(alertDialog.getContext());
        tv.setTextSize(14);
        if (v.getId() == R.id.stop_mock) {
            try {
                // Turns mock mode off by passing false and null or zero for the remaining mock
                // settings. Any failure is printed and swallowed, and the confirmation toast is
                // then skipped.
                PopLayerMockManager.instance().setMock(false, null, false, false, 0, null);
                Toast.makeText(getContext(),"mock已关闭",Toast.LENGTH_SHORT).show();
            }catch (Throwable e){
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.incremental_data) {
            String pageText = "" ;
            // Reads the whole incremental-config file into one string; a null or empty result is
            // shown as a fixed notice instead of an empty dialog.
            String property = Utils.getStringFromFile(PopIncrementalConfigsFileHelper.instance().getFilePath(2));

            if(TextUtils.isEmpty(property)){
                pageText = "Configuration incremental data is null";
            }else {
                pageText = "Page incremental Data::\n" + property + "\n\r\n";
            }

            tv.setText(pageText);
            contentLL.addView(tv);
            scrollView.addView(contentLL);
            alertDialog.setView(scrollView);
            // From API 26, apps must use TYPE_APPLICATION_OVERLAY because TYPE_SYSTEM_ALERT is
            // deprecated for them; both types require the overlay permission.
            if (Build.VERSION.SDK_INT >= 26) {//8.0新特性
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            alertDialog.show();
        } else if (v.getId() == R.id.enable_percent_data) {
            String pageText = "" ;
            // Same flow as the incremental branch, reading the file kept by the misc-info helper.
            String property = Utils.getStringFromFile(PopMiscInfoFileHelper.instance().getFilePath(2));
            if(TextUtils.isEmpty(property)){
                pageText = "Configuration enable percent and other data is null";
            }else {
                pageText = "Page Enable Percent Data::\n" + property + "\n\r\n";
            }

            tv.setText(pageText);
            contentLL.addView(tv);
            scrollView.addView(contentLL);
            alertDialog.setView(scrollView);
            if (Build.VERSION.SDK_INT >= 26) {//8.0新特性
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            alertDialog.show();
        } else if (v.getId() == R.id.pop_times_data) {
            String pageText;
            // Unlike the file branches, a null map skips the dialog entirely, so the click has no
            // visible effect.
            Map<String, ?> property = PopLayerSharedPrererence.getAllData();

            if (property != null) {
                // fastjson turns an empty map into "{}", so an empty store still shows the header
                // followed by {} rather than the null notice.
                String jsonString = JSON.toJSONString(property);
                if(TextUtils.isEmpty(jsonString)){
                    pageText = "Configuration pop times data is null";
                }else {
                    pageText = "Pop times Data::\n" + jsonString + "\n\r\n";
                }

                tv.setText(pageText);
                contentLL.addView(tv);
                scrollView.addView(contentLL);
                alertDialog.setView(scrollView);
                if (Build.VERSION.SDK_INT >= 26) {//8.0新特性
                    alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
                alertDialog.show();
            }
        } else if (v.getId() == R.id.frequency_data) {
            String pageText = "" ;
            // This helper's getFilePath takes no argument, unlike the two file helpers above.
            String property = Utils.getStringFromFile(PopFrequencyInfoFileHelper.instance().getFilePath());

            if(TextUtils.isEmpty(property)){
                pageText = "Configuration frequency data is null";
            }else {
                pageText = "Page Frequency Data::\n" + property + "\n\r\n";
            }

            tv.setText(pageText);
            contentLL.addView(tv);
            scrollView.addView(contentLL);
            alertDialog.setView(scrollView);
            if (Build.VERSION.SDK_INT >= 26) {//8.0新特性
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            alertDialog.show();
        }else if (v.getId() == R.id.mock_data){
            String pageText;
            // Shows every entry of the PopLayer info preferences as JSON, with the same null-map
            // and empty-text handling as the pop-times branch.
            Map<String, ?> property = PoplayerInfoSharePreference.getAllData();

            if (property != null) {
                String jsonString = JSON.toJSONString(property);
                if(TextUtils.isEmpty(jsonString)){
                    pageText = "Configuration pop times data is null";
                }else {
                    pageText = "Mock Related Data::\n" + jsonString + "\n\r\n";
                }

                tv.setText(pageText);
                contentLL.addView(tv);
                scrollView.addView(contentLL);
                alertDialog.setView(scrollView);
                if (Build.VERSION.SDK_INT >= 26) {//8.0新特性
                    alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
                alertDialog.show();
            }
        } else if (v.getId() == R.id.enable_percent_clear){
            // The matching show button is made unclickable around the clear call and clickable
            // again afterward; the toast reports that the per-mille data was cleared.
            mEnablePercentView.setClickable(false);
            PopMiscInfoFileHelper.instance().clearConfigPercentInfo();
            mEnablePercentView.setClickable(true);
            Toast.makeText(getContext(),"千分比数据已清除",Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.pop_times_clear){
            mPopTimesView.setClickable(false);
            // Same pattern for the stored pop counts; the toast says pop-count data was cleared.
            PopLayerSharedPrererence.clearPopCounts();
            mPopTimesView.setClickable(true);
            Toast.makeText(getContext(),"弹出次数数据已清除",Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.frequency_clear){
            mFrequencyView.setClickable(false);
            // Same pattern for all frequency data; the toast says frequency data was cleared.
            PopFrequencyInfoFileHelper.instance().clearAll();
            mFrequencyView.setClickable(true);
            Toast.makeText(getContext(),"频次数据已清除",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Left empty because this page pulls its data on each click, so a window refresh has nothing
     * to update.
     */
    @Override
    public void update(Window window) throws Throwable {

    }

    @Override
    public String getTitle() {
        return "本地数据";
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Holds no resources to release, so nothing is done here.
     */
    public void destoryView() {
    }
}
