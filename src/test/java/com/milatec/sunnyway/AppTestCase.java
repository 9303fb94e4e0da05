package com.milatec.sunnyway;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.milatec.frame.config.Config;
import com.milatec.server.StandInServer;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.SunnyWayApplication;
import com.milatec.sunnyway.ui.member.LoginAty;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the stand-in server (fresh state), the device's location, logged out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/** Where the device stands: the stand-in server's first town. */
	public static final double LAT = 29.117, LNG = 110.479;
	/** The stand-in server's seeded member. */
	public static final String ACCOUNT = "13800000000", PASSWORD = "123456";

	@Before
	public void startServerAndLocation() {
		try {
			StandInServer.start();
		} catch (IllegalStateException portInUse) {
			// another run holds the port: serve on a free one, which the app's connections read at run time
			System.setProperty("http.proxyPort", "0");
			StandInServer.start();
		}
		StandInServer.reset();
		Config.setLoginState(false);
		app().getUserInfo().clear();
		giveLocation(LAT, LNG);
	}

	/** Logs the stand-in server's seeded member in through LoginAty, as the user would. */
	public static void login() {
		LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
		((TextView) login.findViewById(R.id.aty_login_textAccount)).setText(ACCOUNT);
		((TextView) login.findViewById(R.id.aty_login_textPassword)).setText(PASSWORD);
		login.findViewById(R.id.aty_login_fbtnLogin).performClick();
		waitFor(Config::isLogin);
	}

	public static SunnyWayApplication app() {
		return (SunnyWayApplication) RuntimeEnvironment.getApplication();
	}

	/** The device's GPS fix, as the host gives it. */
	public static void giveLocation(double lat, double lng) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Runs the main looper until the condition holds (the app's requests answer on it), 10 s at most. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the given toast text shows, and takes it, so that a later wait needs a new toast. */
	public static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** The screen that the activity started last (null when none). */
	public static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The stand-in server's data (the seed again before each test), for a test to change as the server's operator would. */
	public static JSONObject serverData() {
		try {
			Field db = Class.forName("com.milatec.server.Api").getDeclaredField("db");
			db.setAccessible(true);
			return (JSONObject) db.get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Starts a screen as a device shows it: its window, with the action bar's menu, is up before the
	 * server's first reply arrives (the stand-in answers at once; CateDetalisAty and ScenicDetailAty set
	 * the menu's collect icon from that reply). Meanwhile the server's replies wait on its lock.
	 */
	public static <T extends Activity> T show(Class<T> cls, Intent intent) {
		try {
			Field lock = StandInServer.class.getDeclaredField("LOCK");
			lock.setAccessible(true);
			synchronized (lock.get(null)) {
				return Robolectric.buildActivity(cls, intent.setClass(app(), cls)).setup().get();
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
