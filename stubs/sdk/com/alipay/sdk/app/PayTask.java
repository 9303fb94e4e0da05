// Stand-in for Alipay's PayTask: there is no payment service here, so every order answers unpaid (cancelled by the user).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static String answer = "resultStatus={6001};memo={用户取消};result={}";

	public PayTask(Activity activity) {
	}

	public String getVersion() {
		return "stand-in";
	}

	/** 阻塞调用，返回支付结果 */
	public String pay(String orderInfo) {
		return answer;
	}
}
