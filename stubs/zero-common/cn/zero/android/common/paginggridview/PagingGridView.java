// Small replacement of cn.zero.android.common's PagingGridView for this project.
package cn.zero.android.common.paginggridview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可加头部的分页网格。每个头部占满一行，即 numColumns 个位置：行首是头部（可点），其后是不可点的空白格；
 * 数据第 i 项在位置 i + 头部数 × numColumns。显示到最后一格时（还有更多、没在加载、已有数据）请监听者加载下一页，
 * 直到下一次 onFinishLoading 前只请求一次。
 */
public class PagingGridView extends GridView implements AbsListView.OnScrollListener {

	public interface Pagingable {
		void onLoadMoreItems();
	}

	private final List<View> headers = new ArrayList<View>();
	private Pagingable pagingableListener;
	private boolean isLoading;
	private boolean hasMoreItems;
	/** XML 里设的列数；不给初始值，因为 GridView 的构造方法里就会调 setNumColumns */
	private int numColumns;

	public PagingGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		this.numColumns = numColumns;
	}

	private int columns() {
		return numColumns > 0 ? numColumns : Math.max(1, getNumColumns());
	}

	/** 在 setAdapter 之前调用 */
	public void addHeaderView(View view) {
		// 头部的容器按整个网格的宽度测量，所以虽然放在一行的第一格，却占满整行
		FrameLayout container = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				int width = PagingGridView.this.getMeasuredWidth() - PagingGridView.this.getPaddingLeft()
						- PagingGridView.this.getPaddingRight();
				super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		};
		container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		headers.add(container);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
	}

	public void setPagingableListener(Pagingable pagingableListener) {
		this.pagingableListener = pagingableListener;
	}

	public void setHasMoreItems(boolean hasMoreItems) {
		this.hasMoreItems = hasMoreItems;
	}

	/**
	 * 一页加载完：newItems 追加到当前的 PagingBaseAdapter（其他适配器不追加）。
	 */
	@SuppressWarnings("unchecked")
	public void onFinishLoading(boolean hasMoreItems, List<?> newItems) {
		isLoading = false;
		setHasMoreItems(hasMoreItems);
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderAdapter) {
			adapter = ((HeaderAdapter) adapter).wrapped;
		}
		if (newItems != null && !newItems.isEmpty() && adapter instanceof PagingBaseAdapter) {
			((PagingBaseAdapter<Object>) adapter).addMoreItems((List<Object>) newItems);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		boolean hasData = getAdapter() instanceof HeaderAdapter && ((HeaderAdapter) getAdapter()).wrapped.getCount() > 0;
		if (hasMoreItems && !isLoading && pagingableListener != null && hasData
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			isLoading = true;
			pagingableListener.onLoadMoreItems();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/** 在数据前面加上头部各行的适配器 */
	private class HeaderAdapter extends BaseAdapter {

		final ListAdapter wrapped;

		HeaderAdapter(ListAdapter wrapped) {
			this.wrapped = wrapped;
		}

		private int headerPositions() {
			return headers.size() * columns();
		}

		@Override
		public int getCount() {
			return headerPositions() + wrapped.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < headerPositions() ? null : wrapped.getItem(position - headerPositions());
		}

		@Override
		public long getItemId(int position) {
			return position < headerPositions() ? -1 : wrapped.getItemId(position - headerPositions());
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position < headerPositions() ? position % columns() == 0
					: wrapped.isEnabled(position - headerPositions());
		}

		@Override
		public int getViewTypeCount() {
			return wrapped.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return position < headerPositions() ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER
					: wrapped.getItemViewType(position - headerPositions());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerPositions()) {
				return wrapped.getView(position - headerPositions(), convertView, parent);
			}
			final View header = headers.get(position / columns());
			if (position % columns() == 0) {
				return header;
			}
			// 头部所在行的空白格：和头部一样高，GridView 按一行最后一格的高度排下一行
			return new View(parent.getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
				}
			};
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			wrapped.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			wrapped.unregisterDataSetObserver(observer);
		}
	}
}
