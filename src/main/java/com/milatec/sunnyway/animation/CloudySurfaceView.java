/*
 * Scrolls one decoded bitmap rightward across a full-size view, wrapping forever. move() starts a
 * worker that adds dx to left, posts an empty message and sleeps, and the handler's callback
 * invalidates so onDraw repaints at the new left. isRunning starts true, so only an explicit
 * move() begins the first run; attaching restarts the worker only after a detach has cleared the
 * flag.
 */
package com.milatec.sunnyway.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

public class CloudySurfaceView extends View implements Runnable, Handler.Callback {

	private Bitmap bitmap;
	private int left;
	private int top;
	private int dx = 1;
	private int dy = 1;
	private int sleepTime;
	private boolean isRunning = true;
	private Handler handler;

	public CloudySurfaceView(Context context, int drawableId,
							 int left, int top, int speed) {
		super(context);
		this.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		bitmap = BitmapFactory.decodeResource(getResources(), drawableId);
		this.left = left;
		// The top argument is the bitmap's vertical centre: top 300 with a 120-pixel-tall bitmap
		// draws it from y 240.
		this.top = top - bitmap.getHeight() / 2;
		this.sleepTime = speed;
		handler = new Handler(this);
	}

	public void move() {
		new Thread(this).start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Shown again after a detach: the animation goes on where it stopped.
		if (!isRunning) {
			isRunning = true;
			move();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Off the screen: the worker ends after its current step.
		isRunning = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(bitmap, left, top, null);
	}

	@Override
	public boolean handleMessage(Message msg) {
		invalidate();
		return false;
	}

	@Override
	public void run() {
		while (isRunning) {
			// wrap around to the left edge once the bitmap has scrolled past the right edge
			if (bitmap != null) {
				if (left > CloudySurfaceView.this.getWidth()) {
					// In a 1080-wide view with a 200-wide bitmap, left 1081 becomes -200 here and
					// -199 after this step, so the bitmap re-enters from wholly off the left edge.
					left = -bitmap.getWidth();
				}
			}
			left = left + dx;
			handler.sendMessage(handler.obtainMessage());
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
