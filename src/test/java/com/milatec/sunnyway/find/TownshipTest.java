/*
 * Drives the township screens under Robolectric against the server's data: the paged township
 * grid, a township's detail page, the survey, guide and album screens it opens, and collecting a
 * township from the options menu. Each test builds an activity and polls with waitFor until its
 * asynchronous load finishes. Intents the screens start are captured with nextStarted rather than
 * launched, and a started screen is built separately from its captured intent. The collect test
 * depends on call order: it logs in before handing back the login result, and a second page sees
 * what the first stored on the server.
 */
package com.milatec.sunnyway.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milatec.sunnyway.AppTestCase;
import com.milatec.sunnyway.scenic.ScenicListTest;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.member.LoginAty;
import com.milatec.sunnyway.ui.recommend.AlbumsAty;
import com.milatec.sunnyway.ui.recommend.RaidersAty;
import com.milatec.sunnyway.ui.recommend.SurveyAty;
import com.milatec.sunnyway.ui.recommend.TownshipDetailAty;
import com.milatec.sunnyway.ui.recommend.TownshipRecommendListingAty;
import com.milatec.sunnyway.ui.recommend.ViewAlbumsAty;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The townships, a township's page and its survey, guide and albums. */
public class TownshipTest extends AppTestCase {

	/**
	 * Builds the intent TownshipDetailAty is started with, carrying the area's id and name as the
	 * extras ad_id and ad_name. The album tests reuse it and retarget it with setClass, so
	 * AlbumsAty gets the same two extras.
	 */
	private static Intent detail(String ad_id, String ad_name) {
		return new Intent(app(), TownshipDetailAty.class).putExtra("ad_id", ad_id).putExtra("ad_name", ad_name);
	}

	/**
	 * Polls until the last child of the content frame is no longer a ProgressBar, which the tests
	 * treat as the end of the page's load. With an empty frame, getChildAt(-1) returns null, which
	 * is not a ProgressBar, so the wait ends as well.
	 */
	private static void waitLoaded(Activity screen) {
		ViewGroup content = screen.findViewById(android.R.id.content);
		waitFor(() -> !(content.getChildAt(content.getChildCount() - 1) instanceof ProgressBar));
	}

	/**
	 * Reads the resource id that the collect item's icon was created from, through the icon's
	 * shadow. The tests expect btn_collect before collecting and ic_cancelattention after a
	 * successful collect.
	 */
	private static int collectIcon(Activity screen) {
		return shadowOf(shadowOf(screen).getOptionsMenu().findItem(R.id.menu_fooddetail).getIcon()).getCreatedFromResId();
	}

	@Test
	public void townshipListPagesToTheEndAndOpensOne() {
		TownshipRecommendListingAty list = Robolectric.buildActivity(TownshipRecommendListingAty.class).setup().get();
		assertEquals("乡镇推荐", list.getActionBar().getTitle());
		GridView grid = list.findViewById(R.id.attractions_recommend_pgv_list);
		// 11 townships come 4 a page as the grid shows its end
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 11);
		grid.setSelection(10);// the end: the empty page after the last one ends the paging
		waitFor(() -> ScenicListTest.pagingEnded(grid));
		// With a null view the click still runs the grid's item listener. Position 0 must start
		// the detail with ad_id 5 and ad_name 天门山镇.
		grid.performItemClick(null, 0, 0);
		Intent intent = nextStarted(list);
		assertEquals(TownshipDetailAty.class.getName(), intent.getComponent().getClassName());
		assertEquals("5", intent.getStringExtra("ad_id"));
		assertEquals("天门山镇", intent.getStringExtra("ad_name"));
	}

	@Test
	public void townshipPageLeadsToItsSurveyGuideAndAlbums() {
		TownshipDetailAty township = Robolectric.buildActivity(TownshipDetailAty.class, detail("8", "索溪峪街道")).setup().get();
		assertEquals("索溪峪街道", township.getActionBar().getTitle());
		TextView brief = township.findViewById(R.id.aty_township_detail_tvBrief);
		waitFor(() -> brief.getText().toString().startsWith("索溪峪街道是武陵源的门户"));
		// The three entries are clicked in order, and each started intent is stored at the same
		// index of opened: [0] is the survey, [1] the guide and [2] the albums. Every one must
		// carry the township's ad_id 8.
		int[] entries = { R.id.aty_township_detail_tvSurvey, R.id.aty_township_detail_tvRaiders, R.id.aty_township_detail_tvAlbums };
		Class<?>[] screens = { SurveyAty.class, RaidersAty.class, AlbumsAty.class };
		Intent[] opened = new Intent[3];
		for (int i = 0; i < 3; i++) {
			township.findViewById(entries[i]).performClick();
			opened[i] = nextStarted(township);
			assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
			assertEquals("8", opened[i].getStringExtra("ad_id"));
		}

		// Each screen is built from the intent captured above, so it sees the extras the detail
		// page set.
		SurveyAty survey = Robolectric.buildActivity(SurveyAty.class, opened[0]).setup().get();
		assertEquals("索溪峪街道概况", survey.getActionBar().getTitle());
		TextView climate = survey.findViewById(R.id.survey_tv_climate);
		// a township's climate is its district's
		waitFor(() -> climate.getText().toString().startsWith("属中亚热带山原型季风气候"));

		RaidersAty guide = Robolectric.buildActivity(RaidersAty.class, opened[1]).setup().get();
		assertEquals("索溪峪街道游玩攻略", guide.getActionBar().getTitle());
		TextView title = guide.findViewById(R.id.raiders_tv_title);
		waitFor(() -> "黄龙洞参观贴士".equals(title.getText().toString()));

		AlbumsAty albums = Robolectric.buildActivity(AlbumsAty.class, opened[2]).setup().get();
		GridView grid = albums.findViewById(R.id.gridView);
		// Polls for both the adapter and three laid-out children, because getChildAt below needs
		// rows that are on screen.
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 3);
		assertEquals("黄龙洞", ((TextView) grid.getChildAt(0).findViewById(R.id.listitem_albums_tv_name)).getText().toString());
		// The click on row 0, 黄龙洞, must open ViewAlbumsAty with g_id 1.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent album = nextStarted(albums);
		assertEquals(ViewAlbumsAty.class.getName(), album.getComponent().getClassName());
		assertEquals("1", album.getStringExtra("g_id"));
		// the cover is the first photo, of a spot with three photos and of one with a single photo (九天洞)
		ImageView cover = grid.getChildAt(0).findViewById(R.id.listitem_albums_imageView);
		// The cover loads asynchronously, so the test polls until the ImageView holds a drawable.
		waitFor(() -> cover.getDrawable() != null);
		// A second albums screen for area 4, built from detail() retargeted with setClass. Its
		// single row's cover must load too.
		GridView one = Robolectric.buildActivity(AlbumsAty.class, detail("4", "桑植县").setClass(app(), AlbumsAty.class)).setup().get()
				.findViewById(R.id.gridView);
		waitFor(() -> one.getChildCount() == 1);
		ImageView oneCover = one.getChildAt(0).findViewById(R.id.listitem_albums_imageView);
		waitFor(() -> oneCover.getDrawable() != null);
	}

	@Test
	public void albumOfASpotWithoutPhotosShowsItsName() throws Exception {
		// The edit must be made before the screen is built, because the screen loads its data once
		// it is set up. Even with no photo, the row must still show the spot's name.
		serverData().optJSONArray("goods").optJSONObject(8).put("pic", new JSONArray());// 九天洞, the one spot of 桑植县
		AlbumsAty albums = Robolectric.buildActivity(AlbumsAty.class, detail("4", "桑植县").setClass(app(), AlbumsAty.class)).setup().get();
		GridView grid = albums.findViewById(R.id.gridView);
		waitFor(() -> grid.getChildCount() == 1);
		assertEquals("九天洞", ((TextView) grid.getChildAt(0).findViewById(R.id.listitem_albums_tv_name)).getText().toString());
	}

	@Test
	public void collectingATownshipAsksForLoginThenTogglesOnTheServer() {
		TownshipDetailAty township = Robolectric.buildActivity(TownshipDetailAty.class, detail("8", "索溪峪街道")).setup().get();
		// Waits for the first load so the icon reflects the server's state before it is asserted.
		waitLoaded(township);
		assertEquals(R.drawable.btn_collect, collectIcon(township));
		// No member is logged in yet, so the tap starts LoginAty instead of collecting.
		shadowOf(township).clickMenuItem(R.id.menu_fooddetail);
		Intent login = nextStarted(township);
		assertEquals(LoginAty.class.getName(), login.getComponent().getClassName());
		// LoginAty answers 1638 when logged in: the page reloads as the member
		login();
		// The captured login intent is handed back with code 1638 and no data. Because login() ran
		// first, the reload it triggers runs as the member.
		shadowOf(township).receiveResult(login, 1638, null);
		waitLoaded(township);
		shadowOf(township).clickMenuItem(R.id.menu_fooddetail);
		// The tap now collects, and the toast and the icon switch show the server accepted it.
		waitForToast("收藏成功");
		assertEquals(R.drawable.ic_cancelattention, collectIcon(township));

		// the server holds it: a new page shows it collected, and a tap removes it
		TownshipDetailAty again = Robolectric.buildActivity(TownshipDetailAty.class, detail("8", "索溪峪街道")).setup().get();
		// A fresh page can learn the collected state only from the server, so the test waits on
		// the icon itself.
		waitFor(() -> collectIcon(again) == R.drawable.ic_cancelattention);
		shadowOf(again).clickMenuItem(R.id.menu_fooddetail);
		waitForToast("取消收藏成功");
		assertEquals(R.drawable.btn_collect, collectIcon(again));

		// an area the server does not know: nothing shown, nothing to collect
		ShadowToast.reset();
		TownshipDetailAty unknown = Robolectric.buildActivity(TownshipDetailAty.class, detail("99", "无")).setup().get();
		waitLoaded(unknown);
		shadowOf(unknown).clickMenuItem(R.id.menu_fooddetail);
		// For area 99 the tap starts nothing and shows no toast, even though a member is logged
		// in.
		assertNull(nextStarted(unknown));
		assertNull(ShadowToast.getLatestToast());
	}
}
