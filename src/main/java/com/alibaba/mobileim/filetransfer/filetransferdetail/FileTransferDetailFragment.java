/*
 * Builds the file-transfer detail screen as the view side of a presenter contract, showing a web
 * preview, a title bar and four button panels that track the download state. onCreate reads a
 * UserContext from the hosting activity's intent and closes the activity when that context, its IM
 * core or its account is missing. The presenter must be set through setPresenter before
 * onCreateView runs, because building the title and loading the details both call it. After that
 * the presenter drives the screen through loadPreview, updateBtnVisibilityStatus, the toast
 * methods and one shared click listener, while onResume, onStop and onActivityResult are forwarded
 * back to it.
 */
package com.alibaba.mobileim.filetransfer.filetransferdetail;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.extra.xblink.webview.CustomWebChromeClient;
import com.alibaba.mobileim.extra.xblink.webview.XBHybridWebView;
import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.filetransfer.utils.FileTransferUtils;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;
import com.taobao.qui.component.titlebar.CoTitleBar;

public class FileTransferDetailFragment extends Fragment
		implements FileTransferDetailContract.View {

	private String TAG = "@ft";
	/**
	 * Filled in onCreate from the "user_context" intent extra, and handed to the presenter through
	 * getUserContext.
	 */
	private UserContext mUserContext;
	private View mView;
	private FileTransferDetailContract.Presenter mPresenter;
	private XBHybridWebView mPreView;

	private CoTitleBar coTitleBar;
	private TextView titleText;
	private RelativeLayout titleView;

    /**
     * Taken from the IM core in onCreate; a null account closes the activity.
     */
    private Account account;

	/**
	 * Four mutually exclusive button panels; each show*Status method leaves exactly one of them
	 * visible.
	 */
	private LinearLayout aliwx_init_status;
	private LinearLayout aliwx_downloading_status;
	private LinearLayout aliwx_paused_status;
	private LinearLayout aliwx_downloaded_status;

	private TextView aliwx_forward;
	private TextView aliwx_download;
	private TextView aliwx_file_size;
	private RelativeLayout aliwx_download_rela;
	private TextView aliwx_hint_downloading;
	private TextView aliwx_progress;
	private TextView aliwx_cancel;
	private TextView aliwx_pause;
	private TextView aliwx_hint_paused;
	private TextView aliwx_progress2;
	private TextView aliwx_cancel2;
	private TextView aliwx_resume;
	private TextView aliwx_forward2;
	private TextView aliwx_open_file;

	private ProgressBar mProgressBar;

	private CustomWebChromeClient mWebChromeClient;
    
	public FileTransferDetailFragment() {
		// Requires empty public constructor
	}
	
	public static FileTransferDetailFragment newInstance() {
		return new FileTransferDetailFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent is read only while no context is held yet.
		if (mUserContext == null) {
			mUserContext = getActivity().getIntent().getParcelableExtra("user_context");
		}

		// A missing context, IM core or account all lead to finish(); onCreate itself does not
		// return early, so the following lifecycle methods are not skipped by this check.
		if (mUserContext != null && mUserContext.getIMCore() != null) {
            account = mUserContext.getIMCore().getWxAccount();
            if (account == null) {
                finish();
			}
		} else {
			finish();
		}
	}

	/**
	 * Closes the whole hosting activity, not just this fragment.
	 */
	private void finish() {
		getActivity().finish();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		mView = inflater.inflate(R.layout.aliwx_content_filetransfer_detail_layout, container, false);
		// Widgets are looked up before details are requested, so later presenter callbacks find
		// their fields set.
		initViews();
		loadFileTransferDetail();
		return mView;
	}

	/**
	 * Depends on mPresenter having been set; otherwise this call fails with a null reference.
	 */
	public void loadFileTransferDetail() {
		mPresenter.getFileTransferDetail();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with presenter.start() in onResume, so the presenter runs only while the screen is
		// resumed.
		mPresenter.stop();
	}

	@Override
	public void onResume() {
		super.onResume();
		mPresenter.start();
	}

	@Override
	public void setPresenter(FileTransferDetailContract.Presenter presenter) {
		// Stores the presenter after passing it through ActivityUtils.checkNotNull; the fragment
		// holds it for the rest of its life.
		mPresenter = ActivityUtils.checkNotNull(presenter);
	}

	/**
	 * initStyle must run last because it recolors widgets that the three earlier steps look up;
	 * called first, it would touch null fields.
	 */
	private void initViews() {
		initTitleView();
		initPreView();
		initOperView();
		initStyle();
	}

	private void initPreView() {
		mPreView = (XBHybridWebView) mView.findViewById(R.id.aliwx_preview);
		mProgressBar = (ProgressBar) mView.findViewById(R.id.aliwx_progressbar);
		WebSettings set = mPreView.getSettings();
		set.setSupportZoom(true);
		set.setBuiltInZoomControls(true);

		// Below API 18, password saving is turned off; from API 18 on, overview mode and a wide
		// viewport are enabled so pages are laid out to the screen width.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			set.setSavePassword(false);
		} else {
			set.setLoadWithOverviewMode(true);
			set.setUseWideViewPort(true);
		}
		// The chrome client receives the activity and the progress bar that sits above the
		// preview.
		mWebChromeClient = new CustomWebChromeClient(getActivity(), mProgressBar);
		mPreView.setWebChromeClient(mWebChromeClient);
	}

	private void initTitleView() {
		coTitleBar = (CoTitleBar) mView.findViewById(R.id.cotitle);
		// The title is the node name of the presenter's file message, another reason the presenter
		// must be set first.
		coTitleBar.setTitle(mPresenter.getFileTransferMsg().getNodeName());
		coTitleBar.setBackActionListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

    public Account getAccount(){
        return account;
    }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			// The toolbar home button closes the activity; any other item falls through to the
			// superclass.
			case android.R.id.home:
				getActivity().finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void showNoNetWork() {
		Utils.showShort(SysUtil.getApplication(),
				getString(R.string.aliyw_common_net_null_setting));
	}

	@Override
	public void showNotOnLine() {
		Utils.showShort(SysUtil.getApplication(),
				getString(R.string.aliyw_common_please_again_login));
	}

	@Override
	public void loadPreview(String url) {
        // With no network a toast is shown instead of loading; the null check covers calls made
        // before initPreView has run.
        if (YWChannel.getInstance().getNetWorkState().isNetWorkNull()) {
			Utils.showShort(SysUtil.getApplication(),
					getString(R.string.aliyw_common_net_null_setting));
        } else {
            if(mPreView != null){
                mPreView.loadUrl(url);
            }
        }
	}

	private void initOperView() {
		aliwx_init_status = (LinearLayout) mView.findViewById(R.id.aliwx_init_status);
		aliwx_downloading_status = (LinearLayout) mView.findViewById(R.id.aliwx_downloading_status);
		aliwx_paused_status = (LinearLayout)  mView.findViewById(R.id.aliwx_paused_status);
		aliwx_downloaded_status = (LinearLayout)  mView.findViewById(R.id.aliwx_downloaded_status);

		aliwx_forward = (TextView) mView.findViewById(R.id.aliwx_forward);
		aliwx_download = (TextView) mView.findViewById(R.id.aliwx_download);
		aliwx_file_size = (TextView) mView.findViewById(R.id.aliwx_file_size);
		aliwx_download_rela = (RelativeLayout) mView.findViewById(R.id.aliwx_download_rela);
		aliwx_hint_downloading = (TextView) mView.findViewById(R.id.aliwx_hint_downloading);
		aliwx_progress = (TextView) mView.findViewById(R.id.aliwx_progress);
		aliwx_cancel = (TextView) mView.findViewById(R.id.aliwx_cancel);
		aliwx_pause = (TextView) mView.findViewById(R.id.aliwx_pause);
		aliwx_hint_paused = (TextView) mView.findViewById(R.id.aliwx_hint_paused);
		aliwx_progress2 = (TextView) mView.findViewById(R.id.aliwx_progress2);
		aliwx_cancel2 = (TextView) mView.findViewById(R.id.aliwx_cancel2);
		aliwx_resume = (TextView) mView.findViewById(R.id.aliwx_resume);
		aliwx_forward2 = (TextView) mView.findViewById(R.id.aliwx_forward2);
		aliwx_open_file = (TextView) mView.findViewById(R.id.aliwx_open_file);
	}

	public void initStyle(){
		// Only when SysUtil.sAPPID equals 3 are the action texts, title bar and progress bar
		// restyled; otherwise the layout's defaults stay.
		if(SysUtil.sAPPID == 3) {

			aliwx_forward.setTextColor(getResources().getColor(R.color.ft_FF5000));
			aliwx_download.setTextColor(getResources().getColor(R.color.ft_FF5000));
			aliwx_cancel.setTextColor(getResources().getColor(R.color.ft_FF5000));
			aliwx_pause.setTextColor(getResources().getColor(R.color.ft_FF5000));
			aliwx_cancel2.setTextColor(getResources().getColor(R.color.ft_FF5000));
			aliwx_resume.setTextColor(getResources().getColor(R.color.ft_FF5000));
			aliwx_forward2.setTextColor(getResources().getColor(R.color.ft_FF5000));
			aliwx_open_file.setTextColor(getResources().getColor(R.color.ft_FF5000));

			coTitleBar.setBackgroundColor(getResources().getColor(R.color.aliwx_white));
			coTitleBar.setBackActionDrawable(getResources().getDrawable(R.drawable.aliwx_common_back_btn_bg));
			coTitleBar.setTitleTextColor(getResources().getColor(R.color.L));
			mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.aliwx_progress_bar_states_st));
		}
	}

	@Override
	public void setBtnOnClickListener(View.OnClickListener listener) {
		aliwx_forward.setOnClickListener(listener);
		aliwx_download_rela.setOnClickListener(listener);

		aliwx_hint_downloading.setOnClickListener(listener);
		aliwx_progress.setOnClickListener(listener);
		aliwx_cancel.setOnClickListener(listener);
		aliwx_pause.setOnClickListener(listener);

		aliwx_hint_paused.setOnClickListener(listener);
		aliwx_progress2.setOnClickListener(listener);
		aliwx_cancel2.setOnClickListener(listener);
		aliwx_resume.setOnClickListener(listener);
		aliwx_forward2.setOnClickListener(listener);

		aliwx_open_file.setOnClickListener(listener);
	}

	private void showInitStatus() {
		aliwx_init_status.setVisibility(View.VISIBLE);
		aliwx_downloading_status.setVisibility(View.GONE);
		aliwx_paused_status.setVisibility(View.GONE);
		aliwx_downloaded_status.setVisibility(View.GONE);
	}

	private void showDownloadingStatus() {
		aliwx_init_status.setVisibility(View.GONE);
		aliwx_downloading_status.setVisibility(View.VISIBLE);
		aliwx_paused_status.setVisibility(View.GONE);
		aliwx_downloaded_status.setVisibility(View.GONE);
	}

	private void showPausedStatus() {
		aliwx_init_status.setVisibility(View.GONE);
		aliwx_downloading_status.setVisibility(View.GONE);
		aliwx_paused_status.setVisibility(View.VISIBLE);
		aliwx_downloaded_status.setVisibility(View.GONE);
	}

	private void showDownloadedStatus() {
		aliwx_init_status.setVisibility(View.GONE);
		aliwx_downloading_status.setVisibility(View.GONE);
		aliwx_paused_status.setVisibility(View.GONE);
		aliwx_downloaded_status.setVisibility(View.VISIBLE);
	}

	@Override
	public void updateBtnVisibilityStatus(int status, long current, long total) {
		// Skips updates once the fragment is detached (getActivity() is null) or the activity is
		// closing.
		if(getActivity() == null || getActivity().isFinishing()) return;
		// Codes 2 and 6 both show the initial panel with the total size. Code 4 shows the
		// downloading panel and code 5 the paused panel, each with a "current/total" label. For
		// example, the pair (current, total) is formatted into two strings joined by a slash. Code
		// 3 shows the downloaded panel, and any other code leaves the panels as they are.
		switch (status){
			case 2:
				showInitStatus();
				aliwx_file_size.setText(FileTransferUtils.bytes2KOrM(total, 1, 1, 1));
				break;

			case 4:
				showDownloadingStatus();
				aliwx_progress.setText(String.format("%s/%s",FileTransferUtils.bytes2KOrM(current, 1, 1, 1),
						FileTransferUtils.bytes2KOrM(total, 1, 1, 1)));
				break;

			case 5:
				showPausedStatus();
				aliwx_progress2.setText(String.format("%s/%s",FileTransferUtils.bytes2KOrM(current, 1, 1, 1),
						FileTransferUtils.bytes2KOrM(total, 1, 1, 1)));
				break;

			case 6:
				showInitStatus();
				aliwx_file_size.setText(FileTransferUtils.bytes2KOrM(total, 1, 1, 1));
				break;

			case 3:
				showDownloadedStatus();
				break;

			default:
		}
	}

	@Override
	public UserContext getUserContext() {
		return mUserContext;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Every result is forwarded to the presenter without calling the superclass.
		mPresenter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public Fragment getFragment(){
		// Exposes this instance through the contract, so the presenter can use it as a Fragment.
		return this;
	}
}
