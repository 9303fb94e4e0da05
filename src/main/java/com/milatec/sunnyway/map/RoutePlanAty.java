/*
 * Shows a driving route on a map from the device's current position to a destination passed in
 * through the launching Intent. initialized() reads both coordinate pairs, and onCreate() shows a
 * progress dialog and starts the route search with them. The search calls back
 * onGetDrivingRouteResult(), which draws the first route and dismisses the dialog. The map view
 * and the search object are tied to the activity's lifecycle through onPause, onResume and
 * onDestroy.
 */
package com.milatec.sunnyway.map;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

public class RoutePlanAty extends BaseAty implements OnGetRoutePlanResultListener {
	@ViewInject(R.id.map)
	private MapView mapView;
	private BaiduMap mBaidumap;
	private RoutePlanSearch mSearch;
	private double sLatitude, sLongitude, eLatitude, eLongitude;
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_routeplan;
	}

	@Override
	protected void initialized() {
		ad_name = getIntent().getExtras().getString("ad_name");
		System.out.println(application.getLocationInfo());
		// Any parse failure, from a missing location entry, a missing extra or a bad number, is
		// swallowed. Fields assigned before the failure keep their values and the rest stay 0.0,
		// so the search may run from or to (0, 0).
		try {
			sLatitude = Double.parseDouble(application.getLocationInfo().get("LATITUDE"));  
			sLongitude = Double.parseDouble(application.getLocationInfo().get("LONGITUDE"));
			eLatitude = Double.parseDouble(getIntent().getExtras().getString("lat"));  
			eLongitude = Double.parseDouble(getIntent().getExtras().getString("lng"));
		} catch (Exception e) {
		}
		
		
	}

	@Override
	protected void requestData() {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// The toast shows for a null result and for every error code, including the
		// ambiguous-address case handled below.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast("抱歉，未找到结果");
		}
		if (result == null) {
			removeProgressDialog();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			removeProgressDialog();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Only the first returned route line is drawn, and the overlay also becomes the map's
			// marker-click listener.
			DrivingRouteOverlay routeOverlay = new MyDrivingRouteOverlay(mBaidumap);
			mBaidumap.setOnMarkerClickListener(routeOverlay);
			DrivingRouteLine routeLine = result.getRouteLines().get(0);
			routeOverlay.setData(routeLine);
			routeOverlay.addToMap();
			routeOverlay.zoomToSpan();
		}
		// Reached on success and on any error other than ambiguity, so the dialog is dismissed on
		// every path.
		removeProgressDialog();
	}
	/** 使用自定义起点、终点图标的驾车路线覆盖物 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
		}
	}
	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		mSearch.destroy();
		mapView.onDestroy();
		super.onDestroy();
	}
	private String ad_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("线路");
		// The dialog stays up until onGetDrivingRouteResult removes it.
		showProgressDialog();
		mBaidumap = mapView.getMap();
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		// If the coordinates were never parsed they are 0.0, and the search still runs with them.
		PlanNode stNode = PlanNode.withLocation(new LatLng(sLatitude, sLongitude));  
		PlanNode enNode = PlanNode.withLocation(new LatLng(eLatitude, eLongitude));
		mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
	}
}
