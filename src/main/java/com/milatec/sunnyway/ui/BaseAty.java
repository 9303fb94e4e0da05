package com.milatec.sunnyway.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.milatec.frame.tool.AppManager;
import com.milatec.frame.web.ApiListener;

import java.util.Map;

/**
 * 界面基类：onCreate中依次 setContentView(getLayoutResId())、注入控件与点击、ActionBar、入栈、initialized()、requestData()。
 * 同时是本界面请求的ApiListener，请求结束（onComplete等）时关闭加载提示。
 */
public abstract class BaseAty extends Activity implements ApiListener, View.OnClickListener,
		AdapterView.OnItemClickListener {
	protected ActionBar mActionBar;
	protected SunnyWayApplication application;
	private ProgressDialog progressDialog;
	private ProgressBar progressContent;

	protected abstract int getLayoutResId();

	protected abstract void initialized();

	protected abstract void requestData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (SunnyWayApplication) getApplication();
		setContentView(getLayoutResId());
		ViewUtils.inject(this);
		mActionBar = getActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		AppManager.getInstance().addActivity(this);
		initialized();
		requestData();
	}

	@Override
	protected void onDestroy() {
		removeProgressDialog();
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, null, "加载中…");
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
			progressContent = new ProgressBar(this);
			((ViewGroup) findViewById(android.R.id.content)).addView(progressContent,
					new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	public void removeProgressContent() {
		if (progressContent != null) {
			((ViewGroup) progressContent.getParent()).removeView(progressContent);
			progressContent = null;
		}
	}

	public void startActivity(Class<?> cls, Bundle extras) {
		startActivity(intentOf(cls, extras));
	}

	public void startActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
		startActivityForResult(intentOf(cls, extras), requestCode);
	}

	private Intent intentOf(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return intent;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
		showToast("网络连接失败");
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
