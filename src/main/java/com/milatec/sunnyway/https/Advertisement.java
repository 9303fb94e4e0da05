/*
 * Requests the advertisement list with an empty RequestParams through ApiTool's GET call, passing
 * the caller's listener straight through.
 */
package com.milatec.sunnyway.https;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

/**
 * 	广告
 */
public class Advertisement {
	String module = Advertisement.class.getSimpleName();

	/**
	 * 查看广告
	 */
	public void selectAdvertisement(ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		// The path is the module name plus the action, so renaming the class renames the endpoint.
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/selectAdvertisement", params, apiListener);
	}

}
