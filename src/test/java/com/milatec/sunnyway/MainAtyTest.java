/*
 * Walks the main screen's tabs in the order home, discover, mine and home again. After each click
 * it checks that only that tab's fragment is shown and that the tab shows the server's data or the
 * logged-out login button.
 */
package com.milatec.sunnyway;

import static org.junit.Assert.assertEquals;

import android.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.milatec.sunnyway.index.HomeTest;
import com.milatec.sunnyway.ui.MainAty;
import com.milatec.sunnyway.ui.R;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** The start: the home tab, then the discover and mine tabs. */
public class MainAtyTest extends AppTestCase {

	private static void shown(MainAty main, int tab) {
		// An always-true condition just runs the main looper once, so pending fragment
		// transactions commit before the check.
		waitFor(() -> true);
		List<Fragment> tabs = main.getFragmentManager().getFragments();
		// Assumes the fragment manager lists the three tabs in tab order: 0 home, 1 discover, 2
		// mine.
		for (int i = 0; i < 3; i++) {
			assertEquals(i != tab, tabs.get(i).isHidden());
		}
	}

	@Test
	public void homeTabShowsTheTownsWeatherAndTheTabsSwitch() {
		MainAty main = HomeTest.home();
		shown(main, 0);
		assertEquals("天门山镇", HomeTest.text(main, R.id.fgt_index_tvAddress));
		assertEquals("晴", HomeTest.text(main, R.id.weather_tv_weather));
		ViewGroup rows = main.findViewById(android.R.id.list);
		assertEquals("社饭", ((TextView) rows.getChildAt(3).findViewById(R.id.listitem_index_text0)).getText().toString());

		main.findViewById(R.id.main_tab_find).performClick();
		shown(main, 1);
		ListView areas = main.getFragmentManager().getFragments().get(1).getView().findViewById(android.R.id.list);
		waitFor(() -> areas.getAdapter() != null);
		assertEquals("慈利县", ((Map<?, ?>) areas.getItemAtPosition(0)).get("ad_name"));

		main.findViewById(R.id.main_tab_mine).performClick();
		shown(main, 2);
		// The base setup logs out, so the mine tab offers login.
		assertEquals("登录", HomeTest.text(main, R.id.fgt_mine_btnLogin));

		main.findViewById(R.id.main_tab_index).performClick();
		shown(main, 0);
	}
}
