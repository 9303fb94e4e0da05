/*
 * Shows picked image files as a grid of square thumbnails, followed by an add tile while fewer
 * than nine files are shown. Callers supply files through the adapter's display(). Tapping the add
 * tile starts PopupSelectImage for a result from the top Activity, so the selection comes back
 * through that Activity's onActivityResult and must be passed to display() again.
 */
package com.milatec.frame.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.ScreenUtils;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.milatec.frame.config.Settings;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.tool.AppManager;
import com.milatec.frame.ui.PopupSelectImage;
import com.milatec.frame.ui.R;

import java.io.File;
import java.util.List;

public class AddImageGridView extends GridView implements AdapterView.OnItemClickListener {

	/**
	 * Shared with the adapter and replaced by display(); the view reads it but never changes it.
	 */
	private List<File> list;
	public AddImageAdapter adapter;

	public AddImageGridView(Context context) {
		super(context);
		init();
	}

	public AddImageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AddImageGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter != null && adapter.isLastPosition(position)) {
			// Image tiles ignore taps; request code 0x823 identifies this launch in the Activity's
			// result.
			AppManager.getInstance().getTopActivity().startActivityForResult(new Intent(getContext(), PopupSelectImage.class), 0x823);
		}
	}

	/**
	 * Returns the typed adapter so callers can reach display() without casting.
	 */
	@Override
	public AddImageAdapter getAdapter() {
		return adapter;
	}

	private void init() {
		adapter = new AddImageAdapter();
		setAdapter(adapter);
		setOnItemClickListener(this);
	}

	public class AddImageAdapter extends BaseAdapter {
		private ViewHolder viewHolder;
		private ImageLoader imageLoader;
		private AbsListView.LayoutParams params;

		public AddImageAdapter() {
			BitmapDisplayConfig config = new BitmapDisplayConfig();
			// ARGB_4444 stores two bytes per pixel, half of ARGB_8888, to reduce thumbnail memory.
			config.setBitmapConfig(Bitmap.Config.ARGB_4444);
			imageLoader = new ImageLoader(getContext(), config);

			// The cell side is the display width minus seven 10dp gaps, split four ways with
			// integer division; e.g. 1080px at 3x density gives (1080 - 120 - 90) / 4 = 217px. It
			// is computed once, so later width changes are not picked up.
			int item = (Settings.displayWidth - ScreenUtils.dpToPxInt(10) * 4 - ScreenUtils.dpToPxInt(10) * 3) / 4;
			params = new AbsListView.LayoutParams(item, item);
		}

		@Override
		public int getCount() {
			// Adds one cell for the add tile while there are fewer than nine files: 3 files give 4
			// cells, 9 files give 9 cells.
			return ListUtils.getSize(list) < 9 ? ListUtils.getSize(list) + 1 : ListUtils.getSize(list);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = View.inflate(getContext(), R.layout.griditem_addimage_image, null);
				viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.griditem_addimage_imgv);
				viewHolder.imageView.setLayoutParams(params);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// list.get is reached only for positions before the add tile, so the index stays in
			// range.
			if (isLastPosition(position)) {
				viewHolder.imageView.setImageResource(R.drawable.btn_add_image);
			} else {
				imageLoader.disPlay(viewHolder.imageView, list.get(position).getAbsolutePath(), null);
			}

			return convertView;
		}

		public boolean isLastPosition(int position) {
			// False for every position once nine or more files are shown, since there is no add
			// tile then.
			return ListUtils.getSize(list) < 9 && position == (getCount() - 1);
		}

		public void display(List<File> list) {
			AddImageGridView.this.list = list;
			// The list is kept by reference, so later changes to it appear only after another
			// display() or notify.
			AddImageAdapter.this.notifyDataSetChanged();
		}

		private class ViewHolder {
			public ImageView imageView;
		}
	}

}
