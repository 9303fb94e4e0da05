/*
 * Shows two weather animations in one view, a satellite cloud loop and a radar loop, switched by
 * two tab buttons. At startup requestData fetches the cloud listing, and onComplete turns each
 * entry into an image URL plus a time label for the two spinners. Switching to the radar tab
 * fetches the radar page again through loadRadarData. playAnimation picks the frame range, either
 * the spinner range for clouds or the last 30 radar frames, and then starts a thread that posts
 * UPDATE_FRAME every 500 ms. MyHandler runs updateAnimation on the main thread, and a tab switch
 * or resetAnimation sets IsPlaying false to stop the loop.
 */
package com.milatec.sunnyway.ui.weather;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;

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
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SatelliteAty extends BaseAty {
	@ViewInject(R.id.radarmap_btn)
	private ImageButton radarBtn;
	@ViewInject(R.id.cloudmap_btn)
	private ImageButton cloudBtn;
	/**
	 * True while the cloud tab shows. It picks the list updateAnimation reads and decides whether
	 * arriving images may reveal the play button.
	 */
	private Boolean isCloudSelected;

	@ViewInject(R.id.start_time)
	private Spinner timeStart;
	@ViewInject(R.id.text_to)
	private TextView textTo;
	@ViewInject(R.id.end_time)
	private Spinner timeEnd;
	private ImageDownLoader loader;

	@ViewInject(R.id.animation_view)
	private ImageView animationView;
	@ViewInject(R.id.animation_loading)
	private ProgressBar animationProgessbar;
	@ViewInject(R.id.animation_play)
	private ImageButton animationStart;

	/**
	 * Read by the loop thread, so it is volatile. A tab switch, resetAnimation or onDestroy clears
	 * it to end playback.
	 */
	private volatile Boolean IsPlaying;
	/**
	 * The frame loop that plays now; a loop started before it ends at its next check.
	 */
	private volatile myRunnable player;
	/**
	 * Index of the next frame in whichever list the current tab uses; playAnimation sets it before
	 * every run.
	 */
	private int currentIndex;
	private int fromIndex;
	/**
	 * Together with fromIndex, this is the cloud play range taken from the spinners; both ends are
	 * inclusive.
	 */
	private int toIndex;

	private MyHandler handler;
	public static final int UPDATE_FRAME = 1;

	/**
	 * Index i matches spinner position i, because onComplete adds each URL and its time label in
	 * the same pass.
	 */
	private ArrayList<String> cloudImageUrls;
	private ArrayList<String> radarImageUrls;
	/**
	 * Parsed entries from the cloud listing, with each map supplying "fn", "ft" and "dt".
	 */
	private List<Map<String, String>> cloudData;

	public static final String CLOUD_REFERER = "http://www.weather.com.cn/satellite/";
	public static final String CLOUD_API = "http://d1.weather.com.cn/satellite2015/JC_YT_DL_WXZXCSYT.html";
	public static final String CLOUD_IMAGE_PREFIX = "http://pi.weather.com.cn/i/product/pic/m/sevp_nsmc_";
	public static final String RADAR_SITE = "http://www.moc.cma.gov.cn/";
	public static final String RADAR_API = RADAR_SITE
			+ "1?p_p_id=moc_radar_WAR_moc_portlet_INSTANCE_vqfu&p_p_lifecycle=0&p_p_state=normal"
			+ "&p_p_mode=view&p_p_col_id=column-1&p_p_col_pos=1"
			+ "&p_p_col_count=2"
			+ "&_moc_radar_WAR_moc_portlet_INSTANCE_vqfu_struts_action=%2Fmoc%2Fradar%2Fview"
			+ "&_moc_radar_WAR_moc_portlet_INSTANCE_vqfu_station=Z9736"
			+ "&_moc_radar_WAR_moc_portlet_INSTANCE_vqfu_radarType=CREF"
			+ "&_moc_radar_WAR_moc_portlet_INSTANCE_vqfu_generalType=radar";
	public static final String REG = "push\\(\"(.*)\"\\)";

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_satellite;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loader = new ImageDownLoader(this);
		handler = new MyHandler();
		isCloudSelected = true;
		IsPlaying = false;
		currentIndex = 0;
		fromIndex = 0;
		toIndex = 0;
		// Created once here. onComplete only appends to the cloud list, while each radar success
		// clears the radar list first.
		cloudImageUrls = new ArrayList<String>();
		radarImageUrls = new ArrayList<String>();
	}

	@Override
	protected void onDestroy() {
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
		// The cloud listing request carries CLOUD_REFERER as its Referer header.
		params.addHeader("Referer", CLOUD_REFERER);
		httpUtils.send(HttpRequest.HttpMethod.GET, CLOUD_API, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						animationProgessbar.setVisibility(View.GONE);
						showToast("网络连接失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// An empty body does nothing: the progress bar stays and no message shows.
						if (!responseInfo.result.isEmpty()) {
							// 截取括号内的JSON内容
							int start = responseInfo.result.indexOf('(');
							// The JSON sits inside parentheses and uses single quotes. A body
							// cb({'radars':'[...]'}) becomes {"radars":"[...]"} before parsing,
							// and the "radars" value is then parsed into the list of maps.
							int end = responseInfo.result.indexOf(')');
							Map<String, String> map = JSONUtils
									.parseKeyAndValueToMap(responseInfo.result
											.substring(start + 1, end)
											.replace('\'', '\"'));
							cloudData = JSONUtils.parseKeyAndValueToMapList(map
									.get("radars"));
							onComplete(cloudData);
						}
					}
				});
	}

	private void onComplete(List<Map<String, String>> data) {
		ArrayAdapter<String> timeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		for (int i = 0; i < ListUtils.getSize(data); i++) {
			// Entry fn="A", ft="B" gives CLOUD_IMAGE_PREFIX + "A_lno_py_B.jpg", and its "dt"
			// becomes the label at the same position.
			String imageUrl = CLOUD_IMAGE_PREFIX + data.get(i).get("fn")
					+ "_lno_py_" + data.get(i).get("ft") + ".jpg";
			timeAdapter.add(data.get(i).get("dt"));
			cloudImageUrls.add(imageUrl);

			loader.loadImage(imageUrl, animationView.getWidth(),
					animationView.getHeight(), new ImageDownLoader.AsyncImageLoaderListener() {
						@Override
						public void onImageLoader(Bitmap bitmap) {
							// A cloud picture that comes in during play or on the radar tab leaves
							// the buttons as they are.
							if (isCloudSelected && !IsPlaying) {
								animationStart.setVisibility(View.VISIBLE);
								animationStart
										.setImageResource(R.drawable.animation_play);
								animationProgessbar.setVisibility(View.GONE);
							}
						}
					});
		}
		timeStart.setAdapter(timeAdapter);
		// Both spinners share one adapter, so start and end offer the same labels.
		timeEnd.setAdapter(timeAdapter);
	}

	@Override
	@OnClick({ R.id.radarmap_btn, R.id.cloudmap_btn, R.id.animation_play })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cloudmap_btn:// 云图选项点击
			refreshTab(R.id.cloudmap_btn);
			break;
		case R.id.radarmap_btn:// 雷达图选项点击
			refreshTab(R.id.radarmap_btn);
			break;
		case R.id.animation_play:// 播放按钮点击
			playAnimation();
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
		if (isCloudSelected) {// 当前选中的状态是云图
			// The bound is inclusive: a range of 2 to 4 shows 2, 3 and 4, then resets on the next
			// tick. If the end comes before the start, the first tick resets without showing a
			// frame.
			if (currentIndex <= toIndex) {
				Bitmap bm = loader.getBitmapCache(cloudImageUrls
						.get(currentIndex));
				animationView.setImageBitmap(bm);
				currentIndex++;
			} else {
				resetAnimation();
			}
		} else {// 当前选中的状态是雷达图
			// Radar plays through to the end of the list, starting from where playAnimation placed
			// it.
			if (currentIndex < radarImageUrls.size()) {
				Bitmap bm = loader.getBitmapCache(radarImageUrls
						.get(currentIndex));
				if (bm != null)
					animationView.setImageBitmap(bm);
				currentIndex++;
			} else {
				resetAnimation();
			}
		}
	}

	/**
	 * @methodName :resetAnimation
	 * @methodDescription :重置动画设置
	 */
	private void resetAnimation() {
		// Both spinners go back to the first label, so the next cloud play covers only index 0
		// unless the user picks a new range.
		timeStart.setSelection(0);
		timeEnd.setSelection(0);
		IsPlaying = false;
		currentIndex = 0;
		animationStart.setVisibility(View.VISIBLE);
	}

	/**
	 * @methodName :refreshTab
	 * @methodDescription :刷新tab组件的显示状态
	 * @param viewID
	 *            选中的tab id
	 */
	private void refreshTab(int viewID) {
		switch (viewID) {
		case R.id.cloudmap_btn:// 选中云图
			if (!isCloudSelected) {
				// Stops any running loop. currentIndex may stay stale here, which is harmless
				// because playAnimation sets it before the next run.
				IsPlaying = false;
				isCloudSelected = true;
				cloudBtn.setImageResource(R.drawable.cloudmap_selected);
				radarBtn.setImageResource(R.drawable.radarmap_default);

				timeStart.setVisibility(View.VISIBLE);
				timeEnd.setVisibility(View.VISIBLE);
				textTo.setVisibility(View.VISIBLE);

				// Play shows only once there are cloud frames to play.
				animationStart.setVisibility(cloudImageUrls.isEmpty() ? View.GONE : View.VISIBLE);
				animationProgessbar.setVisibility(View.GONE);
				// Clears the other tab's last frame so the two animations never mix in the view.
				animationView.setImageDrawable(null);
			}
			break;
		case R.id.radarmap_btn:// 选中雷达图
			if (isCloudSelected) {
				IsPlaying = false;
				isCloudSelected = false;
				cloudBtn.setImageResource(R.drawable.cloudmap_default);
				radarBtn.setImageResource(R.drawable.radarmap_selected);

				timeStart.setVisibility(View.GONE);
				timeEnd.setVisibility(View.GONE);
				textTo.setVisibility(View.GONE);

				animationStart.setVisibility(View.GONE);
				animationProgessbar.setVisibility(View.VISIBLE);
				animationView.setImageDrawable(null);

				// The play button stays hidden and the progress bar stays shown until this request
				// succeeds. On failure the progress bar goes and a message shows.
				loadRadarData();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @methodName :playAnimation
	 * @methodDescription :播放动画图片
	 */
	private void playAnimation() {// 动画播放
		if (isCloudSelected) {// 是云图
			// Spinner positions index cloudImageUrls directly, which relies on onComplete keeping
			// labels and URLs in the same order.
			currentIndex = fromIndex = timeStart.getSelectedItemPosition();
			toIndex = timeEnd.getSelectedItemPosition();
		} else {// 是雷达图，只播放最后30帧
			// With 45 radar URLs playback starts at 15 and shows 15 to 44; with 12 URLs it starts
			// at 0.
			currentIndex = Math.max(0, radarImageUrls.size() - 30);
		}
		IsPlaying = true;
		animationStart.setVisibility(View.GONE);
		// The new player makes any older loop exit at its next check, so frames never advance
		// twice per tick.
		player = new myRunnable();
		new Thread(player).start();
	}

	private void loadRadarData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		httpUtils.send(HttpRequest.HttpMethod.GET, RADAR_API,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						animationProgessbar.setVisibility(View.GONE);
						showToast("网络连接失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Pattern pattern = Pattern.compile(REG);
						Matcher matcher = pattern.matcher(responseInfo.result);
						// Cleared before parsing so repeated tab switches do not stack duplicate
						// frames.
						radarImageUrls.clear();
						while (matcher.find()) {
							String imgUrl = RADAR_SITE + matcher.group(1);
							radarImageUrls.add(imgUrl);
							loader.loadImage(imgUrl, animationView.getWidth(),
									animationView.getHeight(),
									new ImageDownLoader.AsyncImageLoaderListener() {
										// The listener is empty because radar downloads only fill
										// the loader's cache for updateAnimation to read.
										@Override
										public void onImageLoader(Bitmap bitmap) {
										}
									});
						}
						// The play button is shown as soon as the URLs are parsed, before any
						// image arrives, unless the cloud tab is back by then. Uncached frames
						// are skipped by the null check in updateAnimation.
						if (!isCloudSelected) {
							animationStart.setVisibility(View.VISIBLE);
							animationStart
									.setImageResource(R.drawable.animation_play);
							animationProgessbar.setVisibility(View.GONE);
						}
					}
				});

	}

	/**
	 * Built in onCreate on the main thread, so updateAnimation and every view change it makes run
	 * there.
	 */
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
			while (IsPlaying && player == this) {
				Message msg = new Message();
				msg.what = UPDATE_FRAME; // 发送刷新图片指令
				handler.sendMessage(msg);
				try {
					// Sets the pace at about two frames per second for both tabs.
					Thread.sleep(500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
