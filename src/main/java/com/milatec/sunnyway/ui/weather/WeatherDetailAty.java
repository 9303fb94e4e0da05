/*
 * Shows a detailed weather screen for one area. onCreate hides the action bar and starts a
 * flashing animation on the warning icon, and requestData asks the Weather client for the data of
 * the g_id and ad_id taken from the launching intent. onComplete fills the screen from the reply:
 * it picks a background from the numeric "value" field, fills today's fields and three forecast
 * slots, then builds per-day lists that feed both line charts and the FiveDaysAdapter block list.
 * The adapter reads diff, diffHeight and fiveWeatherInfoList from the activity, so these must be
 * filled before it is created. Clicks on the index tiles open a detail screen with the same ad_id.
 */
package com.milatec.sunnyway.ui.weather;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.chart.model.LineSet;
import cn.zero.android.common.chart.view.LineChartView;
import cn.zero.android.common.chart.view.XController;
import cn.zero.android.common.chart.view.YController;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.util.ScreenUtils;
import cn.zero.android.common.view.MarqueeTextView;
import cn.zero.android.common.view.blocklistview.BlockListAdapter;
import cn.zero.android.common.view.blocklistview.BlockListView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.config.Settings;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.share.QuickShare;
import com.milatec.sunnyway.animation.CloudySurfaceView;
import com.milatec.sunnyway.animation.DustStormsSurfaceView;
import com.milatec.sunnyway.animation.FogSurfaceView;
import com.milatec.sunnyway.animation.FugitiveDustSurfaceView;
import com.milatec.sunnyway.animation.HailRainSurfaceView;
import com.milatec.sunnyway.animation.HailSurfaceView;
import com.milatec.sunnyway.animation.HazeSurfaceView;
import com.milatec.sunnyway.animation.RainSurfaceView;
import com.milatec.sunnyway.animation.RayRainSurfaceView;
import com.milatec.sunnyway.animation.SnowSurfaceView;
import com.milatec.sunnyway.https.Weather;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.index.IndexFgt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WeatherDetailAty extends BaseAty {

	/**
	 * Loader for icon URLs, used by onComplete and by the adapter; the rainstorm icon gets a
	 * separate loader with its own display config.
	 */
	private ImageLoader imageLoader;

	/**
	 * Receives the background chosen from the "value" code in onComplete.
	 */
	@ViewInject(R.id.weather_detail_weather_frlay)
	private FrameLayout animWeather;

	@ViewInject(R.id.fgt_index_tvAddress)
	private TextView tvAddress;
	@ViewInject(R.id.weather_imgbtn_detail)
	private ImageButton imgbtnDeatil;
	@ViewInject(R.id.weather_imgbtn_share)
	private ImageButton imgbtnShare;
	/**
	 * onCreate attaches animWarning to this view and starts it.
	 */
	@ViewInject(R.id.weather_imgv_warning)
	private ImageView imgvWarning;

	@ViewInject(R.id.weather_imgv_today)
	private ImageView imgv_today;
	@ViewInject(R.id.weather_tv_weather)
	private TextView tv_weather;
	@ViewInject(R.id.weather_tv_currentWeather)
	private TextView tv_currentWeather;
	@ViewInject(R.id.weather_tv_humidity)
	private TextView tv_humidity;
	@ViewInject(R.id.weather_tv_date)
	private TextView tv_date;
	/**
	 * Shows the rainstorm_icon image through a loader whose config carries animWarning.
	 */
	@ViewInject(R.id.weather_imgv_warning)
	private ImageView imgv_warning;
	@ViewInject(R.id.weather_imgv_qualification)
	private ImageView imgv_qualification;

	@ViewInject(R.id.weather_tv_today)
	private TextView tv_today;
	@ViewInject(R.id.weather_tv_tomorrow)
	private TextView tv_tomorrow;
	@ViewInject(R.id.weather_tv_aftertomorrow)
	private TextView tv_aftertomorrow;
	@ViewInject(R.id.weather_imgv_weatherToday)
	private ImageView imgv_weatherToday;
	@ViewInject(R.id.weather_imgv_weatherTomorrow)
	private ImageView imgv_weatherTomorrow;
	@ViewInject(R.id.weather_imgv_weatherAfterTomorrow)
	private ImageView imgv_weatherAfterTomorrow;
	@ViewInject(R.id.weather_tv_temperatureToday)
	private TextView tv_temperatureToday;
	@ViewInject(R.id.weather_tv_temperatureTomorrow)
	private TextView tv_temperatureTomorrow;
	@ViewInject(R.id.weather_tv_temperatureAfterTomorrow)
	private TextView tv_temperatureAfterTomorrow;
	@ViewInject(R.id.weather_tv_weatherToday)
	private TextView tv_weatherToday;
	@ViewInject(R.id.weather_tv_weatherTomorrow)
	private TextView tv_weatherTomorrow;
	@ViewInject(R.id.weather_tv_weatherAfterTomorrow)
	private TextView tv_weatherAfterTomorrow;

	@ViewInject(R.id.weather_imgv_bigStar)
	private ImageView imgv_bigStar;
	@ViewInject(R.id.weather_imgv_mediumStar)
	private ImageView imgv_mediumStar;
	@ViewInject(R.id.weather_imgv_littleStar)
	private ImageView imgv_littleStar;
	@ViewInject(R.id.weather_imgv_cloudy_bigStat1)
	private ImageView imgv_cloudy_bigStat1;
	@ViewInject(R.id.weather_imgv_cloudy_bigStat2)
	private ImageView imgv_cloudy_bigStat2;
	@ViewInject(R.id.weather_imgv_cloudy_bigStat3)
	private ImageView imgv_cloudy_bigStat3;
	@ViewInject(R.id.weather_imgv_cloudy_bigStat4)
	private ImageView imgv_cloudy_bigStat4;
	@ViewInject(R.id.weather_imgv_cloudy_bigStat5)
	private ImageView imgv_cloudy_bigStat5;
	@ViewInject(R.id.infoOperating)
	private ImageView infoOperating;

	@ViewInject(R.id.menu_tv_notice)
	private MarqueeTextView tv_notice;
	@ViewInject(R.id.aty_weather_detail_tvHumidity)
	private TextView tvHumidity;
	@ViewInject(R.id.aty_weather_detail_tvSomatosensory)
	private TextView tvSomatosensory;
	@ViewInject(R.id.aty_weather_detail_tvWind)
	private TextView tvWind;

	/**
	 * The four lists are filled in step, one entry per forecast day, so index i refers to the same
	 * day in each; initLineChartView copies them into arrays.
	 */
	private ArrayList<String> maxTemperatureLabels;
	private ArrayList<String> minTemperatureLabels;
	private ArrayList<Float> maxTemperatureValues;
	private ArrayList<Float> minTemperatureValues;
	/**
	 * One temperature difference per forecast day; the adapter reads it by block position to size
	 * each bar.
	 */
	private List<Integer> diff;
	/**
	 * Pixel height of the tallest bar, set in onComplete and read when the adapter builds
	 * paramsLayout.
	 */
	private int diffHeight;
	/**
	 * Divisor that turns a temperature difference into dp: height = diff * 10 / 1.5, so a 3-degree
	 * spread gives a 20 dp bar.
	 */
	private final float WEIGHT=1.5f;

	// 折线图
	@ViewInject(R.id.weather_detail_lcv)
	private LineChartView maxTemperatureLine;
	@ViewInject(R.id.weather_detail_lcv2)
	private LineChartView minTemperatureLine;

	private FiveDaysAdapter fiveDaysAdapter;
	@ViewInject(R.id.weather_detail_blv_five_day)
	private BlockListView blvFiveDays;

	/**
	 * Parsed "future" list; its size sets the number of chart points and adapter columns.
	 */
	private ArrayList<Map<String, String>> fiveWeatherInfoList;

	@ViewInject(R.id.weather_detail_tvChuanYi)
	private TextView tvChuanYi;
	@ViewInject(R.id.weather_detail_tvZiWaiXian)
	private TextView tvZiWaiXian;
	@ViewInject(R.id.weather_detail_tvGanMao)
	private TextView tvGanMao;
	@ViewInject(R.id.weather_detail_tvXiChe)
	private TextView tvXiChe;
	@ViewInject(R.id.weather_detail_tvYunDong)
	private TextView tvYunDong;
	@ViewInject(R.id.weather_detail_tvDiaoYu)
	private TextView tvDiaoYu;

	/**
	 * Area id from the intent; sent with the request and passed on to each index detail screen.
	 */
	private String ad_id;
	private String g_id;
	private Weather weather;

	/**
	 * Shared by imgvWarning and by the config of the rainstorm icon loader.
	 */
	private Animation animWarning;

	private QuickShare share;

	private StringBuilder sbTime;

	private CloudySurfaceView cloudy1;
	private CloudySurfaceView cloudy2;
	private DustStormsSurfaceView dustStorms;
	private FogSurfaceView fog;
	private FogSurfaceView fog1;
	private FogSurfaceView fog2;
	private FogSurfaceView fog3;
	private FugitiveDustSurfaceView fugitiveDust;
	private HailSurfaceView hail;
	private HailRainSurfaceView hailRain;
	private HazeSurfaceView haze;
	private RainSurfaceView rain;
	private RayRainSurfaceView rayRain;
	private SnowSurfaceView snow;

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_weather_detail;
	}

	@Override
	protected void initialized() {
		imageLoader = new ImageLoader(this);
		weather = new Weather();
		ad_id = getIntent().getExtras().getString("ad_id");
		g_id = getIntent().getExtras().getString("g_id");

		share = new QuickShare();
		// diff is created here, while the four chart lists are created in onCreate; all must exist
		// before onComplete appends to them.
		diff=new ArrayList<Integer>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The detail button and the address drawables are hidden, since this screen is itself the
		// detail view.
		mActionBar.hide();
		maxTemperatureLabels = new ArrayList<String>();
		minTemperatureLabels = new ArrayList<String>();
		maxTemperatureValues = new ArrayList<Float>();
		minTemperatureValues = new ArrayList<Float>();
		imgbtnDeatil.setVisibility(View.GONE);
		tvAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		/**
		 * 告警动画
		 */
		animWarning = AnimationUtils.loadAnimation(this, R.anim.anim_flashing);
		// The flashing animation starts here, before any data arrives.
		imgvWarning.setAnimation(animWarning);
		animWarning.start();
	}

	@Override
	protected void requestData() {
		// This activity is passed as the callback, so the reply is handled by onComplete.
		showProgressContent();
		weather.weatherInfo(g_id, ad_id, this);
	}

	@Override
	@OnClick({ R.id.weather_imgbtn_back, R.id.weather_imgbtn_share,
			R.id.weather_detail_tvGanMao, R.id.weather_detail_tvXiChe,
			R.id.weather_detail_tvYunDong, R.id.weather_detail_tvDiaoYu,
			R.id.weather_detail_tvZiWaiXian, R.id.weather_detail_tvChuanYi })
	public void onClick(View v) {
		// One Bundle variable serves every index case; each case makes a fresh one holding only
		// ad_id.
		Bundle bundle;
		switch (v.getId()) {
		case R.id.weather_imgbtn_back:
			finish();
			break;
		// The share fields are set on each click right before show, so every share uses the same
		// text, title, links and image.
		case R.id.weather_imgbtn_share:
			share.setText("用指尖发现张家界新的魅力");
			share.setTitle("晴途");
			share.setTitleUrl("http://203.0.113.10:81/share/weather.htm");// 标题的超链接
			share.setUrl("http://203.0.113.10:81/share/weather.htm");
			// The shared image is the file whose path IndexFgt.getPath returns.
			share.setImagePath(IndexFgt.getPath());
			share.show();
			break;

		// Each index tile opens its own detail activity with the current ad_id.
		case R.id.weather_detail_tvChuanYi:
			bundle = new Bundle();
			bundle.putString("ad_id", ad_id);
			startActivity(ChuanYiAty.class, bundle);
			break;
		case R.id.weather_detail_tvZiWaiXian:
			bundle = new Bundle();
			bundle.putString("ad_id", ad_id);
			startActivity(ZiWaiXianAty.class, bundle);
			break;
		case R.id.weather_detail_tvGanMao:
			bundle = new Bundle();
			bundle.putString("ad_id", ad_id);
			startActivity(GanMaoAty.class, bundle);
			break;
		case R.id.weather_detail_tvXiChe:
			bundle = new Bundle();
			bundle.putString("ad_id", ad_id);
			startActivity(XiCheAty.class, bundle);
			break;
		case R.id.weather_detail_tvYunDong:
			bundle = new Bundle();
			bundle.putString("ad_id", ad_id);
			startActivity(YunDongAty.class, bundle);
			break;
		case R.id.weather_detail_tvDiaoYu:
			bundle = new Bundle();
			bundle.putString("ad_id", ad_id);
			startActivity(DiaoYuAty.class, bundle);
			break;

		}

	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// The reply is read as a flat key-to-string map; the nested "future" value stays a string
		// and is parsed separately below.
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		// An empty or unparsable reply skips all filling, but super.onComplete still runs at the
		// end.
		if (!MapUtils.isEmpty(map)) {
			// today
			tvAddress.setText(map.get("ad_name"));
			// "value" must be a decimal integer string, otherwise Integer.valueOf throws and
			// nothing below runs.
			int value = Integer.valueOf(map.get("value"));
			// From 1 to 38, odd codes take a day background and even codes a night one, e.g. 11
			// day small rain and 12 night small rain; 39 and 40 both take the day haze one. Any
			// other code keeps the current background.
			switch (value) {
			case 1:
				animWeather.setBackgroundResource(R.drawable.bg_day_sunny);
				break;
			case 2:
				animWeather.setBackgroundResource(R.drawable.bg_night_sunny);
				break;
			case 3:
				animWeather.setBackgroundResource(R.drawable.bg_day_cloudy);
				break;
			case 4:
				animWeather.setBackgroundResource(R.drawable.bg_night_cloudy);
				break;
			case 5:
				animWeather.setBackgroundResource(R.drawable.bg_day_cloudy_2);
				break;
			case 6:
				animWeather.setBackgroundResource(R.drawable.bg_night_cioudy);
				break;
			case 7:
				animWeather.setBackgroundResource(R.drawable.bg_day_fugitive_dust);
				break;
			case 8:
				animWeather.setBackgroundResource(R.drawable.bg_night_fugitive_dust);
				break;
			case 9:
				animWeather.setBackgroundResource(R.drawable.bg_day_fog);
				break;
			case 10:
				animWeather.setBackgroundResource(R.drawable.bg_night_fog);
				break;
			case 11:
				animWeather.setBackgroundResource(R.drawable.bg_day_small_rain);
				break;
			case 12:
				animWeather.setBackgroundResource(R.drawable.bg_night_small_rain);
				break;
			case 13:
				animWeather.setBackgroundResource(R.drawable.bg_day_middle_rain);
				break;
			case 14:
				animWeather.setBackgroundResource(R.drawable.bg_night_middle_rain);
				break;
			case 15:
				animWeather.setBackgroundResource(R.drawable.bg_day_big_rain);
				break;
			case 16:
				animWeather.setBackgroundResource(R.drawable.bg_night_big_rain);
				break;
			case 17:
				animWeather.setBackgroundResource(R.drawable.bg_day_hail);
				break;
			case 18:
				animWeather.setBackgroundResource(R.drawable.bg_night_hail);
				break;
			case 19:
				animWeather.setBackgroundResource(R.drawable.bg_day_thunder_shower);
				break;
			case 20:
				animWeather.setBackgroundResource(R.drawable.bg_night_hail);
				break;
			case 21:
				animWeather.setBackgroundResource(R.drawable.bg_day_hail);
				break;
			case 22:
				animWeather.setBackgroundResource(R.drawable.bg_night_hail);
				break;
			case 23:
				animWeather.setBackgroundResource(R.drawable.bg_day_heavy_rain);
				break;
			case 24:
				animWeather.setBackgroundResource(R.drawable.bg_night_heavy_rain);
				break;
			case 25:
				animWeather.setBackgroundResource(R.drawable.bg_day_snow);
				break;
			case 26:
				animWeather.setBackgroundResource(R.drawable.bg_night_snow);
				break;
			case 27:
				animWeather.setBackgroundResource(R.drawable.bg_day_snow);
				break;
			case 28:
				animWeather.setBackgroundResource(R.drawable.bg_night_snow);
				break;
			case 29:
				animWeather.setBackgroundResource(R.drawable.bg_day_snow);
				break;
			case 30:
				animWeather.setBackgroundResource(R.drawable.bg_night_snow);
				break;
			case 31:
				animWeather.setBackgroundResource(R.drawable.bg_day_snow);
				break;
			case 32:
				animWeather.setBackgroundResource(R.drawable.bg_night_snow);
				break;
			case 33:
				animWeather.setBackgroundResource(R.drawable.bg_day_snow);
				break;
			case 34:
				animWeather.setBackgroundResource(R.drawable.bg_night_snow);
				break;
			case 35:
				animWeather.setBackgroundResource(R.drawable.bg_day_snow);
				break;
			case 36:
				animWeather.setBackgroundResource(R.drawable.bg_night_snow);
				break;
			case 37:
				animWeather.setBackgroundResource(R.drawable.bg_day_dust_storms);
				break;
			case 38:
				animWeather.setBackgroundResource(R.drawable.bg_night_dust_storms);
				break;
			case 39:
				animWeather.setBackgroundResource(R.drawable.bg_day_haze);
				break;
			case 40:
				animWeather.setBackgroundResource(R.drawable.bg_day_haze);
				break;

			default:
				break;
			}

			imageLoader.disPlay(imgv_today, map.get("we_situation_icon"));
			tv_weather.setText(map.get("we_situation"));
			tv_currentWeather.setText(map.get("we_temperature"));
			// String concatenation shows a missing key as the text "null", here and in the other
			// combined labels.
			tv_humidity.setText("湿度  " + map.get("we_humidity") + "  "
					+ map.get("wind_direction") + map.get("wind_scale"));
			tv_date.setText(map.get("s_time") + " " + map.get("wday") + " "
					+ map.get("monday"));
			// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha; the config also plays
			// animWarning when the image is shown.
			BitmapDisplayConfig config = new BitmapDisplayConfig();
			config.setBitmapConfig(Bitmap.Config.RGB_565);
			config.setAnimation(animWarning);
			ImageLoader il = new ImageLoader(this, config);
			il.disPlay(imgv_warning, map.get("rainstorm_icon"), null);
			imageLoader.disPlay(imgv_qualification,
					map.get("we_qualification_icon"));
			tv_notice.setText(map.get("weather_brief"));
			tvSomatosensory.setText("体感" + map.get("somatosensory") + "°C");
			tvWind.setText(map.get("wind_direction") + map.get("wind_scale"));
			tvHumidity.setText("湿度" + map.get("we_humidity"));
			// The first three "future" entries fill the today, tomorrow and day-after slots in
			// that order.
			ArrayList<Map<String, String>> tgreeWeatherInfoList = JSONUtils
					.parseKeyAndValueToMapList(map.get("future"));
			if (!ListUtils.isEmpty(tgreeWeatherInfoList)) {
				// Each slot has its own try block, so a short list only affects the slots it
				// lacks: that slot's day label gets a fixed weekday text, any views already set in
				// the block keep their values, and the earlier slots are untouched.
				try {
					tv_today.setText(tgreeWeatherInfoList.get(0).get("wday"));
					imageLoader.disPlay(imgv_weatherToday,
							tgreeWeatherInfoList.get(0)
									.get("we_situation_icon"));
					tv_temperatureToday.setText(tgreeWeatherInfoList.get(0)
							.get("max_temperature")
							+ "/"
							+ tgreeWeatherInfoList.get(0).get(
									"min_temperature") + "°C");
					tv_weatherToday.setText(tgreeWeatherInfoList.get(0).get(
							"we_situation"));
				} catch (Exception e) {
					tv_today.setText("星期二");
				}
				
				try {
					tv_tomorrow.setText(tgreeWeatherInfoList.get(1).get("wday"));
					imageLoader.disPlay(imgv_weatherTomorrow,
							tgreeWeatherInfoList.get(1).get("we_situation_icon"));
					tv_temperatureTomorrow.setText(tgreeWeatherInfoList.get(1).get(
							"max_temperature")
							+ "/"
							+ tgreeWeatherInfoList.get(1).get("min_temperature")
							+ "°C");
					tv_weatherTomorrow.setText(tgreeWeatherInfoList.get(1).get(
							"we_situation"));
					
				} catch (Exception e) {
					tv_tomorrow.setText("星期三");
				}
				
				try {
					tv_aftertomorrow.setText(tgreeWeatherInfoList.get(2).get("wday"));
					imageLoader.disPlay(imgv_weatherAfterTomorrow,
							tgreeWeatherInfoList.get(2).get("we_situation_icon"));
					tv_temperatureAfterTomorrow.setText(tgreeWeatherInfoList.get(2).get(
							"max_temperature")
							+ "/"
							+ tgreeWeatherInfoList.get(2).get("min_temperature")
							+ "°C");
					tv_weatherAfterTomorrow.setText(tgreeWeatherInfoList.get(2).get(
							"we_situation"));
				} catch (Exception e) {
					tv_aftertomorrow.setText("星期四");
				}
			}
			// The same "future" string is parsed again into the list that the charts and the
			// adapter share.
			fiveWeatherInfoList = JSONUtils
					.parseKeyAndValueToMapList(map.get("future"));
			if (!ListUtils.isEmpty(fiveWeatherInfoList)) {
				// Temperatures must be integer strings, because Integer.parseInt rejects decimals
				// even where Float.valueOf would accept them. For max 28 and min 19 the loop
				// appends diff 9, values 28.0 and 19.0, and labels "28°C" and "19°C".
				for (int i = 0; i < fiveWeatherInfoList.size(); i++) {
					// Each day's bar value is its temperature difference, max minus min, so the
					// bars' heights follow the days' spreads and diffHeight is the tallest bar.
					diff.add(Integer.parseInt(fiveWeatherInfoList.get(i).get("max_temperature"))
							- Integer.parseInt(fiveWeatherInfoList.get(i).get("min_temperature")));
					maxTemperatureValues.add(Float.valueOf(fiveWeatherInfoList
							.get(i).get("max_temperature")));
					maxTemperatureLabels.add(fiveWeatherInfoList.get(i).get(
							"max_temperature")
							+ "°C");
					minTemperatureValues.add(Float.valueOf(fiveWeatherInfoList
							.get(i).get("min_temperature")));
					minTemperatureLabels.add(fiveWeatherInfoList.get(i).get(
							"min_temperature")
							+ "°C");

				}
				// Reads the four lists filled by the loop above, so it must come after it.
				initLineChartView();
				// Must run before the adapter is built on the next line, because the adapter's
				// paramsLayout field reads diffHeight when the adapter is created. It is the largest
				// difference * 10 / 1.5 dp, e.g. 25 * 10 / 1.5 ≈ 166.7 dp. Collections.max would throw on an
				// empty list, but this branch only runs when the list is non-empty.
				diffHeight=(int)ScreenUtils.dpToPx(Collections.max(diff)*10/WEIGHT);
				fiveDaysAdapter = new FiveDaysAdapter();
				// The adapter is attached first and then given the daily maps to draw as blocks.
				blvFiveDays.setAdapter(fiveDaysAdapter);
				fiveDaysAdapter.displayBlocks(fiveWeatherInfoList);
			}

			// Each index tile shows a heading line and the value from the reply on the next line.
			tvChuanYi.setText("穿衣指数\n" + map.get("we_clothes"));
			tvZiWaiXian.setText("紫外线指数\n" + map.get("we_rays"));
			tvGanMao.setText("感冒指数\n" + map.get("we_cold"));
			tvXiChe.setText("洗车指数\n" + map.get("we_car"));
			tvYunDong.setText("运动指数\n" + map.get("we_play"));
			tvDiaoYu.setText("钓鱼指数\n" + map.get("we_fishing"));
		}
		// Runs whether or not the map was empty.
		super.onComplete(requestUrl, jsonStr);
	}

	/**
	 * 初始化折线图
	 */

	private void initLineChartView() {
		// The arrays are sized by fiveWeatherInfoList, so the four lists must hold at least that
		// many entries; they do because onComplete fills them from the same list.
		int WeatherInfoListSize = fiveWeatherInfoList.size();
		String[] maxTempLabels = new String[WeatherInfoListSize];
		String[] minTempLabels = new String[WeatherInfoListSize];
		float[] maxTempVals = new float[WeatherInfoListSize];
		float[] minTempVals = new float[WeatherInfoListSize];

		for (int i = 0; i < WeatherInfoListSize; i++) {

			maxTempLabels[i] = maxTemperatureLabels.get(i);
			minTempLabels[i] = minTemperatureLabels.get(i);
			maxTempVals[i] = maxTemperatureValues.get(i);
			minTempVals[i] = minTemperatureValues.get(i);
		}
		Paint gridPaint = new Paint();
		LineSet maxLineSet = new LineSet();
		LineSet minLineSet = new LineSet();

		// data
		maxLineSet.addPoints(maxTempLabels, maxTempVals);
		minLineSet.addPoints(minTempLabels, minTempVals);

		// set line set
		maxLineSet.setDots(true).setDotsColor(Color.WHITE)
				.setDotsRadius(ScreenUtils.dpToPxInt(4))
				.setDotsStrokeColor(Color.WHITE)
				.setLineColor(Color.argb(255, 214, 47, 91))
				.setLineThickness(ScreenUtils.dpToPxInt(2));

		minLineSet.setDots(true).setDotsColor(Color.WHITE)
				.setDotsRadius(ScreenUtils.dpToPxInt(4))
				.setDotsStrokeColor(Color.WHITE)
				.setLineColor(Color.argb(255, 40, 162, 225))
				.setLineThickness(ScreenUtils.dpToPxInt(2));

		// Each chart holds exactly one line: highs in one view, lows in the other.
		maxTemperatureLine.addData(maxLineSet);
		minTemperatureLine.addData(minLineSet);
		// Both charts hide axes and labels and get identical border values, so the two lines are
		// plotted against the same vertical scale.
		maxTemperatureLine.setXAxis(false).setXLabels(XController.LabelPosition.NONE)
				.setYAxis(false)
				.setYLabels(YController.LabelPosition.NONE)
				.setAxisBorderValues(-10,
						50, 60).show();
		minTemperatureLine.setXAxis(false).setXLabels(XController.LabelPosition.NONE)
				.setYAxis(false)
				.setYLabels(YController.LabelPosition.NONE)
				.setAxisBorderValues(-10,
						50, 60).show();
	}

	/**
	 * Builds one block per forecast day with icons, temperatures, wind and a bar whose height
	 * follows that day's temperature spread, reading the activity's list, diff and imageLoader.
	 */
	private class FiveDaysAdapter extends BlockListAdapter<Map<String, String>> {

		/**
		 * Reassigned in each getView to the bar image's own layout params.
		 */
		private LinearLayout.LayoutParams params;
		/**
		 * Computed once when the adapter is constructed, so diffHeight must already be set; the
		 * same object is given to every block, making every bar container the tallest bar's height
		 * plus 60 dp.
		 */
		private LinearLayout.LayoutParams paramsLayout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,diffHeight+ScreenUtils.dpToPxInt(60));

		@Override
		public int getCloumnNum() {
			// One column per forecast day.
			return ListUtils.getSize(fiveWeatherInfoList);
		}

		@Override
		public int getBlockWidth() {
			// Screen width minus 30 dp split evenly, e.g. 1080 px at density 3 with five days
			// gives (1080 - 90) / 5 = 198 px per block.
			return (Settings.displayWidth - ScreenUtils
					.dpToPxInt(30))
					/ getCloumnNum();
		}

		@Override
		public View getView(LayoutInflater layoutInflater, final int position) {
			// position indexes both the item and diff, which were built in the same order.
			final Map<String, String> map = getItem(position);

			View view = View.inflate(WeatherDetailAty.this,
					R.layout.listitem_weather_detail_five_day, null);

			// Every block's bar container gets the same shared height from paramsLayout.
			LinearLayout layout=(LinearLayout)view.findViewById(R.id.listitem_weather_detail_five_day_linlay_temperature_difference);
			layout.setLayoutParams(paramsLayout);
			ImageView imgvDiff = (ImageView) layout.findViewById(R.id.listitem_weather_detail_five_day_imgv_temperature_difference);
			ImageView imgvWeather = (ImageView)view.findViewById(R.id.listitem_weather_detail_five_imgvWeather);
			ImageView imgvWind = (ImageView)view.findViewById(R.id.listitem_weather_detail_five_imgvWind);

			TextView tvDate = (TextView)view.findViewById(R.id.listitem_weather_detail_five_tvDate);
			TextView tvDay = (TextView) view.findViewById(R.id.listitem_weather_detail_five_tvDay);
			TextView tvDirection = (TextView) view.findViewById(R.id.listitem_weather_detail_five_tvDirection);
			TextView tvMaxTemperature = (TextView) view.findViewById(R.id.listitem_weather_detail_five_tvMaxTemperature);
			TextView tvMinTemperature = (TextView) view.findViewById(R.id.listitem_weather_detail_five_tvMinTemperature);
			TextView tvWind = (TextView) view.findViewById(R.id.listitem_weather_detail_five_tvWind);
			// 设置温差条的大小

			params = (LinearLayout.LayoutParams) imgvDiff.getLayoutParams();
			params.width = ScreenUtils.dpToPxInt(11);
			params.height = (int) ScreenUtils.dpToPx( diff.get(position)*10 /WEIGHT);
			
			// The daytime icon goes to imgvWeather and the night icon to the view named imgvWind.
			imageLoader.disPlay(imgvWeather, map.get("daytime_situation_icon"));
			imageLoader.disPlay(imgvWind, map.get("night_situation_icon"));

			tvMaxTemperature.setText(map.get("max_temperature") + "°C");
			tvMinTemperature.setText(map.get("min_temperature") + "°C");
			tvDate.setText(map.get("s_time"));
			tvDay.setText(map.get("wday"));
			tvDirection.setText(map.get("wind_direction"));
			
			// wind_scale must be an integer string; a scale of 3 or less ends up displayed as
			// "<3", a higher scale is shown as given.
			if(Integer.parseInt(map.get("wind_scale")) <=3){
				tvWind.setText("<"+map.get("wind_scale"));
				tvWind.setText("<3");
			}else{
				tvWind.setText(map.get("wind_scale"));
			}

			return view;
		}

		/**
		 * The paramsLayout initializer runs as part of this constructor, which is why the activity
		 * sets diffHeight first.
		 */
		public FiveDaysAdapter() {
			super();
		}

	}
}
