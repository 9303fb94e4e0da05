// Stand-in for the driving route overlay of Baidu's map demo code: puts a route's start and end markers on the map.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap baiduMap;
	private DrivingRouteLine routeLine;
	private final List<Marker> markers = new ArrayList<Marker>();

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setData(DrivingRouteLine routeLine) {
		this.routeLine = routeLine;
	}

	/** 把起点、终点标注加到地图上 */
	public void addToMap() {
		if (routeLine == null) {
			return;
		}
		markers.add(baiduMap.addMarker(routeLine.getStarting(), getStartMarker()));
		markers.add(baiduMap.addMarker(routeLine.getTerminal(), getTerminalMarker()));
	}

	/** 地图不绘制，没有可缩放的视野 */
	public void zoomToSpan() {
	}

	/** 起点图标，子类可覆写 */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** 终点图标，子类可覆写 */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return markers.contains(marker);
	}
}
