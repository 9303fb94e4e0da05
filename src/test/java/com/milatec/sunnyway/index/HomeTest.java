/*
 * Tests the home tab of MainAty: the nearest town's weather, the five recommendation rows, the
 * option and header entries, sharing, and switching the city through CityListAty. home() builds
 * MainAty and waits for the weather text. The other helpers read a text view, click a view and
 * check the intent it starts, or hook a screen's share object so the test can read what was
 * shared. The helpers are public static, open to other test classes.
 */
package com.milatec.sunnyway.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.milatec.frame.share.QuickShare;
import com.milatec.sunnyway.AppTestCase;
import com.milatec.sunnyway.animation.RayRainSurfaceView;
import com.milatec.sunnyway.config.AppConfig;
import com.milatec.sunnyway.ui.CityListAty;
import com.milatec.sunnyway.ui.MainAty;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.good.CateDetalisAty;
import com.milatec.sunnyway.ui.goodcollection.FisheriesListingAty;
import com.milatec.sunnyway.ui.goodcollection.FoodListingAty;
import com.milatec.sunnyway.ui.goodcollection.ProductsListingAty;
import com.milatec.sunnyway.ui.recommend.FisheriesRecommendListAty;
import com.milatec.sunnyway.ui.recommend.FoodRecommendListAty;
import com.milatec.sunnyway.ui.recommend.ProductsRecommendListAty;
import com.milatec.sunnyway.ui.recommend.ScenicRecommendListAty;
import com.milatec.sunnyway.ui.recommend.TownshipDetailAty;
import com.milatec.sunnyway.ui.recommend.TownshipRecommendListingAty;
import com.milatec.sunnyway.ui.scenic.ScenicDetailAty;
import com.milatec.sunnyway.ui.scenic.ScenicListingAty;
import com.milatec.sunnyway.ui.weather.SatelliteAty;
import com.milatec.sunnyway.ui.weather.SightWeatherListAty;
import com.milatec.sunnyway.ui.weather.WeatherDetailAty;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** The home tab: the town's weather and recommendations, its entries and share; change city. */
public class HomeTest extends AppTestCase {

	/** The start with the home tab's weather shown. */
	public static MainAty home() {
		MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		// The weather text fills in asynchronously, so home() returns only once the tab has loaded
		// its data.
		waitFor(() -> text(main, R.id.weather_tv_weather).length() > 0);
		return main;
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Clicks the view and checks the screen it opens and, with a key, that extra. */
	public static Intent opens(Activity screen, View view, Class<?> cls, String key, String value) {
		view.performClick();
		Intent intent = nextStarted(screen);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// A null key skips the extra check, and value is then ignored.
		if (key != null) {
			assertEquals(value, intent.getStringExtra(key));
		}
		return intent;
	}

	/** What the screen's QuickShare hands to the ShareSDK stand-in, which answers through the callback. */
	public static Map<String, Object> shares(Object screen) throws ReflectiveOperationException {
		// The map is filled only from the callback, so it stays empty until a share completes. The
		// caller hooks first, then clicks, then reads the map.
		Map<String, Object> shared = new HashMap<String, Object>();
		// getDeclaredField finds only a field declared on the screen's own class. A screen without
		// a field named share throws NoSuchFieldException.
		Field field = screen.getClass().getDeclaredField("share");
		field.setAccessible(true);
		((QuickShare) field.get(screen)).setCallback(new PlatformActionListener() {
			// Copies the completed share's fields into the map. Errors and cancels leave it
			// untouched.
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				shared.putAll(res);
			}

			public void onError(Platform platform, int action, Throwable throwable) {
			}

			public void onCancel(Platform platform, int action) {
			}
		});
		return shared;
	}

	@Test
	public void homeShowsTheTownsWeatherAndOpensItsScreens() throws Exception {
		MainAty main = home();
		// the device stands nearest to 天门山镇 (ad_id 5): sunny, rain in two days
		assertEquals("湿度  60%  南风2", text(main, R.id.weather_tv_humidity));
		assertEquals("小雨", text(main, R.id.weather_tv_weatherAfterTomorrow));
		assertEquals(View.VISIBLE, main.findViewById(R.id.infoOperating).getVisibility());
		// The warning icon must have an animation set.
		assertNotNull(main.findViewById(R.id.weather_imgv_warning).getAnimation());

		ViewGroup rows = main.findViewById(android.R.id.list);
		// Parallel arrays by row. Row 0, the townships, opens TownshipDetailAty with ad_id 5, and
		// rows 1 to 4 open a detail with g_id. The entries ids[i], details[i] and lists[i] belong
		// to row i.
		String[] ids = { "5", "7", "14", "18", "23" };
		Class<?>[] details = { TownshipDetailAty.class, ScenicDetailAty.class, CateDetalisAty.class, CateDetalisAty.class, CateDetalisAty.class };
		Class<?>[] lists = { TownshipRecommendListingAty.class, ScenicRecommendListAty.class, ProductsRecommendListAty.class,
				FoodRecommendListAty.class, FisheriesRecommendListAty.class };
		for (int i = 0; i < 5; i++) {
			View row = rows.getChildAt(i);
			// A row's image 0 opens its first item, and the row's title opens the full recommend
			// list.
			Intent cell = opens(main, row.findViewById(R.id.listitem_index_image0), details[i], i == 0 ? "ad_id" : "g_id", ids[i]);
			// Only the township cell carries ad_name, and the others must carry none.
			assertEquals(i == 0 ? "天门山镇" : null, cell.getStringExtra("ad_name"));
			opens(main, row.findViewById(R.id.listitem_index_title), lists[i], null, null);
		}
		int[] options = { R.id.index_options_scenic, R.id.index_options_products, R.id.index_options_food, R.id.index_options_fisheries };
		Class<?>[] listings = { ScenicListingAty.class, ProductsListingAty.class, FoodListingAty.class, FisheriesListingAty.class };
		for (int i = 0; i < 4; i++) {
			opens(main, main.findViewById(options[i]), listings[i], null, null);
		}
		// The core-area entry and the weather header both pass the current area, ad_id 5.
		opens(main, main.findViewById(R.id.index_tvCorearea), SightWeatherListAty.class, "ad_id", "5");
		opens(main, main.findViewById(R.id.index_satellite), SatelliteAty.class, null, null);
		opens(main, main.findViewById(R.id.weather_head_frame), WeatherDetailAty.class, "ad_id", "5");

		// shared with the header's snapshot
		Map<String, Object> shared = shares(main.getFragmentManager().getFragments().get(0));
		main.findViewById(R.id.weather_imgbtn_share).performClick();
		assertEquals("用指尖发现张家界新的魅力", shared.get("text"));
		assertEquals("http://203.0.113.10:81/share/index.htm", shared.get("url"));
		// The snapshot must exist as a non-empty file at the path handed over.
		assertTrue(new File((String) shared.get("imagePath")).length() > 0);
	}

	@Test
	public void changingTheCityShowsThatCitysWeather() {
		MainAty main = home();
		Intent intent = opens(main, main.findViewById(R.id.fgt_index_tvAddress), CityListAty.class, null, null);
		CityListAty cities = Robolectric.buildActivity(CityListAty.class, intent).setup().get();
		ListView list = cities.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("武陵源区", ((Map<?, ?>) list.getItemAtPosition(0)).get("ad_name"));
		assertEquals("桑植县", ((Map<?, ?>) list.getItemAtPosition(3)).get("ad_name"));
		// Picking row 3 sets AppConfig.LACATION_CITY at once and finishes CityListAty. MainAty
		// updates later, so the wait below polls the address text.
		list.performItemClick(null, 3, 3);
		assertEquals("桑植县", AppConfig.LACATION_CITY);
		assertTrue(cities.isFinishing());

		// the broadcast brings 桑植县's thunder shower: lightning over the rain layer
		waitFor(() -> text(main, R.id.fgt_index_tvAddress).equals("桑植县"));
		assertEquals("雷阵雨", text(main, R.id.weather_tv_weather));
		assertEquals(View.VISIBLE, main.findViewById(R.id.weather_imgv_cloudy_bigStat1).getVisibility());
		// 天门山镇's sun goes with its weather
		assertEquals(View.GONE, main.findViewById(R.id.infoOperating).getVisibility());
		assertNull(main.findViewById(R.id.infoOperating).getAnimation());// else it is drawn while gone
		FrameLayout layers = main.findViewById(R.id.weather_head_frlay);
		// After the switch the header frame holds exactly one layer, the rain view.
		assertEquals(1, layers.getChildCount());
		assertTrue(layers.getChildAt(0) instanceof RayRainSurfaceView);
		View scenic = ((ViewGroup) main.findViewById(android.R.id.list)).getChildAt(1);
		// The scenic row, child 1, now shows the new city's spot.
		assertEquals("九天洞", ((TextView) scenic.findViewById(R.id.listitem_index_text0)).getText().toString());
	}
}
