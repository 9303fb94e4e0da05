package com.milatec.frame.ui;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lidroid.xutils.ViewUtils;
import com.milatec.frame.web.ApiListener;
import com.milatec.sunnyway.ui.SunnyWayApplication;

import java.util.Map;

/**
 * Fragment基类：onCreateView中加载 getLayoutResId() 并注入控件与点击，onActivityCreated中依次 initialized()、requestData()。
 * 同时是本页请求的ApiListener，请求结束（onComplete等）时关闭加载提示。
 */
public abstract class BaseFragment extends Fragment implements ApiListener, View.OnClickListener {
	protected SunnyWayApplication application;
	private FrameLayout root;
	private ProgressDialog progressDialog;
	private ProgressBar progressContent;

	protected abstract int getLayoutResId();

	protected abstract void initialized();

	protected abstract void requestData();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = new FrameLayout(getActivity());
		View view = inflater.inflate(getLayoutResId(), root, false);
		root.addView(view);
		ViewUtils.inject(this, view);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		application = (SunnyWayApplication) getActivity().getApplication();
		initialized();
		requestData();
	}

	@Override
	public void onDestroy() {
		removeProgressDialog();
		super.onDestroy();
	}

	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(getActivity(), null, "加载中…");
		}
	}

	public void removeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/** 页面内加载提示（首次加载） */
	public void showProgressContent() {
		if (progressContent == null) {
			progressContent = new ProgressBar(getActivity());
			root.addView(progressContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	public void removeProgressContent() {
		if (progressContent != null) {
			root.removeView(progressContent);
			progressContent = null;
		}
	}

	public void startActivity(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(getActivity(), cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	}

	@Override
	public void onException(Exception exception) {
		removeProgressContent();
		removeProgressDialog();
	}

	@Override
	public void onError(Map<String, String> error) {
		removeProgressContent();
		removeProgressDialog();
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		removeProgressContent();
		removeProgressDialog();
	}

	@Override
	public void onCancelled() {
		removeProgressContent();
		removeProgressDialog();
	}
}
