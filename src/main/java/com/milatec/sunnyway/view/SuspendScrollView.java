/*
 * A ScrollView that passes its new vertical scroll offset to an optional listener each time the
 * scroll position changes.
 */
package com.milatec.sunnyway.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时回调当前滚动位置的ScrollView（用于悬浮条）
 */
public class SuspendScrollView extends ScrollView {
	private OnScrollListener onScrollListener;

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	public SuspendScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Without a listener, scrolling works as usual with no callback.
		if (onScrollListener != null) {
			onScrollListener.onScroll(t);
		}
	}
}
