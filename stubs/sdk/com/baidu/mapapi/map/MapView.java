// Stand-in for Baidu's map SDK: a map view that draws nothing but keeps what is added to its map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** 不绘制地图，暂停与恢复无事可做 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		map.overlays.clear();
	}
}
