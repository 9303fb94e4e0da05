// Stand-in for Baidu's map SDK: the map of a MapView; it draws nothing but keeps the overlays added to it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	final List<Marker> overlays = new ArrayList<Marker>();
	private OnMarkerClickListener onMarkerClickListener;

	BaiduMap() {
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	/** 在地图上添加一个标注并返回它 */
	public Marker addMarker(LatLng position, BitmapDescriptor icon) {
		Marker marker = new Marker(position, icon);
		overlays.add(marker);
		return marker;
	}

	/** 已添加的覆盖物 */
	public List<Marker> getOverlays() {
		return overlays;
	}
}
