// Small replacement of cn.zero.android.common's paginglistview.PagingBaseAdapter for this project.
package cn.zero.android.common.paginglistview;

import java.util.ArrayList;
import java.util.List;

import android.widget.BaseAdapter;

/**
 * PagingListView 的适配器：各页的数据经 onFinishLoading 追加到 items。
 */
public abstract class PagingBaseAdapter<T> extends BaseAdapter {

	protected List<T> items = new ArrayList<T>();

	public void addMoreItems(List<T> newItems) {
		items.addAll(newItems);
		notifyDataSetChanged();
	}

	public void removeAllItems() {
		items.clear();
		notifyDataSetChanged();
	}
}
