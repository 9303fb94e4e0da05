/*
 * Animates six layers of twenty bitmaps each drifting up a full-size view, each item restarting at
 * the bottom once it has left the screen area. move() launches a worker that steps every item
 * under the view's monitor, posts an empty message and sleeps 50 ms; the message callback
 * invalidates, and onDraw paints each item at its current position. The six lists are shared
 * between that worker and drawing.
 */
package com.milatec.sunnyway.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.milatec.frame.config.Settings;
import com.milatec.sunnyway.ui.R;

import java.util.ArrayList;
import java.util.Random;

public class FugitiveDustSurfaceView extends View implements Runnable, Handler.Callback {

	private float screenHeight;
	private float screenWidth;

	private Handler handler;
	/**
	 * Each slot serves one layer: flake_n draws bitmap[n-1].
	 */
	private Bitmap[] bitmap = new Bitmap[6];
	private static Random random = new Random();
	public boolean IsRunning = true;

	/**
	 * Every list must keep exactly twenty items, since run() and drawFugitiveDust() read indexes 0
	 * to 19 with no size check.
	 */
	private ArrayList<WeatherBean> flake_1 = new ArrayList<WeatherBean>();
	private ArrayList<WeatherBean> flake_2 = new ArrayList<WeatherBean>();
	private ArrayList<WeatherBean> flake_3 = new ArrayList<WeatherBean>();
	private ArrayList<WeatherBean> flake_4 = new ArrayList<WeatherBean>();
	private ArrayList<WeatherBean> flake_5 = new ArrayList<WeatherBean>();
	private ArrayList<WeatherBean> flake_6 = new ArrayList<WeatherBean>();

	public FugitiveDustSurfaceView(Context context) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Must precede seeding, because start positions multiply by the screen size, which is 0
		// until this sets it.
		this.getViewSize(context);
		this.LoadFugitiveDustImage();
		this.addRandomFugitiveDust();
		handler = new Handler(this);
	}	

	@Override
	public boolean handleMessage(Message msg) {
		invalidate();
		return false;
	}

	@Override
	public void run() {
		while (IsRunning) {
			// The lock stays held through the 50 ms sleep, so anything else synchronizing on this
			// view waits up to a whole step.
			synchronized (this) {
				try {
					for (int i = 0; i < 20; i++) {
						WeatherBean item;
						item = flake_6.get(i);
						FugitiveDustDown(item);
						item = flake_5.get(i);
						FugitiveDustDown(item);
						item = flake_4.get(i);
						FugitiveDustDown(item);
						item = flake_3.get(i);
						FugitiveDustDown(item);
						item = flake_2.get(i);
						FugitiveDustDown(item);
						item = flake_1.get(i);
						FugitiveDustDown(item);
					}
					handler.sendMessage(handler.obtainMessage());
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.drawFugitiveDust(canvas);
	}

	public void move() {
		new Thread(this).start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Shown again after a detach: the animation goes on where it stopped.
		if (!IsRunning) {
			IsRunning = true;
			move();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Off the screen: the worker ends after its current step.
		IsRunning = false;
	}

	private void getViewSize(Context context) {
		screenHeight = Settings.displayHeight;
		screenWidth = Settings.displayWidth;
	}

	public void LoadFugitiveDustImage() {
		bitmap[0] = BitmapFactory.decodeResource(this.getResources(), R.drawable.weather_day_fugitive_dust_1);
		bitmap[1] = BitmapFactory.decodeResource(this.getResources(), R.drawable.weather_day_fugitive_dust_2);
		bitmap[2] = BitmapFactory.decodeResource(this.getResources(), R.drawable.weather_day_fugitive_dust_3);
		bitmap[3] = BitmapFactory.decodeResource(this.getResources(), R.drawable.weather_day_fugitive_dust_4);
		bitmap[4] = BitmapFactory.decodeResource(this.getResources(), R.drawable.weather_day_fugitive_dust_5);
		bitmap[5] = BitmapFactory.decodeResource(this.getResources(), R.drawable.weather_day_fugitive_dust_6);
	}

	public void addRandomFugitiveDust() {
		for (int i = 0; i < 20; i++) {
			// Items start at uniform random points in the screen area; the fourth argument is 2
			// for lists 5 and 2 and 1 for the rest, and the fifth is 1 - 2 * nextFloat(), in (-1,
			// 1], so a draw of 0.75 gives -0.5.
			flake_6.add(new WeatherBean(bitmap[5], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 1f, 1 - random.nextFloat() * 2));
			flake_5.add(new WeatherBean(bitmap[4], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 2f, 1 - random.nextFloat() * 2));
			flake_4.add(new WeatherBean(bitmap[3], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 1f, 1 - random.nextFloat() * 2));
			flake_3.add(new WeatherBean(bitmap[2], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 1f, 1 - random.nextFloat() * 2));
			flake_2.add(new WeatherBean(bitmap[1], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 2f, 1 - random.nextFloat() * 2));
			flake_1.add(new WeatherBean(bitmap[0], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 1f, 1 - random.nextFloat() * 2));
		}
	}

	private void FugitiveDustDown(WeatherBean flake) {
		// An item wholly past the right, left or top edge, or below the bottom, restarts on the
		// bottom edge at a random x.
		if (flake.x > screenWidth || flake.y > screenHeight || flake.x < -flake.bitmap.getWidth() || flake.y < -flake.bitmap.getHeight()) {
			// With an 80-pixel-tall bitmap and speed 1, y falls to -80 then -81; the next call
			// resets y to the screen height and the lines below raise it by 1 at once.
			flake.y = screenHeight;
			flake.x = random.nextFloat() * screenWidth;
		}
		// Each step lifts the item by speed pixels and shifts it sideways by offset, leftward when
		// offset is negative.
		flake.x += flake.offset;
		flake.y -= flake.speed;
	}

	public void drawFugitiveDust(Canvas canvas) {
		// A fresh Paint per frame, with anti-aliasing and bitmap filtering for the fractional
		// coordinates.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		// Drawing order sets overlap: for each index list 1 is drawn last and so on top, and later
		// indexes cover earlier ones.
		for (int i = 0; i < 20; i++) {
			WeatherBean item;
			item = flake_6.get(i);
			canvas.drawBitmap(item.bitmap, item.x, item.y, paint);
			item = flake_5.get(i);
			canvas.drawBitmap(item.bitmap, item.x, item.y, paint);
			item = flake_4.get(i);
			canvas.drawBitmap(item.bitmap, item.x, item.y, paint);
			item = flake_3.get(i);
			canvas.drawBitmap(item.bitmap, item.x, item.y, paint);
			item = flake_2.get(i);
			canvas.drawBitmap(item.bitmap, item.x, item.y, paint);
			item = flake_1.get(i);
			canvas.drawBitmap(item.bitmap, item.x, item.y, paint);
		}
	}
}
