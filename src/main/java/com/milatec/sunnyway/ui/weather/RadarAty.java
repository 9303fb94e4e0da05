/*
 * Shows an animated weather radar loop built from pictures listed on a web page. requestData
 * fetches the page, takes each path found in push("...") calls with REG, prefixes it with WEBSITE
 * and starts caching that image through the loader. The play button starts a thread that posts
 * UPDATE_FRAME every 500 ms to MyHandler. On each message, updateAnimation shows the cached bitmap
 * for currentIndex and advances, then resets at the end of the list. IsPlaying and player are read
 * by the loop thread and written from the activity, which is why both are volatile.
 */
package com.milatec.sunnyway.ui.weather;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.utils.ImageDownLoader;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @className :RadarAty.java
 * @classDescription :雷达界面
 * 
 */
public class RadarAty extends BaseAty {
	private ImageDownLoader loader;

	/**
	 * Set true only by a play click; set false by resetAnimation and onDestroy, and the loop
	 * thread stops once it reads false.
	 */
	private volatile Boolean IsPlaying;
	/**
	 * The frame loop that plays now; a loop started before it ends at its next check.
	 */
	private volatile myRunnable player;
	/**
	 * Index into imageUrls of the next frame to show; changed only by onCreate, updateAnimation
	 * and resetAnimation, never by the loop thread.
	 */
	private int currentIndex;

	@ViewInject(R.id.animation_view)
	private ImageView animationView;
	@ViewInject(R.id.animation_loading)
	private ProgressBar animationProgessbar;
	@ViewInject(R.id.animation_play)
	private ImageButton animationStart;

	private MyHandler handler;
	public static final int UPDATE_FRAME = 1;

	public static final String WEBSITE = "http://www.moc.cma.gov.cn/";
	public static final String API_URL = WEBSITE
			+ "1?p_p_id=moc_radar_WAR_moc_portlet_INSTANCE_vqfu&p_p_lifecycle=0&p_p_state=normal"
			+ "&p_p_mode=view&p_p_col_id=column-1&p_p_col_pos=1"
			+ "&p_p_col_count=2"
			+ "&_moc_radar_WAR_moc_portlet_INSTANCE_vqfu_struts_action=%2Fmoc%2Fradar%2Fview"
			+ "&_moc_radar_WAR_moc_portlet_INSTANCE_vqfu_station=Z9736"
			+ "&_moc_radar_WAR_moc_portlet_INSTANCE_vqfu_radarType=CREF"
			+ "&_moc_radar_WAR_moc_portlet_INSTANCE_vqfu_generalType=radar";
	/**
	 * Group 1 is the text between the quotes: a page line push("img/a.png") yields img/a.png,
	 * which becomes WEBSITE + "img/a.png".
	 */
	public static final String REG = "push\\(\"(.*)\"\\)";
	/**
	 * Null until the first successful response, which replaces the list rather than appending to
	 * it.
	 */
	private ArrayList<String> imageUrls;

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_radar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loader = new ImageDownLoader(this);
		// Created in onCreate without a looper argument, so it is bound to the main thread's
		// looper and frame updates run there.
		handler = new MyHandler();
		IsPlaying = false;
		currentIndex = 0;
	}

	@Override
	protected void onDestroy() {
		// Ends the loop thread at its next check, so it stops posting frames once the activity is
		// destroyed.
		IsPlaying = false;
		super.onDestroy();
	}

	@Override
	protected void initialized() {
	}

	@Override
	protected void requestData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		httpUtils.send(HttpRequest.HttpMethod.GET, API_URL, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				animationProgessbar.setVisibility(View.GONE);
				showToast("网络连接失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Pattern pattern = Pattern.compile(REG);
				Matcher matcher = pattern.matcher(responseInfo.result);
				// Frames keep the order in which the page lists them, which is the playback order.
				imageUrls = new ArrayList<String>();
				while (matcher.find()) {
					String imgUrl = WEBSITE + matcher.group(1);
					imageUrls.add(imgUrl);
					// Whichever frame finishes first reveals the play button, so playback can
					// start while later frames are still downloading; those leave it hidden
					// during play.
					loader.loadImage(imgUrl, animationView.getWidth(),
							animationView.getHeight(),
							new ImageDownLoader.AsyncImageLoaderListener() {
								@Override
								public void onImageLoader(Bitmap bitmap) {
									if (!IsPlaying) {
										animationStart.setVisibility(View.VISIBLE);
										animationStart
												.setImageResource(R.drawable.animation_play);
										animationProgessbar
												.setVisibility(View.GONE);
									}
								}
							});
				}
			}
		});
	}

	@Override
	@OnClick({ R.id.animation_play })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.animation_play:// 播放按钮点击
			// Set before the thread starts so the loop's first check passes.
			IsPlaying = true;
			animationStart.setVisibility(View.GONE);
			// Replacing player makes any loop started earlier exit at its next check, so only one
			// loop posts frames.
			player = new myRunnable();
			new Thread(player).start();
			break;

		default:
			break;
		}
	}

	/**
	 * @methodName :updateAnimation
	 * @methodDescription :显示当前帧并前进到下一帧，播放完毕后重置动画
	 */
	private void updateAnimation() {
		// With 3 URLs, ticks show frames 0, 1 and 2, and the fourth tick resets, so n frames take
		// n+1 ticks of 500 ms.
		if (currentIndex < imageUrls.size()) {
			Bitmap bm = loader.getBitmapCache(imageUrls.get(currentIndex));
			// A frame not yet cached still uses up its tick, and the previous picture stays on
			// screen.
			if (bm != null)
				animationView.setImageBitmap(bm);
			currentIndex++;
		} else {
			resetAnimation();
		}
	}

	/**
	 * @methodName :resetAnimation
	 * @methodDescription :重置动画设置
	 */
	private void resetAnimation() {
		// Showing play again with the index at 0 lets the next click replay from the first frame.
		IsPlaying = false;
		currentIndex = 0;
		animationStart.setVisibility(View.VISIBLE);
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_FRAME:
				updateAnimation();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * @className :myRunnable.java
	 * @classDescription :动画循环线程，每隔500毫秒发送一次更新图像消息，不重新读取图象
	 * 
	 */
	class myRunnable implements Runnable {
		@Override
		public void run() {
			// The loop ends at the first check after IsPlaying turns false or a later play starts
			// another loop. One message sent before that may still be delivered.
			while (IsPlaying && player == this) {
				Message msg = new Message();
				msg.what = UPDATE_FRAME; // 发送刷新图片指令
				handler.sendMessage(msg);
				try {
					// Sets the pace at roughly two frames per second.
					Thread.sleep(500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
