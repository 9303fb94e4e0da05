// Small replacement of cn.zero.android.common's PagingListView for this project.
package cn.zero.android.common.paginglistview;

import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * 分页列表：显示到最后一行时（还有更多、没在加载、已有数据）请监听者加载下一页，直到下一次 onFinishLoading 前只请求一次。
 * 底部有一个不可点的“加载中”footer，没有更多时隐藏。
 */
public class PagingListView extends ListView implements AbsListView.OnScrollListener {

	public interface Pagingable {
		void onLoadMoreItems();
	}

	private Pagingable pagingableListener;
	private boolean isLoading;
	private boolean hasMoreItems;
	private final View loadingView;

	public PagingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout footer = new FrameLayout(context);
		loadingView = new ProgressBar(context);
		loadingView.setVisibility(GONE);
		footer.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setPagingableListener(Pagingable pagingableListener) {
		this.pagingableListener = pagingableListener;
	}

	public void setHasMoreItems(boolean hasMoreItems) {
		this.hasMoreItems = hasMoreItems;
		loadingView.setVisibility(hasMoreItems ? VISIBLE : GONE);
	}

	/**
	 * 一页加载完：newItems 追加到当前的 PagingBaseAdapter（其他适配器不追加）。
	 */
	@SuppressWarnings("unchecked")
	public void onFinishLoading(boolean hasMoreItems, List<?> newItems) {
		isLoading = false;
		setHasMoreItems(hasMoreItems);
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (newItems != null && !newItems.isEmpty() && adapter instanceof PagingBaseAdapter) {
			((PagingBaseAdapter<Object>) adapter).addMoreItems((List<Object>) newItems);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 最后一个数据行的位置（footer 之前）
		int lastData = totalItemCount - getFooterViewsCount() - 1;
		if (hasMoreItems && !isLoading && pagingableListener != null && lastData >= getHeaderViewsCount()
				&& firstVisibleItem + visibleItemCount > lastData) {
			isLoading = true;
			pagingableListener.onLoadMoreItems();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
