/*
 * Gives test screens a shared scaffold of four buttons, four text slots and a scrolling trace log,
 * each hidden until a subclass fills it. Subclasses call setupButton and setText to reveal
 * widgets, printTrace to append lines and postDelay to run work later. printTrace rebuilds the
 * whole trace text and sends message 1, which handleMessage turns into a view update and a scroll
 * to the bottom.
 */
package com.taobao.location.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taobao.htao.android.R;

import java.util.ArrayList;

public class BaseTestToolActivity extends Activity implements Handler.Callback{
	/**
	 * Built with the activity as callback on the thread that constructs the activity, so posted
	 * runnables and message 1 both run there.
	 */
	private final Handler mMainHandler=new Handler(this);
	private final ArrayList<String> mTraceLines=new ArrayList<String>();
	private View mLyButton;
	private Button[] mButtons=new Button[4];
	private View mLyTextView;
	private TextView[] mTextViews=new TextView[4];
	private TextView mTraceView;
	private String mTraceString;
	private ScrollView mScrollView;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_default);
        mLyButton=findViewById(R.id.ly_button);
        mButtons[0]=(Button)findViewById(R.id.btn_a);
        mButtons[1]=(Button)findViewById(R.id.btn_b);
        mButtons[2]=(Button)findViewById(R.id.btn_c);
        mButtons[3]=(Button)findViewById(R.id.btn_d);
        mLyTextView=findViewById(R.id.ly_text);
        mTextViews[0]=(TextView)findViewById(R.id.txtv_a);
        mTextViews[1]=(TextView)findViewById(R.id.txtv_b);
        mTextViews[2]=(TextView)findViewById(R.id.txtv_c);
        mTextViews[3]=(TextView)findViewById(R.id.txtv_d);
        mTraceView=(TextView)findViewById(R.id.txtv_trace);
        mScrollView=(ScrollView)findViewById(R.id.sclv_trace);
        mTraceView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Clearing both the list and the cached text and then sending message 1 empties
				// the view; returning true consumes the long press.
				mTraceLines.clear();
				mTraceString="";
				mMainHandler.sendEmptyMessage(1);
				return true;
			}
        	
        });
	}
	
	protected final void setText(int textview,Object obj){
		mLyTextView.setVisibility(View.VISIBLE);
		mTextViews[textview].setVisibility(View.VISIBLE);
		mTextViews[textview].setText(String.valueOf(obj));
	}
	
	protected final void setupButton(int button,String caption,View.OnClickListener ol){
		mLyButton.setVisibility(View.VISIBLE);
		mButtons[button].setText(caption);
		mButtons[button].setVisibility(View.VISIBLE);
		mButtons[button].setOnClickListener(ol);
	}
	
	protected final void postDelay(Runnable runnable,long delay){
		mMainHandler.postDelayed(runnable, delay);
	}
	
	protected final void printTrace(boolean withlog,String tag,Object... values){
		// Each value is followed by three dots, so printTrace("fence", "a", null) yields "<fence>
		// a...null...".
		StringBuilder sb=new StringBuilder("<"+tag+"> ");
		for(Object obj:values){
			sb.append(obj==null?"null":obj.toString()).append("...");
		}
		if(withlog){
			Log.d("BaseTestToolActivity", sb.toString());
		}
		//处理堆栈
		if(mTraceLines.size()>40){
			mTraceLines.remove(0);
		}
		mTraceLines.add(sb.toString());
		
		// The full text is rebuilt from the list on every call, so handleMessage only copies one
		// string into the view.
		mTraceString="";
		for(String traceline:mTraceLines){
			mTraceString+=traceline;
			mTraceString+="\n";
		}
		mMainHandler.sendEmptyMessage(1);
	}
	
	protected final void printTrace(String tag,Object... values){
		printTrace(true,tag,values);
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean handled=true;
		switch(msg.what){
		case 1:
			mTraceView.setText(mTraceString);
			mScrollView.fullScroll(View.FOCUS_DOWN);
			break;
		default:
			handled=false;
			break;
		}
		return handled;
	}
}
