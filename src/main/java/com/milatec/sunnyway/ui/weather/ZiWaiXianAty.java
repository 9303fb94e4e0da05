/*
 * Shows the ultraviolet index for the area in the ad_id extra. requestData asks
 * Weather.getSuggestion, and onComplete fills the shared index layout, with the rays_* keys for
 * the face icon, status, description and rays_enc text, and common keys for area, weather,
 * temperature and wind. The label textView is widened to match the temperature line whenever
 * window focus changes, and the share menu item shows a QuickShare panel.
 */
package com.milatec.sunnyway.ui.weather;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.MapUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.share.QuickShare;
import com.milatec.sunnyway.https.Weather;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

import java.util.Map;

public class ZiWaiXianAty extends BaseAty {

	/**
	 * Set up in initialized; onOptionsItemSelected calls show on it when the share item is chosen.
	 */
	private QuickShare share;
	
	private String ad_id;
	private String type;
	@ViewInject(R.id.aty_zhishu_imgvFace)
	private ImageView imgvFace;
	@ViewInject(R.id.aty_zhishu_tvAddress)
	private TextView tvAddress;
	@ViewInject(R.id.aty_zhishu_tvDetalis)
	private TextView tvDetalis;
	@ViewInject(R.id.aty_zhishu_tvWeather)
	private TextView tvWeather;
	@ViewInject(R.id.aty_zhishu_tvWendu)
	private TextView tvWendu;
	@ViewInject(R.id.aty_zhishu_tvWind)
	private TextView tvWind;
	@ViewInject(R.id.aty_zhishu_tvState)
	private TextView tvState;
	@ViewInject(R.id.aty_zhishu_tvBaiKe)
	private TextView tvBaiKe;
	@ViewInject(R.id.aty_zhishu_tvBaiKeContent)
	private TextView tvBaiKeContent;
	@ViewInject(R.id.aty_zhishu_textView)
	private TextView textView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActionBar.setTitle("紫外线指数");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_ziwaixian;
	}

	@Override
	protected void initialized() {
		share = new QuickShare();
		ad_id = getIntent().getExtras().getString("ad_id");
	}

	@Override
	protected void requestData() {
		showProgressContent();
		
		Weather weather = new Weather();
		weather.getSuggestion(ad_id, type, this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// getSuggestion is the only request this screen makes, so the reply is parsed without
		// looking at requestUrl.
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		if (!MapUtils.isEmpty(map)) {
			// The reply must contain rays_label; "1" shows the smiling face and any other value
			// shows the crying face.
			if (map.get("rays_label").equals("1")) {
				imgvFace.setImageResource(R.drawable.ic_smiling_face);
			} else {
				imgvFace.setImageResource(R.drawable.ic_cry_face);
			}
			tvState.setText(map.get("we_rays"));
			tvAddress.setText(map.get("ad_name"));
			tvDetalis.setText(map.get("rays_describe"));
			
			tvWeather.setText("天气状况："+map.get("we_situation"));
			// For example, 20 and 30 give "温度范围：20-30℃"; a key missing from the map is printed as
			// "null".
			tvWendu.setText("温度范围："+map.get("min_temperature")+"-"+map.get("max_temperature")+"℃");
			// No separator is added, so "南风" and "4" give "风向风力：南风4级".
			tvWind.setText("风向风力："+map.get("wind_direction")+map.get("wind_scale")+"级");
			tvBaiKeContent.setText(map.get("rays_enc"));
		}

		super.onComplete(requestUrl, jsonStr);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// 让标签宽度与温度行对齐
		int tvWenduWidth = tvWendu.getWidth();
		// tvWendu is measured by the time focus changes, while before layout its width is 0. The
		// cast needs textView to sit inside a LinearLayout.
		LinearLayout.LayoutParams laParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
		// Widths are in pixels: a 280-pixel temperature line gives a 290-pixel label.
		laParams.width = tvWenduWidth + 10;
		textView.setLayoutParams(laParams);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_zhishu, menu);

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.share:
			share.show();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
