// Small replacement of cn.zero.android.common's paginggridview.PagingBaseAdapter for this project.
package cn.zero.android.common.paginggridview;

import java.util.ArrayList;
import java.util.List;

import android.widget.BaseAdapter;

/**
 * PagingGridView 的适配器：各页的数据经 onFinishLoading 追加到 items。
 */
public abstract class PagingBaseAdapter<T> extends BaseAdapter {

	protected List<T> items = new ArrayList<T>();

	public void addMoreItems(List<T> newItems) {
		items.addAll(newItems);
		notifyDataSetChanged();
	}
}
