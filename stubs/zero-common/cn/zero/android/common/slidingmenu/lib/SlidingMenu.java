// Small replacement of cn.zero.android.common's SlidingMenu for this project.
package cn.zero.android.common.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单的简单版：包住 Activity 的内容，菜单盖在内容的一侧（mode 0 左、1 右），宽度为屏宽减去 behindOffset，
 * 由 toggle() 显示或隐藏；打开时内容按 fadeDegree 变暗、菜单边上画阴影，点菜单外的内容就关上。
 */
public class SlidingMenu extends FrameLayout {

	private int mode;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private int behindOffset;
	private float fadeDegree;
	private View secondaryMenu;

	public SlidingMenu(Activity activity) {
		super(activity);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** 只用 toggle() 开关菜单，不跟随手势 */
	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId, null);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	/**
	 * 把 Activity 的内容（slideStyle 1）或整个窗口（0）移进菜单里。
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = slideStyle == 0 ? (ViewGroup) activity.getWindow().getDecorView()
				: (ViewGroup) activity.findViewById(android.R.id.content);
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeViewAt(0);
			addView(child);
		}
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setSecondaryMenu(int layoutResId) {
		if (secondaryMenu != null) {
			removeView(secondaryMenu);
		}
		secondaryMenu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				mode == 0 ? Gravity.LEFT : Gravity.RIGHT);
		if (mode == 0) {
			params.rightMargin = behindOffset;
		} else {
			params.leftMargin = behindOffset;
		}
		secondaryMenu.setVisibility(GONE);
		addView(secondaryMenu, params);
	}

	public View getSecondaryMenu() {
		return secondaryMenu;
	}

	public void toggle() {
		secondaryMenu.setVisibility(secondaryMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
	}

	private boolean isMenuShowing() {
		return secondaryMenu != null && secondaryMenu.getVisibility() == VISIBLE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		if (isMenuShowing() && ev.getAction() == MotionEvent.ACTION_DOWN
				&& (x < secondaryMenu.getLeft() || x > secondaryMenu.getRight())) {
			toggle();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child == secondaryMenu) {
			// 菜单打开时，先把下面的内容变暗，再在菜单边上画阴影
			canvas.drawColor(Color.argb((int) (fadeDegree * 255), 0, 0, 0));
			if (shadowDrawable != null) {
				int edge = mode == 0 ? child.getRight() : child.getLeft();
				shadowDrawable.setBounds(mode == 0 ? edge : edge - shadowWidth, 0,
						mode == 0 ? edge + shadowWidth : edge, getHeight());
				shadowDrawable.draw(canvas);
			}
		}
		return super.drawChild(canvas, child, drawingTime);
	}
}
