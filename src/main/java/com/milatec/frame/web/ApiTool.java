package com.milatec.frame.web;

import java.util.HashMap;
import java.util.Map;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 接口请求工具：通过HttpUtils异步请求，把结果转给ApiListener
 */
public class ApiTool {

	public void getApi(String url, RequestParams params, ApiListener apiListener) {
		send(HttpMethod.GET, url, params, apiListener);
	}

	public void postApi(String url, RequestParams params, ApiListener apiListener) {
		send(HttpMethod.POST, url, params, apiListener);
	}

	private void send(HttpMethod method, final String url, RequestParams params, final ApiListener apiListener) {
		new HttpUtils().send(method, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				apiListener.onStarted();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				apiListener.onLoading(total, current, isUploading);
			}

			@Override
			public void onCancelled() {
				apiListener.onCancelled();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.result.trim().isEmpty()) {// 返回内容为空时按错误处理
					Map<String, String> error = new HashMap<String, String>();
					error.put("message", "暂无数据");
					apiListener.onError(error);
				} else {
					apiListener.onComplete(url, responseInfo.result);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				apiListener.onException(error);
			}
		});
	}
}
