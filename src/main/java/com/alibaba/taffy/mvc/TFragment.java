/*
 * Support fragment that ties each page to the framework. It injects members on create and view
 * members once its view exists, binds to the event bus, and drives a TPresenterManager through
 * create, resume, pause and destroy. Each lifecycle step is reported to the TApplication's
 * fragment callbacks. It also carries a name, a title and post arguments, and offers an
 * onBackPressed hook. It must be hosted by a TAppCompatActivity, because every step casts the host
 * to that type through getTActivity.
 */
package com.alibaba.taffy.mvc;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.mvc.inject.Injector;
import com.alibaba.taffy.mvc.inject.TBean;
import com.alibaba.taffy.mvc.mvc.TPresenterManager;

public class TFragment extends Fragment {

	/**
	 * Set to null once the fragment is destroyed, so getTPresenterManager returns null afterwards.
	 */
	private TPresenterManager presenterManager = new TPresenterManager();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		getTActivity().getTApplication().dispatchFragmentAttached(this, activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Injector injector = TBean.getOrCreateInjector(getActivity().getApplication());
		injector.injectMembers(this);
		TBusBuilder.instance().bind(this);
		getTActivity().getTApplication().dispatchFragmentCreated(this, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getTActivity().getTApplication().dispatchFragmentCreateView(this, inflater, container, savedInstanceState);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Injector injector = TBean.getOrCreateInjector(getActivity().getApplication());
		injector.injectViewMembers(this);
		getTActivity().getTApplication().dispatchFragmentViewCreated(this);
	}

	protected void onCreatePresenter() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// onCreatePresenter runs first, then dispatchCreate, so whatever the hook sets up on the
		// presenter manager takes part in the create dispatch; both happen before
		// super.onActivityCreated.
		performCreatePresenter();
		super.onActivityCreated(savedInstanceState);
		getTActivity().getTApplication().dispatchFragmentActivityCreated(this, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		getTActivity().getTApplication().dispatchFragmentStarted(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 0: resumed
		TBusBuilder.instance().setSubscriberStatus(this, 0, "");
		presenterManager.dispatchResume();
		getTActivity().getTApplication().dispatchFragmentResumed(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 1: paused
		TBusBuilder.instance().setSubscriberStatus(this, 1, "");
		presenterManager.dispatchPause();
		getTActivity().getTApplication().dispatchFragmentPaused(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		getTActivity().getTApplication().dispatchFragmentStopped(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getTActivity().getTApplication().dispatchFragmentSaveInstanceState(this, outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getTActivity().getTApplication().dispatchFragmentDestroyView(this);
	}

	protected void onDestroyPresenter() {

	}

	@Override
	public void onDestroy() {
		try {
			performDestroyPresenter();
			TBusBuilder.instance().unbind(this);
			// Removes the injector cached for the Application, the same key the host activities
			// use.
			TBean.removeInjector(getActivity().getApplication());
		} finally {
			super.onDestroy();
		}
		// Sent after the finally block, so callbacks are not notified if presenter teardown,
		// unbinding or injector removal throws.
		getTActivity().getTApplication().dispatchFragmentDestroyed(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		getTActivity().getTApplication().dispatchFragmentDetached(this);
	}

	public TAppCompatActivity getTActivity() {
		// Any other host type throws ClassCastException at the first lifecycle dispatch.
		return (TAppCompatActivity) getActivity();
	}

	public TPresenterManager getTPresenterManager() {
		return presenterManager;
	}

	private void performCreatePresenter() {
		onCreatePresenter();
		presenterManager.dispatchCreate();
	}

	private void performDestroyPresenter() {
		onDestroyPresenter();
		presenterManager.dispatchDestroy();
		presenterManager = null;
	}

	protected String name;
	protected String title;

	protected Bundle postArguments;

	public void postArguments(Bundle args) {
		// Held apart from the framework arguments and can be replaced at any point in the
		// fragment's life.
		this.postArguments = args;
	}

	public Bundle getPostArguments() {
		return this.postArguments;
	}

	public boolean onBackPressed() {
		// Returns false by default; override it to return true for presses the page handles
		// itself.
		return false;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
