/*
 * Shows the clothing index for the area given by the ad_id extra. requestData asks
 * Weather.getSuggestion for it, and onComplete fills in the index text, place, weather,
 * temperature range and wind from the reply. It also picks a smiling or crying face from
 * clothes_label. The menu's share item opens the QuickShare built in initialized.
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

public class ChuanYiAty extends BaseAty {

	@ViewInject(R.id.aty_zhishu_tvState)
	private TextView tvState;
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
	@ViewInject(R.id.aty_zhishu_textView)
	private TextView textView;
	@ViewInject(R.id.aty_zhishu_tvBaiKe)
	private TextView tvBaiKe;
	@ViewInject(R.id.aty_zhishu_tvBaiKeContent)
	private TextView tvBaiKeContent;
	@ViewInject(R.id.aty_zhishu_imgvFace)
	private ImageView imgvFace;

	private String ad_id;

	private String type;

	private QuickShare share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("穿衣指数");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_chuanyi;
	}

	@Override
	protected void initialized() {
		share = new QuickShare();
		// ad_id is read through getExtras(), so this screen expects to be started with extras.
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
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		if (!MapUtils.isEmpty(map)) {
			// Only the exact string 1 gives the smiling face; any other value gives the crying
			// face.
			if (map.get("clothes_label").equals("1")) {
				imgvFace.setImageResource(R.drawable.ic_smiling_face);
			} else {
				imgvFace.setImageResource(R.drawable.ic_cry_face);
			}
			tvState.setText(map.get("we_clothes"));
			tvAddress.setText(map.get("ad_name"));
			tvDetalis.setText(map.get("clothes_describe"));
			tvWeather.setText("天气状况：" + map.get("we_situation"));
			// The range reads min-max with a Celsius sign; for example, 5 and 12 give 温度范围：5-12℃.
			tvWendu.setText("温度范围：" + map.get("min_temperature") + "-"
					+ map.get("max_temperature") + "℃");
			// Direction and scale are joined with no separator before 级.
			tvWind.setText("风向风力：" + map.get("wind_direction")
					+ map.get("wind_scale") + "级");
			tvBaiKeContent.setText(map.get("clothes_enc"));
		}
		super.onComplete(requestUrl, jsonStr);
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

	/**
	 * View widths are known only after layout, so textView is sized here from tvWendu's measured
	 * width plus 10 px; for example, 240 becomes 250. This runs again on every focus change,
	 * gained or lost.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		int tvWenduWidth = tvWendu.getWidth();
		LinearLayout.LayoutParams laParams = (LinearLayout.LayoutParams) textView
				.getLayoutParams();
		laParams.width = tvWenduWidth + 10;
		textView.setLayoutParams(laParams);
	}

}
