/*
 * Animates ten layers of ten bitmaps each rising up a full-size view, with every item restarting
 * at the bottom once it leaves the screen area. move() starts a worker that advances every item
 * under the view's monitor, posts an empty message and sleeps 50 ms. The handler's callback
 * invalidates, and onDraw then paints every item at its current x and y. The layer lists are the
 * state the worker writes and drawing reads.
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

public class DustStormsSurfaceView extends View implements Runnable, Handler.Callback {

	/**
	 * Bounds come from static display size fields in Settings rather than this view's measured
	 * size, so they are set before layout.
	 */
	private float screenHeight;
	private float screenWidth;

	private Handler handler;
	/**
	 * Every item in one list shares the same bitmap from this array.
	 */
	private Bitmap[] bitmap_dustStorms = new Bitmap[10];
	/**
	 * Static, so one generator serves every instance for both seeding and restarting items.
	 */
	private static Random random = new Random();
	public boolean IsRunning = true;

	/**
	 * Each list holds exactly ten items; run() and drawDustStorms() index 0 to 9 without checking
	 * the size, so a different count in addRandomDustStorms() must be matched in both loops.
	 */
	private ArrayList<WeatherBean> dustStormsflake_1 = new ArrayList<WeatherBean>();
	private ArrayList<WeatherBean> dustStormsflake_2 = new ArrayList<WeatherBean>();
	private ArrayList<WeatherBean> dustStormsflake_3 = new ArrayList<WeatherBean>();
	private ArrayList<WeatherBean> dustStormsflake_4 = new ArrayList<WeatherBean>();
	private ArrayList<WeatherBean> dustStormsflake_5 = new ArrayList<WeatherBean>();
	private ArrayList<WeatherBean> dustStormsflake_6 = new ArrayList<WeatherBean>();
	private ArrayList<WeatherBean> dustStormsflake_7 = new ArrayList<WeatherBean>();
	private ArrayList<WeatherBean> dustStormsflake_8 = new ArrayList<WeatherBean>();
	private ArrayList<WeatherBean> dustStormsflake_9 = new ArrayList<WeatherBean>();
	private ArrayList<WeatherBean> dustStormsflake_10 = new ArrayList<WeatherBean>();

	public DustStormsSurfaceView(Context context) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Must run before seeding: positions are scaled by the screen size, which is still 0 until
		// here.
		this.getViewSize(context);
		this.LoadDustStormsImage();
		this.addRandomDustStorms();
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
			// The monitor is held for the whole step, including the 50 ms sleep, so other code
			// synchronizing on this view waits up to a full step.
			synchronized (this) {
				try {
					for (int i = 0; i < 10; i++) {
						WeatherBean item;
						item = dustStormsflake_10.get(i);
						DustStormsDown(item);
						item = dustStormsflake_9.get(i);
						DustStormsDown(item);
						item = dustStormsflake_8.get(i);
						DustStormsDown(item);
						item = dustStormsflake_7.get(i);
						DustStormsDown(item);
						item = dustStormsflake_6.get(i);
						DustStormsDown(item);
						item = dustStormsflake_5.get(i);
						DustStormsDown(item);
						item = dustStormsflake_4.get(i);
						DustStormsDown(item);
						item = dustStormsflake_3.get(i);
						DustStormsDown(item);
						item = dustStormsflake_2.get(i);
						DustStormsDown(item);
						item = dustStormsflake_1.get(i);
						DustStormsDown(item);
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
		this.drawDustStorms(canvas);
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

	public void LoadDustStormsImage() {
		// Indexes 0 to 5 hold the duststorm drawables and 6 to 9 the wind drawables; list n uses
		// index n-1.
		bitmap_dustStorms[0] = BitmapFactory.decodeResource(this.getResources(), R.drawable.weather_duststorms_1);
		bitmap_dustStorms[1] = BitmapFactory.decodeResource(this.getResources(), R.drawable.weather_duststorms_2);
		bitmap_dustStorms[2] = BitmapFactory.decodeResource(this.getResources(), R.drawable.weather_duststorms_3);
		bitmap_dustStorms[3] = BitmapFactory.decodeResource(this.getResources(), R.drawable.weather_duststorms_4);
		bitmap_dustStorms[4] = BitmapFactory.decodeResource(this.getResources(), R.drawable.weather_duststorms_5);
		bitmap_dustStorms[5] = BitmapFactory.decodeResource(this.getResources(), R.drawable.weather_duststorms_6);
		bitmap_dustStorms[6] = BitmapFactory.decodeResource(this.getResources(), R.drawable.weather_day_wind_1);
		bitmap_dustStorms[7] = BitmapFactory.decodeResource(this.getResources(), R.drawable.weather_day_wind_2);
		bitmap_dustStorms[8] = BitmapFactory.decodeResource(this.getResources(), R.drawable.weather_day_wind_3);
		bitmap_dustStorms[9] = BitmapFactory.decodeResource(this.getResources(), R.drawable.weather_day_wind_4);
	}

	public void addRandomDustStorms() {
		for (int i = 0; i < 10; i++) {
			// Each item starts at a uniform random point in the screen area; the fourth argument
			// is 2 for lists 10, 9 and 7 and 1 elsewhere, and the fifth is 1 - 2 * nextFloat(), in
			// (-1, 1], so a draw of 0.25 gives 0.5.
			dustStormsflake_10.add(new WeatherBean(bitmap_dustStorms[9], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 2f, 1 - random.nextFloat() * 2));
			dustStormsflake_9.add(new WeatherBean(bitmap_dustStorms[8], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 2f, 1 - random.nextFloat() * 2));
			dustStormsflake_8.add(new WeatherBean(bitmap_dustStorms[7], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 1f, 1 - random.nextFloat() * 2));
			dustStormsflake_7.add(new WeatherBean(bitmap_dustStorms[6], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 2f, 1 - random.nextFloat() * 2));

			dustStormsflake_6.add(new WeatherBean(bitmap_dustStorms[5], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 1f, 1 - random.nextFloat() * 2));
			dustStormsflake_5.add(new WeatherBean(bitmap_dustStorms[4], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 1f, 1 - random.nextFloat() * 2));
			dustStormsflake_4.add(new WeatherBean(bitmap_dustStorms[3], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 1f, 1 - random.nextFloat() * 2));
			dustStormsflake_3.add(new WeatherBean(bitmap_dustStorms[2], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 1f, 1 - random.nextFloat() * 2));
			dustStormsflake_2.add(new WeatherBean(bitmap_dustStorms[1], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 1f, 1 - random.nextFloat() * 2));
			dustStormsflake_1.add(new WeatherBean(bitmap_dustStorms[0], random.nextFloat() * screenWidth, random.nextFloat() * screenHeight, 1f, 1 - random.nextFloat() * 2));
		}
	}

	private void DustStormsDown(WeatherBean flake) {
		// An item wholly past the right, left or top edge, or below the bottom, restarts on the
		// bottom edge at a random x.
		if (flake.x > screenWidth || flake.y > screenHeight || flake.x < -flake.bitmap.getWidth() || flake.y < -flake.bitmap.getHeight()) {
			// With a 100-pixel-tall bitmap and speed 2, y steps down to -100 then -102; the next
			// call sees -102 < -100, sets y to the screen height, and the lines below lift it by 2
			// in that same call.
			flake.y = screenHeight;
			flake.x = random.nextFloat() * screenWidth;
		}
		// Items rise by speed each step and drift sideways by offset, rightward when offset is
		// positive.
		flake.x += flake.offset;
		flake.y -= flake.speed;
	}

	public void drawDustStorms(Canvas canvas) {
		// Anti-aliasing and bitmap filtering smooth drawing at the fractional x and y the items
		// carry.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		// Later draws cover earlier ones: within each index list 1 lands on top of list 10, and
		// higher indexes cover lower ones.
		for (int i = 0; i < 10; i++) {
			WeatherBean item;
			item = dustStormsflake_10.get(i);
			canvas.drawBitmap(item.bitmap, item.x, item.y, paint);
			item = dustStormsflake_9.get(i);
			canvas.drawBitmap(item.bitmap, item.x, item.y, paint);
			item = dustStormsflake_8.get(i);
			canvas.drawBitmap(item.bitmap, item.x, item.y, paint);
			item = dustStormsflake_7.get(i);
			canvas.drawBitmap(item.bitmap, item.x, item.y, paint);
			item = dustStormsflake_6.get(i);
			canvas.drawBitmap(item.bitmap, item.x, item.y, paint);
			item = dustStormsflake_5.get(i);
			canvas.drawBitmap(item.bitmap, item.x, item.y, paint);
			item = dustStormsflake_4.get(i);
			canvas.drawBitmap(item.bitmap, item.x, item.y, paint);
			item = dustStormsflake_3.get(i);
			canvas.drawBitmap(item.bitmap, item.x, item.y, paint);
			item = dustStormsflake_2.get(i);
			canvas.drawBitmap(item.bitmap, item.x, item.y, paint);
			item = dustStormsflake_1.get(i);
			canvas.drawBitmap(item.bitmap, item.x, item.y, paint);
		}
	}
}
