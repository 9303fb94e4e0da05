package com.milatec.sunnyway.weather;

import static com.milatec.sunnyway.index.HomeTest.opens;
import static com.milatec.sunnyway.index.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import cn.zero.android.common.util.ScreenUtils;

import com.milatec.frame.config.Settings;
import com.milatec.sunnyway.animation.CloudySurfaceView;
import com.milatec.sunnyway.animation.DustStormsSurfaceView;
import com.milatec.sunnyway.animation.FogSurfaceView;
import com.milatec.sunnyway.animation.FugitiveDustSurfaceView;
import com.milatec.sunnyway.animation.HailRainSurfaceView;
import com.milatec.sunnyway.animation.HazeSurfaceView;
import com.milatec.sunnyway.animation.RayRainSurfaceView;
import com.milatec.sunnyway.AppTestCase;
import com.milatec.sunnyway.index.HomeTest;
import com.milatec.sunnyway.ui.MainAty;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.utils.ImageDownLoader;
import com.milatec.sunnyway.ui.weather.ChuanYiAty;
import com.milatec.sunnyway.ui.weather.DiaoYuAty;
import com.milatec.sunnyway.ui.weather.GanMaoAty;
import com.milatec.sunnyway.ui.weather.RadarAty;
import com.milatec.sunnyway.ui.weather.SatelliteAty;
import com.milatec.sunnyway.ui.weather.SightWeatherListAty;
import com.milatec.sunnyway.ui.weather.WeatherDetailAty;
import com.milatec.sunnyway.ui.weather.XiCheAty;
import com.milatec.sunnyway.ui.weather.YunDongAty;
import com.milatec.sunnyway.ui.weather.ZiWaiXianAty;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Weather detail, the live weather list, the life indices, satellite and radar loops. */
public class WeatherTest extends AppTestCase {

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T screen = Robolectric.buildActivity(cls, intent).setup().get();
		ViewGroup content = screen.findViewById(android.R.id.content);
		waitFor(() -> !(content.getChildAt(content.getChildCount() - 1) instanceof ProgressBar));
		return screen;
	}

	private static Intent index(Class<?> cls, String ad_id) {
		return new Intent(app(), cls).putExtra("ad_id", ad_id);
	}

	private static String textIn(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Whether the satellite or radar screen's loader holds every picture of its list (cloudImageUrls, radarImageUrls, imageUrls), once the list is in. */
	@SuppressWarnings("unchecked")
	private static boolean allIn(Activity screen, String list) {
		try {
			Field urls = screen.getClass().getDeclaredField(list), loader = screen.getClass().getDeclaredField("loader");
			urls.setAccessible(true);
			loader.setAccessible(true);
			List<String> pictures = (List<String>) urls.get(screen);
			ImageDownLoader cache = (ImageDownLoader) loader.get(screen);
			return pictures != null && !pictures.isEmpty() && pictures.stream().allMatch(url -> cache.getBitmapCache(url) != null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int face(Activity screen) {
		return shadowOf(((ImageView) screen.findViewById(R.id.aty_zhishu_imgvFace)).getDrawable()).getCreatedFromResId();
	}

	/** How many of the view's sprites are on the screen after its own step method has moved each n times. */
	private static int onScreenAfter(View view, String step, int n) throws ReflectiveOperationException {
		Method move = Arrays.stream(view.getClass().getDeclaredMethods()).filter(m -> m.getName().equals(step)).findFirst().get();
		move.setAccessible(true);
		int on = 0;
		for (Field list : view.getClass().getDeclaredFields()) {
			list.setAccessible(true);
			for (Object bean : list.getType() == ArrayList.class ? (List<?>) list.get(view) : List.of()) {
				for (int i = 0; i < n; i++) {
					move.invoke(view, bean);
				}
				Field x = bean.getClass().getDeclaredField("x"), y = bean.getClass().getDeclaredField("y");
				x.setAccessible(true);
				y.setAccessible(true);
				float w = Settings.displayWidth, h = Settings.displayHeight;
				on += x.getFloat(bean) > -w / 2 && x.getFloat(bean) <= w + 1 && y.getFloat(bean) > -h / 2 && y.getFloat(bean) <= h ? 1 : 0;
			}
		}
		return on;
	}

	/** A thread not among the known ones that runs the view's run(), once it is up. */
	private static Thread workerOf(View view, Set<Thread> known) {
		Thread[] found = new Thread[1];
		waitFor(() -> (found[0] = Thread.getAllStackTraces().entrySet().stream()
				.filter(e -> !known.contains(e.getKey())
						&& Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().equals(view.getClass().getName()) && f.getMethodName().equals("run")))
				.map(Map.Entry::getKey).findFirst().orElse(null)) != null);
		return found[0];
	}

	/** After start, the view's worker ends when hide takes it off the screen, and a new one moves it when show brings it back. */
	private static void stopsAndGoesOn(View view, Runnable start, Runnable show, Runnable hide) throws InterruptedException {
		Set<Thread> known = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		start.run();
		Thread worker = workerOf(view, known);
		hide.run();
		worker.join(5000);
		assertFalse(view.getClass().getSimpleName(), worker.isAlive());
		known.add(worker);
		show.run();
		workerOf(view, known);
		hide.run();
	}

	@Test
	public void weatherDetailShowsTheForecastAndOpensTheIndices() throws Exception {
		MainAty main = HomeTest.home();
		Intent intent = opens(main, main.findViewById(R.id.weather_imgbtn_detail), WeatherDetailAty.class, "ad_id", "5");
		WeatherDetailAty detail = start(WeatherDetailAty.class, intent);
		assertEquals("天门山镇", text(detail, R.id.fgt_index_tvAddress));
		assertEquals("体感25°C", text(detail, R.id.aty_weather_detail_tvSomatosensory));
		// five day columns; wind up to scale 3 shows "<3"
		ViewGroup days = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.weather_detail_blv_five_day)).getChildAt(0);
		assertEquals("28°C", textIn(days.getChildAt(4), R.id.listitem_weather_detail_five_tvMaxTemperature));
		assertEquals("<3", textIn(days.getChildAt(2), R.id.listitem_weather_detail_five_tvWind));
		// each day's bar is its own spread, max - min: 27/18 and 23/18
		int bar = R.id.listitem_weather_detail_five_day_imgv_temperature_difference;
		assertEquals((int) ScreenUtils.dpToPx(9 * 10 / 1.5f), days.getChildAt(0).findViewById(bar).getLayoutParams().height);
		assertEquals((int) ScreenUtils.dpToPx(5 * 10 / 1.5f), days.getChildAt(2).findViewById(bar).getLayoutParams().height);
		assertEquals("紫外线指数\n强", text(detail, R.id.weather_detail_tvZiWaiXian));

		int[] tiles = { R.id.weather_detail_tvChuanYi, R.id.weather_detail_tvZiWaiXian, R.id.weather_detail_tvGanMao, R.id.weather_detail_tvXiChe,
				R.id.weather_detail_tvYunDong, R.id.weather_detail_tvDiaoYu };
		Class<?>[] screens = { ChuanYiAty.class, ZiWaiXianAty.class, GanMaoAty.class, XiCheAty.class, YunDongAty.class, DiaoYuAty.class };
		for (int i = 0; i < tiles.length; i++) {
			opens(detail, detail.findViewById(tiles[i]), screens[i], "ad_id", "5");
		}
		// shared with the home header's snapshot
		Map<String, Object> shared = HomeTest.shares(detail);
		detail.findViewById(R.id.weather_imgbtn_share).performClick();
		assertEquals("http://203.0.113.10:81/share/weather.htm", shared.get("url"));
		assertTrue(new File((String) shared.get("imagePath")).length() > 0);
		detail.findViewById(R.id.weather_imgbtn_back).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void liveWeatherListOpensASightsOrATownshipsWeather() {
		SightWeatherListAty list = start(SightWeatherListAty.class, index(SightWeatherListAty.class, "5"));
		assertEquals("全市天气实况", list.getActionBar().getTitle());
		ExpandableListView groups = list.findViewById(android.R.id.list);
		// the advertisement's reply ends the loading too, so the wait is on the list's own
		waitFor(() -> groups.getExpandableListAdapter() != null);
		ExpandableListAdapter adapter = groups.getExpandableListAdapter();
		// the sights first and open, then the town's district with its townships
		assertEquals(5, adapter.getGroupCount());
		assertTrue(groups.isGroupExpanded(0));
		assertEquals("永定区", ((Map<?, ?>) adapter.getGroup(1)).get("ad_name"));
		// a list may count every group before it binds the open one's rows
		adapter.getChildrenCount(4);
		View sight = adapter.getChildView(0, 0, false, null, groups);
		assertEquals("黄龙洞", textIn(sight, R.id.sightweather_child_text));
		assertEquals("17℃", textIn(sight, R.id.sightweather_child_temp));
		// no rain gauge reading: "?"
		assertEquals("?", textIn(sight, R.id.sightweather_child_rainfall_today));
		Intent sightWeather = opens(list, sight.findViewById(R.id.sightweather_child_text), WeatherDetailAty.class, "g_id", "1");

		groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
		// expanding starts a smooth scroll only at the list's next layout, which a stop now would miss and the next
		// screen's setup would run: lay the list out and let it scroll here, a bounded number of steps, then stop
		// what is left, as a finger would
		for (int i = 0; i < 500 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		groups.smoothScrollBy(0, 0);
		assertTrue(groups.isGroupExpanded(1));
		assertFalse(groups.isGroupExpanded(0));
		View town = adapter.getChildView(1, 1, false, null, groups);
		assertEquals("天门山镇", textIn(town, R.id.sightweather_child_text));
		opens(list, town.findViewById(R.id.sightweather_child_text), WeatherDetailAty.class, "ad_id", "5");

		// a sight's weather has no area: its index tiles pass no ad_id and the index screen stays empty
		WeatherDetailAty detail = start(WeatherDetailAty.class, sightWeather);
		assertEquals("黄龙洞", text(detail, R.id.fgt_index_tvAddress));
		Intent clothes = opens(detail, detail.findViewById(R.id.weather_detail_tvChuanYi), ChuanYiAty.class, "ad_id", null);
		ChuanYiAty empty = start(ChuanYiAty.class, clothes);
		assertEquals("", text(empty, R.id.aty_zhishu_tvState));
		assertEquals("", text(empty, R.id.aty_zhishu_tvAddress));
	}

	@Test
	public void eachLifeIndexScreenShowsItsOwnIndex() {
		// 天门山镇 (5) is sunny: clothes fine, rays strong; 永定区 (2) is cloudy with rain to come: rays weak, car wash not advised
		Object[][] table = { { ChuanYiAty.class, "5", "穿衣指数", "舒适", R.drawable.ic_smiling_face },
				{ ZiWaiXianAty.class, "5", "紫外线指数", "强", R.drawable.ic_cry_face },
				{ GanMaoAty.class, "5", "感冒指数", "少发", R.drawable.ic_smiling_face },
				{ XiCheAty.class, "2", "洗车指数", "不宜", R.drawable.ic_cry_face },
				{ YunDongAty.class, "5", "运动指数", "适宜", R.drawable.ic_smiling_face },
				{ DiaoYuAty.class, "5", "钓鱼指数", "适宜", R.drawable.ic_smiling_face } };
		for (Object[] row : table) {
			@SuppressWarnings("unchecked")
			Activity screen = start((Class<Activity>) row[0], index((Class<?>) row[0], (String) row[1]));
			assertEquals(row[2], screen.getActionBar().getTitle());
			assertEquals(row[3], text(screen, R.id.aty_zhishu_tvState));
			assertEquals(row[4], face(screen));
			assertTrue(text(screen, R.id.aty_zhishu_tvBaiKeContent).startsWith((String) row[2]));
			shadowOf(screen).clickMenuItem(R.id.share);
		}
	}

	@Test
	public void satelliteLoopsCloudsThenRadar() {
		SatelliteAty satellite = Robolectric.buildActivity(SatelliteAty.class).setup().get();
		Spinner from = satellite.findViewById(R.id.start_time), to = satellite.findViewById(R.id.end_time);
		View play = satellite.findViewById(R.id.animation_play);
		ImageView frame = satellite.findViewById(R.id.animation_view);
		// the last 12 cloud pictures, chosen by time; all are in before play, so the chosen frames show
		waitFor(() -> from.getAdapter() != null && play.getVisibility() == View.VISIBLE);
		assertEquals(12, from.getAdapter().getCount());
		waitFor(() -> allIn(satellite, "cloudImageUrls"));
		from.setSelection(9);
		to.setSelection(11);
		play.performClick();
		assertEquals(View.GONE, play.getVisibility());
		waitFor(() -> frame.getDrawable() != null);
		// after the chosen frames the loop stops and the range resets, which shows play again; the wait is on the range
		waitFor(() -> to.getSelectedItemPosition() == 0);
		assertEquals(View.VISIBLE, play.getVisibility());

		satellite.findViewById(R.id.radarmap_btn).performClick();
		assertEquals(View.GONE, from.getVisibility());
		assertEquals(View.VISIBLE, satellite.findViewById(R.id.animation_loading).getVisibility());
		// the radar reply shows play with its list; the wait is on its pictures too
		waitFor(() -> allIn(satellite, "radarImageUrls") && play.getVisibility() == View.VISIBLE);
		play.performClick();
		waitFor(() -> frame.getDrawable() != null);
	}

	@Test
	public void risingDustAndHazeComeBackAfterLeavingTheTopOrLeft() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// three screen heights of steps: every sprite has risen past the top at least once
		int steps = 3 * Settings.displayHeight;
		assertEquals(120, onScreenAfter(new FugitiveDustSurfaceView(screen), "FugitiveDustDown", steps));
		assertEquals(100, onScreenAfter(new DustStormsSurfaceView(screen), "DustStormsDown", steps));
		assertEquals(60, onScreenAfter(new HazeSurfaceView(screen), "HazeDown", steps));
	}

	@Test
	public void animationsStopOffTheScreenAndGoOnWhenBack() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGroup box = screen.findViewById(android.R.id.content);
		FogSurfaceView fog = new FogSurfaceView(screen, R.drawable.weather_day_fog_1, 0, 0, 30);
		stopsAndGoesOn(fog, () -> { box.addView(fog); fog.move(); }, () -> box.addView(fog), () -> box.removeView(fog));
		CloudySurfaceView cloudy = new CloudySurfaceView(screen, R.drawable.we_night_5, 0, 0, 20);
		stopsAndGoesOn(cloudy, () -> { box.addView(cloudy); cloudy.move(); }, () -> box.addView(cloudy), () -> box.removeView(cloudy));
		RayRainSurfaceView rayRain = new RayRainSurfaceView(screen);
		stopsAndGoesOn(rayRain, () -> { box.addView(rayRain); rayRain.move(); }, () -> box.addView(rayRain), () -> box.removeView(rayRain));
		// the surface is made when the screen shows, destroyed when it leaves, made again when it is back
		HailRainSurfaceView hailRain = new HailRainSurfaceView(screen, R.drawable.bg_day_hail);
		Runnable made = () -> hailRain.surfaceCreated(hailRain.getHolder());
		stopsAndGoesOn(hailRain, made, made, () -> hailRain.surfaceDestroyed(hailRain.getHolder()));
	}

	@Test
	public void withoutNetworkRadarSaysSoAndTheCloudTabOffersNoPlay() throws Exception {
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			RadarAty radar = Robolectric.buildActivity(RadarAty.class).setup().get();
			waitForToast("网络连接失败");
			assertEquals(View.GONE, radar.findViewById(R.id.animation_loading).getVisibility());
			// no cloud frames: back on the cloud tab there is nothing to play
			SatelliteAty satellite = Robolectric.buildActivity(SatelliteAty.class).setup().get();
			satellite.findViewById(R.id.radarmap_btn).performClick();
			satellite.findViewById(R.id.cloudmap_btn).performClick();
			assertEquals(View.GONE, satellite.findViewById(R.id.animation_play).getVisibility());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void radarFramesThatComeInDuringPlayLeavePlayHidden() throws Exception {
		RadarAty radar = show(RadarAty.class, new Intent());
		View play = radar.findViewById(R.id.animation_play);
		// the main thread takes one task at a time: the page, then the first frame, which shows play
		for (int i = 0; play.getVisibility() != View.VISIBLE; i++) {
			assertTrue(i < 1000);
			shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(10);
		}
		play.performClick();
		// the other frames come in while it plays
		waitFor(() -> allIn(radar, "imageUrls"));
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, play.getVisibility());
	}
}
