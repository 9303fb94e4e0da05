/*
 * Shows the photo albums of one place (ad_id) in a grid and opens ViewAlbumsAty with the tapped
 * album's g_id. requestData() asks Good.photoList for the albums. onComplete() stores the parsed
 * list in photoList and attaches the adapter only when the list is non-empty. The adapter reads
 * photoList directly, and onItemClick() indexes the same list by grid position.
 */
package com.milatec.sunnyway.ui.recommend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.ScreenUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.milatec.frame.config.Settings;
import com.milatec.frame.image.ImageLoader;
import com.milatec.sunnyway.https.Good;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

import java.util.List;
import java.util.Map;

/**
 * 功能：相册
 */
public class AlbumsAty extends BaseAty {

	@ViewInject(R.id.gridView) private GridView gridView;
	
	private MyAdapter adapter;
	
	private String ad_id;
	/**
	 * Null until the photoList reply arrives; the grid gets an adapter only after this list holds
	 * entries.
	 */
	private List<Map<String,String>> photoList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("相册");
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_albums;
	}

	@Override
	protected void initialized() {
		ad_id = getIntent().getExtras().getString("ad_id");
	}
	
	@Override
	protected void requestData() {
		showProgressContent();
		Good photoList = new Good();
		photoList.photoList(ad_id, this);
	}
	
	@Override
	@OnItemClick(R.id.gridView)
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Bundle bundle = new Bundle();
		// No header is added to this grid, so position indexes photoList directly.
		bundle.putString("g_id",photoList.get(position).get("g_id"));
		startActivity(ViewAlbumsAty.class,bundle);
	}
	
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		if (requestUrl.contains("photoList")) {
			photoList = JSONUtils.parseKeyAndValueToMapList(jsonStr);
			if (!ListUtils.isEmpty(photoList)) {
				adapter = new MyAdapter();
				gridView.setAdapter(adapter);
			}
		}
		super.onComplete(requestUrl, jsonStr);
	}
	private class MyAdapter extends BaseAdapter {
		class ViewHolder {
			@ViewInject(R.id.listitem_albums_imageView) private ImageView imageView;
			@ViewInject(R.id.listitem_albums_tv_name) private TextView tvName;
		}

		private ViewHolder holder;
		private ImageLoader imageLoader;
		@Override
		public int getCount() {
			return ListUtils.getSize(photoList);
		}
		@Override
		public Map<String, String> getItem(int position) {
			return photoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Map<String,String> map = getItem(position);
			if(convertView==null) {
				convertView = LayoutInflater.from(AlbumsAty.this).inflate(R.layout.listitem_albums, parent, false);
				holder = new ViewHolder();
				imageLoader = new ImageLoader(AlbumsAty.this);
				ViewUtils.inject(holder, convertView);
				// Two columns share the screen width minus 30 dp, and the cover is made square. On
				// a 1080 px screen at 3 px per dp that is (1080 - 90) / 2 = 495 px.
				int width = (Settings.displayWidth - ScreenUtils.dpToPxInt(30))/2;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,width);
				holder.imageView.setLayoutParams(lp);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The album name is set before the cover check, so it shows even when the album has no
			// cover.
			holder.tvName.setText(map.get("g_name"));
			
			//photo 字段为图片路径数组的字符串，去掉括号、引号和转义符后取第一张
			imageLoader = new ImageLoader(AlbumsAty.this);
			// An album with no photos yet (`[]`) shows no cover.
			if (map.get("photo").length() <= 2) {
				// Clearing the image matters for recycled cells, which would otherwise keep the
				// previous album's cover.
				imageLoader.disPlay(holder.imageView, null);
				holder.imageView.setImageDrawable(null);
				return convertView;
			}
			// Two characters are cut from the start and one (the bracket) from the end, so
			// `["\/a.jpg","\/b.jpg"]` becomes `\/a.jpg","\/b.jpg"` and `["\/a.jpg"]` becomes `\/a.jpg"`.
			// photo needs at least three characters for this to work.
			String str = map.get("photo").substring(2, map.get("photo").length()-1);
			// Takes the first comma piece, removes its backslashes and drops its last character,
			// the closing quote. So `\/a.jpg"` becomes `/a.jpg"` and then `/a.jpg`.
			imageLoader.disPlay(holder.imageView,  str.split(",")[0].replace("\\", "").substring(0, str.split(",")[0].replace("\\", "").length()-1));
			return convertView;
		}
	}
}
