/*
 * Drives the app's home screen: a scrolling page with an animated weather header, a three-day
 * forecast and five rows of recommended places and goods. Loading runs in two steps. requestData
 * asks the location API for the town at the stored latitude and longitude, onComplete passes that
 * town to the index API, and the index reply comes back to onComplete to rebuild the header scene,
 * the forecast and the recommendation rows. A city-change broadcast repeats the second step
 * through MyReceiver with its own listener, writing the same fields (map, the five lists, the
 * surface views). onScroll keeps a floating copy of the option bar pinned, and the share button
 * saves one snapshot of the header and reuses its path afterwards.
 */
package com.milatec.sunnyway.ui.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.util.FileManager;
import cn.zero.android.common.util.ImageUtils;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.util.ScreenUtils;
import cn.zero.android.common.view.linearlistview.LinearListView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.config.Settings;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.share.QuickShare;
import com.milatec.frame.tool.Toolkit;
import com.milatec.frame.ui.BaseFragment;
import com.milatec.frame.web.ApiListener;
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
import com.milatec.sunnyway.config.AppConfig;
import com.milatec.sunnyway.https.Index;
import com.milatec.sunnyway.https.Location;
import com.milatec.sunnyway.ui.CityListAty;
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
import com.milatec.sunnyway.view.SuspendScrollView;

import java.util.ArrayList;
import java.util.Map;

/** 首页 */
public class IndexFgt extends BaseFragment implements SuspendScrollView.OnScrollListener {

	/**
	 * Shows the five recommendation rows; it gets a new MyAdapter only when all five lists of an
	 * index reply have entries.
	 */
	@ViewInject(android.R.id.list)
	private LinearListView listView;

	/**
	 * Its global layout callback runs onScroll again, so the floating option bar is placed anew
	 * after every layout pass.
	 */
	@ViewInject(R.id.index_parent)
	private RelativeLayout relativeLayout;

	/**
	 * Floating copy of the option bar; onScroll lays it out by hand at the in-page bar's top or at
	 * the scroll offset, whichever is further down the page.
	 */
	@ViewInject(R.id.index_options_top)
	private LinearLayout layoutOptionsTop;

	/**
	 * In-page option bar; its top is the smallest offset the floating copy is ever placed at.
	 */
	@ViewInject(R.id.index_options)
	private LinearLayout layoutOptions;

	/**
	 * Reports every scroll position to onScroll, which this fragment registers in
	 * onActivityCreated.
	 */
	@ViewInject(R.id.index_scrollview)
	private SuspendScrollView scrollView;

	/**
	 * Warning icon: it blinks with the animation started in onActivityCreated and takes its
	 * picture from the rainstorm_icon URL of today's forecast entry.
	 */
	@ViewInject(R.id.weather_imgv_warning)
	private ImageView imgv_rainstorm;
	/**
	 * Five star overlays for the cloudy-night scene (case 6); the first one also carries the
	 * lightning image in the thunder cases, and hideOverlays hides all five and gives the first
	 * its star image back.
	 */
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

	/**
	 * Shared loader for the forecast icons, created in initialized.
	 */
	private ImageLoader imageLoader;
	/**
	 * Header frame holding the weather background and the animated surface layers; each index
	 * reply empties it before a case adds its own layers.
	 */
	@ViewInject(R.id.weather_head_frlay)
	private FrameLayout animWeather;
	/**
	 * Each surface field keeps only the layer made by the latest reply of its kind; what is on
	 * screen is decided by the header frame's children, not by these fields.
	 */
	private RainSurfaceView rain;
	private HailSurfaceView hail;
	private HailRainSurfaceView hailRain;
	private SnowSurfaceView snow;

	/**
	 * Fog layers built together in cases 9 and 10, each with its own drawable and values.
	 */
	private FogSurfaceView fog;
	private FogSurfaceView fog1;
	private FogSurfaceView fog2;
	private FogSurfaceView fog3;
	/**
	 * Day-name, icon, temperature and condition views for today, tomorrow and the day after; each
	 * day is filled from entry 0, 1 or 2 of weather_list inside its own try block.
	 */
	@ViewInject(R.id.weather_tv_weatherToday)
	private TextView tv_weatherToday;
	@ViewInject(R.id.weather_tv_weatherTomorrow)
	private TextView tv_weatherTomorrow;
	@ViewInject(R.id.weather_tv_weatherAfterTomorrow)
	private TextView tv_weatherAfterTomorrow;
	@ViewInject(R.id.weather_tv_today)
	private TextView tv_today;
	@ViewInject(R.id.weather_tv_temperatureToday)
	private TextView tv_temperatureToday;
	@ViewInject(R.id.weather_tv_tomorrow)
	private TextView tv_tomorrow;
	@ViewInject(R.id.weather_tv_temperatureTomorrow)
	private TextView tv_temperatureTomorrow;
	@ViewInject(R.id.weather_tv_aftertomorrow)
	private TextView tv_aftertomorrow;
	@ViewInject(R.id.weather_tv_temperatureAfterTomorrow)
	private TextView tv_temperatureAfterTomorrow;
	/**
	 * Shows ad_name from the index reply; a tap opens CityListAty.
	 */
	@ViewInject(R.id.fgt_index_tvAddress)
	private TextView tvAddress;
	@ViewInject(R.id.weather_linearToday)
	private LinearLayout linearToday;
	@ViewInject(R.id.weather_linearTomorrow)
	private LinearLayout linearTomorrow;
	@ViewInject(R.id.weather_linearAftertomorrow)
	private LinearLayout linearAftertomorrow;
	/**
	 * Today's we_temperature from the first forecast entry.
	 */
	@ViewInject(R.id.weather_tv_currentWeather)
	private TextView tv_currentWeather;

	@ViewInject(R.id.weather_tv_weather)
	private TextView tv_weather;
	@ViewInject(R.id.weather_tv_date)
	private TextView tv_date;
	@ViewInject(R.id.weather_tv_humidity)
	private TextView tv_humidity;
	/**
	 * Shows weather_brief of today's entry followed by a run of spaces.
	 */
	@ViewInject(R.id.menu_tv_notice)
	private TextView tv_weatherBrief;
	@ViewInject(R.id.weather_imgv_today)
	private ImageView imgv_today;
	@ViewInject(R.id.weather_imgv_weatherToday)
	private ImageView imgv_weatherToday;
	@ViewInject(R.id.weather_imgv_weatherTomorrow)
	private ImageView imgv_weatherTomorrow;
	@ViewInject(R.id.weather_imgv_weatherAfterTomorrow)
	private ImageView imgv_weatherAfterTomorrow;
	@ViewInject(R.id.weather_imgv_qualification)
	private ImageView imgv_qualification;
	/**
	 * Hidden with INVISIBLE in onActivityCreated, so it keeps its space in the header layout.
	 */
	@ViewInject(R.id.weather_imgbtn_back)
	private ImageButton imgbtnBack;
	@ViewInject(R.id.weather_imgbtn_detail)
	private ImageButton imgbtnDetail;
	/**
	 * Sends the index request; its replies go either to this fragment (after the location step) or
	 * to MyReceiver's listener (after a city change).
	 */
	private Index index;
	private QuickShare share;
	/**
	 * Sends the location request whose reply names the town for the index request.
	 */
	private Location location;
	/**
	 * Last parsed index reply; onClick reads ad_id from it, so the core-area and weather-header
	 * taps need a reply to have arrived first. The location branch of onComplete parses into a
	 * local of the same name and leaves this field alone.
	 */
	private Map<String, String> map;
	/**
	 * Copy of ad_id from the latest index reply.
	 */
	private String ad_id;
	/**
	 * Recommendation lists parsed from area_list, view_list, specialty_list, food_list and
	 * fish_list; MyAdapter rows 0 to 4 read them in that order, and picture clicks read them again
	 * at tap time.
	 */
	private ArrayList<Map<String, String>> areaList;
	private ArrayList<Map<String, String>> scenicList;
	private ArrayList<Map<String, String>> specialtyList;
	private ArrayList<Map<String, String>> foodList;
	private ArrayList<Map<String, String>> fishList;
	/**
	 * Replaced by a new adapter on every reply whose five lists all have entries.
	 */
	private MyAdapter adapter;
	private CloudySurfaceView cloudy1;
	private CloudySurfaceView cloudy2;
	private FugitiveDustSurfaceView fugitiveDust;
	/**
	 * Last animation loaded for a blinking view: it starts as the warning icon's flash and is
	 * replaced in cases 6 and 19 to 22; whatever it holds when the forecast is shown becomes the
	 * display animation for the rainstorm icon.
	 */
	private Animation animWarning;
	private DustStormsSurfaceView dustStorms;
	/**
	 * Static, so every onCreate of any instance replaces it with a new receiver; onCreate
	 * registers it for ACTION_CHANGE_CITY.
	 */
	public static MyReceiver receiver;
	/**
	 * Set to true by MyReceiver after it sends a city-change request; being static it starts false
	 * once per class load, not once per fragment.
	 */
	public static boolean isRegister = false;
	/**
	 * City name read from AppConfig.LACATION_CITY on a city-change broadcast and sent to the index
	 * API.
	 */
	private String ad_name;
	private HazeSurfaceView haze;
	private RayRainSurfaceView rayRain;
	/**
	 * Scroll prompt; onScroll swaps its arrow between up and down.
	 */
	@ViewInject(R.id.index_prompt)
	private ImageView imageView;

	/**
	 * Static so the static getPath can snapshot it for sharing; it holds the view most recently
	 * injected into this field.
	 */
	@ViewInject(R.id.weather_head_rellay_out)
	private static RelativeLayout rellay_out;

	/**
	 * Sun overlay for case 1, driven by the tip animation and hidden again by hideOverlays.
	 */
	@ViewInject(R.id.infoOperating)
	private ImageView infoOperating;
	/**
	 * Three star overlays for the clear-night scene (case 2), each with its own flashing
	 * animation.
	 */
	@ViewInject(R.id.weather_imgv_littleStar)
	private ImageView imgv_littleStar;
	@ViewInject(R.id.weather_imgv_mediumStar)
	private ImageView imgv_mediumStar;
	@ViewInject(R.id.weather_imgv_bigStar)
	private ImageView imgv_bigStar;

	/**
	 * Creates a new receiver, keeps it in the static field and registers it with the hosting
	 * activity for ACTION_CHANGE_CITY only.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AppConfig.ACTION_CHANGE_CITY);
		getActivity().registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		imgbtnBack.setVisibility(View.INVISIBLE);
		animWarning = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_flashing);
		// setAnimation with start on the next line makes the icon blink whether or not its picture
		// has loaded; the same Animation object is later handed to the rainstorm icon's image
		// loader unless a weather case has replaced it.
		imgv_rainstorm.setAnimation(animWarning);
		animWarning.start();
		scrollView.setOnScrollListener(this);
		// A hand-made layout() call is undone by the next layout pass, so onScroll runs after
		// every global layout to put the floating bar back at the current scroll position.
		relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				onScroll(scrollView.getScrollY());
			}
		});

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fgt_index;
	}

	@Override
	protected void initialized() {
		imageLoader = new ImageLoader(getActivity());
		share = new QuickShare();
		index = new Index();
		location = new Location();
	}

	@Override
	protected void requestData() {
		showProgressContent();
		location.location(application.getLocationInfo().get("LATITUDE"),
				application.getLocationInfo().get("LONGITUDE"), this);
	}

	/**
	 * Row titles for MyAdapter; its length, five, is the row count, and the order has to match
	 * rows 0 to 4 and the five lists.
	 */
	private final String[] recommends = { "乡镇推荐", "景点推荐", "物产推荐", "美食推荐", "渔乐推荐", };

	/**
	 * One handler for every annotated view, dispatched on view id; the in-page and floating copies
	 * of each option share a case, so both open the same listing.
	 */
	@OnClick({ R.id.index_tvCorearea, R.id.index_satellite, R.id.index_options_scenic, R.id.index_options_products,
			R.id.index_options_food, R.id.index_options_fisheries, R.id.index_options_scenic_top,
			R.id.index_options_products_top, R.id.index_options_food_top, R.id.index_options_fisheries_top,
			R.id.fgt_index_tvAddress, R.id.weather_head_frame, R.id.weather_imgbtn_detail, R.id.weather_imgbtn_share })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.index_tvCorearea:
			Bundle bundle2 = new Bundle();
			// Passes the current area's ad_id taken from the last index reply held in map.
			bundle2.putString("ad_id", map.get("ad_id"));
			startActivity(SightWeatherListAty.class, bundle2);
			break;
		case R.id.index_satellite:
			startActivity(SatelliteAty.class, new Bundle());
			break;

		// 景点
		case R.id.index_options_scenic:
		case R.id.index_options_scenic_top:
			startActivity(ScenicListingAty.class, new Bundle());
			break;

		// 物产
		case R.id.index_options_products:
		case R.id.index_options_products_top:
			startActivity(ProductsListingAty.class, new Bundle());
			break;

		// 美食
		case R.id.index_options_food:
		case R.id.index_options_food_top:
			startActivity(FoodListingAty.class, new Bundle());
			break;

		// 渔乐
		case R.id.index_options_fisheries:
		case R.id.index_options_fisheries_top:
			startActivity(FisheriesListingAty.class, new Bundle());
			break;
		/********** 天气 Start **********/
		case R.id.weather_head_frame:
		// Both the header frame and the detail button open the forecast detail with the area id
		// and the cached snapshot path; that path is null until getPath has run, which in this
		// class happens only on the share button.
		case R.id.weather_imgbtn_detail:
			Bundle bundle1 = new Bundle();
			bundle1.putString("ad_id", map.get("ad_id"));
			bundle1.putString("sharePath", sharePath);
			startActivity(WeatherDetailAty.class, bundle1);
			break;
		case R.id.fgt_index_tvAddress:
			startActivity(CityListAty.class, null);// tvAddress
			break;

		case R.id.weather_imgbtn_share: // 分享

			// Fills the share helper with fixed text, title and page links plus the header
			// snapshot path, then shows it; getPath captures the header only on the first share
			// and reuses the file after that.
			share.setText("用指尖发现张家界新的魅力");
			share.setTitle("晴途");
			share.setTitleUrl("http://203.0.113.10:81/share/index.htm");
			share.setUrl("http://203.0.113.10:81/share/index.htm");
			share.setImagePath(getPath());
			share.show();

			break;
		}
	}

	@Override
	public void onScroll(int scrollY) {
		int top = Math.max(scrollY, layoutOptions.getTop());
		layoutOptionsTop.layout(0, top, layoutOptionsTop.getWidth(), top + layoutOptionsTop.getHeight());

		// Up arrow once the page has scrolled further than one viewport (the scroll view's own
		// height), down arrow before; with a height of 1600 px, scrollY 1700 shows the up arrow
		// and 1500 the down arrow.
		if (scrollY > scrollView.getHeight()) {
			imageView.setImageResource(R.drawable.ic_prompt_up);
		} else {
			imageView.setImageResource(R.drawable.ic_prompt_down);
		}

	}

	/**
	 * Builds the five recommendation rows, one per recommends entry; row N shows the pictures and
	 * names of the Nth list and links each picture to its detail screen. It reads the fragment's
	 * list fields directly, which is why it is only created after all five were parsed with
	 * entries.
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * Size of the list for the row being inflated; set anew on every inflation, before the
		 * slot loop uses it.
		 */
		private int itemCount;
		/**
		 * One LayoutParams object shared by every picture in every row.
		 */
		private FrameLayout.LayoutParams params;
		private ViewHolder viewHolder;
		/**
		 * Replaced by a new loader each time a row is inflated.
		 */
		private ImageLoader imageLoader;

		public MyAdapter() {
			// Fits two pictures across the screen: 9 dp of spacing is taken off the display width,
			// the rest halved, and the height is 60 % of the width. Example: 1080 px display at
			// density 3, 9 dp = 27 px, width (1080 - 27) / 2 = 526 by integer division, height
			// (int) 315.6 = 315.
			int itemWidth = (Settings.displayWidth - ScreenUtils.dpToPxInt(9)) / 2;
			int itemHeight = (int) (itemWidth * 0.6);
			params = new FrameLayout.LayoutParams(itemWidth, itemHeight);
			// Each picture gets a 3 dp left margin.
			params.leftMargin = ScreenUtils.dpToPxInt(3);
		}

		@Override
		public int getCount() {
			// Always five rows, whatever the list sizes.
			return recommends.length;
		}

		@Override
		public Map<String, String> getItem(int position) {
			// Returns null for every position; rows are bound straight from the lists, not through
			// items.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				viewHolder = new ViewHolder();
				imageLoader = new ImageLoader(getActivity());
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_index, parent, false);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.listitem_index_title);

				// Chooses the list for this row by position; getCount keeps positions within 0 to
				// 4, so one of these always matches.
				if (position == 0) {
					itemCount = areaList.size();
				}
				if (position == 1) {
					itemCount = scenicList.size();
				}
				if (position == 2) {
					itemCount = specialtyList.size();
				}
				if (position == 3) {
					itemCount = foodList.size();
				}
				if (position == 4) {
					itemCount = fishList.size();
				}

				// Slot views are found by resource name, so listitem_index has to define
				// listitem_index_imageN and listitem_index_textN for every N below itemCount;
				// slots from itemCount on are left as the layout declares them.
				for (int i = 0; i < itemCount; i++) {
					viewHolder.imageViews.add((ImageView) convertView.findViewById(Toolkit.getViewRes(getActivity(), "listitem_index_image" + i)));
					viewHolder.textViews.add((TextView) convertView.findViewById(Toolkit.getViewRes(getActivity(), "listitem_index_text" + i)));
					viewHolder.imageViews.get(i).setLayoutParams(params);
					viewHolder.imageViews.get(i).setVisibility(View.VISIBLE);
					viewHolder.textViews.get(i).setVisibility(View.VISIBLE);
					// Each slot shows g_pic and g_name of the list entry with the same index.
					if (position == 0) {
						imageLoader.disPlay(viewHolder.imageViews.get(i), areaList.get(i).get("g_pic"));
						viewHolder.textViews.get(i).setText(areaList.get(i).get("g_name"));
					}
					if (position == 1) {
						imageLoader.disPlay(viewHolder.imageViews.get(i), scenicList.get(i).get("g_pic"));
						viewHolder.textViews.get(i).setText(scenicList.get(i).get("g_name"));
					}
					if (position == 2) {
						imageLoader.disPlay(viewHolder.imageViews.get(i), specialtyList.get(i).get("g_pic"));
						viewHolder.textViews.get(i).setText(specialtyList.get(i).get("g_name"));
					}
					if (position == 3) {
						imageLoader.disPlay(viewHolder.imageViews.get(i), foodList.get(i).get("g_pic"));
						viewHolder.textViews.get(i).setText(foodList.get(i).get("g_name"));
					}
					if (position == 4) {
						imageLoader.disPlay(viewHolder.imageViews.get(i), fishList.get(i).get("g_pic"));
						viewHolder.textViews.get(i).setText(fishList.get(i).get("g_name"));
					}
					// Final copy of i for the listener, which runs after the loop has moved on.
					final int j = i;
					// The click reads the fragment's list again at tap time with index j, so if a
					// newer reply replaced the list, the tap resolves against that newer list.
					viewHolder.imageViews.get(i).setOnClickListener(new View.OnClickListener() {
						private Bundle bundle;

						@Override
						public void onClick(View v) {
							switch (position) {
							// The township row passes g_id and g_name under the keys ad_id and
							// ad_name; the other rows pass g_id under g_id, and rows 2 to 4 share
							// CateDetalisAty.
							case 0:
								bundle = new Bundle();
								bundle.putString("ad_id", areaList.get(j).get("g_id"));
								bundle.putString("ad_name", areaList.get(j).get("g_name"));
								startActivity(TownshipDetailAty.class, bundle);
								break;
							case 1:
								bundle = new Bundle();
								bundle.putString("g_id", scenicList.get(j).get("g_id"));
								startActivity(ScenicDetailAty.class, bundle);
								break;
							case 2:
								bundle = new Bundle();
								bundle.putString("g_id", specialtyList.get(j).get("g_id"));
								startActivity(CateDetalisAty.class, bundle);
								break;
							case 3:
								bundle = new Bundle();
								bundle.putString("g_id", foodList.get(j).get("g_id"));
								startActivity(CateDetalisAty.class, bundle);
								break;
							case 4:
								bundle = new Bundle();
								bundle.putString("g_id", fishList.get(j).get("g_id"));
								startActivity(CateDetalisAty.class, bundle);
								break;
							}
						}
					});
				}
				// The tag holds the holder so a reused row skips the view lookups and the picture
				// binding.
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Title text and title click are set on every call, for new and reused rows alike.
			viewHolder.textView.setText(recommends[position]);
			viewHolder.textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A title tap opens the full recommendation list for its row, with no bundle.
					switch (position) {
					case 0:
						startActivity(TownshipRecommendListingAty.class, null);
						break;
					case 1:
						startActivity(ScenicRecommendListAty.class, null);
						break;
					case 2:
						startActivity(ProductsRecommendListAty.class, null);
						break;
					case 3:
						startActivity(FoodRecommendListAty.class, null);
						break;
					case 4:
						startActivity(FisheriesRecommendListAty.class, null);
						break;
					}
				}
			});
			return convertView;
		}

		/**
		 * Per-row views: the title plus the picture and caption slots in list order, slot i
		 * matching list entry i.
		 */
		private class ViewHolder {
			public TextView textView;
			public ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
			public ArrayList<TextView> textViews = new ArrayList<TextView>();
			public ArrayList<FrameLayout> frameLayouts = new ArrayList<FrameLayout>();
		}
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		if (requestUrl.contains("lbs")) {
			// The local map shadows the field, so the location reply never replaces the stored
			// index reply.
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			index.index(map.get("town"), this);
		} else {
			// Clears the previous weather layers and overlays before new ones are added, so switching
			// weather does not stack surfaces.
			animWeather.removeAllViews();
			hideOverlays();
			// Stored in the field, where onClick later reads ad_id.
			map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			// Everything below needs a non-empty reply; an empty one goes straight on to
			// super.onComplete.
			if (!MapUtils.isEmpty(map)) {
				tvAddress.setText(map.get("ad_name"));
				ad_id = map.get("ad_id");

				// value selects the scene from 1 to 40, mostly as day and night pairs; it has to
				// parse as an int, since Integer.valueOf throws otherwise, and a number with no
				// case adds no layer and leaves the background set by an earlier reply.
				switch (Integer.valueOf(map.get("value"))) {
				/**************************************** 晴 Start *****************************************/
				case 1:// 晴
					// Sun: the overlay is shown and driven by the tip animation at constant speed
					// through the linear interpolator.
					infoOperating.setVisibility(View.VISIBLE);
					animWeather.setBackgroundResource(R.drawable.bg_day_sunny);

					Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
					LinearInterpolator lin = new LinearInterpolator();
					operatingAnim.setInterpolator(lin);
					if (operatingAnim != null) {
						infoOperating.startAnimation(operatingAnim);
					}
					break;
				case 2:// 无月之夜
					// Clear night: three stars shown, each given its own flashing animation.
					imgv_bigStar.setVisibility(View.VISIBLE);
					imgv_mediumStar.setVisibility(View.VISIBLE);
					imgv_littleStar.setVisibility(View.VISIBLE);
					animWeather.setBackgroundResource(R.drawable.bg_night_sunny);
					Animation operatingAnim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_big_flashing);
					imgv_bigStar.setAnimation(operatingAnim1);
					operatingAnim1.start();
					Animation operatingAnim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_medium_flashing);
					imgv_mediumStar.setAnimation(operatingAnim2);
					operatingAnim2.start();
					Animation operatingAnim3 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_little_flashing);
					imgv_littleStar.setAnimation(operatingAnim3);
					operatingAnim3.start();
					break;
				/**************************************** 晴 End *****************************************/

				/**************************************** 云 Start *****************************************/
				case 3:// 阴天

					animWeather.setBackgroundResource(R.drawable.bg_day_cloudy);

					// Cases 3 to 5 add one cloud layer with the same drawable; they differ only in
					// background and in the fourth argument, 80, 160 or 230 dp converted to
					// pixels.
					CloudySurfaceView dayCloudy = new CloudySurfaceView(getActivity(), R.drawable.we_night_5, ScreenUtils.dpToPxInt(0), ScreenUtils.dpToPxInt(80), 20);
					animWeather.addView(dayCloudy);
					dayCloudy.move();
					break;
				case 4:// 无月之夜阴天
					animWeather.setBackgroundResource(R.drawable.bg_night_cloudy);
					CloudySurfaceView nightCloudy = new CloudySurfaceView(getActivity(), R.drawable.we_night_5, ScreenUtils.dpToPxInt(0), ScreenUtils.dpToPxInt(160), 20);
					animWeather.addView(nightCloudy);
					nightCloudy.move();
					break;
				case 5:// 有月之夜阴天
					animWeather.setBackgroundResource(R.drawable.bg_day_cloudy_2);
					CloudySurfaceView Cloudy1 = new CloudySurfaceView(getActivity(), R.drawable.we_night_5, ScreenUtils.dpToPxInt(0), ScreenUtils.dpToPxInt(230), 20);
					animWeather.addView(Cloudy1);
					Cloudy1.move();
					break;
				case 6:// 多云之夜
					// Cloudy night: all five star overlays are shown, each gets a freshly loaded
					// animation through animWarning, and a cloud layer goes in the frame; after
					// this case animWarning holds the last one loaded.
					imgv_cloudy_bigStat1.setVisibility(View.VISIBLE);
					imgv_cloudy_bigStat2.setVisibility(View.VISIBLE);
					imgv_cloudy_bigStat3.setVisibility(View.VISIBLE);
					imgv_cloudy_bigStat4.setVisibility(View.VISIBLE);
					imgv_cloudy_bigStat5.setVisibility(View.VISIBLE);
					imgv_cloudy_bigStat1.setVisibility(View.VISIBLE);
					animWeather.setBackgroundResource(R.drawable.bg_night_cioudy);

					animWarning = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_flashing);
					imgv_cloudy_bigStat1.setAnimation(animWarning);
					animWarning.start();
					animWarning = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_big_flashing);
					imgv_cloudy_bigStat2.setAnimation(animWarning);
					animWarning.start();
					animWarning = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_little_flashing);
					imgv_cloudy_bigStat3.setAnimation(animWarning);
					animWarning.start();
					animWarning = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_medium_flashing);
					imgv_cloudy_bigStat4.setAnimation(animWarning);
					animWarning.start();
					animWarning = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_flashing);
					imgv_cloudy_bigStat5.setAnimation(animWarning);
					animWarning.start();
					CloudySurfaceView Cloudy2 = new CloudySurfaceView(getActivity(), R.drawable.we_night_5, ScreenUtils.dpToPxInt(0), ScreenUtils.dpToPxInt(230), 20);
					animWeather.addView(Cloudy2);
					Cloudy2.move();
					break;
				/**************************************** 云 End *****************************************/
				case 7:// 扬沙天
					animWeather.setBackgroundResource(R.drawable.bg_day_fugitive_dust);
					// Dust: day and night use the same layer and differ only in background.
					fugitiveDust = new FugitiveDustSurfaceView(getActivity());
					animWeather.addView(fugitiveDust);
					fugitiveDust.move();
					break;
				case 8:// 无月之夜扬沙天
					animWeather.setBackgroundResource(R.drawable.bg_night_fugitive_dust);
					fugitiveDust = new FugitiveDustSurfaceView(getActivity());
					animWeather.addView(fugitiveDust);
					fugitiveDust.move();
					break;
				/**************************************** 雾 Start *****************************************/
				case 9:// 雾

					animWeather.setBackgroundResource(R.drawable.bg_day_fog);
					// Three fog layers, each with its own drawable and values, all added before
					// any is started.
					fog = new FogSurfaceView(getActivity(), R.drawable.weather_day_fog_1, ScreenUtils.dpToPxInt(-120), ScreenUtils.dpToPxInt(110), 30);
					fog1 = new FogSurfaceView(getActivity(), R.drawable.weather_day_fog_2, ScreenUtils.dpToPxInt(-40), ScreenUtils.dpToPxInt(120), 20);
					fog2 = new FogSurfaceView(getActivity(), R.drawable.weather_day_fog_3, ScreenUtils.dpToPxInt(-80), ScreenUtils.dpToPxInt(140), 50);
					animWeather.addView(fog);
					animWeather.addView(fog1);
					animWeather.addView(fog2);
					fog.move();
					fog1.move();
					fog2.move();
					break;
				case 10:// 无月之夜雾

					animWeather.setBackgroundResource(R.drawable.bg_night_fog);
					fog = new FogSurfaceView(getActivity(), R.drawable.weather_day_fog_1, ScreenUtils.dpToPxInt(-120), ScreenUtils.dpToPxInt(110), 30);
					fog1 = new FogSurfaceView(getActivity(), R.drawable.weather_day_fog_2, ScreenUtils.dpToPxInt(-40), ScreenUtils.dpToPxInt(120), 20);
					fog2 = new FogSurfaceView(getActivity(), R.drawable.weather_day_fog_3, ScreenUtils.dpToPxInt(-80), ScreenUtils.dpToPxInt(140), 50);
					animWeather.addView(fog);
					animWeather.addView(fog1);
					animWeather.addView(fog2);
					fog.move();
					fog1.move();
					fog2.move();
					break;
				/**************************************** 雾 End ****************************************/

				/************************************** 雨 Start ****************************************/
				case 11:// 小雨-日间

					animWeather.setBackgroundResource(R.drawable.bg_day_small_rain);
					// Cases 11 to 18, 23 and 24 each add a single rain layer; only the background
					// differs.
					rain = new RainSurfaceView(getActivity());
					animWeather.addView(rain);
					rain.move();
					break;
				case 12:// 小雨-夜间
					animWeather.setBackgroundResource(R.drawable.bg_night_small_rain);
					rain = new RainSurfaceView(getActivity());
					animWeather.addView(rain);
					rain.move();
					break;
				case 13:// 中雨-日间

					animWeather.setBackgroundResource(R.drawable.bg_day_middle_rain);
					rain = new RainSurfaceView(getActivity());
					animWeather.addView(rain);
					rain.move();
					break;
				case 14:// 中雨-夜间

					animWeather.setBackgroundResource(R.drawable.bg_night_middle_rain);
					rain = new RainSurfaceView(getActivity());
					animWeather.addView(rain);
					rain.move();
					break;
				case 15:// 大雨-日间

					animWeather.setBackgroundResource(R.drawable.bg_day_big_rain);
					rain = new RainSurfaceView(getActivity());
					animWeather.addView(rain);
					rain.move();

					break;
				case 16:// 大雨-夜间

					animWeather.setBackgroundResource(R.drawable.bg_night_big_rain);
					rain = new RainSurfaceView(getActivity());
					animWeather.addView(rain);
					rain.move();

					break;
				case 17:// 极端降雨-日间

					animWeather.setBackgroundResource(R.drawable.bg_day_hail);
					rain = new RainSurfaceView(getActivity());
					animWeather.addView(rain);
					rain.move();
					break;
				case 18:// 极端降雨-夜间

					animWeather.setBackgroundResource(R.drawable.bg_night_hail);
					rain = new RainSurfaceView(getActivity());
					animWeather.addView(rain);
					rain.move();

					break;
				case 19:// 雷阵雨-日间

					animWeather.setBackgroundResource(R.drawable.bg_day_thunder_shower);
					// Thunder: the first cloudy-star view is reused for the lightning image and
					// flashes; hideOverlays restores its star image on the next reply.
					imgv_cloudy_bigStat1.setVisibility(View.VISIBLE);
					imgv_cloudy_bigStat1.setImageResource(R.drawable.weather_ray);
					animWarning = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_flashing);
					imgv_cloudy_bigStat1.setAnimation(animWarning);
					animWarning.start();
					rayRain = new RayRainSurfaceView(getActivity());
					animWeather.addView(rayRain);
					rayRain.move();
					break;
				case 20:// 雷阵雨-夜间

					animWeather.setBackgroundResource(R.drawable.bg_night_hail);
					imgv_cloudy_bigStat1.setVisibility(View.VISIBLE);
					imgv_cloudy_bigStat1.setImageResource(R.drawable.weather_ray);
					animWarning = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_flashing);
					imgv_cloudy_bigStat1.setAnimation(animWarning);
					animWarning.start();
					rayRain = new RayRainSurfaceView(getActivity());
					animWeather.addView(rayRain);
					rayRain.move();

					break;
				case 21:// 雷阵雨伴有冰雹-日间

					animWeather.setBackgroundResource(R.drawable.bg_day_hail);
					imgv_cloudy_bigStat1.setVisibility(View.VISIBLE);
					imgv_cloudy_bigStat1.setImageResource(R.drawable.weather_ray);
					animWarning = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_flashing);
					imgv_cloudy_bigStat1.setAnimation(animWarning);
					animWarning.start();
					rayRain = new RayRainSurfaceView(getActivity());
					animWeather.addView(rayRain);
					rayRain.move();

					// Case 21 adds a hail layer after the thunder-rain layer.
					hail = new HailSurfaceView(getActivity());
					animWeather.addView(hail);
					hail.move();
					break;
				case 22:// 雷阵雨伴有冰雹-夜间

					animWeather.setBackgroundResource(R.drawable.bg_night_hail);
					imgv_cloudy_bigStat1.setVisibility(View.VISIBLE);
					imgv_cloudy_bigStat1.setImageResource(R.drawable.weather_ray);
					animWarning = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_flashing);
					imgv_cloudy_bigStat1.setAnimation(animWarning);
					animWarning.start();
					// Case 22 pairs a plain rain layer with hail instead of the thunder-rain
					// layer; hail is added first, rain after.
					rain = new RainSurfaceView(getActivity());
					hail = new HailSurfaceView(getActivity());
					animWeather.addView(hail);
					animWeather.addView(rain);
					hail.move();
					rain.move();

					break;
				case 23:// 暴雨-日间

					animWeather.setBackgroundResource(R.drawable.bg_day_heavy_rain);
					rain = new RainSurfaceView(getActivity());
					animWeather.addView(rain);
					rain.move();
					break;
				case 24:// 暴雨-夜间

					animWeather.setBackgroundResource(R.drawable.bg_night_heavy_rain);
					rain = new RainSurfaceView(getActivity());
					animWeather.addView(rain);
					rain.move();

					break;
				/************************************** 雨 End ****************************************/

				/************************************** 雪 Start ****************************************/
				case 25:// 小雪或雨夹雪 日间

					animWeather.setBackgroundResource(R.drawable.bg_day_snow);
					// The snow cases share one snow layer; 27 and 28 add a rain layer after it.
					snow = new SnowSurfaceView(getActivity());
					animWeather.addView(snow);
					snow.move();
					break;
				case 26:// 小雪或雨夹雪 夜间

					animWeather.setBackgroundResource(R.drawable.bg_night_snow);
					snow = new SnowSurfaceView(getActivity());
					animWeather.addView(snow);
					snow.move();
					break;
				case 27:// 中雪或雨夹雪 日间

					animWeather.setBackgroundResource(R.drawable.bg_day_snow);
					snow = new SnowSurfaceView(getActivity());
					rain = new RainSurfaceView(getActivity());
					animWeather.addView(snow);
					animWeather.addView(rain);
					snow.move();
					rain.move();
					break;
				case 28:// 中雪或雨夹雪 夜间

					animWeather.setBackgroundResource(R.drawable.bg_night_snow);
					snow = new SnowSurfaceView(getActivity());
					rain = new RainSurfaceView(getActivity());
					animWeather.addView(snow);
					animWeather.addView(rain);
					snow.move();
					rain.move();

					break;
				case 29:// 大雪 日间

					animWeather.setBackgroundResource(R.drawable.bg_day_snow);
					snow = new SnowSurfaceView(getActivity());
					animWeather.addView(snow);
					snow.move();
					break;
				case 30:// 大雪夜间

					animWeather.setBackgroundResource(R.drawable.bg_night_snow);
					snow = new SnowSurfaceView(getActivity());
					animWeather.addView(snow);
					snow.move();
					break;
				case 31:// 雨雪转晴 日间

					animWeather.setBackgroundResource(R.drawable.bg_day_snow);
					snow = new SnowSurfaceView(getActivity());
					animWeather.addView(snow);
					snow.move();
					break;
				case 32:// 雨雪转晴 夜间

					animWeather.setBackgroundResource(R.drawable.bg_night_snow);
					snow = new SnowSurfaceView(getActivity());
					animWeather.addView(snow);
					snow.move();
					break;
				case 33:// 雪转雨 日间

					animWeather.setBackgroundResource(R.drawable.bg_day_snow);
					snow = new SnowSurfaceView(getActivity());
					animWeather.addView(snow);
					snow.move();
					break;
				case 34:// 雪转雨 夜间

					animWeather.setBackgroundResource(R.drawable.bg_night_snow);
					snow = new SnowSurfaceView(getActivity());
					animWeather.addView(snow);
					snow.move();
					break;
				case 35:// 暴雪 日间

					animWeather.setBackgroundResource(R.drawable.bg_day_snow);
					snow = new SnowSurfaceView(getActivity());
					animWeather.addView(snow);
					snow.move();
					break;
				case 36:// 暴雪 夜间

					animWeather.setBackgroundResource(R.drawable.bg_night_snow);
					snow = new SnowSurfaceView(getActivity());
					animWeather.addView(snow);
					snow.move();
					break;
				/************************************** 雪 End ****************************************/
				case 37:// 沙尘暴-日间

					animWeather.setBackgroundResource(R.drawable.bg_day_dust_storms);
					// Sand storm: day and night differ only in background.
					dustStorms = new DustStormsSurfaceView(getActivity());
					animWeather.addView(dustStorms);
					dustStorms.move();
					break;
				case 38:// 沙尘暴-夜间

					animWeather.setBackgroundResource(R.drawable.bg_night_dust_storms);
					dustStorms = new DustStormsSurfaceView(getActivity());
					animWeather.addView(dustStorms);
					dustStorms.move();
					break;
				case 39:// 霾 日间
					animWeather.setBackgroundResource(R.drawable.bg_day_haze);
					// Haze: one haze layer over the haze background.
					haze = new HazeSurfaceView(getActivity());
					animWeather.addView(haze);
					haze.move();
					break;
				case 40:// 霾 夜间
					animWeather.setBackgroundResource(R.drawable.bg_day_haze);
					haze = new HazeSurfaceView(getActivity());
					animWeather.addView(haze);
					haze.move();
					break;
				}
				// Forecast list: entry 0 is today and fills the main header, entries 1 and 2 fill
				// tomorrow and the day after.
				ArrayList<Map<String, String>> weatherInfoList = JSONUtils.parseKeyAndValueToMapList(map.get("weather_list"));
				if (!ListUtils.isEmpty(weatherInfoList)) {
					imageLoader.disPlay(imgv_today, weatherInfoList.get(0).get("we_situation_icon"));
					tv_weather.setText(weatherInfoList.get(0).get("we_situation"));
					tv_currentWeather.setText(weatherInfoList.get(0).get("we_temperature"));
					// Humidity, then wind direction and scale with no space between them; for
					// example we_humidity 65%, wind_direction N and wind_scale 3 give 湿度  65%  N3.
					tv_humidity
							.setText("湿度  " + weatherInfoList.get(0).get("we_humidity") + "  " + weatherInfoList.get(0).get("wind_direction") + weatherInfoList.get(0).get("wind_scale"));
					// s_time, wday and monday joined by single spaces.
					tv_date.setText(weatherInfoList.get(0).get("s_time") + " " + weatherInfoList.get(0).get("wday") + " " + weatherInfoList.get(0).get("monday"));

					// The rainstorm icon goes through its own loader: RGB_565 takes 2 bytes per
					// pixel and has no alpha, and the display animation is whatever animWarning
					// holds at this point, from onActivityCreated or from the case above.
					BitmapDisplayConfig config = new BitmapDisplayConfig();
					config.setBitmapConfig(Bitmap.Config.RGB_565);
					config.setAnimation(animWarning);

					ImageLoader il = new ImageLoader(getContext(), config);
					il.disPlay(imgv_rainstorm, weatherInfoList.get(0).get("rainstorm_icon"), null);

					imageLoader.disPlay(imgv_qualification, weatherInfoList.get(0).get("we_qualification_icon"));
					tv_weatherBrief.setText(weatherInfoList.get(0).get("weather_brief") + "                            ");
					// Each day sits in its own try, so a short list still fills the earlier days.
					// Example: with two entries today and tomorrow are filled, get(2) throws, and
					// only the third day label is set to the fixed fallback while its icon,
					// temperature and condition keep their earlier values.
					try {
						tv_today.setText((weatherInfoList.get(0).get("wday")));
						imageLoader.disPlay(imgv_weatherToday, weatherInfoList.get(0).get("we_situation_icon"));
						// Example: max_temperature 28 and min_temperature 19 give 28/19°C.
						tv_temperatureToday.setText(weatherInfoList.get(0).get("max_temperature") + "/" + weatherInfoList.get(0).get("min_temperature") + "°C");
						tv_weatherToday.setText((weatherInfoList.get(0).get("we_situation")));
					} catch (Exception e) {
						tv_today.setText("星期二");
					}
					try {
						// Reads entry 1 before any view is set, so a missing tomorrow entry jumps
						// to the catch before the label changes.
						Log.e("weather", "max" + weatherInfoList.get(1).get("max_temperature"));
						tv_tomorrow.setText(weatherInfoList.get(1).get("wday"));
						imageLoader.disPlay(imgv_weatherTomorrow, weatherInfoList.get(1).get("we_situation_icon"));
						tv_temperatureTomorrow.setText(weatherInfoList.get(1).get("max_temperature") + "/" + weatherInfoList.get(1).get("min_temperature") + "°C");
						tv_weatherTomorrow.setText(weatherInfoList.get(1).get("we_situation"));
					} catch (Exception e) {
						tv_tomorrow.setText("星期二");
					}
					try {
						tv_aftertomorrow.setText(weatherInfoList.get(2).get("wday"));
						imageLoader.disPlay(imgv_weatherAfterTomorrow, weatherInfoList.get(2).get("we_situation_icon"));
						tv_temperatureAfterTomorrow.setText(weatherInfoList.get(2).get("max_temperature") + "/" + weatherInfoList.get(2).get("min_temperature") + "°C");
						tv_weatherAfterTomorrow.setText(weatherInfoList.get(2).get("we_situation"));
					} catch (Exception e) {
						tv_aftertomorrow.setText("星期二");
					}
				}
				// The lists are replaced even when the check below fails, and the picture clicks
				// of the rows already shown read these fields.
				areaList = JSONUtils.parseKeyAndValueToMapList(map.get("area_list"));
				scenicList = JSONUtils.parseKeyAndValueToMapList(map.get("view_list"));
				specialtyList = JSONUtils.parseKeyAndValueToMapList(map.get("specialty_list"));
				foodList = JSONUtils.parseKeyAndValueToMapList(map.get("food_list"));
				fishList = JSONUtils.parseKeyAndValueToMapList(map.get("fish_list"));
				// The adapter is built only when all five lists have entries, since MyAdapter
				// always shows five rows and getView reads each list's size.
				if (!ListUtils.isEmpty(areaList) && !ListUtils.isEmpty(scenicList) && !ListUtils.isEmpty(specialtyList) && !ListUtils.isEmpty(foodList)
						&& !ListUtils.isEmpty(fishList)) {
					adapter = new MyAdapter();
					listView.setAdapter(adapter);
				}

			}
		
			// Reached for every index reply, empty or not, but never for the location reply.
			super.onComplete(requestUrl, jsonStr);
		}
	}

	/** Hides the sun, the stars and the lightning that the last weather showed over its layers. */
	private void hideOverlays() {
		// Has to run before a case shows its overlays, because the cases only ever make views
		// visible; an overlay added to any scene has to be listed here as well.
		for (ImageView overlay : new ImageView[] { infoOperating, imgv_bigStar, imgv_mediumStar, imgv_littleStar, imgv_cloudy_bigStat1,
				imgv_cloudy_bigStat2, imgv_cloudy_bigStat3, imgv_cloudy_bigStat4, imgv_cloudy_bigStat5 }) {
			overlay.clearAnimation();// a view with a running animation is drawn even when gone
			overlay.setVisibility(View.GONE);
		}
		// The first cloudy star shows the lightning in thunder; it is a star again, like the others.
		imgv_cloudy_bigStat1.setImageResource(android.R.drawable.star_big_on);
	}

	/**
	 * Reloads the home screen for a newly chosen city: on ACTION_CHANGE_CITY it sends the index
	 * request for AppConfig.LACATION_CITY with its own listener, which redraws header, forecast
	 * and rows the same way as the fragment's index branch.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The registration filter in onCreate holds only this action.
			if (intent.getAction().equals(AppConfig.ACTION_CHANGE_CITY)) {
				showProgressDialog();
				ad_name = AppConfig.LACATION_CITY;
				// The progress dialog is shown before the request; the started, loading,
				// exception, error and cancel callbacks are all empty, so a failed request leaves
				// the current screen as it was.
				index.index(ad_name, new ApiListener() {

					@Override
					public void onStarted() {
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onException(Exception exception) {
					}

					@Override
					public void onError(Map<String, String> error) {
					}

					@Override
					public void onComplete(String requestUrl, String jsonStr) {
						// Parses into the field map, so onClick uses this city's ad_id from now
						// on; clearing sits inside the non-empty check, so an empty reply leaves
						// the current scene on screen.
						map = JSONUtils.parseKeyAndValueToMap(jsonStr);
						if (!MapUtils.isEmpty(map)) {
							animWeather.removeAllViews();
							hideOverlays();
							tvAddress.setText(map.get("ad_name"));
							ad_id = map.get("ad_id");

							// Same value-to-scene mapping as the fragment's onComplete; a change
							// to one switch has to be made in both.
							switch (Integer.valueOf(map.get("value"))) {
							/**************************************** 晴 Start *****************************************/
							case 1:// 晴
								// Sun overlay with the tip animation at constant speed, as in the
								// fragment branch.
								infoOperating.setVisibility(View.VISIBLE);
								animWeather.setBackgroundResource(R.drawable.bg_day_sunny);

								Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
								LinearInterpolator lin = new LinearInterpolator();
								operatingAnim.setInterpolator(lin);
								if (operatingAnim != null) {
									infoOperating.startAnimation(operatingAnim);
								}
								break;
							case 2:// 无月之夜
								// Clear night with three separately animated stars.
								imgv_bigStar.setVisibility(View.VISIBLE);
								imgv_mediumStar.setVisibility(View.VISIBLE);
								imgv_littleStar.setVisibility(View.VISIBLE);
								animWeather.setBackgroundResource(R.drawable.bg_night_sunny);
								Animation operatingAnim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_big_flashing);
								imgv_bigStar.setAnimation(operatingAnim1);
								operatingAnim1.start();
								Animation operatingAnim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_medium_flashing);
								imgv_mediumStar.setAnimation(operatingAnim2);
								operatingAnim2.start();
								Animation operatingAnim3 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_little_flashing);
								imgv_littleStar.setAnimation(operatingAnim3);
								operatingAnim3.start();
								break;
							/**************************************** 晴 End *****************************************/

							/**************************************** 云 Start *****************************************/
							case 3:// 阴天

								// Cloud cases 3 to 5, one layer each with the same drawable and
								// 80, 160 or 230 dp as fourth argument.
								animWeather.setBackgroundResource(R.drawable.bg_day_cloudy);

								CloudySurfaceView dayCloudy = new CloudySurfaceView(getActivity(), R.drawable.we_night_5, ScreenUtils.dpToPxInt(0), ScreenUtils.dpToPxInt(80),
										20);
								animWeather.addView(dayCloudy);
								dayCloudy.move();
								break;
							case 4:// 无月之夜阴天
								animWeather.setBackgroundResource(R.drawable.bg_night_cloudy);
								CloudySurfaceView nightCloudy = new CloudySurfaceView(getActivity(), R.drawable.we_night_5, ScreenUtils.dpToPxInt(0),
										ScreenUtils.dpToPxInt(160), 20);
								animWeather.addView(nightCloudy);
								nightCloudy.move();
								break;
							case 5:// 有月之夜阴天
								animWeather.setBackgroundResource(R.drawable.bg_day_cloudy_2);
								CloudySurfaceView Cloudy1 = new CloudySurfaceView(getActivity(), R.drawable.we_night_5, ScreenUtils.dpToPxInt(0),
										ScreenUtils.dpToPxInt(230), 20);
								animWeather.addView(Cloudy1);
								Cloudy1.move();
								break;
							case 6:// 多云之夜
								// Cloudy night leaves animWarning holding the fifth star's
								// animation.
								imgv_cloudy_bigStat1.setVisibility(View.VISIBLE);
								imgv_cloudy_bigStat2.setVisibility(View.VISIBLE);
								imgv_cloudy_bigStat3.setVisibility(View.VISIBLE);
								imgv_cloudy_bigStat4.setVisibility(View.VISIBLE);
								imgv_cloudy_bigStat5.setVisibility(View.VISIBLE);
								imgv_cloudy_bigStat1.setVisibility(View.VISIBLE);
								animWeather.setBackgroundResource(R.drawable.bg_night_cioudy);

								animWarning = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_flashing);
								imgv_cloudy_bigStat1.setAnimation(animWarning);
								animWarning.start();
								animWarning = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_big_flashing);
								imgv_cloudy_bigStat2.setAnimation(animWarning);
								animWarning.start();
								animWarning = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_little_flashing);
								imgv_cloudy_bigStat3.setAnimation(animWarning);
								animWarning.start();
								animWarning = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_medium_flashing);
								imgv_cloudy_bigStat4.setAnimation(animWarning);
								animWarning.start();
								animWarning = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_flashing);
								imgv_cloudy_bigStat5.setAnimation(animWarning);
								animWarning.start();
								CloudySurfaceView Cloudy2 = new CloudySurfaceView(getActivity(), R.drawable.we_night_5, ScreenUtils.dpToPxInt(0),
										ScreenUtils.dpToPxInt(230), 20);
								animWeather.addView(Cloudy2);
								Cloudy2.move();
								break;
							/**************************************** 云 End *****************************************/
							case 7:// 扬沙天
								animWeather.setBackgroundResource(R.drawable.bg_day_fugitive_dust);
								fugitiveDust = new FugitiveDustSurfaceView(getActivity());
								animWeather.addView(fugitiveDust);
								fugitiveDust.move();
								break;
							case 8:// 无月之夜扬沙天
								animWeather.setBackgroundResource(R.drawable.bg_night_fugitive_dust);
								fugitiveDust = new FugitiveDustSurfaceView(getActivity());
								animWeather.addView(fugitiveDust);
								fugitiveDust.move();
								break;
							/**************************************** 雾 Start *****************************************/
							case 9:// 雾

								// Fog with three layers, added before any is started.
								animWeather.setBackgroundResource(R.drawable.bg_day_fog);
								fog = new FogSurfaceView(getActivity(), R.drawable.weather_day_fog_1, ScreenUtils.dpToPxInt(-120), ScreenUtils.dpToPxInt(110),
										30);
								fog1 = new FogSurfaceView(getActivity(), R.drawable.weather_day_fog_2, ScreenUtils.dpToPxInt(-40), ScreenUtils.dpToPxInt(120),
										20);
								fog2 = new FogSurfaceView(getActivity(), R.drawable.weather_day_fog_3, ScreenUtils.dpToPxInt(-80), ScreenUtils.dpToPxInt(140),
										50);
								animWeather.addView(fog);
								animWeather.addView(fog1);
								animWeather.addView(fog2);
								fog.move();
								fog1.move();
								fog2.move();
								break;
							case 10:// 无月之夜雾

								animWeather.setBackgroundResource(R.drawable.bg_night_fog);
								fog = new FogSurfaceView(getActivity(), R.drawable.weather_day_fog_1, ScreenUtils.dpToPxInt(-120), ScreenUtils.dpToPxInt(110),
										30);
								fog1 = new FogSurfaceView(getActivity(), R.drawable.weather_day_fog_2, ScreenUtils.dpToPxInt(-40), ScreenUtils.dpToPxInt(120),
										20);
								fog2 = new FogSurfaceView(getActivity(), R.drawable.weather_day_fog_3, ScreenUtils.dpToPxInt(-80), ScreenUtils.dpToPxInt(140),
										50);
								animWeather.addView(fog);
								animWeather.addView(fog1);
								animWeather.addView(fog2);
								fog.move();
								fog1.move();
								fog2.move();
								break;
							/**************************************** 雾 End ****************************************/

							/************************************** 雨 Start ****************************************/
							case 11:// 小雨-日间

								// Rain cases with one rain layer each; only the background
								// changes.
								animWeather.setBackgroundResource(R.drawable.bg_day_small_rain);
								rain = new RainSurfaceView(getActivity());
								animWeather.addView(rain);
								rain.move();
								break;
							case 12:// 小雨-夜间
								animWeather.setBackgroundResource(R.drawable.bg_night_small_rain);
								rain = new RainSurfaceView(getActivity());
								animWeather.addView(rain);
								rain.move();
								break;
							case 13:// 中雨-日间

								animWeather.setBackgroundResource(R.drawable.bg_day_middle_rain);
								rain = new RainSurfaceView(getActivity());
								animWeather.addView(rain);
								rain.move();
								break;
							case 14:// 中雨-夜间

								animWeather.setBackgroundResource(R.drawable.bg_night_middle_rain);
								rain = new RainSurfaceView(getActivity());
								animWeather.addView(rain);
								rain.move();
								break;
							case 15:// 大雨-日间

								animWeather.setBackgroundResource(R.drawable.bg_day_big_rain);
								rain = new RainSurfaceView(getActivity());
								animWeather.addView(rain);
								rain.move();

								break;
							case 16:// 大雨-夜间

								animWeather.setBackgroundResource(R.drawable.bg_night_big_rain);
								rain = new RainSurfaceView(getActivity());
								animWeather.addView(rain);
								rain.move();

								break;
							case 17:// 极端降雨-日间

								animWeather.setBackgroundResource(R.drawable.bg_day_hail);
								rain = new RainSurfaceView(getActivity());
								animWeather.addView(rain);
								rain.move();
								break;
							case 18:// 极端降雨-夜间

								animWeather.setBackgroundResource(R.drawable.bg_night_hail);
								rain = new RainSurfaceView(getActivity());
								animWeather.addView(rain);
								rain.move();

								break;
							case 19:// 雷阵雨-日间

								// Thunder cases reuse the first cloudy-star view for lightning,
								// which hideOverlays undoes on the next reply.
								animWeather.setBackgroundResource(R.drawable.bg_day_thunder_shower);
								imgv_cloudy_bigStat1.setVisibility(View.VISIBLE);
								imgv_cloudy_bigStat1.setImageResource(R.drawable.weather_ray);
								animWarning = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_flashing);
								imgv_cloudy_bigStat1.setAnimation(animWarning);
								animWarning.start();
								rayRain = new RayRainSurfaceView(getActivity());
								animWeather.addView(rayRain);
								rayRain.move();
								break;
							case 20:// 雷阵雨-夜间

								animWeather.setBackgroundResource(R.drawable.bg_night_hail);
								imgv_cloudy_bigStat1.setVisibility(View.VISIBLE);
								imgv_cloudy_bigStat1.setImageResource(R.drawable.weather_ray);
								animWarning = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_flashing);
								imgv_cloudy_bigStat1.setAnimation(animWarning);
								animWarning.start();
								rayRain = new RayRainSurfaceView(getActivity());
								animWeather.addView(rayRain);
								rayRain.move();

								break;
							case 21:// 雷阵雨伴有冰雹-日间

								animWeather.setBackgroundResource(R.drawable.bg_day_hail);
								imgv_cloudy_bigStat1.setVisibility(View.VISIBLE);
								imgv_cloudy_bigStat1.setImageResource(R.drawable.weather_ray);
								animWarning = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_flashing);
								imgv_cloudy_bigStat1.setAnimation(animWarning);
								animWarning.start();
								rayRain = new RayRainSurfaceView(getActivity());
								animWeather.addView(rayRain);
								rayRain.move();

								hail = new HailSurfaceView(getActivity());
								animWeather.addView(hail);
								hail.move();
								break;
							case 22:// 雷阵雨伴有冰雹-夜间

								animWeather.setBackgroundResource(R.drawable.bg_night_hail);
								imgv_cloudy_bigStat1.setVisibility(View.VISIBLE);
								imgv_cloudy_bigStat1.setImageResource(R.drawable.weather_ray);
								animWarning = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_flashing);
								imgv_cloudy_bigStat1.setAnimation(animWarning);
								animWarning.start();
								// Case 22 adds hail first and rain after, without the thunder-rain
								// layer.
								rain = new RainSurfaceView(getActivity());
								hail = new HailSurfaceView(getActivity());
								animWeather.addView(hail);
								animWeather.addView(rain);
								hail.move();
								rain.move();

								break;
							case 23:// 暴雨-日间

								animWeather.setBackgroundResource(R.drawable.bg_day_heavy_rain);
								rain = new RainSurfaceView(getActivity());
								animWeather.addView(rain);
								rain.move();
								break;
							case 24:// 暴雨-夜间

								animWeather.setBackgroundResource(R.drawable.bg_night_heavy_rain);
								rain = new RainSurfaceView(getActivity());
								animWeather.addView(rain);
								rain.move();

								break;
							/************************************** 雨 End ****************************************/

							/************************************** 雪 Start ****************************************/
							case 25:// 小雪或雨夹雪 日间

								// Snow cases with one snow layer; 27 and 28 also add rain.
								animWeather.setBackgroundResource(R.drawable.bg_day_snow);
								snow = new SnowSurfaceView(getActivity());
								animWeather.addView(snow);
								snow.move();
								break;
							case 26:// 小雪或雨夹雪 夜间

								animWeather.setBackgroundResource(R.drawable.bg_night_snow);
								snow = new SnowSurfaceView(getActivity());
								animWeather.addView(snow);
								snow.move();
								break;
							case 27:// 中雪或雨夹雪 日间

								animWeather.setBackgroundResource(R.drawable.bg_day_snow);
								snow = new SnowSurfaceView(getActivity());
								rain = new RainSurfaceView(getActivity());
								animWeather.addView(snow);
								animWeather.addView(rain);
								snow.move();
								rain.move();
								break;
							case 28:// 中雪或雨夹雪 夜间

								animWeather.setBackgroundResource(R.drawable.bg_night_snow);
								snow = new SnowSurfaceView(getActivity());
								rain = new RainSurfaceView(getActivity());
								animWeather.addView(snow);
								animWeather.addView(rain);
								snow.move();
								rain.move();

								break;
							case 29:// 大雪 日间

								animWeather.setBackgroundResource(R.drawable.bg_day_snow);
								snow = new SnowSurfaceView(getActivity());
								animWeather.addView(snow);
								snow.move();
								break;
							case 30:// 大雪夜间

								animWeather.setBackgroundResource(R.drawable.bg_night_snow);
								snow = new SnowSurfaceView(getActivity());
								animWeather.addView(snow);
								snow.move();
								break;
							case 31:// 雨雪转晴 日间

								animWeather.setBackgroundResource(R.drawable.bg_day_snow);
								snow = new SnowSurfaceView(getActivity());
								animWeather.addView(snow);
								snow.move();
								break;
							case 32:// 雨雪转晴 夜间

								animWeather.setBackgroundResource(R.drawable.bg_night_snow);
								snow = new SnowSurfaceView(getActivity());
								animWeather.addView(snow);
								snow.move();
								break;
							case 33:// 雪转雨 日间

								animWeather.setBackgroundResource(R.drawable.bg_day_snow);
								snow = new SnowSurfaceView(getActivity());
								animWeather.addView(snow);
								snow.move();
								break;
							case 34:// 雪转雨 夜间

								animWeather.setBackgroundResource(R.drawable.bg_night_snow);
								snow = new SnowSurfaceView(getActivity());
								animWeather.addView(snow);
								snow.move();
								break;
							case 35:// 暴雪 日间

								animWeather.setBackgroundResource(R.drawable.bg_day_snow);
								snow = new SnowSurfaceView(getActivity());
								animWeather.addView(snow);
								snow.move();
								break;
							case 36:// 暴雪 夜间

								animWeather.setBackgroundResource(R.drawable.bg_night_snow);
								snow = new SnowSurfaceView(getActivity());
								animWeather.addView(snow);
								snow.move();
								break;
							/************************************** 雪 End ****************************************/
							case 37:// 沙尘暴-日间

								// Sand storm and haze close the mapping at 40.
								animWeather.setBackgroundResource(R.drawable.bg_day_dust_storms);
								dustStorms = new DustStormsSurfaceView(getActivity());
								animWeather.addView(dustStorms);
								dustStorms.move();
								break;
							case 38:// 沙尘暴-夜间

								animWeather.setBackgroundResource(R.drawable.bg_night_dust_storms);
								dustStorms = new DustStormsSurfaceView(getActivity());
								animWeather.addView(dustStorms);
								dustStorms.move();
								break;
							case 39:// 霾 日间
								animWeather.setBackgroundResource(R.drawable.bg_day_haze);
								haze = new HazeSurfaceView(getActivity());
								animWeather.addView(haze);
								haze.move();
								break;
							case 40:// 霾 夜间
								animWeather.setBackgroundResource(R.drawable.bg_day_haze);
								haze = new HazeSurfaceView(getActivity());
								animWeather.addView(haze);
								haze.move();
								break;
							}

							// Forecast filling mirrors the fragment branch: entry 0 for today,
							// entries 1 and 2 in separate try blocks with the fixed fallback
							// label.
							ArrayList<Map<String, String>> weatherInfoList = JSONUtils.parseKeyAndValueToMapList(map.get("weather_list"));
							if (!ListUtils.isEmpty(weatherInfoList)) {
								imageLoader.disPlay(imgv_today, weatherInfoList.get(0).get("we_situation_icon"));
								tv_weather.setText(weatherInfoList.get(0).get("we_situation"));
								tv_currentWeather.setText(weatherInfoList.get(0).get("we_temperature"));
								tv_humidity.setText("湿度  " + weatherInfoList.get(0).get("we_humidity") + "  " + weatherInfoList.get(0).get("wind_direction")
										+ weatherInfoList.get(0).get("wind_scale"));
								tv_date.setText(weatherInfoList.get(0).get("s_time") + " " + weatherInfoList.get(0).get("wday") + " "
										+ weatherInfoList.get(0).get("monday"));

								BitmapDisplayConfig config = new BitmapDisplayConfig();
								config.setBitmapConfig(Bitmap.Config.RGB_565);
								// If this reply's case loaded no animation, animWarning still
								// holds the one from an earlier reply or from onActivityCreated.
								config.setAnimation(animWarning);

								ImageLoader il = new ImageLoader(getContext(), config);
								il.disPlay(imgv_rainstorm, weatherInfoList.get(0).get("rainstorm_icon"), null);

								imageLoader.disPlay(imgv_qualification, weatherInfoList.get(0).get("we_qualification_icon"));
								tv_weatherBrief.setText(weatherInfoList.get(0).get("weather_brief") + "                            ");
								try {
									tv_today.setText((weatherInfoList.get(0).get("wday")));
									imageLoader.disPlay(imgv_weatherToday, weatherInfoList.get(0).get("we_situation_icon"));
									tv_temperatureToday.setText(weatherInfoList.get(0).get("max_temperature") + "/" + weatherInfoList.get(0).get("min_temperature")
											+ "°C");
									tv_weatherToday.setText((weatherInfoList.get(0).get("we_situation")));
								} catch (Exception e) {
									tv_today.setText("星期二");
								}
								try {
									tv_tomorrow.setText(weatherInfoList.get(1).get("wday"));
									imageLoader.disPlay(imgv_weatherTomorrow, weatherInfoList.get(1).get("we_situation_icon"));
									tv_temperatureTomorrow.setText(weatherInfoList.get(1).get("max_temperature") + "/" + weatherInfoList.get(1).get("min_temperature")
											+ "°C");
									tv_weatherTomorrow.setText(weatherInfoList.get(1).get("we_situation"));
								} catch (Exception e) {
									tv_tomorrow.setText("星期二");
								}
								try {
									tv_aftertomorrow.setText(weatherInfoList.get(2).get("wday"));
									imageLoader.disPlay(imgv_weatherAfterTomorrow, weatherInfoList.get(2).get("we_situation_icon"));
									tv_temperatureAfterTomorrow.setText(weatherInfoList.get(2).get("max_temperature") + "/"
											+ weatherInfoList.get(2).get("min_temperature") + "°C");
									tv_weatherAfterTomorrow.setText(weatherInfoList.get(2).get("we_situation"));
								} catch (Exception e) {
									tv_aftertomorrow.setText("星期二");
								}
							}
							// The lists are replaced here; the rows are rebuilt only when all five
							// have entries, otherwise the old adapter stays and its picture clicks
							// read the new lists.
							areaList = JSONUtils.parseKeyAndValueToMapList(map.get("area_list"));
							scenicList = JSONUtils.parseKeyAndValueToMapList(map.get("view_list"));
							specialtyList = JSONUtils.parseKeyAndValueToMapList(map.get("specialty_list"));
							foodList = JSONUtils.parseKeyAndValueToMapList(map.get("food_list"));
							fishList = JSONUtils.parseKeyAndValueToMapList(map.get("fish_list"));
							if (!ListUtils.isEmpty(areaList) && !ListUtils.isEmpty(scenicList) && !ListUtils.isEmpty(specialtyList) && !ListUtils.isEmpty(foodList)
									&& !ListUtils.isEmpty(fishList)) {
								adapter = new MyAdapter();
								listView.setAdapter(adapter);
							}

						}
					}

					@Override
					public void onCancelled() {
					}
				});
				// Set after every city-change request is sent, whatever its outcome.
				isRegister = true;
			}
			// Both progress views are removed at the end of every onReceive, right after
			// index.index returns, not from the listener.
			removeProgressDialog();
			removeProgressContent();
		}
	}

	/**
	 * Cached file path of the header snapshot; being static it outlives the fragment, so the first
	 * saved snapshot is reused by later shares and detail launches.
	 */
	private static String sharePath;

	/**
	 * Returns the view's own drawing-cache bitmap, or null for a null view; the cache only holds
	 * pixels once the view has been laid out and drawn.
	 */
	public static Bitmap convertViewToBitmap(View view) {
		Bitmap bitmap = null;
		if (null == view) {
			return null;
		} else {
			view.buildDrawingCache();
			bitmap = view.getDrawingCache();
		}
		return bitmap;
	}

	/**
	 * Saves the header snapshot once: while sharePath is null or empty it captures rellay_out and
	 * stores the path that ImageUtils.saveBitmap returns for FileManager.getCompressFilePath();
	 * afterwards it returns the stored path, so later weather changes are not in the shared image.
	 */
	public static String getPath() {
		if (TextUtils.isEmpty(sharePath)) {
			Bitmap bitmap = convertViewToBitmap(rellay_out); // view 需要在绘制之后才会有数据
			// If saving yields a null or empty path, the next call captures and saves again,
			// because only a non-empty path stops the capture.
			sharePath = ImageUtils.saveBitmap(bitmap, FileManager.getCompressFilePath());
		}
		return sharePath;

	}
}
