/*
 * Animates haze patches rising up the screen in a plain View. A worker thread moves three lists of
 * 20 beans every 50 ms and posts to a Handler, whose handleMessage calls invalidate so onDraw
 * paints them. Each bean drifts sideways by a fixed offset in (-1, 1] and rises by its speed,
 * restarting at the bottom once it leaves the screen. The first worker starts only through move;
 * detach and attach stop and restart it.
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

public class HazeSurfaceView extends View implements Runnable, Handler.Callback {
	private Bitmap[] bitmap = new Bitmap[3];
	private float screenHeight;
	private float screenWidth;
	/**
	 * Starts true, so onAttachedToWindow starts no worker on the first attach; move does that.
	 */
	public boolean IsRunning = true;
	/**
	 * Each list holds exactly 20 beans after addRandomHaze, which run and drawHaze rely on when
	 * they index 0 to 19.
	 */
	private ArrayList<WeatherBean> hazeflake_1 = new ArrayList<WeatherBean>();
	private ArrayList<WeatherBean> hazeflake_2 = new ArrayList<WeatherBean>();
	private ArrayList<WeatherBean> hazeflake_3 = new ArrayList<WeatherBean>();
	private static Random random = new Random();
	private Handler handler;

	public HazeSurfaceView(Context context) {
		super(context);
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		getViewSize(context);
		LoadHazeImage();
		addRandomHaze();
		// Handler(this) binds to the looper of the constructing thread, where handleMessage then
		// runs.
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
			// The lock keeps two workers from stepping the beans at the same time.
			synchronized (this) {
				try {
					for (int i = 0; i < 20; i++) {
						WeatherBean b3 = hazeflake_3.get(i);
						HazeDown(b3);
						WeatherBean b2 = hazeflake_2.get(i);
						HazeDown(b2);
						WeatherBean b1 = hazeflake_1.get(i);
						HazeDown(b1);	
					}
					handler.sendMessage(handler.obtainMessage());
					// 50 ms between steps: a speed-1 bean rises at most about 20 px a second.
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
		drawHaze(canvas);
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

	public void LoadHazeImage() {
		bitmap[0] = BitmapFactory.decodeResource(getResources(),
				R.drawable.weather_day_haze_1);
		// Slots 1 and 2 decode the same drawable, so hazeflake_2 and hazeflake_3 show one image.
		bitmap[1] = BitmapFactory.decodeResource(getResources(),
				R.drawable.weather_day_haze_2);
		bitmap[2] = BitmapFactory.decodeResource(getResources(),
				R.drawable.weather_day_haze_2);
	}

	public void addRandomHaze() {
		float fx = 0, fy = 0;
		for (int i = 0; i < 20; i++) {
			// The base rise of 1 px per step is used as is by hazeflake_1 and hazeflake_3.
			float speed = 1;
			fx = random.nextFloat() * screenWidth;
			fy = random.nextFloat() * screenHeight;

			hazeflake_3.add(new WeatherBean(bitmap[2], fx, fy, speed,
					1f - random.nextFloat() * 2));
			fx = random.nextFloat() * screenWidth;
			fy = random.nextFloat() * screenHeight;

			// The middle layer rises 2 px per step; the others rise 1 px.
			hazeflake_2.add(new WeatherBean(bitmap[1], fx, fy, speed * 2,
					1f - random.nextFloat() * 2));
			fx = random.nextFloat() * screenWidth;
			fy = random.nextFloat() * screenHeight;
			hazeflake_1.add(new WeatherBean(bitmap[0], fx, fy, speed,
					1f - random.nextFloat() * 2));
		}
	}

	private void HazeDown(WeatherBean b) {
		// Restarts at the bottom edge, to suit the upward motion below, once wholly past the right,
		// left or top edge.
		if (b.x > screenWidth || b.y > screenHeight || b.x < -b.bitmap.getWidth() || b.y < -b.bitmap.getHeight()) {
			// Example: a bean 40 px tall at y -41 restarts at y screenHeight and ends this step at
			// screenHeight - 1 after its rise of 1.
			b.y = screenHeight;
			b.x = random.nextFloat() * screenWidth;
		}
		b.x += b.offset;
		// The speed is the 1 or 2 that addRandomHaze passes, so beans rise.
		b.y -= b.speed;
	}

	public void drawHaze(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setFilterBitmap(true);
		// Per index the lists are drawn 3, 2, 1, each over the one before.
		for (int i = 0; i < 20; i++) {
			WeatherBean f3 = hazeflake_3.get(i);
			canvas.drawBitmap(f3.bitmap, f3.x, f3.y, p);
			WeatherBean f2 = hazeflake_2.get(i);
			canvas.drawBitmap(f2.bitmap, f2.x, f2.y, p);
			WeatherBean f1 = hazeflake_1.get(i);
			canvas.drawBitmap(f1.bitmap, f1.x, f1.y, p);
		}
	}

}
