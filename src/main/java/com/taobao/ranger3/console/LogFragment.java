/*
 * Shows the log entries captured by RangerLog in a RecyclerView beneath a fixed header. A menu
 * action clears the entries, and a long press copies a row. The fragment keeps the list reference
 * returned by RangerLog.getLogInfoList and redraws when the registered change callback fires, when
 * it becomes visible to the user, or on resume while visible. The adapter shifts positions by one:
 * row 0 is the header and row i shows entry i-1.
 */
package com.taobao.ranger3.console;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.htao.android.R;
import com.taobao.ranger3.util.RangerLog;

import java.util.List;

public class LogFragment extends Fragment {

    private RecyclerView rv;
    private MyAdapter mMyAdapter;
    /**
     * List obtained from RangerLog and read by the adapter on every bind. It is null until
     * onActivityCreated runs, and while null the adapter reports only the header row.
     */
    private List<RangerLog.LogInfo> data;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is not called and the clear action never appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ranger_log_layout, container, false);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMyAdapter = new MyAdapter();
        rv.setAdapter(mMyAdapter);
        data = RangerLog.getLogInfoList();
        // The callback only asks the adapter to redraw. onDestroy removes it through
        // unRegisterLogChangeCallback.
        RangerLog.registerLogChangeCallback(new RangerLog.LogChangeCallback() {
            @Override
            public void onChange() {
                mMyAdapter.notifyDataSetChanged();
            }
        });
    }

    private class MyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // View type 0 comes from getItemViewType for position 0 only, so the header is created
            // exactly for the first row.
            if(i==0){
                return new HeaderViewHolder(viewGroup);
            }else{
                return new MyViewHolder(viewGroup);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The header at position 0 needs no binding. For log rows, the time prefix gets a
            // fixed color and the message after the separating space gets a color by level. For
            // example, an 8-character time is colored over 0–8 and the message from 9 to the end.
            // Levels other than DEBUG, INFO, WARN and ERROR leave the message in the TextView's
            // default color.
            if(i>0){
                RangerLog.LogInfo info = data.get(i - 1);
                MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
                int timeLength = info.time.length();
                SpannableString spannableString = new SpannableString(info.time + " " + info.log);
                spannableString.setSpan(new ForegroundColorSpan(0xffE6B425),0, timeLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                switch (info.level){
                    case Log.DEBUG:{
                        spannableString.setSpan(new ForegroundColorSpan(0xff879496),timeLength+1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    }
                    case Log.INFO:{
                        spannableString.setSpan(new ForegroundColorSpan(0xff54B91C),timeLength+1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    }
                    case Log.WARN:{
                        spannableString.setSpan(new ForegroundColorSpan(0xffE6B425),timeLength+1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    }
                    case Log.ERROR:{
                        spannableString.setSpan(new ForegroundColorSpan(0xffB6261F),timeLength+1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    }
                }
                myViewHolder.tv.setText(spannableString);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position==0?0:1;
        }

        @Override
        public int getItemCount() {
            // The count includes one extra slot for the header, so an empty or not yet loaded log
            // list still shows the header.
            return data==null?1:data.size()+1;
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder{
        HeaderViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(getActivity()).inflate(R.layout.ranger_console_header, parent, false));
            TextView consoleTv = (TextView) itemView.findViewById(R.id.console_tv);
            SpannableString str = new SpannableString("CONSOLE");
            // Each of the seven letters of CONSOLE gets its own color, through a span from k to
            // k+1.
            str.setSpan(new ForegroundColorSpan(0xff44a88a),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new ForegroundColorSpan(0xff3585d3),1,2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new ForegroundColorSpan(0xffE6B425),2,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new ForegroundColorSpan(0xffbe6e26),3,4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new ForegroundColorSpan(0xff7a4ca3),4,5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new ForegroundColorSpan(0xff859494),5,6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new ForegroundColorSpan(0xffe03ffa),6,7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            consoleTv.setText(str);
        }
    }

    private class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tv;

        public MyViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(getActivity()).inflate(R.layout.ranger_log_item, parent, false));
            // The root of the item layout is itself the TextView. Every row shares one long-press
            // handler that copies its text.
            tv = (TextView) itemView;
            tv.setOnLongClickListener(onItemLongClicked);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Id 111 is the value onOptionsItemSelected checks to clear the logs.
        menu.add(Menu.NONE, 111, 0, "clear").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==111){
            // The logs are cleared in RangerLog first, then the adapter redraws from the shared
            // list.
            RangerLog.clearLogs();
            mMyAdapter.notifyDataSetChanged();
            Toast.makeText(getActivity(), "已清除日志信息", Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes whenever the fragment becomes visible. update checks for the adapter because
        // this hint can arrive before onActivityCreated has created it.
        if(isVisibleToUser){
            update();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume only refreshes when the fragment is the visible page, matching the visibility
        // hint path.
        if(getUserVisibleHint()){
            update();
        }
    }

    private void update() {
        if(mMyAdapter!=null){
            mMyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the change callback registered in onActivityCreated, so RangerLog no longer calls
        // into this fragment's adapter.
        RangerLog.unRegisterLogChangeCallback();
    }

    public View.OnLongClickListener onItemLongClicked = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Copies the row's full text, time prefix included, and echoes it in the toast.
            // Returning true consumes the long press; any view that is not a TextView is left
            // unhandled.
            if(view instanceof TextView){
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                CharSequence text = ((TextView) view).getText();
                ClipData mClipData = ClipData.newPlainText(null, text);
                cm.setPrimaryClip(mClipData);

                Toast.makeText(getActivity(),"已成功复制“" + text + "”到剪贴板",Toast.LENGTH_LONG).show();
                return true;
            }
            return false;
        }
    };
}
