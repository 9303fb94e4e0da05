// Small replacement of cn.zero.android.common's BlockListView for this project.
package cn.zero.android.common.view.blocklistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 不滚动的块列表：按适配器排成若干行，每行是一个横向 LinearLayout，每块左边留水平间距，行与行之间留垂直间距。
 */
public class BlockListView extends LinearLayout {

	private BlockListAdapter<?> adapter;

	public BlockListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(BlockListAdapter<?> adapter) {
		this.adapter = adapter;
		adapter.setView(this);
		refresh();
	}

	void refresh() {
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		int columns = Math.max(1, adapter.getCloumnNum());
		LinearLayout row = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (i % columns == 0) {
				row = new LinearLayout(getContext());
				LayoutParams rowParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				rowParams.topMargin = i == 0 ? 0 : adapter.getVerticalSpacing();
				addView(row, rowParams);
			}
			LayoutParams params = new LayoutParams(adapter.getBlockWidth(), adapter.getBlockHeight());
			params.leftMargin = adapter.getHorizontalSpacing();
			row.addView(adapter.getView(inflater, i), params);
		}
	}
}
