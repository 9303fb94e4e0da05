package com.milatec.frame.alipay;

/**
 * 支付结果解析，格式：resultStatus={...};memo={...};result={...}
 */
public class PayResult {

	private String resultStatus;

	public PayResult(String rawResult) {
		int start = rawResult.indexOf("resultStatus={");
		if (start >= 0) {
			start += "resultStatus={".length();
			resultStatus = rawResult.substring(start, rawResult.indexOf("}", start));
		}
	}

	/**
	 * @return 结果码，"9000"成功，"8000"确认中，其他失败
	 */
	public String getResultStatus() {
		return resultStatus;
	}
}
