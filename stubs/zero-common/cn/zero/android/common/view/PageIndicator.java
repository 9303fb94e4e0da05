// Small replacement of cn.zero.android.common's PageIndicator for this project.
package cn.zero.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 翻页的圆点指示器：一页一个点，居中排成一行，当前页用 current 图，其余用 normal 图；
 * 没有设图时画白色（当前）和半透明白色的圆点。
 */
public class PageIndicator extends View {

	private int maxPage, page;
	private Drawable normalDrawable, currentDrawable;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 默认圆点直径与点间距 */
	private final int dot = Math.round(6 * getResources().getDisplayMetrics().density);

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
		requestLayout();
		invalidate();
	}

	public void setPage(int page) {
		this.page = page;
		invalidate();
	}

	public void setNormalDrawable(Drawable drawable) {
		normalDrawable = drawable;
		requestLayout();
		invalidate();
	}

	public void setCurrentDrawable(Drawable drawable) {
		currentDrawable = drawable;
		requestLayout();
		invalidate();
	}

	private int dotSize() {
		Drawable d = currentDrawable != null ? currentDrawable : normalDrawable;
		return d != null && d.getIntrinsicWidth() > 0 ? Math.max(d.getIntrinsicWidth(), d.getIntrinsicHeight()) : dot;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = dotSize();
		setMeasuredDimension(resolveSize(getPaddingLeft() + getPaddingRight() + maxPage * (size + dot), widthMeasureSpec),
				resolveSize(getPaddingTop() + getPaddingBottom() + size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = dotSize();
		int left = (getWidth() - maxPage * (size + dot) + dot) / 2;
		int top = (getHeight() - size) / 2;
		for (int i = 0; i < maxPage; i++) {
			int x = left + i * (size + dot);
			Drawable d = i == page ? currentDrawable : normalDrawable;
			if (d != null) {
				d.setBounds(x, top, x + size, top + size);
				d.draw(canvas);
			} else {
				paint.setColor(i == page ? Color.WHITE : 0x80FFFFFF);
				canvas.drawCircle(x + size / 2f, top + size / 2f, size / 2f, paint);
			}
		}
	}
}
