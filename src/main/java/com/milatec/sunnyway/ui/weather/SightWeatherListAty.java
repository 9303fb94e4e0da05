/*
 * Shows a two-level list of live weather for the area passed in the ad_id extra, with an
 * advertisement image as the list header. requestData starts two requests, and both replies arrive
 * in onComplete, told apart by URL. The weatherList reply supplies groupList and a header image,
 * and the selectAdvertisement reply supplies another header image. MyAdapter treats group 0 as
 * sights and the other groups as townships, and parses each group's child JSON on demand into the
 * shared childList. Initialize opens the first group and keeps at most one group open, and tapping
 * a child name opens WeatherDetailAty.
 */
package com.milatec.sunnyway.ui.weather;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.MapUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.image.ImageLoader;
import com.milatec.sunnyway.https.Advertisement;
import com.milatec.sunnyway.https.Weather;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

import java.util.List;
import java.util.Map;

public class SightWeatherListAty extends BaseAty {

	@ViewInject(android.R.id.list)
	private ExpandableListView expandableListView;

	// 广告条图片
	private ImageView imgvAdvertisment;

	/**
	 * Header view inflated in onCreate; it holds the advertisement ImageView and is attached to
	 * the list only once the weatherList reply has data.
	 */
	private View head;
	// 分组数据
	private List<Map<String, String>> groupList;
	// 最近一次取到的分组子项数据
	private List<Map<String, String>> childList;
	private String ad_id;

	/**
	 * Created when weather data arrives; the expand listener set in Initialize reads its group
	 * count.
	 */
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActionBar.setTitle("全市天气实况");

		head = View.inflate(this, R.layout.layout_head_advertisement, null);
		imgvAdvertisment = (ImageView) head.findViewById(R.id.advertisement);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_sightweatherlist;
	}

	@Override
	protected void initialized() {
		// getExtras is dereferenced directly, so the launching intent must carry an extras Bundle;
		// a missing ad_id key just gives null here.
		ad_id = getIntent().getExtras().getString("ad_id");
	}

	@Override
	protected void requestData() {
		showProgressContent();

		// Both requests use this activity as callback, so their replies come back through
		// onComplete or onError in whatever order they finish.
		Weather weather = new Weather();
		weather.weatherList(ad_id, this);

		Advertisement advertisment = new Advertisement();
		advertisment.selectAdvertisement(this);
	}

	@Override
	public void onError(Map<String, String> error) {
		super.onError(error);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		Log.e("testapi", requestUrl);
		if (requestUrl.contains("weatherList")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if (!MapUtils.isEmpty(map)) {
				// Same view as imgvAdvertisment, found by the same id in head, so the
				// advertisement reply may draw over this image or be drawn over by it.
				ImageView imageView = (ImageView) head.findViewById(R.id.advertisement);
				ImageLoader imageLoader = new ImageLoader(this);
				imageLoader.disPlay(imageView, map.get("url"));

				// The town_ship value is parsed into a list of maps, one map per group.
				groupList = JSONUtils.parseKeyAndValueToMapList(map.get("town_ship"));

				// The header is added before setAdapter, which ListView requires on older Android
				// versions.
				expandableListView.addHeaderView(head);
				//创建适配器对象
				adapter = new MyAdapter();
				//设置适配器
				expandableListView.setAdapter(adapter);
				Initialize();
			}
		}
		if (requestUrl.contains("selectAdvertisement")) {
			List<Map<String, String>> list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
			// 使用第二条广告
			if (ListUtils.getSize(list) > 1) {
				ImageLoader imageLoader = new ImageLoader(this);
				// Runs only with at least two entries; a reply with one advertisement loads
				// nothing, and the header keeps its current image.
				imageLoader.disPlay(imgvAdvertisment, list.get(1).get("g_pic"));
			}
		}

		super.onComplete(requestUrl, jsonStr);
	}

	private class MyAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return ListUtils.getSize(groupList);
		}

		/**
		 * childList keeps whichever group was parsed last, so getChild parses its own group again
		 * through this method.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			// 第一组为景点列表，其余为乡镇列表
			if (groupPosition == 0) {
				// The stored JSON text is parsed again on every call; no per-group result is
				// cached.
				childList = JSONUtils.parseKeyAndValueToMapList(groupList.get(groupPosition).get("view_list"));
			} else {
				childList = JSONUtils.parseKeyAndValueToMapList(groupList.get(groupPosition).get("town_list"));
			}
			return ListUtils.getSize(childList);
		}

		@Override
		public Map<String, String> getGroup(int groupPosition) {
			return groupList.get(groupPosition);
		}

		@Override
		public Map<String, String> getChild(int groupPosition, int childPosition) {
			// Called for its side effect: childList is reloaded for this group before indexing, so
			// a child of group 2 is never read from group 0's list.
			getChildrenCount(groupPosition);
			return childList.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, which hasStableIds reports as stable; that holds only while
			// groupList keeps the same order.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * View holders kept as adapter fields; each bind overwrites them with the holder of the
		 * row being bound, so they carry nothing between calls.
		 */
		private Group group;
		private Child child;

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			
			final Map<String, String> map = getGroup(groupPosition);
			
			if (convertView == null) {
				group = new Group();
				convertView = View.inflate(SightWeatherListAty.this, R.layout.sightweather_group, null);
				group.textView = (TextView) convertView.findViewById(R.id.sightweather_group_text);
				convertView.setTag(group);
			} else {
				group = (Group) convertView.getTag();
			}
			
			//根据展开状态设置右侧箭头图标
			if (isExpanded) {
				group.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
			} else {
				group.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
			}
			
			// The title key follows the same split as the child lists: g_name for group 0, ad_name
			// for the township groups.
			if (groupPosition == 0) {
				group.textView.setText(map.get("g_name"));
			} else {
				group.textView.setText(map.get("ad_name"));
			}
			
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			final Map<String, String> map = getChild(groupPosition, childPosition);
			
			if (convertView == null) {
				child = new Child();
				convertView = View.inflate(SightWeatherListAty.this, R.layout.sightweather_child, null);
				child.textView = (TextView) convertView.findViewById(R.id.sightweather_child_text);
				child.textTemp = (TextView) convertView.findViewById(R.id.sightweather_child_temp);
				child.textRainY = (TextView) convertView.findViewById(R.id.sightweather_child_rainfall_yesterday);
				child.textRainT = (TextView) convertView.findViewById(R.id.sightweather_child_rainfall_today);
				convertView.setTag(child);
			} else {
				child = (Child) convertView.getTag();
			}

			if (groupPosition == 0) {
				child.textView.setText(map.get("g_name"));
			} else {
				child.textView.setText(map.get("ad_name"));
			}
			// A value that reached the map as the text "null" shows as "?": temperature "null"
			// shows "?", while "21" shows "21". An absent key gives Java null, which this check
			// does not match.
			if ("null".equals(map.get("temperature"))) {
				child.textTemp.setText("?");
			} else {
				child.textTemp.setText(map.get("temperature"));
			}
			if ("null".equals(map.get("rainfallY"))) {
				child.textRainY.setText("?");
			} else {
				child.textRainY.setText(map.get("rainfallY"));
			}
			if ("null".equals(map.get("rainfallT"))) {
				child.textRainT.setText("?");
			} else {
				child.textRainT.setText(map.get("rainfallT"));
			}
			
			// A new listener is set on every bind, so a recycled row opens the detail of the item
			// it now shows; group 0 sends g_id and township rows send ad_id.
			child.textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					if(groupPosition == 0){
						bundle.putString("g_id", map.get("g_id"));
					}else{
						bundle.putString("ad_id", map.get("ad_id"));
					}
					startActivity(WeatherDetailAty.class, bundle);
				}
			});
			
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		private class Group {
			public TextView textView;
		}

		private class Child {
			public TextView textView;
			public TextView textTemp;
			public TextView textRainY;
			public TextView textRainT;
		}
	}

	private void Initialize() {
		// 展开第一组（有分组时）
		if (!ListUtils.isEmpty(groupList)) {
			// Expanded before the listener below is set, so this first expansion triggers no
			// collapse pass.
			expandableListView.expandGroup(0);
		}
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			// 展开的动作
			@Override
			public void onGroupExpand(int groupPosition) {
				// 遍历
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					// Collapses every group except the one just opened; opening group 2 while
					// group 0 is open collapses 0 and leaves 2 open.
					if (groupPosition != i) {
						// 让其他的组关闭
						expandableListView.collapseGroup(i);
					}
				}
			}
		});
	}

}
