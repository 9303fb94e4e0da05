/*
 * Robolectric tests that drive ScenicDetailAty for spot g_id "1" and follow it into the screens it
 * opens: comments, adding a comment, login, the photo picker, the album and the route map.
 * detail() is the usual entry. It builds the screen and waits until the name field has text, so
 * tests that change serverData() or call login() must do so before calling it. startedForResult
 * and pickPhoto take the place of the framework's start-for-result round trip. They read the
 * caller's queued start, build the started screen by hand, and pass its result back to the caller.
 */
package com.milatec.sunnyway.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.milatec.frame.ui.PopupSelectImage;
import com.milatec.sunnyway.AppTestCase;
import com.milatec.sunnyway.map.RoutePlanAty;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.comment.AddCommentAty;
import com.milatec.sunnyway.ui.comment.AllCommentAty;
import com.milatec.sunnyway.ui.member.LoginAty;
import com.milatec.sunnyway.ui.recommend.ViewAlbumsAty;
import com.milatec.sunnyway.ui.scenic.ScenicDetailAty;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** What ScenicDetailAty does for a spot (黄龙洞, g_id 1, seeded with 3 photos and 2 comments). */
public class ScenicDetailTest extends AppTestCase {

	/** The detail of 黄龙洞 once its details have arrived. */
	private static ScenicDetailAty detail() {
		// The spot id goes in as a String extra, so seeded server data edited earlier in the test
		// is what this load returns.
		ScenicDetailAty detail = show(ScenicDetailAty.class, new Intent().putExtra("g_id", "1"));
		// The name stays empty until the details reply is bound, so its length is the readiness
		// signal the field assertions rely on.
		waitFor(() -> text(detail, R.id.aty_scenicdetail_tvName).length() > 0);
		return detail;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The screen that caller started for a result: checks its class and request code. */
	private static Intent startedForResult(Activity caller, Class<?> cls, int requestCode) {
		// The shadow takes the entry off its queue, so two calls in one test read two different
		// starts.
		IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		// The request code is checked separately because one screen starts several activities for
		// result: 1638 for login and adding a comment, 2083 for the camera.
		assertEquals(requestCode, started.requestCode);
		return started.intent;
	}

	/** Answers the PopupSelectImage that caller started with a small picture, and hands its answer back. */
	private static void pickPhoto(Activity caller, int requestCode) throws IOException {
		Intent opened = startedForResult(caller, PopupSelectImage.class, requestCode);
		// Robolectric does not launch started activities, so the popup is built from the exact
		// intent the caller sent.
		PopupSelectImage popup = Robolectric.buildActivity(PopupSelectImage.class, opened).setup().get();
		// Setting the popup up makes it start its own gallery request, which is read here.
		Intent gallery = shadowOf(popup).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File photo = File.createTempFile("photo", ".png");
		// The picked Uri has to point at a real, non-empty file for the later upload to have
		// something to send.
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		shadowOf(popup).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// This passes the popup's own result code and data to the caller under the original
		// intent, as the framework would when the popup finishes.
		shadowOf(caller).receiveResult(opened, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
	}

	/** The star picture of a comment row. */
	private static int star(View row) {
		// The drawable's source resource id is compared with R.drawable.ic_starN to read the
		// score.
		return shadowOf(((ImageView) row.findViewById(R.id.listitem_comment_imgv_star)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void detailShowsTheSpotAndAllCommentsListsThem() {
		ScenicDetailAty detail = detail();
		assertEquals("详情概览", detail.getActionBar().getTitle());
		assertEquals("黄龙洞", text(detail, R.id.aty_scenicdetail_tvName));
		assertEquals("100", text(detail, R.id.aty_scenicdetail_tvPrice));
		assertEquals("/人", text(detail, R.id.aty_scenicdetail_tv_unit));
		assertEquals("3", text(detail, R.id.aty_scenicdetail_tvPicnum));
		assertEquals("武陵源区索溪峪街道黄龙洞村", text(detail, R.id.aty_scenicdetail_tvAddress));
		ViewGroup comments = detail.findViewById(android.R.id.list);
		// Both seeded comments are shown inline on the detail, not only in the full list.
		assertEquals(2, comments.getChildCount());

		detail.findViewById(R.id.scenic_detail_tv_comment).performClick();
		Intent opened = nextStarted(detail);
		assertEquals(AllCommentAty.class.getName(), opened.getComponent().getClassName());
		AllCommentAty all = show(AllCommentAty.class, opened);
		assertEquals("全部评论", all.getActionBar().getTitle());
		ListView list = all.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// The footer counts as an item, so 3 here means 2 comment rows.
		assertEquals(2 + 1, list.getCount());// and the paging footer
		// newest first, so 山水客's older comment (5 stars, two photos) comes second
		ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
		assertEquals("山水客", ((TextView) row.findViewById(R.id.listitem_comment_tv_name)).getText());
		assertEquals("洞里的灯光很漂亮，值得一去。", ((TextView) row.findViewById(R.id.listitem_comment_tv_content)).getText());
		// The photos sit in the first child of the container, one view per picture.
		ViewGroup photos = (ViewGroup) ((ViewGroup) row.findViewById(R.id.listitem_comment_blv)).getChildAt(0);
		assertEquals(2, photos.getChildCount());
		assertEquals(R.drawable.ic_star5, star(row));
	}

	@Test
	public void spotWithoutPhotosAndCommentWithoutPicturesShow() throws Exception {
		// This edit happens before the load, so the screen reads an empty pic array and shows "0".
		serverData().optJSONArray("goods").optJSONObject(0).put("pic", new JSONArray());// 黄龙洞 has no photos yet
		ScenicDetailAty detail = detail();
		assertEquals("0", text(detail, R.id.aty_scenicdetail_tvPicnum));
		ViewGroup comments = detail.findViewById(android.R.id.list);
		assertEquals(2, comments.getChildCount());
		// the newer comment, 人有点多, has no pictures
		assertEquals(0, ((ViewGroup) comments.getChildAt(0).findViewById(R.id.listitem_comment_blv)).getChildCount());
	}

	@Test
	public void collectAsksForLoginFirstThenTogglesTheCollection() {
		ScenicDetailAty detail = detail();
		// With no member logged in, the collect item opens LoginAty instead of collecting.
		shadowOf(detail).clickMenuItem(R.id.feedback_aty_Save);
		Intent loginScreen = startedForResult(detail, LoginAty.class, 1638);
		login();
		// The reply reuses 1638 as its result code with no data, which makes the detail reload for
		// the now logged-in member.
		shadowOf(detail).receiveResult(loginScreen, 1638, null);
		// reloaded for the member, who has this spot collected already: the tap takes it off
		waitFor(() -> R.drawable.ic_cancelattention == icon(detail));
		shadowOf(detail).clickMenuItem(R.id.feedback_aty_Save);
		waitForToast("取消收藏成功");
		assertEquals(R.drawable.btn_collect, icon(detail));
		shadowOf(detail).clickMenuItem(R.id.feedback_aty_Save);
		waitForToast("收藏成功");
		assertEquals(R.drawable.ic_cancelattention, icon(detail));
		shadowOf(detail).clickMenuItem(android.R.id.home);
		// Home sets the detail's result to 1638.
		assertEquals(1638, shadowOf(detail).getResultCode());
	}

	private static int icon(ScenicDetailAty detail) {
		return shadowOf(shadowOf(detail).getOptionsMenu().findItem(R.id.feedback_aty_Save).getIcon()).getCreatedFromResId();
	}

	@Test
	public void collectOrRouteWithoutDetails() {
		// Logging in first means the toast comes from the missing details, not from the login
		// check.
		login();
		// a spot the server does not know: its details never arrive
		ScenicDetailAty detail = show(ScenicDetailAty.class, new Intent().putExtra("g_id", "999"));
		shadowOf(detail).clickMenuItem(R.id.feedback_aty_Save);
		assertEquals("该景点暂无详情,请关注其他景点！！！", ShadowToast.getTextOfLatestToast());
		shadowOf(detail).clickMenuItem(R.id.feedback_aty_navigation);
		// Without details, the route item starts nothing.
		assertNull(nextStarted(detail));
	}

	@Test
	public void photoGoesIntoTheSpotsAlbum() throws IOException {
		ScenicDetailAty detail = detail();
		detail.findViewById(R.id.aty_scenicdetail_tvCamera).performClick();
		pickPhoto(detail, 2083);
		waitForToast("上传成功");
		// The count goes from the seeded 3 to 4 once the upload succeeds.
		assertEquals("4", text(detail, R.id.aty_scenicdetail_tvPicnum));

		detail.findViewById(R.id.aty_scenicdetail_tvPicnum).performClick();
		Intent opened = nextStarted(detail);
		assertEquals(ViewAlbumsAty.class.getName(), opened.getComponent().getClassName());
		ViewAlbumsAty album = show(ViewAlbumsAty.class, opened);
		GridView grid = album.findViewById(R.id.gridView);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals("黄龙洞", album.getActionBar().getTitle());
		assertEquals(4, grid.getAdapter().getCount());
		@SuppressWarnings("unchecked")
		String last = ((Map<String, String>) grid.getAdapter().getItem(3)).get("photo");
		// The upload is the fourth item, index 3, in the album.
		assertTrue(last, last.endsWith("/uploads/1.png"));
	}

	@Test
	public void addedCommentWithScoreAndPhotoShowsOnTheDetail() throws IOException {
		login();
		ScenicDetailAty detail = detail();
		detail.findViewById(R.id.scenicdetail_linlay_add_comment).performClick();
		Intent opened = startedForResult(detail, AddCommentAty.class, 1638);
		AddCommentAty add = show(AddCommentAty.class, opened);
		((RatingBar) add.findViewById(R.id.aty_addcomment_rb_score)).setRating(3);
		((TextView) add.findViewById(R.id.aty_addcomment_etxt_content)).setText("溶洞很凉快");
		GridView photos = add.findViewById(R.id.aty_addcomment_gv_image);
		// Position 0 is the add cell, so after one pick the grid holds 2 items.
		photos.performItemClick(null, 0, 0);// the "add" cell
		// 0x823 is 2083, the same request code the detail's camera uses.
		pickPhoto(add, 0x823);
		assertEquals(2, photos.getAdapter().getCount());
		shadowOf(add).clickMenuItem(R.id.write_comment);
		// The screen finishes only after the post succeeds, and the toast and result are checked
		// after that.
		waitFor(add::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1638, shadowOf(add).getResultCode());

		// Passing 1638 back makes the detail reload its comments, and the new comment appears
		// first.
		shadowOf(detail).receiveResult(opened, 1638, null);
		ViewGroup comments = detail.findViewById(android.R.id.list);
		waitFor(() -> comments.getChildCount() == 3);
		ViewGroup row = (ViewGroup) comments.getChildAt(0);
		assertEquals("溶洞很凉快", ((TextView) row.findViewById(R.id.listitem_comment_tv_content)).getText());
		assertEquals(R.drawable.ic_star3, star(row));
		// with the photo: the server holds it as the comment's picture
		detail.findViewById(R.id.scenic_detail_tv_comment).performClick();
		ListView all = show(AllCommentAty.class, nextStarted(detail)).findViewById(android.R.id.list);
		waitFor(() -> all.getAdapter() != null);
		String pictures = (String) ((Map<?, ?>) all.getAdapter().getItem(0)).get("c_pic");
		// The stored list arrives with escaped slashes, and removing the backslashes leaves plain
		// JSON with one upload URL.
		assertEquals("[\"http://203.0.113.10:81/uploads/1.png\"]", pictures.replace("\\", ""));
	}

	@Test
	public void addCommentWantsTextThenALogin() {
		// Nobody is logged in here, so a non-empty comment leads to login.
		AddCommentAty add = show(AddCommentAty.class, new Intent().putExtra("g_id", "1"));
		assertEquals("写评论", add.getActionBar().getTitle());
		shadowOf(add).clickMenuItem(R.id.write_comment);
		assertEquals("评论内容为空", ShadowToast.getTextOfLatestToast());
		// An empty comment stops at the toast and starts no screen.
		assertNull(nextStarted(add));
		((TextView) add.findViewById(R.id.aty_addcomment_etxt_content)).setText("溶洞很凉快");
		shadowOf(add).clickMenuItem(R.id.write_comment);
		assertEquals(LoginAty.class.getName(), nextStarted(add).getComponent().getClassName());
	}

	@Test
	public void routeRunsFromTheDeviceToTheSpot() {
		ScenicDetailAty detail = detail();
		shadowOf(detail).clickMenuItem(R.id.feedback_aty_navigation);
		Intent opened = nextStarted(detail);
		assertEquals(RoutePlanAty.class.getName(), opened.getComponent().getClassName());
		// The spot's name travels to the route screen as ad_name.
		assertEquals("黄龙洞", opened.getStringExtra("ad_name"));
		RoutePlanAty route = show(RoutePlanAty.class, opened);
		assertEquals("线路", route.getActionBar().getTitle());
		List<Marker> markers = ((MapView) route.findViewById(R.id.map)).getMap().getOverlays();
		// One marker is the start and one is the end, and the route is ready once both are on the
		// map.
		waitFor(() -> markers.size() == 2);
		// The start is the device position, LAT and LNG, matched to 1e-9.
		assertEquals(LAT, markers.get(0).getPosition().latitude, 1e-9);
		assertEquals(LNG, markers.get(0).getPosition().longitude, 1e-9);
		assertEquals(R.drawable.icon_st, markers.get(0).getIcon().getResourceId());
		// The end marker sits at 黄龙洞's coordinates.
		assertEquals(29.362, markers.get(1).getPosition().latitude, 1e-9);
		assertEquals(110.56, markers.get(1).getPosition().longitude, 1e-9);
		assertEquals(R.drawable.icon_en, markers.get(1).getIcon().getResourceId());
	}
}
