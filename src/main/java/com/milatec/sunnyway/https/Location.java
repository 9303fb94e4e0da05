/*
 * Sends latitude and longitude as query parameters in one GET to a fixed location path, not one
 * built from the class name.
 */
package com.milatec.sunnyway.https;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

public class Location {
	public void location(String lat, String lng, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("lat", lat);
		params.addQueryStringParameter("lng", lng);
		System.out.println(params.getQueryStringParams());
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/lbs/index.php", params, apiListener);
	}
}
