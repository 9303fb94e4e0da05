// Small replacement of cn.zero.android.common's BlockListAdapter for this project.
package cn.zero.android.common.view.blocklistview;

import java.util.ArrayList;
import java.util.List;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * BlockListView 的数据：块从左到右排，每行 getCloumnNum() 个，每块 getBlockWidth() × getBlockHeight()。
 */
public abstract class BlockListAdapter<T> {

	private List<T> data = new ArrayList<T>();
	private BlockListView view;

	void setView(BlockListView view) {
		this.view = view;
	}

	/** 设置数据并让绑定的 BlockListView 重新排块 */
	public void displayBlocks(List<T> data) {
		this.data = data;
		if (view != null) {
			view.refresh();
		}
	}

	public T getItem(int position) {
		return data.get(position);
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public abstract int getCloumnNum();

	public abstract int getBlockWidth();

	public int getBlockHeight() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	public int getHorizontalSpacing() {
		return 0;
	}

	public int getVerticalSpacing() {
		return 0;
	}

	public abstract View getView(LayoutInflater inflater, int position);
}
